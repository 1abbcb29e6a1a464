/*
 * Reads every row of the books table once in onCreate into three parallel lists indexed by list
 * position, after making sure the database file exists. The adapter shows titles and volumes. The
 * tap and long-press handlers read the book id and title at the same position to build the next
 * screen's intent. The long press also asks the content table for the book's lowest page number.
 */
package ir.lormevel.payamequran;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The list of books. A tap opens the book's subject tree, a long press opens the book at its
 * first page.
 */
public class Main extends ListActivity {
    DBHandler db = new DBHandler();
    SQLiteDatabase sql;
    /**
     * arrayID, arrayTitle and arrayJeld are filled together, one entry per row, so index i in each
     * refers to the same book and to list position i.
     */
    ArrayList<String> arrayID = new ArrayList<>();
    ArrayList<String> arrayTitle = new ArrayList<>();
    ArrayList<String> arrayJeld = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs before the database is opened so the file exists on first use; an IOException
            // is only printed, and opening goes ahead.
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = db.getReadableDatabase();
        Cursor cursor = sql.rawQuery("SELECT BookID, Title, Jeld FROM books", null);
        while (cursor.moveToNext()) {
            arrayID.add(cursor.getString(0));
            arrayTitle.add(cursor.getString(1));
            arrayJeld.add(cursor.getString(2));
        }
        cursor.close();
        setListAdapter(new InfoAdapter(this, arrayTitle, arrayJeld));
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // PageID is cast to integer so the minimum is numeric; compared as text, '10'
                // would sort before '2'.
                Cursor first = sql.rawQuery("SELECT min(cast(PageID as integer)) FROM content where BookID = ?",
                        new String[]{arrayID.get(position)});
                first.moveToFirst();
                Intent intent = new Intent(Main.this, BookContent.class);
                // BookContent gets BookID as an int, while BookSubjects gets id as the string.
                // Subject 0 pairs with a Page extra, where the category screen passes Subject 1
                // with a LocalCatID.
                intent.putExtra("BookID", Integer.parseInt(arrayID.get(position)));
                intent.putExtra("Subject", 0);
                intent.putExtra("Page", first.getInt(0));
                intent.putExtra("Title", arrayTitle.get(position));
                first.close();
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, BookSubjects.class);
        intent.putExtra("id", arrayID.get(position));
        intent.putExtra("title", arrayTitle.get(position));
        startActivity(intent);
    }
}
