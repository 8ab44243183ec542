/*
 * Timer task that asks the given NetworkControl to send a keepalive each time the timer runs it.
 */
package Network;

import java.util.TimerTask;

public class KeepaliveTask extends TimerTask {
    private NetworkControl network;

    public KeepaliveTask(NetworkControl network) {
        this.network = network;
    }

    public void run() {
        network.sendKeepalive();
    }
}
