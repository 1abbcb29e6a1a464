/*
 * Robolectric tests of BookSubjects, the subject tree of book 1. The tree loads in the background
 * and is then built on the main looper. Helpers launch it with id "1" and title "Book 1", wait for
 * the tree, and tap a node's view. The tests check the top-level nodes and icons, that a leaf
 * opens BookContents in category mode, that a folder loads its children once, and that expanded
 * nodes come back after recreation.
 */
package ir.lormevel.payamequran;

import static ir.lormevel.payamequran.SplashTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import ir.lormevel.holder.IconTreeItemHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookSubjectsTest {

    /** Waits for the background load, then the tree's build on the main looper. */
    static BookSubjects treeBuilt(BookSubjects subjects) throws InterruptedException {
        // Polls up to 200 times at 20 ms, about four seconds, idling the looper each round; the
        // tree counts as built once the container has its one child.
        for (int i = 0; i < 200 && subjects.containerView.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, subjects.containerView.getChildCount());
        return subjects;
    }

    static ActivityController<BookSubjects> launch() {
        Intent intent = new Intent().putExtra("id", "1").putExtra("title", "Book 1");
        return Robolectric.buildActivity(BookSubjects.class, intent).setup();
    }

    static void tap(TreeNode node) {
        // Clicks the node's whole view, then idles so work posted by the click handler runs.
        node.getViewHolder().getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void treeShowsTheTopLevelAndALeafOpensItsPages() throws Exception {
        BookSubjects subjects = treeBuilt(launch().get());
        TreeNode chapter = subjects.root.getChildren().get(0);
        IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) chapter.getValue();
        assertEquals(2, subjects.root.getChildren().size());
        assertEquals("فصل ۱: آغاز", item.text);
        LinearLayout row = (LinearLayout) chapter.getViewHolder().getNodeView();
        assertEquals(subjects.getString(R.string.ic_folder), ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("فصل ۱: آغاز", ((TextView) row.getChildAt(1)).getText().toString());
        IconTreeItemHolder.IconTreeItem leaf = (IconTreeItemHolder.IconTreeItem) subjects.root.getChildren().get(1).getValue();
        // Folders carry the ic_folder glyph and leaves ic_drive_file; the second top-level node is
        // a leaf.
        assertEquals(R.string.ic_drive_file, leaf.icon);

        tap(chapter);
        assertTrue(chapter.isExpanded());
        tap(chapter.getChildren().get(1));
        Intent contents = shadowOf(subjects).getNextStartedActivity();
        assertStarted(BookContents.class, contents);
        // The leaf's LocalCatID 3 and its text become the extras. Subject 1 selects category mode,
        // and BookID arrives as an int though the launch passed id as a string.
        assertEquals(3, contents.getIntExtra("LocalCatID", 0));
        assertEquals("درس ۲", contents.getStringExtra("Title"));
        assertEquals(1, contents.getIntExtra("Subject", 0));
        assertEquals(1, contents.getIntExtra("BookID", 0));
    }

    @Test
    public void aFolderLoadsItsChildrenOnce() throws Exception {
        TreeNode chapter = treeBuilt(launch().get()).root.getChildren().get(0);
        // Expand, collapse, expand: the child count stays 2, so expanding again adds no
        // duplicates.
        tap(chapter);
        tap(chapter);
        assertFalse(chapter.isExpanded());
        tap(chapter);
        assertEquals(2, chapter.getChildren().size());
    }

    @Test
    public void theOpenStateSurvivesRecreation() throws Exception {
        ActivityController<BookSubjects> controller = launch();
        tap(treeBuilt(controller.get()).root.getChildren().get(0));
        // Recreation goes through saved instance state, and the rebuilt tree must restore which
        // nodes were expanded.
        controller.recreate();
        BookSubjects again = treeBuilt(controller.get());
        assertTrue(again.root.getChildren().get(0).isExpanded());
        assertFalse(again.root.getChildren().get(1).isExpanded());
    }
}
