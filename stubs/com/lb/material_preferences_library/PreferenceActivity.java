/*
 * Stand-in for the material preferences library's PreferenceActivity (com.lb.material_preferences_library):
 * the framework's preference screen, filled from the subclass's preferences XML.
 */
package com.lb.material_preferences_library;

import android.os.Bundle;

public abstract class PreferenceActivity extends android.preference.PreferenceActivity {
    protected abstract int getPreferencesXmlId();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferencesXmlId());
    }
}
