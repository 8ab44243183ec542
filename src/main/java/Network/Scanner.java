/*
 * Runs Bluetooth discovery on its own thread, which sleeps on its own monitor until startScan or
 * updateView sets scanning and notifies it. In scan mode it runs a device inquiry, then a service
 * search for the network's service on each found device not already known to NetworkControl. It
 * keeps records whose protocol version matches exactly and passes them to the listener. JSR-82
 * callbacks arrive on other threads and wake the scanning thread through the separate lock object,
 * one wait per inquiry or service search. Update mode only re-reads the connection-count attribute
 * of the records from the last scan.
 */
package Network;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * 
 * scanning thread
 */

public class Scanner extends Thread implements Globals, DiscoveryListener {

    private ScannerListener handler;
    private Debug debug;
    private LocalDevice device;
    private DiscoveryAgent agent;
    private Vector device_list;
    private Vector service_records;
    /**
     * Kept separate from this object's monitor, which run holds for a whole search; callbacks only
     * need lock to signal completion.
     */
    private final Object lock = new Object();
    private boolean running = true;
    private String[] ignore = null;
    private boolean scanning = false;


    /**
     * Attribute 0 is the service record handle; the rest are the version and connection attributes
     * that Server publishes.
     */
    private int[] attrSet = { 0, SERVER_PROTOCOL_VERSION_MAIN_ATTRIBUTE_ID, SERVER_PROTOCOL_VERSION_SUB_ATTRIBUTE_ID,
            SERVER_MAX_CONNECTIONS_ATTRIBUTE_ID, SERVER_CONNECTIONS_ATTRIBUTE_ID };
    private int mode = MODE_SCAN;
    private static final int MODE_SCAN = 0;
    private static final int MODE_UPDATE_VIEW = 1;

    /**
     * Kept so destroy can cancel a service search that is still running.
     */
    private int actual_trans_id = 0;

    public Scanner()  throws BluetoothStateException {
        debug = Debug.getInstance();
        device = LocalDevice.getLocalDevice();
        agent = device.getDiscoveryAgent();
    }

    public void run() {
        while (running) {
            // Holding this monitor for the whole pass makes startScan and updateView, both
            // synchronized, block until the current search or update finishes.
            synchronized(this) {
                try {
                    // a startScan between the last search and here set scanning
                    if(!scanning) wait();
                    
                    if(!running) break;
                    
                    if(mode == MODE_UPDATE_VIEW) {
                        debug.writeLine("updating view");
                        updateRecordAttributes();
                        debug.writeLine("update complete");
                        scanning = false;
                        // Skips the search below and goes back to waiting.
                        continue;
                    }
                } catch (InterruptedException ex) {
                    debug.exception(ex);
                    scanning = false;
                }

                if(!running) return;

                try {
                    debug.writeLine("searching");
                    search();
                    debug.writeLine("search completed");

                    scanning = false;
                } catch (BluetoothStateException ex) {
                    debug.exception(ex);
                    scanning = false;
                } catch (InterruptedException ex) {
                    debug.exception(ex);
                    scanning = false;
                }
                
            }
        }
    }

    public void destroy() {
        running = false;
        scanning = false;
        
        // not under the lock a running search holds
        agent.cancelInquiry(this);
        agent.cancelServiceSearch(actual_trans_id);
        synchronized(this) {
            notify();
        }
    }

    public synchronized void startScan(ScannerListener handler) {
        // Replaces the listener for this and later scans; updateView leaves it unchanged.
        scanning = true;
        mode = MODE_SCAN;
        this.handler = handler;

        synchronized(this) {
            notify();
        }
    }

    public synchronized void updateView() {
        scanning = true;
        mode = MODE_UPDATE_VIEW;

        synchronized(this) {
            notify();
        }
    }

    public boolean inProgress() {
        return scanning;
    }

