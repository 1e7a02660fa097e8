/*
 * Plays note samples through one shared static SoundPool and caches the sound ID for each path in
 * a concurrent map. init must run first, because it creates the pool and a single-thread executor;
 * playSound queues each request on that worker, which loads the sample on demand and then plays
 * it. Preloading walks the note table and loads each music/<note>.mp3 while mIsPreloading makes
 * playSound drop requests. Completion reaches the listener and the native onPreloadCompleted,
 * posted to the GL thread, from one of three places: right after the loop, from the AsyncTask on
 * older API levels, or from the load-complete callback count. The lifecycle hooks pause, resume or
 * release the pool.
 */
package org.cocos2dx.cpp;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;

import cn.fenvotor.toolkit.FenvoTorLog;

import com.brasavia.PianoWhiteGo.AppActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 音效播放类
 */
public class SoundNotePlayer {
	/**
	 * Each note name becomes the asset path "music/<note>.mp3".
	 */
	private static final String MUSIC_FOLDER = "music";

	// 工作线程池
	private static ThreadPoolExecutor mThreadPool;

	// 路径ID集
	private static final Map<String, Integer> mPathSoundIDMap = new ConcurrentHashMap<String, Integer>();

	/**
	 * Created in init and set to null by onDestroy; every load and play goes through it.
	 */
	private static SoundPool mSoundPool;

	// 最大音阶数
	private static final int MAX_MUSIC_NOTE = 88;
	
	/**
	 * Passed to the SoundPool constructor as its source-quality argument.
	 */
	private static final int SOUND_QUALITY = 5;
	private static final int SOUND_PRIORITY = 1;

	/**
	 * Base volume for each channel, multiplied by gain before pan is applied in doPlayEffect.
	 */
	private static float mLeftVolume = 1.0f;
	private static float mRightVolume = 1.0f;

	// 播放速度
	private static final float SOUND_RATE = 1.0f;

	// 默认最大同步流
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 5;
	/**
	 * Smaller stream limit, used when the device model string matches the check in init.
	 */
	private static final int MAX_SIMULTANEOUS_STREAMS_I9100 = 3;

	/**
	 * While true, playSound drops requests, and the load-complete listener treats callbacks as
	 * part of a preload.
	 */
	private static boolean mIsPreloading = false;

	/**
	 * SoundPool.load returns 0 on failure; both 0 and exceptions are mapped to this value.
	 */
	private static final int INVALID_SOUND_ID = -1;
	private static OnPreloadComplementedListener mPreloadListener;

	/**
	 * Supplies the asset manager for loading and the GL thread for native callbacks.
	 */
	private static AppActivity mActivity;

	// 音阶对应文件名
	private static String[] Notes = new String[] { "C-0", "D-0", "E-0", "F-0",
			"G-0", "A-0", "B-0", "#C-0", "#D-0", "F-0",
			"#F-0", "#G-0", "#A-0", "c", "d", "e", "f", "g", "a", "b",
			"#c", "#d", "#g", "#a", "c1", "d1", "e1", "f1", "g1", "a1",
			"b1", "#c1", "#d1", "#f1", "#g1", "#a1", "c2", "d2", "e2", "f2",
			"g2", "a2", "b2", "#c2", "#d2", "#f2", "#g2", "#a2", "A-2", "B-2",
			"#A-2", "#F-1", "G-1", "#G-1", "A-1", "#A-1", "B-1", "#C-1", "#D-1",
			"C-1",
			"D-1", "E-1", "F-1", "c3", "d3", "e3", "f3", "g3", "a3", "b3",
			"#c3", "#d3", "#f3", "#g3", "#a3", "c4", "d4", "e4", "f4", "g4",
			"a4", "b4", "#c4", "#d4", "#f4", "#g4", "#a4", "c5"
	};

	/**
	 * 创建SoundID
	 */
	private static int createSoundIDFromAsset(String assetFileName) {
		int soundID = INVALID_SOUND_ID;
		try {
			// A leading slash marks an absolute file path, which is loaded directly; any other
			// path is opened from the APK assets.
			if (assetFileName.startsWith("/")) {
				// 外部文件
				soundID = mSoundPool.load(assetFileName, 0);
			} else {
				AssetFileDescriptor assetFileDesc = mActivity.getAssets()
						.openFd(assetFileName);
				soundID = mSoundPool.load(assetFileDesc, 0);
				assetFileDesc.close();
			}
		} catch (Exception e) {
			FenvoTorLog.e("SoundNotePlayer", "error: " + e.getMessage(), e);
			soundID = INVALID_SOUND_ID;
		}
		// Failed loads are not cached by the callers, so a later request tries the load again.
		return (soundID == 0) ? INVALID_SOUND_ID : soundID;
	}

