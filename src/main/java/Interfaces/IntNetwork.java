package Interfaces;

import Datatypes.Buddy;
import Datatypes.Constants;
import Datatypes.ErrCode;

import Network.Message;
import Network.NetworkControl;

/**
 * The class IntNetwork connect the Network with the Core. NetworkControl
 * registers there to receive and send data. IntNetwork is a singleton.
 */
public class IntNetwork {
    /**
     * Calls that reach control_object throw NullPointerException until NetworkControl has
     * registered.
     */
    private static IntNetwork instance = new IntNetwork();
    private NetworkControl control_object = null;

    private IntNetwork () { }
    public static IntNetwork getInstance () { return IntNetwork.instance; }

    public ErrCode registerControl (NetworkControl object) {
        control_object = object;
        return new ErrCode (Constants.ERR_SUCCESS);
    }

    // message stuff
    // delegation and conversion,  remote -> CoreControl
    public ErrCode forwardIncomingMessage (Message incoming) {
        return IntCore.getInstance().forwardIncomingMessage (incoming);
    }

    // sending messages: CoreControl -> remote (here only delegation)
    public ErrCode sendOutgoingMessage (String text) {
        return control_object.sendOutgoingMessage (text);
    }
    // if destination is known:
    public ErrCode sendOutgoingMessage (String dest, String text) {
        // Prints destination and text to standard output on every addressed send.
        System.out.println("outgoingMessage" + dest + " " + text);
        return control_object.sendOutgoingMessage (dest, text);
    }

    // buddylist stuff
    // delegation and conversion: remote -> IntNetwork -> CoreControl
    public ErrCode addBuddy (String address, String name) {
        // Addresses are lower-cased so one device matches the same buddy entry whatever case it
        // arrives in. Buddy takes the name first, the reverse of this method's parameters. A null
        // address throws.
        return IntCore.getInstance().receiveBuddylistUpdate (new Buddy (name, address.toLowerCase()));
    }
    public ErrCode removeDevice (String address) {
        // Lower-cased the same way as in addBuddy, so removal finds entries added there.
        return IntCore.getInstance().removeDevice (address.toLowerCase());
    }

    // statistics stuff
    public int [] getStatistics() {
        return control_object.getStatistics();
    }

    // friendly name stuff
    public ErrCode setFriendlyName (String name) {
        return IntCore.getInstance().setFriendlyName (name);
    }
    /**
     * Only the network's own device name changes; the core is not told. Always reports success.
     */
    public ErrCode updateFriendlyName (String name) {
        control_object.setOwnDeviceName(name);
        return new ErrCode (Constants.ERR_SUCCESS);
    }
    public String getFriendlyName () {
        return IntCore.getInstance().getFriendlyName();
    }
    public String getOwnBluetoothAdress () {
        return control_object.my_address;
    }

    //debug
    public ErrCode debugOut (String message) {
        return IntCore.getInstance().debugOut (message);
    }

}
