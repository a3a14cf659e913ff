// Stand-in for the recorder library (not served here): records PCM with android.media.AudioRecord
// on its own thread and writes it to a WAV file, calling the listener on the main thread.
package l.a.a;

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

public class a {
    private static a instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private i_2 config;
    private int maxTime;
    private long interval;
    private b listener;
    private volatile boolean recording;

    /** Sets the recorder up for the app; the recording itself needs no context. */
    public static void l(Context context) {
        k();
    }

    public static a k() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void s(String path) {
        this.path = path;
    }

    public void r(i_2 config) {
        this.config = config;
    }

    /** The longest recording, in milliseconds. */
    public void q(int maxTime) {
        this.maxTime = maxTime;
    }

    /** How often samples reach the listener, in milliseconds. */
    public void u(long interval) {
        this.interval = interval;
    }

    public void t(b listener) {
        this.listener = listener;
    }

    public boolean v() {
        if (recording) {
            return false;
        }
        recording = true;
        b target = listener;
        String file = path;
        i_2 format = config;
        new Thread(() -> record(target, file, format)).start();
        return true;
    }

    public void w() {
        recording = false;
    }

    private void record(b target, String file, i_2 format) {
        int channels = format.channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        short[] buffer = new short[(int) Math.max(1, format.rate * channels * interval / 1000)];
        AudioRecord audioRecord = new AudioRecord(format.source, format.rate, format.channel, format.encoding,
                Math.max(buffer.length * 2, AudioRecord.getMinBufferSize(format.rate, format.channel, format.encoding)));
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            audioRecord.startRecording();
            mainHandler.post(target::f);
            long samples = 0;
            while (recording && samples * 1000 / format.rate / channels < maxTime) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
                    bytes.asShortBuffer().put(buffer, 0, read);
                    out.write(bytes.array());
                    samples += read;
                    short[] copy = Arrays.copyOf(buffer, read);
                    mainHandler.post(() -> target.c(copy, read));
                }
            }
            audioRecord.stop();
            out.seek(0);
            out.write(header(samples * 2, format.rate, channels));
            mainHandler.post(target::g);
            mainHandler.post(() -> target.b(file));
        } catch (IOException | RuntimeException e) {
            mainHandler.post(target::g);
            mainHandler.post(() -> target.a(String.valueOf(e.getMessage())));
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
    public static class i_2 {
        final int source;
        final int rate;
        final int channel;
        final int encoding;

        public i_2(int source, int rate, int channel, int encoding) {
            this.source = source;
            this.rate = rate;
            this.channel = channel;
            this.encoding = encoding;
        }
    }
}
