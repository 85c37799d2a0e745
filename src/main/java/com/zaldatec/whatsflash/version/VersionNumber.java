/*
 * Wraps a dotted numeric version string and orders versions part by part as integers.
 */
package com.zaldatec.whatsflash.version;

import android.util.Log;

public class VersionNumber implements Comparable {
    private String version;
String tag = "Version";
    public VersionNumber(String version) {
        // Null falls back to "2.17.0", and any string that is not digit groups joined by dots,
        // such as "2.17-beta", falls back to "2.17.1".
        if (version == null) {
            version = "2.17.0";
            Log.d(tag, " Version is " + "2.17.0");
        }
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            version = "2.17.1";
            Log.d(tag, " Version is " + "2.17.1");
        }
        this.version = version;
    }

    public final String getVersion() {
        return version;
    }

    public int compare(VersionNumber that) {
        if (that == null) {
            return 1;
        }
        String[] these = this.getVersion().split("\\.");
        String[] those = that.getVersion().split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0"; parts compare numerically, so "1.10"
        // is greater than "1.9"; a part beyond int range makes parseInt throw
        // NumberFormatException.
        int length = Math.max(these.length, those.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < these.length ?
                    Integer.parseInt(these[i]) : 0;
            int thatPart = i < those.length ?
                    Integer.parseInt(those[i]) : 0;
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Object object) {
        // An argument that is not a VersionNumber throws ClassCastException, while null compares
        // as smaller.
        return compare((VersionNumber) object);
    }
    @Override
    public boolean equals(Object that) {
        // Equality goes through compare, so "1.0" equals "1".
        return this == that || that != null &&
                getClass() == that.getClass() &&
                this.compare((VersionNumber) that) == 0;
    }

}
