// Stand-in for the billing SDK vsum.io.subscriptionv1_2, which no registry serves; written from the app's calls.
package vsum.io.subscriptionv1_2;

/**
 * The one switch of the billing stand-in. It answers unpaid unless a test calls
 * {@code StandInPaid.setPaid(true)}; nothing in the app calls it. Tests should reset it with
 * {@code setPaid(false)} when done.
 */
public final class StandInPaid {
    private static volatile boolean paid = false;

    private StandInPaid() {
    }

    /** For tests only: true makes the check report subscribed and dialog purchases succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }
}
