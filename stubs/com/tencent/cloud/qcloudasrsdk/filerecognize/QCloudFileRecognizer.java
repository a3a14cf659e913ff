// Stand-in for the hosted speech recognizer (not served here): recognises the audio locally,
// converting it with Debian's ffmpeg to 16 kHz mono WAV and running Debian's pocketsphinx on it,
// off the main thread, then calls the listener on the main thread.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.param.QCloudFileRecognitionParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Request ids count up from 1 across all instances. The listener is read when recognize is called,
 * and a nonzero exit of ffmpeg or pocketsphinx_continuous becomes status 3, with that program's
 * output in the exception message.
 */
public class QCloudFileRecognizer {
    private static final AtomicLong requests = new AtomicLong();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private QCloudFileRecognizerListener listener;

    /** The hosted service's account; the local recogniser needs none. */
    public QCloudFileRecognizer(String appId, String secretId, String secretKey) {
    }

    public void setCallback(QCloudFileRecognizerListener listener) {
        this.listener = listener;
    }

    public void recognize(QCloudFileRecognitionParams params) {
        long requestId = requests.incrementAndGet();
        QCloudFileRecognizerListener target = listener;
        new Thread(() -> {
            try {
                String text = recognise(params.data());
                mainHandler.post(() -> target.recognizeResult(this, requestId, text, 2, null));
            } catch (Exception e) {
                mainHandler.post(() -> target.recognizeResult(this, requestId, null, 3, e));
            }
        }).start();
    }

    private static String recognise(byte[] audio) throws IOException, InterruptedException {
        File input = File.createTempFile("speech", ".audio");
        File wav = File.createTempFile("speech", ".wav");
        try {
            Files.write(input.toPath(), audio);
            run("ffmpeg", "-y", "-v", "error", "-i", input.getPath(), "-ar", "16000", "-ac", "1", "-f", "wav", wav.getPath());
            return run("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null").trim().replaceAll("\\s+", " ");
        } finally {
            input.delete();
            wav.delete();
        }
    }

    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed: " + output.trim());
        }
        return output;
    }
}
