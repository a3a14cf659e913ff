/*
 * Robolectric tests for the cut, compress and join screens. Each test opens a screen with its
 * input passed as intent extras and waits until the screen finishes or shows a toast. It then
 * finds the single output file in the app's save folder by its name prefix and checks its length
 * in seconds, the media index, the toast and the next started intent. The failure tests check that
 * the screen stays open and that no file with that prefix is left behind.
 */
package com.dalravik.transcribe.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.dalravik.transcribe.edit.activity.CompressaudioActivity;
import com.dalravik.transcribe.edit.activity.CutterAudioActivity;
import com.dalravik.transcribe.edit.activity.JointaudioActivity;
import com.dalravik.transcribe.edit.activity.ToTextActivity;
import com.dalravik.transcribe.edit.entity.MediaModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Cutting, compressing and joining audio through ffmpeg. */
public class FFmpegJobsTest extends JobTest {
    private static File output(String prefix) {
        // The match must be exactly one file, so two outputs count as a failure just as none does.
        File[] made = new File(App.getInstance().getSavePath()).listFiles((folder, name) -> name.startsWith(prefix));
        return made.length == 1 ? made[0] : null;
    }

    private Intent with(Class<?> screen, MediaModel model) {
        // The tool screens read their input from the "model" extra, where MediaModel travels as a
        // Serializable.
        return new Intent(app, screen).putExtra("model", model);
    }

    /** Waits for the failure toast; the screen stays open for another try and no output is left. */
    private static void failsWith(Activity screen, String toast, String prefix) throws InterruptedException {
        // Polls until the newest toast carries exactly the expected words.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(null, output(prefix));
    }

    private static void drag(View handle, float distance) {
        // A down event and then a move event, both at y 0, with no up event; the handle is
        // expected to follow the move's x offset.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, distance, 0, 0));
    }

    @Test
    public void cutterCutsTheSpanBetweenTheHandlesIntoANewFile() throws Exception {
        // A 10-second file, so the handle positions below map onto whole seconds.
        MediaModel song = audio(storage() + "/Music", "song.mp3", 10);
        CutterAudioActivity cutter = open(CutterAudioActivity.class, with(CutterAudioActivity.class, song));
        assertEquals("音频裁剪", title(cutter));
        // The device tells the screen that the file is ready, which Robolectric's player does not.
        shadowOf(players.get(0)).invokePreparedListener();
        // 00:10 is the whole 10-second length, known only after the prepared callback runs.
        assertEquals("00:10", text(cutter, R.id.tv_end_time));
        cutter.findViewById(R.id.tv_audio_name).performClick();
        // Tapping the name starts playback, and tapping it again pauses it.
        assertTrue(players.get(0).isPlaying());
        cutter.findViewById(R.id.tv_audio_name).performClick();
        assertFalse(players.get(0).isPlaying());
        View left = cutter.findViewById(R.id.iv_cutter_left);
        View right = cutter.findViewById(R.id.iv_cutter_right);
        // The handles have no position until layout has run, so the span is measured only after
        // the right handle moves off 0.
        waitFor(() -> right.getX() > 0);
        float span = right.getX() - left.getX();
        // Each handle moves 35% of the span inward, which leaves about 3.5 s to 6.5 s of the 10 s.
        // That shows as 00:03 and 00:06 and cuts a file of about 3 s.
        drag(left, span * 0.35f);
        drag(right, -span * 0.35f);
        assertEquals("00:03", text(cutter, R.id.tv_start_time));
        assertEquals("00:06", text(cutter, R.id.tv_end_time));

        // The image on the top bar's right starts the cut.
        cutter.findViewById(R.id.top_bar_right_image).performClick();
        waitFor(cutter::isFinishing);
        File cut = output("audio_cut_");
        // A tolerance of 0.2 s allows for frame boundaries at the cut points.
        assertEquals(3.0, seconds(cut.getPath()), 0.2);
        // A successful cut ends by opening the new file in a viewer, so the uri must end with that
        // file's name.
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith(cut.getName()));
        assertEquals("裁剪成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCutSaysSoAndLeavesNoFile() throws Exception {
        // ffmpeg copies no PCM into an .mp3 file, so a recording's WAV can't be cut that way.
        MediaModel recording = audio(storage() + "/Music", "recording.wav", 2);
        CutterAudioActivity cutter = open(CutterAudioActivity.class, with(CutterAudioActivity.class, recording));
        shadowOf(players.get(0)).invokePreparedListener();
        // The handles are left untouched, so the whole recording is cut and still fails.
        cutter.findViewById(R.id.top_bar_right_image).performClick();
        failsWith(cutter, "裁剪失败！", "audio_cut_");
    }

