package com.dalravik.transcribe.edit.ad;

/**
 * A screen whose pages may open after an ad.
 */
public abstract class BaseActivity extends com.dalravik.transcribe.edit.base.BaseActivity {
    /** Opens the page that the user chose. */
    protected abstract void openSelectedPage();

    /** Loads the ad that openWithAd shows. */
    protected void loadAd() {
        SplashAd.getInstance().load();
    }

    /** Shows the loaded ad, if any, then opens the chosen page. */
    protected void openWithAd() {
        SplashAd.getInstance().show(this::openSelectedPage);
    }
}
