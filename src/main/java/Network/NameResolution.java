/*
 * Keeps a map from lower-cased Bluetooth addresses to device names. As a singleton timer task,
 * every five seconds it sends one name-query packet to all known nodes still missing from the map.
 * On every 24th run it also broadcasts the local name. Query and name packets are ordinary message
 * packets whose first byte is overwritten with another packet type. Received names are recorded
 * through setName, which also hands them to IntNetwork.
 */
package Network;

import Interfaces.IntNetwork;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 *
 * class for resolving bluetootch addresses to devicenames
 */
public class NameResolution extends TimerTask implements Globals {

    /**
     * Keys are always lower-cased addresses, so getName, isResolved and run match no matter what
     * case callers pass.
     */
    private Hashtable buddy_list = new Hashtable();
    private Debug debug;
    private NetworkControl network;
    private static final NameResolution INSTANCE = new NameResolution();

    // periodic timer for broadcasting and queries
    private Timer timer = new Timer();
    // local device name
    private String my_name;
    // time counters
    private int counter = 0;

    // private constructor for singelton
    private NameResolution() {
        debug = Debug.getInstance();

        // The first run comes after five seconds, then one every five seconds. With the 24-run
        // cycle below, the local name goes out on the first run and then every 120 seconds.
        timer.schedule(this, 5000L, 5000L);

        debug.writeLine("start Nameresolution");
    }

    public static NameResolution getInstance() {
        return INSTANCE;
    }


    public void run() {
        network = NetworkControl.getInstance();
        my_name = network.my_name;

        if(network == null) return;

        // lookup devices without resolved names
        String[] nodes = network.getAllKnownNodes();
        Vector unknown_devices = new Vector();

        for(int i = 0; i < nodes.length; i++) {
            if(!buddy_list.containsKey(nodes[i].toLowerCase())) {
                unknown_devices.addElement(nodes[i]);
            }
        }

        // send query packets for unresolved addresses
        if(unknown_devices.size() != 0) {
            String[] addr = new String[unknown_devices.size()];
            for(int i = 0; i < unknown_devices.size(); i++) {
                addr[i] = (String)unknown_devices.elementAt(i);
            }

            Packet packet = PacketFactory.createMessagePacket("", network.my_address, addr);
            // The message layout is reused but byte 0 is retagged, so receivers treat the packet
            // as a name query. The empty text makes the payload length zero.
            packet.byte_data[0] = PacketFactory.PACKET_QUERY_NAME;
            network.forward(packet);
        }

        // broadcast name every 24th run
        if(counter % 24 == 0) {
            broadcastName();
        }

        counter++;
    }

    public void destroy() {
        timer.cancel();
    }

    public void setName(String addr, String name) {
        addr = addr.toLowerCase();
        buddy_list.put(addr, name);

        IntNetwork.getInstance().addBuddy(addr, name);
    }

    public String getName(String addr) {
        addr = addr.toLowerCase();
        if(buddy_list.containsKey(addr)) {
            return (String)buddy_list.get(addr);
        } else {
            // Fallback text for addresses never resolved; isResolved tells it apart from a real
            // name.
            return "unknown device";
        }
    }

    public boolean isResolved(String addr) {
        addr = addr.toLowerCase();
        return buddy_list.containsKey(addr);
    }

    /**
     * sends the local name to the specified node(s)
     */
    public void sendName(String[] addr) {
        network = NetworkControl.getInstance();
        my_name = network.my_name;

        Packet packet = PacketFactory.createMessagePacket(my_name, network.my_address, addr);
        packet.byte_data[0] = PacketFactory.PACKET_NAME;
        network.forward(packet);
    }

    public void sendName(String addr) {
        String[] addresses = new String[1];
        addresses[0] = addr;
        sendName(addresses);
    }

    /**
     * broadcast the local name
     */
    public void broadcastName() {
        sendName(BROADCAST_ADDRESS);
    }

    public void changeName(String new_name) {
        my_name = new_name;
        // sendName takes the name from the network
        NetworkControl.getInstance().my_name = new_name;
        broadcastName();
    }
}
