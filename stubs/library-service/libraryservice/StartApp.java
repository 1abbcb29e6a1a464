/*
 * Starts the app in its host, as a fresh install on its first run, online: the stand-in library
 * service, the proxy settings that point the app's address at it, then Splash under Robolectric
 * until Main opens; prints the book rows Main shows. Not a test: it asserts nothing.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package libraryservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import ir.lormevel.payamequran.Main;
import ir.lormevel.payamequran.R;
import ir.lormevel.payamequran.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Runs the main looper until the app starts an activity, for at most fifteen seconds. */
    public static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null)
                return intent;
            Thread.sleep(50);
        }
        return null;
    }

    /** Points the app's web-service address at the stand-in through the JVM's proxy settings. */
    public static LibraryService startService() throws Exception {
        LibraryService service = LibraryService.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        return service;
    }

    public static void stopService(LibraryService service) {
        service.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void run() throws Exception {
        LibraryService service = startService();
        try {
            Robolectric.setupActivity(Splash.class);
            Intent started = nextStartedActivity();
            System.out.println("Splash started: " + (started == null ? "nothing" : started.getComponent().getShortClassName()));
            if (started == null)
                return;
            Main main = Robolectric.buildActivity(Main.class, started).setup().get();
            ListAdapter books = main.getListAdapter();
            System.out.println("Main shows " + books.getCount() + " books:");
            for (int i = 0; i < books.getCount(); i++) {
                View row = books.getView(i, null, main.getListView());
                System.out.println("  " + ((TextView) row.findViewById(R.id.txtTitle)).getText()
                        + " | " + ((TextView) row.findViewById(R.id.lblTitle)).getText());
            }
        } finally {
            stopService(service);
        }
    }
}
