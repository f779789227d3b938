/*
 * Builds a one-button, title-less centered dialog from a layout and shows it as soon as the object
 * is constructed. The button only dismisses the dialog; no result is reported back.
 */
package com.example.camcorder2.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.talmelix.activity.R;

public class DialogWithOkAndCancel_Close  {
	Dialog dialog;
	Context context;

	/**
	 * Showing happens inside the constructor, so creating an instance is enough to display the
	 * dialog.
	 */
	public DialogWithOkAndCancel_Close(Context context) {
		this.context = context;
		showDialog();
	}

	/**
	 * Each call creates a fresh Dialog and overwrites the field, so the button handler dismisses
	 * only the newest one.
	 */
	public void showDialog() {
		// dialog创建
		dialog = new Dialog(context);
		Window window = dialog.getWindow();
		// Android requires requestFeature before setContentView, which is why the title is removed
		// first.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		// A ColorDrawable with no color is transparent, leaving only the inflated layout visible.
		window.setBackgroundDrawable(new ColorDrawable());
		View view = LayoutInflater.from(context).inflate(R.layout.cam_view_dialog_with_ok_and_cancel_close, null);
		Button btn_enter = (Button) view.findViewById(R.id.btn_enter);
		btn_enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// 加入视图
		window.setContentView(view);
		// 设置dialog属性
		dialog.setCancelable(true);

		// 隐藏标题分割线
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			try {
				// If the identifier is not found, getIdentifier returns 0, the lookup yields no
				// view and nothing is recolored; any exception is swallowed.
				int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
				View divider = dialog.findViewById(divierId);
				if (divider != null) {
					divider.setBackgroundColor(Color.parseColor("#00000000"));
				}
			} catch (Exception ex) {
			}
		}

		// 弹出Dialog
		dialog.show();
	}
}
