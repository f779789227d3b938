/*
 * Inflates a full-screen panel of five preset buttons over layout_root and turns taps into PTZ
 * commands for one camera. A tap records an unset slot or recalls a set one, a long press asks
 * whether to delete the slot, and in landscape two toggles switch left-right and up-down cruising.
 * Changes are reported through CallBackListener. The panel only reads isset from the shared preset
 * list, so the owner must set it on the bean for a recorded slot to switch to recall.
 */
package com.example.camcorder2.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.activity.R;
import com.example.camcorder2.bean.PresetBean;

import java.util.ArrayList;

import vstc2.nativecaller.NativeCaller;

/**
 * 动作组操作
 * 
 */
public class PresetView implements OnClickListener, OnLongClickListener {

	private Context context;
	private RelativeLayout layout_root;
	/**
	 * Held by reference, not copied; index i in operating and dialogDelPreset is slot i of this
	 * list.
	 */
	private ArrayList<PresetBean> presetBeans = new ArrayList<PresetBean>();
	private View view;
	private String strDID = "";
	/**
	 * The cruise flags start from the constructor's values and are then toggled locally; the owner
	 * learns of changes only through h_vcruisecallback.
	 */
	private boolean isLeftRight = false;
	private boolean isUpDown = false;
	private TextView tv_horizontal;
	private TextView tv_cruise;
	private TextView tv_vertical;
	/**
	 * Every path that calls the listener assumes it is not null.
	 */
	public CallBackListener callbacklistener;

	// 回调接口
	public interface CallBackListener {
		public void callback(int page, boolean state, String did, int nIndex, String psw);

		public void delcallback(int page);

		public void h_vcruisecallback(boolean isLeftRight, boolean isUpDown);

		public void closecallback();

	}

	// 回调接口
	public interface CloseListener {

	}

	// view显示页面+回调
	public PresetView(Context context, RelativeLayout layout_root, String did, boolean isLeftRight,
			boolean isUpDown, ArrayList<PresetBean> presetBeans, CallBackListener callbacklistener) {
		this.context = context;
		this.layout_root = layout_root;
		this.strDID = did;
		this.callbacklistener = callbacklistener;
		this.presetBeans = presetBeans;
		this.isLeftRight = isLeftRight;
		this.isUpDown = isUpDown;
		// The view is added at once, but only while layout_root is visible.
		show();
	}

