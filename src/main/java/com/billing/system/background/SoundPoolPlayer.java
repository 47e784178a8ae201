package com.billing.system.background;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * initSounds must run before addSound or either play method; until then the pool, map and audio
 * manager are null.
 */
public class SoundPoolPlayer{

	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap  mSoundPoolMap;
	private AudioManager  mAudioManager;
	
	public SoundPoolPlayer(Context context){
	   mContext = context;
	}
	
	public void initSounds() {
		 if (mSoundPool != null) {
			 mSoundPool.release();
		 }
		 // At most 4 streams play at once.
		 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	     mSoundPoolMap = new HashMap();
	     mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	} 
	
	public void addSound(int Index,int soundID){
	   mSoundPoolMap.put(Index, mSoundPool.load(mContext, soundID, 1));
	}
	
	public void playSound(int index){
	 float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	   // Scales the volume to the 0..1 range SoundPool expects; for example, level 6 of 15 gives
	   // 0.4.
	   streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	   // An index never passed to addSound gives null here, and unboxing it throws
	   // NullPointerException.
	   mSoundPool.play((Integer) mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);		
	}
	public void playLoopedSound(int index){
		 float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		   streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		   // A loop value of -1 repeats the sound until it is stopped.
		   mSoundPool.play((Integer)mSoundPoolMap.get(index), streamVolume, streamVolume, 1,  -1, 1f);		
		}
}
