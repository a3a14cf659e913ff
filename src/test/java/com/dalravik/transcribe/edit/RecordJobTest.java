/*
 * Tests the recording screen with Robolectric's AudioRecord reading from a source the test
 * installs. One source is a tone at 22050 samples per second, delivered at real-time pace; the
 * other throws. The main test records past one second, draws the wave view, stops, and checks the
 * saved WAV header and first samples. It then starts a second take and confirms only once that
 * take is saved, expecting a MessageEvent on EventBus and RESULT_OK. Other tests cover closing the
 * screen mid-take, a refused permission and a failed save.
 */
package com.dalravik.transcribe.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalravik.transcribe.edit.activity.SoundRecordActivity;
import com.dalravik.transcribe.edit.entity.MessageEvent;
import com.dalravik.transcribe.edit.view.WaveView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Recording audio, with Robolectric's AudioRecord as the microphone. */
public class RecordJobTest extends JobTest {
    /**
     * Filled by onEvent while the test is registered on the default EventBus.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    private static short sample(long index) {
        // A 440 Hz sine at 22050 samples per second with amplitude 8000. Index 0 gives 0, and
        // index 1 gives 8000 × sin(0.1254) ≈ 1000.4, cast to 1000.
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * index / 22050));
    }

    /** A microphone that hears a 440 Hz tone in real time. */
    private static void microphone() {
        // An array so the anonymous source can change it. The count carries on across reads, so
        // the file's i-th sample equals sample(i).
        long[] heard = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = sample(heard[0]++);
                }
                try {
                    // Sleeps as long as the samples would take to hear: 2205 shorts take 100 ms.
                    // An interrupt is rethrown as an unchecked exception.
                    Thread.sleep(size * 1000L / 22050);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return size;
            }
        });
    }

    @Test
    public void recordsAWavFileAndConfirmsIt() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        microphone();
        // Registered before the screen opens, so the event posted on confirm is caught.
        EventBus.getDefault().register(this);
        SoundRecordActivity record = open(SoundRecordActivity.class);
        // With the permission granted, the screen starts recording as it opens and its label
        // changes.
        waitFor(() -> "停止录音".equals(text(record, R.id.tv_sound_record)));
        waitFor(() -> "00:00:01".equals(text(record, R.id.tv_sound_record_duration)));

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        WaveView wave = record.findViewById(R.id.wave_view);
        // The test gives the view a size and draws it onto a canvas whose shadow records each
        // line.
        wave.layout(0, 0, 400, 100);
        wave.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        // The wave comes out as exactly 200 lines. The tallest line, stopY minus startY, must
        // exceed 20 px.
        assertEquals(200, drawn.getLinePaintHistoryCount());
        float tallest = 0;
        for (int i = 0; i < 200; i++) {
            tallest = Math.max(tallest, drawn.getDrawnLine(i).stopY - drawn.getDrawnLine(i).startY);
        }
        assertTrue(tallest > 20);

        record.findViewById(R.id.qib_record).performClick();
        waitFor(() -> "录音已保存！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重新录音", text(record, R.id.tv_sound_record));
        // Exactly one file is in the save folder after the first take.
        File[] saved = new File(App.getInstance().getSavePath()).listFiles();
        assertEquals(1, saved.length);
        // The WAV header is little-endian. Offset 22 is the channel count (1), 24 the sample rate,
        // 34 the bits per sample, and 40 the data size, which equals the file size minus the
        // 44-byte header.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(saved[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
        assertEquals(1, wav.getShort(22));
        assertEquals(22050, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        // 2 × 22050 bytes is one second of 16-bit mono, so the take holds at least that much.
        assertTrue(wav.getInt(40) >= 2 * 22050);
        for (int i = 0; i < 1000; i++) {
            // The first 1000 samples match the generated tone, so none were lost or moved at the
            // start.
            assertEquals(sample(i), wav.getShort(44 + 2 * i));
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        // A new take is not saved while it records, so confirm waits for it.
        ShadowToast.reset();
        record.findViewById(R.id.qib_record).performClick();
        waitFor(() -> "停止录音".equals(text(record, R.id.tv_sound_record)));
        record.findViewById(R.id.qib_confirm).performClick();
        // Confirming while a take records only shows a dialog, and the screen stays open.
        assertTrue(dialog().contains("录音未开始或结束！"));
        assertFalse(record.isFinishing());
        record.findViewById(R.id.qib_record).performClick();
        waitFor(() -> "录音已保存！".equals(ShadowToast.getTextOfLatestToast()));
        record.findViewById(R.id.qib_confirm).performClick();
        // Unregistered before the checks, so a failing check does not leave this test on the
        // shared bus.
        EventBus.getDefault().unregister(this);
        assertEquals(MessageEvent.SOUND_RECORD_TURN, events.get(0).type);
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertTrue(record.isFinishing());
    }

    @Test
    public void closingTheScreenEndsTheTake() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        microphone();
        ActivityController<SoundRecordActivity> record = start(SoundRecordActivity.class, null);
        waitFor(() -> "停止录音".equals(text(record.get(), R.id.tv_sound_record)));
        // Closing the screen mid-take still ends with the saved toast.
        record.pause().stop().destroy();
        waitFor(() -> "录音已保存！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedMicrophoneSaysSoAndConfirmSaysNothingWasRecorded() {
        SoundRecordActivity record = open(SoundRecordActivity.class);
        // Without granted permissions the screen asks for them. The test answers with a denial for
        // each requested one.
        ShadowActivity.PermissionsRequest request = shadowOf(record).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        record.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertEquals("获取权限失败，录音无法使用！", ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.qib_confirm).performClick();
        assertTrue(dialog().contains("录音未开始或结束！"));
    }

    @Test
    public void aFailedSaveMakesConfirmSaySo() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every read throws, so the first take fails.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                throw new IllegalStateException("microphone lost");
            }
        });
        SoundRecordActivity record = open(SoundRecordActivity.class);
        waitFor(() -> "录音保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        record.findViewById(R.id.qib_confirm).performClick();
        assertTrue(dialog().contains("录音保存失败，无法进行确认操作！"));
        // A failed save leaves no file behind.
        assertEquals(0, new File(App.getInstance().getSavePath()).listFiles().length);
    }
}
