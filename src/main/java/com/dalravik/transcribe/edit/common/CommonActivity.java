package com.dalravik.transcribe.edit.common;

import android.os.Bundle;

import com.dalravik.transcribe.edit.base.BaseActivity;

/**
 * A screen with a hook that runs once its views are set up.
 */
public abstract class CommonActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPostInit();
    }

    /** Runs after init and initView; by default it calls afterInit. */
    protected void onPostInit() {
        afterInit();
    }

    protected void afterInit() {
    }
}
