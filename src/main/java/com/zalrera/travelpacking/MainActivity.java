/*
 * Shows every packing list in a ListView fed by a loader that queries the list table in the
 * background, sorted by date. Tapping a row, or creating a list from the action bar dialog, opens
 * AddNewListActivity with the list's id and name in the msg_id and msg_name extras. A long press
 * offers delete, rename and share. Delete and rename write through a new ShoppingListDBHelper and
 * then restart the loader, the same reload that onResume and the adapter's delete callback
 * trigger. A banner ad is sized to the screen width and follows the activity's pause, resume and
 * destroy calls.
 */
package com.zalrera.travelpacking;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, CustomCursorAdapter.CustomAdapterListener {
    /**
     * Created in onCreate with no cursor. It receives each loaded cursor in onLoadFinished and
     * lets go of it in onLoaderReset.
     */
    private CursorAdapter mAdapter;
    /**
     * The only loader this activity runs; onLoadFinished ignores results carrying any other id.
     */
    private static final int LOADER_ID = 1;
    AdView adView;
    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        //Banner ads
        adContainerView = findViewById(R.id.ad_view_container);
        // Built in code rather than in the layout, so loadBanner can give it a size based on the
        // measured screen width before the first ad loads.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ads));
        adContainerView.addView(adView);
        // Must follow the creation of adView, because loadBanner sets the size and the request on
        // that field.
        loadBanner();

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setLogo(R.drawable.ic_launcher);
            bar.setDisplayUseLogoEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }

        // Starts empty until the loader delivers a cursor; passing this also makes the activity
        // the adapter's delete listener.
        mAdapter = new CustomCursorAdapter(this, null);
        ListView listView = findViewById(R.id.shopping_list_list);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {

                //Let it be easier for getting current list name
                String listName = ((TextView)itemView.findViewById(R.id.list_title))
                        .getText().toString();

                Log.d("MainActivity", "You clicked list id " + Long.toString(id)
                        + "List name" + listName);
                // The id argument is the row's _id, because CursorAdapter reports the cursor's _id
                // column as the item id; it is passed on as a long.
                Intent intent = new Intent(MainActivity.this, AddNewListActivity.class);
                intent.putExtra("msg_id", id);
                intent.putExtra("msg_name", listName);
                startActivity(intent);
            }
        });

        //Long press menu
        registerForContextMenu(listView);

        // The loader starts in onResume, which restarts it on every return, so counts changed in
        // AddNewListActivity show up. A second start here would race it to create the tables.
    }

    private void loadBanner() {
        // Builds a request registered for one test device, then loads it at the adaptive size from
        // getAdSize.
        AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, which the adaptive banner call expects: a
        // 1080-pixel-wide screen at density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);

        // Return the optimal size depends on the orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // restartLoader, unlike initLoader, runs a new query even when a loader with this id
        // already exists.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == R.id.add_shopping_list ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

            builder.setMessage(getResources().getString(R.string.input_new_list))
            .setTitle(getResources().getString(R.string.add_list));

            final EditText inputField = new EditText(MainActivity.this);
            inputField.setSingleLine(true);
            builder.setView(inputField);

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String name = inputField.getText().toString();

                    // matches("") is true only for an empty field, so Ok with no text closes the
                    // dialog without creating a list.
                    if (!name.matches("")) {
                        //Insert a new list to database
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        // Uses the same dd/MM/yyyy text that the loader's sort expression slices
                        // by character position, so changing this format would break the ordering.
                        String timeStamp = sdf.format(Calendar.getInstance().getTime());

                        ContentValues insertValues = new ContentValues();
                        insertValues.put("name", name);
                        insertValues.put("time_stamp", timeStamp);

                        try {
                            ShoppingListDBHelper helper = new ShoppingListDBHelper(MainActivity.this);
                            SQLiteDatabase db = helper.getWritableDatabase();
                            // insert returns -1 instead of throwing when it fails, hence the check
                            // below. bought and total start at their column default of 0.
                            long newId = db.insert("list", null, insertValues);
                            helper.close();
                            Intent intent = new Intent(MainActivity.this, AddNewListActivity.class);

                            // Only a real row id opens the editor. The new list appears in the
                            // main list on return, because onResume restarts the loader.
                            if (newId != -1) {
                                intent.putExtra("msg_id", newId);
                                intent.putExtra("msg_name", name);
                                startActivity(intent);
                            } else {
                                Log.d("MainActivity", "Insert list to database error");
                            }

                        } catch (SQLiteException e) {
                            Log.d("MainActivity", "Insert to list error " + e.getMessage());
                        } catch (Exception e) {
                            Log.d("MainActivity",  e.getMessage());
                        }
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

        } else if (itemId == R.id.about) {
            startActivity(new Intent(MainActivity.this, About.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Subclasses CursorLoader and overrides loadInBackground to query the database directly
        // instead of a content URI. The loader then hands the cursor to onLoadFinished on the main
        // thread.
        return new CursorLoader(this) {
            @Override
            public Cursor loadInBackground() {

                /*
                 Query the list table in background, the items are not queried here
                 */
                ShoppingListDBHelper helper = new ShoppingListDBHelper(MainActivity.this);
                // The sort key joins characters 7-10, 4-5 and 1-2 into a yyyyMMdd string. Lists
                // sharing a date come back in no defined order.
                SQLiteDatabase db = helper.getReadableDatabase();
                // time_stamp is dd/MM/yyyy text, so it is ordered by year, month, then day.
                return db.query("list", new String[] {"_id", "name", "time_stamp",
                                "bought", "total"}, null, null, null, null,
                        "substr(time_stamp, 7, 4) || substr(time_stamp, 4, 2)"
                                + " || substr(time_stamp, 1, 2) ASC");
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_ID) {
            // Hands the new cursor to the adapter, which redraws every row with current names and
            // bought/total counts.
            mAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is releasing.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onItemDeleted() {
        // Called by CustomCursorAdapter after its dialog deletes a list, so the cursor on screen
        // is replaced by one without that row.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    ////////////Long press menu////////////////////
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only the list view is registered for a context menu, so other views get no entries here.
        if (v.getId() == R.id.shopping_list_list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            TextView txTitle = info.targetView.findViewById(R.id.list_title);
            menu.setHeaderTitle(txTitle.getText().toString());
            String[] menuItems = getResources().getStringArray(R.array.context_menu);
            // Each entry's id and order equal its index in R.array.context_menu.
            // onContextItemSelected maps 0 to delete, 1 to edit and 2 to share, so reordering the
            // array changes which action runs.
            for (int i=0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info identifies the long-pressed row: its view supplies the title and its id is
        // the list's _id used for database work.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final TextView txTitle = info.targetView.findViewById(R.id.list_title);
        int menuItemIndex = item.getItemId();

        switch (menuItemIndex) {
            case 0: { //delete
                Log.d("MainActivity", "Delete "+ Long.toString(info.id));
                deleteListItem(info.id);
                break;
            }
            case 1: { //edit
                Log.d("MainActivity", "Edit " + txTitle.getText().toString());

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                builder.setMessage("Input a new name for " + txTitle.getText().toString())
                        .setTitle("Edit List");

                final EditText inputField = new EditText(MainActivity.this);
                // Copied into a final local because the dialog callback runs later and needs the
                // id.
                final long id = info.id;
                inputField.setSingleLine(true);
                builder.setView(inputField);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = inputField.getText().toString();
                        // Skips an empty name and one equal to the current title, so Ok without a
                        // change writes nothing.
                        if (!newName.matches("") && !newName.equals(txTitle.getText().toString())) {
                            ContentValues values = new ContentValues();
                            values.put("name", newName);

                            try {
                                ShoppingListDBHelper helper = new ShoppingListDBHelper(MainActivity.this);
                                SQLiteDatabase db = helper.getWritableDatabase();
                                String[] listIdQueryCondition = {Long.toString(id)};
                                db.update("list", values, "_id=?", listIdQueryCondition);
                                helper.close();
                                // Reloads so the renamed title shows; this runs only after the
                                // update completes.
                                getLoaderManager().restartLoader(LOADER_ID, null,
                                        MainActivity.this);
                            } catch (SQLiteException e) {
                                Log.d("MainActivity", "Update list name error " + e.getMessage());
                            } catch (Exception e) {
                                Log.d("MainActivity",  e.getMessage());
                            }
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
                break;
            }
            case 2: { //share
                // The last case, so it needs no break.
                sendCurrentList(info.id, txTitle.getText().toString());
            }
        }
        return true;
    }

    /**
     * Performs the same two-table delete as the adapter's dialog but without asking first.
     * Removing the items too leaves none pointing at the deleted list.
     */
    private void deleteListItem(long id) {
        ShoppingListDBHelper helper = new ShoppingListDBHelper(MainActivity.this);
        SQLiteDatabase db = helper.getWritableDatabase();
        String idString = Long.toString(id);

        db.delete("list", "_id=?", new String[] {idString});
        db.delete("item", "list_id=?", new String[] {idString});
        helper.close();
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    private void sendCurrentList(long id, String listTitle) {
        //Share the current list
        String[] columns = {"_id", "name"};
        //columns for the receiving Cursor

        String[] selectionArgs = {Long.toString(id)};
        ShoppingListDBHelper helper = new ShoppingListDBHelper(MainActivity.this);
        // Selects only the item names of this list, in whatever order SQLite returns them; the
        // position column is not used.
        Cursor itemCursor = helper.getReadableDatabase().query("item", columns, "list_id = ?",
                        selectionArgs, null, null, null);

        //Store the data

        StringBuilder listItemsString = new StringBuilder("");

        // moveToFirst is false for a list with no items. The text then stays empty, but the share
        // still goes out.
        if (itemCursor.moveToFirst()) {
            do {
                // Each item becomes one line prefixed with three dashes, so two items give
                // "---Socks\n---Hat\n".
                listItemsString.append("---");
                listItemsString.append(itemCursor.getString(itemCursor.getColumnIndex("name")));
                listItemsString.append("\n");
            } while(itemCursor.moveToNext());
        }
        itemCursor.close();
        helper.close();

        //send intent
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, listItemsString.toString());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Checklist --- " + listTitle);
        sendIntent.setType("text/plain");
        // Sends the text as plain text with the list title in the subject, to whichever app
        // handles ACTION_SEND.
        startActivity(sendIntent);
    }

    @Override
    public void onPause() {
        // Pauses the ad before super, mirroring onResume, where it resumes after super.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back behaviour.
        super.onBackPressed();
    }
}
