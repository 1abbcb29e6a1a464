/*
 * Flips drawing around the centre and reflects each touch's x before the base class sees it, so
 * what is shown and what is touched stay mirrored alike. On a bar 300 wide, a touch at x 0 reaches
 * SeekBar as x 300, its maximum end.
 */
package ir.lormevel.payamequran;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched right to left: the right end is 0 and the left end is the maximum.
 */
public class ReversedSeekBar extends SeekBar {
    public ReversedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.setLocation(getWidth() - event.getX(), event.getY());
        return super.onTouchEvent(event);
    }
}
