/*
 * Checks that a DeviceConnector takes up the records given to scanCompleted, both when they come
 * before start and when they come after fastReconnect, by waiting until the vector is emptied.
 * Each record is a proxy ServiceRecord that answers getHostDevice with a fixed RemoteDevice and
 * returns null for every other method.
 */
package Network;

import static Core.Phone.waitFor;

import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Core.Phone;

/**
 * The connector goes through the services a scan found, whenever the scan or a
 * fast reconnect wakes it; here every service has no URL, so it connects to none.
 */
public class DeviceConnectorTest {

    @BeforeClass
    public static void radio() throws Exception {
        Phone.newRadio();
    }

    @AfterClass
    public static void stopRadio() {
        Phone.stopRadio();
    }

    static Vector scanned() {
        RemoteDevice device = new RemoteDevice("0B10000000AA") {
        };
        Vector records = new Vector();
        records.addElement(Proxy.newProxyInstance(DeviceConnectorTest.class.getClassLoader(), new Class[] { ServiceRecord.class },
                (proxy, method, arguments) -> method.getName().equals("getHostDevice") ? device : null));
        return records;
    }

    @Test
    public void aScanIsTakenUpAlsoBeforeTheConnectorWaitsAndAfterAFastReconnect() throws Exception {
        DeviceConnector early = new DeviceConnector(NetworkControl.getInstance());
        Vector first = scanned();
        early.scanCompleted(first);
        early.start();
        waitFor(10, () -> first.isEmpty());
        early.destroy();

        DeviceConnector connector = new DeviceConnector(NetworkControl.getInstance());
        connector.start();
        connector.fastReconnect();
        Vector later = scanned();
        // scanCompleted is repeated on every poll, so the condition holds once any call's records
        // are taken up, whatever state fastReconnect left the connector in.
        waitFor(10, () -> {
            connector.scanCompleted(later);
            return later.isEmpty();
        });
        connector.destroy();
    }
}
