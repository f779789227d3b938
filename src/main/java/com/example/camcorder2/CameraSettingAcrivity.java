/*
 * Settings screen that edits a camera configuration bean taken from the launching intent and hands
 * it back as the activity result. The bean's brightness, contrast, mirror and infrared values seed
 * two seek bars and three switches. Listeners then write each change into the bean and set the
 * matching update flag. onClick for img_return returns the bean with RESULT_OK and finishes. For
 * layout_upgrade it opens FirmwareUpdateActiviy with the same camera id.
 */
package com.example.camcorder2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.example.camcorder2.bean.UpdateCameraConfigureBean;
import com.example.camcorder2.utils.SwitchButton;

public class CameraSettingAcrivity extends Activity implements View.OnClickListener

{
	private String did;
	/**
	 * onCreate replaces this instance with the one from the intent extra, which must be present
	 * because initView reads it with no null check.
	 */
	UpdateCameraConfigureBean updatecameraconfigurebean = new UpdateCameraConfigureBean();
	private int nBrightness;

	private int nContrast;

	/**
	 * Bit 0 holds the vertical switch and bit 1 the level switch, so 0 to 3 cover all four
	 * combinations.
	 */
	private int nMirror;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_activity_camera_setting);
		did = getIntent().getStringExtra("cameraid");
		updatecameraconfigurebean = (UpdateCameraConfigureBean) getIntent().getSerializableExtra("updatecameraconfigurebean");
		
		initView();
	}

	public void initView()
	{
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		final SeekBar seek_brightness = (SeekBar) findViewById(R.id.seek_brightness);
		final SeekBar seek_contrast = (SeekBar) findViewById(R.id.seek_contrast);
		SwitchButton swbtn_ir = (SwitchButton) findViewById(R.id.swbtn_ir);
		final SwitchButton swbtn_vertical = (SwitchButton) findViewById(R.id.swbtn_vertical);
		final SwitchButton swbtn_level = (SwitchButton) findViewById(R.id.swbtn_level);
		// Both bars run from 0 to 255, and SeekBar clamps stored values outside that range into
		// it.
		seek_brightness.setMax(255);
		seek_contrast.setMax(255);
		nBrightness = updatecameraconfigurebean.getInt_brightness();
		nContrast = updatecameraconfigurebean.getInt_contrast();
		nMirror = updatecameraconfigurebean.getInt_mirror();
		// Infrared counts as on only when the stored value is exactly 1.
		boolean isIr = updatecameraconfigurebean.getInt_ir() == 1;
		System.err.println("nBrightness:+++++"+nBrightness);
		seek_brightness.setProgress(nBrightness);
		seek_contrast.setProgress(nContrast);
		swbtn_ir.setChecked(isIr);
		// A mirror value outside 0 to 3 leaves both switches at their layout defaults.
		switch(nMirror)
		{
		case 0:
			swbtn_vertical.setChecked(false);
			swbtn_level.setChecked(false);
			break;
		case 1:
			swbtn_vertical.setChecked(true);
			swbtn_level.setChecked(false);
			break;
		case 2:
			swbtn_vertical.setChecked(false);
			swbtn_level.setChecked(true);
			break;
		case 3:
			swbtn_vertical.setChecked(true);
			swbtn_level.setChecked(true);
			break;
		}
		// Listeners are attached only after the initial values are set, so seeding the widgets
		// marks nothing as updated.
		seek_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Only the value at the end of a drag is stored, so intermediate progress never
				// reaches the bean.
				nBrightness = seekBar.getProgress();
				seek_brightness.setProgress(nBrightness);
				updatecameraconfigurebean.setIs_update_brightness(true);
				updatecameraconfigurebean.setInt_brightness(nBrightness);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}
		});
		seek_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Same pattern as brightness: the final contrast value is stored and flagged when
				// the touch ends.
				nContrast = seekBar.getProgress();
				seek_contrast.setProgress(nContrast);
				updatecameraconfigurebean.setIs_update_contrast(true);
				updatecameraconfigurebean.setInt_contrast(nContrast);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

			}
		});
		swbtn_vertical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Rebuilds the whole mirror value from both switches. For example, vertical on
				// with level on gives 1 + 2 = 3.
				int mirror = 0;
				if(isChecked)
				{
					mirror ++;
				}
				if(swbtn_level.isChecked())
				{
					mirror += 2;
				}
				 updatecameraconfigurebean.setInt_mirror(mirror);
				 updatecameraconfigurebean.setIs_update_mirror(true);
			}
		});
		swbtn_level.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Same encoding from the level side. Level on with vertical off gives 2.
				int mirror = 0;
				if(isChecked)
				{
					mirror +=2;
				}
				if(swbtn_vertical.isChecked())
				{
					mirror ++;
				}
				 updatecameraconfigurebean.setInt_mirror(mirror);
				 updatecameraconfigurebean.setIs_update_mirror(true);
			}
		});
		swbtn_ir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The flag is set on every toggle, even one back to the starting state, so the
				// bean reports infrared as updated whenever the switch moved.
				updatecameraconfigurebean.setIs_update_ir(true);
				if(isChecked)
				{
					updatecameraconfigurebean.setInt_ir(1);
				}
				else
				{
					updatecameraconfigurebean.setInt_ir(0);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_upgrade:
			// 固件升级
			Intent intentup = new Intent(this, FirmwareUpdateActiviy.class);
			intentup.putExtra("cameraid", did);
			startActivity(intentup);
			break;
		// Only this path sets a result. Leaving another way, such as the system back button,
		// finishes without RESULT_OK and without the bean.
		case R.id.img_return:
			Intent intent = new Intent();
			intent.putExtra("updatecameraconfigurebean", updatecameraconfigurebean);
			setResult(RESULT_OK,intent);
			finish();
			break;
		}
	}

}
