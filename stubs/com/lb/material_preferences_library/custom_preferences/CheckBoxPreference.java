/*
 * Stand-in for the material preferences library's CheckBoxPreference (com.lb.material_preferences_library):
 * a checked state persisted as a boolean, toggled by a click and shown in a check box.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

public class CheckBoxPreference extends Preference {
    private boolean checked;

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        persistBoolean(checked);
        if (changed) {
            notifyDependencyChange(shouldDisableDependents());
            notifyChanged();
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        // Always disables dependents while unchecked, since this stub reads no
        // disableDependentsState, unlike the framework's two-state preferences.
        return !checked || super.shouldDisableDependents();
    }

    @Override
    protected void onClick() {
        if (callChangeListener(!checked)) {
            setChecked(!checked);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // No summaryOn or summaryOff text is swapped in here, unlike the framework's
        // CheckBoxPreference.
        ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            checkBox.setChecked(checked);
            widgetFrame.removeAllViews();
            widgetFrame.addView(checkBox);
            widgetFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        setChecked(restorePersistedValue ? getPersistedBoolean(checked) : (Boolean) defaultValue);
    }
}
