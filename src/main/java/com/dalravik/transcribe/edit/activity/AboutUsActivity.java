/*
 * About screen that sets a title, a back button, a rounded launcher icon and a fixed version
 * label. Views are looked up through getCachedView, which keeps findViewById results per id in a
 * HashMap that is created the first time it is needed.
 */
package com.dalravik.transcribe.edit.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initView() {
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).setTitle("\u5173\u4e8e\u6211\u4eec");

        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Back goes through onBackPressed rather than finish, so the default back handling
                // applies.
                AboutUsActivity.this.onBackPressed();
            }
        });

        // Glide loads the launcher mipmap into iv_icon with a 15 pixel corner radius.
        com.bumptech.glide.Glide.with(this).load(R.mipmap.ic_launcher).apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .into((ImageView)this.getCachedView(ViewIds.iv_icon));

        TextView appVersion = (TextView)this.getCachedView(ViewIds.tv_app_version);
        // The version text is written as a literal and is not read from the package info.
        appVersion.setText("V1.2");
    }

    public View getCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        // put stores null for an id that is absent from the layout, and get then returns null
        // again, so such an id is looked up anew on every call.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
