/*
 * Acts as the single shared hub between the core, GUI and network layers: calls coming up from the
 * network or down from the GUI pass through it and are handed to the registered CoreControl, to
 * IntGUI or to IntNetwork. Its one piece of state is the CoreControl given to registerControl.
 * That object must be set before any method that uses it is called, or those calls throw
 * NullPointerException. Most methods only delegate; forwardIncomingMessage also turns a network
 * Message into the sender, text and delivery flag the GUI expects.
 */
package Interfaces;

import Core.Buddylist;
import Core.CoreControl;

import Datatypes.Buddy;
import Datatypes.Constants;
import Datatypes.ErrCode;

import Network.Globals;
import Network.Message;

public class IntCore {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static IntCore instance = new IntCore();
    private CoreControl control_object = null;

    private IntCore () { }
    public static IntCore getInstance () { return IntCore.instance; }

    /**
     * A later registration replaces the earlier object, and the result is always ERR_SUCCESS
     * whatever is passed, including null.
     */
    public ErrCode registerControl (CoreControl object) {
        control_object = object;
        return new ErrCode (Constants.ERR_SUCCESS);
    }


    public String getFriendlyName () {
        return control_object.getFriendlyName();
    }
    public ErrCode setFriendlyName (String name) {
        return control_object.setFriendlyName(name);
    }
    public ErrCode changeFriendlyName (String name) {
        return control_object.changeFriendlyName (name);
    }
    public ErrCode changeFriendlyToBTAddress () {
        return control_object.changeFriendlyNameToBTAddress();
    }
    public String getOwnBluetoothAdress () {
        return IntNetwork.getInstance().getOwnBluetoothAdress();
    }


    /**
     * Pushes an already decided name outward, to the GUI first and then to the network's own
     * device name. The GUI's ErrCode is ignored and success is always returned.
     */
    public ErrCode propagateFriendlyName (String name) {
        IntGUI.getInstance().setFriendlyName(name);
        IntNetwork.getInstance().updateFriendlyName(name);
        return new ErrCode(Constants.ERR_SUCCESS);
    }


    public Buddylist getBuddylist() {
        return control_object.getBuddylist();
    }

    // message stuff
    // delegation and conversion,  remote -> GUI
    // flag: 0 = broadcast, 1 = single destination, 2 = several destinations
    public ErrCode forwardIncomingMessage (Message object) {
        String message = object.text;
        // Starts as broadcast, so an empty dest array keeps this flag. For example, dest {"A"}
        // that isn't BROADCAST_ADDRESS gives MSG_UNICAST, and dest {"A","B"} gives MSG_MULTICAST
        // no matter what its entries are.
        int flag = Constants.MSG_BROADCAST;
        String from = object.src;
        if (object.dest.length == 1) {
            if (object.dest[0].equals (Globals.BROADCAST_ADDRESS))
                flag = Constants.MSG_BROADCAST;
            else
                flag = Constants.MSG_UNICAST;
        } else if (object.dest.length > 1)
            flag = Constants.MSG_MULTICAST;
        return IntGUI.getInstance().receiveIncomingMessage (from, message, flag);
    }

    // sending messages: GUI -> remote  (here only delegation)
    public ErrCode forwardOutgoingMessage (String message) {
        return IntNetwork.getInstance().sendOutgoingMessage (message);
    }
    // if destination is known:
    public ErrCode forwardOutgoingMessage (String dest, String message) {
        return IntNetwork.getInstance().sendOutgoingMessage (dest, message);
    }

    // buddylist stuff
    // update from remote: IntNetwork -> IntCore -> CoreControl
    // in intCore only delegation
    public ErrCode receiveBuddylistUpdate (Buddy object) {
        return control_object.addBuddy (object);
    }
    public ErrCode removeDevice (String address) {
        return control_object.removeBuddy (address);
    }

    //settings stuff (here only delegation)
    public ErrCode receiveSettingsUpdate (String [] settings) {
        // The settings are stored without looking at any result, so callers always get
        // ERR_SUCCESS.
        control_object.storeSettings (settings);
        return new ErrCode (Constants.ERR_SUCCESS);
    }

    public String[] getSettings () {
        return control_object.loadSettings();
    }

    // statistics stuff
    public int [] getStatistics() {
        return IntNetwork.getInstance().getStatistics();
    }

    //debug
    public ErrCode debugOut (String message) {
        return IntGUI.getInstance().debugOut (message);
    }

    public ErrCode updateBuddyList (Buddy[] buddys) {
        return IntGUI.getInstance().updateBuddyList (buddys);
    }

    public ErrCode sendNewBuddyMessage (String buddy, String buddy_old, int leave) {
        return IntGUI.getInstance().receiveNewBuddyMessage (buddy, buddy_old, leave);
    }
}
