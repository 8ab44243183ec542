/*
 * Keeps the buddy list, the user's friendly name and six settings values, storing the name and the
 * settings in two RecordIO stores and passing changes on through IntCore. startApp must run first,
 * because it creates the buddy list and both stores and loads any saved name; every other method
 * uses those fields, and endApp closes the stores. A buddy change updates the list, pushes the
 * whole array through updateBuddyList and announces the change with a leave flag of 0 for a join
 * or 1 for a leave.
 */
package Core;

import Datatypes.ApplicationControl;
import Datatypes.Buddy;
import Datatypes.Constants;
import Datatypes.ErrCode;

import Interfaces.IntCore;

/**
 *
 * @see Toothfairy
 */
public class CoreControl implements ApplicationControl
{
    private Buddylist buddylist;
    private RecordIO settings_store;
    private RecordIO name_store;
    /**
     * Stays null until startApp loads it, so setFriendlyName and changeFriendlyName must not run
     * before startApp.
     */
    private String friendly_name;
    /**
     * Holds the first name ever given to setFriendlyName and is restored by changeFriendlyName
     * when it gets an empty name.
     */
    private String orig_friendly_name = "";

    /**
     * Adds a new Buddy by calling the buddylist-method and then informs the
     * different buddies by broadcasting this new event.
     * @see Buddylist
     * @see Interfaces.IntCore
     * @param object The new buddy
     */
    public ErrCode addBuddy(Buddy object)
    {
        // The string the list returns is passed on unchanged as buddy_old in the join
        // announcement.
        String buddy_old = buddylist.addBuddy(object);
        updateBuddyList(buddylist.getBuddys());
        sendNewBuddyMessage(object.getName(), buddy_old, 0);

        return new ErrCode(Constants.ERR_SUCCESS);
    }

