/*
 * Shows the live stream of one camera, picked by the "devId" extra, and lets the user control it.
 * Flings pan the camera, and buttons take snapshots, record, listen, talk, pick a resolution and
 * open presets; settings results are written back to the device. The native side reports through
 * the BridgeService.PlayInterface callbacks: callBackVideoData hands one frame at a time to
 * mHandler, which renders H.264 frames through MyRender or decodes JPEG frames into an ImageView.
 * callBackAudioData, callBackH264Data and AudioRecordData move audio and recording data. The
 * callbacks and the handlers share state through flags such as bDisplayFinished, isTakepic,
 * isTakeVideo, isMonitoring and isMcriophone. onCreate opens the stream and registers for
 * callbacks and EventBus speed events, onDestroy releases them, and task4WrCtrParam sends pending
 * camera parameter changes one per tick.
 */
package com.example.camcorder2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.activity.R;
import com.example.camcorder2.bean.PresetBean;
import com.example.camcorder2.bean.UpdateCameraConfigureBean;
import com.example.camcorder2.event.NetWordSpeedEvent;
import com.example.camcorder2.service.BridgeService;
import com.example.camcorder2.service.NetWorkSpeedService;
import com.example.camcorder2.utils.AudioPlayer;
import com.example.camcorder2.utils.CustomAudioRecorder;
import com.example.camcorder2.utils.CustomBuffer;
import com.example.camcorder2.utils.CustomBufferData;
import com.example.camcorder2.utils.CustomBufferHead;
import com.example.camcorder2.utils.CustomVideoRecord;
import com.example.camcorder2.utils.DialogWithOkAndCancel_Close;
import com.example.camcorder2.utils.MyRender;
import com.example.camcorder2.utils.PresetView;
import com.example.camcorder2.utils.Utils;
import com.soltera.activity.DevSettingDelDevActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;
import com.soltera.devsactivity.DevShowInfoFFActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

/**
 * Each interface feeds one path: View.OnTouchListener and GestureDetector.OnGestureListener turn
 * touches into taps and pan flings, OnClickListener serves both button sets, PlayInterface
 * receives stream callbacks, and AudioRecordResult receives microphone chunks for the intercom.
 */
public class CameraVideoActivity extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener,View.OnClickListener,BridgeService.PlayInterface,CustomAudioRecorder.AudioRecordResult
{
	private final static String LOG_TAG = "CameraVideoActivity";
	Context context=this;
	private GLSurfaceView playSurface = null;
	
	private CustomVideoRecord myvideoRecorder;
	private View progressView = null; 		

	/**
	 * Written into the head of every audio chunk that callBackAudioData queues in AudioBuffer.
	 */
	private static final int AUDIO_BUFFER_START_CODE = 0x00FF00FF;
	private CustomBuffer AudioBuffer = null;
	private AudioPlayer audioPlayer = null;
	/**
	 * Latest frame handed over by callBackVideoData and read by mHandler. It is only replaced
	 * while bDisplayFinished is true, so the handler works on one frame until it reopens that
	 * gate.
	 */
	private byte[] videodata = null;
	private int videoDataLen = 0;
	private int nVideoWidths = 0;
	private int nVideoHeights = 0;
	/**
	 * Resolution code from callBackCameraParamNotify or the resolution dialog. mHandler maps 0, 2
	 * and 4 on H.264 streams, and 0 and 1 on JPEG streams, to the names stored in reslutionlist.
	 */
	private int nResolution=0;
	/**
	 * Parameter codes that task4WrCtrParam passes to PPPPCameraControl.
	 */
	private final int BRIGHT=1;
	private final int CONTRAST=2;
	private final int MIRROR=5;
	private final int IR_STATE=14;
	private int picCount=0;
	
	/**
	 * True until the first frame reaches mHandler. Until then the portrait buttons have no click
	 * listeners and taps on the video do not toggle the landscape bars.
	 */
	private boolean bProgress = true;
	private boolean bInitCameraParam = false;
	private boolean bManualExit = false;
	/**
	 * Frame hand-off gate: callBackVideoData skips frames while it is false, and mHandler sets it
	 * back to true after handling message 1 or 2, including when a JPEG fails to decode.
	 */
	private boolean bDisplayFinished = true;
	private boolean bAudioStart = false;
	/**
	 * Cruise states reported by PresetView; they are passed back into each new PresetView so they
	 * last while the activity lives.
	 */
	private boolean isLeftRight=false;
	private boolean isUpDown=false;
	private boolean isShowPreset=false;
	/**
	 * Landscape bar toggles flipped by showTop and showBottom; img_return_h resets both so the
	 * next landscape view starts with the bars hidden.
	 */
	private boolean isShowtoping = false;
	private boolean isUpDownPressed = false;
	/**
	 * True while a ControlDeviceTask is in its background step; onFling starts no new pan while it
	 * is set.
	 */
	private boolean isControlDevice = false;
	private boolean ismax = false;
	private boolean ismiddle = false;
	private boolean isvga1 = false;
	private boolean isqvga = false;
	private boolean isvga= false;
	/**
	 * Snapshot request. The next decoded JPEG frame or H.264 frame consumes it and clears it.
	 */
	private boolean isTakepic = false;
	/**
	 * Allows one picture save at a time; takePicture ignores requests while a save is running, and
	 * savePicToSDcard clears it in its finally block.
	 */
	private boolean isPictSave = false;
	private boolean isMonitoring=false;
	private boolean isMcriophone=false;

	/**
	 * Set from the type of incoming frames; isJpeg decides whether recording goes through
	 * RecordLocal and which mode startRecordVideo gets.
	 */
	public boolean isH264 = false;
	public boolean isJpeg = false;
	private boolean isTakeVideo = false;
	private String strDevName = null;
	private String strDID = null;
	
	private TextView tv_tip_top;
	private TextView tv_tip_bottom;
	private TextView tv_provides;
	private TextView tv_speed;
	
	private LinearLayout layout_function;
	private FrameLayout layout_surfaceView;
	private RelativeLayout layout_placeholder;
	private LinearLayout layout_title;
	private LinearLayout layout_bottom;
	private LinearLayout layout_info;
	
	private ImageView img_return_h;
	private ImageView ptzTake_photos,ptzTake_photos_h;
	private ImageView ptzTake_vodeo,ptzTake_vodeo_h;
	private ImageView ptztalk,ptztalk_h;
	private ImageView ptzAudio,ptzAudio_h;
	private ImageView preset,preset_h;
	private ImageView ptzTake_info;
	private ImageView ptzTake_setting;
	private ImageView img_fullscreen_h;
	private ImageView videoViewPortrait;
	private ImageView videoViewStandard;
	
	private Bitmap mBmp;

	private Animation dismissTopAnim;
	private Animation showTopAnim;
	private Animation showAnim;
	private Animation dismissAnim;
	/**
	 * Keys stored in the per-device maps of reslutionlist and tested by getReslution.
	 */
	private String stqvga = "qvga";
	private String stvga = "vga";
	private String stvga1 = "vga1";
	private String stmiddle = "middle";
	private String stmax = "max";
	/**
	 * Time in milliseconds of the last recorded frame; each recorded frame sends the gap since
	 * then as tspan and moves it forward.
	 */
	private long videotime=0;

	/**
	 * Five preset slots, created on the first presetBitWindow call and shared with every
	 * PresetView.
	 */
	private ArrayList<PresetBean> presetBeans = new ArrayList<PresetBean>();
	/**
	 * Holds the brightness, contrast, mirror and IR values together with their is_update flags; it
	 * is sent to CameraSettingAcrivity, replaced by its result and drained by task4WrCtrParam.
	 */
	private UpdateCameraConfigureBean updatecameraconfigurebean=new UpdateCameraConfigureBean();//摄像头参数更新
	
	private String devid = "";

	private MyRender myRender;
	
	/**
	 * Receiver set through setVideoRecord; while it is null, recorded frames are not forwarded
	 * anywhere.
	 */
	public VideoRecorder videoRecorder;
	private CustomAudioRecorder customAudioRecorder;

