/*
 * Shows a book's table of contents as an expandable tree and opens the chosen section in
 * BookContents. onCreate forces a left-to-right layout, sets the header and prepares the database.
 * It then starts AsyncLoadTree, which fills the shared root node with the top-level categories in
 * the background and then hands root to createTree on the UI thread. Deeper levels load lazily:
 * clicking a category with children adds them under it once, and clicking one without children
 * opens the page viewer. Each node's folder or file icon comes from checkChild, which runs one
 * query per node.
 */
package ir.lormevel.payamequran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import ir.lormevel.holder.IconTreeItemHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BookSubjects extends Activity {
    DBHandler db = new DBHandler();
    SQLiteDatabase sql;
    Cursor cursor;
    TreeNode root;
    private AndroidTreeView tView;
    ArrayList<Integer> arrayIDcache = new ArrayList<>();
    SharedPreferences shp;
    Bundle savState;
    ViewGroup containerView;
    AutofitTextView txtHeader;
    String BookID = "";
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout direction from an English locale makes the layout left-to-right
        // whatever the device language is.
        Configuration config = getResources().getConfiguration();
        Locale locale = new Locale("en");
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setContentView(R.layout.book_subjects);
        // Kept for createTree, which runs only after the background load finishes and needs the
        // saved tree state then.
        savState = savedInstanceState;
        containerView = findViewById(R.id.container);
        // BookID stays a string: it is spliced into SQL and later parsed with Integer.parseInt
        // when a section opens.
        BookID = getIntent().getStringExtra("id");
        txtHeader = findViewById(R.id.txtTitle);
        txtHeader.setText(getIntent().getStringExtra("title"));
        Typeface font = Typeface.createFromAsset(App.getContext().getAssets(), "Samim.ttf");
        txtHeader.setTypeface(font);

        shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        root = TreeNode.root();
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
        // The tree view is built only after loading, so tView stays null until onPostExecute runs.
        new AsyncLoadTree().execute();
    }
    private class AsyncLoadTree extends AsyncTask<Void,Void,Void>  {
        ProgressDialog pd;
        public AsyncLoadTree()  {
            pd = new ProgressDialog(BookSubjects.this);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setTitle("در حال ایجاد درختواره...");
            pd.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Top-level categories have ParentID '0'; OrderView is cast to integer so that, for
            // example, 10 sorts after 9 rather than after 1.
            cursor = sql.rawQuery("SELECT LocalCatID,Title,ParentID,CountChild FROM indexes WHERE ParentID = '0' and BookID = '" + BookID + "'" + " order by cast(OrderView as integer)",null);
            TreeNode mNode;
            // Any exception in the loop is swallowed, so root keeps whatever nodes were added
            // before it; the cursor is closed either way.
            try {
                // A row becomes a folder node when it has child rows in this book, else a file
                // node; titles get Persian digits.
                if( cursor != null && cursor.moveToFirst()) {
                    do {
                        if (checkChild(cursor.getString(0))) {
                            mNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, GetFarsiNumber(cursor.getString(1)),cursor.getString(0),true,0));
                            root.addChildren(mNode);
                        }else{
                            mNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_drive_file, GetFarsiNumber(cursor.getString(1)),cursor.getString(0),false,0));
                            root.addChildren(mNode);
                        }
                    }while (cursor.moveToNext());
                }
            }
            catch (Exception e) { }
            finally {
                cursor.close();
            }
            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Runs on the UI thread after doInBackground has filled root, so the tree view sees
            // every top-level node added.
            createTree(savState);
        }
    }
    /**
     * Builds the tree view over root and attaches it to the container. A non-empty tState string
     * in the saved bundle is then restored, and a missing or empty one leaves the default state.
     */
    public void createTree(Bundle state){
        tView = new AndroidTreeView(this, root);
        tView.setDefaultAnimation(false);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        tView.setDefaultViewHolder(IconTreeItemHolder.class);
        tView.setDefaultNodeClickListener(nodeClickListener);
        tView.setDefaultNodeLongClickListener(nodeLongClickListener);

        containerView.addView(tView.getView());
        if (state != null) {
            String state2 = state.getString("tState");
            if (!TextUtils.isEmpty(state2)) {
                tView.restoreState(state2);
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tView is null while the background load is still running, so nothing is saved then.
        if (tView != null)
            outState.putString("tState", tView.getSaveState());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both the helper's own connection and the handle opened by openDataBase.
        db.close();
    }
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
            // A node without children is a section: it opens BookContents with Subject 1, so the
            // viewer starts at the section's lowest page.
            if( !checkChild(item.id)){
                Intent intent = new Intent(BookSubjects.this,BookContents.class);
                intent.putExtra("LocalCatID", Integer.parseInt(item.id));
                intent.putExtra("Title", item.text);
                intent.putExtra("Subject",1);
                intent.putExtra("BookID", Integer.parseInt(BookID));
                BookSubjects.this.startActivity(intent);
            }else if(arrayIDcache.contains(Integer.parseInt(item.id))==false) {
                fillSeconarySubject(node, item.id);
                arrayIDcache.add(Integer.parseInt(item.id));
            }
        }
    };
    private TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            // Returning true consumes the long click, which then does nothing else.
            return true;
        }
    };
    /**
     * Adds the direct children of category id under node, ordered by OrderView as a number, with
     * folder or file icons decided by checkChild per child. Query errors are swallowed, leaving
     * whatever children were added.
     */
    private void fillSeconarySubject(TreeNode node, String id){
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cc = null;
        TreeNode mNode;
        cc = database.rawQuery("SELECT LocalCatID,Title,ParentID,CountChild FROM indexes WHERE ParentID = " + id + " and BookID = " + BookID + " order by cast(OrderView as integer)",null);
        try {
            if(cc != null && cc.moveToFirst()){
                do
                {
                    if( checkChild(cc.getString(0)))
                    {
                        mNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, GetFarsiNumber(cc.getString(1)), cc.getString(0),true,0));
                        node.addChildren(mNode);
                    }else
                    {
                        mNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_drive_file, GetFarsiNumber(cc.getString(1)), cc.getString(0),false,0));
                        node.addChildren(mNode);
                    }
                }while(cc.moveToNext());
            }
        }catch(Exception e){}
        finally{
            cc.close();
        }
    }
    /**
     * Returns true when at least one row of this book has ParentID equal to ID. The child count
     * column in the query is never read; only the row count decides. Example: a category with two
     * subsections gives 2 rows and true, and a section gives 0 rows and false.
     */
    private Boolean checkChild(String ID){
        Cursor cc = null;
        Boolean flag = false;
        SQLiteDatabase database = db.getReadableDatabase();
        String str = "SELECT LocalCatID,Title,ParentID ," +
                "(SELECT COUNT (*) FROM indexes b WHERE b.ParentID = a.LocalCatID) as My_childCounts" +
                " FROM indexes a WHERE ParentID = "+ ID +" and BookID = " + BookID + " order by OrderView asc";
        cc = database.rawQuery(str,null);
        try {
            if( cc.getCount()>0)
                flag = true;
            else
                flag = false;
        }
        catch (Exception e) { }
        finally {
            cc.close();
        }
        return flag;
    }
    /**
     * Replaces each ASCII digit 0-9 with its Persian digit. All other characters pass
     * through unchanged.
     */
    public String GetFarsiNumber(String word){
        return word.replace("0", "۰").replace("1", "۱").replace("2", "۲").replace("3", "۳").replace("4", "۴").replace("5", "۵").replace("6", "۶").replace("7", "۷").replace("8", "۸").replace("9", "۹");
    }

}
