/*
 * Shows and edits two daily time windows of a device: alarms typed "close" (the shut toggle and
 * its two time fields) and alarms typed "open". updateUI reads the device's alarm array, converts
 * each UTC start and end to local time, and fills the toggles and fields. Tapping or focusing a
 * time field stores its tag in tagFlag and its hour and minute in mHour and mMinute, then shows
 * the picker dialog whose id is that tag. onTimeSet writes the chosen time into the tagged field
 * and calls setTimeToDev, which converts both ends of the pair to UTC, stores the alarm in the
 * device's alarm array and sends it through sendInfoCmd. The toggle listeners use the same send
 * path, so tagFlag and mHour/mMinute must be set before showDialog and are read after it.
 */
package com.soltera.devsactivity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.DevType15;
import com.soltera.devices.Devices;
import com.soltera.objects.Alarm;
import com.soltera.protocol.app.AppCmd12;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Remote Switch On/Off Setting Activity
 *
 */
public class DevT15SettingActivity extends DevTAllSettingActivity
{
    /**
     * Time the picker opens at: set from the tapped field's text before showDialog, then
     * overwritten with the picked time in onTimeSet.
     */
    private int mHour, mMinute;

    private ToggleButton tbShut, tbOpen;
    private EditText etShutStartTime, etShutEndTime, etOpenStartTime, etOpenEndTime;

    /**
     * Tag of the field last tapped or focused, 0 to 3; it is also the dialog id, and onTimeSet,
     * findAnAlarm and setTimeToDev read it to choose the field and the alarm type.
     */
    private int tagFlag;

    protected void onCreate(Bundle savedInstanceState)
    {
        // The context and layout are set before super.onCreate so they are already in place when
        // the parent runs.
        mContext = this;
        layoutResId = R.layout.layout_dev_setting_type15;
        super.onCreate(savedInstanceState);
    }

    protected void setupViews()
    {
        tbShut = (ToggleButton) findViewById(R.id.tbShut);
        tbOpen = (ToggleButton) findViewById(R.id.tbOpen);

        tbShut.setOnCheckedChangeListener(chckChngListr4Shut);
        tbOpen.setOnCheckedChangeListener(chckChngListr4Open);

        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        ImageView ivRecords = (ImageView) findViewById(R.id.ivRecords);

        etShutStartTime = (EditText) findViewById(R.id.etShutStartTime);
        etShutEndTime = (EditText) findViewById(R.id.etShutEndTime);
        etOpenStartTime = (EditText) findViewById(R.id.etOpenStartTime);
        etOpenEndTime = (EditText) findViewById(R.id.etOpenEndTime);
        // The array order fixes the tags: 0 shut start, 1 shut end, 2 open start, 3 open end,
        // matching the switch statements below.
        EditText[] ets =
            {
                etShutStartTime,
                etShutEndTime,
                etOpenStartTime,
                etOpenEndTime
            };

        // assign listeners to buttons and time textboxes
        ivInfo.setOnClickListener(infoBtnLtnr);
        ivRecords.setOnClickListener(recordsBtnLtnr);

        for(int i = 0; i < ets.length; i++)
        {
            // Both listeners are set so the picker opens whether a tap only gives the field focus
            // or clicks a field that already has it.
            ets[i].setOnClickListener(clickLstr);
            ets[i].setOnFocusChangeListener(chgLstr);
            // The Integer tag is unboxed by the listeners, so every field that uses them needs a
            // tag.
            ets[i].setTag(i);
        }

        super.setupViews();
    }

