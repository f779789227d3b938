/*
 * StartRecord starts a thread that reads the microphone in pieces of up to 640 bytes and passes
 * each read to the callback on that thread. StopRecord only clears the volatile flag. The thread
 * stops and releases the recorder once its current read returns.
 */
package com.example.camcorder2.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone (8 kHz, mono, 16 bit) on its own thread and hands every read to the
 * AudioRecordResult, for the intercom.
 */
public class CustomAudioRecorder {

	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len);
	}

	private final AudioRecordResult result;
	private volatile boolean recording = false;

	public CustomAudioRecorder(AudioRecordResult result) {
		this.result = result;
	}

	public synchronized void StartRecord() {
		if (recording)
			return;
		recording = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200) * 2);
				rec.startRecording();
				// 640 bytes is 320 16-bit samples, 40 ms at 8 kHz. The same array is reused for
				// every read, so the callback must use or copy it before it returns.
				byte[] buf = new byte[640];
				while (recording) {
					int len = rec.read(buf, 0, buf.length);
					// A negative result is an AudioRecord error code; the loop ends, and the
					// recorder is still stopped and released.
					if (len < 0)
						break;
					result.AudioRecordData(buf, len);
				}
				rec.stop();
				rec.release();
			}
		}, "CustomAudioRecorder").start();
	}

	/** Safe to call when not recording. */
	public void StopRecord() {
		recording = false;
	}
}
