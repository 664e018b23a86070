package com.torvenex.rn.kdxf.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * @描述 播放合成的PCM音频（16k采样、16位、单声道）
 */
public class PcmAudioPlayer {

	private static final int SAMPLE_RATE = 16000;
	private final PcmPlayerListener mListener;
	private AudioTrack mAudioTrack;
	private volatile Thread mPlayThread;
	private volatile boolean mStop;

	public PcmAudioPlayer(PcmPlayerListener listener) {
		this.mListener = listener;
	}

	/**
	 * 播放一段PCM数据；正在播放的内容先停止
	 */
	public synchronized void play(final byte[] pcm) {
		stop();
		mStop = false;
		mPlayThread = new Thread(() -> {
			AudioTrack track = null;
			try {
				int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 1024), AudioTrack.MODE_STREAM);
				synchronized (PcmAudioPlayer.this) {
					if (mPlayThread == Thread.currentThread()) {
						mAudioTrack = track;
					}
				}
				track.play();
				int chunk = Math.max(minSize, 1024);
				for (int offset = 0; offset < pcm.length && !mStop && mPlayThread == Thread.currentThread(); offset += chunk) {
					int len = Math.min(chunk, pcm.length - offset);
					track.write(pcm, offset, len);
					mListener.onPercent((offset + len) * 100 / pcm.length);
				}
				track.stop();
				mListener.onStoped();
			} catch (Throwable e) {
				mListener.onError(e);
			} finally {
				if (track != null) {
					track.release();
				}
				synchronized (PcmAudioPlayer.this) {
					if (mAudioTrack == track) {
						mAudioTrack = null;
					}
				}
			}
		}, "PcmAudioPlayer");
		mPlayThread.start();
	}

	/**
	 * 停止播放
	 */
	public synchronized void stop() {
		mStop = true;
		AudioTrack track = mAudioTrack;
		if (track != null) {
			try {
				track.pause();
				track.flush();
			} catch (IllegalStateException ignored) {
			}
		}
	}

	/**
	 * 播放器状态回调，在播放线程调用
	 */
	public interface PcmPlayerListener {
		void onError(Throwable err);

		void onPaused();

		void onResume();

		void onStoped();

		void onPercent(int progress);
	}
}
