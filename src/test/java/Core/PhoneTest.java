/*
 * Drives one Phone at a time through its frames by sending named actions with call("act", ...) and
 * reading shown text back with get, then asserts on that text. One shared radio is built before
 * all tests and stopped after them. Each test ends by sending "exit" to every phone it started.
 * The "keep" test reuses one id for three phones and asserts that what one saved shows up in the
 * next, so phones with one id share stored settings.
 */
package Core;

import static Core.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One phone at a time: its screens, tabs and settings.
 */
public class PhoneTest {

    @BeforeClass
    public static void radio() throws Exception {
        Phone.newRadio();
    }

    @AfterClass
    public static void stopRadio() {
        Phone.stopRadio();
    }

    /**
     * Builds a phone and sends "start" at once, which the first test shows brings up the main
     * frame without waiting out the start frame.
     */
    static Phone started(String id) throws Exception {
        Phone phone = new Phone(id);
        phone.call("act", "start");
        return phone;
    }

    @Test
    public void startScreenThenMainScreenAfterThreeSecondsOrAtStart() throws Exception {
        Phone phone = new Phone("start");
        assertTrue((Boolean) phone.call("isShown", "startframe"));
        // With no start action, the main frame must appear on its own within the limit of 6 given
        // to waitFor.
        waitFor(6, () -> (Boolean) phone.call("isShown", "mainframe"));
        Phone quick = new Phone("quick");
        quick.call("act", "start");
        assertTrue((Boolean) quick.call("isShown", "mainframe"));
        assertTrue(quick.get("text", "mainframe", "debug").contains("start Nameresolution"));
        quick.call("act", "exit");
        phone.call("act", "exit");
    }

    @Test
    public void privateTabsCloseAndFixedTabsStay() throws Exception {
        Phone phone = started("tabs");
        phone.call("addBuddy", "0B10000000FF", "zed");
        // The action is "buddy_" plus the lower-cased address, and the private tab's widget is the
        // lower-cased address plus "Tab".
        phone.call("act", "buddy_0b10000000ff");
        assertNotNull(phone.get("text", "mainframe", "0b10000000ffTab"));
        // The first closetab removes the private tab. The second, now on the buddy list tab,
        // leaves that tab in place.
        phone.call("act", "closetab");
        assertNull(phone.get("text", "mainframe", "0b10000000ffTab"));
        phone.call("act", "closetab");
        assertNotNull(phone.get("text", "mainframe", "buddylistTab"));
        phone.call("act", "exit");
    }

    @Test
    public void helpFollowsTheLanguage() throws Exception {
        Phone phone = started("help");
        phone.call("act", "help");
        assertTrue(phone.get("text", "helpframe", null).contains("Lists everyone in the net."));
        phone.call("act", "back");
        phone.call("act", "settings");
        // Language 2 gives German, as the help text asserted after the save shows.
        phone.call("act", "changeLang(2)");
        phone.call("act", "save");
        phone.call("act", "back");
        phone.call("act", "help");
        assertTrue(phone.get("text", "helpframe", null).contains("Zeigt alle im Netz."));
        phone.call("act", "exit");
    }

    @Test
    public void settingsAndNameAreKeptAcrossRestarts() throws Exception {
        Phone phone = started("keep");
        // Until a name is chosen, the phone's name is its device name.
        assertEquals(phone.get("deviceName"), phone.get("name"));
        phone.call("addBuddy", "0B10000000FE", "taken");
        phone.call("act", "settings");
        // A name a buddy already has is saved with "(1)" appended.
        phone.call("act", "changeName(taken)");
        phone.call("act", "save");
        assertEquals("taken(1)", phone.get("name"));
        for (String change : new String[] { "changeName(keeper)", "changeLang(2)", "changeFontSize(3)",
                "changeShowOwnMessages(0)", "changeShowJoinLeave(0)", "changeVibrateDuration(0)", "save", "back" }) {
            phone.call("act", change);
        }
        phone.call("act", "exit");

        Phone again = started("keep");
        assertEquals("keeper", again.get("name"));
        // Fields are language, font size, own messages, join/leave, one field no action here
        // changes, and vibrate duration. For example, changeFontSize(3) gives large, the two 0
        // flags give false, and changeVibrateDuration(0) gives 0.
        assertEquals("german,large,false,false,true,0", again.get("applied"));
        again.call("act", "settings");
        String shown = again.get("text", "settingsframe", null);
        assertTrue(shown, shown.contains("keeper") && shown.contains("Deutsch"));
        again.call("act", "changeFontSize(1)");
        // An empty name falls back to the device name, as the assert below shows.
        again.call("act", "changeName()");
        again.call("act", "save");
        assertEquals("german,small,false,false,true,0", again.get("applied"));
        assertEquals(again.get("deviceName"), again.get("name"));
        again.call("act", "exit");

        // This phone is never started, yet it already has the saved language and the device name.
        Phone third = new Phone("keep");
        assertEquals(third.get("deviceName"), third.get("name"));
        assertFalse(third.get("applied").startsWith("english"));
        third.call("act", "exit");
    }

    @Test
    public void leavingUnsavedSettingsAsksFirst() throws Exception {
        Phone phone = started("unsaved");
        phone.call("act", "settings");
        // Leaving unchanged settings goes straight back to the main frame.
        phone.call("act", "back");
        assertTrue((Boolean) phone.call("isShown", "mainframe"));
        phone.call("act", "settings");
        phone.call("act", "changeFontSize(2)");
        // After a change, back stays on the settings frame.
        phone.call("act", "back");
        assertTrue((Boolean) phone.call("isShown", "settingsframe"));
        // Exit from there drops the unsaved font size: applied still matches the defaults.
        phone.call("act", "exit");
        assertTrue((Boolean) phone.call("isShown", "mainframe"));
        assertEquals("english,small,true,true,true,500", phone.get("applied"));
        phone.call("act", "exit");
    }

    @Test
    public void noticesAndOwnMessagesFollowTheSettings() throws Exception {
        Phone phone = started("notices");
        phone.call("addBuddy", "0B10000000FD", "ann");
        // Adding the same address a second time still leaves a count of 1.
        phone.call("addBuddy", "0B10000000FD", "ann");
        assertEquals(1, phone.call("count", "mainframe", "broadcastText"));
        // Typing into the broadcast field sends the text, and it shows as name + ": mine".
        phone.call("type", "eingabebroadcast", "mine");
        String chat = phone.get("text", "mainframe", "broadcastText");
        assertTrue(chat, chat.contains("ann has joined.") && chat.contains(phone.get("name") + ": mine"));
        for (String change : new String[] { "settings", "changeShowOwnMessages(0)", "changeShowJoinLeave(0)", "save", "back" }) {
            phone.call("act", change);
        }
        // With both notice settings at 0, neither ben's join nor the own message "hidden" may
        // appear.
        phone.call("addBuddy", "0B10000000FC", "ben");
        phone.call("type", "eingabebroadcast", "hidden");
        chat = phone.get("text", "mainframe", "broadcastText");
        assertFalse(chat, chat.contains("ben") || chat.contains("hidden"));
        phone.call("act", "exit");
    }
}