	/**
	 * Message 1 means an H.264 frame is ready and message 2 means a JPEG frame is ready;
	 * task4WrCtrParam also runs on this handler.
	 */
	@SuppressLint("HandlerLeak") 												
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The first frame of either kind turns on the controls; setViewVisible acts only once
			// because it clears bProgress.
			if (msg.what == 1 || msg.what == 2) {//隐藏、显示进度条
				setViewVisible();
			}

			if (!isPTZPrompt) {
				isPTZPrompt = true;
			}
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height = getWindowManager().getDefaultDisplay().getHeight();
			switch (msg.what) {
			// Portrait makes the video area as wide as the screen and 0.85 as high, so a 1080
			// pixel wide screen gives 918; landscape uses the whole screen.
			case 1:
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					switchShow(Configuration.ORIENTATION_PORTRAIT);
					ViewGroup.LayoutParams paly_prams = layout_surfaceView
							.getLayoutParams();
					paly_prams.width = width;
					paly_prams.height = (int) (width * 0.85);
					layout_surfaceView.setLayoutParams(paly_prams);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					switchShow(Configuration.ORIENTATION_LANDSCAPE);
					ViewGroup.LayoutParams paly_prams = layout_surfaceView
							.getLayoutParams();
					paly_prams.width = width;
					paly_prams.height = height;
					layout_surfaceView.setLayoutParams(paly_prams);
				}
				// Stores the current resolution for this device in the static reslutionlist, or
				// restores the flags when the device already has an entry. Example: with an empty
				// map and nResolution 2, ismiddle becomes true and the device maps to {"middle":
				// true}; codes outside 0, 2 and 4 leave the map untouched.
				if (reslutionlist.size() == 0) {
					if (nResolution == 0) {
						ismax = true;
						ismiddle = false;
						isvga1 = false;
						addReslution(stmax, ismax);
					} else if (nResolution == 2) {
						ismax = false;
						ismiddle = true;
						isvga1 = false;
						addReslution(stmiddle, ismiddle);
					} else if (nResolution == 4) {
						ismax = false;
						ismiddle = false;
						isvga1 = true;
						addReslution(stvga1, isvga1);
					}
				} else {
					if (reslutionlist.containsKey(strDID)) {
						getReslution();
					} else {
						if (nResolution == 0) {
							ismax = true;
							ismiddle = false;
							isvga1 = false;
							addReslution(stmax, ismax);
						} else if (nResolution == 2) {
							ismax = false;
							ismiddle = true;
							isvga1 = false;
							addReslution(stmiddle, ismiddle);
						} else if (nResolution == 4) {
							ismax = false;
							ismiddle = false;
							isvga1 = true;
							addReslution(stvga1, isvga1);
						}
					}
				}
				// Hands the raw frame and its reported size to the GL renderer.
				myRender.writeSample(videodata, nVideoWidths, nVideoHeights);
				break;
			// JPEG frames are decoded and shown in an ImageView instead of the GL surface.
			case 2:

				if (reslutionlist.size() == 0) {
					if (nResolution == 1) {
						isvga = true;
						isqvga = false;
						addReslution(stvga, isvga);
					} else if (nResolution == 0) {
						isqvga = true;
						isvga = false;
						addReslution(stqvga, isqvga);
					}
				} else {
					if (reslutionlist.containsKey(strDID)) {
						getReslution();
					} else {
						if (nResolution == 1) {
							isvga = true;
							isqvga = false;
							addReslution(stvga, isvga);
						} else if (nResolution == 0) {
							isqvga = true;
							isvga = false;
							addReslution(stqvga, isqvga);
						}
					}
				}
				// If the bytes do not decode, the gate is reopened here because the early return
				// skips the reset at the end.
				mBmp = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
				if (mBmp == null) {
					bDisplayFinished = true;
					return;
				}
				// Snapshots of JPEG streams are taken from the decoded bitmap in this handler;
				// H.264 snapshots are taken in callBackVideoData.
				if (isTakepic) {
					takePicture(mBmp);
					isTakepic=false;
				}
				nVideoWidths = mBmp.getWidth();
				nVideoHeights = mBmp.getHeight();

