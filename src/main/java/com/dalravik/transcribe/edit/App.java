/*
 * Application subclass that keeps a static reference to itself, starts several libraries when the
 * process starts, and builds the directory where output audio is saved. onCreate stores the
 * instance before any library is initialized, so getInstance returns null only until onCreate has
 * run.
 */
package com.dalravik.transcribe.edit;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.dalravik.transcribe.edit.util.FileUtils;
import com.dalravik.transcribe.edit.util.SdkInitializer;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import com.hjq.permissions.XXPermissions;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import org.litepal.LitePal;

import tech.oom.idealrecorder.IdealRecorder;

public class App extends Application {
    private static App instance;
    public static App getInstance(){
        return instance;
    }
    public String getSavePath(){
        // Resolves to the public Music directory plus the savepath string resource, and creates
        // the directory on every call so callers can write into the returned path right away.
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()+"/"+getText(R.string.savepath);
        FileUtils.createDirectory(absolutePath);
        return absolutePath;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes kept in secondary dex
        // files can be loaded.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run by the library initializers below can already reach
        // App.getInstance().
        instance = this;

        QMUISwipeBackActivityManager.init(this);
        // 在 Application 启动的时候调用，进行初始化
        SdkInitializer.init(this);
        LitePal.initialize(this);
        XXPermissions.setScopedStorage(true);
        IdealRecorder.init(this);

        RxFFmpegInvoke.getInstance().setDebug(false);
    }
}
