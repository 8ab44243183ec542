/*
 * Constants shared by the network package: the service identifier and name, the numeric attribute
 * IDs for the service record, the protocol version kept as a main part and a sub part, a ring
 * buffer size and the broadcast address.
 */
package Network;

public interface Globals {
    public static final String SERVICE_UUID = "F0E0D0C0B0A000908070605040302010";
    public static final String SERVICE_NAME = "toothfairy";

    // service attributes
    public static final int SERVER_CONNECTED_ATTRIBUTE_ID = 0x21;
    public static final int SERVER_FULL_ATTRIBUTE_ID = 0x22;
    public static final int SERVER_CONNECTIONS_ATTRIBUTE_ID = 0x23;
    public static final int SERVER_PROTOCOL_VERSION_MAIN_ATTRIBUTE_ID = 0x24;
    public static final int SERVER_PROTOCOL_VERSION_SUB_ATTRIBUTE_ID = 0x25;
    public static final int SERVER_MAX_CONNECTIONS_ATTRIBUTE_ID = 0x26;

    public static final long PROTOCOL_VERSION_MAIN = 1;
    public static final long PROTOCOL_VERSION_SUB = 5;

    public static final int RINGBUFFER_SIZE = 25;

    public static final String BROADCAST_ADDRESS = "000000000000";
}
