/*
 * Loads typefaces from the app's assets, creating a new Typeface on every call, and applies one to
 * a view only when that view is a TextView; other views are left unchanged.
 */
package ir.lormevel.payamequran;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class FontManager {
    public static final String FONTAWESOME = "fontawesome.ttf";
    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
    public static void markAsIconContainer(View v, Typeface typeface) {
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }
}
