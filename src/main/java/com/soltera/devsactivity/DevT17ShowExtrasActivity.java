/*
 * Shows energy readings for a type-17 device. onCreate sends one energy query (envtemp 102)
 * through sendCtrlCmd. Each updateUI call reads a fresh device clone and shows total energy,
 * power, voltage and current with unit suffixes. The reset button sends envtemp 100.
 */
package com.soltera.devsactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType17;

import java.text.DecimalFormat;

public class DevT17ShowExtrasActivity extends DevTAllSettingActivity {
    
    private TextView tvTTPowerValue;
    private TextView tvPowerValue;
    private TextView tvVoltageValue;
    private TextView tvCurrentValue;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        layoutResId = R.layout.layout_type17_show_extras;
        super.onCreate(savedInstanceState);
        
        // check dev
        // devid must map to a DevType17, since the cast runs before validation.
        DevType17 dev17 = (DevType17) SynListDevs.getDevCloneById(devid);
        if (validDevObject(mContext, dev17) == -1) {
        }
        else {
            // energy query
            dev17.setEnvtemp(102);
            // The query goes out once per creation of the screen, not on each resume.
            sendCtrlCmd(dev17);
        }
    }
    
    @Override
    protected void setupViews() {
        
        tvTTPowerValue = (TextView) findViewById(R.id.tvTTPowerValue);
        tvPowerValue = (TextView) findViewById(R.id.tvPowerValue);
        tvVoltageValue = (TextView) findViewById(R.id.tvVoltageValue);
        tvCurrentValue = (TextView) findViewById(R.id.tvCurrentValue);
        Button btnReset = (Button) findViewById(R.id.btnReset);
        btnReset.setOnClickListener(resetBtnLtnr);
        super.setupViews();
    }
    
    @Override
    protected void updateUI(Object obj) {
        super.updateUI(obj);
        // update info
        DevType17 dev17 = (DevType17) SynListDevs.getDevCloneById(devid);
        if (validDevObject(mContext, dev17) == -1) {
            return;
        }
        
        // Values are joined to their units by plain string conversion rather than the format
        // helpers below.
        tvTTPowerValue.setText(dev17.getTtpower() + " kWh");
        tvPowerValue.setText(dev17.getKw() + " kW");
        tvVoltageValue.setText(dev17.getVoltage() + " V");
        tvCurrentValue.setText(dev17.getCurrent() + " A");
    }
    
    protected View.OnClickListener resetBtnLtnr = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            DevType17 dev17 = (DevType17) SynListDevs.getDevCloneById(devid);
            if (validDevObject(mContext, dev17) == -1) {
                return;
            }
            // energy reset
            dev17.setEnvtemp(100);
            // The readings refresh only when a later updateUI runs.
            sendCtrlCmd(dev17);
            
        }
    };
    
    private String formatEnergy(float f) {
        // Gives at least one integer digit and exactly two decimals, using the default locale's
        // separator. For example, 3.456f becomes 3.46kWh.
        DecimalFormat df = new DecimalFormat("#0.00kWh");
        return df.format(f);
    }
    
    private String formatPower(float f) {
        // Gives four decimals, so 1.5f becomes 1.5000kW.
        DecimalFormat df = new DecimalFormat("#0.0000kW");
        return df.format(f);
    }
    
    private String formatVoltage(float f) {
        // Gives one decimal, so 229.96f rounds to 230.0V.
        DecimalFormat df = new DecimalFormat("#0.0V");
        return df.format(f);
    }
    
    private String formatCurrent(float f) {
        // Gives three decimals, so 0.5f becomes 0.500A.
        DecimalFormat df = new DecimalFormat("#0.000A");
        return df.format(f);
    }
    
}
