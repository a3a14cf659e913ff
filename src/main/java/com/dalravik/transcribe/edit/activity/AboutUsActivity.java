package com.dalravik.transcribe.edit.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.bumptech.glide.load.p.d.y;
import com.bumptech.glide.q.f_2;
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
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).t("\u5173\u4e8e\u6211\u4eec");

        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).o().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AboutUsActivity.this.onBackPressed();
            }
        });

        com.bumptech.glide.b.u(this).s(R.mipmap.ic_launcher).a(f_2.f0(new y(15)))
                .q0((ImageView)this.getCachedView(ViewIds.iv_icon));

        TextView appVersion = (TextView)this.getCachedView(ViewIds.tv_app_version);
        appVersion.setText("V1.2");
    }

    public View getCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
