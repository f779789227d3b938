/*
 * Runs the settings screen for a type-17 device, which shows a prompt, a power switch or six
 * learnable infrared keys depending on the ir value in the device's T17Extra. Every read works on
 * a fresh clone from SynListDevs, so changes reach the device only through AppCmd66 saves or
 * sendCtrlCmd. onResume sends an AppCmd66 "load". An incoming AppCmd67 is posted as
 * TASK_UPDATE_BTN, and handleSrvMessage then calls updateUI to redraw. Long-pressing a key opens
 * DevT17DoLearnActivity, and its result (code 1701) is merged into the extra and saved. Tapping a
 * key or the switch sets control bits and an envtemp code before sending.
 */
package com.soltera.devsactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmelix.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.Utils;
import com.soltera.devices.DevType17;
import com.soltera.devices.Devices;
import com.soltera.devices.T17Extra;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd66;
import com.soltera.protocol.app.AppCmd67;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.json.AppCmdJson67;

public class DevT17SettingActivity extends DevTAllSettingActivity {
    
    /**
     * Message code that handleSrvMessage turns into an updateUI call. It must differ from the
     * other codes posted to the same handler, such as TASK_SHOW_MSG, because
     * super.handleSrvMessage also sees every message.
     */
    private final static int TASK_UPDATE_BTN = 0x65;
    
