/*
 * Captures 16-bit PCM from the microphone on a background thread, passes each block through a
 * UMediaPlayer and writes the frames it returns to an output stream or file. Each constructor
 * creates and starts the player and makes the new object the shared instance that getInstance
 * returns. startRecording builds the AudioRecord on first use and launches RecorderThread.
 * stopRecording clears the recording flag and releases the AudioRecord under bufferLock, which the
 * thread also holds for each read. A write failure ends the loop and posts a message to the
 * handler when one is set.
 */
package com.selvalio.mrecorder;

import android.media.AudioRecord;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.selvalio.mplayer.UMediaPlayer;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class PcmRecoder {
    /**
     * Result codes: startRecording returns START_RECORDER_SUCCESS.
     */
    public static class WorkStatus {
        public static final int CALBACK_CAN_NOT_WRITE_OUTPUT_STREAM = 1;
        public static final int START_INIT_OUTPUT_FILE_FAIL = 0;
        public static final int START_RECORDER_NOT_INITIALIZED = 2;
        public static final int START_RECORDER_SUCCESS = 3;
    }

    public interface OnPcmRecorderListener {
        void onRecordError();

        void onRecordFinish();
    }

    private static final String TAG = PcmRecoder.class.getSimpleName();
    private static PcmRecoder instance = null;
    private UMediaPlayer player;
    private String outputFileName;
    private FileDescriptor outputFileDescriptor;
    /**
     * Volatile because stopRecording clears it from another thread while RecorderThread polls it
     * in both loops.
     */
    private volatile boolean recording = false;
    private AudioRecord audioRecord = null;
    /**
     * Empty array used only as a monitor, so stopping and releasing audioRecord cannot overlap a
     * read in progress.
     */
    private final byte[] bufferLock = new byte[0];
    private Handler handler = null;
    /**
     * File target used by the thread when no OutputStream has been set through setOutputFile.
     */
    private String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio.pcm";
    private OutputStream outputStream = null;
    private int sampleRate = 8000;
    private int channels = 1;
    private boolean muteMic = false;

    private final class RecorderThread extends Thread {
        private RecorderThread() {
        }

        @Override
        public final void run() {
            int data_len = 0;
            PcmRecoder.this.recording = true;
            // Samples per 20 ms block: at 8000 Hz this is 8 * 20 = 160 shorts; the integer
            // division truncates, so 44100 Hz gives 44 * 20 = 880.
            int bufferSizeInBytes = (PcmRecoder.this.sampleRate / 1000) * 20;
            short[] audioData = new short[bufferSizeInBytes];
            // Frames are pulled in fixed 42-byte blocks, and only the returned length is written.
            byte[] output = new byte[42];
            PcmRecoder.this.audioRecord.startRecording();
            BufferedOutputStream outputStream = null;
            BufferedOutputStream outputStream2 = null;
            try {
                // Both files are created on each run, which truncates any earlier contents, before
                // the loop starts.
                outputStream = new BufferedOutputStream(new FileOutputStream(PcmRecoder.this.outputPath));
                outputStream2 = new BufferedOutputStream(new FileOutputStream(PcmRecoder.this.outputPath + "2"));
                while (PcmRecoder.this.recording) {
                    synchronized (PcmRecoder.this.bufferLock) {
                        // Checked under the lock because stopRecording nulls audioRecord inside
                        // the same lock; a null here just loops until recording goes false.
                        if (PcmRecoder.this.audioRecord != null) {
                            int read_len = PcmRecoder.this.audioRecord.read(audioData, 0, bufferSizeInBytes);
                            // Counts reads so that one diagnostic line is logged every 500 blocks,
                            // about every 10 seconds at 20 ms per block.
                            data_len++;
                            if (data_len % 500 == 0) {
                                Log.d(PcmRecoder.TAG, "Len: Read(" + read_len + ")Buf(" + audioData.length + ") Cnt:" + data_len);
                            }
                
                            if (PcmRecoder.this.player != null) {
                            	// Muting zero-fills the block, so the player still receives
                            	// read_len samples, all silent.
                            	if(PcmRecoder.this.muteMic)
                            		Arrays.fill(audioData, (short)0);
                                PcmRecoder.this.player.push_data(audioData, read_len);
                                // Drains every frame the player has ready after each push,
                                // stopping when get_frame returns zero or less or when recording
                                // ends.
                                while (PcmRecoder.this.recording) {
                                    // Frames go to the stream from setOutputFile(OutputStream)
                                    // when one is set, otherwise to the file at outputPath.
                                    int dataLen = PcmRecoder.this.player.get_frame(output, 42);
                                    if (dataLen <= 0) {
                                        break;
                                    }
                                    (PcmRecoder.this.outputStream != null ? PcmRecoder.this.outputStream : outputStream).write(output, 0, dataLen);
                                    if (dataLen <= 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The posted what value 1 matches WorkStatus.CALBACK_CAN_NOT_WRITE_OUTPUT_STREAM.
                if (PcmRecoder.this.handler != null) {
                    PcmRecoder.this.handler.obtainMessage(1).sendToTarget();
                }
            } finally {
                // Closing the buffered streams flushes their remaining bytes to the files whether
                // the loop ended normally or by exception.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (outputStream2 != null) {
                    try {
                        outputStream2.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public PcmRecoder() {
        Init(this.sampleRate, this.channels);
    }

    public PcmRecoder(int sample_rate, int channels) {
        this.sampleRate = sample_rate;
        this.channels = channels;
        Init(this.sampleRate, this.channels);
    }

    /**
     * Double-checked creation; because Init also assigns instance, any later constructor call
     * replaces the object returned here.
     */
    public static PcmRecoder getInstance() {
        if (instance == null) {
            synchronized (PcmRecoder.class) {
                if (instance == null) {
                    instance = new PcmRecoder();
                }
            }
        }
        return instance;
    }

    public void Init(int sample_rate, int channels) {
        player = new UMediaPlayer(sample_rate, channels);
        player.start_r();
        instance = this;
    }

    public int startRecording() {
        if (audioRecord == null) {
            int channelConfig;
            // 16 and 12 are AudioFormat.CHANNEL_IN_MONO and CHANNEL_IN_STEREO; any count other
            // than 2 falls back to mono.
            if (this.channels == 1) {
                channelConfig = 16;
            } else if (this.channels == 2) {
                channelConfig = 12;
            } else {
                channelConfig = 16;
            }
            // Encoding 2 is ENCODING_PCM_16BIT; the shift doubles the minimum buffer size, so 640
            // becomes 1280.
            int minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate, channelConfig, 2) << 1;
            // Source 1 is MediaRecorder.AudioSource.MIC.
            audioRecord = new AudioRecord(1, this.sampleRate, channelConfig, 2, minBufferSize);
        }
        // A new thread is started on every call, and success is returned without waiting for it.
        new RecorderThread().start();
        return 3;
    }

    public void setAudioSource(int mAudioSource) {
    }

    public void setAudioChannels(int numChannels) {
        if (numChannels <= 0) {
            throw new IllegalArgumentException("Number of channels is not positive");
        }
    }

    public void setAudioSamplingRate(int samplingRate) {
        if (samplingRate <= 0) {
            throw new IllegalArgumentException("Audio sampling rate is not positive");
        }
    }

    /**
     * Each overload clears the other two targets, so only the latest one is kept.
     */
    public void setOutputFile(String path) throws IllegalStateException {
        this.outputFileName = path;
        this.outputFileDescriptor = null;
        this.outputStream = null;
    }

    public void setOutputFile(FileDescriptor fd) throws IllegalStateException {
        this.outputFileName = null;
        this.outputFileDescriptor = fd;
        this.outputStream = null;
    }

    public void setOutputFile(OutputStream speexOutput) throws IllegalStateException {
        this.outputFileName = null;
        this.outputFileDescriptor = null;
        this.outputStream = speexOutput;
    }
    
    public void setMuteMic(boolean fgMute){
    	this.muteMic = fgMute;
    }

    public void stopRecording() {
        // Does nothing unless the thread has set recording.
        if (this.recording) {
            // The flag is cleared before the lock is taken, so the thread leaves its loops after
            // its current read and frees the lock; stop and release then cannot run during a read.
            this.recording = false;
            synchronized (this.bufferLock) {
                this.audioRecord.stop();
                this.audioRecord.release();
                this.audioRecord = null;
            }
            this.recording = false;
        }
    }

    /**
     * Only drops the shared reference; the recorder itself and its player are not stopped here.
     */
    public static void releaseInstance() {
        if (instance != null) {
            synchronized (PcmRecoder.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }
}
