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
    private String url = "btspp://localhost:F0E0D0C0B0A000908070605040302010;name=toothfairy;authorize=false;authenticate=false;encrypt=false";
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
        record.setAttributeValue(36, new DataElement(16, 1L));
        record.setAttributeValue(37, new DataElement(16, 5L));
        record.setAttributeValue(35, new DataElement(16, 0L));
        record.setAttributeValue(38, new DataElement(16, NetworkControl.getInstance().conn_max));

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
        DataElement elem = new DataElement(16, connections);
        record.setAttributeValue(35, elem);

        try {
            device.updateRecord(record);
        } catch (ServiceRegistrationException ex) {
            debug.exception(ex);
        }
    }

    private void listen() throws Exception {
        while(running) {
            StreamConnection connection = notifier.acceptAndOpen();
            debug.writeLine("incoming connection");
            new Interface(connection, handler);
        }
    }

    public synchronized void destroy() {
        running = false;

        try {
            notifier.close();
        } catch (Exception ex) {
            debug.exception(ex);
        }
    }
}
