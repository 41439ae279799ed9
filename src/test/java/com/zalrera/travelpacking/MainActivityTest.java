/*
 * Drives MainActivity under Robolectric through a fresh MainScreen per test, checking the list of
 * lists, its dialogs and the screens it starts. Data is written straight to the database through
 * MainScreen. The screen is then resumed, or awaitLoad is called, so the loader hands the adapter
 * a new cursor before any row is read. Dialogs are answered through answer, which types into the
 * dialog's view and idles the main looper so the click's work has run before assertions.
 */
package com.zalrera.travelpacking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainScreen screen;

    @Before
    public void startMainScreen() throws InterruptedException {
        screen = new MainScreen();
    }

    /** Clicks a button of the dialog on screen, after typing text into its field unless null. */
    private void answer(String text, int button) {
        // Only the dialog shown last is answered, so each step must open its dialog just before
        // calling this.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null is passed for confirm dialogs, whose view is not an EditText.
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted to the main thread before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the first row and returns its context menu. */
    private AlertDialog longPressFirstRow() {
        // Row 0 exists only because awaitLoad laid out the rows.
        screen.listView.getChildAt(0).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startListsEveryListByTimeStamp() throws InterruptedException {
        // commit writes the size and color at once, so the reload below binds rows with them.
        PreferenceManager.getDefaultSharedPreferences(screen.activity).edit()
                .putString("text_size_list", "20").putInt("pref_text_color", Color.RED).commit();
        // Alps is inserted after Beach yet is expected in row 0, with Beach in row 1.
        long beach = screen.addList("Beach", "02/01/2026", "Towel", "Hat", "Sunscreen");
        screen.addList("Alps", "31/12/2025");
        // These are the counts the item screen normally writes; the row shows them as "1/3".
        screen.db.execSQL("UPDATE list SET bought = 1, total = 3 WHERE _id = ?", new Object[] {beach});
        screen.returnToScreen();

        assertEquals(2, screen.listView.getCount());
        assertEquals("Alps", screen.rowText(0, R.id.list_title));
        assertEquals("Beach", screen.rowText(1, R.id.list_title));
        assertEquals("02/01/2026", screen.rowText(1, R.id.list_detail));
        assertEquals("1/3", screen.rowText(1, R.id.bought_total_items));
        TextView title = screen.listView.getChildAt(1).findViewById(R.id.list_title);
        // The stored size and color must reach the title view of Beach's row.
        assertEquals(20f, title.getTextSize(), 0.01f);
        assertEquals(Color.RED, title.getCurrentTextColor());
    }

    @Test
    public void addListStoresTodayAndOpensItsItems() {
        shadowOf(screen.activity).clickMenuItem(R.id.add_shopping_list);
        answer("Beach", DialogInterface.BUTTON_POSITIVE);

        // The new list is expected to be stamped with today's date in dd/MM/yyyy form.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(1, screen.count("list", "name = ? AND time_stamp = ?", "Beach", today));
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(AddNewListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Beach", intent.getStringExtra("msg_name"));
        long id = intent.getLongExtra("msg_id", -1);
        // The started intent's msg_id must be the id of the row just stored.
        assertEquals(1, screen.count("list", "_id = ? AND name = ?", Long.toString(id), "Beach"));

        shadowOf(screen.activity).clickMenuItem(R.id.add_shopping_list);
        // An empty name stores no list and starts no screen, so the count stays 1.
        answer("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, screen.count("list", null));
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }

    @Test
    public void deleteControlAsksThenRemovesListAndItems() throws InterruptedException {
        long id = screen.addList("Beach", "01/01/2026", "Towel");
        screen.returnToScreen();

        screen.listView.getChildAt(0).findViewById(R.id.list_delete).performClick();
        assertEquals("Delete Beach and all the items in it ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative button keeps the list.
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, screen.count("list", null));

        screen.listView.getChildAt(0).findViewById(R.id.list_delete).performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        // Passing the current cursor makes awaitLoad wait for the reload that follows the delete.
        screen.awaitLoad(screen.adapter.getCursor());
        assertEquals(0, screen.listView.getCount());
        assertEquals(0, screen.count("list", null));
        // The list's items are removed along with it.
        assertEquals(0, screen.count("item", "list_id = ?", Long.toString(id)));
    }

    @Test
    public void longPressMenuSharesRenamesAndDeletes() throws InterruptedException {
        long id = screen.addList("Beach", "01/01/2026", "Towel", "Hat");
        screen.returnToScreen();

        AlertDialog menu = longPressFirstRow();
        assertEquals("Beach", shadowOf(menu).getTitle().toString());
        // Menu indexes 0, 1 and 2 used below map to Delete, Edit and Share.
        String[] entries = {"Delete", "Edit", "Share"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i],
                    ((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString());
        }

        shadowOf(menu).clickOnItem(2);
        Intent share = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Each item is prefixed with "---" and ended with a newline, in position order: Towel (0),
        // then Hat (1).
        assertEquals("---Towel\n---Hat\n", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Checklist --- Beach", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // An empty or unchanged name stores nothing, so the loader is not restarted.
        for (String name : new String[] {"", "Beach"}) {
            // The loader with id 1 is kept, so that the same instance afterwards proves no reload
            // started.
            Object loader = screen.activity.getLoaderManager().getLoader(1);
            shadowOf(longPressFirstRow()).clickOnItem(1);
            answer(name, DialogInterface.BUTTON_POSITIVE);
            assertSame(loader, screen.activity.getLoaderManager().getLoader(1));
        }
        assertEquals(1, screen.count("list", "name = ?", "Beach"));

        shadowOf(longPressFirstRow()).clickOnItem(1);
        answer("Sea", DialogInterface.BUTTON_POSITIVE);
        // Here the name changes, so the loader reloads and the row shows Sea.
        screen.awaitLoad(screen.adapter.getCursor());
        assertEquals("Sea", screen.rowText(0, R.id.list_title));

        // Delete from the menu removes the list without a confirm dialog, as no answer is given
        // before the reload.
        shadowOf(longPressFirstRow()).clickOnItem(0);
        screen.awaitLoad(screen.adapter.getCursor());
        assertEquals(0, screen.listView.getCount());
        assertEquals(0, screen.count("item", "list_id = ?", Long.toString(id)));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        shadowOf(screen.activity).clickMenuItem(R.id.about);
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        // About is built from the intent the menu item started.
        About about = Robolectric.buildActivity(About.class, intent).setup().get();

        TextView version = about.findViewById(R.id.about_version);
        assertTrue(version.getText().toString().contains(BuildConfig.VERSION_NAME));
        // The app name is expected in the first child of the version view's parent.
        TextView name = (TextView) ((ViewGroup) version.getParent()).getChildAt(0);
        assertEquals("Travel Packing", name.getText().toString());
    }

    @Test
    public void bannerSitsInItsContainer() {
        FrameLayout container = screen.activity.findViewById(R.id.ad_view_container);
        // The container must hold exactly one child, the activity's own adView.
        assertEquals(1, container.getChildCount());
        assertSame(screen.activity.adView, container.getChildAt(0));
        assertTrue(container.getChildAt(0) instanceof AdView);
    }
}
