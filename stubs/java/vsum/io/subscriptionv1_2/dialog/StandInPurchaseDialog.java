// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import vsum.io.subscriptionv1_2.StandInPaid;
import vsum.io.subscriptionv1_2.interfaces.IFinishPurchaseActivity;
import vsum.io.subscriptionv1_2.static_values.PurchaseMode;

/**
 * Common body of the purchase dialogs: shows a line of text for a moment, then ends the purchase
 * through PurchaseMode.iFinishPurchaseActivity (onFinishFailed, or onFinishSuccess only when a test
 * set StandInPaid to paid) and finishes. Leaving it early (back) counts as a failed purchase.
 */
public abstract class StandInPurchaseDialog extends Activity {
    /** How long the dialog shows before it reports. */
    public static final long SHOW_MILLIS = 1500;
    private static final String TAG = "PurchaseDialog(stand-in)";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean reported;
    private final Runnable finishPurchase = new Runnable() {
        @Override
        public void run() {
            report(StandInPaid.isPaid());
            finish();
        }
    };

    /** The kind of purchase, shown in the text. */
    protected abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(title() + "\n(billing stand-in: " + (StandInPaid.isPaid() ? "paid" : "unpaid") + ")");
        setContentView(text);
        handler.postDelayed(finishPurchase, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(finishPurchase);
        if (isFinishing()) {
            report(false);
        }
        super.onDestroy();
    }

    private void report(boolean success) {
        if (reported) {
            return;
        }
        reported = true;
        IFinishPurchaseActivity target = PurchaseMode.iFinishPurchaseActivity;
        Log.i(TAG, getClass().getSimpleName() + " -> " + (success ? "onFinishSuccess" : "onFinishFailed"));
        if (target == null) {
            return;
        }
        if (success) {
            target.onFinishSuccess();
        } else {
            target.onFinishFailed();
        }
    }
}
