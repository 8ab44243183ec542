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
        String own_name = this.getName();
        String compare_name = b.getName();
        int value = own_name.compareTo(compare_name);
        
        return value;
    }
}
