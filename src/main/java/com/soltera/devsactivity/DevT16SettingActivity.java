/*
 * Shows a device's state as a banner: a red background with the abnormal text when the device
 * reports isOn, and green with the normal text otherwise. updateUI looks the device up by devid
 * and leaves the banner unchanged if the device is invalid. Two icons open the device's own info
 * screen and DevT16RecordsActivity, each passing devid under the "devId" extra.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType16;
import com.soltera.devices.Devices;

public class DevT16SettingActivity extends DevTAllSettingActivity
{
    private RelativeLayout rlBanner;
    private TextView tvBanner;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        mContext = this;
        // The context and layout are set before super.onCreate so they are in place when the
        // parent runs.
        layoutResId = R.layout.layout_dev_setting_type16;
        super.onCreate(savedInstanceState);
    }

    protected void setupViews()
    {
        rlBanner = (RelativeLayout) findViewById(R.id.rlBanner);
        tvBanner = (TextView) findViewById(R.id.tvBanner);
        
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        ImageView ivRecords = (ImageView) findViewById(R.id.ivRecords);

        // assign listeners to buttons
        ivInfo.setOnClickListener(infoBtnLtnr);
        ivRecords.setOnClickListener(recordsBtnLtnr);

        super.setupViews();
    }

    protected void updateUI(Object obj)
    {
        super.updateUI(obj);
        DevType16 dev = (DevType16) SynListDevs.getDevCloneById(devid);
        // For an invalid device, the banner keeps its previous state.
        if(validDevObject(mContext, dev) == -1)
            return;
        
        // An "on" state counts as abnormal and gets the red banner.
        if(dev.isOn())
        {
            rlBanner.setBackgroundResource(R.drawable.img_t16_banner_red);
            tvBanner.setText(R.string.dev_t16_tv_abnormal);
        }
        else
        {
            rlBanner.setBackgroundResource(R.drawable.img_t16_banner_green);
            tvBanner.setText(R.string.dev_t16_tv_normal);
        }
    }

    /**
     * Jump to Device Info Activity.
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
            // The extras are built first, but an invalid device starts nothing.
            if(validDevObject(mContext, dev) == -1)
                return;
            
            it.setClass(mContext, dev.getInfoClass());
            startActivity(it);
        }
    };
    
    /**
     * Jump to history records Activity.
     */
    protected View.OnClickListener recordsBtnLtnr = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);
            
            // No device check is made here; the records screen reads devId from the extras itself.
            it.setClass(mContext, DevT16RecordsActivity.class);
            startActivity(it);
        }
    };
}
