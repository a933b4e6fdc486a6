// Stand-in for Play Billing's timeout handler of a consume request (stand-in requests never time out).
package v0;

public final class q_2 implements Runnable {
    public q_2(app.billing.ConsumeCallback callback, e_2 params) {
    }

    public void run() {
    }
}
