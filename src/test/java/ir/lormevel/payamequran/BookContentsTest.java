/*
 * Robolectric tests of BookContents, the paged reader, where each page is a BookContentsFragment
 * in a ViewPager. A fragment's position argument is its index among the book's pages. After
 * launch, the main looper runs 100 ms ahead so delayed work such as building pages and scrolling
 * finishes. The tests cover which page a category opens at, how sections and footnotes appear, and
 * how reading settings are bounded, saved and carried to newly built pages.
 */
package ir.lormevel.payamequran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BookContentsTest {

    static BookContents open(Intent intent) {
        BookContents contents = Robolectric.buildActivity(BookContents.class, intent.putExtra("BookID", 1)).setup().get();
        // Advances the looper clock, so posts delayed up to 100 ms run, not only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return contents;
    }

    static BookContents openAtPage(int page) {
        return open(new Intent().putExtra("Subject", 0).putExtra("Page", page));
    }

    /** The fragment that shows the page at this index of the book's pages. */
    static BookContentsFragment page(BookContents contents, int index) {
        // Searches only the fragments the manager holds now, so a page the pager has not built
        // cannot be found.
        for (Fragment f : contents.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("position") == index)
                return (BookContentsFragment) f;
        throw new AssertionError("no fragment for page index " + index);
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    static String font(TextView text) {
        // Reads the family name that Robolectric's shadow recorded for the typeface, which here is
        // the asset file name.
        return ((ShadowTypeface) shadowOf(text.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void aCategoryOpensAtItsFirstPageWithItsSections() {
        BookContents contents = open(new Intent().putExtra("Subject", 1).putExtra("LocalCatID", 3));
        ViewPager pager = contents.findViewById(R.id.pager);
        // LocalCatID 3 starts at pager index 1, page 2. The spinner lists both sections on that
        // page, the new one appears after blank lines under a title in guillemets, and the
        // snackbar names it.
        assertEquals(1, pager.getCurrentItem());
        BookContentsFragment f = page(contents, 1);
        assertEquals("پایان درس ۱ در صفحه ۲.\n\n\n«درس ۲»\nآغاز درس ۲ در صفحه ۲.\n", f.txtText.getText().toString());
        assertEquals(2, f.spnCategory.getCount());
        assertEquals("درس ۱", f.spnCategory.getItemAtPosition(0));
        assertEquals("درس ۲", f.spnCategory.getItemAtPosition(1));
        assertEquals("فصل ۱: آغاز", f.txtTitle.getText().toString());
        assertEquals("۲ از ۳", f.txtPage.getText().toString());
        assertEquals("درس ۲", ((TextView) f.getView().findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aCategoryOpensAtItsFirstPageByNumber() throws Exception {
        // Chapter 2 goes on at page 10: PageID is text, in which "10" sorts before "3".
        SplashTest.database().execSQL("insert into content (BookID, PageID, CategoryID, LocalCatID, Comment) values (1, '10', 4, 4, 'x')");
        // With page 10 after a gap, the total shown is the largest page number, 10, not the four
        // pages that exist.
        BookContents contents = open(new Intent().putExtra("Subject", 1).putExtra("LocalCatID", 4));
        assertEquals(1, ((ViewPager) contents.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("۳ از ۱۰", page(contents, 2).txtPage.getText().toString());
    }

    @Test
    public void theSectionSpinnerScrollsToASection() throws Exception {
        // Breaks in the first section and a long second one: each break shows as one character.
        SQLiteDatabase sql = SplashTest.database();
        // With these rows at size 48 and spacing 20, the text is tall enough to scroll. Choosing
        // section 1 must scroll down but not past the line holding its « title; section 0 scrolls
        // back to the top.
        sql.execSQL("update content set Comment = 'a<BR>b<BR>c<BR>d<BR>e<BR>f<BR>g<BR>h' where id = 3");
        sql.execSQL("update content set Comment = ? where id = 2", new Object[]{"x<BR>".repeat(40)});
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        shp.edit().putInt("font_size", 48).putInt("font_space", 20).commit();
        BookContentsFragment f = page(open(new Intent().putExtra("Subject", 1).putExtra("LocalCatID", 3)), 1);
        f.spnCategory.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(f.scrl.getScrollY() > 0);
        Layout layout = f.txtText.getLayout();
        int title = layout.getLineForOffset(f.txtText.getText().toString().indexOf('«'));
        assertTrue(f.scrl.getScrollY() <= layout.getLineTop(title));
        f.spnCategory.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, f.scrl.getScrollY());
    }

    @Test
    public void aFootnoteLinkOpensItsNoteToShareOrClose() throws Exception {
        // A link text longer than the {n} marker that stands for it.
        SplashTest.database().execSQL("update content set Comment = replace(Comment, '(1)', 'note 1') where id = 4");
        BookContents contents = openAtPage(3);
        BookContentsFragment f = page(contents, 2);
        Spanned text = (Spanned) f.txtText.getText();
        assertEquals("متن فصل ۲ با پانوشت {۱} در صفحه ۳.\nسطر دوم.\n", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("{۱}", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // The click opens a dialog with the note. Share wraps an ACTION_SEND in a chooser, with
        // the note's digits given in Latin form, and cancel dismisses the dialog.
        links[0].onClick(f.txtText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("پانوشت ۱: توضیح متن فصل ۲.", ((TextView) dialog.findViewById(R.id.dlgText)).getText().toString());
        dialog.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(contents).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("پانوشت 1: توضیح متن فصل 2.", send.getStringExtra(Intent.EXTRA_TEXT));
        dialog.findViewById(R.id.btnCansel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSavedThemeSizeAndFontApplyToTheNextPage() {
        BookContents contents = openAtPage(1);
        BookContentsFragment f = page(contents, 0);
        // imgMore opens the settings panel. One larger-font and one larger-spacing click end at
        // text size 20 and spacing multiplier 1.6, and font index 6 is Tahriri.
        f.imgMore.performClick();
        f.btnSepia.performClick();
        f.imgLargeFont.performClick();
        f.imgLargeSpace.performClick();
        f.spnFont.getOnItemSelectedListener().onItemSelected(f.spnFont, null, 6, 6);
        assertEquals(color(R.color.sepia_back), ((ColorDrawable) f.txtText.getBackground()).getColor());
        assertEquals("Tahriri.ttf", font(f.txtText));

        ((ViewPager) contents.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView next = page(contents, 2).txtText;
        assertEquals(color(R.color.sepia_back), ((ColorDrawable) next.getBackground()).getColor());
        assertEquals(color(R.color.sepia_text), next.getCurrentTextColor());
        assertEquals(20f, next.getTextSize(), 0.01f);
        assertEquals(1.6f, next.getLineSpacingMultiplier(), 0.01f);
        assertEquals("Tahriri.ttf", font(next));
    }

    @Test
    public void sizeAndSpacingStayWithinTheirBounds() {
        BookContentsFragment f = page(openAtPage(1), 0);
        f.imgMore.performClick();
        // Thirty clicks each way run past the limits: size stops at 14 and spacing at 20, then at
        // 48 and 10. The last pair is read back from font_size and font_space.
        for (int i = 0; i < 30; i++) {
            f.imgSmallFont.performClick();
            f.imgLargeSpace.performClick();
        }
        assertEquals("۱۴", f.txtFontSize.getText().toString());
        assertEquals("۲۰", f.txtFontSpace.getText().toString());
        for (int i = 0; i < 30; i++) {
            f.imgLargeFont.performClick();
            f.imgSmallSpace.performClick();
        }
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(f.getActivity());
        assertEquals(48, shp.getInt("font_size", 0));
        assertEquals(10, shp.getInt("font_space", 0));
    }

    @Test
    public void eachFontOfThePopupIsAppliedAndSaved() {
        BookContentsFragment f = page(openAtPage(1), 0);
        f.imgMore.performClick();
        // Fonts in the spinner's order; each selection saves its index as font_type.
        String[] fonts = {"Samim", "Behdad", "Nika", "Parastoo", "Pfont", "Rooznameh", "Tahriri", "Vazir"};
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(f.getActivity());
        for (int i = 0; i < fonts.length; i++) {
            f.spnFont.getOnItemSelectedListener().onItemSelected(f.spnFont, null, i, i);
            assertEquals(fonts[i] + ".ttf", font(f.txtText));
            assertEquals(i, shp.getInt("font_type", -1));
        }
    }
}