    protected void updateUI(Object obj)
    {
        super.updateUI(obj);

        DevType15 dev = (DevType15) SynListDevs.getDevCloneById(devid);
        // For an invalid device, the screen is left as it was.
        if(validDevObject(mContext, dev) == -1)
            return;

        Alarm[] alarms = dev.getAlarmconfig();
        if(alarms != null && alarms.length != 0)
        {
            for(int i = 0; i < alarms.length; i++)
            {
                // Any type other than "close", ignoring case, fills the open window; if several
                // alarms share a window, the last one in the array wins.
                if(alarms[i].getType().equalsIgnoreCase("close"))
                {
                    tbShut.setChecked(alarms[i].isEnabled());
                    // The stored start and end must be UTC "H:M" strings; tzUTCtoLocal turns them
                    // into padded local "HH:MM:00".
                    etShutStartTime.setText(tzUTCtoLocal(alarms[i].getStart()));
                    etShutEndTime.setText(tzUTCtoLocal(alarms[i].getEnd()));
                }
                else
                {
                    tbOpen.setChecked(alarms[i].isEnabled());
                    etOpenStartTime.setText(tzUTCtoLocal(alarms[i].getStart()));
                    etOpenEndTime.setText(tzUTCtoLocal(alarms[i].getEnd()));
                }
            }

            // This runs after the loop, so each field pair ends up enabled only when its toggle is
            // on.
            etShutStartTime.setEnabled(tbShut.isChecked());
            etShutEndTime.setEnabled(tbShut.isChecked());
            etOpenStartTime.setEnabled(tbOpen.isChecked());
            etOpenEndTime.setEnabled(tbOpen.isChecked());
        }
        else
        {
            // If a toggle was on, setChecked(false) fires its listener, which disables that pair's
            // fields; because the button is not pressed, no command is sent.
            tbShut.setChecked(false);
            tbOpen.setChecked(false);
        }
    }

    /**
     * Enables or disables the shut fields to match the toggle on every change, but only a real
     * user press changes the device, so calls to setChecked from updateUI never send anything.
     */
    protected CompoundButton.OnCheckedChangeListener chckChngListr4Shut = new CompoundButton.OnCheckedChangeListener()
    {
        public void onCheckedChanged(CompoundButton view, boolean isChecked)
        {
            etShutStartTime.setEnabled(isChecked);
            etShutEndTime.setEnabled(isChecked);

            if(view.isPressed())
            {
                DevType15 mdev = (DevType15) SynListDevs.getDevCloneById(devid);
                if(validDevObject(mContext, mdev) == -1)
                    return;

                Alarm[] alarms = mdev.getAlarmconfig();
                // With no alarms configured, the toggle sends nothing; picking a time still
                // creates an alarm through setTimeToDev.
                if(alarms == null || alarms.length == 0)
                    return;

                for(int i  = 0; i < alarms.length; i++)
                {
                    if(alarms[i].getType().equalsIgnoreCase("close"))
                    {
                        // Every "close" alarm in the array is flagged in place, and then the whole
                        // device is sent.
                        alarms[i].setEnabled(isChecked);
                    }
                }
                sendInfoCmd(mdev);
            }
        }
    };

    protected CompoundButton.OnCheckedChangeListener chckChngListr4Open = new CompoundButton.OnCheckedChangeListener()
    {
        public void onCheckedChanged(CompoundButton view, boolean isChecked)
        {
            etOpenStartTime.setEnabled(isChecked);
            etOpenEndTime.setEnabled(isChecked);

            if(view.isPressed())
            {
                DevType15 mdev = (DevType15) SynListDevs.getDevCloneById(devid);
                if(validDevObject(mContext, mdev) == -1)
                    return;

                Alarm[] alarms = mdev.getAlarmconfig();
                if(alarms == null || alarms.length == 0)
                    return;

                for(int i  = 0; i < alarms.length; i++)
                {
                    // Only alarms typed exactly "open" (ignoring case) are changed here, while
                    // updateUI shows any non-"close" alarm in the open fields.
                    if(alarms[i].getType().equalsIgnoreCase("open"))
                    {
                        alarms[i].setEnabled(isChecked);
                    }
                }

                sendInfoCmd(mdev);
            }
        }
    };

