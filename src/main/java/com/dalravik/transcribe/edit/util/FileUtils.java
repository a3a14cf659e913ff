/*
 * Small helpers over java.io.File and Android's share sheet. createDirectory ignores the result of
 * mkdirs. deleteFile and renameFile report failure through their return values.
 */
package com.dalravik.transcribe.edit.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public final class FileUtils {
    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Renames the file; null when it could not, or a file of the new name exists. */
    public static File renameFile(String oldPath, String newPath) {
        File target = new File(newPath);
        // The exists check keeps a file from being replaced: renaming a.mp3 to b.mp3 while b.mp3
        // exists returns null and leaves both files as they were.
        return !target.exists() && new File(oldPath).renameTo(target) ? target : null;
    }

    public static void shareFile(Context context, String path) {
        // The file is passed as a FileProvider content uri with read permission granted, so the
        // receiving app can open it.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, FileOpenUtils.uriOf(context, path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
