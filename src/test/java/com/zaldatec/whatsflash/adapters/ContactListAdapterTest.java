package com.zaldatec.whatsflash.adapters;

import com.zaldatec.whatsflash.model.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactListAdapterTest {

    /** Filter by name ignoring case; sections give the first row of a letter (or of an earlier one), section 0 ("#") of a digit. */
    @Test
    public void filterAndSectionPositions() {
        ArrayList<Contact> items = new ArrayList<>();
        for (String name : new String[]{"AFK", "BRB", "2MORO", "BTW", "DM", "ROFL"}) {
            items.add(new Contact(name));
        }
        ContactListAdapter adapter = new ContactListAdapter(null, 0, items);
        assertEquals(1, adapter.getPositionForSection(2));   // B
        assertEquals(4, adapter.getPositionForSection(5));   // E: back to D
        assertEquals(2, adapter.getPositionForSection(0));   // #

        adapter.filter("r");
        assertEquals(3, adapter.getCount());
        assertEquals("ROFL", adapter.getItemAt(2).getName());
        assertEquals(2, adapter.getPositionForSection(18));  // R
        assertEquals(1, adapter.getPositionForSection(0));
        adapter.filter("");
        assertEquals(6, items.size());
    }
}
