package Core;

import Datatypes.Buddy;

import java.util.Vector;

/**
 * The buddies of the net, by address and name.
 * @see CoreControl
 */
public class Buddylist
{
    private Vector buddys = new Vector();

    /**
     * Adds a buddy or replaces the one with the same address.
     * @return the old name of that address, "" for a new buddy
     */
    public synchronized String addBuddy(Buddy object)
    {
        String old_name = removeBuddy(object.getAddress());
        int i = 0;
        while(i < buddys.size() && ((Buddy) buddys.elementAt(i)).compareToByName(object) <= 0)
        {
            i++;
        }
        buddys.insertElementAt(object, i);
        return old_name;
    }

    /**
     * Removes the buddy with the passed address.
     * @return its name, "" when unknown
     */
    public synchronized String removeBuddy(String address)
    {
        Buddy buddy = findBuddy(address, true);
        if(buddy == null)
        {
            return "";
        }
        buddys.removeElement(buddy);
        return buddy.getName();
    }

    /**
     * @return all buddies, sorted by name
     */
    public synchronized Buddy[] getBuddys()
    {
        Buddy[] result = new Buddy[buddys.size()];
        buddys.copyInto(result);
        return result;
    }

    public boolean checkForNameDuplicates(String name)
    {
        return findBuddy(name, false) != null;
    }

    public String resolveAddress(String address)
    {
        Buddy buddy = findBuddy(address, true);
        return buddy == null ? null : buddy.getName();
    }

    public String resolveName(String name)
    {
        Buddy buddy = findBuddy(name, false);
        return buddy == null ? null : buddy.getAddress();
    }

    private synchronized Buddy findBuddy(String key, boolean by_address)
    {
        for(int i = 0; i < buddys.size(); i++)
        {
            Buddy buddy = (Buddy) buddys.elementAt(i);
            if(key.equals(by_address ? buddy.getAddress() : buddy.getName()))
            {
                return buddy;
            }
        }
        return null;
    }
}
