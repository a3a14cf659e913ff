// Plain stand-in for the ad SDK (not served; ads are not rebuilt here): it loads no ad.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
