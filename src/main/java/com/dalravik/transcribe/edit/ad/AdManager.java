package com.dalravik.transcribe.edit.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalravik.transcribe.edit.App;

/**
 * Starts the ad SDK and hands out its manager.
 */
public final class AdManager {
    public static void init() {
        TTAdSdk.init(App.getInstance());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
