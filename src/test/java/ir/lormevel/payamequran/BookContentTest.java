/*
 * Robolectric tests of BookContent, the one-page reader, run against the bundled database with two
 * books added. Each page turn starts a new BookContent carrying the target Page and finishes the
 * current one. So the tests read the next started intent instead of watching the screen change.
 * Helpers open the reader by page or by category, fake horizontal swipes at y 50, and check the
 * started page.
 */
package ir.lormevel.payamequran;

import static ir.lormevel.payamequran.SplashTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookContentTest {

    static BookContent open(Intent intent) throws Exception {
        SplashTest.addBooks(SplashTest.database());
        // BookID 1 is always added here; callers supply only the Subject mode and its Page or
        // LocalCatID.
        return Robolectric.buildActivity(BookContent.class, intent.putExtra("BookID", 1)).setup().get();
    }

    static BookContent openAtPage(int page) throws Exception {
        return open(new Intent().putExtra("Subject", 0).putExtra("Page", page));
    }

    static MotionEvent touch(int action, float x) {
        // Down time, event time and meta state are all 0; only the action and x vary between
        // events.
        return MotionEvent.obtain(0, 0, action, x, 50, 0);
    }

    /** A touch from one x to another on the view, then the click it ends in. */
    static void swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, fromX));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, toX));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, toX));
        // Idling the main looper lets work posted by the touch handlers finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int startedPage(BookContent content) {
        // Asserts that the turn both started another BookContent and finished this one, then
        // returns its Page extra, or -1 if there is none.
        Intent intent = shadowOf(content).getNextStartedActivity();
        assertStarted(BookContent.class, intent);
        assertTrue(content.isFinishing());
        return intent.getIntExtra("Page", -1);
    }

    @Test
    public void opensAtAPageAndASwipeShowsTheNextPage() throws Exception {
        BookContent content = openAtPage(1);
        assertEquals("Book ۱", content.lblTitle.getText().toString());
        assertEquals("۱/۳", content.lblNumber.getText().toString());
        assertEquals("متن صفحه ۱ از درس ۱.", content.txtText.getText().toString().trim());

        // A 200-pixel move from left to right turns forward to page 2.
        swipe(content.txtText, 50, 250);
        Intent next = shadowOf(content).getNextStartedActivity();
        BookContent page2 = Robolectric.buildActivity(BookContent.class, next).setup().get();
        assertEquals("۲/۳", page2.lblNumber.getText().toString());
        assertEquals("پایان درس ۱ در صفحه ۲.\nآغاز درس ۲ در صفحه ۲.", page2.txtText.getText().toString().trim());
    }

    @Test
    public void swipeDetectorNeedsMoreThanAHundredPixelsAndTellsTheDirection() {
        SwipeDetector detector = new SwipeDetector();
        // After a down at 200, a move to 101 is 99 pixels and not a swipe, while 99 is 101 pixels
        // and counts. A new down resets the action to None.
        detector.onTouch(null, touch(MotionEvent.ACTION_DOWN, 200));
        assertFalse(detector.onTouch(null, touch(MotionEvent.ACTION_MOVE, 101)));
        assertFalse(detector.swipeDetected());
        assertTrue(detector.onTouch(null, touch(MotionEvent.ACTION_MOVE, 99)));
        assertEquals(SwipeDetector.Action.RL, detector.getAction());
        detector.onTouch(null, touch(MotionEvent.ACTION_DOWN, 200));
        assertEquals(SwipeDetector.Action.None, detector.getAction());
        assertTrue(detector.onTouch(null, touch(MotionEvent.ACTION_MOVE, 301)));
        assertEquals(SwipeDetector.Action.LR, detector.getAction());
    }

    @Test
    public void swipesTurnBackAndStopAtTheFirstAndLastPages() throws Exception {
        // Page 1 ignores a backward swipe. Page 3, the last of three, ignores a forward swipe and
        // turns back to page 2 on a backward one.
        BookContent first = openAtPage(1);
        swipe(first.txtText, 250, 50);
        assertNull(shadowOf(first).getNextStartedActivity());

        BookContent last = openAtPage(3);
        swipe(last.rlFirst, 50, 250);
        assertNull(shadowOf(last).getNextStartedActivity());
        swipe(last.rlFirst, 250, 50);
        assertEquals(2, startedPage(last));
    }

    @Test
    public void tapsShowAndHideTheBarAndMenus() throws Exception {
        BookContent content = openAtPage(2);
        // A swipe with no movement acts as a tap. It shows the top bar and llTwo; the settings
        // icon swaps llTwo for llThree; a tap on the bar hides both.
        swipe(content.txtText, 100, 100);
        assertEquals(View.VISIBLE, content.rlFirst.getVisibility());
        assertEquals(View.VISIBLE, content.llTwo.getVisibility());
        content.imgSetting.performClick();
        assertEquals(View.GONE, content.llTwo.getVisibility());
        assertEquals(View.VISIBLE, content.llThree.getVisibility());
        swipe(content.rlFirst, 100, 100);
        assertEquals(View.GONE, content.rlFirst.getVisibility());
        assertEquals(View.GONE, content.llThree.getVisibility());
    }

    @Test
    public void aCategoryOpensAtItsLowestPage() throws Exception {
        // LocalCatID 2 starts on page 1, which is seek index 0.
        BookContent content = open(new Intent().putExtra("Subject", 1).putExtra("LocalCatID", 2));
        assertEquals("۱/۳", content.lblNumber.getText().toString());
        assertEquals(0, content.seekNumber.getProgress());
    }

    @Test
    public void aCategoryOpensAtItsFirstPageByNumberAndASwipeSkipsMissingPages() throws Exception {
        // Chapter 2 goes on at page 10, after a gap: PageID is text, in which "10" sorts before "3".
        SplashTest.database().execSQL("insert into content (BookID, PageID, CategoryID, LocalCatID, Comment) values (1, '10', 4, 4, 'x')");
        BookContent content = open(new Intent().putExtra("Subject", 1).putExtra("LocalCatID", 4));
        // With page 10 added, the total reads 10 and page 3 sits at seek index 2. The next forward
        // swipe jumps from 3 straight to 10.
        assertEquals("۳/۱۰", content.lblNumber.getText().toString());
        assertEquals(2, content.seekNumber.getProgress());
        swipe(content.txtText, 50, 250);
        assertEquals(10, startedPage(content));
    }

    @Test
    public void theSeekBarJumpsToThePageAtItsIndex() throws Exception {
        BookContent content = openAtPage(1);
        // Progress 1 is the second page in page order, page 2.
        content.seekNumber.setProgress(1);
        assertEquals(2, startedPage(content));
    }

    @Test
    public void aDragToTheLeftEndOfTheSeekBarOpensTheLastPageOnce() throws Exception {
        BookContent content = openAtPage(1);
        // Laid out 300 wide so the reversed touch mapping has a width. The drag to x 0 lands on
        // the maximum, index 2, and only one page start follows even though both the move and the
        // up land there.
        content.seekNumber.layout(0, 0, 300, 40);
        content.seekNumber.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        content.seekNumber.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0));
        content.seekNumber.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        assertEquals(2, content.seekNumber.getProgress());
        assertEquals(3, startedPage(content));
        assertNull(shadowOf(content).getNextStartedActivity());
    }
}