				// Portrait scales the frame to a square as wide as the screen; landscape stretches
				// it to the full screen size.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					layout_function.setVisibility(View.GONE);
					tv_tip_bottom.setVisibility(View.VISIBLE);
					tv_provides.setVisibility(View.GONE);
					tv_speed.setVisibility(View.VISIBLE);
					img_return_h.setVisibility(View.GONE);
					tv_tip_top.setVisibility(View.GONE);
					layout_title.setVisibility(View.VISIBLE);
					layout_bottom.setVisibility(View.VISIBLE);
					layout_info.setVisibility(View.VISIBLE);
					img_fullscreen_h.setVisibility(View.VISIBLE);
					switchShow(Configuration.ORIENTATION_PORTRAIT);
					Bitmap bitmap = Bitmap.createScaledBitmap(mBmp, width,width, true);
					videoViewPortrait.setVisibility(View.VISIBLE);
					videoViewPortrait.setImageBitmap(bitmap);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					tv_tip_bottom.setVisibility(View.GONE);
					layout_title.setVisibility(View.GONE);
					layout_bottom.setVisibility(View.GONE);
					layout_info.setVisibility(View.GONE);
					img_fullscreen_h.setVisibility(View.GONE);
					switchShow(Configuration.ORIENTATION_LANDSCAPE);
					videoViewStandard.setImageBitmap(Bitmap.createScaledBitmap(mBmp, width,height, true));
					videoViewPortrait.setVisibility(View.GONE);
					videoViewStandard.setVisibility(View.VISIBLE);
				}
				break;
			}
			if (msg.what == 1 || msg.what == 2) {
				bDisplayFinished = true;
			}
		}
	};
	

	/**
	 * Shows the disconnect toast and closes the activity when callBackMessageNotify reports a
	 * status message for this device.
	 */
	@SuppressLint("HandlerLeak")
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				Log.d("tag","断线了");
				Toast.makeText(getApplicationContext(),
						R.string.pppp_status_disconnect, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	};
	

	
	/**
	 * findView must run before MyRender is built, because it assigns playSurface. The stream is
	 * started only after BridgeService has this activity as its PlayInterface, so early callbacks
	 * have a receiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_activity_play);
	    EventBus.getDefault().register(this);
		Bundle extras = getIntent().getExtras();
		devid = extras.getString("devId");
		DevTypeFF ffDev=(DevTypeFF) SynListDevs.getDevCloneById(devid);
		// On an invalid device, validDevObject has already shown a toast and called finish, so no
		// views, audio objects or stream are set up; StopAudio and StopTalk check for the missing
		// objects in onDestroy.
		if (validDevObject(context, ffDev) != -1) {
			strDevName = ffDev.getName();
			strDID = ffDev.getSn();
			findView();
			AudioBuffer = new CustomBuffer();
			audioPlayer = new AudioPlayer(AudioBuffer);
			customAudioRecorder = new CustomAudioRecorder(this);

			myvideoRecorder=new CustomVideoRecord(this, strDID);
			BridgeService.setPlayInterface(this);
			NativeCaller.StartPPPPLivestream(strDID, 10, 1);
			// Parameters are requested here and once more when the first frame arrives in
			// setViewVisible.
			getCameraParams();
			dismissTopAnim = AnimationUtils.loadAnimation(CameraVideoActivity.this, R.anim.cam_ptz_top_anim_dismiss);
			showTopAnim = AnimationUtils.loadAnimation(CameraVideoActivity.this, R.anim.cam_ptz_top_anim_show);
			showAnim = AnimationUtils.loadAnimation(CameraVideoActivity.this, R.anim.cam_ptz_otherset_anim_show);
			dismissAnim = AnimationUtils.loadAnimation(CameraVideoActivity.this, R.anim.cam_ptz_otherset_anim_dismiss);
			myRender=new MyRender(playSurface);
			playSurface.setRenderer(myRender);
		}
	}
	
	

	/**
	 * Returns 0 when the device id has at least 14 characters. A shorter id, a null id or a null
	 * device throws inside the try, so the method shows a toast, finishes the activity and returns
	 * -1.
	 */
	protected int validDevObject(Context ctx, Devices dev) {
		try {
			String tdid = dev.getId();
			if(tdid.length()<14)
				throw new Exception();
			return 0;
		} catch (Exception e) {
			showToast(R.string.devices_tips_show_dev_exception);
			finish();
		}
		return -1;
	}
	
	 /**
	  * Only acts in landscape; each call flips the return button and top tip between shown and
	  * hidden, with the matching animation.
	  */
	 private void showTop() {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isShowtoping) {
					isShowtoping = false;
					img_return_h.setVisibility(View.GONE);
					tv_tip_top.setVisibility(View.GONE);
					img_return_h.setAnimation(dismissTopAnim);
					tv_tip_top.setAnimation(dismissTopAnim);
				} else {
					isShowtoping = true;
					img_return_h.setVisibility(View.VISIBLE);
					tv_tip_top.setVisibility(View.VISIBLE);
					img_return_h.setAnimation(showTopAnim);
					tv_tip_top.setAnimation(showTopAnim);
				}
			}
		}

	/**
	 * The landscape counterpart for the function bar, resolution label and speed text, toggled by
	 * isUpDownPressed.
	 */
	private void showBottom() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isUpDownPressed) {
				isUpDownPressed = false;
				layout_function.setVisibility(View.GONE);
				tv_provides.setVisibility(View.GONE);
				tv_speed.setVisibility(View.GONE);
				layout_function.startAnimation(dismissAnim);
				tv_provides.startAnimation(dismissAnim);
				tv_speed.startAnimation(dismissAnim);
			} else {
				isUpDownPressed = true;
				layout_function.setVisibility(View.VISIBLE);
				tv_provides.setVisibility(View.VISIBLE);
				tv_speed.setVisibility(View.VISIBLE);
				layout_function.startAnimation(showAnim);
				tv_provides.startAnimation(showAnim);
				tv_speed.startAnimation(showAnim);
			}
		}
	}
	
	 
	 private void showToast(int id)
	 {
	 	Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	 }
	 
	 /**
	  * One-time activation on the first frame: it hides the progress view, attaches the portrait
	  * button listeners, starts the network speed service and asks for the parameters again.
	  */
	 private void setViewVisible() {
			if (bProgress) {
				bProgress = false;
				progressView.setVisibility(View.GONE);
				img_fullscreen_h.setVisibility(View.VISIBLE);
				ptztalk.setOnClickListener(this);
				ptzAudio.setOnClickListener(this);
				ptzTake_photos.setOnClickListener(this);
				ptzTake_vodeo.setOnClickListener(this);

				ptzTake_info.setOnClickListener(this);
				ptzTake_setting.setOnClickListener(this);
				preset.setOnClickListener(this);
				
				startService(new Intent(context, NetWorkSpeedService.class));
				getCameraParams();
			}
		}

	 private void getCameraParams()
	 {
	 	NativeCaller.PPPPGetSystemParams(strDID, 2);
	 }
	 
	
	/**
	 * Back finishes the activity directly once video has appeared; in every case the key is still
	 * passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{   
			if(!bProgress){
				CameraVideoActivity.this.finish();
			}
		}   
			return super.onKeyDown(keyCode, event);   
	}

	 
	protected void setResolution(int resolution)
	{
		NativeCaller.PPPPCameraControl(strDID, 0x0010, resolution);
	}
	
	/**
	 * initControlDailog runs first so the pan popup exists before any fling. Landscape buttons get
	 * listeners here, and portrait buttons only get theirs in setViewVisible.
	 */
	private void findView()
	{
		initControlDailog();
		TextView tv_name = (TextView) findViewById(R.id.tv_name);

		tv_tip_top = (TextView) findViewById(R.id.tv_tip_top);
		tv_tip_bottom = (TextView) findViewById(R.id.tv_tip_bottom);
		tv_provides = (TextView) findViewById(R.id.tv_provides);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		
		playSurface = (GLSurfaceView) findViewById(R.id.surfaceview);
		layout_function = (LinearLayout) findViewById(R.id.layout_function);
		layout_title = (LinearLayout) findViewById(R.id.layout_title);
		layout_surfaceView = (FrameLayout) findViewById(R.id.layout_surfaceView);
		layout_placeholder = (RelativeLayout) findViewById(R.id.layout_placeholder);
		layout_bottom=(LinearLayout) findViewById(R.id.layout_bottom);
		layout_info=(LinearLayout) findViewById(R.id.layout_info);

		progressView = findViewById(R.id.progressLayout);
		img_return_h = (ImageView) findViewById(R.id.img_return_h);
		img_fullscreen_h = (ImageView) findViewById(R.id.img_fullscreen_h);
		ptztalk = (ImageView) findViewById(R.id.img_intercom);
		ptzAudio = (ImageView) findViewById(R.id.img_monitor);
		ptzTake_photos = (ImageView) findViewById(R.id.img_take);
		ptzTake_vodeo = (ImageView) findViewById(R.id.img_video);
		preset = (ImageView) findViewById(R.id.img_places);
		ptzTake_info=(ImageView) findViewById(R.id.img_info);
		ptzTake_setting=(ImageView)findViewById(R.id.img_setting);

		ptztalk_h=(ImageView) findViewById(R.id.ptz_talk_h);
		ptzAudio_h=(ImageView) findViewById(R.id.ptz_audio_h);
		ptzTake_photos_h=(ImageView) findViewById(R.id.ptz_take_photos_h);
		ptzTake_vodeo_h=(ImageView) findViewById(R.id.ptz_take_videos_h);
		preset_h=(ImageView) findViewById(R.id.preset_h);
		videoViewPortrait=(ImageView)findViewById(R.id.vedioview);
		videoViewStandard=(ImageView)findViewById(R.id.vedioview_standard);
			ViewGroup.LayoutParams paly_prams = layout_surfaceView
					.getLayoutParams();
			paly_prams.width = Utils.getScreenWidth(this);
			paly_prams.height = (int) (Utils.getScreenWidth(this) * 0.85);
			layout_surfaceView.setLayoutParams(paly_prams);

			playSurface.setOnTouchListener(this);
			// Long-clickable so the surface keeps receiving the whole touch sequence for the
			// gesture detector.
			playSurface.setLongClickable(true);

			ptztalk_h.setOnClickListener(this);
			ptzAudio_h.setOnClickListener(this);
			ptzTake_photos_h.setOnClickListener(this);
			ptzTake_vodeo_h.setOnClickListener(this);
			preset_h.setOnClickListener(this);
			

		if (strDevName != null) {
			tv_name.setText(strDevName);
		}
	}
	

	// ===================================================================
	// handle touch event for control deviece
	// ===================================================================
	private GestureDetector gestureDetector = new GestureDetector(this);
	/**
	 * Touch modes: DRAG is set on the first finger down, and ZOOM when a second finger lands more
	 * than 10 pixels away.
	 */
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	/**
	 * x1 and y1 keep the first down point of a gesture, and x2 and y2 the last MOVE point;
	 * ACTION_UP compares them to tell a tap from a drag.
	 */
	private float x1 = 0, x2 = 0, y1 = 0, y2 = 0;// 手按下和松开的坐标
	private boolean isDown = false;// 是否按下
	/**
	 * Set when a second finger joins, so releasing a two-finger gesture does not count as a tap;
	 * it is cleared when the next tap check passes.
	 */
	private boolean isSecondDown = false;
	private int mode = NONE;// 当前的模式
	private float oldDist;
	private Matrix matrix = new Matrix();// 目的矩阵
	private Matrix savedMatrix = new Matrix();// 保存的矩阵
	private PointF start = new PointF();
	private PointF mid = new PointF();
	// 原始矩阵
	protected Matrix mBaseMatrix = new Matrix();

	// 附加矩阵
	protected Matrix mSuppMatrix = new Matrix();
	/**
	 * mDisplayMatrix is rebuilt from mBaseMatrix and mSuppMatrix on each getImageViewMatrix call;
	 * mSuppMatrix holds the user zoom that getScale reads.
	 */
	private Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	// 最小Scale
	float mMinZoom = 0.3125f;
	float originalScale;
	float baseValue;
	int disPlaywidth;
	/**
	 * zoomTo clamps every requested scale into the range mMinZoom to mMaxZoom, which is 0.3125 to
	 * 2.
	 */
	float mMaxZoom = 2;
	/**
	 * Minimum fling distance in pixels along the dominant axis before a pan is sent.
	 */
	private final int MINLEN = 80;
	
	/**
	 * A release counts as a tap when both coordinate gaps are under 25 pixels, for example down at
	 * (100, 200) and last move at (110, 215). It toggles both landscape bars only for one-finger
	 * gestures after the first frame. The event is then passed to the gesture detector, whose
	 * result is returned, so onFling still sees every gesture.
	 */
	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (!isDown) {
			x1 = event.getX();
			y1 = event.getY();
			isDown = true;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			originalScale = getScale();
			break;
		case MotionEvent.ACTION_UP:// 结束触控
			if (Math.abs(x1 - x2) < 25 && Math.abs(y1 - y2) < 25) {// 视为点击：切换顶部和底部栏
				if (!isSecondDown && !bProgress) {
					showTop();
					showBottom();
				}
				isSecondDown = false;
			}
			x1 = 0;
			x2 = 0;
			y1 = 0;
			y2 = 0;
			isDown = false;
			break;
		case MotionEvent.ACTION_MOVE:
			x2 = event.getX();
			y2 = event.getY();
			if (mode == ZOOM)// 如果是缩放
			{
				spacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isSecondDown = true;
			// Distances of 10 pixels or less are ignored so two fingers on almost the same spot do
			// not enter ZOOM mode.
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		}
		return gestureDetector.onTouchEvent(event);
	}
	
	
	/**
	 * The new scale is applied as a ratio to the current one. Example: at scale 1 a request for 3
	 * is clamped to 2, so deltaScale is 2; a request for 0.1 becomes 0.3125. Only the landscape
	 * image view is changed.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		} else if (scale < mMinZoom) {
			scale = mMinZoom;
		}

		float oldScale = getScale();
		float deltaScale = scale / oldScale;

		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		
		 videoViewStandard.setScaleType(ImageView.ScaleType.MATRIX);
		 videoViewStandard.setImageMatrix(getImageViewMatrix());

	}

	/**
	 * Returns the shared mDisplayMatrix, so each call overwrites the result of the previous one.
	 */
	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}
	
	protected float getScale(Matrix matrix) {
		return getValue(matrix, Matrix.MSCALE_X);
	}
	
	/**
	 * Returns the current scale value
	 * 
	 * @return float - current scale value
	 */
	protected float getScale() {
		return getScale(mSuppMatrix);
	}
	
	/**
	 * Copies all nine matrix values into the shared mMatrixValues array and returns the one asked
	 * for, for example Matrix.MSCALE_X for the horizontal scale.
	 */
	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	/** 触碰两点间距离 */
	@SuppressLint("FloatMath") 
	private float spacing(MotionEvent event) {
		// Distance between the first two pointers, for example gaps of 3 and 4 give 5. If the
		// event has only one pointer, getX(1) throws and 0 is returned.
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		} catch (Exception ex) {
		}
		return 0;
	}

	/** 取手势中心点 */
	private void midPoint(PointF point, MotionEvent event) {
		// Average of the first two pointers, for example (100, 200) and (300, 400) give (200,
		// 300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * The longer axis wins. Example: from (300, 100) to (150, 120) the x gap is 150 and the y gap
	 * is 20, so it is a leftward fling longer than 80 and starts task type 6, labelled right. Gaps
	 * of 80 or less, ties toward the vertical branch without movement, or a running pan send
	 * nothing.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		float ex1 = e1.getX();
		float ex2 = e2.getX();
		float ey1 = e1.getY();
		float ey2 = e2.getY();
		float x = ex1 > ex2 ? (ex1 - ex2) : (ex2 - ex1);
		float y = ey1 > ey2 ? (ey1 - ey2) : (ey2 - ey1);
		if (x > y) {
			if (ex1 > ex2) {// 手指向左，视角向右转动
				if (x > MINLEN) {
					if (!isControlDevice) {
						new ControlDeviceTask(6).execute();
					}
				}
			} else if (ex1 < ex2) {// 手指向右，视角向左转动
				if (x > MINLEN) {
					if (!isControlDevice) {
						new ControlDeviceTask(4).execute();
					}
				}
			}
		} else {
			if (ey1 > ey2) {// 手指向上，视角向下转动
				if (y > MINLEN) {
					if (!isControlDevice) {
						new ControlDeviceTask(2).execute();
					}
				}
			} else if (ey1 < ey2) {// 手指向下，视角向上转动
				if (y > MINLEN) {
					if (!isControlDevice) {
						new ControlDeviceTask(0).execute();
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private PopupWindow controlWindow;
	private TextView control_item;

	/**
	 * Builds the popup that shows the pan direction. It has a transparent background and closes on
	 * a touch outside it.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" }) 
	private void initControlDailog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.cam_control_device_view, null);
		control_item = (TextView) view.findViewById(R.id.textView1_play);
		controlWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		controlWindow.setBackgroundDrawable(new ColorDrawable(0));
		controlWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				controlWindow.dismiss();
			}
		});
		controlWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_OUTSIDE) {
					controlWindow.dismiss();
				}
				return false;
			}
		});
	}
	
	private boolean isPTZPrompt;

	/**
	 * One fling makes one timed pan: onPreExecute shows the direction label, doInBackground sends
	 * the start code, waits one second and sends the paired code, and onPostExecute clears
	 * isControlDevice and hides the popup. Types 6, 4, 0 and 2 map to right, left, up and down.
	 */
	private class ControlDeviceTask extends AsyncTask<Void, Void, Integer> {
		private int type;
		public ControlDeviceTask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (type == 6) {
				control_item.setText(R.string.right);
			} else if (type == 4) {
				control_item.setText(R.string.left);
			} else if (type == 0) {
				control_item.setText(R.string.up);
			} else if (type == 2) {
				control_item.setText(R.string.down);
			}
			// A popup still showing from an earlier pan is closed before it is shown again with
			// the new label.
			if (null != controlWindow && controlWindow.isShowing()) {
				controlWindow.dismiss();
			}
			if (null != controlWindow && !controlWindow.isShowing()) {
				controlWindow
						.showAtLocation(playSurface, Gravity.CENTER, 0, 0);
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			isControlDevice = true;
			if (type == 6) {
				NativeCaller.PPPPPTZControl(strDID, 0x06);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NativeCaller.PPPPPTZControl(strDID, 0x07);
			} else if (type == 4) {
				NativeCaller.PPPPPTZControl(strDID, 0x04);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NativeCaller.PPPPPTZControl(strDID, 0x05);
			} else if (type == 0) {
				NativeCaller.PPPPPTZControl(strDID, 0x00);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NativeCaller.PPPPPTZControl(strDID, 0x01);
			} else if (type == 2) {
				NativeCaller.PPPPPTZControl(strDID, 0x02);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NativeCaller.PPPPPTZControl(strDID, 0x03);
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			isControlDevice = false;
			if (null != controlWindow && controlWindow.isShowing()) {
				controlWindow.dismiss();
			}
		}
	}

	/**
	 * Request 0 comes from the settings screen. Its bean is used only after the device has
	 * reported its parameters, and the writer chain is removed before it is posted, so only one
	 * chain runs. Request 5250001 comes from the delete screen and closes this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
		{
			return;
		}
		switch (requestCode) 
		{
			case 0 :
				if (!bInitCameraParam) 
				{
					return;
				}
				updatecameraconfigurebean=(UpdateCameraConfigureBean) data.getSerializableExtra("updatecameraconfigurebean");
				if(updatecameraconfigurebean==null){
					return;
				}
				System.err.println("onActivityResult mHandler.post");
				mHandler.removeCallbacks(task4WrCtrParam);
				mHandler.post(task4WrCtrParam);
				break;
			case 5250001:
				finish();
		}
	}

	/**
	 * Portrait and landscape buttons share cases, so both sets of controls take the same path.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns to portrait, clears both landscape bar toggles and posts message 1, which lays
		// the view out again and renders the last frame.
		case R.id.img_return_h:
			isH264 = true;
			isShowtoping = false;
			isUpDownPressed= false;
			Message msg = new Message();
			msg.what = 1;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mHandler.sendMessage(msg);
			break;
		case R.id.img_fullscreen_h:
			isH264 = true;
			Message msg_l = new Message();
			msg_l.what = 1;
			tv_speed.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mHandler.sendMessage(msg_l);
			break;
		case R.id.tv_provides:
			showResolutionPopWindow();
			break;
		// A snapshot only raises a request here; the next frame that arrives takes and saves the
		// picture.
		case R.id.ptz_take_photos_h:
		case R.id.img_take:
			if (existSdcard()) {
				isTakepic = true;
			} else {
				showToast(R.string.ptz_takepic_save_fail);
			}
			break;
		case R.id.ptz_take_videos_h:
		case R.id.img_video:
			goTakeVideo();
			break;
		case R.id.ptz_talk_h:
		case R.id.img_intercom:
			goMicroPhone();
			break;
		case R.id.ptz_audio_h:
		case R.id.img_monitor:
			goAudio();
			break;
		case R.id.preset_h:
		case R.id.img_places:
			presetBitWindow();
			break;
		case R.id.img_info:
			Intent infoInt = new Intent();
			infoInt.setClass(context, DevShowInfoFFActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("devId", devid);
			infoInt.putExtras(mBundle);
			startActivity(infoInt);
			break;
		// The current parameter bean goes to the settings screen; the edited bean comes back in
		// onActivityResult under request 0.
		case R.id.img_setting:
			Intent delInt = new Intent(this, CameraSettingAcrivity.class);
			delInt.putExtra("cameraid", strDID);
			delInt.putExtra("updatecameraconfigurebean", updatecameraconfigurebean);
			startActivityForResult(delInt, 0);
			break;
		// While recording, a confirmation dialog is shown instead of closing at once.
		case R.id.img_return:
			if(isTakeVideo){
				new DialogWithOkAndCancel_Close(context);
			}else{
				finish();
			}
			break;
		case R.id.tv_right:
			delDevices();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the delete screen with request 5250001; a successful result closes this activity as
	 * well.
	 */
	private void delDevices(){
		Lol.e(LOG_TAG, "delDevices");
		Intent i = new Intent();
		i.setClass(context, DevSettingDelDevActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("devId", devid);
		i.putExtras(mBundle);
		startActivityForResult(i, 5250001);
	}
	
	/**
	 * isShowPreset decides whether this call opens the preset panel or closes it.
	 */
	private void presetBitWindow()
	{
		// Five empty slots are created once. The same list is passed to every PresetView, so
		// edits last as long as this activity.
		if (presetBeans != null && presetBeans.size() == 0) {
			for (int i = 0; i < 5; i++) {
				PresetBean bean = new PresetBean();
				bean.setIsset(false);
				bean.setNum(0);
				bean.setStr_img_url("");
				bean.setStr_uid("");
				presetBeans.add(bean);
			}
		
		}

		if(!isShowPreset){
			layout_placeholder.setVisibility(View.VISIBLE);
			isShowPreset=true;
			// The callbacks of the open panel write into the shared presetBeans: callback fills
			// slot i, delcallback empties it, and closecallback hides the panel and resets the
			// button icon.
			new PresetView(context, layout_placeholder, strDID, isLeftRight,isUpDown, presetBeans,
											new PresetView.CallBackListener() {

					@Override
					public void h_vcruisecallback(boolean isLeft_Right,boolean isUp_Down) {
						isLeftRight=isLeft_Right;
						isUpDown=isUp_Down;
					}

					@Override
					public
					void delcallback(int i) {
						presetBeans.get(i).setIsset(false);
						presetBeans.get(i).setNum(0);
						presetBeans.get(i).setStr_img_url("");
						presetBeans.get(i).setStr_uid("");
						
					}

					@Override
					public
					void closecallback() {
						layout_placeholder.setVisibility(View.GONE);
						isShowPreset=false;
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							preset.setImageResource(R.drawable.cam_selector_img_places);
						} else {
							preset_h.setImageResource(R.drawable.cam_selector_img_places2);
						}
						

					}
					@Override
					public
					void callback(int i, boolean isset,
							String str_uid, int num, String str_img_url) {
						// Only num comes from the arguments; isset is forced to true, the uid
						// becomes this device's id and the image url stays empty.
						presetBeans.get(i).setIsset(true);
						presetBeans.get(i).setNum(num);
						presetBeans.get(i).setStr_img_url("");
						presetBeans.get(i).setStr_uid(strDID);
						
					}
				});
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				preset.setImageResource(R.drawable.cam_ic_places_nor_press);
			} else {
				preset_h.setImageResource(R.drawable.cam_ic_places_nor2_press);			
			}
		} else{
			// Closing from the button builds a PresetView only to call close on it. Its
			// callbacks only restore the preset icon.
			if(layout_placeholder.getVisibility()==View.VISIBLE)
			{
				layout_placeholder.setVisibility(View.GONE);
				isShowPreset=false;
				new PresetView(context, layout_placeholder,strDID, isLeftRight,isUpDown, presetBeans,
											new PresetView.CallBackListener() {
					@Override
					public
					void callback(int i, boolean isset,
							String str_uid, int num, String str_img_url) {
						
					}
					
					@Override
					public void h_vcruisecallback(boolean isLeft_Right, boolean isUp_Down) {
					}
					
					@Override
					public
					void delcallback(int i) {

						
					}

					@Override
					public
					void closecallback() {
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							preset.setImageResource(R.drawable.cam_selector_img_places);
						} else {
							preset_h.setImageResource(R.drawable.cam_selector_img_places2);
						}
					}
				}).close();
			}
		}
	}
	
	/**
	 * Snapshots are only requested when external storage reports MEDIA_MOUNTED.
	 */
	private boolean existSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}
	
	/**
	 * Saving runs on its own thread; the isPictSave check and set happen on the calling thread
	 * before it starts.
	 */
	private void takePicture(final Bitmap bmp) {
		if (!isPictSave) {
			isPictSave = true;

			new Thread() {
				public void run() {
					savePicToSDcard(bmp);
				};
			}.start();

		}
	}
	
	/**
	 * Files go to ipcamerademo/takepic on external storage and are named date_device_count.jpg,
	 * for example "<date>_<did>_3.jpg". picCount grows before each save, so names stay unique
	 * within the activity even when several saves fall in the same minute. A failed compress shows
	 * no toast, while an exception shows the failure toast.
	 */
	@SuppressLint("SimpleDateFormat") 
	private synchronized void savePicToSDcard(final Bitmap bmp) {
		String strDate = getStrDate();
		FileOutputStream fos = null;
		try {
			File div = new File(Environment.getExternalStorageDirectory(),
					"ipcamerademo/takepic");
			if (!div.exists()) {
				div.mkdirs();
			}
			picCount++;
			Log.e("", picCount + "");
			File file = new File(div, strDate + "_" + strDID + "_" + picCount
					+ ".jpg");
			fos = new FileOutputStream(file);

			if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				Log.d("tag", "takepicture success");
				runOnUiThread(new Runnable() {
					 
				@Override
				public void run () {
					showToast(R.string.ptz_takepic_ok);
				}
				});
				
			}
		} catch (Exception e) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast(R.string.ptz_takepic_fail);
				}
			});
			
			e.printStackTrace();
		}finally {
			isPictSave = false;
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Minute resolution, as yyyy-MM-dd_HH_mm; picCount tells apart pictures taken within one
	 * minute.
	 */
	@SuppressLint("SimpleDateFormat") 
	private String getStrDate()
	{	
		Date d=new Date();
		SimpleDateFormat f;
		f=new SimpleDateFormat("yyyy-MM-dd_HH_mm");
		String strDate=f.format(d);
		return strDate;
	}

	/**
	 * Portrait and landscape use separate button sets. This restores the icons of the visible set
	 * from the state flags: isMonitoring drives the monitor icon and isMcriophone the intercom icon.
	 */
	public  void switchShow(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			Utils.setShowStatusBar(this);
			layout_function.setVisibility(View.GONE);
			tv_tip_bottom.setVisibility(View.VISIBLE);
			tv_provides.setVisibility(View.GONE);
			tv_speed.setVisibility(View.VISIBLE);
			img_return_h.setVisibility(View.GONE);
			tv_tip_top.setVisibility(View.GONE);
			layout_title.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.VISIBLE);
			layout_info.setVisibility(View.VISIBLE);
			img_fullscreen_h.setVisibility(View.VISIBLE);

			// The recording icon follows isTakeVideo in the same way.
			if(isTakeVideo)
				ptzTake_vodeo.setImageResource(R.drawable.cam_ic_video_nor_press);
			else 
				ptzTake_vodeo.setImageResource(R.drawable.cam_selector_img_video);
			if(isMcriophone)
				ptztalk.setImageResource(R.drawable.cam_ic_intercom_nor_press);
			else 
				ptztalk.setImageResource(R.drawable.cam_selector_img_intercom);
			if(isMonitoring)
				ptzAudio.setImageResource(R.drawable.cam_ic_monitor_nor_press);
			else
				ptzAudio.setImageResource(R.drawable.cam_selector_img_monitor);
		} else {
			Utils.setHideStatusBar(this);
			tv_tip_bottom.setVisibility(View.GONE);
			layout_title.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.GONE);
			layout_info.setVisibility(View.GONE);
			img_fullscreen_h.setVisibility(View.GONE);
			tv_tip_top.setVisibility(View.VISIBLE);
			
			if(isTakeVideo)
				ptzTake_vodeo_h.setImageResource(R.drawable.cam_ic_video_nor2_press);
			else 
				ptzTake_vodeo_h.setImageResource(R.drawable.cam_selector_img_video2);
			if(isMcriophone)
				ptztalk_h.setImageResource(R.drawable.cam_ic_intercom_nor2_press);
			else 
				ptztalk_h.setImageResource(R.drawable.cam_selector_img_intercom2);
			if(isMonitoring)
				ptzAudio_h.setImageResource(R.drawable.cam_ic_monitor_nor2_press);
			else
				ptzAudio_h.setImageResource(R.drawable.cam_selector_img_monitor2);
		}
	}
	
	/**
	 * Toggles recording. Native RecordLocal is called only for non-JPEG streams, while
	 * myvideoRecorder runs in both cases, with mode 2 for JPEG and 1 otherwise. videotime is set
	 * before recording starts, so the first tspan measures from the moment the user started it.
	 */
	private void goTakeVideo(){
		
		if(isTakeVideo){
			showToast(R.string.ptz_takevideo_end);
			Log.d("tag","停止录像");
			if(!isJpeg)
				NativeCaller.RecordLocal(strDID, 0);
			isTakeVideo=false;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ptzTake_vodeo.setImageResource(R.drawable.cam_selector_img_video);
			} else {
				ptzTake_vodeo_h.setImageResource(R.drawable.cam_selector_img_video2);
			}
			myvideoRecorder.stopRecordVideo();
			showTip();
		}else{
			isTakeVideo=true;
			showToast(R.string.ptz_takevideo_begin);
			Log.d("tag","开始录像");
			videotime=new Date().getTime();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ptzTake_vodeo.setImageResource(R.drawable.cam_ic_video_nor_press);
			} else {
				ptzTake_vodeo_h.setImageResource(R.drawable.cam_ic_video_nor2_press);
			}
			if(!isJpeg)
				NativeCaller.RecordLocal(strDID, 1);
			if(isJpeg)
				myvideoRecorder.startRecordVideo(2);
			else
				myvideoRecorder.startRecordVideo(1);
			showTip();
		}
	}
	
	/**
	 * Used from onDestroy; it stops recording without touching the icons or calling RecordLocal.
	 */
	private void stopTakevideo(){
		if(isTakeVideo){
			showToast(R.string.ptz_takevideo_end);
			Log.d("tag","停止录像");
		
			isTakeVideo=false;
			myvideoRecorder.stopRecordVideo();
			showTip();
		}
	}
	
	/**
	 * Microphone chunks reach the device through AudioRecordData only while bAudioRecordStart is
	 * true, which goToMicroPhone sets before calling this.
	 */
	private void StartTalk()
	{
		if (customAudioRecorder != null) {
			customAudioRecorder.StartRecord();
			NativeCaller.PPPPStartTalk(strDID);
			showTip();
		}
	}

	private void StopTalk()
	{
		if (customAudioRecorder != null) {
			customAudioRecorder.StopRecord();
			NativeCaller.PPPPStopTalk(strDID);
			showTip();
		}
	}
	
	/**
	 * Shares the activity lock with StopAudio. The buffer is cleared so stale audio is not played,
	 * and the player is started before device audio is requested; callBackAudioData queues data
	 * only while the player reports it is playing.
	 */
	private void StartAudio()
	{
		synchronized (this) {
			AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			NativeCaller.PPPPStartAudio(strDID);
			showTip();
		}
	}

	private void StopAudio()
	{
		synchronized (this) {
			// 设备无效时播放器未创建
			if (audioPlayer == null) {
				return;
			}
			audioPlayer.AudioPlayStop();
			AudioBuffer.ClearAll();
			NativeCaller.PPPPStopAudio(strDID);
			showTip();
		}
	}
	
	/**
	 * Writes the status tip into the bar of the current orientation and clears the other one.
	 * Recording comes first, combined with the intercom or monitoring if active; without recording
	 * the intercom text wins over the monitoring text, and with neither the tip is empty.
	 */
	private void showTip(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		if(tv_tip_top != null && tv_tip_top.getVisibility() == View.VISIBLE){
			tv_tip_top.setText("");
			tv_tip_top.setVisibility(View.GONE);
		}
		if(isTakeVideo){
			if(isMcriophone){
				tv_tip_bottom.setText(R.string.videoing_mcriophoneing);
			}else if(isMonitoring){
				tv_tip_bottom.setText(R.string.videoing_imonitoring);
			}else{
				tv_tip_bottom.setText(R.string.videoing);
			}
		}else{
			if(isMcriophone){
				if(isTakeVideo){
					tv_tip_bottom.setText(R.string.videoing_mcriophoneing);
				}else{
					tv_tip_bottom.setText(R.string.mcriophoneing);
				}
			}else if(isMonitoring){
				if(isTakeVideo){
					tv_tip_bottom.setText(R.string.videoing_imonitoring);
				}else{
					tv_tip_bottom.setText(R.string.imonitoring);
				}
			}else{
				tv_tip_bottom.setText("");
			}
		}
		}else{
		if(tv_tip_bottom != null && tv_tip_bottom.getVisibility() == View.VISIBLE){
		tv_tip_bottom.setText("");
		tv_tip_bottom.setVisibility(View.GONE);
				}
		if(isTakeVideo){
			if(isMcriophone){
				tv_tip_top.setText(R.string.videoing_mcriophoneing);
			}else if(isMonitoring){
				tv_tip_top.setText(R.string.videoing_imonitoring);
			}else{
				tv_tip_top.setText(R.string.videoing);
			}
		}else{
			if(isMcriophone){
				if(isTakeVideo){
					tv_tip_top.setText(R.string.videoing_mcriophoneing);
				}else{
					tv_tip_top.setText(R.string.mcriophoneing);
				}
			}else if(isMonitoring){
				if(isTakeVideo){
					tv_tip_top.setText(R.string.videoing_imonitoring);
				}else{
					tv_tip_top.setText(R.string.imonitoring);
				}
			}else{
				tv_tip_top.setText("");
			}
		}
		
		}
	}
	
	/**
	 * Monitoring and the intercom exclude each other. Turning monitoring on while the intercom is
	 * on stops the talk first. isMonitoring changes together with bAudioStart, and isMcriophone with
	 * bAudioRecordStart.
	 */
	private void goAudio(){
		// With the intercom off, the button simply toggles monitoring.
		if(!isMcriophone){
			if(bAudioStart){
				Log.d("info","没有声音");
				isMonitoring=false;
				bAudioStart = false;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					ptzAudio.setImageResource(R.drawable.cam_selector_img_monitor);
				} else {
					ptzAudio_h.setImageResource(R.drawable.cam_selector_img_monitor2);
				}
				StopAudio();
			}else{
				Log.d("info","有声");
				isMonitoring=true;
				bAudioStart = true;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					ptzAudio.setImageResource(R.drawable.cam_ic_monitor_nor_press);
				} else {
					ptzAudio_h.setImageResource(R.drawable.cam_ic_monitor_nor2_press);
				}
				StartAudio();
			}
		}else{
			// With the intercom on, talking is stopped first and monitoring is then switched on,
			// so only one audio direction is active.
			isMcriophone=false;
			bAudioRecordStart=false;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ptztalk.setImageResource(R.drawable.cam_selector_img_intercom);
			} else {
				ptztalk_h.setImageResource(R.drawable.cam_selector_img_intercom2);
			}
			StopTalk();
			isMonitoring=true;
			bAudioStart = true;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ptzAudio.setImageResource(R.drawable.cam_ic_monitor_nor_press);
			} else {
				ptzAudio_h.setImageResource(R.drawable.cam_ic_monitor_nor2_press);
			}
			StartAudio();
		}
	}
	
	/**
	 * Gates AudioRecordData and always changes together with isMcriophone.
	 */
	private boolean bAudioRecordStart=false;
	/**
	 * Mirrors goAudio: with monitoring off it toggles the intercom, and with monitoring on it
	 * stops audio playback before starting to talk.
	 */
	private void goMicroPhone(){
		if(!isMonitoring){
			if(bAudioRecordStart){
				Log.d("tag","停止说话");
				isMcriophone=false;
				bAudioRecordStart=false;
				
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					ptztalk.setImageResource(R.drawable.cam_selector_img_intercom);
				} else {
					ptztalk_h.setImageResource(R.drawable.cam_selector_img_intercom2);
				}
				StopTalk();
			}else{
				Log.d("info","开始说话");
				isMcriophone=true;
				bAudioRecordStart=true;
				
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					ptztalk.setImageResource(R.drawable.cam_ic_intercom_nor_press);
				} else {
					ptztalk_h.setImageResource(R.drawable.cam_ic_intercom_nor2_press);
				}
				StartTalk();
			}
		}else{
			isMonitoring=false;
			bAudioStart = false;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ptzAudio.setImageResource(R.drawable.cam_selector_img_monitor);
			} else {
				ptzAudio_h.setImageResource(R.drawable.cam_selector_img_monitor2);
			}
			StopAudio();
			
			isMcriophone=true;
			bAudioRecordStart=true;
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				ptztalk.setImageResource(R.drawable.cam_ic_intercom_nor_press);
			} else {
				ptztalk_h.setImageResource(R.drawable.cam_ic_intercom_nor2_press);
			}
			StartTalk();		
			
		}
	}
	
	/**
	 * Only for nStreamCodecType 0, as reported by callBackMessageNotify. The options whose flags
	 * are set are highlighted, and each choice dismisses the dialog, updates the flags and
	 * reslutionlist, and sends code 0, 1 or 2 for max, middle and vga1.
	 */
	@SuppressLint("InflateParams") 
	private void showResolutionPopWindow()
	{
		if(nStreamCodecType==0)
		{
			final Dialog dialog_Message = new Dialog(context);
			dialog_Message.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog_Message.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setBackgroundDrawable(new ColorDrawable());

			View view = LayoutInflater.from(context).inflate(R.layout.cam_ptz_resolution_h264, null);
			TextView vga1 = (TextView) view.findViewById(R.id.ptz_resolution_h264_vga);
			TextView middle = (TextView) view.findViewById(R.id.ptz_resolution_h264_middle);
			TextView max = (TextView) view.findViewById(R.id.ptz_resolution_h264_max);
			if(reslutionlist.size()!=0){
				getReslution();
			}
			if(ismax){
				max.setBackgroundResource(R.drawable.cam_shape_definition);
			}
			if(ismiddle){
				middle.setBackgroundResource(R.drawable.cam_shape_definition);
			}
			if(isvga1){
				vga1.setBackgroundResource(R.drawable.cam_shape_definition);
			}
			max.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog_Message!=null&&dialog_Message.isShowing()){
						dialog_Message.dismiss();
						ismax = true;
						ismiddle = false;
						isvga1 = false;
						addReslution(stmax, ismax);
						nResolution = 0;
						setResolution(nResolution);
						tv_provides.setText("高清");
					}
				}
			});

			middle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog_Message!=null&&dialog_Message.isShowing()){
						dialog_Message.dismiss();
						ismax = false;
						ismiddle = true;
						isvga1 = false;
						addReslution(stmiddle, ismiddle);
						nResolution = 1;
						setResolution(nResolution);
						tv_provides.setText("普清");
					}
				}
			});

			vga1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog_Message!=null&&dialog_Message.isShowing()){
						dialog_Message.dismiss();
						ismax = false;
						ismiddle = false;
						isvga1 = true;
						addReslution(stvga1, isvga1);
						nResolution = 2;
						setResolution(nResolution);
						tv_provides.setText("急速");
					}
				}
			});
		window.setContentView(view);
		dialog_Message.setCancelable(true);
		// The system title divider is made transparent when the platform provides one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				int divierId = context.getResources().getIdentifier(
						"android:id/titleDivider", null, null);
				View divider = dialog_Message.findViewById(divierId);
				if (divider != null) {
					divider.setBackgroundColor(Color.parseColor("#00000000"));
				}
			} catch (Exception e) {

			}
			dialog_Message.show();
		}
	}
	}

	/**
	 * Replaces the device's entry with a single-key map. Example: addReslution("middle", true)
	 * leaves this device mapped to {"middle": true}. The boolean is stored, but getReslution only
	 * checks which key is present.
	 */
	private void addReslution(String mess,boolean isfast){

		if(reslutionlist.size()!=0){
			if(reslutionlist.containsKey(strDID)){
				reslutionlist.remove(strDID);
			}
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put(mess, isfast);
		reslutionlist.put(strDID, map);
	}

	/**
	 * Static, so it outlives this activity within the process; reopening the same device restores
	 * the last resolution stored for it.
	 */
	public static  Map<String,Map<Object,Object>> reslutionlist = new HashMap<String,Map<Object,Object>>();

	/**
	 * Only sets flags to true, checking keys in the order qvga, vga, vga1, middle, max; a device
	 * with no entry changes nothing.
	 */
	private void getReslution(){
		if(reslutionlist.containsKey(strDID)){
			Map<Object, Object> map = reslutionlist.get(strDID);
			if(map.containsKey("qvga")){
				isqvga = true;
			}else if(map.containsKey("vga")){
				isvga = true;
			}else if(map.containsKey("vga1")){
				isvga1 = true;
			}else if(map.containsKey("middle")){
				ismiddle = true;
			}else if (map.containsKey("max")) {
				ismax = true;
			}
		}
	}

	/**
	 * Runs on the main thread as the subscription requests and shows the text carried by the speed
	 * event.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread) public void  updateNetWordSpeed(NetWordSpeedEvent msg){
		tv_speed.setText(msg.getStr_msg());
	}

	/**
	 * The callback receiver is cleared before the stream stops, so no further callbacks reach this
	 * activity; audio, talk, recording and the speed service are then stopped.
	 */
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		BridgeService.setPlayInterface(null);
		NativeCaller.StopPPPPLivestream(strDID);
		StopAudio();
		StopTalk();
		stopTakevideo();
		stopService(new Intent(context, NetWorkSpeedService.class));
		super.onDestroy();
	}

	/**
	 * Codec type reported by callBackMessageNotify with msgType 2; the resolution dialog opens
	 * only while it is 0.
	 */
	private int nStreamCodecType = 0;
	/**
	 * Stores the resolution and marks the parameters as known, so later settings results are
	 * accepted. Device values are copied into the bean only for fields without a pending change,
	 * so edits not yet sent are kept, and the writer is then posted.
	 */
	@Override
	public void callBackCameraParamNotify(String did, int resolution,
			int brightness, int contrast, int hue, int saturation, int flip,
			int mode) {
		Log.e("设备返回的参数", resolution+","+brightness+","+contrast+","+hue+","+saturation+","+flip+","+mode);
		nResolution = resolution;
		bInitCameraParam = true;
		if(!updatecameraconfigurebean.isIs_update_brightness())
		{
			updatecameraconfigurebean.setInt_brightness(brightness);
		}		
		if(!updatecameraconfigurebean.isIs_update_contrast())
		{
			updatecameraconfigurebean.setInt_contrast(contrast);
		}
		if(!updatecameraconfigurebean.isIs_update_mirror())
		{
			updatecameraconfigurebean.setInt_mirror(flip);
		}
		mHandler.post(task4WrCtrParam);

	}

	// 每次只写一个待更新的参数，间隔 unitTime 后再处理下一个
	private Runnable task4WrCtrParam = new Runnable() {
		// Delay in milliseconds between two parameter writes.
		int unitTime = 300;
		boolean isMirror = false;
		boolean isBright = false;
		boolean isContrast = false;
		boolean isIr = false;
		int nMirror = 0;
		int nBrightness = 0;
		int nContrast = 0;
		int nIr = 0;
		
		@Override
		public void run() {
			System.err.println("task4WrCtrParam ========================");
			isBright = updatecameraconfigurebean.isIs_update_brightness();
			isContrast = updatecameraconfigurebean.isIs_update_contrast();
			isMirror = updatecameraconfigurebean.isIs_update_mirror();
			isIr = updatecameraconfigurebean.isIs_update_ir();
			if(isBright)
			{
				updatecameraconfigurebean.setIs_update_brightness(false);
				nBrightness = updatecameraconfigurebean.getInt_brightness();
				if(isBright)
				{
					NativeCaller.PPPPCameraControl(strDID, BRIGHT, nBrightness);
				}
				mHandler.postDelayed(task4WrCtrParam, unitTime);
				return;
			}else if (isContrast) {
			updatecameraconfigurebean.setIs_update_contrast(false);
			nContrast = updatecameraconfigurebean.getInt_contrast();
			NativeCaller.PPPPCameraControl(strDID, CONTRAST, nContrast);
			mHandler.postDelayed(task4WrCtrParam, unitTime);
			return;
			}else if(isMirror)
			{
				updatecameraconfigurebean.setIs_update_mirror(false);
				nMirror = updatecameraconfigurebean.getInt_mirror();
				NativeCaller.PPPPCameraControl(strDID,  MIRROR, nMirror);
				mHandler.postDelayed(task4WrCtrParam, unitTime);
				return;
			}else if(isIr)
			{
				updatecameraconfigurebean.setIs_update_ir(false);
				nIr = updatecameraconfigurebean.getInt_ir();
				NativeCaller.PPPPCameraControl(strDID,  IR_STATE, nIr);
				mHandler.postDelayed(task4WrCtrParam, unitTime);
				return;
			}
		}

	};
	
	/**
	 * Frames arriving while the previous one is still being shown are skipped. For H.264, a
	 * snapshot converts YUV420 into RGB565 at two bytes per pixel, so 640 by 480 needs 614400
	 * bytes. While recording, JPEG frames go to videoRecorder with type 2, width as size and
	 * height as index, and H.264 data arrives through callBackH264Data instead.
	 */
	@Override
	public void callBackVideoData(byte[] videobuf, int h264Data, int len,
			int width, int height) {
		Log.d("底层返回数据","videobuf:"+videobuf+"--h264Data"+h264Data+"len"+len+"width"+width+"height"+height);
		if (bDisplayFinished) {
			bDisplayFinished = false;
			videodata = videobuf;
			videoDataLen = len;
			Message msg = new Message();
			if (h264Data == 1) {
				nVideoWidths = width;
				nVideoHeights = height;
				isH264 = true;
				msg.what = 1;
				mHandler.sendMessage(msg);
				if(isTakepic){
					isTakepic=false;
					byte[] rgb = new byte[width * height * 2];
					NativeCaller.YUV4202RGB565(videobuf, rgb, width, height);
					ByteBuffer buffer = ByteBuffer.wrap(rgb);
					mBmp = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
					mBmp.copyPixelsFromBuffer(buffer);
					takePicture(mBmp);
				}
			} else {
				isJpeg = true;
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			if(isTakeVideo){
				Date date=new Date();
				long times=date.getTime();
				int tspan=(int)(times-videotime);
				Log.d("tag","play  tspan:"+tspan);
				videotime=times;
				if(videoRecorder != null&&isJpeg)
					videoRecorder.VideoRecordData(2, videobuf, width, height, tspan);
			}
		}
	}

	/**
	 * msgType 2 carries the stream codec type. msgType 0 for this device shows the disconnect
	 * toast and closes the activity, whatever the value of param.
	 */
	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
		Log.d("tag","MessageNotify did: "+did +" msgType: "+msgType+" param: "+param);
		if (!bManualExit) {
			if (msgType == 2) {
				nStreamCodecType = param;
			} else if (msgType == 0) {
				if (did.equals(strDID)) {// 本设备的状态通知：提示断线并关闭页面
					Message msg = new Message();
					msg.what = 1;
					msgHandler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * Audio is queued only while the player is running; otherwise the chunk is dropped.
	 */
	@Override
	public void callBackAudioData(byte[] pcm, int len) {
		Log.d(LOG_TAG,"AudioData: len :+ "+len);
		if (audioPlayer.isAudioPlaying()) {
			CustomBufferHead head=new CustomBufferHead();
			CustomBufferData data=new CustomBufferData();
			head.length = len;
			head.startcode = AUDIO_BUFFER_START_CODE; 
			data.head = head;
			data.data = pcm;
			AudioBuffer.addData(data);
		}
	}
	
	/**
	 * While recording, raw H.264 data goes to videoRecorder with index 0 and the gap since the
	 * previous recorded frame; for example, a previous time of 1000 and a current time of 1040
	 * give a tspan of 40.
	 */
	@Override
	public void callBackH264Data(byte[] h264, int type, int size){
		Log.d("tag","CallBack_H264Data"+" type:"+type+" size:"+size);
		if(isTakeVideo){
			Date date=new Date();
			long time=date.getTime();
			int tspan=(int)(time-videotime);
			Log.d("tag","play  tspan:"+tspan);
			videotime=time;
			if(videoRecorder != null)
			videoRecorder.VideoRecordData(type,h264,size,0,tspan);
		}
	}

	/**
	 * H.264 frames arrive with their data type and size, and JPEG frames arrive with type 2 and
	 * the frame width and height in the size and index slots.
	 */
	public interface VideoRecorder{
		void VideoRecordData(int type, byte[] data, int size, int index, int tspan);
	}

	public void setVideoRecord(VideoRecorder videoRecorder){
		this.videoRecorder=videoRecorder;
	}

	/**
	 * Microphone chunks from CustomAudioRecorder are forwarded only while talking is on and the
	 * chunk is not empty.
	 */
	@Override
	public void AudioRecordData(byte[] data, int len) {
		if(bAudioRecordStart && len > 0){
			NativeCaller.PPPPTalkAudioData(strDID,data,len);
		}
	}

}
