/*
 * Lets the layouts name the shrink-to-fit text view under this package; it adds no behaviour of
 * its own.
 */
package ir.lormevel.payamequran;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layouts' text view that shrinks its text to fit, from me.grantland's autofittextview.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {
    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