    private LinearLayout llText;
    private LinearLayout llPower;
    private LinearLayout llInfrared;
    private RelativeLayout rlSwitch;
    private ImageButton ib0;
    private ImageButton ib1;
    private ImageButton ib2;
    private ImageButton ib3;
    private ImageButton ib4;
    private ImageButton ib5;
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView[] tvArray;
    /**
     * Index i in this array is also the tag of button i, and the listeners read that tag back as a
     * key number from 0 to 5.
     */
    private ImageButton[] ibArray;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        layoutResId = R.layout.layout_dev_setting_type17;
        // mContext and layoutResId are assigned before super.onCreate so they are already set
        // while the base setup runs.
        super.onCreate(savedInstanceState);
        // check dev
        Devices dev = SynListDevs.getDevCloneById(devid);
        if (validDevObject(mContext, dev) == -1) {
        }
    }
    
    @Override
    protected void setupViews() {
        llText = (LinearLayout) findViewById(R.id.llText);
        llPower = (LinearLayout) findViewById(R.id.llPower);
        llInfrared = (LinearLayout) findViewById(R.id.llInfrared);
        rlSwitch = (RelativeLayout) findViewById(R.id.rlSwitch);
        // buttons
        ib0 = (ImageButton) findViewById(R.id.ib0);
        ib1 = (ImageButton) findViewById(R.id.ib1);
        ib2 = (ImageButton) findViewById(R.id.ib2);
        ib3 = (ImageButton) findViewById(R.id.ib3);
        ib4 = (ImageButton) findViewById(R.id.ib4);
        ib5 = (ImageButton) findViewById(R.id.ib5);
        // Labels
        tv0 = (TextView) findViewById(R.id.tv0);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        ImageView ivIr = (ImageView) findViewById(R.id.ivIr);
        ImageView ivTimer = (ImageView) findViewById(R.id.ivTimer);
        ImageView ivEnergy = (ImageView) findViewById(R.id.ivEnergy);
        tvArray = new TextView[] { tv0, tv1, tv2, tv3, tv4, tv5 };
        ibArray = new ImageButton[] { ib0, ib1, ib2, ib3, ib4, ib5 };
        for (int i = 0; i < ibArray.length; i++) {
            // The tag is the key index. Click handlers use it as the bit index into stat and ctrl,
            // and onActivityResult uses it as the slot to edit.
            ibArray[i].setTag(i);
            ibArray[i].setOnLongClickListener(ibBtnLongLtnr);
            ibArray[i].setOnClickListener(ibBtnClickLtnr);
        }
        rlSwitch.setOnClickListener(switchBtnLtnr);
        ivInfo.setOnClickListener(infoBtnLtnr);
        ivIr.setOnClickListener(irBtnLtnr);
        ivTimer.setOnClickListener(timerBtnLtnr);
        ivEnergy.setOnClickListener(energyBtnLtnr);
        super.setupViews();
    }
    
    @Override
    protected void updateUI(Object obj) {
        super.updateUI(obj);
        // obj is not read here; the state always comes from a new clone of the device.
        // devid must map to a DevType17, since the cast runs before validDevObject.
        DevType17 dev17 = (DevType17) SynListDevs.getDevCloneById(devid);
        // A device that fails validation leaves every view as it was.
        if (validDevObject(mContext, dev17) == -1) {
            return;
        }
        T17Extra extra = dev17.getExtra();
        // No extra, or ir still -1, means the mode was never chosen, so the prompt text is shown
        // and the choice dialog opens with isFirstTime true. Each such update opens a new dialog
        // until a choice is saved.
        if (extra == null || extra.ir == -1) {
            llText.setVisibility(View.VISIBLE);
            llPower.setVisibility(View.GONE);
            llInfrared.setVisibility(View.GONE);
            irOrNot(true);
        }
        if (extra != null) {
            // Only 0 selects the power switch. Any other value but -1, including the 1 written by
            // this screen, selects the infrared keys.
            if (extra.ir == 0) { // not ir
                llText.setVisibility(View.GONE);
                llPower.setVisibility(View.VISIBLE);
                llInfrared.setVisibility(View.GONE);
            }
            else if (extra.ir != -1) {
                llText.setVisibility(View.GONE);
                llPower.setVisibility(View.GONE);
                llInfrared.setVisibility(View.VISIBLE);
            }
            // The switch image follows the on flag from the latest device clone, not a value kept
            // in this screen.
            if (dev17.isOn()) {
                rlSwitch.setBackgroundResource(R.drawable.ic_dev_switch);
            }
            else {
                rlSwitch.setBackgroundResource(R.drawable.ic_dev_switch_off);
            }
            // labels
            byte[] b_stat = dev17.getStat();
            if (b_stat != null) {
                if (extra.name0 != null && ByteUtils.getBitInByte(0, b_stat) == 1) {
                    tv0.setText(extra.name0);
                }
                if (extra.name1 != null && ByteUtils.getBitInByte(1, b_stat) == 1) {
                    tv1.setText(extra.name1);
                }
                if (extra.name2 != null && ByteUtils.getBitInByte(2, b_stat) == 1) {
                    tv2.setText(extra.name2);
                }
                if (extra.name3 != null && ByteUtils.getBitInByte(3, b_stat) == 1) {
                    tv3.setText(extra.name3);
                }
                if (extra.name4 != null && ByteUtils.getBitInByte(4, b_stat) == 1) {
                    tv4.setText(extra.name4);
                }
                if (extra.name5 != null && ByteUtils.getBitInByte(5, b_stat) == 1) {
                    tv5.setText(extra.name5);
                }
                // Icons are applied only to keys 2 to 5, while ib0 and ib1 keep their layout
                // images.
                if (ByteUtils.getBitInByte(2, b_stat) == 1) {
                    ib2.setImageResource(getImg(extra.icon2));
                }
                if (ByteUtils.getBitInByte(3, b_stat) == 1) {
                    ib3.setImageResource(getImg(extra.icon3));
                }
                if (ByteUtils.getBitInByte(4, b_stat) == 1) {
                    ib4.setImageResource(getImg(extra.icon4));
                }
                if (ByteUtils.getBitInByte(5, b_stat) == 1) {
                    ib5.setImageResource(getImg(extra.icon5));
                }
            }
        }
    }
    
    /**
     * get resid of the given index
     */
    int getImg(int imgNo) {
        // Index 0 to 5 picks the matching key image, and any other value falls back to the generic
        // keys image. For example, 3 gives btn_t17_minus, and -1 or 6 gives btn_t17_keys.
        int res = R.drawable.btn_t17_keys;
        final int[] imgArray = { R.drawable.btn_t17_on, R.drawable.btn_t17_off,
                R.drawable.btn_t17_plus, R.drawable.btn_t17_minus, R.drawable.btn_t17_mode,
                R.drawable.btn_t17_setting };
        if (imgNo >= 0 && imgNo < imgArray.length) {
            res = imgArray[imgNo];
        }
        return res;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // load
        new AppCmd66().send(devid, "load", null);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code 1701 rather than on the request code 17 used by
        // ibBtnLongLtnr. For this code, data and its extras are assumed to be non-null.
        switch (resultCode) {
        case 1701: {
            Bundle mBundle = data.getExtras();
            int tag = mBundle.getInt("tag");
            int icon = mBundle.getInt("icon");
            String name = mBundle.getString("name");
            DevType17 dev = (DevType17) SynListDevs.getDevCloneById(devid);
            if (validDevObject(mContext, dev) == -1) {
                return;
            }
            T17Extra extra = dev.getExtra();
            if (extra == null) {
                extra = new T17Extra();
            }
            // Saving any learned key also sets ir to 1, so the next update shows the infrared
            // keys.
            extra.ir = 1;
            // A tag outside 0 to 5 changes no slot, but the extra is still saved with ir set to 1.
            switch (tag) {
            case 0:
                extra.icon0 = icon;
                extra.name0 = name;
                break;
            case 1:
                extra.icon1 = icon;
                extra.name1 = name;
                break;
            case 2:
                extra.icon2 = icon;
                extra.name2 = name;
                break;
            case 3:
                extra.icon3 = icon;
                extra.name3 = name;
                break;
            case 4:
                extra.icon4 = icon;
                extra.name4 = name;
                break;
            case 5:
                extra.icon5 = icon;
                extra.name5 = name;
                break;
            default:
                break;
            }
            // The edited extra belongs to a clone, so it is kept only if the save below goes out.
            sendExtraCmd(dev, extra);
        }
        break;
        default:
            break;
        }
    }
    
    protected void sendExtraCmd(Devices dev, T17Extra obj) {
        // A non-blank pid means the device is reached through a parent, so the parent's online
        // state decides. If pid is " ", it trims to empty and the device's own state is checked
        // instead.
        if (dev.getPid() != null && dev.getPid().trim().length() >= 1) {
            Devices pDev = dev.getParent();
            if (pDev == null || !pDev.isOnline()) {
                Utils.showToast(mContext, R.string.net_offline);
                return;
            }
        }
        else {
            if (!dev.isOnline()) {
                Utils.showToast(mContext, R.string.net_offline);
                return;
            }
        }
        // Nothing is saved when the device is offline. The toast is the only feedback.
        new AppCmd66().send(devid, "save", obj);
    }
    
    /**
     * Builds a two-choice dialog in which "without" saves ir=0 (power switch) and "with" saves
     * ir=1 (infrared keys). The screen changes only when a later status update calls updateUI.
     */
    protected void irOrNot(boolean isFirstTime) {
        final Dialog dialog;
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater
            .inflate(R.layout.layout_type17_isir_dialog, (ViewGroup) findViewById(R.id.llSelIr));
        dialog = new AlertDialog.Builder(mContext).setCancelable(true)
            .setTitle(R.string.utils_tips_select_operations).setView(layout).create();
        dialog.show();
        TextView tvSwitchType = (TextView) layout.findViewById(R.id.tvSwitchType);
        TextView tvWithout = (TextView) layout.findViewById(R.id.tvWithout);
        TextView tvWith = (TextView) layout.findViewById(R.id.tvWith);
        // tvSwitchType is made visible only when the dialog is opened from the ir button
        // (isFirstTime false). Otherwise it keeps its layout visibility.
        if (!isFirstTime) {
            tvSwitchType.setVisibility(View.VISIBLE);
        }
        tvWithout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // If the server is unreachable, the dialog closes without saving anything.
                if (!Params.netServices.isServerReachable()) {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                    dialog.dismiss();
                    return;
                }
                Devices dev = SynListDevs.getDevCloneById(devid);
                // If validation fails, the handler returns before dismiss, so the dialog stays
                // open.
                if (validDevObject(mContext, dev) == -1) {
                    return;
                }
                T17Extra extra = ((DevType17) dev).getExtra();
                if (extra == null) {
                    extra = new T17Extra();
                }
                // Only ir changes here. Learned names and icons in the extra are kept and sent
                // back with the save.
                extra.ir = 0;
                new AppCmd66().send(dev.getId(), "save", extra);
                dialog.dismiss();
            }
        });
        tvWith.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!Params.netServices.isServerReachable()) {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                    dialog.dismiss();
                    return;
                }
                Devices dev = SynListDevs.getDevCloneById(devid);
                if (validDevObject(mContext, dev) == -1) {
                    return;
                }
                T17Extra extra = ((DevType17) dev).getExtra();
                if (extra == null) {
                    extra = new T17Extra();
                }
                extra.ir = 1;
                new AppCmd66().send(dev.getId(), "save", extra);
                dialog.dismiss();
            }
        });
        
    }
    
    /**
     * Long click listener of ib0~ib5<br>
     */
    protected View.OnLongClickListener ibBtnLongLtnr = new View.OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View v) {
            Devices dev = SynListDevs.getDevCloneById(devid);
            if (validDevObject(mContext, dev) == -1) {
                return false;
            }
            DevType17 dev17 = (DevType17) dev;
            int tag = (Integer) v.getTag();
            T17Extra extra = dev17.getExtra();
            // With no extra, the learn screen gets icon -1, which getImg maps to the generic
            // image, and the default label string.
            int iconID = -1;
            String name = getString(R.string.dev_t17_tv_btn_lables);
            if (extra != null) {
                int[] iconArray = { extra.icon0, extra.icon1, extra.icon2, extra.icon3,
                        extra.icon4, extra.icon5 };
                String[] nameArray = { extra.name0, extra.name1, extra.name2, extra.name3,
                        extra.name4, extra.name5 };
                // tag indexes the parallel icon and name arrays, and setupViews gives tags only
                // from 0 to 5. A null name keeps the default label.
                iconID = iconArray[tag];
                if (nameArray[tag] != null) {
                    name = nameArray[tag];
                }
            }
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putInt("tag", tag);
            mBundle.putInt("icon", iconID);
            mBundle.putString("devid", devid);
            mBundle.putString("name", name);
            it.putExtras(mBundle);
            it.setClass(mContext, DevT17DoLearnActivity.class);
            // Request code 17 here, while onActivityResult only reacts to result code 1701.
            startActivityForResult(it, 17);
            // Returning true consumes the long press, so the button's click does not fire on
            // release.
            return true;
        }
    };
    
    /**
     * Click listener of ib0~ib5
     */
    protected View.OnClickListener ibBtnClickLtnr = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            DevType17 dev = (DevType17) SynListDevs.getDevCloneById(devid);
            if (validDevObject(mContext, dev) == -1) {
                return;
            }
            byte[] b_stat = dev.getStat();
            // A clear stat bit means the key has not been learned, so only a hint is shown and
            // nothing is sent.
            int stat = ByteUtils.getBitInByte(tag, b_stat);
            if (stat == 0) {
                // toast: key not learned yet
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.dev_t17_tips_not_learn);
            }
            else {
                byte[] b_ctrl = dev.getCtrl();
                // Byte 0 of ctrl is cleared before ByteUtils.enBitInByte sets the tapped key's
                // bit, so bits left over from an earlier command are not sent with this one.
                b_ctrl[0] = 0x00;
                ByteUtils.enBitInByte(tag, b_ctrl);
                dev.setCtrl(b_ctrl);
                // Keys 0 and 1 double as on and off, matching the on and off images at getImg
                // indices 0 and 1, so the stored on flag follows them.
                if (tag == 0) {
                    dev.setOn(true);
                }
                if (tag == 1) {
                    dev.setOn(false);
                }
                // ir key control
                dev.setEnvtemp(104);
                // envtemp carries the command kind to sendCtrlCmd: 104 for a key here, 103 for the
                // switch below, and 102 and 100 in DevT17ShowExtrasActivity.
                sendCtrlCmd(dev);
            }
        }
    };
    
    /**
     * switch button listener
     */
    protected View.OnClickListener switchBtnLtnr = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Devices dev = SynListDevs.getDevCloneById(devid);
            if (validDevObject(mContext, dev) == -1) {
                return;
            }
            DevType17 dev17 = (DevType17) dev;
            // The toggle starts from the on flag in the cached clone. The switch image changes
            // only when a later updateUI runs.
            dev17.setOn(!dev17.isOn());
            // switch control
            dev17.setEnvtemp(103);
            // send msg
            sendCtrlCmd(dev17);
        }
    };
    /**
     * 是红外还是开关
     */
    protected View.OnClickListener irBtnLtnr = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // false makes the dialog show tvSwitchType, which stays at its layout visibility when
            // updateUI opens the dialog.
            irOrNot(false);
        }
    };
    /**
     * Information button listener
     */
    protected View.OnClickListener infoBtnLtnr = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);
            Devices dev = SynListDevs.getDevCloneById(devid);
            if (validDevObject(mContext, dev) == -1) {
                return;
            }
            // The info screen class is chosen by the device object itself. The extras use the key
            // "devId", while the learn screen gets "devid".
            it.setClass(mContext, dev.getInfoClass());
            startActivity(it);
        }
    };
    /**
     * Timer button listener
     */
    protected View.OnClickListener timerBtnLtnr = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);
            // This listener and the energy listener open their screens without validating the
            // device.
            it.setClass(mContext, ScheduleTaskListActivity.class);
            startActivity(it);
        }
    };
    /**
     * energy button listener
     */
    protected View.OnClickListener energyBtnLtnr = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);
            it.setClass(mContext, DevT17ShowExtrasActivity.class);
            startActivity(it);
        }
    };
    
    @Override
    public void handleAppCmd(AppProtocal appProtocal) {
        super.handleAppCmd(appProtocal);
        // status info
        if (appProtocal.getCmdCodeInt() == AppCmd67.CommandCode) {
            AppCmdJson67 app67 = ((AppCmd67) appProtocal).getAppCmdJson67();
            sendHandleMsg(handler, TASK_UPDATE_BTN, app67);
        }
    }
    
    @Override
    protected void handleSrvMessage(Message msg) {
        // super runs first, so codes handled by the base screen still work. The switch only adds
        // TASK_UPDATE_BTN.
        super.handleSrvMessage(msg);
        switch (msg.what) {
        case TASK_UPDATE_BTN: // update ui
        {
            updateUI(msg.obj);
        }
        break;
        default:
            break;
        }
    }
}
