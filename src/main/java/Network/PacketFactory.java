/*
 * Encodes and decodes the byte layouts of internal packets in a Packet's fixed buffer. Byte 0 is
 * always the type. It is followed either by a route list (2-byte count, then addresses) or by a
 * message (source address, 2-byte destination count, 2-byte text length, destination addresses,
 * UTF-8 text). Builders write fields in order with a running offset and store the final offset in
 * len. Parsers read the same fields back at fixed positions, treating every address as exactly 12
 * bytes. Counts and lengths use a private 2-byte little-endian encoding whose encoder and decoder
 * are paired.
 */
package Network;

import java.io.UnsupportedEncodingException;

/**
 *
 * abstract class for handling and parsing internal data packets
 */

public abstract class PacketFactory implements PacketTypes {

    public static byte packetType(Packet packet) {
        return packet.byte_data[0];
    }

    /**
     * Reads the count from bytes 1-2, then one 12-byte address per entry starting at byte 3; for
     * example, the second address occupies bytes 15-26.
     */
    public static String[] parseRouteInfo(Packet packet) {
        byte[] num_b = new byte[2];
        copyBytes(num_b, packet.byte_data, 1, 0, 2);

        int num = bytes2ToInt(num_b);

        String[] result = new String[num];

        for(int i = 0; i < num; i++) {
            byte[] part = new byte[12];
            copyBytes(part, packet.byte_data, 3+i*12, 0, part.length);
            result[i] = bytesToString(part);
        }

        return result;
    }

    public static Packet createRoutePacket(byte type, String[] cons) {
        Packet packet = new Packet();
        int num = 0;

        // write packet type
        packet.byte_data[num++] = type;
        // write number of connections
        copyBytes(packet.byte_data, intToBytes2(cons.length), 0, num, 2);
        num += 2;
        // write address list
        for(int i = 0; i < cons.length; i++) {
            // Addresses are written at their encoded length, but parseRouteInfo reads them back as
            // 12 bytes each, so each address is expected to encode to exactly 12 bytes.
            byte[] address = stringToBytes(cons[i]);
            copyBytes(packet.byte_data, address, 0, num, address.length);
            num += address.length;
        }

        packet.len = num;
        return packet;
    }

    public static Packet createMessagePacket(String text, String source, String destin) {
        String[] destinations = new String[1];
        destinations[0] = destin;

        return createMessagePacket(text, source, destinations);
    }


    /**
     * create message data packet from the source, destination addresses
     * and the data to transfer
     */
    public static Packet createMessagePacket(String text, String source, String[] destin) {
        return createMessagePacket(new Message(source, destin, text));
    }

    /**
     * create message data packet from a Message object
     */
    public static Packet createMessagePacket(Message message) {
        String source = message.src;
        String[] destin = message.dest;
        String text = message.text;

        Packet packet = new Packet();
        byte[] msg = stringToBytes(text);
        byte[] src = stringToBytes(source);

        // Inner arrays start empty and are replaced by each destination's encoding in the loop
        // below.
        byte[][] dst = new byte[destin.length][0];

        for(int i = 0; i < destin.length; i++) {
            dst[i] = stringToBytes(destin[i]);
        }

        int num = 0;

        // write packet type
        packet.byte_data[num++] = PACKET_MESSAGE;
        // write source address
        copyBytes(packet.byte_data, src, 0, num, src.length);
        num += src.length;
        // write number of destinations
        copyBytes(packet.byte_data, intToBytes2(destin.length), 0, num, 2);
        num += 2;
        // write data length
        copyBytes(packet.byte_data, intToBytes2(msg.length), 0, num, 2);
        num += 2;
        // write destination addresses
        for(int i = 0; i < destin.length; i++) {
            copyBytes(packet.byte_data, dst[i], 0, num, dst[i].length);
            num += dst[i].length;
        }
        // write text data
        copyBytes(packet.byte_data, msg, 0, num, msg.length);
        num += msg.length;

        // For one 12-byte destination and the text "hi", len is 1+12+2+2+12+2 = 31.
        packet.len = num;
        return packet;
    }

    /**
     * parse a message data packet
     */
    public static Message parseMessagePacket(Packet packet) {
        Message result = new Message();
        // Starts after the type byte: the source occupies bytes 1-12, the two counts bytes 13-16,
        // and destinations start at byte 17.
        int num = 1;

        byte[] src = new byte[12];
        copyBytes(src, packet.byte_data, num, 0, src.length);
        num += src.length;

        byte[] num_dest_b = new byte[2];
        copyBytes(num_dest_b, packet.byte_data, num, 0, 2);
        int num_dest = bytes2ToInt(num_dest_b);
        num += 2;

        byte[] num_data_b = new byte[2];
        copyBytes(num_data_b, packet.byte_data, num, 0, 2);
        int num_data = bytes2ToInt(num_data_b);
        num += 2;

        byte[][] dst = new byte[num_dest][12];
        for(int i = 0; i < num_dest; i++) {
            copyBytes(dst[i], packet.byte_data, num, 0, dst[i].length);
            num += dst[i].length;
        }

        byte[] msg = new byte[num_data];
        copyBytes(msg, packet.byte_data, num, 0, msg.length);

        // set values
        result.src = bytesToString(src).toLowerCase();
        result.dest = new String[num_dest];
        for(int i = 0; i < num_dest; i++) {
            result.dest[i] = bytesToString(dst[i]).toLowerCase();
        }
        result.text = bytesToString(msg);

        return result;
    }

    // == Helper functions ==
    /**
     * convert UTF-8 String to byte array
     */
    private static byte[] stringToBytes(String string) {
        // Falls back to an empty array when UTF-8 is unsupported, so callers get zero-length
        // fields instead of an exception.
        byte[] result = new byte[0];

        try {
            result = string.getBytes("UTF-8");
        } catch(UnsupportedEncodingException ex) {

        }

        return result;
    }

    /**
     * convert byte array to UTF-8 String
     */
    public static String bytesToString(byte[] bytes) {
        String result = new String();

        try {
            result = new String(bytes, "UTF-8");
        } catch(UnsupportedEncodingException ex) {

        }

        return result;
    }

    /**
     * convert int to byte array
     */
    private static byte[] intToBytes2(int num) {
        byte[] data = new byte[2];

        // little endian
        data[0] = (byte)(num & 0xff);
        num = num >> 8;
        // compensate for the signed low byte added when decoding
        if(data[0] < 0) num++;
        data[1] = (byte)(num & 0xff);

        return data;
    }

    /**
     * convert byte array to int
     */
    private static int bytes2ToInt(byte[] data) {
        int num = 0;

        // little endian
        num += data[1];
        num = num << 8;
        // data[0] is added as a signed byte, which is why the encoder raises the high byte by one
        // whenever the low byte is negative.
        num += data[0];

        return num;
    }

    /**
     * copies bytes between byte arrays
     */
    private static void copyBytes(byte[] dst, byte[] src, int soffset, int toffset, int len) {
        // There are no bounds checks: indexes past either array throw
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < len; i++) {
            dst[i+toffset] = src[i+soffset];
        }
    }

}
