/*
 * startRecordVideo opens a file named after the time and the camera, then hands this object to the
 * activity through setVideoRecord. stopRecordVideo takes it back first and then closes the stream.
 * All three methods share the instance lock, so a frame cannot be written while the stream is
 * being closed. Frames are ignored while no stream is open.
 */
package com.example.camcorder2.utils;

import android.os.Environment;

import com.example.camcorder2.CameraVideoActivity;
import com.soltera.business.Lol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a recording to a file next to the snapshots, under "ipcamerademo/video": the camera's
 * H.264 stream as it comes (.h264, type 1), or its JPEG frames one after the other (.mjpg, type 2).
 */
public class CustomVideoRecord implements CameraVideoActivity.VideoRecorder {

	private static final String TAG = "CustomVideoRecord";
	private final CameraVideoActivity activity;
	private final String did;
	private OutputStream out;

	public CustomVideoRecord(CameraVideoActivity activity, String did) {
		this.activity = activity;
		this.did = did;
	}

	public synchronized void startRecordVideo(int type) {
		// The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
		// below throws and the error is logged.
		File dir = new File(Environment.getExternalStorageDirectory(), "ipcamerademo/video");
		dir.mkdirs();
		// The name has one-second resolution, so two starts for the same camera within one second
		// open the same file, and the second start truncates it.
		String date = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.US).format(new Date());
		try {
			out = new FileOutputStream(new File(dir, date + "_" + did + (type == 2 ? ".mjpg" : ".h264")));
			// Only reached once the file is open, so a failed open never hands this recorder to
			// the activity.
			activity.setVideoRecord(this);
		} catch (IOException e) {
			Lol.e(TAG, e.toString());
		}
	}

	public synchronized void stopRecordVideo() {
		activity.setVideoRecord(null);
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				Lol.e(TAG, e.toString());
			}
			out = null;
		}
	}

	/** For type 2 (JPEG) the caller passes width and height as size and index; the frame is the whole array. */
	@Override
	public synchronized void VideoRecordData(int type, byte[] data, int size, int index, int tspan) {
		if (out == null)
			return;
		try {
			out.write(data, 0, type == 2 ? data.length : size);
		} catch (IOException e) {
			// After a write error the stream stays open, and later frames are still tried.
			Lol.e(TAG, e.toString());
		}
	}
}
