/*
 * Plays background music, effects and voice clips for the app. The static helpers post SoundEvent
 * objects to the default EventBus, and this registered service handles them, routing each to one
 * of three players indexed by type. Music uses a MediaPlayer that is created, prepared and started
 * for each track. Effects and voice share one SoundPool, where loading is asynchronous and
 * playback starts only in onLoadComplete. Volume settings from 0 to 100 are mapped to a
 * logarithmic gain.
 */
package com.quarodor.lookatme.common.music;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.IBinder;

import com.quarodor.lookatme.common.R;
import com.quarodor.lookatme.common.util.GameDataZip;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.SoundFile;

import de.greenrobot.event.EventBus;

public class SoundService extends Service implements SoundPool.OnLoadCompleteListener {

	public static final int TYPE_MUSIC=0;
	public static final int TYPE_EFFECT=1;
	public static final int TYPE_VOICE=2;
	public static final int MSG_START=100;
	public static final int MSG_STOP=101;
	public static final int MSG_VOLUME=102;
	public static final int MSG_PAUSE=103;
	public static final int MSG_RESUME=104;
	public static final int MSG_START_FORCE=105;

	private static final int MAX_VOLUME = 100;
	/**
	 * Lowest setting allowed for music started with force, so a forced track stays audible at low
	 * volume settings.
	 */
	private static final int MIN_VOLUME = 33;
	/**
	 * Shared by the effect and voice players; at most two streams play at once.
	 */
	private SoundPool mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Index 0 is music, 1 is effect and 2 is voice, so every event type must be 0, 1 or 2.
	 */
	private SoundPlayer[] mPlayer = { new SoundPlayerByMediaPlayer(TYPE_MUSIC),
			new SoundPlayerBySoundPool(TYPE_EFFECT), new SoundPlayerBySoundPool(TYPE_VOICE), };

	public static void setSoundVolume(int type, int volume) {
		EventBus.getDefault().post(new SoundEvent(MSG_VOLUME, type, volume));
	}

	public static void playMusic(SoundFile resid) {
		EventBus.getDefault().post(new SoundEvent(MSG_START, TYPE_MUSIC, resid));
	}

	public static void stopMusic() {
		EventBus.getDefault().post(new SoundEvent(MSG_STOP, TYPE_MUSIC, 0));
	}
	public static void pauseMusic() {
		EventBus.getDefault().post(new SoundEvent(MSG_PAUSE, TYPE_MUSIC, 0));
	}
	public static void resumeMusic() {
		EventBus.getDefault().post(new SoundEvent(MSG_RESUME, TYPE_MUSIC, 0));
	}

	public static void playSound(int type, SoundFile resid) {
		EventBus.getDefault().post(new SoundEvent(MSG_START, type, resid));
	}
	public static void playForceSound(int type, SoundFile resid) {
		EventBus.getDefault().post(new SoundEvent(MSG_START_FORCE, type, resid));
	}

	public static void stopSound(int type) {
		EventBus.getDefault().post(new SoundEvent(MSG_STOP, type, 0));
	}
	public static void pauseSound(int type) {
		EventBus.getDefault().post(new SoundEvent(MSG_PAUSE, type, 0));
	}
	public static void resumeSound(int type) {
		EventBus.getDefault().post(new SoundEvent(MSG_RESUME, type, 0));
	}

	public static void playCameraSound() {
		playSound(TYPE_EFFECT, SoundFile.camera_click);
	}

	/**
	 * Holds either a SoundFile or a volume, depending on which constructor built it; the other
	 * field keeps its default.
	 */
	public static class SoundEvent {
		int msg;
		int type;
		SoundFile resid;
		int volume;
		public SoundEvent(int msg, int type, SoundFile id) {
			this.msg = msg;
			this.type = type;
			resid = id;
		}

		public SoundEvent(int msg, int type, int volume) {
			this.msg = msg;
			this.type = type;
			this.volume = volume;
		}
		
	}

	/**
	 * The EventBus method name makes this run off the main thread, so prepare and load calls do
	 * not block the UI.
	 */
	public void onEventBackgroundThread(SoundEvent event) {
		switch(event.msg) {
		case MSG_START:
			// Only music loops; effects and voice play once. The force flag affects only the music
			// player's volume floor.
			mPlayer[event.type].play(event.resid, event.type==TYPE_MUSIC, false);
			break;
		case MSG_START_FORCE:
			mPlayer[event.type].play(event.resid, event.type==TYPE_MUSIC, true);
			break;
		case MSG_STOP:
			mPlayer[event.type].stop();
			break;
		case MSG_PAUSE:
			mPlayer[event.type].pause();
			break;
		case MSG_RESUME:
			mPlayer[event.type].resume();
			break;
		case MSG_VOLUME:
			mPlayer[event.type].setVol(event.volume);
			break;
		}
		
	}

	/**
	 * Negative settings give 0 and 100 or more give 1. Otherwise 1 - ln(100 - vol)/ln(100): 90
	 * gives 1 - ln10/ln100 = 0.5, 50 gives about 0.15, and 0 gives 0.
	 */
	private float convertVol(int vol) {
		if ( vol <0 ) {
			return 0;
		}
		if ( vol >= MAX_VOLUME) {
			return 1;
		}
		return (float) (1 - Math.log(MAX_VOLUME - vol) / Math.log(MAX_VOLUME));
	}

