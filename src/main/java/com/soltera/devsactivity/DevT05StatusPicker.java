/*
 * Decodes the incoming bytes into a throwaway DevType00 and builds one checkbox per decoded way,
 * in way order. On OK it writes the boxes back into the Power entries and re-encodes, so pktno and
 * the mask come back as they arrived.
 */
package com.soltera.devsactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talmelix.activity.R;
import com.soltera.devices.DevType00;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;

/**
 * Status picker of types 5 and 10 (started by DevScenarioActivity). It gets the attribute bytes as
 * "reqArray", shows one on/off box per way they hold, and returns the edited bytes, same layout, as
 * "resArray" with RESULT_OK. Both types keep the DevType00 byte layout, so that class reads and
 * writes them. Cancel returns RESULT_CANCELED without data.
 */
public class DevT05StatusPicker extends Activity {

	private String TAG = "DevT05StatusPicker";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_t05_status_picker);
		setTitle(R.string.devices_t5_title_picker);
		// The intent must carry extras. An array shorter than 8 bytes is not decoded past the base
		// bytes, so the boxes show the ways DevType00 starts with.
		final Devices dev = new DevType00().decomposeRealAttr(getIntent().getExtras().getByteArray("reqArray"));
		final Power[] pa = dev.getPower();
		final CheckBox[] cbs = new CheckBox[pa.length];
		LinearLayout llWays = (LinearLayout) findViewById(R.id.llWays);
		for (int i = 0; i < pa.length; i++) {
			cbs[i] = new CheckBox(this);
			// Labels count from 1: way 0 shows as unit 1.
			cbs[i].setText(getString(R.string.devices_cls_t_unit) + (pa[i].getWay() + 1));
			cbs[i].setChecked(pa[i].isOn());
			llWays.addView(cbs[i]);
		}
		findViewById(R.id.btnPickerOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < pa.length; i++) {
					// cbs[i] belongs to pa[i], because both were filled at the same index.
					pa[i].setOn(cbs[i].isChecked());
				}
				Intent data = new Intent();
				data.putExtra("resArray", dev.composeRealAttr());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btnPickerCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
