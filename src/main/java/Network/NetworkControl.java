/*
 * Joins the local phone to a tree-shaped scatternet and routes its packets. startApp reads the
 * local Bluetooth address, then starts the name resolution, the server, the scanner and the
 * connector, and schedules scans and keepalives on one Timer. Each open connection is an Interface
 * whose reachable array lists the addresses behind it, so the union of those arrays is the routing
 * table. The server and connector hand new links to newConnection, and incoming packets arrive at
 * packetReceived, which either updates routes or forwards and delivers messages. The connection
 * list is guarded by this object's monitor, and calls into an Interface are made only after that
 * lock is released.
 */
package Network;

import Datatypes.ApplicationControl;
import Datatypes.Constants;
import Datatypes.ErrCode;

import Interfaces.IntNetwork;

import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.bluetooth.LocalDevice;

/**
 * singleton joining the phone to the scatternet and routing its packets
 */
public class NetworkControl implements ApplicationControl, SocketHandler, Globals, PacketTypes {
    /**
     * Created when the class loads; the empty constructor means Debug and the Bluetooth stack are
     * touched only later, in startApp.
     */
    private static NetworkControl instance = new NetworkControl();

    public int conn_max = 3;    // most connections this phone keeps
    public String my_address;   // local bluetooth address
    public String my_name;      // local device name

    private Debug debug;
    private Server server;
    private Scanner scanner;
    private DeviceConnector connector;
    private NameResolution names;   // set once the network runs
    private Timer timer;

    // open connections; never use contains/indexOf/removeElement on it,
    // Interface.equals is synchronized and compares remote addresses only
    private Vector connections = new Vector();

    // remote address -> time of the last packet from it; keepalives come every 5 s,
    // a link silent for longer is dead even if writes to it still succeed
    private Hashtable last_heard = new Hashtable();
    /**
     * Four keepalive periods of 5000 ms. A link last heard at t=0 that is checked at t=25 s shows
     * 25000 > 20000 and is destroyed. So a dead link is dropped between 20 and 25 s after its last
     * packet.
     */
    private static final long SILENCE_MAX = 20000;

    /**
     * Written by addIncomingBytes and addOutgoingBytes and read as a pair by getStatistics, all
     * under this object's monitor.
     */
    private int bytes_sent = 0;
    private int bytes_received = 0;

    // runs at Toothfairy's field initialisation: no Debug, no Bluetooth here
    private NetworkControl() {
    }

    public static NetworkControl getInstance() {
        return instance;
    }

