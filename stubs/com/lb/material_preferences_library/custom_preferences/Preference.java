/*
 * Stand-in for the material preferences library's Preference (com.lb.material_preferences_library):
 * the framework's Preference, base of the library's CheckBoxPreference and ListPreference.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {
    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
