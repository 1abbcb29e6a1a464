/*
 * Checks Main's two gestures on the two sample books. A tap on row 1 opens BookSubjects with that
 * book's string id and title. A long press on row 0 opens BookContent with Subject 0 at book 1's
 * first page.
 */
package ir.lormevel.payamequran;

import static ir.lormevel.payamequran.SplashTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void tapOpensSubjectsAndLongPressOpensTheFirstPage() throws Exception {
        SplashTest.addBooks(SplashTest.database());
        Main main = Robolectric.setupActivity(Main.class);
        ListView list = main.getListView();

        shadowOf(list).performItemClick(1);
        Intent subjects = shadowOf(main).getNextStartedActivity();
        assertStarted(BookSubjects.class, subjects);
        assertEquals("2", subjects.getStringExtra("id"));
        assertEquals("Book 2", subjects.getStringExtra("title"));

        // The listener is called directly with a null view, which works because the handler uses
        // only the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent content = shadowOf(main).getNextStartedActivity();
        assertStarted(BookContent.class, content);
        assertEquals(1, content.getIntExtra("BookID", -1));
        assertEquals(0, content.getIntExtra("Subject", -1));
        assertEquals(1, content.getIntExtra("Page", -1));
        assertEquals("Book 1", content.getStringExtra("Title"));
    }
}
