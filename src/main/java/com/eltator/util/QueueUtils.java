/*
 * Runs listeners one at a time, with room for one waiting listener. send starts a listener at once
 * when idle; the caller must call doNext when the running listener ends so that the waiting one
 * starts.
 */
package com.eltator.util;

public class QueueUtils {
	private OnQueueListener mHandling;
	private OnQueueListener mNext;

	public void doNext() {
		OnQueueListener listener = this.mNext;
		this.mHandling = listener;
		// With nothing waiting, mHandling becomes null, so the next send runs at once.
		this.mNext = null;
		if (listener != null) {
			listener.handle();
		}
	}

	public void send(OnQueueListener onQueueListener) {
		OnQueueListener listener = this.mNext;
		if (listener != null) {
			// A newer send replaces the waiting listener: with A running, sending B and then C
			// leaves only C to run.
			this.mNext = onQueueListener;
			return;
		}
		listener = this.mHandling;
		if (listener != null) {
			this.mNext = onQueueListener;
		} else {
			this.mHandling = onQueueListener;
			onQueueListener.handle();
		}
	}

	public interface OnQueueListener {
		void handle();
	}
}