	/**
	 * 从soundid播放音效
	 */
	private static int doPlayEffect(int soundID, boolean isLoop, float pitch,
			float pan, float gain) {
		float volumeLeft = mLeftVolume * gain;
		float volumeRight = mRightVolume * gain;
		// Positive pan lowers only the left side and negative pan only the right: pan 0.5 halves
		// the left, and pan -0.5 halves the right.
		volumeLeft *= 1.0f - clamp(pan, 0.0f, 1.0f);
		volumeRight *= 1.0f - clamp(-pan, 0.0f, 1.0f);
		pitch *= SOUND_RATE;
		// Limited to SoundPool's playback-rate range, 0.5 to 2.0.
		pitch = clamp(pitch, 0.5f, 2.0f);
		// A loop count of -1 repeats forever and 0 plays once; the returned stream ID is 0 when
		// play fails.
		return mSoundPool.play(soundID, clamp(volumeLeft, 0.0f, 1.0f),
				clamp(volumeRight, 0.0f, 1.0f), SOUND_PRIORITY, isLoop ? -1
						: 0, pitch);
	}

	public static void init(AppActivity activity) {
		mActivity = activity;

		try {
			// 支持的最大流
			String model = Cocos2dxHelper.getDeviceModel();
			if (model.contains("GT-I9100")) {
				mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_I9100,
						AudioManager.STREAM_MUSIC, SOUND_QUALITY);
			} else {
				mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT,
						AudioManager.STREAM_MUSIC, SOUND_QUALITY);
			}

