package com.zalrera.travelpacking;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen, started as Android starts it, with its loader's first load done. */
class MainScreen {
    final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    final ListView listView = activity.findViewById(R.id.shopping_list_list);
    final CursorAdapter adapter = (CursorAdapter) listView.getAdapter();
    final SQLiteDatabase db;

    /** Opens the database only after the first load has created it. */
    MainScreen() throws InterruptedException {
        awaitLoad(null);
        db = new ShoppingListDBHelper(activity).getWritableDatabase();
    }

    /** Idles the main looper until the loader hands the adapter a cursor other than old. */
    void awaitLoad(Cursor old) throws InterruptedException {
        for (int i = 0; i < 500 && (adapter.getCursor() == null || adapter.getCursor() == old); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(listView).populateItems();
    }

    /** Leaves the screen and returns to it, which reloads the lists. */
    void returnToScreen() throws InterruptedException {
        Cursor old = adapter.getCursor();
        controller.pause().resume();
        awaitLoad(old);
    }

    long addList(String name, String timeStamp, String... items) {
        ContentValues list = new ContentValues();
        list.put("name", name);
        list.put("time_stamp", timeStamp);
        long id = db.insert("list", null, list);
        for (int i = 0; i < items.length; i++) {
            ContentValues item = new ContentValues();
            item.put("name", items[i]);
            item.put("list_id", id);
            item.put("position", i);
            db.insert("item", null, item);
        }
        return id;
    }

    int count(String table, String where, String... args) {
        return (int) DatabaseUtils.queryNumEntries(db, table, where, args);
    }

    String rowText(int position, int viewId) {
        return ((TextView) listView.getChildAt(position).findViewById(viewId)).getText().toString();
    }
}
