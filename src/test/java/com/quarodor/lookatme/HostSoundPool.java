package com.quarodor.lookatme;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The host's part for SoundPool: a sample loaded from a file descriptor (a sound zip entry) is
 * reported loaded on the main looper, as on the device, and each play is recorded by the sample's
 * byte offset in the file.
 */
@Implements(SoundPool.class)
public class HostSoundPool extends ShadowSoundPool {
	public static final List<Long> played = new CopyOnWriteArrayList<Long>();
	private final Map<Integer, Long> offsets = new HashMap<Integer, Long>();
	private SoundPool.OnLoadCompleteListener mListener;
	@RealObject
	private SoundPool mPool;

	@Implementation
	protected synchronized int load(FileDescriptor fd, long offset, long length, int priority) {
		final int id = 1000 + offsets.size();
		offsets.put(id, offset);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onLoadComplete(mPool, id, 0);
			}
		});
		return id;
	}

	@Implementation
	protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
		mListener = listener;
		super.setOnLoadCompleteListener(listener);
	}

	@Implementation
	protected synchronized int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
		if (offsets.containsKey(soundID))
			played.add(offsets.get(soundID));
		return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
	}
}