    private void updateRecordAttributes() {
        if(service_records == null) {
            return;
        }

        // Only the handle and connection count are refreshed; a failure on one record is printed
        // and the other records are still updated.
        int[] set = { 0, SERVER_CONNECTIONS_ATTRIBUTE_ID };
        Enumeration devenum = service_records.elements();
        while (devenum.hasMoreElements()) {
            ServiceRecord dev = (ServiceRecord)devenum.nextElement();
            try {
                dev.populateRecord(set);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * scan for building addresses and checkt them
     */
    private void search() throws BluetoothStateException, InterruptedException {
        // A fresh list for each scan; deviceDiscovered appends to it during the inquiry.
        device_list = new Vector();

        // started under the lock, so that its end cannot come before the wait
        synchronized(lock) {
            agent.startInquiry(DiscoveryAgent.GIAC, this);
            lock.wait();
        }

        if(device_list.isEmpty()) {
            return;
        }

        UUID[] uuidSet = { new UUID(SERVICE_UUID, false) };

        Enumeration devices = device_list.elements();
        NetworkControl network = NetworkControl.getInstance();
        service_records = new Vector();

        // destroy cancels the search: no more devices then
        while(running && devices.hasMoreElements()) {
            RemoteDevice dev = (RemoteDevice)devices.nextElement();

            // let the list of know node tell us which not to search for
            ignore = network.getAllKnownNodes();

            // Known nodes are fetched again for each device, so nodes connected during this scan
            // are skipped too. The match is an exact, case-sensitive string comparison.
            if(!ignored(dev.getBluetoothAddress())) {
                synchronized(lock) {
                    actual_trans_id = agent.searchServices(attrSet, uuidSet, dev, this);
                    // Released by serviceSearchCompleted, which the stack calls once per search
                    // whether or not records were found.
                    lock.wait();
                }
            }

            ignore = null;
        }

        // Called even when every device was ignored, with an empty vector; not called at all when
        // the inquiry found no devices.
        if(handler != null) handler.scanCompleted(service_records);

    }

    /**
     * check if addr is in the ignore array
     */
    private boolean ignored(String addr) {
        boolean ret = false;

        if(ignore == null) {
            return ret;
        }

        for(int i = 0; i < ignore.length; i++) {
            if(addr.equals(ignore[i])) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * called after each device found
     */
    public void deviceDiscovered(RemoteDevice remote_dev, DeviceClass dev_class) {
        // An inquiry can report the same device more than once; the contains check keeps one entry
        // per device.
        if(!device_list.contains(remote_dev)) {
            device_list.addElement(remote_dev);
        }
    }

    /**
     * called after each service found
     */
    public void servicesDiscovered(int trans_id, ServiceRecord[] serv_record) {
        ServiceRecord cur = serv_record[0];

        try {
            serv_record[0].populateRecord(attrSet);
        } catch (IOException io) {
            // interestet only in the first recored
        }

        DataElement pvm = cur.getAttributeValue(SERVER_PROTOCOL_VERSION_MAIN_ATTRIBUTE_ID);
        DataElement pvs = cur.getAttributeValue(SERVER_PROTOCOL_VERSION_SUB_ATTRIBUTE_ID);
        DataElement num_con = cur.getAttributeValue(SERVER_CONNECTIONS_ATTRIBUTE_ID);

        debug.writeLine("device has " + num_con.getLong() + " conns");

        // A record is accepted only when both main and sub version equal the local ones; for
        // example, 1.2 against a local 1.3 is logged as older and dropped.
        if(pvm != null && pvs != null) {
            // check for version
            long protocol_version_main = pvm.getLong();
            long protocol_version_sub = pvs.getLong();

            debug.writeLine("Protokollversion: " + protocol_version_main + "." + protocol_version_sub);

            if(protocol_version_main > PROTOCOL_VERSION_MAIN) {
                debug.writeLine("newer Version found: " + protocol_version_main + "." + protocol_version_sub);
            } else if(protocol_version_main < PROTOCOL_VERSION_MAIN) {
                debug.writeLine("older Version found: " + protocol_version_main + "." + protocol_version_sub);
            } else if(protocol_version_sub > PROTOCOL_VERSION_SUB) {
                debug.writeLine("newer Version found: " + protocol_version_main + "." + protocol_version_sub);
            } else if(protocol_version_sub < PROTOCOL_VERSION_SUB) {
                debug.writeLine("older Version found: " + protocol_version_main + "." + protocol_version_sub);
            } else {
                service_records.addElement(cur);
            }
        } else {
            debug.writeLine("no Version found");
        }
    }

    public void serviceSearchCompleted(int trans_id, int response_code) {
        synchronized(lock) {
            // Wakes search from its lock.wait once the service search for one device has ended.
            lock.notify();
        }
    }

    public void inquiryCompleted(int trans_id) {
        synchronized(lock) {
            // Wakes search after the inquiry so the service-search phase can begin.
            lock.notify();
        }
    }
}
