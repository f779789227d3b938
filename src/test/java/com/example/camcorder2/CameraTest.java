package com.example.camcorder2;

import static com.soltera.StartApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.camcorder2.utils.SwitchButton;
import com.soltera.StartApp;
import com.soltera.TestApp;
import com.soltera.activity.DevListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevTypeFF;
import com.talmelix.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The camera jobs, from the device list through the video, settings and firmware screens, against
 * the server stand-in and the camera library stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	private static final String USER = "demo", PASS = "123456";
	/** The version in the version.json the HTTP stand-in serves. */
	private static final String FIRMWARE = "1.0.0";

	@Before
	public void sdCardAndNoDevices() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The device list is static and outlives the test before, whose camera row could still read
		// "online" while this run's link is not up yet. A new start has no list.
		SynListDevs.clearDevList();
	}

	private static boolean toastShown(Activity a, int resId) {
		return ShadowToast.showedToast(a.getString(resId));
	}

	private static boolean isRed(int c) {
		return Color.red(c) - Color.green(c) > 80 && Color.red(c) - Color.blue(c) > 80;
	}

	private static File[] files(String dir) {
		File[] f = new File(Environment.getExternalStorageDirectory(), "ipcamerademo/" + dir).listFiles();
		return f == null ? new File[0] : f;
	}

	/** Logs in and returns the device list, with the camera's position in it once it is online. */
	private DevListActivity loginAndWaitCameraOnline(int[] camPos) throws Exception {
		final DevListActivity list = StartApp.login(StartApp.launch(), USER, PASS);
		final ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		// CameraServices polls the cameras 5 s after the start, once the server has answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor("camera row online", () -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (lv.getAdapter().getItem(i) instanceof DevTypeFF) {
					View row = lv.getAdapter().getView(i, null, lv);
					camPos[0] = i;
					return list.getString(R.string.pppp_status_online).equals(((TextView) row.findViewById(R.id.tvOtherMsg)).getText().toString());
				}
			}
			return false;
		});
		return list;
	}

	@Test
	public void cameraListLiveViewSnapshotRecording() throws Exception {
		int[] camPos = new int[1];
		DevListActivity list = loginAndWaitCameraOnline(camPos);
		ListView lv = (ListView) list.findViewById(R.id.lvDevs);

		// "more" on the camera row opens its live view with the device id
		lv.getAdapter().getView(camPos[0], null, lv).findViewById(R.id.list_item_entry_dev_24g_details).performClick();
		CameraVideoActivity video = StartApp.next(list, CameraVideoActivity.class);
		View progress = video.findViewById(R.id.progressLayout);
		waitFor("first frame shown", () -> progress.getVisibility() == View.GONE);

		// a snapshot is the camera's picture: colour bars, red as the sixth of eight
		video.findViewById(R.id.img_take).performClick();
		waitFor("picture saved", () -> toastShown(video, R.string.ptz_takepic_ok));
		File[] pics = files("takepic");
		assertEquals(1, pics.length);
		byte[] jpeg = Files.readAllBytes(pics[0].toPath());
		Bitmap pic = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(320, pic.getWidth());
		int x = pic.getWidth() * 11 / 16;
		int top = pic.getPixel(x, 10), bottom = pic.getPixel(x, pic.getHeight() - 10);
		// the running bar of light may cross one of the two rows
		assertTrue(isRed(top) || isRed(bottom));

		// a recording writes the camera's H.264 until it is stopped
		video.findViewById(R.id.img_video).performClick();
		Thread.sleep(800);
		video.findViewById(R.id.img_video).performClick();
		assertTrue(toastShown(video, R.string.ptz_takevideo_end));
		File[] clips = files("video");
		assertEquals(1, clips.length);
		long size = clips[0].length();
		byte[] head = new byte[5];
		try (FileInputStream in = new FileInputStream(clips[0])) {
			assertEquals(5, in.read(head));
		}
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0x67 }, head);
		assertTrue(size > 100000);
		Thread.sleep(500);
		assertEquals(size, clips[0].length());
	}

	@Test
	public void settingsHeldByCameraFirmwareAndWrongPassword() throws Exception {
		int[] camPos = new int[1];
		DevListActivity list = loginAndWaitCameraOnline(camPos);
		ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		DevTypeFF cam = (DevTypeFF) lv.getAdapter().getItem(camPos[0]);
		String devId = cam.getId();
		Intent open = new Intent(list, CameraVideoActivity.class).putExtra("devId", devId);

		ActivityController<CameraVideoActivity> first = Robolectric.buildActivity(CameraVideoActivity.class, open).setup();
		CameraVideoActivity video = first.get();
		waitFor("first frame shown", () -> video.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		video.findViewById(R.id.img_setting).performClick();
		CameraSettingAcrivity settings = StartApp.next(video, CameraSettingAcrivity.class);
		SeekBar brightness = (SeekBar) settings.findViewById(R.id.seek_brightness);
		brightness.setProgress(200);
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		((SwitchButton) settings.findViewById(R.id.swbtn_vertical)).setChecked(true);
		((SwitchButton) settings.findViewById(R.id.swbtn_ir)).setChecked(true);
		settings.findViewById(R.id.img_return).performClick();
		shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent,
				shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the camera does not report IR, so the screen shows the value it last sent
		video.findViewById(R.id.img_setting).performClick();
		assertTrue(((SwitchButton) StartApp.next(video, CameraSettingAcrivity.class).findViewById(R.id.swbtn_ir)).isChecked());
		first.pause().stop().destroy();

		// a new live view asks the camera again and shows what it holds
		CameraVideoActivity again = Robolectric.buildActivity(CameraVideoActivity.class, open).setup().get();
		waitFor("first frame shown", () -> again.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		again.findViewById(R.id.img_setting).performClick();
		CameraSettingAcrivity shown = StartApp.next(again, CameraSettingAcrivity.class);
		assertEquals(200, ((SeekBar) shown.findViewById(R.id.seek_brightness)).getProgress());
		assertTrue(((SwitchButton) shown.findViewById(R.id.swbtn_vertical)).isChecked());

		// the firmware check shows the version the update server lists
		shown.findViewById(R.id.layout_upgrade).performClick();
		FirmwareUpdateActiviy firmware = StartApp.next(shown, FirmwareUpdateActiviy.class);
		TextView version = (TextView) firmware.findViewById(R.id.tv_version);
		waitFor("firmware checked", () -> version.getText().toString()
				.equals(firmware.getString(R.string.cam_firmware_latest, FIRMWARE)));

		// the cameras screen with a wrong password shows its status
		list.findViewById(R.id.btnCameras).performClick();
		CameraActivity cams = StartApp.next(list, CameraActivity.class);
		((EditText) cams.findViewById(R.id.ed_id)).setText(cam.getSn());
		((EditText) cams.findViewById(R.id.ed_pwd)).setText("wrong");
		cams.findViewById(R.id.btn_logn).performClick();
		waitFor("wrong password shown", () -> toastShown(cams, R.string.pppp_status_pwd_error));
	}
}
