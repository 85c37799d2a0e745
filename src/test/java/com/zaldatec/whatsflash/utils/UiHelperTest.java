/*
 * Checks UiHelper.darkenColor, which multiplies red, green and blue by the factor, truncates and
 * keeps alpha.
 */
package com.zaldatec.whatsflash.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

    /** Each colour channel is scaled and truncated, alpha kept. */
    @Test
    public void darkenColorScalesChannelsKeepsAlpha() {
        // 0x3F × 0.8 = 50.4 → 0x32, 0x51 × 0.8 = 64.8 → 0x40, 0xB5 × 0.8 = 144.8 → 0x90.
        assertEquals(0xFF324090, UiHelper.darkenColor(0xFF3F51B5, 0.8));
        assertEquals(0x801F285A, UiHelper.darkenColor(0x803F51B5, 0.5));
        assertEquals(0xFF000000, UiHelper.darkenColor(0xFFFFFFFF, 0));
        assertEquals(0xFFFFFFFF, UiHelper.darkenColor(0xFFFFFFFF, 1));
    }
}
