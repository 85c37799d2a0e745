/*
 * Stand-in for MaterialViewPager's MaterialViewPagerHeaderDecorator (com.github.florent37:materialviewpager):
 * keeps the header's room free above the first row of a page's list.
 */
package com.github.florent37.materialviewpager.header;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.florent37.materialviewpager.MaterialViewPager;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = MaterialViewPager.headerHeight(parent.getContext());
        }
    }
}
