/*
 * Tests the item screen under Robolectric by reaching it as a user does. Each test starts from a
 * MainScreen holding one list, "Beach", with the items Towel and Hat. It taps that list's row and
 * builds AddNewListActivity from the intent the main screen started. The tests check row order and
 * check marks against the item table. They also check that the bought and total counts the item
 * screen writes appear on the main screen once it is resumed.
 */
package com.zalrera.travelpacking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddNewListActivityTest {
    private MainScreen screen;
    private long listId;

    @Before
    public void openListFromMainScreen() throws InterruptedException {
        screen = new MainScreen();
        listId = screen.addList("Beach", "01/01/2026", "Towel", "Hat");
        // addList writes straight to the database, so the screen is paused and resumed to reload,
        // and Beach then shows as row 0.
        screen.returnToScreen();
    }

    /** Taps the first row of the main screen and starts the item screen it asks for. */
    private ListView tapFirstRow() {
        shadowOf(screen.listView).performItemClick(0);
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        // The extra must carry the id of the list added in setup; -1 would mean the extra is
        // absent.
        assertEquals(listId, intent.getLongExtra("msg_id", -1));
        // setup() runs create, start and resume, so onCreate's loadItems has already filled the
        // adapter and set the check marks.
        AddNewListActivity items = Robolectric.buildActivity(AddNewListActivity.class, intent)
                .setup().get();
        assertEquals("Beach", items.getTitle().toString());
        return items.findViewById(R.id.item_list);
    }

    private CheckedTextView item(ListView itemList, int position) {
        // Rows are laid out again before each lookup, because every tap reloads the cursor and
        // getChildAt reads laid-out views only.
        shadowOf(itemList).populateItems();
        return (CheckedTextView) itemList.getChildAt(position);
    }

    @Test
    public void tapOnRowShowsItsItemsInPositionOrder() {
        // Towel's position 0 becomes 2 - 0 = 2 while Hat keeps 1, so ascending order puts Hat
        // first; Towel is also stored as checked.
        screen.db.execSQL("UPDATE item SET position = 2 - position, checked_state = 1"
                + " WHERE name = ?", new Object[] {"Towel"});
        ListView itemList = tapFirstRow();

        assertEquals(2, itemList.getCount());
        assertEquals("Hat", item(itemList, 0).getText().toString());
        assertFalse(item(itemList, 0).isChecked());
        assertEquals("Towel", item(itemList, 1).getText().toString());
        assertTrue(item(itemList, 1).isChecked());
    }

    @Test
    public void addingAndCheckingItemsShowsCountsOnReturn() throws InterruptedException {
        // Beach is the only list, so clearing the table leaves only the items added through the
        // screen below.
        screen.db.delete("item", null, null);
        ListView itemList = tapFirstRow();
        EditText name = itemList.getRootView().findViewById(R.id.new_item_name);
        // The empty name is ignored; Towel gets position 0 (adapter count 0) and Hat position 1
        // (count 1), giving two rows.
        for (String item : new String[] {"", "Towel", "Hat"}) {
            name.setText(item);
            itemList.getRootView().findViewById(R.id.add_item).performClick();
        }
        assertEquals(2, itemList.getCount());
        assertEquals(1, screen.count("item", "name = ? AND position = 1", "Hat"));

        // Towel is checked and unchecked, Hat is checked.
        for (int position : new int[] {0, 0, 1}) {
            // Each click first toggles the row in multiple choice mode, then the listener stores
            // that state and loadItems rewrites bought and total, ending at 1 and 2.
            shadowOf(itemList).performItemClick(position);
        }
        assertFalse(item(itemList, 0).isChecked());
        assertTrue(item(itemList, 1).isChecked());
        assertEquals(1, screen.count("item", "name = ? AND checked_state = 1", "Hat"));
        assertEquals(1, screen.count("item", "name = ? AND checked_state = 0", "Towel"));

        screen.returnToScreen();
        // The resumed main screen reloads and shows Beach's stored counts as bought/total.
        assertEquals("1/2", screen.rowText(0, R.id.bought_total_items));
    }
}
