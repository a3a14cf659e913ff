/*
 * Holds one full-screen ad between loading it and showing it, shared by every caller through a
 * single instance. load asks the ad SDK for an ad and keeps it in loadedAd. show takes that ad,
 * puts its view into the container and, when the ad is skipped or runs out, close empties the
 * container, loads the next ad and runs the caller's next step. setActivity and setContainer must
 * come before load and show. release drops both, along with any ad that is waiting.
 */
package com.dalravik.transcribe.edit.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * The full-screen ad that the home screen shows in its container before a page that is chosen
 * after the first one. With the flag set, an ad shows as soon as it loads.
 */
public final class SplashAd {
    private static final SplashAd INSTANCE = new SplashAd();
    private Activity activity;
    private FrameLayout container;
    private boolean flag;
    private TTSplashAd loadedAd;

    public static SplashAd getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public void load() {
        // Without an activity the SDK has nothing to create its loader with, so setActivity must
        // come first; review mode and the disabled switch also leave loadedAd as it was.
        if (activity == null || AdConfig.isReviewMode || AdConfig.adDisabled) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getSplashCodeId())
                .setImageAcceptedSize(1080, 1920).build();
        // The trailing 3000 is the load timeout in milliseconds; when it runs out, onTimeout
        // clears the ad.
        AdManager.get().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load also drops any older ad, so a later show goes straight to its next
                // step.
                loadedAd = null;
            }

            @Override
            public void onTimeout() {
                loadedAd = null;
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                loadedAd = splashAd;
                // When the ad is shown straight from here, next is null, so nothing opens after
                // the ad ends.
                if (flag) {
                    show(null);
                }
            }
        }, 3000);
    }

    /** Shows the loaded ad, then runs next when it ends; without an ad next runs at once. */
    public void show(Runnable next) {
        TTSplashAd ad = loadedAd;
        View view = ad == null || container == null ? null : ad.getSplashView();
        // The field is cleared before the view is added, so each ad shows at most once. The ad is
        // also dropped when only the container was missing.
        loadedAd = null;
        if (view == null) {
            if (next != null) {
                next.run();
            }
            return;
        }
        container.removeAllViews();
        container.addView(view);
        // Counted once per ad placed in the container, whether or not the SDK reports it as shown.
        AdConfig.adShowCount++;
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdConfig.adClickCount++;
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdSkip() {
                // Skipping and the countdown running out both end the same way, through close.
                close(next);
            }

            @Override
            public void onAdTimeOver() {
                close(next);
            }
        });
    }

    private void close(Runnable next) {
        if (container != null) {
            container.removeAllViews();
        }
        // Reloading here keeps an ad ready for the next choice; if the flag is still set, that ad
        // shows as soon as it arrives.
        load();
        if (next != null) {
            next.run();
        }
    }

    public void release() {
        // After release, load returns at once and show only runs next, until setActivity and
        // setContainer are called again.
        activity = null;
        container = null;
        loadedAd = null;
    }
}
