/*
 * Shows the settings screen for type-18 devices. It reuses the type-09 layout and only sets the
 * tvType label to the type-18 string before the base setup runs.
 */
package com.soltera.devsactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.talmelix.activity.R;

public class DevT18SettingActivity extends DevTAllSettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        layoutResId = R.layout.layout_dev_setting_type09;
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void setupViews() {
        TextView tvType = (TextView) findViewById(R.id.tvType);
        tvType.setText(R.string.devices_type_str_t18);
        super.setupViews();
    }
}
