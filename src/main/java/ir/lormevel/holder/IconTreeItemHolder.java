/*
 * Builds the row a tree node shows: a horizontal layout with an icon-font glyph, padded off from
 * the title text that follows it. IconTreeItem carries the node's data. The view uses only its
 * icon and text; id, folder and level travel with the node for code that walks the tree.
 */
package ir.lormevel.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import ir.lormevel.payamequran.FontManager;

/**
 * The view of one subject tree node: its FontAwesome icon and its title.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        LinearLayout row = new LinearLayout(context);
        TextView icon = new TextView(context);
        // icon is a string resource id, so this setText overload looks up the glyph text instead
        // of printing the number.
        icon.setText(value.icon);
        icon.setPadding(0, 0, 16, 0);
        FontManager.markAsIconContainer(icon, FontManager.getTypeface(context, FontManager.FONTAWESOME));
        TextView text = new TextView(context);
        text.setText(value.text);
        row.addView(icon);
        row.addView(text);
        return row;
    }

    public static class IconTreeItem {
        public int icon;
        public String text;
        public String id;
        public boolean folder;
        public int level;

        public IconTreeItem(int icon, String text, String id, boolean folder, int level) {
            this.icon = icon;
            this.text = text;
            this.id = id;
            this.folder = folder;
            this.level = level;
        }
    }
}
