/*
 * Formats the date picked in a DatePickerDialog and writes it into the profile activity's dobView.
 */
package app.profile;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.tortetor.myprofile.MyProfileActivity;

public class ProfileDateSetListener implements DatePickerDialog.OnDateSetListener
{
    public final MyProfileActivity activity;

    // Shows the picked date as dd/MM/yyyy, padding day and month with a leading zero
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        TextView txt;
        StringBuilder builder;
        // DatePicker months start at 0, so 1 is added and the padding test uses the adjusted
        // month: monthOfYear 8 gives 9 and a "/0" separator, while 9 gives 10 and a plain "/".
        int month = monthOfYear + 1;
        if (String.valueOf(month).length() == 1)
        {
            // A one-digit string means a value under 10. Day 5 with monthOfYear 2 builds "05/0",
            // then "3/", then the year.
            if (String.valueOf(dayOfMonth).length() == 1)
            {
                txt = activity.dobView;
                builder = new StringBuilder();
                builder.append("0");
            }
            else
            {
                txt = activity.dobView;
                builder = new StringBuilder();
            }
            builder.append(dayOfMonth);
            builder.append("/0");
        }
        else
        {
            if (String.valueOf(dayOfMonth).length() == 1)
            {
                txt = activity.dobView;
                builder = new StringBuilder();
                builder.append("0");
            }
            else
            {
                txt = activity.dobView;
                builder = new StringBuilder();
            }
            builder.append(dayOfMonth);
            builder.append("/");
        }
        // The year is appended as given, without any padding.
        txt.setText(builder.append(month).append("/").append(year).toString());
    }

    public ProfileDateSetListener(MyProfileActivity activity)
    {
        this.activity = activity;
    }
}
