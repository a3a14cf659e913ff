package com.dalravik.transcribe.edit.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.dalravik.transcribe.edit.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Finds audio files, opens them and keeps the media index in step with the files the app writes.
 */
public final class FileOpenUtils {
    private static final String[] AUDIO_TYPES = {".mp3", ".wav", ".m4a", ".aac", ".amr", ".flac", ".ogg"};

    public interface Callback {
        void onFilesLoaded(ArrayList<MediaModel> list);
    }

    /** Lists the audio files on the device's storage. */
    public static void loadAudioFiles(Context context, Callback callback) {
        findAudioFiles(context, Environment.getExternalStorageDirectory().getPath(), callback);
    }

    /** Lists the audio files under the folder off the main thread, then calls back on it. */
    public static void findAudioFiles(Context context, String folder, Callback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            collect(new File(folder), list);
            mainHandler.post(() -> callback.onFilesLoaded(list));
        }).start();
    }

    private static void collect(File folder, ArrayList<MediaModel> list) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, list);
            } else if (name.lastIndexOf('.') > 0
                    && Arrays.asList(AUDIO_TYPES).contains(name.substring(name.lastIndexOf('.')).toLowerCase(Locale.US))) {
                list.add(new MediaModel(file.getPath(), name, durationOf(file.getPath())));
            }
        }
    }

    private static double durationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000.0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Has the media index scan the file, which adds a new file and drops one that is gone. */
    public static void notifyFileAdded(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void notifyFileRemoved(Context context, String path) {
        notifyFileAdded(context, path);
    }

    public static void renameAudio(Context context, String oldPath, String newPath) {
        MediaScannerConnection.scanFile(context, new String[]{oldPath, newPath}, null, null);
    }

    /** Opens the file in the app that the user picks for audio. */
    public static void openFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriOf(context, path), "audio/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    static Uri uriOf(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
