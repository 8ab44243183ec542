/*
 * Runs a background thread that connects this device to discovered peers. A scan result handed to
 * scanCompleted, or a call to fastReconnect, sets the connecting flag and wakes run. run then
 * tries to open connections to service records whose host address the NetworkControl does not yet
 * know. Each opened connection becomes a new Interface; the flag is cleared after each round so
 * the next wake-up can be accepted, and destroy stops the loop.
 */
package Network;

import java.util.Random;
import java.util.Vector;

import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class DeviceConnector extends Thread implements ScannerListener {
    private Vector devices = null;
    private boolean running = false;
    private boolean connecting = false;
    private NetworkControl network;
    private Debug debug;
    /**
     * Seeded from the clock; used both for the reconnect delay and to pick which record to try
     * next.
     */
    private Random random = new Random(System.currentTimeMillis());

    public DeviceConnector(NetworkControl network) {
        super();
        debug = Debug.getInstance();
        this.network = network;

        running = true;
    }

    public void run() {
        while (running) {
            synchronized (this) {
                try {
                    // a scan or reconnect may have come before this wait
                    while (connecting == false && running) {
                        wait();
                    }
                } catch (InterruptedException ex) {
                }
            }
            if (running == false) {
                break;
            }

            if (devices != null) {
                connectDevices();
            }
            // Cleared only after connectDevices returns, so scanCompleted and fastReconnect ignore
            // calls made while a round is running.
            connecting = false;
        }
    }

    /**
     * Reorders the records by their SERVER_CONNECTIONS attribute, swapping neighbours so that a
     * larger value moves ahead of a smaller one. It then replaces devices with a new Vector in
     * that order.
     */
    private void sortDevices() {
        ServiceRecord[] records = new ServiceRecord[devices.size()];
        devices.copyInto(records);
        for (int i = 0; i < records.length - 1; i++) {
            for (int j = i + 1; j < records.length; j++) {
                int prevValue = (int) records[j - 1].getAttributeValue(Globals.SERVER_CONNECTIONS_ATTRIBUTE_ID).getLong();
                int currValue = (int) records[j].getAttributeValue(Globals.SERVER_CONNECTIONS_ATTRIBUTE_ID).getLong();
                if (currValue > prevValue) {
                    ServiceRecord temp = records[j - 1];
                    records[j - 1] = records[j];
                    records[j] = temp;
                }
            }
        }
        Vector result = new Vector();
        for (int i = 0; i < records.length; i++) {
            result.addElement(records[i]);
        }
        devices = result;
    }

    private void printDevices() {
        for (int i = 0; i < devices.size(); i++) {
            ServiceRecord record = (ServiceRecord) devices.elementAt(i);
            System.out.println(record.getHostDevice().getBluetoothAddress() + ":" +
                    record.getAttributeValue(Globals.SERVER_CONNECTIONS_ATTRIBUTE_ID).getLong());
        }
    }

    public synchronized void scanCompleted(Vector records) {
        if (connecting == true) {
            return;
        }
        // Nothing is done once the number of open connections already reaches conn_max.
        if (network.conn_max <= network.listConnections().length) {
            return;
        }

        if (records == null) {
            return;
        }
        if (records.size() == 0) {
            return;
        }
        connecting = true;
        devices = records;
        notify();
    }

    public synchronized void fastReconnect() {
        if (connecting == true) {
            return;
        }
        // The delay is 0 to 4999 ms, and wait releases the lock meanwhile. Afterwards run reuses
        // the devices list left from the last scan, if any.
        int delay = Math.abs(random.nextInt()) % 5000;
        try {
            wait(delay);
        } catch (InterruptedException e) {
        }
        connecting = true;
        notify();
    }

    private void connectDevices() {
        int cur_con = network.getConnectionCount();
        while (devices.size() > 0) {
            System.out.println(devices.size());
            // Picks a random record each time; for example, with 3 left num is 0, 1 or 2, so peers
            // are tried in no fixed order.
            int num = Math.abs(random.nextInt()) % devices.size();
            ServiceRecord device = (ServiceRecord) devices.elementAt(num);
            String address = device.getHostDevice().getBluetoothAddress();
            if (network.isKnown(address) == false) {
                connect(device);
                // Stops early once the count is two or more above its value at the start of the
                // round. Otherwise the tried record is dropped, and records whose hosts are
                // already known are dropped without being tried.
                if (network.getConnectionCount() > cur_con + 1) {
                    return;
                }
            }
            devices.removeElementAt(num);
        }
    }

    private void connect(ServiceRecord record) {
        try {
            // Asks for a URL without authentication or encryption, and false means this side need
            // not be master. A null URL skips the record.
            String url = record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            if (url == null) {
                return;
            }
            StreamConnection conn = (StreamConnection) Connector.open(url,  Connector.READ_WRITE, true);
            // The Interface constructor does the handshake and registers itself with network; any
            // failure here is only logged.
            new Interface(conn, network);
        } catch (Exception ex) {
            debug.exception(ex);
        }
    }

    public void destroy() {
        running = false;
        synchronized (this) {
            notify();
        }
    }
}
