// Plain stand-in for the ad SDK (not served; ads are not rebuilt here): it loads no ad.
// Every splash request answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return (slot, listener, timeout) -> listener.onError(-1, "no ad: " + slot.getCodeId());
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    public static void init(Context context) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
