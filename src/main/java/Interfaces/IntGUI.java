/*
 * Connects the GUI side to the rest of the program as a shared singleton. GUI requests for
 * buddies, settings, statistics, name changes and outgoing messages go through IntCore, while
 * events coming from IntCore are passed to the GUIControl set by registerControl. That control
 * must be registered before any method that calls it, otherwise those calls throw
 * NullPointerException.
 */
package Interfaces;

import Datatypes.Buddy;
import Datatypes.Constants;
import Datatypes.ErrCode;

import GUI.GUIControl;

/**
 * The class IntGUI connect the GUI with the Core. The GUIControl agent registers there
 * to receive and send data. IntGUI is a singleton.
 */
public class IntGUI {
    private static IntGUI instance = new IntGUI();
    private GUIControl control_object = null;
    
    private IntGUI () { }
    public static IntGUI getInstance () { return IntGUI.instance; }

    public ErrCode registerControl (GUIControl object) {
        control_object = object;
        return new ErrCode (Constants.ERR_SUCCESS);
    }

    // buddylist stuff
    public Buddy[] getBuddylist () {
        // Reads the current buddies from the core's Buddylist on every call rather than keeping
        // them here.
        return IntCore.getInstance().getBuddylist().getBuddys();
    }

    public ErrCode receiveNewBuddyMessage (String buddy, String buddy_old, int leave) {
        return control_object.receiveNewBuddyMessage (buddy, buddy_old, leave);
    }

    // message stuff
    // delegation and conversion, remote -> GUI
    public ErrCode receiveIncomingMessage (String from, String message, int flag) {
        // GUIControl's own result is dropped; this side always reports ERR_SUCCESS back to
        // IntCore.
        control_object.receiveIncomingMessage (from, message, flag);
        return new ErrCode (Constants.ERR_SUCCESS);
    }

    // sending messages: GUI -> remote (delegation)
    public ErrCode sendOutgoingMessage (String message) {
        return IntCore.getInstance().forwardOutgoingMessage (message);
    }
    public ErrCode sendOutgoingMessage (String receiver, String message) {
        return IntCore.getInstance().forwardOutgoingMessage (receiver, message);
    }

    // settings stuff (here only delegation)
    public ErrCode updateSettings (String [] settings) {
        return IntCore.getInstance().receiveSettingsUpdate (settings);
    }
    public String [] getSettings () {
        return  IntCore.getInstance().getSettings();
    }

    // statistics stuff
    public int [] getStatistics() {
        return IntCore.getInstance().getStatistics();
    }

    /**
     * Direction matters: this one only updates the GUI and is what IntCore.propagateFriendlyName
     * calls, whereas changeFriendlyName sends a new name into the core.
     */
    public ErrCode setFriendlyName(String new_name) {
        return control_object.setFriendlyName(new_name);
    }

    public ErrCode changeFriendlyName(String new_name) {
        return IntCore.getInstance().changeFriendlyName (new_name);
    }

    public ErrCode debugOut (String message) {
        return control_object.debugOut (message);
    }

    public ErrCode updateBuddyList (Buddy[] buddys) {
        return control_object.updateBuddyList (buddys);
    }
}
