/*
 * Chooses a purchase flow from the integer code that DetectPurchase returns for the requested
 * mode. runPurchase first stores this activity in the static PurchaseMode.iFinishPurchaseActivity
 * and then switches on the code. Codes 1, 3, 4, 5 and 7 start a dialog activity. Codes 0 and 8
 * report success at once, and code 6 reports failure at once.
 */
package com.valviria.activities.base;

import android.content.Context;
import android.content.Intent;

import vsum.io.subscriptionv1_2.control.DetectPurchase;
import vsum.io.subscriptionv1_2.dialog.DorsaAutoDialog;
import vsum.io.subscriptionv1_2.dialog.DorsaManualDialog;
import vsum.io.subscriptionv1_2.dialog.RegisterAgainDialog;
import vsum.io.subscriptionv1_2.dialog.SmsPurchaseDialog;
import vsum.io.subscriptionv1_2.interfaces.IFinishPurchaseActivity;
import vsum.io.subscriptionv1_2.static_values.PurchaseMode;

public abstract class BasePurchaseActivity extends BaseAppCompatActivity implements IFinishPurchaseActivity {
    private Context context;
    private final int delay = 2000;
    public void runPurchase(int mode) {
        // The static callback is set before detection runs, so the dialogs started below can
        // report back through PurchaseMode. Case 0 also calls back through this same reference.
        PurchaseMode.iFinishPurchaseActivity = this;
        context = this;
        // Each case maps one detection code to a flow. A code with no case leaves the activity
        // unchanged.
        switch (DetectPurchase.getInstance(context).detect(mode)) {
            case 0:
            {
                PurchaseMode.iFinishPurchaseActivity.onFinishSuccess();
                break;
            }
            case 1:
            {
                dorsaAutoPurchase();
                break;
            }
            case 2:
            {
                charkhonehPurchase();
                break;
            }
            case 3:
            {
                dorsaManualPurchase();
                break;
            }
            case 4:
            {
                smsHamrahAval();
                break;
            }
            case 5:
            {
                smsIrancell();
                break;
            }
            case 6:
            {
                smsOthers();
                break;
            }
            case 7:
            {
                startPurchaseAgain();
                break;
            }
            case 8:
            {
                onFinishSuccess();
                break;
            }
        }
    }

    /**
     * Code 7 opens RegisterAgainDialog, with no extras.
     */
    private void startPurchaseAgain() {
        Intent intent = new Intent(this, RegisterAgainDialog.class);
        startActivity(intent);
    }

    private void smsOthers() {
        // Code 6 has no dialog of its own and reports failure straight away.
        onFinishFailed();
    }

    private void smsIrancell() {
        Intent intent = new Intent(this, SmsPurchaseDialog.class);
        // The "from" extra tells SmsPurchaseDialog which branch started it. Its value matches the
        // detection code, 5 here and 4 in smsHamrahAval.
        intent.putExtra("from", 5);
        startActivity(intent);
    }

    private void smsHamrahAval() {
        Intent intent = new Intent(this, SmsPurchaseDialog.class);
        intent.putExtra("from", 4);
        startActivity(intent);
    }

    private void charkhonehPurchase() {
    }

    private void dorsaManualPurchase() {
        Intent intent = new Intent(this, DorsaManualDialog.class);
        startActivity(intent);
    }

    private void dorsaAutoPurchase() {
        Intent intent = new Intent(this, DorsaAutoDialog.class);
        startActivity(intent);
    }
}
