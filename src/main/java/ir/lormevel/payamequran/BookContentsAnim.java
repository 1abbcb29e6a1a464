/*
 * A ViewPager page transformer whose effect depends only on each page's offset from the current
 * position.
 */
package ir.lormevel.payamequran;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades and shrinks a page as it slides away from the centre of the pager.
 */
public class BookContentsAnim implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // Clamped at 1 so pages more than one width away stay transparent at scale 0.9; position
        // -0.5 gives alpha 0.5 and scale 0.95.
        float distance = Math.min(Math.abs(position), 1f);
        page.setAlpha(1f - distance);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
