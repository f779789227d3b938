/*
 * Robolectric tests that run the app's camera flows end to end. They log in, find the camera row
 * in the device list and link the camera from the cameras screen or from the row. They then check
 * the live view, the snapshot and recording files, the settings round trip, the firmware version
 * check and the landscape controls. Waiting works by idling the main looper, with virtual time
 * moved forward for the camera polls, and by polling conditions with StartApp.waitFor. Each test
 * starts with a mounted SD card and an empty device list.
 */
package com.example.camcorder2;

import static com.soltera.StartApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.camcorder2.service.BridgeService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import vstc2.nativecaller.NativeCaller;

import java.io.ByteArrayOutputStream;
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

	/**
	 * Both tests log in as this user, whose device list must hold a camera row for cameraRow to
	 * find.
	 */
	private static final String USER = "demo", PASS = "123456";
	/** The version in the version.json the HTTP stand-in serves. */
	private static final String FIRMWARE = "1.0.0";

	@Before
	public void sdCardAndNoDevices() {
		// files() reads under the external storage directory, so that storage is marked mounted
		// before every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The device list is static and outlives the test before, whose camera row could still read
		// "online" while this run's link is not up yet. A new start has no list.
		SynListDevs.clearDevList();
	}

	private static boolean toastShown(Activity a, int resId) {
		return ShadowToast.showedToast(a.getString(resId));
	}

	private static boolean isRed(int c) {
		// Counts a pixel as red when red beats both green and blue by more than 80, a margin
		// rather than an exact colour: (230, 40, 50) passes, (200, 150, 20) does not.
		return Color.red(c) - Color.green(c) > 80 && Color.red(c) - Color.blue(c) > 80;
	}

	private static File[] files(String dir) {
		// listFiles gives null when the folder does not exist yet, and that becomes an empty array
		// so the length checks still work.
		File[] f = new File(Environment.getExternalStorageDirectory(), "ipcamerademo/" + dir).listFiles();
		return f == null ? new File[0] : f;
	}

	/** The position of the camera's row in the device list. */
	private static int cameraRow(ListView lv) {
		// Scans from row 0 and returns the first DevTypeFF row; the loop has no bound, so the list
		// must contain one.
		for (int i = 0; ; i++) {
			if (lv.getAdapter().getItem(i) instanceof DevTypeFF) return i;
		}
	}

	/** Runs the next poll of the cameras and waits until the camera's row shows it online. */
	private static DevListActivity pollUntilCameraOnline(DevListActivity list) {
		final ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		// CameraServices polls the cameras 5 s after the start and then every 60 s, once the server
		// has answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// getView builds the row afresh on each check, so the text shows the adapter's current
		// data.
		waitFor("camera row online", () -> list.getString(R.string.pppp_status_online).equals(((TextView) lv.getAdapter()
				.getView(cameraRow(lv), null, lv).findViewById(R.id.tvOtherMsg)).getText().toString()));
		return list;
	}

	@Test
	public void camerasScreenThenListLiveViewSnapshotRecording() throws Exception {
		// launch then login leaves the device list screen in front.
		DevListActivity list = StartApp.login(StartApp.launch(), USER, PASS);
		ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		// getSn gives the id that is typed into the cameras screen below.
		String did = ((DevTypeFF) lv.getAdapter().getItem(cameraRow(lv))).getSn();

		// the cameras screen links the camera and opens its live view; the polls of a link that is up
		// open no other
		list.findViewById(R.id.btnCameras).performClick();
		// The intent the list fired is built into a real activity here, and setup takes it through
		// create, start and resume.
		ActivityController<CameraActivity> camsScreen = Robolectric.buildActivity(CameraActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		CameraActivity cams = camsScreen.get();
		((EditText) cams.findViewById(R.id.ed_id)).setText(did);
		((EditText) cams.findViewById(R.id.ed_pwd)).setText(SynListDevs.getCamPassByDid(did));
		// Both fields now hold this camera's id and password, taken from the device list.
		cams.findViewById(R.id.btn_logn).performClick();
		// peek checks for the intent without taking it out of the queue.
		waitFor("live view opened", () -> shadowOf(cams).peekNextStartedActivity() != null);
		CameraVideoActivity first = StartApp.next(cams, CameraVideoActivity.class);
		waitFor("first frame shown", () -> first.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		// Two more minutes of virtual time, each followed by half a second of real idling, let two
		// polls run while the link is up.
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			StartApp.sleepIdle(500);
		}
		// null means those polls started no second live view.
		assertNull(shadowOf(cams).getNextStartedActivity());
		// connecting to the linked camera opens its live view all the same
		cams.findViewById(R.id.btn_logn).performClick();
		waitFor("live view opened again", () -> shadowOf(cams).peekNextStartedActivity() != null);
		// get takes the intent out, so later checks start from an empty queue.
		assertEquals(CameraVideoActivity.class.getName(), shadowOf(cams).getNextStartedActivity().getComponent().getClassName());
		// a wrong password shows its status and ends the link
		((EditText) cams.findViewById(R.id.ed_pwd)).setText("wrong");
		cams.findViewById(R.id.btn_logn).performClick();
		// Polls until the toast with the password-error text has appeared.
		waitFor("wrong password shown", () -> toastShown(cams, R.string.pppp_status_pwd_error));

		// once the cameras screen is left, the row takes the status again: the next poll links the
		// camera anew and the row shows it online
		camsScreen.pause().stop().destroy();
		// The row now shows the status again, and the camera must be online before its row is used
		// below.
		pollUntilCameraOnline(list);
		int camPos = cameraRow(lv);

		// "more" on the camera row opens its live view with the device id
		lv.getAdapter().getView(camPos, null, lv).findViewById(R.id.list_item_entry_dev_24g_details).performClick();
		// The "more" button's click must have started the live view, which next builds and
		// returns.
		CameraVideoActivity video = StartApp.next(list, CameraVideoActivity.class);
		View progress = video.findViewById(R.id.progressLayout);
		waitFor("first frame shown", () -> progress.getVisibility() == View.GONE);

		// a snapshot is the camera's picture: colour bars, red as the sixth of eight
		video.findViewById(R.id.img_take).performClick();
		// The toast appears only after the picture has been written, so the file checks below can
		// run at once.
		waitFor("picture saved", () -> toastShown(video, R.string.ptz_takepic_ok));
		// Exactly one picture, so the click saved a single file.
		File[] pics = files("takepic");
		assertEquals(1, pics.length);
		byte[] jpeg = Files.readAllBytes(pics[0].toPath());
		Bitmap pic = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(320, pic.getWidth());
		// x = 320 * 11 / 16 = 220, inside the sixth of eight 40-pixel bars, which spans 200 to
		// 240.
		int x = pic.getWidth() * 11 / 16;
		int top = pic.getPixel(x, 10), bottom = pic.getPixel(x, pic.getHeight() - 10);
		// the running bar of light may cross one of the two rows
		assertTrue(isRed(top) || isRed(bottom));

		// a recording writes the camera's H.264 until it is stopped
		video.findViewById(R.id.img_video).performClick();
		// A real sleep rather than looper idling, so the recording runs for 0.8 s of wall time.
		Thread.sleep(800);
		video.findViewById(R.id.img_video).performClick();
		// Checked at once without waitFor, so the second click must show the stop toast during the
		// click itself.
		assertTrue(toastShown(video, R.string.ptz_takevideo_end));
		File[] clips = files("video");
		assertEquals(1, clips.length);
		long size = clips[0].length();
		byte[] head = new byte[5];
		try (FileInputStream in = new FileInputStream(clips[0])) {
			// read must return all five bytes, so a shorter file fails here.
			assertEquals(5, in.read(head));
		}
		// An Annex B start code followed by 0x67, the NAL header of a sequence parameter set, so
		// the file begins with raw H.264 rather than a container.
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0x67 }, head);
		// More than 100000 bytes, so frames were written and not only the stream header.
		assertTrue(size > 100000);
		Thread.sleep(500);
		// The size is unchanged after another 0.5 s, so writing stopped with the second click.
		assertEquals(size, clips[0].length());
	}

	@Test
	public void settingsHeldByCameraFirmwareLandscapeControls() throws Exception {
		// Waits for the camera row to show online before its device id is used.
		DevListActivity list = pollUntilCameraOnline(StartApp.login(StartApp.launch(), USER, PASS));
		ListView lv = (ListView) list.findViewById(R.id.lvDevs);
		// getId rather than getSn, because the live view takes the device id as its devId extra.
		String devId = ((DevTypeFF) lv.getAdapter().getItem(cameraRow(lv))).getId();
		Intent open = new Intent(list, CameraVideoActivity.class).putExtra("devId", devId);

		ActivityController<CameraVideoActivity> first = Robolectric.buildActivity(CameraVideoActivity.class, open).setup();
		CameraVideoActivity video = first.get();
		waitFor("first frame shown", () -> video.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		video.findViewById(R.id.img_setting).performClick();
		CameraSettingAcrivity settings = StartApp.next(video, CameraSettingAcrivity.class);
		SeekBar brightness = (SeekBar) settings.findViewById(R.id.seek_brightness);
		// This 200 must come back after the live view is opened again below.
		brightness.setProgress(200);
		// setProgress does not call onStopTrackingTouch, so the listener is called by hand, as the
		// end of a drag would call it.
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		((SwitchButton) settings.findViewById(R.id.swbtn_vertical)).setChecked(true);
		((SwitchButton) settings.findViewById(R.id.swbtn_ir)).setChecked(true);
		// Leaving the settings screen sets the result that is delivered next.
		settings.findViewById(R.id.img_return).performClick();
		// Hands the settings screen's result code and intent back to the live view, as finishing
		// that screen would on a device.
		shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent,
				shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		// Lets two seconds of posted work run before the settings screen is opened again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the camera does not report IR, so the screen shows the value it last sent
		video.findViewById(R.id.img_setting).performClick();
		// The reopened settings screen still shows IR as on.
		assertTrue(((SwitchButton) StartApp.next(video, CameraSettingAcrivity.class).findViewById(R.id.swbtn_ir)).isChecked());
		// Ends the first live view, so the second starts without anything the first one held.
		first.pause().stop().destroy();

		// a new live view asks the camera again and shows what it holds
		ActivityController<CameraVideoActivity> second = Robolectric.buildActivity(CameraVideoActivity.class, open).setup();
		// Built from the same intent, so it opens the same camera.
		CameraVideoActivity again = second.get();
		waitFor("first frame shown", () -> again.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		again.findViewById(R.id.img_setting).performClick();
		CameraSettingAcrivity shown = StartApp.next(again, CameraSettingAcrivity.class);
		// 200 comes back although this live view never had the settings screen change it.
		assertEquals(200, ((SeekBar) shown.findViewById(R.id.seek_brightness)).getProgress());
		assertTrue(((SwitchButton) shown.findViewById(R.id.swbtn_vertical)).isChecked());

		// the firmware check shows the version the update server lists
		shown.findViewById(R.id.layout_upgrade).performClick();
		// The upgrade row opens the firmware screen, which checks the version by itself.
		FirmwareUpdateActiviy firmware = StartApp.next(shown, FirmwareUpdateActiviy.class);
		TextView version = (TextView) firmware.findViewById(R.id.tv_version);
		// The text must equal the resource string formatted with FIRMWARE, here filled with 1.0.0.
		waitFor("firmware checked", () -> version.getText().toString()
				.equals(firmware.getString(R.string.cam_firmware_latest, FIRMWARE)));

		// turned to landscape, a tap on the video shows its controls, all on the screen
		second.pause().stop().destroy();
		// +land adds the landscape qualifier to the current configuration, so the activity built
		// next is laid out in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		CameraVideoActivity land = Robolectric.buildActivity(CameraVideoActivity.class, open).setup().get();
		waitFor("first frame shown", () -> land.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		View surface = land.findViewById(R.id.surfaceview);
		// A down and an up at the same point make a tap; obtain takes downTime, eventTime, action,
		// x, y and meta state in that order.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Runs what the tap posted before the controls are measured.
		shadowOf(Looper.getMainLooper()).idle();
		View controls = land.findViewById(R.id.layout_function);
		int[] at = new int[2];
		controls.getLocationInWindow(at);
		// Shown, and with its bottom edge no lower than the window's height, so nothing is pushed
		// off the screen.
		assertTrue(controls.isShown() && at[1] + controls.getHeight() <= land.getWindow().getDecorView().getHeight());

		// the presets open over the video, and the first is set
		land.findViewById(R.id.preset_h).performClick();
		// Searched inside layout_placeholder, where img_01 is found once the presets are open.
		land.findViewById(R.id.layout_placeholder).findViewById(R.id.img_01).performClick();
		// The toast text is matched as a literal string, not through a resource.
		assertTrue(ShadowToast.showedToast("记录"));
		// a quality is chosen from its list
		land.findViewById(R.id.tv_provides).performClick();
		// The quality list opens as a dialog, and its middle H.264 entry is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.ptz_resolution_h264_middle).performClick();
		// The chosen quality's name replaces the label's text at once.
		assertEquals("普清", ((TextView) land.findViewById(R.id.tv_provides)).getText().toString());

		// a camera that streams JPEG: its frame, all red, fills the video in landscape too (beside
		// the presets still open)
		NativeCaller.StopPPPPLivestream(((DevTypeFF) SynListDevs.getDevCloneById(devId)).getSn());
		// Real time after the live stream is stopped, so only the JPEG fed below reaches the view.
		StartApp.sleepIdle(300);
		Bitmap red = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Feeds the encoded bytes into BridgeService.VideoData as one 32x24 frame, from offset 0
		// over its full size.
		BridgeService.VideoData(jpeg.toByteArray(), 0, jpeg.size(), 32, 24);
		// 100 ms of virtual time for the frame to be drawn into the view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View frame = land.findViewById(R.id.layout_surfaceView);
		// Draws the frame's container into a bitmap of its own size, so the check sees what the
		// layout shows.
		Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(shot));
		// A point an eighth of the way across and halfway down must be red, so the picture reaches
		// the left part of the frame in landscape.
		assertTrue(isRed(shot.getPixel(shot.getWidth() / 8, shot.getHeight() / 2)));
	}
}
