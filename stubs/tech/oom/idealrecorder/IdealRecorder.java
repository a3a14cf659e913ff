// Stand-in for the recorder library (not served here): records PCM with android.media.AudioRecord
// on its own thread and writes it to a WAV file, calling the listener on the main thread.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class IdealRecorder {
    private static IdealRecorder instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private RecordConfig config;
    private int maxTime;
    private long interval;
    private StatusListener listener;
    private volatile boolean recording;

    /** Sets the recorder up for the app; the recording itself needs no context. */
    public static void init(Context context) {
        // The context is not kept here, while IdealRecorder keeps it to check the record-audio
        // permission when recording starts.
        getInstance();
    }

    public static IdealRecorder getInstance() {
        if (instance == null) {
            instance = new IdealRecorder();
        }
        return instance;
    }

    public void setRecordFilePath(String path) {
        this.path = path;
    }

    public void setRecordConfig(RecordConfig config) {
        this.config = config;
    }

    /** The longest recording, in milliseconds. */
    public void setMaxRecordTime(int maxTime) {
        this.maxTime = maxTime;
    }

    /** How often the listener hears from the microphone, in milliseconds. */
    public void setVolumeInterval(long interval) {
        this.interval = interval;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public boolean start() {
        if (recording) {
            return false;
        }
        recording = true;
        StatusListener target = listener;
        String file = path;
        RecordConfig format = config;
        new Thread(() -> record(target, file, format)).start();
        return true;
    }

    public void stop() {
        recording = false;
    }

    private void record(StatusListener target, String file, RecordConfig format) {
        int channels = format.channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        // Here the interval only sizes each read to about that many milliseconds of samples, so
        // 16000 Hz mono at 100 ms gives 1600 shorts; IdealRecorder also reports the volume through
        // onVoiceVolume at that pace, which this stub never does.
        short[] buffer = new short[(int) Math.max(1, format.rate * channels * interval / 1000)];
        AudioRecord audioRecord = new AudioRecord(format.source, format.rate, format.channel, format.encoding,
                Math.max(buffer.length * 2, AudioRecord.getMinBufferSize(format.rate, format.channel, format.encoding)));
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            audioRecord.startRecording();
            mainHandler.post(target::onStartRecording);
            long samples = 0;
            while (recording && samples * 1000 / format.rate / channels < maxTime) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
                    bytes.asShortBuffer().put(buffer, 0, read);
                    out.write(bytes.array());
                    samples += read;
                    short[] copy = Arrays.copyOf(buffer, read);
                    mainHandler.post(() -> target.onRecordData(copy, read));
                }
            }
            audioRecord.stop();
            out.seek(0);
            out.write(header(samples * 2, format.rate, channels));
            mainHandler.post(target::onStopRecording);
            mainHandler.post(() -> target.onFileSaveSuccess(file));
        } catch (IOException | RuntimeException e) {
            mainHandler.post(target::onStopRecording);
            // Here a failed AudioRecord or file write is reported only through onFileSaveFailed,
            // whereas IdealRecorder reports recording faults through onRecordError.
            mainHandler.post(() -> target.onFileSaveFailed(String.valueOf(e.getMessage())));
        } finally {
            audioRecord.release();
            recording = false;
        }
    }

    /** The 44-byte header of a 16-bit PCM WAV file with the given amount of data. */
    private static byte[] header(long dataBytes, int rate, int channels) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt((int) dataBytes);
        return header.array();
    }

    /** How to record: audio source, sample rate, channel mask and encoding, as AudioRecord takes them. */
    public static class RecordConfig {
        final int source;
        final int rate;
        final int channel;
        final int encoding;

        public RecordConfig(int source, int rate, int channel, int encoding) {
            this.source = source;
            this.rate = rate;
            this.channel = channel;
            this.encoding = encoding;
        }
    }
}
