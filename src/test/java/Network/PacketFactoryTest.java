/*
 * Round-trips route and message packets through PacketFactory. The route packet must report its
 * type and return the same addresses. The message must return its full text, with source and
 * destination addresses lower-cased.
 */
package Network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketFactoryTest {

    @Test
    public void routesSurviveTheirPacket() {
        String[] routes = { "0B1000000001", "0B1000000002" };
        Packet packet = PacketFactory.createRoutePacket(PacketTypes.PACKET_ROUTE_ADD, routes);
        assertEquals(PacketTypes.PACKET_ROUTE_ADD, PacketFactory.packetType(packet));
        assertArrayEquals(routes, PacketFactory.parseRouteInfo(packet));
    }

    @Test
    public void messagesOfAnyLengthSurviveTheirPacketWithAddressesInLowerCase() {
        StringBuffer text = new StringBuffer("grüße ");
        // Pads "grüße " with x to exactly 300 characters, so the text mixes non-ASCII letters with
        // a long body.
        while (text.length() < 300) {
            text.append("x");
        }
        Packet packet = PacketFactory.createMessagePacket(text.toString(), "0B1000000001", new String[] { "0B1000000002", "000000000000" });
        Message message = PacketFactory.parseMessagePacket(packet);
        assertEquals("0b1000000001", message.src);
        // "000000000000" has no letters and comes back as it was sent.
        assertArrayEquals(new String[] { "0b1000000002", "000000000000" }, message.dest);
        assertEquals(text.toString(), message.text);
    }
}
