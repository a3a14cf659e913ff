package com.dalravik.transcribe.edit.ad;

/**
 * Ad settings. isReviewMode is set from the config server while this version is under review, and
 * then no ad is shown.
 */
public final class AdConfig {
    public static boolean isReviewMode;
    public static boolean adDisabled;
    public static int adShowCount;
    public static int adClickCount;

    /** The key under which the config server keeps this app's settings. */
    public static String getConfigKey() {
        return "transcribe_edit";
    }

    public static String getSplashCodeId() {
        return "transcribe_edit_splash";
    }
}
