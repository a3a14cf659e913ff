package com.dalravik.transcribe.edit.activity;

import android.view.View;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import h.i_2;
import h.m;

import java.io.Serializable;
import java.util.HashMap;

public final class EditlistActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editlist;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).o().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditlistActivity.this.finish();
            }
        });

        final Serializable model = this.getIntent().getSerializableExtra("model");
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).t("编辑工具");

        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.btn_compress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                org.jetbrains.anko.b.a.c(EditlistActivity.this, CompressaudioActivity.class, new i_2[]{m.a("model", model)});
            }
        });

        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.btn_to_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                org.jetbrains.anko.b.a.c(EditlistActivity.this, ToTextActivity.class, new i_2[]{m.a("model", model)});
            }
        });

        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.btn_cut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                org.jetbrains.anko.b.a.c(EditlistActivity.this, CutterAudioActivity.class, new i_2[]{m.a("model", model)});
            }
        });

        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.btn_pick)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                org.jetbrains.anko.b.a.c(EditlistActivity.this, PickActivity.class, new i_2[]{m.a("type", 1), m.a("model", model)});
            }
        });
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
