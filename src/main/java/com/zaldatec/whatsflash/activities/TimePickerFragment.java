/*
 * Shows a time picker for one of two text views, opened on the stored start or end time, and
 * writes the chosen time back to that view and to preferences. The view's id decides which pair of
 * preference keys onCreateDialog reads and onTimeSet writes, so both methods must use the same
 * test. The raw 24-hour hour and minute are stored for reopening the dialog, with a 12-hour
 * display string stored beside them.
 */
package com.zaldatec.whatsflash.activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zaldatec.whatsflash.R;
import com.zaldatec.whatsflash.utils.Prefs;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    TextView timeView;
    Context context;

    /**
     * The framework uses this constructor when it recreates the fragment; timeView and context
     * then stay null until onCreateDialog restores them.
     */
    public TimePickerFragment() {

    }

    public TimePickerFragment(TextView timeView,Context context) {
        this.timeView=timeView;
        this.context=context;
        // The view's id goes in the arguments, so that a fragment the framework recreates with the
        // empty constructor finds the same view again.
        Bundle args = new Bundle();
        args.putInt("timeViewId", timeView.getId());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour,minute;
        // After recreation the view is found again in the host activity, using the id saved in the
        // arguments.
        if(timeView==null) {
            context=getActivity();
            timeView=getActivity().findViewById(getArguments().getInt("timeViewId"));
        }
        // Any view other than the start-time one is treated as the end time; with nothing stored
        // yet the picker opens on 23:00 or 5:00.
        if(timeView.getId()==R.id.tv_start_time) {
            hour = Prefs.getInt(context,"PREF_HOUR_START", 23);
            minute = Prefs.getInt(context,"PREF_MINUTE_START", 0);
        }
        else {
            hour = Prefs.getInt(context,"PREF_HOUR_END", 5);
            minute = Prefs.getInt(context,"PREF_MINUTE_END", 0);
        }
        // Passing false opens the picker in 12-hour mode.
        return new TimePickerDialog(getActivity(), this, hour,minute, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Convert the 24-hour value to a 12-hour clock with AM/PM
        String amPm;
        int hour;
        // For example, 13 gives 1 PM, 0 gives 12 AM, 12 gives 12 PM and 9 gives 9 AM.
        if (hourOfDay > 12) {
            amPm = "PM";
            hour = hourOfDay-12;
        }
        else if(hourOfDay==0) {
            amPm = "AM";
            hour = hourOfDay+12;
        }
        else if (hourOfDay == 12) {
            hour = hourOfDay;
            amPm = "PM";
        }
        else {
            hour = hourOfDay;
            amPm = "AM";
        }
        String minutes;
        // Minutes are zero-padded, so 9:05 shows as "9 : 05 AM".
        if(minute<10)
            minutes="0"+minute;
        else
            minutes=""+minute;
        timeView.setText(hour+" : "+minutes+" "+amPm);
        if(timeView.getId()==R.id.tv_start_time) {
            Prefs.putString(context, "PREF_START_TIME", timeView.getText().toString());
            // The raw 24-hour values are kept so the next dialog opens on this time.
            Prefs.putInt(context, "PREF_HOUR_START", hourOfDay);
            Prefs.putInt(context, "PREF_MINUTE_START", minute);
        }
        else {
            Prefs.putString(context, "PREF_END_TIME", timeView.getText().toString());
            Prefs.putInt(context, "PREF_HOUR_END", hourOfDay);
            Prefs.putInt(context, "PREF_MINUTE_END", minute);
        }
    }
}
