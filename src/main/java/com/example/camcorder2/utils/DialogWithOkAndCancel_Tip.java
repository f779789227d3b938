/*
 * Shows a two-button confirmation dialog as soon as it is constructed. Confirming runs the stored
 * listener, shows a fixed toast and dismisses; cancelling, or backing out since the dialog is
 * cancelable, only dismisses without calling the listener.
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
import android.widget.Toast;

import com.talmelix.activity.R;

public class DialogWithOkAndCancel_Tip {
	Dialog dialog;
	public DelListener delListener;
	Context context;

	/**
	 * Dialog结果反馈
	 * 
	 */
	public interface DelListener {
		/**
		 * Called only from the confirm button, never on cancel or back.
		 */
		public void callbacks();
	}

	/**
	 * The listener is stored before showDialog so the confirm handler has it, though the handler
	 * reads the field at click time.
	 */
	public DialogWithOkAndCancel_Tip(Context context, DelListener delListener) {
		this.context = context;
		this.delListener = delListener;
		showDialog();
	}

	/**
	 * Each call builds a new Dialog and replaces the field; requestFeature must precede
	 * setContentView.
	 */
	public void showDialog() {
		// dialog创建
		dialog = new Dialog(context);
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable());
		View view = LayoutInflater.from(context).inflate(R.layout.cam_view_dialog_with_ok_and_cancel_tip, null);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_enter = (Button) view.findViewById(R.id.btn_enter);
		btn_enter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs first; if it throws, the toast and dismiss below are skipped.
				delListener.callbacks();
				// The toast text is fixed and appears whenever the callback returns normally.
				Toast.makeText(context, "成功删除", Toast.LENGTH_SHORT).show();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// Cancel just closes the dialog and leaves the listener untouched.
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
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
				// A missing identifier gives 0, so no divider is found; errors are ignored.
				int divierId = context.getResources()
						.getIdentifier("android:id/titleDivider", null, null);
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

	/**
	 * @return the delListener
	 */
	public DelListener getDelListener() {
		return delListener;
	}

	/**
	 * @param delListener
	 *            the delListener to set
	 */
	public void setDelListener(DelListener delListener) {
		// Because the confirm handler reads this field when clicked, a new listener applies to
		// later clicks.
		this.delListener = delListener;
	}
}
