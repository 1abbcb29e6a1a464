/*
 * Robolectric tests of Splash, the start-up screen, and of the DBHandler database it relies on.
 * The setting row's second column records whether the first download finished. At 0 Splash fetches
 * the catalogue through the library service; at 1 it goes straight to Main. The static helpers are
 * shared with the other test classes to open the database, add two books and check which activity
 * an intent starts.
 */
package ir.lormevel.payamequran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import libraryservice.LibraryService;
import libraryservice.StartApp;

import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** The app's database, copied from the asset on first use as the app does. */
    static SQLiteDatabase database() throws Exception {
        DBHandler db = new DBHandler();
        db.createDataBase();
        // Writable so tests can insert and update rows before launching activities.
        return db.getWritableDatabase();
    }

    /** The two sample books, as the first run's download leaves them. */
    static void addBooks(SQLiteDatabase sql) {
        sql.execSQL("insert into books (BookID, Title, Jeld) values (1, 'Book 1', 'Vol 1'), (2, 'Book 2', 'Vol 2')");
    }

    static String second(SQLiteDatabase sql) {
        // Returns the flag as text: "1" once the first download has succeeded.
        return DatabaseUtils.stringForQuery(sql, "select second from setting where id = 1", null);
    }

    static void assertStarted(Class<?> activity, Intent intent) {
        assertNotNull(intent);
        // Compares only the target class name; callers check the extras.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /** Launches Splash with the stand-in service up; checks what it started and how many requests it made. */
    static Intent launchSplash(Class<?> expected, int requests) throws Exception {
        LibraryService service = StartApp.startService();
        try {
            Robolectric.setupActivity(Splash.class);
            Intent started = StartApp.nextStartedActivity();
            assertStarted(expected, started);
            // requests() counts the calls the service received: 4 on a first run, 0 when nothing
            // is downloaded.
            assertEquals(requests, service.requests());
            return started;
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running into the
            // next test.
            StartApp.stopService(service);
        }
    }

    @Test
    public void firstRunOnlineDownloadsTheCatalogueThenOpensMain() throws Exception {
        launchSplash(Main.class, 4);
        SQLiteDatabase sql = database();
        // The downloaded catalogue lands in these tables; the abstract comes with surrounding
        // whitespace, which trim removes.
        assertEquals(2, DatabaseUtils.queryNumEntries(sql, "authors"));
        assertEquals(2, DatabaseUtils.queryNumEntries(sql, "groups"));
        assertEquals(3, DatabaseUtils.queryNumEntries(sql, "related"));
        Cursor books = sql.rawQuery("select Title, Jeld, Abstract from books order by BookID", null);
        books.moveToFirst();
        assertEquals("کتاب نمونه یک", books.getString(0));
        assertEquals("جلد 1", books.getString(1));
        assertEquals("چکیده کتاب 1", books.getString(2).trim());
        books.moveToNext();
        assertEquals("کتاب نمونه دو", books.getString(0));
        assertEquals(2, books.getCount());
        assertEquals("1", second(sql));
    }

    @Test
    public void aFailedDownloadIsToldAndTriedAgainOnTheNextStart() throws Exception {
        // A server that answers every call with a SOAP fault.
        HttpServer faults = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Reads the whole request before answering, then replies 500 with a fault envelope in the
        // SOAP namespace that ksoap2 uses.
        faults.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] fault = ("<soap:Envelope xmlns:soap=\"" + SoapEnvelope.ENV + "\"><soap:Body><soap:Fault>"
                    + "<faultstring>down</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, fault.length);
            exchange.getResponseBody().write(fault);
            exchange.close();
        });
        faults.start();
        // Pointing the HTTP proxy at this server routes Splash's request here whatever host it
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(faults.getAddress().getPort()));
        try {
            Robolectric.setupActivity(Splash.class);
            assertStarted(Main.class, StartApp.nextStartedActivity());
        } finally {
            faults.stop(0);
        }
        // After the fault Splash still opens Main and shows a toast, but leaves the flag at 0. So
        // the next launch downloads again with 4 requests.
        assertEquals("سرور با مشکل مواجه شده است", ShadowToast.getTextOfLatestToast());
        assertEquals("0", second(database()));

        launchSplash(Main.class, 4);
        assertEquals(2, DatabaseUtils.queryNumEntries(database(), "books"));
    }

    @Test
    public void firstRunOfflineOpensConnectionWhoseRetryStartsSplash() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network on the first run, Splash makes no request and opens Connection.
        // The retry button is the layout's second child.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent started = launchSplash(Connection.class, 0);
        assertEquals("0", second(database()));

        Connection connection = Robolectric.buildActivity(Connection.class, started).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) connection.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
        assertStarted(Splash.class, shadowOf(connection).getNextStartedActivity());
    }

    @Test
    public void laterRunOpensMainWithoutDownloading() throws Exception {
        SQLiteDatabase sql = database();
        // With the flag at 1 and books already present, Splash skips the service and Main lists
        // the two titles.
        sql.execSQL("update setting set second = '1' where id = 1");
        addBooks(sql);
        Main main = Robolectric.buildActivity(Main.class, launchSplash(Main.class, 0)).setup().get();
        assertEquals(2, main.getListAdapter().getCount());
        assertEquals("Book 1", main.getListAdapter().getItem(0));
    }

    @Test
    public void theAssetIsCopiedOnFirstUseOnly() throws Exception {
        SQLiteDatabase sql = database();
        assertEquals(6, DatabaseUtils.queryNumEntries(sql, "content"));
        // createDataBase on a second DBHandler must keep this change, which shows the asset is not
        // copied over an existing file.
        sql.execSQL("update setting set second = '1' where id = 1");

        DBHandler again = new DBHandler();
        again.createDataBase();
        assertEquals("1", second(again.getReadableDatabase()));
    }
}
