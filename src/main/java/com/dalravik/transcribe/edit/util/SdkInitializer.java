package com.dalravik.transcribe.edit.util;

import android.app.Application;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.entity.ApiConfig;
import com.umeng.commonsdk.UMConfigure;

public final class SdkInitializer {
    /** Pre-initialises UMeng, which collects nothing until LauncherActivity starts it after consent. */
    public static void init(Application app) {
        UMConfigure.preInit(app, ApiConfig.UmengId, app.getString(R.string.channel));
    }
}