    /**
     * Opens the info screen class that the device itself reports, with devId in the extras; an
     * invalid device starts nothing.
     */
    protected View.OnClickListener infoBtnLtnr = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);

            Devices dev = SynListDevs.getDevCloneById(devid);
            if(validDevObject(mContext, dev) == -1)
                return;

            it.setClass(mContext, dev.getInfoClass());
            startActivity(it);
        }
    };
    
    /**
     * Opens the records screen with the devId extra; no device check is made here.
     */
    protected View.OnClickListener recordsBtnLtnr = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);
            it.setClass(mContext, DevT15RecordsActivity.class);
            startActivity(it);
        }
    };

    private View.OnFocusChangeListener chgLstr = new View.OnFocusChangeListener()
    {
        public void onFocusChange(View v, boolean hasFocus)
        {
            int tag = (Integer) v.getTag();
            if(hasFocus)
            {
                // The default is kept only for a tag outside 0 to 3.
                String times = "00:00:00";
                switch(tag)
                {
                case 0:
                    times = etShutStartTime.getText().toString();
                    break;
                case 1:
                    times = etShutEndTime.getText().toString();
                    break;
                case 2:
                    times = etOpenStartTime.getText().toString();
                    break;
                case 3:
                    times = etOpenEndTime.getText().toString();
                    break;
                }
                int[] hms = getTimes(times);
                mHour = hms[0];
                mMinute = hms[1];
                tagFlag = tag;
                // The soft keyboard that focus may raise is hidden before the picker appears.
                hideIM(v);
                // The dialog id equals the tag, so each field has its own managed picker.
                showDialog(tag);
            }
        }
    };
    
    private View.OnClickListener clickLstr = new View.OnClickListener()
    {
        // This is the same path as the focus listener, minus hiding the keyboard, for taps on a
        // field that already has focus.
        public void onClick(View v)
        {
            int tag = (Integer) v.getTag();
            String times = "00:00:00";
            switch(tag)
            {
            case 0:
                times = etShutStartTime.getText().toString();
                break;
            case 1:
                times = etShutEndTime.getText().toString();
                break;
            case 2:
                times = etOpenStartTime.getText().toString();
                break;
            case 3:
                times = etOpenEndTime.getText().toString();
                break;
            }
            int[] hms = getTimes(times);
            mHour = hms[0];
            mMinute = hms[1];
            tagFlag = tag;
            showDialog(tag);
        }
    };
    
    private TimePickerDialog.OnTimeSetListener mTimeListener = new TimePickerDialog.OnTimeSetListener()
    {
        // Pads each part to two digits, e.g. 7 and 5 give "07:05:00" and 14 and 30 give
        // "14:30:00"; the picked values are kept in mHour and mMinute.
        public void onTimeSet(TimePicker view, int hours, int minutes)
        {
            String hh, mm;
            if(hours <= 9)
            {
                mHour = hours;
                hh = "0" + mHour;
            }
            else
            {
                mHour = hours;
                hh = String.valueOf(mHour);
            }
            if(minutes <= 9)
            {
                mMinute = minutes;
                mm = "0" + mMinute;
            }
            else
            {
                mMinute = minutes;
                mm = String.valueOf(mMinute);
            }
            String ts = hh + ":" + mm + ":00";
            switch(tagFlag)
            {
            case 0:
                etShutStartTime.setText(ts);
                break;
            case 1:
                etShutEndTime.setText(ts);
                break;
            case 2:
                etOpenStartTime.setText(ts);
                break;
            case 3:
                etOpenEndTime.setText(ts);
                break;
            }

            // The field is written first because setTimeToDev reads the other end of the pair from
            // its field's text.
            setTimeToDev(mHour, mMinute);
        }
    };

    /**
     * Returns null only if the device is not valid. Otherwise returns the existing alarm of the
     * pair's type (the last match if several), or a new enabled one if none exists (its time fields
     * take a time only while its switch is on). Its type is always
     * forced to "close" for tags 0 and 1 and "open" for tags 2 and 3.
     */
    private Alarm findAnAlarm()
    {
        Alarm alarm = null;
        DevType15 mdev = (DevType15) SynListDevs.getDevCloneById(devid);
        if(validDevObject(mContext, mdev) == -1)
            return alarm;

        // The fresh enabled alarm is returned only when the array has no alarm of the wanted type.
        alarm = new Alarm();
        alarm.setEnabled(true);

        Alarm[] alarms = mdev.getAlarmconfig();
        if(alarms == null || alarms.length == 0)
        {
            if(tagFlag < 2)
            {
                alarm.setType("close");
            }
            else
            {
                alarm.setType("open");
            }

            return alarm;
        }

        for(int i = 0; i < alarms.length; i++)
        {
            String alarmType = alarms[i].getType();
            // Tags 0 and 1 look for "close" and tags 2 and 3 look for "open"; each later match
            // replaces the earlier one.
            if(((tagFlag < 2) && alarmType.equalsIgnoreCase("close")) ||
                        ((tagFlag > 1) && alarmType.equalsIgnoreCase("open")))
            {
                alarm = alarms[i];
            }
        }

        // Resetting the type also normalizes its case, e.g. a matched "CLOSE" becomes "close".
        if(tagFlag < 2)
            alarm.setType("close");
        else
            alarm.setType("open");

        return alarm;
    }

    private String tzLocaltoUTC(int h, int m)
    {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        // The offset in minutes for the current instant, daylight saving included, e.g. +120 for
        // UTC+2.
        int offset = tz.getOffset(cal.getTimeInMillis()) / 60000;
        int local = h * 60 + m;
        // With h in 0..23 and m in 0..59, one wrap is enough: UTC+2 and local 01:30 give 90 - 120
        // = -30, then 1410, which is "23:30:00".
        int minuteOfDay = local - offset;
        if(offset > 0)
        {
            if(minuteOfDay < 0)
                minuteOfDay += 24 * 60;
        }
        else
        {
            // With UTC-5 (offset -300), local 22:00 gives 1320 + 300 = 1620, minus 1440 is 180,
            // which is "3:0:00".
            if(minuteOfDay >= 24* 60)
                minuteOfDay -= 24 * 60;
        }
        // Hour and minute are not zero-padded here, e.g. 545 minutes gives "9:5:00".
        return (minuteOfDay / 60 + ":" + minuteOfDay % 60 + ":00");
    }

    private String tzUTCtoLocal(String utcStr)
    {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        int offset = tz.getOffset(cal.getTimeInMillis()) / 60000;
        // The text needs at least two colon-separated integers, or parseInt or the array index
        // throws; seconds are ignored.
        String[] parts = utcStr.split(":");
        int utc = Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        // With UTC+2, "23:30" gives 1410 + 120 = 1530, wrapped to 90, which is "01:30:00".
        int minuteOfDay = utc + offset;
        if(offset > 0)
        {
            if(minuteOfDay >= 24* 60)
                minuteOfDay -= 24 * 60;
        }
        else
        {
            if(minuteOfDay < 0)
                minuteOfDay += 24 * 60;
        }

        String hs = minuteOfDay / 60 + "";
        if(hs.length() < 2)
            hs = "0" + hs;

        String ms = minuteOfDay % 60 + "";
        if(ms.length() < 2)
            ms = "0" + ms;

        return (hs + ":" + ms + ":00");
    }

    /**
     * Returns {hour, minute}; any part that fails to parse stays 0 and the exception is swallowed,
     * e.g. "" gives {0, 0} and "7" gives {7, 0}.
     */
    int[] getTimes(String timeString)
    {
        int[] result = new int[2];

        String[] sp = timeString.split(":");
        try
        {
            result[0] = Integer.parseInt(sp[0]);
            result[1] = Integer.parseInt(sp[1]);

        }
        catch(Exception e)
        {
        }
        return result;
    }

    private void setTimeToDev(int h, int m)
    {
        DevType15 mdev = (DevType15) SynListDevs.getDevCloneById(devid);
        if(validDevObject(mContext, mdev) == -1)
            return;

        // The picked local time becomes the UTC string for the end named by tagFlag.
        String gmt = tzLocaltoUTC(h, m);

        Alarm am = findAnAlarm();

        switch(tagFlag)
        {
        case 0:
        {
            // The picked value sets one end, and the other end is read again from its field and
            // converted, so both ends always follow what the screen shows.
            am.setStart(gmt);
            String times = etShutEndTime.getText().toString();
            int[] hms = getTimes(times);
            String amStr = tzLocaltoUTC(hms[0], hms[1]);
            am.setEnd(amStr);
        }

        break;
        case 1:
        {
            am.setEnd(gmt);
            String times = etShutStartTime.getText().toString();
            int[] hms = getTimes(times);
            String amStr = tzLocaltoUTC(hms[0], hms[1]);
            am.setStart(amStr);
        }

        break;
        case 2:
        {
            am.setStart(gmt);
            String times = etOpenEndTime.getText().toString();
            int[] hms = getTimes(times);
            String amStr = tzLocaltoUTC(hms[0], hms[1]);
            am.setEnd(amStr);
        }

        break;
        case 3:
        {
            am.setEnd(gmt);
            String times = etOpenStartTime.getText().toString();
            int[] hms = getTimes(times);
            String amStr = tzLocaltoUTC(hms[0], hms[1]);
            am.setStart(amStr);
        }

        break;
        }

        Alarm[] alarms = mdev.getAlarmconfig();
        // With no alarms, a one-element array holding am is used, and the loop below then finds it
        // by type.
        if(alarms == null || alarms.length == 0)
        {
            Alarm[] newAlarms = new Alarm[1];
            newAlarms[0] = am;
            alarms = newAlarms;
        }

        boolean isFound = false;
        for(int i = 0; i < alarms.length; i++)
        {
            // Every alarm whose type matches am's, ignoring case, is replaced by am.
            if(alarms[i].getType().equalsIgnoreCase(am.getType()))
            {
                alarms[i] = am;
                isFound = true;
            }
        }

        if(!isFound)
        {
            // When no alarm matches, the new array holds alarms[0] followed by am.
            Alarm[] newAlarms = new Alarm[2];
            newAlarms[0] = alarms[0];
            newAlarms[1] = am;
            alarms = newAlarms;
        }
        // The updated array is set on the device before the whole device is sent.
        mdev.setAlarmconfig(alarms);

        sendInfoCmd(mdev);
    }

    protected Dialog onCreateDialog(int id)
    {
        // Opens in 24-hour mode at mHour and mMinute. Activity caches managed dialogs by id, so
        // this runs only on the first showDialog for each tag; onPrepareDialog sets the time again.
        return new TimePickerDialog(this, mTimeListener, mHour, mMinute, true);
    }

    protected void onPrepareDialog(int id, Dialog dialog)
    {
        ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
    }

    private void hideIM(View edt)
    {
        try
        {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            // A view not attached to a window has no token, so nothing is hidden; any exception is
            // ignored.
            if(windowToken != null)
            {
                im.hideSoftInputFromWindow(windowToken, 0);
            }
        }
        catch(Exception e)
        {
        }
    }

    protected void sendInfoCmd(Devices dev)
    {
        // The online check applies only when the pid is null or blank; a device with a pid is sent
        // to whether or not it is online.
        if(dev.getPid() == null || dev.getPid().trim().length() < 1)
        {
            if(!dev.isOnline())
            {
                // An offline device without a pid gets a toast and no command.
                Utils.showToast(mContext, R.string.net_offline);
                return;
            }
        }

        AppCmd12 cmd = new AppCmd12();
        cmd.send(dev);
    }
}
