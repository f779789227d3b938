/*
 * Base model of the switch-like types: the UI toggles ways in the inherited power array,
 * composeRealAttr and decomposeRealAttr use the same byte positions, and setupItemIcons fills a
 * list row from that array. Subclasses mostly set fields in their constructors and pass a new
 * instance of their own class to copyTo, so a copy keeps its class and runs that class's
 * updateStatsByDev.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevTPowersSettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Type 0, also the class for attribute bytes of an unknown device. Types 00 to 12 keep their
 * state in the base Power[] array, one (way, on) entry per way the device reports.
 * Attributes, as DevType15/16: the 4 base bytes, 2 bytes pktno, 1 byte way mask, 1 byte way
 * states, one bit per way counted from the MSB. Subclasses append their own bytes.
 */
public class DevType00 extends Devices4Bytes {
	private static final long serialVersionUID = 1L;

	public static final byte devType = 0x00;
	/**
	 * 4 base + 2 pktno + 1 mask + 1 state = 8 bytes; a shorter array is read only as far as the
	 * super class reads it.
	 */
	public static final int protoLen = 8;

	/**
	 * Slot i of the row shows power[i], so only the first eight entries get a fold-out button.
	 */
	private static final int[] llPowerIds = { R.id.llPower0, R.id.llPower1, R.id.llPower2, R.id.llPower3,
			R.id.llPower4, R.id.llPower5, R.id.llPower6, R.id.llPower7 };
	private static final int[] ivPowerIds = { R.id.dev_unit_mul_power0, R.id.dev_unit_mul_power1,
			R.id.dev_unit_mul_power2, R.id.dev_unit_mul_power3, R.id.dev_unit_mul_power4,
			R.id.dev_unit_mul_power5, R.id.dev_unit_mul_power6, R.id.dev_unit_mul_power7 };

	/**
	 * Unsigned 16-bit value from bytes 4 and 5, written back as is by composeRealAttr.
	 */
	protected int pktno = 0;

