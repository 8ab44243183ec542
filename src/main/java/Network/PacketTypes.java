package Network;

/**
 * 
 * interface for packet types - one bye is reserved
 * as unique packet identifier
 */

public interface PacketTypes {

    static final byte PACKET_ROUTE_ADD    = 0;
    static final byte PACKET_ROUTE_DEL    = 1;
    static final byte PACKET_ROUTE_HELO   = 2;
    static final byte PACKET_MESSAGE      = 3;
    static final byte PACKET_KEEPALIVE    = 4;
    static final byte PACKET_QUERY_NAME   = 5;
    static final byte PACKET_NAME         = 6;
}
