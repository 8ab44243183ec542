/*
 * Exercises Buddylist with two buddies and bare address strings. The tests check that adding at a
 * known address replaces that buddy and returns its old name, that getBuddys comes back sorted by
 * name, and that lookups work in both directions. They also check that removal returns the removed
 * name, or "" for an address that is not listed.
 */
package Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Datatypes.Buddy;

import org.junit.Test;

public class BuddylistTest {

    @Test
    public void addReplacesByAddressAndKeepsTheListSortedByName() {
        Buddylist list = new Buddylist();
        assertEquals("", list.addBuddy(new Buddy("mia", "0b1000000001")));
        assertEquals("", list.addBuddy(new Buddy("anna", "0b1000000002")));
        // Same address as "mia", so "mia" is replaced rather than added. The list keeps two
        // entries, and "mia" is no longer a duplicate name.
        assertEquals("mia", list.addBuddy(new Buddy("zoe", "0b1000000001")));
        Buddy[] buddys = list.getBuddys();
        assertEquals(2, buddys.length);
        assertEquals("anna", buddys[0].getName());
        assertEquals("zoe", buddys[1].getName());
        assertEquals("0b1000000001", list.resolveName("zoe"));
        assertEquals("anna", list.resolveAddress("0b1000000002"));
        assertTrue(list.checkForNameDuplicates("zoe"));
        assertFalse(list.checkForNameDuplicates("mia"));
    }

    @Test
    public void removeGivesTheNameOrNothingForAnUnknownAddress() {
        Buddylist list = new Buddylist();
        list.addBuddy(new Buddy("anna", "0b1000000002"));
        // An unknown address gives "", not null.
        assertEquals("", list.removeBuddy("0b1000000009"));
        assertEquals("anna", list.removeBuddy("0b1000000002"));
        assertEquals(0, list.getBuddys().length);
        assertNull(list.resolveAddress("0b1000000002"));
    }
}
