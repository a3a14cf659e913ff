/*
 * Runs ToTextActivity under Robolectric on audio made during the test: one test waits for
 * espeak-ng speech to come back as words and then drives copy, share, play, seek and teardown; the
 * other feeds a file that is not audio and waits for the failure dialog.
 */
package com.dalravik.transcribe.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalravik.transcribe.edit.activity.ToTextActivity;
import com.dalravik.transcribe.edit.entity.MediaModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Speech to text, on speech made at test time. */
public class ToTextJobTest extends JobTest {
    private ActivityController<ToTextActivity> open(File audio) {
        known(audio.getPath(), 2);
        return start(ToTextActivity.class, new Intent(app, ToTextActivity.class)
                .putExtra("model", new MediaModel(audio.getPath(), audio.getName(), 2)));
    }

    @Test
    public void speechBecomesTextToCopyShareAndPlay() throws Exception {
        File speech = new File(storage(), "speech.wav");
        // -s 130 sets espeak-ng's speaking rate in words per minute, and -w writes the speech to a
        // WAV file instead of playing it.
        run("espeak-ng", "-s", "130", "-w", speech.getPath(), "hello world, this is a test of speech to text");
        ActivityController<ToTextActivity> screen = open(speech);
        ToTextActivity toText = screen.get();
        assertEquals("转文字", title(toText));
        EditText text = toText.findViewById(R.id.ed_to_text);
        // The recogniser works on its own thread and posts its words to the main looper, so the
        // field stays empty until that post runs.
        waitFor(() -> text.length() > 0);
        // Only the characters are checked, not the exact words; the text is also the assertion's
        // message, so a failure shows what was recognised.
        assertTrue(text.getText().toString(), text.getText().toString().matches("[A-Za-z' ]+"));
        // The label is the character count followed by 个字, so eleven characters read 11个字.
        assertEquals(text.length() + "个字", ((TextView) toText.findViewById(R.id.tv_text_length)).getText().toString());

        toText.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        toText.findViewById(R.id.btn_share).performClick();
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text.getText().toString(), share.getStringExtra(Intent.EXTRA_TEXT));

        MediaPlayer player = players.get(0);
        // Calls the player's prepared listener, as finished preparation would, before play is
        // pressed.
        shadowOf(player).invokePreparedListener();
        toText.findViewById(R.id.btn_play).performClick();
        assertTrue(player.isPlaying());
        toText.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
        SeekBar bar = toText.findViewById(R.id.seek_bar_audio);
        assertEquals(2000, bar.getMax());
        bar.setProgress(1500);
        // setProgress alone does not end a drag, so the test calls onStopTrackingTouch itself;
        // after that the player is expected at 1500 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> player.getCurrentPosition() == 1500);
        // 1500 ms is shown in whole seconds, so it reads 00:01.
        assertEquals("00:01", ((TextView) toText.findViewById(R.id.tv_start_time)).getText().toString());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aFailedRecognitionShowsTheFailureDialog() throws Exception {
        File broken = new File(storage(), "broken.wav");
        // This is plain text under a .wav name; ffmpeg exits nonzero on it, so the recogniser
        // reports status 3.
        Files.writeString(broken.toPath(), "not audio");
        open(broken);
        waitFor(() -> dialog().contains("转文字失败了！"));
    }
}
