/*
 * Base activity that runs an FFmpeg job through a FFmpegTaskSubscriber and turns the job's
 * callbacks into integer status codes for the activity, each sent with the output path. The
 * subscriber holds the activity weakly, and onDestroy disposes the current task. On error, the
 * output file is also announced as removed and deleted.
 */
package com.dalravik.transcribe.edit.activity;

import com.dalravik.transcribe.edit.common.CommonActivity;
import com.dalravik.transcribe.edit.util.FileOpenUtils;
import com.dalravik.transcribe.edit.util.FileUtils;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.lang.ref.WeakReference;

public abstract class FFmpegTaskActivity extends CommonActivity {
    protected FFmpegTaskSubscriber task;

    /**
     * Hook for subclasses; the default ignores every status. Codes sent by the subscriber: 1
     * finished, 2 cancelled, 3 error, 4 progress.
     */
    protected void onTaskStatus(int status, String filePath) {
    }

    @Override
    protected void onPostInit() {
        afterInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // task stays null until a subclass starts one, so the check avoids disposing nothing.
        if (task != null) {
            task.dispose();
        }
    }

    public static class FFmpegTaskSubscriber extends RxFFmpegSubscriber {
        /**
         * Held weakly so a long job does not keep a closed activity alive; each callback does
         * nothing once the reference is cleared.
         */
        private final WeakReference<FFmpegTaskActivity> activityRef;
        private final String filePath;

        public FFmpegTaskSubscriber(FFmpegTaskActivity activity, String filePath) {
            activityRef = new WeakReference<>(activity);
            this.filePath = filePath;
        }

        @Override
        public void onCancel() {
            FFmpegTaskActivity activity = activityRef.get();
            if (activity != null) {
                activity.onTaskStatus(2, filePath);
            }
        }

        @Override
        public void onError(String msg) {
            FFmpegTaskActivity activity = activityRef.get();
            if (activity != null) {
                // Status 3 is reported before the output file is announced as removed and then
                // deleted.
                activity.onTaskStatus(3, filePath);
                FileOpenUtils.notifyFileRemoved(activity.activity, filePath);
                FileUtils.deleteFile(filePath);
            }
        }

        @Override
        public void onFinish() {
            FFmpegTaskActivity activity = activityRef.get();
            if (activity != null) {
                activity.onTaskStatus(1, filePath);
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            FFmpegTaskActivity activity = activityRef.get();
            if (activity != null) {
                // The progress value and time are dropped; subclasses only learn that progress
                // happened.
                activity.onTaskStatus(4, filePath);
            }
        }
    }
}
