// Stand-in for RxFFmpeg (not served here): runs each command with the ffmpeg program (Debian's
// ffmpeg) off the main thread and reports its progress and end on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public final class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):([\\d.]+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):([\\d.]+)");
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Runs the command (its first word is the program). Each item is {percent done, milliseconds
     * done}; the flow ends when ffmpeg ends, with an error when it fails or a
     * CancellationException when it was stopped.
     */
    public Flowable<long[]> runCommandRxJava(String[] command) {
        return Flowable.<long[]>create(emitter -> {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            emitter.setCancellable(process::destroy);
            process.getOutputStream().close();
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            long total = 0;
            String line;
            String last = "";
            while ((line = output.readLine()) != null) {
                if (debug) {
                    Log.d("RxFFmpeg", line);
                }
                Matcher duration = DURATION.matcher(line);
                Matcher time = TIME.matcher(line);
                if (total == 0 && duration.find()) {
                    total = millis(duration);
                } else if (time.find()) {
                    long done = millis(time);
                    emitter.onNext(new long[]{total > 0 ? Math.min(100, done * 100 / total) : 0, done});
                }
                last = line.isEmpty() ? last : line;
            }
            int code = process.waitFor();
            if (code == 0) {
                emitter.onComplete();
            } else if (code == 255) {
                emitter.onError(new CancellationException(last));
            } else {
                emitter.onError(new RuntimeException(last));
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }

    private static long millis(Matcher m) {
        return (long) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }
}
