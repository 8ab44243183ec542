/*
 * Pairs a buddy's display name with an address, and compareToByName orders buddies with
 * String.compareTo on their names.
 */
package Datatypes;

/**
 *
 * @see GUIControl, CoreControl
 */
public class Buddy
{
    private String name;
    private String mac;

    public Buddy(String buddy_name, String buddy_address)
    {
            name = buddy_name;
            mac = buddy_address;
    }

    public String getName()
    {
        return name;
    }

    public String getAddress()
    {
        return mac;
    }

    public int compareToByName(Buddy b)
    {
        return name.compareTo(b.getName());
    }
}
