/*
 * Menu of editing tools for one media item. The Serializable model extra is read once, and each of
 * the four buttons starts another activity with that model passed on under the key model. The pick
 * button also passes type 1. Views come from a per-id cache of findViewById results.
 */
package com.dalravik.transcribe.edit.activity;

import android.view.View;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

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
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EditlistActivity.this.finish();
            }
        });

        // Read once here and captured as final so all four click listeners forward the same value.
        final Serializable model = this.getIntent().getSerializableExtra("model");
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).setTitle("编辑工具");

        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.btn_compress)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Anko's internal starter builds an Intent for the target class and puts each Pair
                // into it as an extra.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(EditlistActivity.this, CompressaudioActivity.class, new Pair[]{TuplesKt.to("model", model)});
            }
        });

        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.btn_to_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(EditlistActivity.this, ToTextActivity.class, new Pair[]{TuplesKt.to("model", model)});
            }
        });

        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.btn_cut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(EditlistActivity.this, CutterAudioActivity.class, new Pair[]{TuplesKt.to("model", model)});
            }
        });

        ((QMUIAlphaImageButton)this.getCachedView(ViewIds.btn_pick)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Unlike the other buttons, this one passes an extra type of 1 along with the
                // model.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(EditlistActivity.this, PickActivity.class, new Pair[]{TuplesKt.to("type", 1), TuplesKt.to("model", model)});
            }
        });
    }

    public View getCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            // A miss calls findViewById and caches the result, so later calls for the same id skip
            // the view-tree search.
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
