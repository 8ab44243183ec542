package Core;

import GUI.GUIControl;

import Interfaces.IntCore;
import Interfaces.IntGUI;

import Network.NetworkControl;

import java.lang.reflect.Field;
import java.util.Vector;

import org.kalmeo.kuix.core.Kuix;
import org.kalmeo.kuix.widget.Screen;
import org.kalmeo.kuix.widget.Widget;

/**
 * Runs inside one phone's class loader: starts Toothfairy on MicroEmulator
 * without a window and uses it as its screens do. Everything it takes and
 * gives is a String, so that tests in another class loader can call it.
 */
public class PhoneDriver {

    public static void start(String id) throws Exception {
        // The id keeps each phone's record stores apart.
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--id", id, "Core.Toothfairy" });
        // Start returns before the MIDlet is ready: wait for the GUI, its main screen and the
        // local address.
        while (IntGUI.getInstance() == null || field(gui(), "mainframe") == null || NetworkControl.getInstance().my_address == null) {
            Thread.sleep(100);
        }
    }

    static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks in the object's own class only, not its superclasses.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static GUIControl gui() throws Exception {
        return (GUIControl) field(IntGUI.getInstance(), "control_object");
    }

    /** The screen of a frame of GUIControl: mainframe, settingsframe, helpframe, ... */
    public static Screen screen(String frame) throws Exception {
        return (Screen) field(field(gui(), frame), "screen");
    }

    public static boolean isShown(String frame) throws Exception {
        return Kuix.isCurrent(screen(frame));
    }

    public static String address() {
        // Lower case, as the tab and text widget ids use it.
        return NetworkControl.getInstance().my_address.toLowerCase();
    }

    public static String name() {
        return IntCore.getInstance().getFriendlyName();
    }

    public static String deviceName() throws Exception {
        return javax.bluetooth.LocalDevice.getLocalDevice().getFriendlyName();
    }

    public static int connections() {
        return NetworkControl.getInstance().getConnectionCount();
    }

    public static String buddies() {
        String names = "";
        Datatypes.Buddy[] buddys = IntCore.getInstance().getBuddylist().getBuddys();
        for (int i = 0; i < buddys.length; i++) {
            names += buddys[i].getName() + ";";
        }
        return names;
    }

    /** The texts below a widget of a frame's screen, one a line; null if there is no such widget. */
    public static String text(String frame, String id) throws Exception {
        // A null id gives the texts of the whole screen.
        Widget widget = id == null ? screen(frame) : screen(frame).getWidget(id);
        return widget == null ? null : text(widget);
    }

    static String text(Widget widget) {
        // A widget without text adds no line, but its children are still read.
        String text = widget.getText() == null ? "" : widget.getText() + "\n";
        Widget[] children = widget.getChildren();
        for (int i = 0; i < children.length; i++) {
            text += text(children[i]);
        }
        return text;
    }

    /** The number of items in a widget of a frame's screen. */
    public static int count(String frame, String id) throws Exception {
        return screen(frame).getWidget(id).getChildren().length;
    }

    /** Types into a text field of the main screen and sends it. */
    public static void type(String id, String text) throws Exception {
        Widget field = screen("mainframe").getWidget(id);
        field.setText(text);
        // Runs the field's onChange action, as sending from the screen does.
        Kuix.processAction(field, field.get("onChange"));
    }

    /** The settings in force: language, font size, own messages, notices, highlight, vibration. */
    public static String applied() {
        GUI.ToothfairyDataProvider settings = GUI.ToothfairyDataProvider.getInstance();
        return settings.getLanguageString() + "," + settings.getFontSize() + "," + settings.getShowOwnMessages() + ","
                + settings.getShowJoinLeave() + "," + settings.getHighlightOwnMessages() + "," + settings.getVibrateDuration();
    }

    /** Types count messages into the group chat while the first connection cannot send. */
    public static void burst(String text, int count) throws Exception {
        // Holding the monitor of the first link's send queue keeps it from sending until all count
        // messages are typed. With no connection this throws.
        synchronized (field(NetworkControl.getInstance().listConnections()[0], "send_queue")) {
            for (int i = 0; i < count; i++) {
                type("eingabebroadcast", text + i);
            }
        }
    }

    /** A buddy as the network reports one. */
    public static void addBuddy(String address, String name) {
        Interfaces.IntNetwork.getInstance().addBuddy(address, name);
    }

    /** An action as a menu item or a list item sends it. */
    public static void act(String action) {
        // No widget: the action is sent as a menu would send it.
        Kuix.processAction(null, action);
    }
}
