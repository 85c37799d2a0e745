package com.zaldatec.whatsflash.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * This helper class gives a full carousel effect to a view pager.
 */
public class CarouselPageTransformer implements ViewPager.PageTransformer {

    private ViewPager pager;
    private int maxOffset;

    /**
     * @param ctx The application context.
     */
    public CarouselPageTransformer(Context ctx) {
        // Pages are shifted sideways by at most this many pixels, scaled by their relative offset.
        maxOffset = dpToPx(ctx, 180);
    }

    /**
     * Transforms dp into pixels for the screen you are running on.
     * @param ctx The application context.
     * @param dp The amount of dp to transform.
     * @return integer with the pixels value.
     */
    private int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating, e.g. 180
        // dp at density 2.625 gives 473 px.
        return (int) (density * dp + 0.5f);
    }

    /**
     * Applies the transformation to the view pager.
     * @param view The view to be transformed.
     * @param position The position into the view pager.
     */
    @Override
    public void transformPage(View view, float position) {
        // The first page's parent is cached, so one transformer instance serves a single pager
        // only.
        if (pager == null) {
            pager = (ViewPager) view.getParent();
        }
        // Pixel distance from the page's centre to the pager's visible centre; zero for the
        // centred page.
        int centreOffset = (view.getLeft() - pager.getScrollX() + view.getMeasuredWidth() / 2
                - pager.getMeasuredWidth() / 2);
        float relativeOffset = centreOffset * 0.38f / pager.getMeasuredWidth();
        // Example: a page one full pager width off centre gets an offset of 0.38 and is drawn at
        // 62% size.
        float scaleX = 1 - Math.abs(relativeOffset);
        // Only pages more than about 2.6 pager widths away reach zero or below; those keep their
        // previous transform.
        if (scaleX > 0) {
            view.setScaleX(scaleX);
            view.setScaleY(scaleX);
            view.setTranslationX(relativeOffset * -maxOffset);
        }
    }
}
