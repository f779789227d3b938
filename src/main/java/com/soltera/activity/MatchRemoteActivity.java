/*
 * Lets the user pick one of up to eight remote-control ways for a device, requests the match with
 * AppCmd60 and shows the reply as a toast. onCreate reads the device id from the intent extras and
 * lays out the views. updateUI then registers an ObserverAppCmd and reveals one radio button per
 * power entry of the looked-up device. onResume and onPause attach and detach that observer, so
 * AppCmd61 and AppCmdFF replies are handled only while the screen is in front. Each reply is
 * turned into a string resource id and passed through the handler before the toast is shown.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.talmelix.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd60;
import com.soltera.protocol.app.AppCmd61;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

/**
 * 设备绑定遥控器
 *
 */
public class MatchRemoteActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {

    /**
     * Handler code for showing a toast whose string resource id is carried in Message.obj.
     */
    private static final int TASK_SHOW_MSG = 1;

    private String TAG = MatchRemoteActivity.class.getSimpleName();
    private Context mContext;

    /**
     * The position of each button in wayButtons gives the bit it sets in the match mask.
     */
    private RadioButton rbWay1, rbWay2, rbWay3, rbWay4, rbWay5, rbWay6, rbWay7, rbWay8;
    private String devid;
    private ObserverAppCmd observerAppCmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews must run before updateUI, because updateUI copies the radio button fields
        // into wayButtons.
        setContentView(R.layout.layout_dev_setting_matchremote);
        mContext = this;
        App.addActivity(this);
        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with a "devId" extra.
        devid = bundle.getString("devId");
        setupViews();
        updateUI();
    }

    /**
     * 初始化控件
     */
    protected void setupViews() {
        Lol.w(TAG, TAG + "， setupViews");
        setTitle(R.string.devices_matchremote_title);

        rbWay1 = (RadioButton) findViewById(R.id.rbWay1);
        rbWay2 = (RadioButton) findViewById(R.id.rbWay2);
        rbWay3 = (RadioButton) findViewById(R.id.rbWay3);
        rbWay4 = (RadioButton) findViewById(R.id.rbWay4);
        rbWay5 = (RadioButton) findViewById(R.id.rbWay5);
        rbWay6 = (RadioButton) findViewById(R.id.rbWay6);
        rbWay7 = (RadioButton) findViewById(R.id.rbWay7);
        rbWay8 = (RadioButton) findViewById(R.id.rbWay8);

        Button btnMatch = (Button) findViewById(R.id.btnMatch);
        btnMatch.setOnClickListener(btnMatchLstnr);

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(btnCancelLstnr);
    }

    protected void updateUI() {
        observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
        // wayButtons is built before any early return, so the match button can read it even when
        // the device checks fail.
        wayButtons = new RadioButton[]{rbWay1, rbWay2, rbWay3, rbWay4, rbWay5, rbWay6, rbWay7, rbWay8};

        // Ids shorter than 12 characters skip the device lookup, so every way button keeps the
        // visibility the layout gave it.
        if (devid == null || devid.length() < 12) {
            return;
        }
        Devices smdev = SynListDevs.getDevCloneById(devid);

        // When this returns -1, validDevObject has already shown a toast and called finish.
        if (validDevObject(mContext, smdev) == -1) {
            return;
        }
        // Each entry of the power array shows one way button. More than 8 entries would overrun
        // wayButtons.
        int wn = smdev.getPower().length;
        for (int i = 0; i < wn; i++) {
            wayButtons[i].setVisibility(View.VISIBLE);
        }
    }

    private RadioButton[] wayButtons;

    /**
     * 验证设备数据是否有效
     */
    protected int validDevObject(Context m, Devices dev) {
        try {
            if (dev.getId().length() < 14) {
                throw new Exception();
            }
        } catch (Exception e) {
            Utils.showToast(m, R.string.devices_tips_show_dev_exception);
            finish();
            return -1;
        }
        return 0;
    }

    /**
     * Only the first checked way button counts, because the loop breaks at the first hit. With
     * rbWay3 checked, i is 2, the mask becomes 0x20 and 32 is sent for devid.
     */
    protected View.OnClickListener btnMatchLstnr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean hasChecked = false;
            byte[] mask = new byte[]{
                    0x00,
            };
            for (int i = 0; i < 8; i++) {
                if (wayButtons[i].isChecked()) {
                    hasChecked = true;
                    enBitInByte(i, mask);
                    break;
                }
            }
            if (!hasChecked) {
                Utils.showToast(mContext, R.string.scenario_dev_add_tips_choose_way);
                return;
            }
            AppCmd60 cmd60 = new AppCmd60();
            // The & 0xff reads the signed byte as 0..255, so way 1 (0x80, held as -128) is sent as
            // 128.
            cmd60.send(devid, mask[0] & 0xff);
        }
    };

    protected View.OnClickListener btnCancelLstnr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Sets bit bitNo of bits[0], counted from the most significant end: bitNo 0 gives 0x80 and
     * bitNo 7 gives 0x01. A bitNo of 8 shifts the bit out entirely and leaves the byte unchanged.
     */
    public void enBitInByte(int bitNo, byte[] bits) {
        bits[0] |= (0x80 >> bitNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        observerAppCmd.addToObservable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        observerAppCmd.delFromObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.removeActivity(this);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there whatever thread
     * delivered the reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TASK_SHOW_MSG:
                    Utils.showToast(mContext, (Integer) msg.obj);
                    break;
            }
        }
    };

    /**
     * 在指定的message里面发送内容
     *
     * @param h    handler
     * @param what MsgWhat
     * @param amsg 需要传递的内容
     */
    private void sendHandleMsg(Handler h, int what, int amsg) {
        Message msg = new Message();
        // The int is boxed to an Integer, which handleMessage casts back.
        msg.obj = amsg;
        msg.what = what;
        h.sendMessage(msg);
    }

    @Override
    public void handleAppCmd(AppProtocal appProtocal) {
        int pcode = appProtocal.getCmdCodeInt();
        // 对匹配状态的回复
        if (pcode == AppCmd61.CommandCode) {
            AppCmd61 appCmd61 = (AppCmd61) appProtocal;
            // The success and failure of the match each map to one fixed string.
            boolean res = appCmd61.getAppCmdJson61().isSuccess();
            if (res) {
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_matchremote_success);
            } else {
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_matchremote_failed);
            }
        }
        if (pcode == AppCmdFF.CommandCode) {
            AppCmdFF cmdFF = (AppCmdFF) appProtocal;
            int code = cmdFF.getAppCmdJsonFF().getCode();
            // AppCmdFF carries an error code, and CvMapping turns it into the string resource that
            // is shown.
            sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
        }
    }
}
