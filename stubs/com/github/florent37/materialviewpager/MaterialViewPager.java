/*
 * Stand-in for MaterialViewPager (com.github.florent37:materialviewpager): a ViewPager under a header
 * that shows the listener's HeaderDesign for the current page, with a toolbar and a tab strip on it.
 * Children declared in the layout are laid over it.
 */
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.florent37.materialviewpager.header.HeaderDesign;

public class MaterialViewPager extends FrameLayout {
    private static final int HEADER_HEIGHT_DP = 200;

    private final Toolbar toolbar;
    private final ImageView headerImage;
    private final PagerTitleStrip titleStrip;
    private final ViewPager viewPager;
    private Listener listener;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(ViewCompat.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout header = new FrameLayout(context);
        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(headerImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bars = new LinearLayout(context);
        bars.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(context);
        bars.addView(toolbar);
        titleStrip = new PagerTitleStrip(context);
        bars.addView(titleStrip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.addView(bars, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header stays at its full height here, while the library shrinks it as the page's
        // list scrolls.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight(context), Gravity.TOP));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHeader(position);
            }
        });
    }

    /** The header's height in pixels; lists leave this much room above their first row. */
    public static int headerHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerTitleStrip getPagerTitleStrip() {
        return titleStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        showHeader(viewPager.getCurrentItem());
    }

    /**
     * The design is applied at once here; the library fades the colour and image into the new
     * page's header.
     */
    private void showHeader(int page) {
        HeaderDesign design = listener == null ? null : listener.getHeaderDesign(page);
        if (design != null) {
            headerImage.setBackgroundColor(ContextCompat.getColor(getContext(), design.getColorRes()));
            headerImage.setImageDrawable(design.getDrawable());
        }
    }

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    /** The tab strip under the toolbar: one tab per page, titled with the adapter's page titles. */
    public static class PagerTitleStrip extends TabLayout {
        public PagerTitleStrip(Context context) {
            super(context);
        }

        public void setViewPager(ViewPager pager) {
            setupWithViewPager(pager);
        }
    }
}
