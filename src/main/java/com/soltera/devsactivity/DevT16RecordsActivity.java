/*
 * Lists history rows for one device and polls for them every five seconds while the screen is
 * visible. onResume posts a self-rescheduling task that sends an AppCmd5E query for the device
 * with the local time-zone offset, and onPause removes it. Replies with the AppCmd5F command code
 * are queued on the handler as TASK_UPDATE_HIS; handleSrvMessage passes them to showHisData, which
 * replaces the list contents and refreshes the adapter.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.talmelix.activity.R;
import com.soltera.adapters.ShowRecordsT16Adapter;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.App5FRowBase;
import com.soltera.protocol.app.AppCmd5E;
import com.soltera.protocol.app.AppCmd5F;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.json.AppCmdJson5E;
import com.soltera.protocol.json.AppCmdJson5F;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class DevT16RecordsActivity extends DevTAllSettingActivity
{
    private static final int TASK_UPDATE_HIS = 101;

    private ArrayList<App5FRowBase> mArray;
    private ShowRecordsT16Adapter mAdapter;

    protected void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The screen must be started with a "devId" extra, as the setting screens' records
        // listeners do.
        devid = bundle.getString("devId");

        mContext = this;
        layoutResId = R.layout.layout_type15_show_records;

        mArray = new ArrayList<App5FRowBase>();
        // The list and its adapter share mArray, so showHisData only changes the list and calls
        // notifyDataSetChanged.
        mAdapter = new ShowRecordsT16Adapter(mContext, mArray);
        super.onCreate(savedInstanceState);
    }

    protected void setupViews()
    {
        ListView lvMsg = (ListView) findViewById(R.id.lv_msg);
        lvMsg.setAdapter(mAdapter);

        super.setupViews();
    }

    protected void onResume()
    {
        super.onResume();
        // The first query goes out at once; onPause removes the task so the polling chain stops.
        handler.post(task);
    }
    
    protected void onPause()
    {
        super.onPause();
        handler.removeCallbacks(task);
    }

    private Runnable task = new Runnable()
    {
        int unitTime = 5000;
        public void run()
        {
            sendQueryCmd();
            // The task reposts itself after each send, giving one query every 5000 ms until it is
            // removed.
            handler.postDelayed(task, unitTime);
        }
    };

    protected void showHisData(Object obj)
    {
        super.updateUI(obj);
        
        // Also the records screen of DevType1AS12, so the device is not cast to DevType16.
        Devices mdev = SynListDevs.getDevCloneById(devid);
        if(validDevObject(mContext, mdev) == -1)
            return;
        
        // obj must be the AppCmdJson5F queued by handleAppCmd; null rows leave the list empty.
        AppCmdJson5F app5F = (AppCmdJson5F) obj;
        mArray.clear();
        if(app5F.getRows() != null) mArray.addAll(app5F.getRows());
        mAdapter.notifyDataSetChanged();
    }

    private void sendQueryCmd()
    {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        // Offset of the local zone from UTC in minutes at this instant, sent with the query.
        int offset = tz.getOffset(cal.getTimeInMillis()) / 60000;
        String[] tRange = Utils.getTimeRangeByType(0);
        
        AppCmd5E app5E = new AppCmd5E();
        AppCmdJson5E json5E = app5E.getAppJson5E();
        json5E.setFunc("none");
        json5E.setDatatype("");
        app5E.send(devid, tRange[0], tRange[1], "none", offset);
    }

    @Override
    public void handleAppCmd(AppProtocal appProtocal)
    {
        super.handleAppCmd(appProtocal);
        // Only 5F replies are handled here; they go through the handler as TASK_UPDATE_HIS instead
        // of updating the list directly.
        if(appProtocal.getCmdCodeInt() == AppCmd5F.CommandCode)
        {
            AppCmdJson5F cmdJson = ((AppCmd5F) appProtocal).getAppJson5F();
            sendHandleMsg(handler, TASK_UPDATE_HIS, cmdJson);
        }
    }
    
    @Override
    protected void handleSrvMessage(Message msg)
    {
        super.handleSrvMessage(msg);
        switch(msg.what)
        {
        case TASK_UPDATE_HIS:
            showHisData(msg.obj);
            break;
        }
    }
}
