/*
 * Callbacks for connection opened, packet received and connection closed events, plus a known-node
 * list query.
 */
package Network;

public interface SocketHandler {

    void newConnection(Interface iface);

    void packetReceived(Packet packet);

    void connectionClosed(Interface iface);

    String[] getAllKnownNodes();

}
