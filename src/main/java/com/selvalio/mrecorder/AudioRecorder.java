/*
 * Streams microphone audio to an RTSP server for a room and user, and passes connection events to
 * an optional listener. setUsePath must supply the ids before start. start switches the audio mode
 * to in-call, configures the shared SessionBuilder and opens the stream on the shared RtspClient.
 * stop ends the stream and restores the earlier audio mode, while the client reports status
 * through onRtspUpdate, which logs each code and relays it.
 */
package com.selvalio.mrecorder;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.selvalio.Utools.Util;

import gardaVan.streaming.SessionBuilder;
import gardaVan.streaming.audio.AudioQuality;
import gardaVan.streaming.rtsp.RtspClient;

public class AudioRecorder implements RtspClient.Callback {
	
	private static final String TAG = AudioRecorder.class.getSimpleName();
	
	public static final int ERROR_CONNECTION_FAILED = 0x1;
	public static final int ERROR_WRONG_CREDENTIALS = 0x3;
	public static final int ERROR_CONNECTION_LOST    = 0x4;
	public static final int ERROR_CONNECTION_RECOVERED = 0x5;
	
	public static interface OnErrorListener {
		boolean onError(AudioRecorder audioRecorder, int what, int extra);
	}
	
	private String roomId;
	private String userId;
	
	/**
	 * Audio mode captured before switching to in-call; the value -2 means not yet captured, and
	 * only other values are restored on close.
	 */
	private int originalMode;

	private OnErrorListener errorListener = null;
	private RtspClient rtspClient;
	
	private Context context;
	private AudioManager audioManager;
	private AudioRecorder self;
	
	
	public AudioRecorder(Context context){
		this.context = context;
		this.self = this;
	}
	
	
	public boolean start(){
		setSpeakMode(true);
		SessionBuilder.getInstance()
			.setContext(context)		
			.setAudioEncoder(6)
			.setAudioQuality(new AudioQuality(16000,8000,1))
			.setVideoEncoder(0);
				

		// Creates the RTSP client
		if (rtspClient == null) {
			// The client is fetched and registered once per start/stop cycle; stop clears the
			// reference, so the next start fetches the shared instance again and registers this
			// object as its callback.
			rtspClient =RtspClient.getInstance();			
			rtspClient.setCallback(this);
		}		
		
		// A missing or invalid room or user id surfaces here as IllegalArgumentException, which is
		// only printed, so start still returns true.
		try {
			// Connects to the RTSP server using the room id and user id
			rtspClient.setupSession(roomId, userId);
			rtspClient.startStream();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return true;
	}

	
	public void stop(){		
		if(rtspClient!= null) {
			Log.i(TAG, "audio record window stop.");
			rtspClient.stopStream();				
			rtspClient= null;
			// The audio mode is restored only after a stream was actually stopped, since this
			// branch is skipped when no client exists.
			setSpeakMode(false);
		}		
	}
	
	private void setSpeakMode(boolean open){
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		if (originalMode == -2) {
			originalMode = audioManager.getMode();
		}
		if (open) {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
		else if (!open && originalMode != -2){
			audioManager.setMode(originalMode);
		}
	}
	
	public void setMuteMic(boolean mute){
		// Precondition: start has run and stop has not, otherwise rtspClient is null.
		rtspClient.setMuteMic(mute);
	}

	/**
	 * 设置房间 ID 及用户 ID
	 * @param roomId 房间 ID，须匹配 [a-zA-Z0-9_]+
	 * @param userId 用户 ID，须匹配 [a-zA-Z0-9_]+
	 */
	public void setUsePath(String roomId, String userId) throws IllegalArgumentException{
		// Both ids are checked for emptiness and pattern before either field is assigned, so a
		// rejected call leaves the earlier ids in place.
		if(TextUtils.isEmpty(roomId))
			throw new IllegalArgumentException("room id can not be null");
		if(TextUtils.isEmpty(userId))
			throw new IllegalArgumentException("user id can not be null");
		
		if(!Util.check(roomId))
			throw new IllegalArgumentException("room id is error ,please init with [a-zA-Z0-9_]+");
		if(!Util.check(userId))
			throw new IllegalArgumentException("user id is error ,please init with [a-zA-Z0-9_]+");
		
		this.roomId = roomId;
		this.userId = userId;
	}

	public void setOnErrorListener(OnErrorListener listener){
		this.errorListener = listener;
	}

	@Override
	public void onRtspUpdate(int message, Exception exception) {
		if (message == ERROR_CONNECTION_FAILED) {			
			Log.i(TAG, "Connect to server fail, please check the network or contact the server manager!");
		} 
		else if (message == ERROR_CONNECTION_LOST){
			Log.i(TAG, "Connectting lost, retrying...");
		}
		else if (message == ERROR_CONNECTION_RECOVERED){
			Log.i(TAG, "Connectting recovered!");
		}
			
		// Every message code is relayed, including ones not logged above, with extra always 0; the
		// listener's boolean result is ignored.
		if(errorListener != null  && self != null)
			errorListener.onError(self,message, 0);
	}
	
	/**
	 * Divides the client's bitrate by 1024 and then by 8 with integer division, so 163840 becomes
	 * 160 and then 20; returns 0 when no stream is active.
	 */
	public int getBitrate(){
		if(rtspClient != null)
			return (int) (rtspClient.getBitrate()/1024/8);
		else
			return 0;
	}
}
