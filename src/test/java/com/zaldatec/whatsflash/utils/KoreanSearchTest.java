package com.zaldatec.whatsflash.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KoreanSearchTest {

    /** An initial consonant matches the syllables it starts (ㅁ and ㅍ too); other text must be equal. */
    @Test
    public void initialConsonantsMatchSyllables() {
        assertTrue(KoreanSearch.matchesInitials("\uB9C8\uC74C", "\u3141"));        // 마음, ㅁ
        assertTrue(KoreanSearch.matchesInitials("\uD30C\uB3C4", "\u314D\u3137")); // 파도, ㅍㄷ
        assertTrue(KoreanSearch.matchesInitials("\uAC00\uB098", "\u3134"));        // 가나, ㄴ
        assertFalse(KoreanSearch.matchesInitials("\uB9C8", "\u314D"));             // 마, ㅍ
        assertTrue(KoreanSearch.matchesInitials("LOL", "L"));
        assertFalse(KoreanSearch.matchesInitials("lol", "L"));
        assertTrue(KoreanSearch.matchesInitials("LLOL", "LOL"));                   // after a partial match
        assertTrue(KoreanSearch.matchesInitials("\uB9C8\uB9C8\uC74C", "\u3141\u3147"));  // 마마음, ㅁㅇ
    }
}
