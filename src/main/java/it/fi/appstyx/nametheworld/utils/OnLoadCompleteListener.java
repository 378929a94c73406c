package it.fi.appstyx.nametheworld.utils;

import android.media.SoundPool;

import java.util.ArrayList;

/**
 * Load listener for API 7 and below, where SoundPool has none: a thread tries each added sound
 * silently until it plays, which means it has loaded, and then tells it once.
 */
public abstract class OnLoadCompleteListener {
	
	private static final long POLL_INTERVAL = 100;
	
	private SoundPool soundPool;
	private ArrayList<Integer> soundIds = new ArrayList<Integer>();
	private Thread pollThread;
	
	public OnLoadCompleteListener(SoundPool soundPool) {
		this.soundPool = soundPool;
	}
	
	public synchronized void addSound(int soundId) {
		soundIds.add(soundId);
		if (pollThread == null) {
			pollThread = new Thread(new Runnable() {
				@Override
				public void run() {
					poll();
				}
			});
			pollThread.start();
		}
	}
	
	private void poll() {
		while (true) {
			ArrayList<Integer> pending;
			synchronized (this) {
				if (soundIds.isEmpty()) {
					pollThread = null;
					return;
				}
				pending = new ArrayList<Integer>(soundIds);
			}
			for (int soundId : pending) {
				// A sound that is still loading does not play and gives stream 0.
				int streamId = soundPool.play(soundId, 0, 0, 0, 0, 1);
				if (streamId != 0) {
					soundPool.stop(streamId);
					synchronized (this) {
						soundIds.remove(Integer.valueOf(soundId));
					}
					onLoadComplete(soundPool, soundId, 0);
				}
			}
			try {
				Thread.sleep(POLL_INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	
	public abstract void onLoadComplete(SoundPool soundPool, int soundId, int status);
}
