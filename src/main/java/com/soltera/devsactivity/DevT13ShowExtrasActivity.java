/*
 * Detail screen for the same device type: on opening it sends a command carrying the value 102 in
 * envtemp, and each updateUI shows energy, power, voltage and current with units appended.
 */
package com.soltera.devsactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType13;

import java.text.DecimalFormat;

public class DevT13ShowExtrasActivity extends DevTAllSettingActivity {
	private TextView tvTTPowerValue;//用电量
	private TextView tvPowerValue;//功率
	private TextView tvVoltageValue;//电压
	private TextView tvCurrentValue;//电流
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_type13_show_extras;
		// The request goes out only after super.onCreate, and only if validDevObject accepts the
		// looked-up device.
		super.onCreate(savedInstanceState);
		//发送102控制指令
		DevType13 tmpd=(DevType13) SynListDevs.getDevCloneById(devid);
		//判断是否有此设备
		if (validDevObject(mContext,tmpd)==-1) { return; }
		tmpd.setEnvtemp(102);
		sendCtrlCmd(tmpd);
	}
	
	@Override
	protected void setupViews() {
		tvTTPowerValue=(TextView) findViewById(R.id.tvTTPowerValue);
		tvPowerValue=(TextView) findViewById(R.id.tvPowerValue);
		tvVoltageValue=(TextView) findViewById(R.id.tvVoltageValue);
		tvCurrentValue=(TextView) findViewById(R.id.tvCurrentValue);
		// The base setup runs after the four text views are found.
		super.setupViews();
	}

	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		//判断是否有此设备
		DevType13 tmpd=(DevType13) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext,tmpd)==-1) { return; }
		// Units are appended as plain text, so a power of 1.5 shows as 1.5 kW; the number itself
		// is printed unrounded.
		tvTTPowerValue.setText(tmpd.getTtpower()+" kWh");
		tvPowerValue.setText(tmpd.getKw()+" kW");
		tvVoltageValue.setText(tmpd.getVoltage()+" V");
		tvCurrentValue.setText(tmpd.getCurrent()+" A");
	}

////////////////////各类数据格式转换//////////////////
	private String formatEnergy(float ttpower){
		DecimalFormat df=new DecimalFormat("#0.00kWh");
		return  df.format(ttpower);
	}
	private String formatPower(float kw){
		DecimalFormat df=new DecimalFormat("#0.0000kW");
		return  df.format(kw);
	}
	private String formatVoltage(float voltage){
		DecimalFormat df=new DecimalFormat("#0.0V");
		return  df.format(voltage);
	}
	private String formatCurrent(float current){
		DecimalFormat df=new DecimalFormat("#0.000A");
		return  df.format(current);
	}
}
