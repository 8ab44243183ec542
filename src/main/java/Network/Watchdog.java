package Network;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * watchdog timer class for killing blocking connections
 */

public class Watchdog extends TimerTask implements Globals {

    // timer for closing the connection
    Timer timer = new Timer();
    int delay = 10000;
    Debug debug;
    Interface iface;

    public Watchdog(Interface iface, int delay) {
        this.delay = delay;
        this.iface = iface;
        debug = Debug.getInstance();
        timer.schedule(this, delay);
    }

    public Watchdog(Interface iface) {
        this.iface = iface;
        debug = Debug.getInstance();
        timer.schedule(this, delay);
    }
    
    public void run() {
        if(iface == null) return;

        debug.writeLine("watchdog close conn");
        iface.destroy();
        debug.writeLine("watchdog conn closed");
    }

    public void destroy() {
        timer.cancel();
    }

    public void reset() {
        timer.cancel();
        // a cancelled timer and an already scheduled task cannot be reused
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                Watchdog.this.run();
            }
        }, delay);
    }
}
