/*
 * Feedback screen whose submit button shows a thank-you toast and closes the screen; the submit
 * handler reads no input and sends nothing.
 */
package com.dalravik.transcribe.edit.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).setTitle("给点意见");

        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedbackActivity.this.finish();
            }
        });

        ((TextView)this.getCachedView(ViewIds.tv_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Duration 1 is Toast.LENGTH_LONG. finish follows at once, and the toast stays
                // visible because it is shown at window level rather than inside this activity.
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵意见~", 1).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    public View getCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            // The cache is filled lazily, one id at a time, the first time each view is asked for.
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
