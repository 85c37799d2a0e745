/*
 * Stand-in for the material preferences library's ListPreference (com.lb.material_preferences_library):
 * one of its entry values persisted as a string, picked from a dialog of the entries.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * getSummary is not overridden, so a %s in the summary is not replaced by the chosen entry as in
 * Android's ListPreference.
 */
public class ListPreference extends Preference {
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private String value;

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute ids in ascending order, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.entries, android.R.attr.entryValues});
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        boolean changed = value == null ? this.value != null : !value.equals(this.value);
        this.value = value;
        persistString(value);
        if (changed) {
            notifyChanged();
        }
    }

    private int findIndexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (value.equals(entryValues[i].toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onClick() {
        // Missing arrays make a click do nothing in this stub, unlike Android's ListPreference,
        // which throws IllegalStateException when building its dialog.
        if (entries == null || entryValues == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, findIndexOfValue(value), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String picked = entryValues[which].toString();
                        if (callChangeListener(picked)) {
                            setValue(picked);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        setValue(restorePersistedValue ? getPersistedString(value) : (String) defaultValue);
    }
}
