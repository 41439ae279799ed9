/*
 * Binds each row of a cursor over the list table to the custom_list layout, showing the list name
 * in the user's chosen size and colour, its date and a bought/total count. Each row's delete
 * button opens a confirmation dialog. On Ok it removes the list row and every item row with that
 * list_id, then calls back into the hosting activity so it can reload the cursor. The cursor must
 * supply columns named _id, name, time_stamp, bought and total.
 */
package com.zalrera.travelpacking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class CustomCursorAdapter extends CursorAdapter {
    /**
     * Notified after a confirmed delete so the host can requery, because the adapter never
     * refreshes its own cursor.
     */
    private CustomAdapterListener listener;

    interface CustomAdapterListener {
        void onItemDeleted();
    }

    CustomCursorAdapter(Context context, Cursor c) {
        super(context, c, 0);
        // The context must implement CustomAdapterListener or this cast throws ClassCastException;
        // MainActivity passes itself.
        listener = (CustomAdapterListener) context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.custom_list, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Stored as a string preference and parsed with Integer.parseInt below, so it must hold
        // digits only; the default gives a 30sp title.
        String textSize = prefs.getString("text_size_list", "30");
        int textColor = prefs.getInt("pref_text_color", Color.BLACK);

        final TextView txTitle = view.findViewById(R.id.list_title);
        String name = cursor.getString(cursor.getColumnIndex("name"));
        txTitle.setText(name);
        txTitle.setTextColor(textColor);
        txTitle.setTextSize(Integer.parseInt(textSize));

        TextView txTime = view.findViewById(R.id.list_detail);
        String time = cursor.getString(cursor.getColumnIndex("time_stamp"));
        txTime.setText(time);
        txTime.setTextColor(Color.BLACK);

        TextView txBoughtTotalItems = view.findViewById(R.id.bought_total_items);
        String bought = cursor.getString(cursor.getColumnIndex("bought"));
        String total = cursor.getString(cursor.getColumnIndex("total"));
        // Shows the two counters as, for example, "3/7" when bought is 3 and total is 7; both are
        // read as strings, so no number formatting applies.
        txBoughtTotalItems.setText(String.format("%s/%s", bought, total));

        // Kept as a final local so the listener can use it. Each bind installs a new listener, so
        // a recycled view always deletes the list it currently shows.
        final String listId = cursor.getString(cursor.getColumnIndex("_id"));

        view.findViewById(R.id.list_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Create alert dialog

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Uses the title already on screen instead of the cursor, which has moved on to
                // other rows by the time the button is clicked.
                String alertMsg = "Delete " + txTitle.getText().toString() + " and all the items in it ?";
                builder.setMessage(alertMsg);
                builder.setTitle("Delete list");

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ShoppingListDBHelper helper = new ShoppingListDBHelper(context);
                        SQLiteDatabase db = helper.getWritableDatabase();
                        // Deletes the list row and then every item whose list_id matches it, so no
                        // items stay attached to a missing list.
                        db.delete("list", "_id=?", new String[] {listId});
                        db.delete("item", "list_id=?", new String[] {listId});
                        helper.close();
                        // The host is told after both deletes, since the cursor on screen still
                        // contains the deleted row until the loader runs again.
                        if (listener != null) {
                            listener.onItemDeleted();
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    //Do nothing
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
