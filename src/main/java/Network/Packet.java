package Network;

/**
 *
 * class for holding one data packet (internal representation)
 */

public class Packet {
    public String remote_addr;
    public int len = 65535;
    public byte[] byte_data = new byte[65535];
}
