// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2.interfaces;

/**
 * Receives the answer of {@link vsum.io.subscriptionv1_2.connection.request.CheckSubscribe#check()}.
 * As the app reads it: 1 = subscribed, 0 = not subscribed, -1 = the check failed.
 */
public interface ICheckSubscribe {
    void onFinishCheckSubscribe(int result);
}
