package com.zalrera.travelpacking;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Item screen. It shows the items of the list named by the extras "msg_id" and "msg_name", adds
 * items and checks or unchecks them on tap. After each change it stores the list's bought and
 * total, which the main screen shows on return.
 */
public class AddNewListActivity extends AppCompatActivity {
    private SimpleCursorAdapter mAdapter;
    private ListView itemList;
    private String listId;
    private ShoppingListDBHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_list);
        helper = new ShoppingListDBHelper(this);

        listId = Long.toString(getIntent().getLongExtra("msg_id", -1));
        setTitle(getIntent().getStringExtra("msg_name"));

        // In multiple choice mode the ListView checks or unchecks a row itself on tap.
        itemList = findViewById(R.id.item_list);
        itemList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice,
                null, new String[] {"name"}, new int[] {android.R.id.text1}, 0);
        itemList.setAdapter(mAdapter);

        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
                ContentValues values = new ContentValues();
                values.put("checked_state", itemList.isItemChecked(position) ? 1 : 0);
                helper.getWritableDatabase().update("item", values, "_id=?",
                        new String[] {Long.toString(id)});
                loadItems();
            }
        });

        final EditText inputField = findViewById(R.id.new_item_name);
        findViewById(R.id.add_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = inputField.getText().toString();
                if (!name.matches("")) {
                    // The new item goes to the next position, after every item already shown.
                    ContentValues insertValues = new ContentValues();
                    insertValues.put("name", name);
                    insertValues.put("list_id", listId);
                    insertValues.put("position", mAdapter.getCount());
                    // insert returns -1 on failure.
                    if (helper.getWritableDatabase().insert("item", null, insertValues) == -1) {
                        Log.d("AddNewListActivity", "Insert item to database error");
                    }
                    inputField.setText("");
                    loadItems();
                }
            }
        });

        loadItems();
    }

    /**
     * Queries the items in position order, shows which are checked, and stores the list's bought
     * and total counts.
     */
    private void loadItems() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("item", new String[] {"_id", "name", "checked_state"},
                "list_id=?", new String[] {listId}, null, null, "position ASC");
        mAdapter.changeCursor(cursor);

        int bought = 0;
        while (cursor.moveToNext()) {
            boolean checked = cursor.getInt(cursor.getColumnIndex("checked_state")) == 1;
            itemList.setItemChecked(cursor.getPosition(), checked);
            if (checked) {
                bought++;
            }
        }

        ContentValues values = new ContentValues();
        values.put("bought", bought);
        values.put("total", cursor.getCount());
        db.update("list", values, "_id=?", new String[] {listId});
    }

    @Override
    protected void onDestroy() {
        // Closes the last item cursor, then the screen's database.
        mAdapter.changeCursor(null);
        helper.close();
        super.onDestroy();
    }
}
