/*
 * Publishes the network's serial-port service with a record advertising the protocol version and
 * the current and maximum connection counts. On its own thread it then accepts incoming
 * connections, wrapping each one in an Interface that shares the given SocketHandler. Scanner
 * reads these same attributes when choosing peers, and updateNumConnections rewrites the
 * advertised count.
 */
package Network;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.ServiceRegistrationException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class Server extends Thread implements Globals {

    private Debug debug;
    private LocalDevice device;
    /**
     * The service UUID and name in this URL are what Scanner's service search looks for.
     */
    private String url = "btspp://localhost:" + SERVICE_UUID + ";name=" + SERVICE_NAME + ";authorize=false;authenticate=false;encrypt=false";
    private StreamConnectionNotifier notifier;
    private SocketHandler handler;
    private boolean running = true;

    public Server(SocketHandler handler)  throws BluetoothStateException, Exception {
        debug = Debug.getInstance();
        this.handler = handler;
        device = LocalDevice.getLocalDevice();
        registerService();
    }

    private void registerService() throws Exception {
        notifier = (StreamConnectionNotifier) Connector.open(url, Connector.READ_WRITE, true);
        ServiceRecord record = device.getRecord(notifier);

        // protocol version, connection count and connection limit
        record.setAttributeValue(SERVER_PROTOCOL_VERSION_MAIN_ATTRIBUTE_ID, new DataElement(DataElement.INT_1, PROTOCOL_VERSION_MAIN));
        record.setAttributeValue(SERVER_PROTOCOL_VERSION_SUB_ATTRIBUTE_ID, new DataElement(DataElement.INT_1, PROTOCOL_VERSION_SUB));
        // Starts at zero connections; updateNumConnections overwrites this value later.
        record.setAttributeValue(SERVER_CONNECTIONS_ATTRIBUTE_ID, new DataElement(DataElement.INT_1, 0L));
        record.setAttributeValue(SERVER_MAX_CONNECTIONS_ATTRIBUTE_ID, new DataElement(DataElement.INT_1, NetworkControl.getInstance().conn_max));

        try {
            device.updateRecord(record);
        } catch (ServiceRegistrationException ex) {
            debug.exception(ex);
        }
    }

    public void run() {
        try {
            listen();
        } catch (Exception ex) {
            debug.exception(ex);
        }
    }

    public synchronized void updateNumConnections(int connections) {
        ServiceRecord record = device.getRecord(notifier);
        DataElement elem = new DataElement(DataElement.INT_1, connections);
        record.setAttributeValue(SERVER_CONNECTIONS_ATTRIBUTE_ID, elem);

        try {
            // Changes only reach remote scanners after updateRecord; on failure the error is
            // logged and the old count stays published.
            device.updateRecord(record);
        } catch (ServiceRegistrationException ex) {
            debug.exception(ex);
        }
    }

    private void listen() throws Exception {
        while(running) {
            StreamConnection connection = notifier.acceptAndOpen();
            debug.writeLine("incoming connection");
            // Each accepted connection gets its own Interface, and the loop then blocks again for
            // the next one.
            new Interface(connection, handler);
        }
    }

    public synchronized void destroy() {
        running = false;

        try {
            // Closing the notifier unblocks acceptAndOpen with an exception, which ends listen and
            // is logged by run.
            notifier.close();
        } catch (Exception ex) {
            debug.exception(ex);
        }
    }
}