	public DevType00() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t00);
		iconID = R.drawable.device_switch;
		itemViewId = 7;
		ctrlClass = DevTPowersSettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = DevNoScheduleActivity.class;
	}

	/**
	 * Ways 0 to n-1, all off: the state of a device before it reports one.
	 */
	protected static Power[] newWays(int n) {
		Power[] ps = new Power[n];
		for (int i = 0; i < n; i++) {
			ps[i] = new Power();
			ps[i].setWay(i);
		}
		return ps;
	}

	@Override
	public boolean getPowerByWay(int way) {
		for (Power p : power) {
			if (p.getWay() == way) return p.isOn();
		}
		return false;
	}

	/**
	 * A way the array lacks is added.
	 */
	public void setPowerByWay(int way, boolean on) {
		for (Power p : power) {
			if (p.getWay() == way) {
				p.setOn(on);
				return;
			}
		}
		Power[] ps = Arrays.copyOf(power, power.length + 1);
		ps[power.length] = new Power();
		ps[power.length].setWay(way);
		ps[power.length].setOn(on);
		power = ps;
	}

	@Override
	public void updateByWayNo(int way) {
		// Works on this object only. If way 3 is absent, getPowerByWay gives false and
		// setPowerByWay appends way 3 as on.
		setPowerByWay(way, !getPowerByWay(way));
	}

	@Override
	public void updateByPowerClick() {
		updateByWayNo(0);
	}

	@Override
	public void reset() {
		online = false;
		for (Power p : power) p.setOn(false);
	}

	@Override
	public void updateStatsByDev(Devices dev) {
		super.updateStatsByDev(dev);
		// The instanceof test lets a device of another class update this one; pktno then keeps its
		// old value.
		if (dev instanceof DevType00) pktno = ((DevType00) dev).pktno;
	}

	@Override
	public Devices clone() {
		return copyTo(new DevType00());
	}

	/**
	 * cloneBasicInfo leaves power out, so the ways are copied here as new objects, together with
	 * the state of each subclass (its updateStatsByDev).
	 */
	protected Devices copyTo(DevType00 dt) {
		cloneBasicInfo(this, dt);
		// Drops the ways dt's constructor made, such as newWays(1) in DevType04, before
		// updateStatsByDev brings this device's state in.
		dt.power = new Power[0];
		dt.updateStatsByDev(this);
		return dt;
	}

	@Override
	public String toStatusString() {
		String unit = App.mContext.getString(R.string.devices_cls_t_unit);
		String on = App.mContext.getString(R.string.devices_cls_t_on);
		String off = App.mContext.getString(R.string.devices_cls_t_off);
		String result = "";
		for (int i = 0; i < power.length; i++) {
			// Ways show from 1 and the unit word prefixes only the first: ways 0 on and 1 off give
			// "[unit 1:on] [2:off] " in the localized words, trailing space included.
			result += "[" + (i == 0 ? unit + " " : "") + (power[i].getWay() + 1) + ":" + (power[i].isOn() ? on : off) + "] ";
		}
		return result;
	}

	@Override
	public byte[] composeRealAttr() {
		byte[] b_pktno = new byte[2];
		byte[] b_mask = new byte[1];
		byte[] b_power = new byte[1];
		ByteUtils.putUShort(b_pktno, pktno, 0);
		for (Power p : power) {
			// Every way sets its mask bit, but only ways that are on set their state bit, so a way
			// that is off decodes as present and off.
			ByteUtils.enBitInByte(p.getWay(), b_mask);
			if (p.isOn()) ByteUtils.enBitInByte(p.getWay(), b_power);
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(super.composeRealAttr());
		l.add(b_pktno);
		l.add(b_mask);
		l.add(b_power);
		return ByteUtils.toArray(l);
	}

	/**
	 * Shorter input leaves pktno and the ways as they were. Otherwise the ways become the mask's
	 * set bits, in way order.
	 */
	@Override
	public Devices decomposeRealAttr(byte[] attr) {
		super.decomposeRealAttr(attr);
		if (attr == null || attr.length < protoLen) return this;
		pktno = ByteUtils.getUShort(attr, 4);
		byte[] b_mask = { attr[6] };
		byte[] b_power = { attr[7] };
		ArrayList<Power> ps = new ArrayList<Power>();
		// One mask byte gives at most eight ways, and a zero mask leaves power empty.
		for (int way = 0; way < 8; way++) {
			if (ByteUtils.getBitInByte(way, b_mask) == 1) {
				Power p = new Power();
				p.setWay(way);
				p.setOn(ByteUtils.getBitInByte(way, b_power) == 1);
				ps.add(p);
			}
		}
		power = ps.toArray(new Power[0]);
		return this;
	}

	/**
	 * Fills what the row layout holds: the online icon, the status text, the power button and,
	 * with more than one way, the fold-out way buttons, as DevType13 does.
	 */
	@Override
	public void setupItemIcons(View v, final CallBackSet.OnWidgetItemClicked listener, final int pos, final CallBackSet.OnViewVisibility listAdapter) {
		// isOnline is read before reset, which changes the model itself: it clears online and
		// turns every way off.
		boolean isOn = isOnline();
		// An offline row shows every way off.
		if (!isOn) reset();
		ImageView ivOnline = (ImageView) v.findViewById(R.id.list_item_entry_dev_24g_online);
		if (ivOnline != null) ivOnline.setImageResource(isOn ? R.drawable.ic_blue_connection : R.drawable.ic_blue_disconnection);
		TextView tvOtherMsg = (TextView) v.findViewById(R.id.tvOtherMsg);
		if (tvOtherMsg != null) tvOtherMsg.setText(toStatusString());

		ImageView ivPower = (ImageView) v.findViewById(R.id.list_item_entry_dev_24g_power);
		if (ivPower == null) return;
		final LinearLayout rlMulPower = (LinearLayout) v.findViewById(R.id.rlMulPower);
		final boolean isMul = rlMulPower != null && power.length > 1;
		boolean anyOn = false;
		// The main icon shows on when any way is on, e.g. ways off and on give the on icon.
		for (int i = 0; i < power.length; i++) anyOn |= power[i].isOn();
		for (int i = 0; rlMulPower != null && i < llPowerIds.length; i++) {
			boolean shown = isMul && i < power.length;
			v.findViewById(llPowerIds[i]).setVisibility(shown ? View.VISIBLE : View.GONE);
			if (!shown) continue;
			final int way = power[i].getWay();
			ImageView iv = (ImageView) v.findViewById(ivPowerIds[i]);
			iv.setImageResource(power[i].isOn() ? R.drawable.ic_blue_power_on : R.drawable.ic_blue_power_off);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) listener.onMulPowerClicked(view, pos, way);
				}
			});
		}
		if (isMul) ivPower.setImageResource(anyOn ? R.drawable.ic_blue_power_more_on : R.drawable.ic_blue_power_more_off);
		else ivPower.setImageResource(anyOn ? R.drawable.ic_blue_power_on : R.drawable.ic_blue_power_off);
		ivPower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isMul) {
					// With several ways the button only folds the container open or shut and
					// reports the new visibility with the device id; onPowerClicked is not called.
					// listAdapter must be non-null for such rows, and listener too when the
					// container opens.
					int vis = rlMulPower.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
					rlMulPower.setVisibility(vis);
					listAdapter.onMulPowerVisibility(id, vis);
					if (vis == View.VISIBLE) listener.scrollListView(pos);
				} else if (listener != null) {
					listener.onPowerClicked(view, pos);
				}
			}
		});
	}

	@Override
	public void setExtraFromInfo(Object extInfo) {
	}

	@Override
	public void getExtraInfo() {
	}
}