    /**
     * Removes a buddy with a passed address. Calls the GUI-method to remove it
     * in the frontend as well and informs the other buddies so they can remove
     * it as well.
     * @param address The address of the buddy
     */
    public ErrCode removeBuddy(String address)
    {
        String buddy_name = buddylist.removeBuddy(address);
        // The leave announcement is sent only when the list returns a non-empty name, but the
        // buddy array is refreshed either way.
        if(!buddy_name.equals(""))
        {
            sendNewBuddyMessage(buddy_name, "", 1);
        }
        updateBuddyList(buddylist.getBuddys());
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode updateBuddyList(Buddy[] buddys)
    {
        return IntCore.getInstance().updateBuddyList(buddys);
    }

    public String getFriendlyName()
    {
        return friendly_name;
    }

    public ErrCode setFriendlyName(String name)
    {
        // The first name passed in is kept as the fallback even if this call then fails.
        if(orig_friendly_name.equals(""))
        {
            orig_friendly_name = name;
        }
        // Succeeds only while no name is set; once friendly_name is non-empty, later calls return
        // ERR_FAILURE and propagate nothing.
        if(friendly_name.equals(""))
        {
            friendly_name = name;
            IntCore.getInstance().propagateFriendlyName(friendly_name);
            return new ErrCode(Constants.ERR_SUCCESS);
        }
        else
        {
            return new ErrCode(Constants.ERR_FAILURE);
        }
    }

    public ErrCode changeFriendlyName(String name)
    {
        friendly_name = name;
        String suffix = "";
        int i = 1;
        ErrCode e;
        // The duplicate check uses the requested name before any suffix is added.
        boolean bad_name = buddylist.checkForNameDuplicates(name);
        if(friendly_name.equals(""))
        {
            // An empty name deletes the saved name when the record count is not negative, then
            // falls back to the first name given to setFriendlyName.
            if(name_store.getNumberOfRecords() > -1)
            {
                e = deleteSavedFriendlyName();
                IntCore.getInstance().debugOut("Name deleted!");
            }
            else
            {
                e = new ErrCode(Constants.ERR_SUCCESS);
            }
            friendly_name = orig_friendly_name;
        }
        else
        {
            // The name is stored without any suffix that the loop below may add.
            e = storeFriendlyName(friendly_name);
            if(e.getStringRep().equals("ERR_FAILURE"))
            {
                IntCore.getInstance().debugOut("Couldn't store name!");
            }
            else if(e.getStringRep().equals("ERR_SUCCESS"))
            {
                IntCore.getInstance().debugOut("Name stored: "+name);
            }
        }

        // If "Anna" and "Anna(1)" are both taken, this loop tries "Anna(1)" and then "Anna(2)",
        // and it stops at the first name with no duplicate.
        while(bad_name)
        {
            suffix = "(" + i + ")";
            friendly_name = name.concat(suffix);

            bad_name = buddylist.checkForNameDuplicates(friendly_name);
            i++;
        }
        IntCore.getInstance().propagateFriendlyName(friendly_name);

        // The result reports the store or delete step, not the propagation.
        return e;
    }

    public ErrCode changeFriendlyNameToBTAddress()
    {
        // The Bluetooth address becomes the name only for this session, because name_store is not
        // touched.
        friendly_name = IntCore.getInstance().getOwnBluetoothAdress();
        IntCore.getInstance().debugOut("Name changed to BT-address - not saved!");
        return IntCore.getInstance().propagateFriendlyName(friendly_name);
    }

    public Buddylist getBuddylist()
    {
        return this.buddylist;
    }

    public ErrCode storeFriendlyName(String name)
    {
        ErrCode e;
        // A negative count reopens the store as RecordIO("Name", true) before adding. A count of
        // zero adds the first record, and any other count overwrites record 1.
        if(name_store.getNumberOfRecords() < 0)
        {
            name_store = new RecordIO("Name", true);
            e = name_store.addSingleRecord(name);
        }
        else if(name_store.getNumberOfRecords() == 0)
        {
            e = name_store.addSingleRecord(name);
        }
        else
        {
            e = name_store.saveToRecord(name, 1);
        }

        return e;
    }

    public String loadFriendlyName()
    {
        String new_name;
        // Only a count of exactly one yields a saved name; any other count, negative included,
        // gives "".
        if(name_store.getNumberOfRecords() == 1)
        {
            new_name = name_store.loadFromRecord(1);
        }
        else
        {
            new_name = "";
        }
        return new_name;
    }

    public ErrCode deleteSavedFriendlyName()
    {
        // The store is closed before it is deleted.
        name_store.closeRecordStore();
        return name_store.deleteRecordStore();
    }

    public ErrCode storeDefaultSettings()
    {
        // The values are, in order: language, font size, the flags for showing own messages,
        // showing joins and leaves and highlighting own messages, and the vibration length. They
        // are written only into an empty store, so saved settings survive a restart.
        String[] settings = {"english", "small", "1", "1", "1", "500"};
        if(settings_store.getNumberOfRecords() == 0)
        {
            return settings_store.addRecordArray(settings);
        }
        else
        {
            return new ErrCode(Constants.ERR_SUCCESS);
        }
    }

    public ErrCode storeSettings(String[] settings)
    {
        // Entry i goes to record i+1 because records are numbered from 1. The array needs at least
        // six entries, since indices 0 to 5 are read below.
        for(int i = 0; i < settings.length; i++)
        {
            settings_store.saveToRecord(settings[i], i+1);
        }
        IntCore.getInstance().debugOut("Lang stored: "+settings[0]);
        IntCore.getInstance().debugOut("Size stored: "+settings[1]);

        String som = "false";
        String jl = "false";
        String hom = "false";

        // Only the exact string "1" counts as true here.
        if(settings[2].equals("1"))
        {
            som = "true";
        }
        if(settings[3].equals("1"))
        {
            jl = "true";
        }
        if(settings[4].equals("1"))
        {
            hom = "true";
        }

        IntCore.getInstance().debugOut("Show own messages: "+som);
        IntCore.getInstance().debugOut("Show joins and leaves: "+jl);
        IntCore.getInstance().debugOut("Highlight own messages: "+hom);
        IntCore.getInstance().debugOut("Vibration length: "+settings[5]);

        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public String[] loadSettings()
    {
        // Reads records 1 to 6, the same layout storeSettings writes.
        String[] settings = new String[6];
        for(int i = 0; i < settings.length; i++)
        {
            settings[i] = settings_store.loadFromRecord(i+1);
        }
        return settings;
    }

    public String resolveAddress(String address)
    {
        return buddylist.resolveAddress(address);
    }

    public String resolveName(String name)
    {
        return buddylist.resolveName(name);
    }

    private ErrCode sendNewBuddyMessage(String buddy, String buddy_old, int leave)
    {
        return IntCore.getInstance().sendNewBuddyMessage(buddy, buddy_old, leave);
    }

    public ErrCode startApp()
    {
        buddylist = new Buddylist();
        name_store = new RecordIO("Name", false);
        friendly_name = loadFriendlyName();
        // An empty saved name is not propagated, and friendly_name stays "" so a later
        // setFriendlyName can still set it.
        if(!friendly_name.equals(""))
        {
            IntCore.getInstance().propagateFriendlyName(friendly_name);
        }
        settings_store = new RecordIO("Settings", true);
        // Writes the defaults only on a first run; its result is not checked.
        storeDefaultSettings();
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode pauseApp()
    {
        return new ErrCode(Constants.ERR_SUCCESS);
    }

    public ErrCode endApp()
    {
        // Both stores must exist, so startApp must have run first.
        settings_store.closeRecordStore();
        name_store.closeRecordStore();
        return new ErrCode(Constants.ERR_SUCCESS);
    }
}
