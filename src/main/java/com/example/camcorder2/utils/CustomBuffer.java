/*
 * A FIFO of CustomBufferData guarded by the instance lock, so chunks leave in the order they were
 * added.
 */
package com.example.camcorder2.utils;

import java.util.LinkedList;

/**
 * Thread-safe queue of PCM chunks: the camera thread adds, the audio player takes.
 */
public class CustomBuffer {

	private final LinkedList<CustomBufferData> list = new LinkedList<CustomBufferData>();

	public synchronized boolean addData(CustomBufferData data) {
		// The queue is unbounded, so if nobody takes from it, chunks accumulate until ClearAll.
		return list.add(data);
	}

	/** The oldest chunk, or null when the queue is empty. */
	public synchronized CustomBufferData RemoveData() {
		return list.poll();
	}

	public synchronized void ClearAll() {
		list.clear();
	}
}
