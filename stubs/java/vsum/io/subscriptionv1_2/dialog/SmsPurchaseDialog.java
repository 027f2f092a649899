// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2.dialog;

/**
 * SMS purchase dialog activity started by BasePurchaseActivity with the int extra "from"
 * (4 or 5, the detect result that led here); see StandInPurchaseDialog.
 */
public class SmsPurchaseDialog extends StandInPurchaseDialog {
    @Override
    protected String title() {
        return "SMS purchase (from " + getIntent().getIntExtra("from", -1) + ")";
    }
}