	/**
	 * 显示页面
	 */
	public void show() {
		// If layout_root is hidden, nothing is inflated or added and taps never reach this
		// instance.
		if (layout_root.getVisibility() == View.VISIBLE) {
			// Inflated with attachToRoot false, so the root's layout params are applied but the
			// view is added only by the addView below.
			view = LayoutInflater.from(context).inflate(R.layout.cam_view_placeholder, layout_root, false);
			RelativeLayout layout_main = (RelativeLayout) view.findViewById(R.id.layout_main);
			LinearLayout layout_cruise = (LinearLayout) view.findViewById(R.id.layout_cruise);
			ImageView img_01 = (ImageView) view.findViewById(R.id.img_01);
			ImageView img_02 = (ImageView) view.findViewById(R.id.img_02);
			ImageView img_03 = (ImageView) view.findViewById(R.id.img_03);
			ImageView img_04 = (ImageView) view.findViewById(R.id.img_04);
			ImageView img_05 = (ImageView) view.findViewById(R.id.img_05);
			tv_horizontal = (TextView) view.findViewById(R.id.tv_horizontal);
			tv_cruise = (TextView) view.findViewById(R.id.tv_cruise);
			tv_vertical = (TextView) view.findViewById(R.id.tv_vertical);
			ViewGroup.LayoutParams view_params = layout_main.getLayoutParams();
			// In portrait the cruise toggles stay hidden with no listeners. Height is 85% of
			// screen width, e.g. 1080 px wide gives 918.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layout_cruise.setVisibility(View.GONE);
				// The cast requires context to be an Activity; any other Context throws
				// ClassCastException here.
				view_params.width = Utils.getScreenWidth((Activity) context);
				view_params.height = (int) (Utils.getScreenWidth((Activity) context) * 0.85);
			} else {
				layout_cruise.setVisibility(View.VISIBLE);
				tv_horizontal.setOnClickListener(this);
				tv_cruise.setOnClickListener(this);
				tv_vertical.setOnClickListener(this);
				view_params.width = Utils.getScreenWidth((Activity) context);
				// In landscape the panel takes the full screen size, for example 1920×1080.
				view_params.height = Utils.getScreenHeight((Activity) context);
				// The mapping is crossed: left-right state highlights tv_vertical, up-down state
				// highlights tv_horizontal.
				if (isLeftRight) {
					tv_vertical.setBackgroundResource(R.drawable.cam_shape_definition);
				} else {
					tv_vertical.setBackgroundColor(Color.TRANSPARENT);
				}
				if (isUpDown) {
					tv_horizontal.setBackgroundResource(R.drawable.cam_shape_definition);
				} else {
					tv_horizontal.setBackgroundColor(Color.TRANSPARENT);
				}

			}
			layout_main.setLayoutParams(view_params);
			// A tap on the background closes the panel, while the buttons consume their own taps.
			layout_main.setOnClickListener(this);
			img_01.setOnClickListener(this);
			img_02.setOnClickListener(this);
			img_03.setOnClickListener(this);
			img_04.setOnClickListener(this);
			img_05.setOnClickListener(this);
			img_01.setOnLongClickListener(this);
			img_02.setOnLongClickListener(this);
			img_03.setOnLongClickListener(this);
			img_04.setOnLongClickListener(this);
			img_05.setOnLongClickListener(this);
			// Each show() adds one more view; close() clears every child of layout_root, not just
			// this one.
			layout_root.addView(view);
		}
	}

	// 按键侦听
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_main:
			// 关闭View，回调 关闭
			close();
			break;
		case R.id.img_01:
			// Slot i records with command 30+2i, and operating recalls with num+1, so the pairs
			// run 30/31 through 38/39.
			operating(0, 30);
			break;
		case R.id.img_02:
			operating(1, 32);
			break;
		case R.id.img_03:
			operating(2, 34);
			break;
		case R.id.img_04:
			operating(3, 36);
			break;
		case R.id.img_05:
			operating(4, 38);
			break;

		case R.id.tv_horizontal:
			// tv_horizontal toggles up-down cruise. Both flags are reported after either toggle.
			if (isUpDown) {
				isUpDown = false;
				tv_horizontal.setBackgroundColor(Color.TRANSPARENT);
				// 取消使能上下巡航
				NativeCaller.PPPPPTZControl(strDID, 29);
			} else {
				isUpDown = true;
				tv_horizontal.setBackgroundResource(R.drawable.cam_shape_definition);
				// 使能上下巡航
				NativeCaller.PPPPPTZControl(strDID, 28);
			}
			callbacklistener.h_vcruisecallback(isLeftRight, isUpDown);
			break;

		case R.id.tv_vertical:
			// tv_vertical toggles left-right cruise.
			if (isLeftRight) {
				isLeftRight = false;
				tv_vertical.setBackgroundColor(Color.TRANSPARENT);
				// 取消使能左右巡航
				NativeCaller.PPPPPTZControl(strDID, 27);
			} else {
				isLeftRight = true;
				tv_vertical.setBackgroundResource(R.drawable.cam_shape_definition);
				// 使能左右巡航
				NativeCaller.PPPPPTZControl(strDID, 26);
			}
			callbacklistener.h_vcruisecallback(isLeftRight, isUpDown);
			break;

		default:
			break;
		}

	}

	// 长按事件侦听
	@Override
	public boolean onLongClick(View v) {

		switch (v.getId()) {

		case R.id.img_01:
			dialogDelPreset(0);
			break;
		case R.id.img_02:
			dialogDelPreset(1);
			break;
		case R.id.img_03:
			dialogDelPreset(2);
			break;
		case R.id.img_04:
			dialogDelPreset(3);
			break;
		case R.id.img_05:
			dialogDelPreset(4);
			break;

		default:
			break;
		}
		// Returning true consumes every long press, even unmatched ids, so no click follows it.
		return true;
	}

	/**
	 * 操作
	 * 
	 * @param i
	 *            序列号
	 * @param num
	 *            指令
	 */
	public void operating(int i, int num) {
		// i must be below the list size or get throws; a null list makes taps do nothing.
		if (presetBeans != null) {
			// An unset slot is recorded and reported through callback. A set slot is recalled and
			// nothing is reported.
			if (!presetBeans.get(i).isIsset()) {
				NativeCaller.PPPPPTZControl(strDID, num);
				Toast.makeText(context, "记录", Toast.LENGTH_SHORT).show();
				// Reports slot i with state true, the record command num and an empty psw.
				callbacklistener.callback(i, true, strDID, num, "");
			} else {
				// For example, slot 2 records with 34 and recalls with 35.
				NativeCaller.PPPPPTZControl(strDID, num + 1);
				Toast.makeText(context, "调用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * i is captured by the dialog's listener, so it must stay effectively final.
	 */
	public void dialogDelPreset(int i) {
		// delcallback fires only when OK is tapped in the confirm dialog.
		new DialogWithOkAndCancel_Tip(context, new DialogWithOkAndCancel_Tip.DelListener() {
			@Override
			public void callbacks() {
				callbacklistener.delcallback(i);
			}
		});

	}

	/**
	 * 关闭页面
	 */
	public void close() {
		// closecallback still runs when layout_root is null.
		if (layout_root != null) {
			layout_root.removeAllViews();
		}
		callbacklistener.closecallback();
	}

	/**
	 * @return the callbacklistener
	 */
	public CallBackListener getCallbacklistener() {
		return callbacklistener;
	}

	/**
	 * @param callbacklistener
	 *            the callbacklistener to set
	 */
	public void setCallbacklistener(CallBackListener callbacklistener) {
		// The dialog listener reads this field when OK is pressed, so a replacement also reaches
		// dialogs that are already open.
		this.callbacklistener = callbacklistener;
	}
}
