/*
 * Touch listener that records whether a touch became a horizontal swipe, for callers to query
 * later. ACTION_DOWN stores the start point and resets the result. Each ACTION_MOVE compares the
 * current point with that start point, and the result stays readable through swipeDetected and
 * getAction until the next press.
 */
package ir.lormevel.payamequran;

import android.view.MotionEvent;
import android.view.View;

public class SwipeDetector implements View.OnTouchListener {

    private static final String logTag = "SwipeDetector";
    /**
     * Distance in the touch coordinates of MotionEvent, which the horizontal movement must
     * strictly exceed.
     */
    private static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;
    /**
     * Keeps the last detected direction until the next ACTION_DOWN resets it to None.
     */
    private Action mSwipeDetected = Action.None;

    public boolean swipeDetected() {
        return mSwipeDetected != Action.None;
    }

    public Action getAction() {
        return mSwipeDetected;
    }

    public enum Action {
        LR, // Left to right
        RL, // Right to left
        TB, // Top to bottom
        BT, // Bottom to up
        None // when no action was detected
    }

    /**
     * Returning true consumes the event. This happens only once a swipe is found, so taps and
     * short moves still reach other handlers.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                mSwipeDetected = Action.None;
                return false; // allow other events like Click to be processed
            }
            case MotionEvent.ACTION_MOVE: {
                upX = event.getX();
                upY = event.getY();

                // The value is positive when the finger moved left. For example, going down at x
                // 300 and moving to 150 gives deltaX 150, which exceeds 100 and sets RL.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > MIN_DISTANCE ) {
                    // left or right
                    if (deltaX < 0) {
                        mSwipeDetected = Action.LR;
                        return true;
                    }
                    if (deltaX > 0) {
                        mSwipeDetected = Action.RL;
                        return true;
                    }
                } else {
                    return false; // no horizontal swipe
                }
            }
        }
        // ACTION_UP and every other action land here, leaving the recorded result untouched so it
        // can be read after the finger lifts.
        return false;
    }

}