    @Test
    public void compressWritesTheWholeFileAndIndexesIt() throws Exception {
        MediaModel song = audio(storage() + "/Music", "song.mp3", 2);
        CompressaudioActivity compress = open(CompressaudioActivity.class, with(CompressaudioActivity.class, song));
        // Compression starts as the screen opens, with no tap needed.
        waitFor(compress::isFinishing);
        File compressed = output("audio_ys_");
        assertEquals(2.0, seconds(compressed.getPath()), 0.2);
        // The output must be below three quarters of the input's size while keeping its 2-second
        // length.
        assertTrue(compressed.length() < new File(song.getPath()).length() * 3 / 4);
        // The media scanner must have been asked about exactly this path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(compressed.getPath()));
        assertEquals("压缩成功并已保存~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCompressionLeavesNoFile() throws Exception {
        File broken = new File(storage(), "broken.mp3");
        // A text file with an audio name, so only its content makes the job fail.
        Files.writeString(broken.toPath(), "not audio");
        CompressaudioActivity compress = open(CompressaudioActivity.class,
                with(CompressaudioActivity.class, new MediaModel(broken.getPath(), "broken.mp3", 1)));
        failsWith(compress, "压缩失败！", "audio_ys_");
    }

    @Test
    public void joinConcatenatesBothFilesAndOpensTheResult() throws Exception {
        MediaModel first = audio(storage() + "/Music", "first.mp3", 2);
        MediaModel second = audio(storage() + "/Music", "second.mp3", 3);
        // The join screen reads its two inputs from the "models" and "model1" extras.
        JointaudioActivity join = open(JointaudioActivity.class,
                new Intent(app, JointaudioActivity.class).putExtra("models", first).putExtra("model1", second));
        assertEquals("first.mp3", text(join, R.id.tv_audio_name));
        waitFor(join::isFinishing);
        // Joined files use the same audio_cut_ prefix as cut ones.
        File joined = output("audio_cut_");
        // 2 s plus 3 s gives 5 s.
        assertEquals(5.0, seconds(joined.getPath()), 0.2);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        assertEquals("拼接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedJoinSaysSo() throws Exception {
        MediaModel first = audio(storage() + "/Music", "first.mp3", 2);
        // This path is never written, so the second input does not exist.
        MediaModel missing = new MediaModel(storage() + "/Music/missing.mp3", "missing.mp3", 1);
        JointaudioActivity join = open(JointaudioActivity.class,
                new Intent(app, JointaudioActivity.class).putExtra("models", first).putExtra("model1", missing));
        failsWith(join, "拼接失败", "audio_cut_");
    }

    @Test
    public void toolsWithoutAnAudioModelSayAndClose() {
        // Each tool gets a String in "model" where a MediaModel belongs.
        for (Class<? extends android.app.Activity> tool : List.of(CutterAudioActivity.class, CompressaudioActivity.class, ToTextActivity.class)) {
            // Android goes no further than onCreate with a screen that finishes there.
            assertTrue(Robolectric.buildActivity(tool, new Intent(app, tool).putExtra("model", "song.mp3")).create().get().isFinishing());
            // All three tools show the same toast for bad input.
            assertEquals("音频文件有误！", ShadowToast.getTextOfLatestToast());
        }
    }
}
