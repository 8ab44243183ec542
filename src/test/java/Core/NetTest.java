/*
 * Starts three phones on a fresh emulated radio and waits until they form a stable tree. It then
 * drives chat, renaming, statistics and exit through the phones' UIs. Tests run in name order a_
 * to e_ and build on each other: d_ renames phone 0, and e_ shuts down the middle phone.
 */
package Core;

import static Core.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Three phones on one radio form one scatternet and chat over it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetTest {
    /**
     * Shared by all tests; e_ sets the exited phone's entry to null, and count() and waitForTree
     * skip it.
     */
    static Phone[] phones = new Phone[3];

    @BeforeClass
    public static void startNet() throws Exception {
        Phone.newRadio();
        // one after the other, as people switch on: phones started at the same
        // moment search and connect in step, and the emulated radio ends every
        // link of a phone that connects out
        for (int i = 0; i < phones.length; i++) {
            phones[i] = new Phone("net" + i);
            // The wait runs only after the second phone starts, so the first two are linked before
            // the third searches.
            if (i == 1) {
                waitForTree();
            }
        }
    }

    @AfterClass
    public static void stopRadio() {
        Phone.stopRadio();
    }

    /** Waits for a tree that has stood for 25 s: a link the emulated radio dropped on one side is found silent after 20 s. */
    static void waitForTree() throws Exception {
        // Kept in an array so the lambda can reset it; it marks the last moment the link count was
        // wrong.
        long[] since = { System.currentTimeMillis() };
        waitFor(180, () -> {
            int links = 0;
            for (Phone phone : phones) {
                if (phone != null) {
                    links += (Integer) phone.call("connections");
                }
            }
            // A tree of n phones has n−1 links, and each link is counted at both of its ends. With
            // 3 phones that makes 4 links, and after e_ leaves 2 phones it makes 2.
            if (links != 2 * (count() - 1)) {
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 25000;
        });
    }

    static int count() {
        int n = 0;
        for (Phone phone : phones) {
            n += phone == null ? 0 : 1;
        }
        return n;
    }

    /** The phones sorted leaf, middle, leaf: the two leaves are two hops apart. */
    static Phone[] chain() throws Exception {
        waitForTree();
        Phone[] chain = new Phone[3];
        for (Phone phone : phones) {
            // In a three-phone tree the middle phone holds 2 links and each leaf holds 1. The
            // first leaf fills slot 0 and the second fills slot 2.
            if ((Integer) phone.call("connections") == 2) {
                chain[1] = phone;
            } else {
                chain[chain[0] == null ? 0 : 2] = phone;
            }
        }
        return chain;
    }

    static void waitForText(Phone phone, String id, String line) throws Exception {
        waitFor(60, () -> {
            String text = phone.get("text", "mainframe", id);
            return text != null && text.contains(line);
        });
    }

    @Test
    public void a_everyPhoneListsTheOthersByNameSorted() throws Exception {
        // all at once: the emulated radio drops links while the net forms
        waitFor(240, () -> {
            for (Phone phone : phones) {
                // Each phone must list the other two before names are compared.
                if (((String) phone.get("buddies")).split(";").length != 2) {
                    return false;
                }
            }
            return true;
        });
        for (Phone phone : phones) {
            String expected = "";
            for (Phone other : new Phone[] { phones[0], phones[1], phones[2] }) {
                if (other != phone) {
                    expected += other.get("name") + ";";
                }
            }
            String[] names = expected.split(";");
            java.util.Arrays.sort(names);
            assertEquals(names[0] + ";" + names[1] + ";", phone.get("buddies"));
            waitForText(phone, "broadcastText", names[0] + " has joined.");
        }
    }

    @Test
    public void b_groupMessageReachesEveryPhoneOverTwoHops() throws Exception {
        Phone[] chain = chain();
        // Sent from a leaf, so the message must pass through the middle phone to reach the other
        // leaf.
        chain[0].call("type", "eingabebroadcast", "hello all");
        String line = chain[0].get("name") + ": hello all";
        waitForText(chain[1], "broadcastText", line);
        waitForText(chain[2], "broadcastText", line);
        assertTrue(chain[0].get("text", "mainframe", "broadcastText").contains(line));
        // Thirty messages are typed while the leaf's first link holds its send queue locked. The
        // test then waits until the first one has reached the far leaf.
        chain[0].call("burst", "burst", 30);
        waitForText(chain[2], "broadcastText", chain[0].get("name") + ": burst0");
        Thread.sleep(2000); // the rest of the burst goes out before the next test
    }

    @Test
    public void c_privateMessageReachesOnlyItsBuddy() throws Exception {
        Phone[] chain = chain();
        String to = chain[2].get("address");
        String from = chain[0].get("address");
        chain[0].call("act", "buddy_" + to);
        chain[0].call("type", "eingabe" + to, "just for you");
        waitForText(chain[2], from + "Text", chain[0].get("name") + ": just for you");
        // The middle phone relays the private message but opens no chat for its sender, and its
        // group chat stays free of the text.
        assertNull(chain[1].get("text", "mainframe", from + "Text"));
        assertTrue(!chain[1].get("text", "mainframe", "broadcastText").contains("just for you"));
    }

    @Test
    public void d_renameShowsOnTheOthersAndStatisticsCount() throws Exception {
        String old = phones[0].get("name");
        phones[0].call("act", "settings");
        phones[0].call("act", "changeName(renamed)");
        phones[0].call("act", "save");
        phones[0].call("act", "back");
        waitForText(phones[1], "broadcastText", old + " is now known as renamed");
        waitForText(phones[2], "broadcastText", old + " is now known as renamed");

        phones[1].call("act", "statistics");
        String stats = phones[1].get("text", "statframe", null);
        // Both counters must be positive after the earlier traffic.
        assertTrue(stats, stats.matches("(?s)Bytes received: [1-9][0-9]*\nBytes sent: [1-9][0-9]*\n.*"));
        phones[1].call("act", "back");
    }

    @Test
    public void e_exitedPhoneHasLeftAndTheRestReconnect() throws Exception {
        Phone[] chain = chain();
        String name = chain[1].get("name");
        // Exits the middle phone, which leaves the two leaves without a link until they find each
        // other again.
        chain[1].call("act", "exitConfirm");
        chain[1].call("act", "exit");
        for (int i = 0; i < phones.length; i++) {
            if (phones[i] == chain[1]) {
                phones[i] = null;
            }
        }
        waitForText(chain[0], "broadcastText", name + " has left.");
        waitForText(chain[2], "broadcastText", name + " has left.");
        // Each remaining phone must list only the other.
        waitFor(120, () -> chain[0].get("buddies").equals(chain[2].get("name") + ";")
                && chain[2].get("buddies").equals(chain[0].get("name") + ";"));
    }
}
