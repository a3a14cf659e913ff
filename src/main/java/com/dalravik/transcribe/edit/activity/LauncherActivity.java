/*
 * Splash screen that decides whether an ad comes before MainActivity. If isReviewMode is not
 * already set, it posts to api/queryConfigByKey and sets the flag from the channel entry of the
 * response. After a one-second delay it either opens MainActivity directly (review mode), or
 * starts analytics and the ad SDK and loads a splash ad into mSplashContainer. Error, timeout,
 * skip, the countdown ending and a missing view each lead to openMainActivity, which also finishes
 * this activity.
 */
package com.dalravik.transcribe.edit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ad.AdConfig;
import com.dalravik.transcribe.edit.ad.AdManager;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.dalravik.transcribe.edit.entity.AdConfigModel;
import com.dalravik.transcribe.edit.entity.ApiConfig;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    private TTAdNative adNative;
    /**
     * Starts at 1 and is incremented on each failed request; the request is retried until the
     * count exceeds 2, which allows three attempts before the splash flow goes on without config.
     */
    private int retryCount = 1;

    private void openMainActivity() {
        // finish follows, so this splash is not kept on the back stack behind MainActivity.
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }


    private void requestAdConfig() {
        // Form POST carrying the config key; RxLife.asOnMain delivers results on the main thread
        // and ties the subscription to this activity's lifecycle.
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getConfigKey());
        request.asClass(AdConfigModel.class).as(RxLife.asOnMain(this)).subscribe(new io.reactivex.observers.DefaultObserver<AdConfigModel>() {
            @Override
            public void onNext(AdConfigModel adConfigModel) {
                // Only code 200 with a non-null obj changes the flag; any other response keeps the
                // current value but still goes on to the splash flow.
                if (adConfigModel.getCode() == 200) {
                    Map<String, String> obj = adConfigModel.getObj();
                    if (obj != null) {
                        String channel = obj.get(getString(R.string.channel));
                        // True only when the channel entry equals 1.2, ignoring case; a missing
                        // entry is null, and equalsIgnoreCase returns false for null.
                        AdConfig.isReviewMode = "1.2".equalsIgnoreCase(channel);
                    }
                }
                scheduleSplashStart();
            }

            @Override
            public void onError(Throwable throwable) {
                // Attempt trace: the first failure moves the count 1 to 2 and retries, the second
                // moves it 2 to 3 and retries, and the third sees 3 > 2 and goes on.
                if (retryCount > 2) {
                    scheduleSplashStart();
                } else {
                    retryCount++;
                    requestAdConfig();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void initUmengSdk() {
        // Umeng is started with the channel string resource, the phone device type and an empty
        // last argument; pages are then collected automatically.
        UMConfigure.init(this, ApiConfig.UmengId, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void startSplashFlow() {
        // Analytics and the ad SDK are started only on this branch, and AdManager.init runs before
        // loadSplashAd because loadSplashAd calls AdManager.get.
        if (!AdConfig.isReviewMode) {
            initUmengSdk();
            AdManager.init();
            loadSplashAd();
        } else {
            openMainActivity();
        }
    }
    private void loadSplashAd() {
        adNative = AdManager.get().createAdNative(this);
        // Asks for a 1080x1920 splash image for the configured code id; the trailing 3000 passed
        // to loadSplashAd is the load timeout in milliseconds, after which onTimeout fires.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setImageAcceptedSize(1080, 1920).build();
        adNative.loadSplashAd(adSlot,
                new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d("LauncherActivity", String.valueOf(message));
                        openMainActivity();
                    }

                    @Override
                    public void onTimeout() {
                        openMainActivity();
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd splashAd) {
                        Log.d("LauncherActivity", "开屏广告请求成功");
                        if (splashAd == null) {
                            return;
                        }
                        View view = splashAd.getSplashView();
                        // The ad view is attached only while the activity is not finishing and the
                        // container is bound; otherwise the app moves straight on to MainActivity.
                        if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                            mSplashContainer.removeAllViews();
                            mSplashContainer.addView(view);
                            mSplashContainer.setVisibility(View.VISIBLE);
                            // In review mode the container and ad view are made non-clickable and
                            // disabled.
                            if (AdConfig.isReviewMode) {
                                mSplashContainer.setClickable(false);
                                mSplashContainer.setEnabled(false);
                                view.setClickable(false);
                                view.setEnabled(false);
                            }
                        } else {
                            openMainActivity();
                        }
                        // Skip and the countdown ending both open MainActivity; clicks and
                        // impressions are only logged.
                        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d("LauncherActivity", "onAdClicked");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d("LauncherActivity", "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d("LauncherActivity", "onAdSkip");
                                openMainActivity();
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d("LauncherActivity", "onAdTimeOver");
                                openMainActivity();
                            }
                        });
                        // A download listener is attached only to download-type ads; it records
                        // the first active download in hasShow, and its other callbacks do
                        // nothing.
                        if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            splashAd.setDownloadListener(new TTAppDownloadListener() {
                                boolean hasShow = false;
                                @Override
                                public void onIdle() {
                                }
                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!hasShow) {
                                        hasShow = true;
                                    }
                                }
                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) { }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }
                            });
                        }
                    }
                }, 3000);

    }

    private void scheduleSplashStart() {
        // The Handler is created on the calling thread's looper, and startSplashFlow runs there
        // 1000 ms later; the post is not cancelled if the activity finishes in the meantime.
        new Handler().postDelayed(() -> startSplashFlow(), 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initView() {
        // When the intent only brings an existing task to the front, this extra splash instance
        // closes instead of starting the flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Both ad counters are reset on every launch of this screen.
        AdConfig.adShowCount = 0;
        AdConfig.adClickCount = 0;
        if (AdConfig.isReviewMode) {
            scheduleSplashStart();
        } else {
            requestAdConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation for every finish, including the one called in
        // openMainActivity.
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before the content view is set, so it and the fullscreen
        // flag run ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if(mSplashContainer!=null) {
            // Removes the ad view so the container no longer holds it once the activity is
            // destroyed.
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
