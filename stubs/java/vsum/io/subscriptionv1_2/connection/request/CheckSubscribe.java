// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2.connection.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import vsum.io.subscriptionv1_2.StandInPaid;
import vsum.io.subscriptionv1_2.interfaces.ICheckSubscribe;

/**
 * Subscription check. Answers 0 (not subscribed) unless a test set StandInPaid to paid, then 1.
 * The answer arrives later on the main thread, as a network reply would.
 */
public class CheckSubscribe {
    public static final int NOT_SUBSCRIBED = 0;
    public static final int SUBSCRIBED = 1;
    private static final String TAG = "CheckSubscribe(stand-in)";

    private final Context context;
    private final ICheckSubscribe callback;

    public CheckSubscribe(Context context, ICheckSubscribe callback) {
        this.context = context;
        this.callback = callback;
    }

    public void check() {
        final int result = StandInPaid.isPaid() ? SUBSCRIBED : NOT_SUBSCRIBED;
        Log.i(TAG, "check() -> " + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinishCheckSubscribe(result);
                }
            }
        });
    }
}
