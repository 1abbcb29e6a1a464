/*
 * Opens one book's pages in a swipeable pager, starting at a page chosen by the launching intent.
 * onCreate reads BookID, Subject and either LocalCatID (Subject 1) or Page, and makes sure the
 * bundled database is in place. It then loads the book's distinct page numbers into arrayPage in
 * numeric order. The index of the start page in that list sets the first item, and the adapter
 * maps pager positions to list indexes in reverse.
 */
package ir.lormevel.payamequran;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BookContents extends AppCompatActivity {
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private boolean doubleBackToExitPressedOnce = false;
    SQLiteDatabase sql;
    Cursor cursor;
    DBHandler db = new DBHandler();
    int BookID = 0, pageCount = 0, currentPage = 0,LocalCatID = 0, realPage = 0, Subject = 0, Page = 0;
    String Title = "";
    /**
     * Page numbers of the book in ascending order; pager position p shows arrayPage index
     * pageCount - p - 1.
     */
    ArrayList<Integer> arrayPage = new ArrayList<>();
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_contents);

        BookID = getIntent().getIntExtra("BookID", 0);
        Subject = getIntent().getIntExtra("Subject", 0);
        if( Subject == 1)
            LocalCatID = getIntent().getIntExtra("LocalCatID", 0);
        else
            Page = getIntent().getIntExtra("Page", 0);
        Title = getIntent().getStringExtra("Title");
        try {
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            db.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        sql = db.getReadableDatabase();
        cursor = sql.rawQuery("SELECT PageID from content where BookID = "+BookID+ " group by PageID order by cast(PageID as Integer) asc",null);
        pageCount = cursor.getCount();
        // Each PageID is read as text and parsed, so a non-numeric value throws
        // NumberFormatException.
        while (cursor.moveToNext())
            arrayPage.add(Integer.parseInt(cursor.getString(0)));
        cursor.close();
        if( Subject == 1) {
            // Uses the category's lowest page number as the starting page.
            cursor = sql.rawQuery("SELECT PageID FROM content where BookID = " + BookID + " and LocalCatID = " + LocalCatID + " order by cast(PageID as Integer) limit 1", null);
            // The category must have at least one page row, or getString fails on the empty
            // cursor.
            cursor.moveToFirst();
            realPage = Integer.parseInt(cursor.getString(0));
            cursor.close();
        }else
            realPage = Page;
        // indexOf gives -1 when the start page is not among the book's pages.
        currentPage = arrayPage.indexOf(realPage);
        mPager = findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setPageTransformer(true, new BookContentsAnim());
        // Reversed index: with pages [3,4,7,8,9] and start page 7, index 2 becomes item 5 - 2 - 1
        // = 2, while start page 3 (index 0) becomes item 4, the last one.
        mPager.setCurrentItem(pageCount - currentPage - 1);
    }


    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return BookContentsFragment.newInstance(pageCount - position - 1,BookID,arrayPage,Subject,LocalCatID);
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
