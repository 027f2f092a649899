// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2.dialog;

/** Purchase dialog activity started by BasePurchaseActivity; see StandInPurchaseDialog. */
public class DorsaManualDialog extends StandInPurchaseDialog {
    @Override
    protected String title() {
        return "Manual purchase";
    }
}
