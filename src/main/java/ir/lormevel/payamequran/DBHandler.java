/*
 * Gives the app a read-only database shipped in the assets. createDataBase copies the asset file
 * into the app's database folder when no openable file is there yet, and openDataBase then opens
 * that copy. Queries elsewhere use getReadableDatabase on the same file. onCreate and onUpgrade do
 * nothing because the schema and data come from the copied file.
 */
package ir.lormevel.payamequran;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHandler extends SQLiteOpenHelper {
    /**
     * Replaced in the constructor by the real database folder of the running app.
     */
    private static String DB_PATH = "/data/data/ir.lormevel.payamequran/databases/";
    private static String DB_NAME = "mak.db.sqlite";
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    /**
     * Needs App.getContext() to return a context already; the helper uses version 1, so onUpgrade
     * is not triggered while that stays.
     */
    public DBHandler() {
        super(App.getContext(), DB_NAME, null, 1);
        this.myContext = App.getContext();
        DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
    }
    public void createDataBase() throws IOException {
        // Only checks that the file opens; an existing file is kept as is, so a newer asset is
        // never copied over it.
        boolean dbExist = checkDataBase();
        if (dbExist) {
            // do nothing - database already exist
        } else {
            // Creates an empty database in the default path so that it can
            // be overwritten with the bundled one.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A part-copied file is removed, so the next start copies again. Rethrown as an
                // Error, which is unchecked. A caller's IOException catch therefore never sees a
                // copy failure.
                new File(DB_PATH + DB_NAME).delete();
                throw new Error("Error copying database -->\t"
                        + e.toString());
            }
        }
    }
    /**
     * Returns true when the file opens read-only; a missing or unreadable file raises
     * SQLiteException, which leaves checkDB null and gives false.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {}
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }
    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Log.e("Copy", e.toString());
            myOutput.close();
            throw e;
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        // A second, separate read-only handle is kept in myDataBase so close can release it;
        // NO_LOCALIZED_COLLATORS skips setting up the locale collator.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
    }
    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }
}
