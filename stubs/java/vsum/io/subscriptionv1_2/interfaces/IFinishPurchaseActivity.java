// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2.interfaces;

/** How a purchase flow ends; the dialogs call the one registered in PurchaseMode.iFinishPurchaseActivity. */
public interface IFinishPurchaseActivity {
    void onFinishSuccess();

    void onFinishFailed();
}
