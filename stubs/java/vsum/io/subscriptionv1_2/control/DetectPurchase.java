// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2.control;

import android.content.Context;

import vsum.io.subscriptionv1_2.StandInPaid;

/**
 * Picks the purchase path for a mode. The caller's switch reads: 0 and 8 = already bought,
 * 1 = auto dialog, 2 = charkhoneh, 3 = manual dialog, 4/5 = SMS dialog, 6 = SMS others,
 * 7 = register again. Paths 1 to 7 are returned as asked; 0 and 8 (success without a dialog)
 * only when paid, else the auto dialog, which then fails. Any other mode gives -1 (no path).
 */
public class DetectPurchase {
    private static DetectPurchase instance;

    private DetectPurchase() {
    }

    public static synchronized DetectPurchase getInstance(Context context) {
        if (instance == null) {
            instance = new DetectPurchase();
        }
        return instance;
    }

    public int detect(int mode) {
        if (mode >= 1 && mode <= 7) {
            return mode;
        }
        if (mode == 0 || mode == 8) {
            return StandInPaid.isPaid() ? mode : 1;
        }
        return -1;
    }
}
