package ir.lormevel.payamequran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    static SQLiteDatabase database() throws Exception {
        DBHandler db = new DBHandler();
        db.createDataBase();
        return db.getWritableDatabase();
    }

    /** Runs the main looper until an activity is started, for at most ten seconds. */
    static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null)
                return intent;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void laterRunOpensMainWhichListsTheBooks() throws Exception {
        SQLiteDatabase sql = database();
        sql.execSQL("update setting set second = '1' where id = 1");
        sql.execSQL("insert into books (BookID, Title, Jeld) values (1, 'Book one', 'Vol 1')");

        Robolectric.setupActivity(Splash.class);
        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals(Main.class.getName(), started.getComponent().getClassName());

        Main main = Robolectric.buildActivity(Main.class, started).setup().get();
        ListView list = main.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Book one", list.getAdapter().getItem(0));
    }
}
