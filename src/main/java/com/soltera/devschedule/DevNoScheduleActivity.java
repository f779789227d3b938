/*
 * Fallback editor for devices that have no schedule commands: it shows a placeholder panel, and
 * its save button only closes the screen.
 */
package com.soltera.devschedule;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talmelix.activity.R;
import com.soltera.objects.ItemScheduleTask;

public class DevNoScheduleActivity extends DevScheduleActivity 
{
	private String TAG = "DevNoScheduleActivity";

	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask schedTask) 
	{
		// A ScrollView takes one child, so earlier content is removed before the placeholder is
		// added.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_unknow, null);
		LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);

		// This replaces the inherited save handler, so no task is built or sent.
		buttonTimePickerSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