	@Override
	public void onCreate() {
		// Registration makes this instance the receiver of every SoundEvent post; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		super.onCreate();
		mSoundPool.setOnLoadCompleteListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
		SoundFile id = (SoundFile) intent.getSerializableExtra("id");
		if (id != null) {
			// Music requested by intent goes through the event bus like any other caller.
			playMusic(id);
		}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The players are stopped before release so that pool samples are unloaded first.
		for(int i=0;i<3;i++) {
			mPlayer[i].stop();
		}
		mSoundPool.release();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class SoundPlayerByMediaPlayer implements SoundPlayer {
		private MediaPlayer mp;
		private SoundFile mSoundId;
		private final int mType;
		private boolean mbForce = false;

		public SoundPlayerByMediaPlayer(int type) {
			mType = type;
		}

		@Override
		public void play(SoundFile resid, boolean isLoop, boolean bForce) {
			// Requesting the track that is already playing does nothing. stop clears mSoundId, so
			// the same track can start again after a stop.
			if (mSoundId != resid) {
				stop();
				mSoundId = resid;
				mbForce = bForce;
				boolean isExist = GameDataZip.SOUND.getZipFile().exists();
				if ( resid == SoundFile.camera_click) {
					mp = MediaPlayer.create(SoundService.this, R.raw.camera_click);
				} else if (!isExist && mType == TYPE_MUSIC) {
					mSoundId = SoundFile.bgm_1;
					mp = MediaPlayer.create(SoundService.this, R.raw.bgm_1);
				} else {
					AssetFileDescriptor fd = resid.getAssetFileDecriptor();
					mp = new MediaPlayer();
					try {
						mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
						mp.prepare();
					} catch (Exception e) {
						// On a failed prepare the player and id are cleared, so nothing plays and
						// the next request tries again.
						mp.release();
						mp = null;
						mSoundId = null;
						return;
					}
				}
				setVol(Settings.getVolume(SoundService.this, mType));
				mp.setLooping(isLoop);
				mp.start();
			}
		}

		@Override
		public void setVol(int volume) {
			// Example: a forced track with a setting of 10 is raised to 33, which gives a gain of
			// about 0.087.
			if ( mbForce && volume < MIN_VOLUME) volume = MIN_VOLUME;
			float fVol = convertVol(volume);
			// no player exists until music has been started
			if (mp != null) {
				mp.setVolume(fVol, fVol);
			}
		}

		@Override
		public void pause() {
			if ( mp!=null && mp.isPlaying()) {
				mp.pause();
			}
		}

		@Override
		public void resume() {
			if ( mp!=null) {
				mp.start();
			}
		}
		
		@Override
		public void stop() {
			// Cleared even when no player exists, so the next play call is never skipped as a
			// repeat.
			mSoundId = null;
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}
		}
	}

	private class SoundPlayerBySoundPool implements SoundPlayer {
		private boolean isLoop;
		private int mStreamId = 0;
		private int mSoundId;
		private SoundFile mResId;
		private final int mType;

		public SoundPlayerBySoundPool(int type) {
			mType = type;
		}

		public int getSoundId() {
			return mSoundId;
		}

		@Override
		public void play(SoundFile resid, boolean isLoop, boolean bForce) {
			// Every call unloads the previous sample and starts a new load; the sound starts
			// later, in onLoadComplete.
			stop();
			mResId = resid;
			this.isLoop = isLoop;
			if ( resid == SoundFile.camera_click) {
				mSoundId = mSoundPool.load(SoundService.this, R.raw.camera_click, 0);
			} else {
				AssetFileDescriptor fd = resid.getAssetFileDecriptor();
				mSoundId = mSoundPool.load(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength(), 0);
			}
		}

		@Override
		public void setVol(int vol) {
			// The gain is read from Settings for this player's type rather than from the argument.
			float fVol = convertVol(Settings.getVolume(SoundService.this, mType));
			mSoundPool.setVolume(mStreamId, fVol, fVol);
		}
		@Override
		public void pause() {
			if ( mStreamId!= 0) {
			mSoundPool.pause(mStreamId);
			}
		}
		@Override
		public void resume() {
			if ( mStreamId!= 0) {
			mSoundPool.resume(mStreamId);
			}
		}

		@Override
		public void stop() {
			// Stops the stream if one has started and unloads any sample, loaded or still loading.
			if (mStreamId != 0) {
				mSoundPool.stop(mStreamId);
			}
			if (mSoundId != 0) {
				mSoundPool.unload(mSoundId);
			}
			mResId = null;
			mStreamId = 0;
			mSoundId = 0;
		}

		/**
		 * Plays once at priority 0 and normal rate. mStreamId stays 0 if the pool refuses, so
		 * pause and resume then do nothing.
		 */
		public void play(int sampleId) {
			float fVol = convertVol(Settings.getVolume(SoundService.this, mType));
			mStreamId = mSoundPool.play(sampleId, fVol, fVol, 0, 0, 1.0f);
		}
	}
	private static interface SoundPlayer {
		void play(SoundFile resid, boolean isLoop, boolean bForce);
		void setVol(int vol);
		void pause();
		void stop();
		void resume();
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// The loaded sample goes to the player whose current mSoundId matches. A sample unloaded
		// by stop before its load finished no longer matches, because stop resets mSoundId to 0.
		for(int i=0;i<3;i++) {
			if ( mPlayer[i] instanceof SoundPlayerBySoundPool) {
				SoundPlayerBySoundPool player = (SoundPlayerBySoundPool) mPlayer[i];
				if ( player.getSoundId() == sampleId) {
					player.play(sampleId);
					break;
				}
			}
		}
	}
}
