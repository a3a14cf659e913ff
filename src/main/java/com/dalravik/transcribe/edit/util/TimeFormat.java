package com.dalravik.transcribe.edit.util;

import java.util.Locale;

public final class TimeFormat {
    /** Milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