			// 创建线程池
			mThreadPool = new ThreadPoolExecutor(1, 1, 0,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		} catch (Exception e) {
			// Retries with the default stream count; if this also fails, the fields stay null, so
			// playSound and the preload loops do nothing.
			try {
				FenvoTorLog.i("SoundNotePlayer", "init second time!");
				mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT,
						AudioManager.STREAM_MUSIC, SOUND_QUALITY);

				// 创建线程池
				mThreadPool = new ThreadPoolExecutor(1, 1, 0,
						TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>());
			} catch (Exception e1) {
			}
		}
	}

	public static void onDestroy() {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		// Later pause, resume and preload calls then skip the pool.
		mSoundPool = null;
	}

	public static void onPause() {
		if (mSoundPool != null) {
			// autoResume resumes only the streams paused by autoPause.
			mSoundPool.autoPause();
		}
	}

	public static void onResume() {
		if (mSoundPool != null) {
			mSoundPool.autoResume();
		}
	}

	public static void playSound(final String path) {
		// Requests made during a preload are discarded, not queued.
		if (mIsPreloading)
			return;
		if (mThreadPool != null) {
			mThreadPool.execute(new PlaySoundRunnable(path));
		}
	}

	static class PlaySoundRunnable implements Runnable {

		String mPath;

		public PlaySoundRunnable(String path) {
			mPath = path;
		}

		@Override
		public void run() {
			try {
				Integer id = mPathSoundIDMap.get(mPath);
				if (id != null) {
					int streamId = doPlayEffect(id, false, SOUND_RATE, 0.0f,
							1.0f);
					// A non-positive stream ID means the cached sample did not play, so its entry
					// is dropped, reloaded once and played again.
					if (streamId <= 0) {
						mPathSoundIDMap.remove(mPath);
						id = preloadEffect(mPath);
						if (id != null) {
							doPlayEffect(id, false, SOUND_RATE, 0.0f, 1.0f);
						}
					}
				} else {
					// The first play of a path loads it on the worker thread before playing.
					id = preloadEffect(mPath);
					if (id != null) {
						doPlayEffect(id, false, SOUND_RATE, 0.0f, 1.0f);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports completion as soon as every load has been issued, calling the Java listener first
	 * and then posting the native callback.
	 */
	static class PreloadSoundRunnable implements Runnable {

		@Override
		public void run() {
			try {
				for (int i = 0; i < Notes.length; i++) {
					if (mSoundPool != null) {
						String note = Notes[i];
						preloadEffect(MUSIC_FOLDER + "/" + note + ".mp3");
					}
				}
				if (mPreloadListener != null) {
					mPreloadListener.onComplemented();
				}

				if (mActivity != null) {
					mActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							onPreloadCompleted();
						}
					});
				}

				mIsPreloading = false;
				FenvoTorLog.i("SoundNotePlayer", "Preload Finished!");
			} catch (Exception e) {
				e.printStackTrace();
				
				mIsPreloading = false; 
			}
		}
	}
	
	/**
	 * On LOLLIPOP and later, completion is left to the load-complete listener; onPostExecute
	 * reports it only on older versions.
	 */
	static class PreloadSoundTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Sounds loaded before this preload count as done already.
			mLoadSoundIndex = mPathSoundIDMap.size();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Registered before any load starts, so no completion callback is missed by the
				// count.
				mSoundPool.setOnLoadCompleteListener(onSoundPoolLoadedListener);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				for (int i = 0; i < Notes.length; i++) {
					if (mSoundPool != null) {
						String note = Notes[i];
						preloadEffect(MUSIC_FOLDER + "/" + note + ".mp3");
					}
				}
				return Boolean.TRUE;
			} catch (Exception e) {
				return Boolean.FALSE;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				FenvoTorLog.i("SoundNotePlayer", "Sound preload finish1 !");
				if (mActivity != null) {
					mActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							onPreloadCompleted();
						}
					});
				}
				mIsPreloading = false;
				if (mPreloadListener != null) {
					mPreloadListener.onComplemented();
				}
			}
		}
	}

	/**
	 * Synchronized so the worker and a preload cannot load the same path twice at once.
	 */
	private static synchronized int preloadEffect(String path) {
		Integer id = mPathSoundIDMap.get(path);
		if (id == null) {
			id = SoundNotePlayer.createSoundIDFromAsset(path);
			if (id != INVALID_SOUND_ID) {
				mPathSoundIDMap.put(path, id);
			}
		}
		return id;
	}

	/**
	 * Unsynchronized variant that returns INVALID_SOUND_ID when the pool is absent and logs each
	 * new load attempt.
	 */
	public static int preloadEffect2(String path) {
		if (mSoundPool == null) {
			FenvoTorLog.i("SoundNotePlayer", "mSoundPool is null!");
			return INVALID_SOUND_ID;
		}
		Integer id = mPathSoundIDMap.get(path);
		if (id == null) {
			id = SoundNotePlayer
					.createSoundIDFromAsset(path);
			if (id != INVALID_SOUND_ID) {
				mPathSoundIDMap.put(path, id);
			}
			FenvoTorLog.i("SoundNotePlayer", "load " + path);
		}
		return id;
	}

	/**
	 * Runs the whole preload on the calling thread, which blocks until every note load has been
	 * issued.
	 */
	public static void startPreload() {
		mIsPreloading = true;
		new PreloadSoundRunnable().run();
	}

	/**
	 * Fires no completion callbacks; it only clears the preloading flag.
	 */
	public static void startPreload2() {
		mIsPreloading = true;
		try {
			for (int i = 0; i < Notes.length; i++) {
				if (mSoundPool != null) {
					String note = Notes[i];
					preloadEffect2(MUSIC_FOLDER + "/" + note + ".mp3");
				}
			}
			mIsPreloading = false;
			FenvoTorLog.i("SoundNotePlayer", "Preload Finished!");
		} catch (Exception e) {
			e.printStackTrace();
			
			mIsPreloading = false; 
		}
	}

	private static float clamp(float val, float low, float high) {
		// For example, clamp(2.5, 0.5, 2.0) gives 2.0, and clamp(-1, 0, 1) gives 0.
		return Math.max(low, Math.min(val, high));
	}

	public static interface OnPreloadComplementedListener {
		void onComplemented();
	}

	/**
	 * Holds a single listener; each call replaces the previous one.
	 */
	public static void setOnPreloadComplementedListener(
			OnPreloadComplementedListener listener) {
		mPreloadListener = listener;
	}

	/**
	 * Implemented in the native library and always invoked through runOnGLThread.
	 */
	public native static void onPreloadCompleted();

	/**
	 * Counts load-complete callbacks; it starts at the number of sounds already mapped when
	 * PreloadSoundTask begins.
	 */
	static int mLoadSoundIndex = 0;
	private static SoundPool.OnLoadCompleteListener onSoundPoolLoadedListener = new SoundPool.OnLoadCompleteListener() {

		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			// Counts every callback whatever its status; for example, with 10 sounds mapped before
			// a preload that adds 80, the count goes from 10 to 90 and then matches the map size.
			mLoadSoundIndex++;
			// Completion is declared once every sound the preload queued has loaded: the count,
			// set at the start of each preload, reaches the number of sounds held.
			if (mIsPreloading && mLoadSoundIndex >= mPathSoundIDMap.size()) {
				FenvoTorLog.i("SoundNotePlayer", "Sound preload finish 2 !");

				mIsPreloading = false;
				if (mPreloadListener != null) {
					mPreloadListener.onComplemented();
				}
				if (mActivity != null) {
					mActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							onPreloadCompleted();
						}
					});
				}
			}
			else{
				FenvoTorLog.i("SoundNotePlayer", "mLoadSoundIndex = " + mLoadSoundIndex);
			}
		}
	};

}
