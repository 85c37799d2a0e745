/*
 * Substring search over Hangul text in which the query may use bare initial consonants.
 * matchesInitials walks the text and the query in step. Whenever the text character is a
 * precomposed syllable and the query character is one of the listed initials, it compares the
 * syllable's initial, found by toInitialConsonant, instead of the raw character.
 */
package com.zaldatec.whatsflash.utils;

public class KoreanSearch {
    private static final char[] INITIAL_CONSONANTS = {
            0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
            0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B,
            0x314C, 0x314D, 0x314E
    };

    private static boolean isHangulSyllable(char c) {
        return c >= 0xAC00 && c <= 0xD7A3;
    }

    /**
     * Checks whether the query occurs in the text, letting an initial consonant
     * in the query match a whole Hangul syllable in the text.
     */
    public static boolean matchesInitials(String text, String query) {
        if (text == null || query == null) {
            return false;
        }

        // Each matched query character consumes one text character, so a longer query can never
        // match; an empty query returns true.
        if (query.length() > text.length()) {
            return false;
        }

        int queryIndex = 0;
        int textIndex = 0;
        while (textIndex < text.length() && queryIndex < query.length()) {
            // A full syllable in the query is compared exactly, because only listed initials take
            // this branch.
            if (isHangulSyllable(text.charAt(textIndex)) && isInitialConsonant(query.charAt(queryIndex))) {
                char initialConsonant = toInitialConsonant(text.charAt(textIndex));
                if (query.charAt(queryIndex) == initialConsonant) {
                    textIndex++;
                    queryIndex++;
                } else {
                    // A mismatch after a partial match starts again one character after the
                    // place where that partial match began.
                    textIndex = textIndex - queryIndex + 1;
                    queryIndex = 0;
                }
            } else {
                if (query.charAt(queryIndex) == text.charAt(textIndex)) {
                    textIndex++;
                    queryIndex++;
                } else {
                    // Same restart rule as in the syllable branch.
                    textIndex = textIndex - queryIndex + 1;
                    queryIndex = 0;
                }
            }
        }

        return queryIndex == query.length();
    }

    private static boolean isInitialConsonant(char c) {
        for (char initial : INITIAL_CONSONANTS) {
            if (c == initial) {
                return true;
            }
        }
        return false;
    }

    private static char toInitialConsonant(char c) {
        if (isHangulSyllable(c)) {
            int code = c - 0xAC00;
            // Range check: 0xAC00 gives code 0 and index 0; 0xD7A3 gives code 11171 and 11171/588
            // = 18, the last of the 19 table entries.
            int initialIndex = code / 588;
            return INITIAL_CONSONANTS[initialIndex];
        }
        return c;
    }
}
