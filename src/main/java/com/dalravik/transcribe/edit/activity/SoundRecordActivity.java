/*
 * Records microphone audio to a timestamped WAV file and lets the user confirm the take. Opening
 * the screen or pressing record asks for permissions, and a grant calls startRecording.
 * startRecording either stops a running take, or deletes the previous file and starts a new one.
 * The recorder's status listener updates shared fields: recording drives the duration timer and
 * button look, state records the save result, and samples feed the waveform. Confirm reads state
 * and leaves with RESULT_OK only after a successful save.
 */
package com.dalravik.transcribe.edit.activity;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.transcribe.edit.App;
import com.dalravik.transcribe.edit.R;
import com.dalravik.transcribe.edit.ViewIds;
import com.dalravik.transcribe.edit.base.BaseActivity;
import com.dalravik.transcribe.edit.entity.MessageEvent;
import com.dalravik.transcribe.edit.util.FileOpenUtils;
import com.dalravik.transcribe.edit.util.FileUtils;
import com.dalravik.transcribe.edit.util.TimeUtils;
import com.dalravik.transcribe.edit.view.WaveView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public final class SoundRecordActivity extends BaseActivity {
    /**
     * Posts to the main looper, so timer ticks run on the UI thread where the duration view is
     * changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Updates the duration text and reschedules itself on the next whole second while recording
    private final Runnable timerTask = new Runnable() {
        @Override
        @SuppressLint("SetTextI18n")
        public void run() {
            long millis = SystemClock.uptimeMillis();
            // Rounds up to the next whole second of uptime, for example 12345 becomes 12345 - 345
            // + 1000 = 13000.
            long next = millis - millis % 1000 + 1000;
            if (recording) {
                mainHandler.postAtTime(this, next);
                // The first tick of a take fixes the start time, and it stays fixed until a tick
                // finds recording false.
                if (startTime == 0L) {
                    startTime = millis;
                }
                // For 3725 s elapsed, minutes is 62 and hours is 1, and the remainders give
                // "01:02:05".
                long seconds = (millis - startTime) / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                seconds = seconds % 60;
                minutes = minutes % 60;
                TextView durationText = (TextView) findCachedView(ViewIds.tv_sound_record_duration);
                String timeText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                durationText.setText(timeText);
            } else {
                // Clearing the start time here makes the next take count from zero.
                startTime = 0L;
            }
        }
    };
    private IdealRecorder recorder;
    private IdealRecorder.RecordConfig recordConfig;
    private String audioPath;
    private boolean recording;
    /**
     * Set from the permission callback; when false, startRecording shows a dialog instead of
     * recording.
     */
    private boolean permissionGranted = true;
    private long startTime;
    /**
     * 0 while a take is pending or running, 1 after a failed save, 2 after a successful save;
     * onStopClick branches on it.
     */
    private int state;

    /**
     * Raw map from view id to view, filled lazily by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound_record;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("\u5f55\u97f3");
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        this.recorder = IdealRecorder.getInstance();
        // Microphone source, 22050 Hz, mono, 16-bit PCM.
        this.recordConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Confirm does not stop the recorder; onStopClick only checks the save state.
                onStopClick();
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qib_record)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Pressing record runs the permission request again, and a grant toggles recording
                // through startRecording.
                requestPermissions();
            }
        });
        // Asking right away means recording starts as soon as the screen opens, once permission is
        // granted.
        requestPermissions();
    }

    private final void requestPermissions() {
        XXPermissions helper = XXPermissions.with(this);
        // All three permissions are requested together; onGranted's flag is true only when every
        // one is granted.
        helper.permission("android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        helper.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean granted) {
                if (granted) {
                    permissionGranted = true;
                    startRecording();
                } else {
                    permissionGranted = false;
                    Toast.makeText(SoundRecordActivity.this, "\u83b7\u53d6\u6743\u9650\u5931\u8d25\uff0c\u5f55\u97f3\u65e0\u6cd5\u4f7f\u7528\uff01", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // never means the permission was denied permanently, so the app's permission
                // settings page is opened for the denied ones.
                if (never) {
                    Toast.makeText(SoundRecordActivity.this, "\u83b7\u53d6\u6743\u9650\u5931\u8d25\uff0c\u5f55\u97f3\u65e0\u6cd5\u4f7f\u7528\uff01", Toast.LENGTH_SHORT).show();
                    XXPermissions.startPermissionActivity(SoundRecordActivity.this, permissions);
                } else {
                    Toast.makeText(SoundRecordActivity.this, "\u83b7\u53d6\u6743\u9650\u5931\u8d25\uff0c\u5f55\u97f3\u65e0\u6cd5\u4f7f\u7528\uff01", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private final StatusListener createRecordListener() {
        return new StatusListener() {
            @Override
            public void onFileSaveFailed(String message) {
                // A failed save removes the file and sets state 1, which blocks confirm.
                state = 1;
                FileOpenUtils.notifyFileRemoved(SoundRecordActivity.this, audioPath);
                FileUtils.deleteFile(audioPath);
                Toast.makeText(SoundRecordActivity.this, "\u5f55\u97f3\u4fdd\u5b58\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFileSaveSuccess(String filePath) {
                state = 2;
                // Registers audioPath, the path this activity gave the recorder.
                FileOpenUtils.notifyFileAdded(SoundRecordActivity.this, audioPath);
                Toast.makeText(SoundRecordActivity.this, "\u5f55\u97f3\u5df2\u4fdd\u5b58\uff01", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRecordData(short[] samples, int length) {
                // Feed every 60th sample to the waveform
                for (int i = 0; i < length; i += 60) {
                    // With 2048 samples, indices 0, 60, ..., 2040 are sent, 35 points in all. The
                    // cached lookup keeps the view lookup inside the loop cheap.
                    WaveView wave = (WaveView) findCachedView(ViewIds.wave_view);
                    wave.addData(samples[i]);
                }
            }

            @Override
            public void onStartRecording() {
                // The flag must be true before the timer is posted, because the timer reschedules
                // itself only while recording.
                recording = true;
                mainHandler.post(timerTask);
                QMUIAlphaImageButton micImage = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_record);
                micImage.setImageResource(R.mipmap.ic_sound_record_pause);
                TextView micText = (TextView) findCachedView(ViewIds.tv_sound_record);
                micText.setText("\u505c\u6b62\u5f55\u97f3");
            }

            @Override
            public void onStopRecording() {
                // Clearing the flag makes the pending tick reset startTime and stop rescheduling.
                recording = false;
                QMUIAlphaImageButton micImage = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_record);
                micImage.setImageResource(R.drawable.btn_record);
                TextView micText = (TextView) findCachedView(ViewIds.tv_sound_record);
                micText.setText("\u91cd\u65b0\u5f55\u97f3");
            }
        };
    }

    private final void startRecording() {
        if (permissionGranted) {
            // A running take is stopped here; the save result arrives later through the listener's
            // file callbacks.
            if (recording) {
                recorder.stop();
            } else {
                // A new take replaces the previous file, so the earlier recording is deleted and
                // unregistered first, and confirm waits until the new one is saved.
                state = 0;
                CharSequence currentPath = audioPath;
                if (currentPath != null && currentPath.length() != 0) {
                    FileOpenUtils.notifyFileRemoved(this, audioPath);
                    FileUtils.deleteFile(audioPath);
                }
                App app = App.getInstance();
                String path = audioPath = app.getSavePath() + "/record_" + TimeUtils.getTimeString() + ".wav";
                recorder.setRecordFilePath(path);
                recorder.setRecordConfig(recordConfig);
                // The maximum recording time is effectively unlimited, and volume reports come
                // every 200 ms.
                recorder.setMaxRecordTime(Integer.MAX_VALUE);
                recorder.setVolumeInterval(200L);
                // Each take gets a fresh listener bound to this activity.
                recorder.setStatusListener(createRecordListener());
                recorder.start();
            }
        } else {
            // Reached when permissionGranted is false: a dialog is shown instead of recording.
            com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this);
            builder.setMessage("\u60a8\u672a\u6388\u4e88\u76f8\u5173\u6743\u9650\uff0c\u5f55\u97f3\u65e0\u6cd5\u4f7f\u7528\uff01");
            builder.addAction("\u786e\u5b9a", PermissionDeniedDialogListener.INSTANCE);
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the screen ends a running take and its duration ticker.
        recorder.stop();
        // Drops the pending tick so it cannot run after the activity is gone.
        mainHandler.removeCallbacks(timerTask);
        super.onDestroy();
    }

    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // Ids are boxed as map keys. A null result counts as a miss, so an id that is not found is
        // looked up again on every call.
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    private final void onStopClick() {
        int stateNow = state;
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder builder;
        com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener listener;
        // State 1 shows the save-failed dialog, state 2 confirms, and any other value, including 0
        // while recording, shows the not-started dialog.
        if (stateNow != 1) {
            if (stateNow != 2) {
                builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this);
                builder.setMessage("\u5f55\u97f3\u672a\u5f00\u59cb\u6216\u7ed3\u675f\uff01");
                listener = NotStartedDialogListener.INSTANCE;
                builder.addAction("\u786e\u5b9a", listener);
                builder.show();
            } else {
                // Posts the event, sets RESULT_OK for the caller, then closes the screen.
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent.soundRecordTurnEvent());
                setResult(RESULT_OK);
                finish();
            }
        } else {
            builder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this);
            builder.setMessage("\u5f55\u97f3\u4fdd\u5b58\u5931\u8d25\uff0c\u65e0\u6cd5\u8fdb\u884c\u786e\u8ba4\u64cd\u4f5c\uff01");
            listener = SaveFailedDialogListener.INSTANCE;
            builder.addAction("\u786e\u5b9a", listener);
            builder.show();
        }
    }
}
