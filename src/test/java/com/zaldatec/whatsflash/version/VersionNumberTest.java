/*
 * Robolectric tests of VersionNumber and WhatsAppUtils.isOlderVersion(installed, latest): versions
 * compare part by part as numbers, missing trailing parts count as 0, and null or malformed text
 * turns into fixed versions. The v() helper only wraps the constructor.
 */
package com.zaldatec.whatsflash.version;

import com.zaldatec.whatsflash.utils.WhatsAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VersionNumberTest {

    /** Parts compare as numbers, missing trailing parts count as 0; only a lower installed version is older. */
    @Test
    public void comparesPartByPart() {
        // "2.17" and "2.17.0" are equal both by compare and by equals.
        assertEquals(0, v("2.17").compare(v("2.17.0")));
        assertEquals(v("2.17"), v("2.17.0"));
        assertTrue(v("2.17").compare(v("2.17.1")) < 0);
        // 9 is below 17 as a number, whereas comparing the text would put "2.9" after "2.17".
        assertTrue(v("2.9").compare(v("2.17")) < 0);
        assertTrue(v("3").compare(v("2.99.99")) > 0);
        // Any version compares above null.
        assertEquals(1, v("2.17").compare(null));
        assertTrue(WhatsAppUtils.isOlderVersion("2.17.10", "2.18.1"));
        assertFalse(WhatsAppUtils.isOlderVersion("2.18.1", "2.18.1"));
    }

    /** Null input stands for 2.17.0, anything but dot-separated digits for 2.17.1. */
    @Test
    public void badInputBecomesFixedVersion() {
        assertEquals(0, v(null).compare(v("2.17.0")));
        // A word, an empty string and an empty part between dots each parse as 2.17.1.
        assertEquals(0, v("2.18 beta").compare(v("2.17.1")));
        assertEquals(0, v("").compare(v("2.17.1")));
        assertEquals(0, v("2..18").compare(v("2.17.1")));
        // "not a version" becomes 2.17.1, equal to the installed one, so it is not older.
        assertFalse(WhatsAppUtils.isOlderVersion("2.17.1", "not a version"));
    }

    private static VersionNumber v(String version) {
        return new VersionNumber(version);
    }
}
