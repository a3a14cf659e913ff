/*
 * Joins two audio files with FFmpeg's concat protocol. initView reads the two MediaModel extras,
 * shows their names and starts the merge straight away; the top bar's confirm button starts it
 * again. The FFmpeg run reports through FFmpegTaskSubscriber into onTaskStatus. There, event 1
 * opens the result and closes the screen, and event 3 reports failure.
 */
package com.dalravik.transcribe.edit.activity;

import android.view.View;
import android.widget.TextView;

import com.dalravik.transcribe.edit.App;
import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.entity.MediaModel;
import com.dalravik.transcribe.edit.util.FileOpenUtils;
import com.dalravik.transcribe.edit.util.TimeUtils;
import com.dalravik.transcribe.edit.util.ToastHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.jvm.internal.Intrinsics;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.HashMap;

public final class JointaudioActivity extends FFmpegTaskActivity {
    private MediaModel mediaModel1;
    private MediaModel mediaModel2;
    private HashMap viewCache;

    /**
     * Builds -i concat:<path1>|<path2> -acodec copy <output>; for paths a.mp3 and b.mp3 the input
     * argument is concat:a.mp3|b.mp3. Copying the codec skips re-encoding, so the inputs are
     * appended as they are.
     */
    private final String[] buildConcatCommand(String output) {
        RxFFmpegCommandList cmd = new RxFFmpegCommandList();
        cmd.append("-i");
        StringBuilder input = (new StringBuilder()).append("concat:");
        input = input.append(this.mediaModel1.getPath()).append('|');
        cmd.append(input.append(this.mediaModel2.getPath()).toString());
        cmd.append("-acodec");
        cmd.append("copy");
        cmd.append(output);
        return cmd.build();
    }

    private final void startMerge() {
        // The dialog shown here is dismissed by both outcomes handled in onTaskStatus.
        showTipDialog("");
        App app = App.getInstance();
        // The output goes into the app's save directory and is named with a TimeUtils time string
        // and a .mp3 extension.
        String output = app.getSavePath() + "/audio_cut_" + TimeUtils.getTimeString() + ".mp3";
        // Stored in the inherited task field and replaced on each call.
        this.task = new FFmpegTaskActivity.FFmpegTaskSubscriber(this, output);
        RxFFmpegInvoke.getInstance().runCommandRxJava(buildConcatCommand(output)).subscribe(this.task);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jointaudio2;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).setTitle("音频拼接");
        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                JointaudioActivity.this.finish();
            }
        });

        ((QMUITopBarLayout)this.getCachedView(ViewIds.topbar)).addRightImageButton(R.mipmap.sure_cut, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                JointaudioActivity.this.startMerge();
            }
        });
        // Both models are set only when the models extra exists; the second one is read from the
        // key model1, so the caller must supply both extras.
        if (this.getIntent().hasExtra("models")) {
            MediaModel first = (MediaModel)this.getIntent().getSerializableExtra("models");
            // checkNotNull throws at once if the extra holds null, so the failure shows up here
            // rather than at first use.
            Intrinsics.checkNotNull(first);
            this.mediaModel1 = first;
            MediaModel second = (MediaModel)this.getIntent().getSerializableExtra("model1");
            Intrinsics.checkNotNull(second);
            this.mediaModel2 = second;
        }

        TextView audioName = (TextView)this.getCachedView(ViewIds.tv_audio_name);
        audioName.setText(this.mediaModel1.getName());
        TextView audioName1 = (TextView)this.getCachedView(ViewIds.tv_audio_name1);
        audioName1.setText(this.mediaModel2.getName());
        // The merge starts as soon as the views are set up; the confirm button only runs it again.
        this.startMerge();
    }

    @Override
    protected void onTaskStatus(int event, String data) {
        // The base class handles the event first.
        super.onTaskStatus(event, data);
        switch(event) {
            // Event 1 is success: the dialog closes, data is passed to FileOpenUtils.openFile, and
            // the screen finishes.
            case 1:
                this.dismissTipDialog();
                FileOpenUtils.openFile(this, data);
                ToastHelper.INSTANCE.show("拼接成功");
                this.finish();
                break;
            // Event 3 is failure: the screen stays open. Any other event code does nothing here.
            case 3:
                this.dismissTipDialog();
                ToastHelper.INSTANCE.show("拼接失败");
        }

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
