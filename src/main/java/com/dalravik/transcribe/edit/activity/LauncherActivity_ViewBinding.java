/*
 * ButterKnife binding for LauncherActivity. The constructor finds splash_container in source and
 * assigns it to mSplashContainer, and findRequiredViewAsType fails if the view is missing or is
 * not a FrameLayout. unbind clears the field and the target, so a second unbind does nothing.
 */
package com.dalravik.transcribe.edit.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalravik.transcribe.edit.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        this.target = target;
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        if (target != null) {
            target.mSplashContainer = null;
            target = null;
        }
    }
}
