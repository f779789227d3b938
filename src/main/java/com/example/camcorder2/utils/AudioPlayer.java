/*
 * AudioPlayStart starts one thread that opens a streaming AudioTrack and drains the CustomBuffer,
 * sleeping 10 ms whenever the buffer is empty. AudioPlayStop clears the volatile flag and waits up
 * to 500 ms for that thread to leave its loop and release the track. Both methods are synchronized
 * on the player, so concurrent calls to either are serialized.
 */
package com.example.camcorder2.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the camera's PCM (8 kHz, mono, 16 bit) queued in a CustomBuffer, on its own thread.
 */
public class AudioPlayer {

	private final CustomBuffer buffer;
	private volatile boolean playing = false;
	private Thread thread;

	public AudioPlayer(CustomBuffer buffer) {
		this.buffer = buffer;
	}

	public boolean isAudioPlaying() {
		return playing;
	}

	public synchronized boolean AudioPlayStart() {
		if (playing)
			return true;
		playing = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// The track buffer is at least 3200 bytes, which is 0.2 s at 8000 samples of 2
				// bytes, and is doubled. For example, a minimum of 1280 gives 6400.
				AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200) * 2, AudioTrack.MODE_STREAM);
				track.play();
				while (playing) {
					CustomBufferData data = buffer.RemoveData();
					if (data == null) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							break;
						}
					} else {
						// In stream mode write blocks until the track takes the chunk, which paces
						// the loop to playback speed.
						track.write(data.data, 0, data.head.length);
					}
				}
				track.stop();
				track.release();
			}
		}, "AudioPlayer");
		thread.start();
		return true;
	}

	public synchronized void AudioPlayStop() {
		playing = false;
		if (thread != null) {
			try {
				thread.join(500);
			} catch (InterruptedException e) {
			}
			thread = null;
		}
	}
}
