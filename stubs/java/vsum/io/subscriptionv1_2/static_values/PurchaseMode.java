// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2.static_values;

import vsum.io.subscriptionv1_2.interfaces.IFinishPurchaseActivity;

/** Shared purchase state the app sets before starting a purchase. */
public class PurchaseMode {
    /** Told how a purchase started through a dialog ends. */
    public static IFinishPurchaseActivity iFinishPurchaseActivity;
    /** Set by the app; the stand-in only keeps it. */
    public static boolean is_in_app;

    private PurchaseMode() {
    }
}