    /**
     * Any exception during setup is logged and turned into ERR_FAILURE. Components started before
     * the exception stay assigned, and endApp's null checks stop exactly those.
     */
    public ErrCode startApp() {
        debug = Debug.getInstance();
        try {
            LocalDevice device = LocalDevice.getLocalDevice();
            my_address = device.getBluetoothAddress();
            // becomes the name unless one is saved; CoreControl calls back setOwnDeviceName
            IntNetwork.getInstance().setFriendlyName(device.getFriendlyName());

            // Assigned before the server and connector receive this object as their SocketHandler,
            // because newConnection and packetReceived dereference names.
            names = NameResolution.getInstance();
            server = new Server(this);
            server.start();
            scanner = new Scanner();
            scanner.start();
            connector = new DeviceConnector(this);
            connector.start();

            timer = new Timer();
            // Both tasks share the Timer's single thread. Scans start after 1 s and keepalives
            // after 5 s, and each then repeats every 5 s.
            timer.schedule(new ScanTask(this), 1000, 5000);
            timer.schedule(new KeepaliveTask(this), 5000, 5000);
        } catch (Exception ex) {
            debug.exception(ex);
            return new ErrCode(Constants.ERR_FAILURE);
        }
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    /**
     * Pausing keeps every link and timer running.
     */
    public ErrCode pauseApp() {
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode endApp() {
        // Stopping the timer first keeps scans and keepalives from starting while links are being
        // torn down.
        if (timer != null) {
            timer.cancel();
        }
        if (connector != null) {
            connector.destroy();
        }
        if (names != null) {
            names.destroy();
        }
        // before the server: connectionClosed updates its service record
        Interface[] list = listConnections();
        // Iterates a snapshot, so connections removed from the Vector during destroy do not
        // disturb the loop.
        for (int i = 0; i < list.length; i++) {
            list[i].destroy();
        }
        if (server != null) {
            server.destroy();
        }
        // last: cancels a running search
        if (scanner != null) {
            scanner.destroy();
        }
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    // == SocketHandler ==
    // no lock of this object is held while calling into an Interface

    public void newConnection(Interface iface) {
        // A link is refused if anything it reaches is this phone or is already reachable over
        // another link. For example, with links reaching B and a new link reporting [C, B], B is
        // known, so the new link is destroyed and never listed. The snapshot in others is taken
        // before the addition, so it excludes the new link.
        boolean loop = false;
        Interface[] others;
        synchronized (this) {
            // the net stays a tree: refuse a second way to a known phone
            for (int i = 0; i < iface.reachable.length; i++) {
                if (iface.reachable[i].equalsIgnoreCase(my_address) || isKnown(iface.reachable[i])) {
                    loop = true;
                }
            }
            others = listConnections();
            if (!loop) {
                // The timestamp is seeded here so that sendKeepalive finds an entry for the link
                // before its first packet arrives.
                last_heard.put(iface.remote_addr, new Long(System.currentTimeMillis()));
                connections.addElement(iface);
            }
        }
        if (loop) {
            debug.writeLine("refused " + iface.remote_addr);
            iface.destroy();
            return;
        }
        // The old links plus the one just added.
        server.updateNumConnections(others.length + 1);
        // the handshake adds the buddies behind iface, not iface's own
        if (names.isResolved(iface.remote_addr)) {
            IntNetwork.getInstance().addBuddy(iface.remote_addr, names.getName(iface.remote_addr));
        }
        // Only the old links learn the new routes; the new link sent its own reachable list in the
        // handshake.
        sendAll(others, PacketFactory.createRoutePacket(PACKET_ROUTE_ADD, iface.reachable));
    }

    public void connectionClosed(Interface iface) {
        Interface[] others;
        synchronized (this) {
            // Looked up by identity, so a second close of the same Interface finds nothing and
            // returns without side effects.
            int pos = position(iface);
            if (pos < 0) {
                return;
            }
            connections.removeElementAt(pos);
            others = listConnections();
        }
        debug.writeLine("closed " + iface.remote_addr);
        server.updateNumConnections(others.length);
        // Every address that was behind the link is removed from the core and withdrawn from the
        // remaining links with ROUTE_DEL.
        String[] routes = iface.reachable;
        for (int i = 0; i < routes.length; i++) {
            IntNetwork.getInstance().removeDevice(routes[i]);
        }
        sendAll(others, PacketFactory.createRoutePacket(PACKET_ROUTE_DEL, routes));
    }

    public void packetReceived(Packet packet) {
        // Every packet, keepalives included, refreshes the sender's timestamp that sendKeepalive
        // checks.
        last_heard.put(packet.remote_addr, new Long(System.currentTimeMillis()));
        byte type = PacketFactory.packetType(packet);
        if (type == PACKET_KEEPALIVE) {
            return;
        }
        // Interface reuses its packet for the next read
        Packet copy = new Packet();
        System.arraycopy(packet.byte_data, 0, copy.byte_data, 0, packet.len);
        copy.len = packet.len;
        copy.remote_addr = packet.remote_addr;

        // Route packets change the tables; message, name-query and name packets are relayed and
        // possibly consumed here; any other type is dropped.
        if (type == PACKET_ROUTE_ADD || type == PACKET_ROUTE_DEL) {
            routesChanged(copy, type == PACKET_ROUTE_ADD);
        } else if (type == PACKET_MESSAGE || type == PACKET_QUERY_NAME || type == PACKET_NAME) {
            Message msg = PacketFactory.parseMessagePacket(copy);
            // Relayed before local handling, so a broadcast goes on through the tree even though
            // this phone also consumes it.
            forward(copy);
            if (contains(msg.dest, my_address) || contains(msg.dest, BROADCAST_ADDRESS)) {
                if (type == PACKET_MESSAGE) {
                    IntNetwork.getInstance().forwardIncomingMessage(msg);
                } else if (type == PACKET_QUERY_NAME) {
                    // A name query addressed to this phone is answered by sending the local name
                    // back to the querying source.
                    names.sendName(msg.src);
                } else {
                    names.setName(msg.src, msg.text);
                }
            }
        }
    }

    /**
     * ROUTE_ADD / ROUTE_DEL: update the routes of the connection the packet came on
     */
    private void routesChanged(Packet packet, boolean add) {
        // Only an add can close a loop. If an announced route is this phone, or is already reached
        // over a different link, the whole link the packet came on is destroyed rather than
        // merged.
        String[] routes = PacketFactory.parseRouteInfo(packet);
        boolean loop = false;
        Interface iface;
        Interface[] others;
        synchronized (this) {
            iface = byAddress(packet.remote_addr);
            if (iface == null) {
                return;
            }
            for (int i = 0; i < routes.length; i++) {
                // a new route known over another connection closes a circle
                Interface via = routeTo(routes[i]);
                if (add && (routes[i].equalsIgnoreCase(my_address) || (via != null && via != iface))) {
                    loop = true;
                }
            }
            if (add && !loop) {
                // Appends the announced routes; for example, reachable [B] with routes [C, D]
                // becomes [B, C, D].
                String[] result = new String[iface.reachable.length + routes.length];
                System.arraycopy(iface.reachable, 0, result, 0, iface.reachable.length);
                System.arraycopy(routes, 0, result, iface.reachable.length, routes.length);
                iface.reachable = result;
            } else if (!add) {
                // Keeps every entry that the packet does not name, ignoring case; named routes
                // that are not present change nothing.
                Vector result = new Vector();
                for (int i = 0; i < iface.reachable.length; i++) {
                    if (!contains(routes, iface.reachable[i])) {
                        result.addElement(iface.reachable[i]);
                    }
                }
                String[] left = new String[result.size()];
                result.copyInto(left);
                iface.reachable = left;
            }
            // Taken under the lock and excluding the source link, so the relayed packet never goes
            // back where it came from.
            others = others(iface);
        }
        if (loop) {
            debug.writeLine("loop over " + iface.remote_addr);
            iface.destroy();
            return;
        }
        // The core is updated outside the lock. Removed routes drop their devices, and added
        // routes become buddies only if their names are already resolved.
        for (int i = 0; i < routes.length; i++) {
            if (!add) {
                IntNetwork.getInstance().removeDevice(routes[i]);
            } else if (names.isResolved(routes[i])) {
                IntNetwork.getInstance().addBuddy(routes[i], names.getName(routes[i]));
            }
        }
        sendAll(others, packet);
    }

    /**
     * passes a packet in message layout on to the connections reaching its
     * destinations, never back to the one it came on
     */
    public void forward(Packet packet) {
        // A link is chosen if the packet is a broadcast or if one of the packet's destinations is
        // in that link's reachable list. For example, with dest [C], link X reaching [B] and link
        // Y reaching [C, D], only Y sends. A null remote_addr skips no link.
        Message msg = PacketFactory.parseMessagePacket(packet);
        boolean broadcast = contains(msg.dest, BROADCAST_ADDRESS);
        Interface[] list = listConnections();
        for (int i = 0; i < list.length; i++) {
            if (packet.remote_addr != null && packet.remote_addr.equalsIgnoreCase(list[i].remote_addr)) {
                continue;
            }
            boolean send = broadcast;
            for (int j = 0; !send && j < msg.dest.length; j++) {
                send = contains(list[i].reachable, msg.dest[j]);
            }
            if (send) {
                list[i].send(packet);
            }
        }
    }

    /**
     * The union of all links' routes. Duplicates are dropped with exact String.equals, unlike the
     * case-insensitive matching used in routing.
     */
    public String[] getAllKnownNodes() {
        Vector nodes = new Vector();
        Interface[] list = listConnections();
        for (int i = 0; i < list.length; i++) {
            String[] routes = list[i].reachable;
            for (int j = 0; j < routes.length; j++) {
                if (!nodes.contains(routes[j])) {
                    nodes.addElement(routes[j]);
                }
            }
        }
        String[] result = new String[nodes.size()];
        nodes.copyInto(result);
        return result;
    }

    /**
     * Known means reachable over a current link; this phone's own address is not counted.
     */
    public boolean isKnown(String address) {
        return routeTo(address) != null;
    }

    /**
     * The copy lets callers iterate and call into Interfaces without holding this lock.
     */
    public synchronized Interface[] listConnections() {
        Interface[] list = new Interface[connections.size()];
        connections.copyInto(list);
        return list;
    }

    public synchronized int getConnectionCount() {
        return connections.size();
    }

    public void startScan() {
        // A scan already running is left alone instead of being restarted.
        if (!scanner.inProgress()) {
            scanner.startScan(connector);
        }
    }

    public void sendKeepalive() {
        // One 1-byte packet object is sent on every link.
        Packet packet = new Packet();
        packet.byte_data[0] = PACKET_KEEPALIVE;
        packet.len = 1;
        long now = System.currentTimeMillis();
        Interface[] list = listConnections();
        for (int i = 0; i < list.length; i++) {
            Long heard = (Long) last_heard.get(list[i].remote_addr);
            if (now - heard.longValue() > SILENCE_MAX) {
                debug.writeLine("silent " + list[i].remote_addr);
                list[i].destroy();
            } else {
                list[i].send(packet);
            }
        }
    }

    // == messages from the core ==

    public ErrCode sendOutgoingMessage(String text) {
        // A message with no recipient is addressed to BROADCAST_ADDRESS and so reaches every phone
        // in the tree.
        return sendOutgoingMessage(BROADCAST_ADDRESS, text);
    }

    public ErrCode sendOutgoingMessage(String dest, String text) {
        // Reports success whether or not any link reaches the destination.
        forward(PacketFactory.createMessagePacket(text, my_address, dest));
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    // == statistics ==

    public synchronized void addIncomingBytes(int num) {
        bytes_received += num;
    }

    public synchronized void addOutgoingBytes(int num) {
        bytes_sent += num;
    }

    public synchronized int[] getStatistics() {
        int[] stats = { bytes_sent, bytes_received };
        return stats;
    }

    /**
     * Before startApp the name is only stored; after it, NameResolution is also told of the
     * change.
     */
    public void setOwnDeviceName(String name) {
        my_name = name;
        // before startApp only kept; NameResolution reads my_name then
        if (names != null) {
            names.changeName(name);
        }
    }

    // == helpers ==

    private static boolean contains(String[] list, String address) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    // the connection reaching address, or null
    private synchronized Interface routeTo(String address) {
        for (int i = 0; i < connections.size(); i++) {
            Interface iface = (Interface) connections.elementAt(i);
            if (contains(iface.reachable, address)) {
                return iface;
            }
        }
        return null;
    }

    /**
     * Matches a link's own remote address, not the routes behind it, which identifies the link a
     * packet arrived on.
     */
    private synchronized Interface byAddress(String address) {
        for (int i = 0; i < connections.size(); i++) {
            Interface iface = (Interface) connections.elementAt(i);
            if (iface.remote_addr.equalsIgnoreCase(address)) {
                return iface;
            }
        }
        return null;
    }

    // position by identity, not by equals
    private synchronized int position(Interface iface) {
        for (int i = 0; i < connections.size(); i++) {
            if (connections.elementAt(i) == iface) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compared by identity, in line with the rule against using equals on connections.
     */
    private synchronized Interface[] others(Interface iface) {
        Vector result = new Vector();
        for (int i = 0; i < connections.size(); i++) {
            if (connections.elementAt(i) != iface) {
                result.addElement(connections.elementAt(i));
            }
        }
        Interface[] list = new Interface[result.size()];
        result.copyInto(list);
        return list;
    }

    /**
     * Sends the same packet object on every link in the given list; callers invoke it after
     * releasing the lock.
     */
    private void sendAll(Interface[] list, Packet packet) {
        for (int i = 0; i < list.length; i++) {
            list[i].send(packet);
        }
    }
}
