/*
 * Fans the camera library's callbacks out to two listeners. Link messages go to
 * IpcamClientInterface; stream parameters, video, messages, PCM and H.264 go to PlayInterface.
 * Each entry point copies the static field into a local before the null check, so a listener
 * cleared between the check and the call cannot cause a NullPointerException. The service does no
 * work of its own.
 */
package com.example.camcorder2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Relays the camera library's callbacks to the registered screens. The targets are static, one
 * each (the last setter wins), so callbacks reach them whether or not the service is running; the
 * library calls the static entry points below from its own thread.
 */
public class BridgeService extends Service {

	private static IpcamClientInterface ipcamClientInterface;
	private static PlayInterface playInterface;

	@Override
	public IBinder onBind(Intent intent) {
		// With a null binder the service cannot usefully be bound and is only ever started.
		return null;
	}

	/**
	 * Passing null detaches the client, and later PPPPMsgNotify calls are dropped.
	 */
	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	public static void setPlayInterface(PlayInterface i) {
		playInterface = i;
	}

	// ---- entry points for the camera library ----

	public static void PPPPMsgNotify(String did, int type, int param) {
		IpcamClientInterface i = ipcamClientInterface;
		// With no listener the message is dropped; nothing is queued for a listener registered
		// later.
		if (i != null)
			i.BSMsgNotifyData(did, type, param);
	}

	public static void CameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int mode) {
		PlayInterface p = playInterface;
		if (p != null)
			p.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, flip, mode);
	}

	public static void VideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
		PlayInterface p = playInterface;
		if (p != null)
			p.callBackVideoData(videobuf, h264Data, len, width, height);
	}

	public static void MessageNotify(String did, int msgType, int param) {
		PlayInterface p = playInterface;
		if (p != null)
			p.callBackMessageNotify(did, msgType, param);
	}

	public static void AudioData(byte[] pcm, int len) {
		PlayInterface p = playInterface;
		if (p != null)
			p.callBackAudioData(pcm, len);
	}

	/**
	 * Like every entry point, this hands the arguments on unchanged and drops them when no
	 * PlayInterface is set.
	 */
	public static void H264Data(byte[] h264, int type, int size) {
		PlayInterface p = playInterface;
		if (p != null)
			p.callBackH264Data(h264, type, size);
	}

	public interface IpcamClientInterface {
		/** type 0: link status (0 connecting, 1 initialising, 2 online, 3 failed, 4 closed, 5 invalid id, 6 offline, 7 timeout, 8 wrong password). */
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

		void CameraStatus(String did, int status);
	}

	public interface PlayInterface {
		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int mode);

		/** h264Data 1: a YUV420 frame of width x height; otherwise len bytes of JPEG. */
		void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height);

		/** msgType 0: the link of the stream was lost (param its status); 2: stream codec, 0 = H.264. */
		void callBackMessageNotify(String did, int msgType, int param);

		void callBackAudioData(byte[] pcm, int len);

		void callBackH264Data(byte[] h264, int type, int size);
	}
}
