package com.zaldatec.whatsflash.views;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** Solid placeholders shown while grid images load; neighbouring rows get different colours. */

public class PlaceholderHelper {

    private static final int[] colors = {
            0xFFE0E0E0, 0xFFCFD8DC, 0xFFD7CCC8, 0xFFFFECB3, 0xFFC8E6C9, 0xFFBBDEFB
    };

    public static Drawable forPosition(int position) {
        return new ColorDrawable(colors[position % colors.length]);
    }
}
