/*
 * Drives the screens that list audio from storage: the single picker, the two-file picker used for
 * joining, the saved recordings list and the edit menu. Before each test two tone files exist:
 * song.mp3 (2 s) in Download and record.mp3 (1 s) in the app's save path. A text file sits next to
 * them and must never be listed. Each test opens a screen with a "type" extra and waits for the
 * rows to be bound. It then clicks rows and the top bar's confirm image and reads the intent that
 * was started, with its extras.
 */
package com.dalravik.transcribe.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.transcribe.edit.activity.CompressaudioActivity;
import com.dalravik.transcribe.edit.activity.CutterAudioActivity;
import com.dalravik.transcribe.edit.activity.EditlistActivity;
import com.dalravik.transcribe.edit.activity.JointaudioActivity;
import com.dalravik.transcribe.edit.activity.LocalAudioActivity;
import com.dalravik.transcribe.edit.activity.PickActivity;
import com.dalravik.transcribe.edit.activity.PickerAudioActivity;
import com.dalravik.transcribe.edit.activity.ToTextActivity;
import com.dalravik.transcribe.edit.entity.MediaModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Picking one audio file, picking several, my recordings and the edit menu. */
public class PickJobsTest extends JobTest {
    /**
     * The file outside the app's folder; own is the one in the app's save path.
     */
    private MediaModel outside;
    private MediaModel own;

    @Before
    public void files() throws Exception {
        // Granted before any screen opens, so no permission request stands in the way of the
        // lists.
        grant(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        outside = audio(storage() + "/Download", "song.mp3", 2);
        own = audio(App.getInstance().getSavePath(), "record.mp3", 1);
        // Not audio, so the row counts below show it is left out.
        Files.writeString(new File(storage(), "notes.txt").toPath(), "not audio");
    }

    private RecyclerView list(Activity screen, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_audio);
        // Waits for both the adapter count and the laid-out children, because the tests index rows
        // with getChildAt. The empty layout is visible only when there are no rows.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        assertEquals(rows == 0 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.layout_empty).getVisibility());
        return list;
    }

    private static void confirm(Activity screen) {
        screen.findViewById(R.id.top_bar_right_image).performClick();
    }

    private Intent picker(Class<? extends Activity> screen, int type) {
        // The "type" extra chooses the list and the next screen: here type 2 leads to the cutter,
        // type 3 leads to ToText and lists only the outside file.
        return new Intent(app, screen).putExtra("type", type);
    }

    @Test
    public void pickOneListsDevicePreviewsAndOpensTheCutter() throws Exception {
        PickerAudioActivity picker = open(PickerAudioActivity.class, picker(PickerAudioActivity.class, 2));
        RecyclerView list = list(picker, 2);
        confirm(picker);
        // Confirming before any row is chosen only shows a toast.
        assertEquals("请选择音频！", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.iv_play).performClick();
        // The player the row's preview button just created.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        list.getChildAt(0).findViewById(R.id.iv_play).performClick();
        assertFalse(player.isPlaying());

        // A click on the row selects it. Confirm then starts the cutter with that model and
        // finishes the picker.
        list.getChildAt(0).performClick();
        confirm(picker);
        Intent cutter = next();
        assertEquals(CutterAudioActivity.class.getName(), cutter.getComponent().getClassName());
        assertEquals(outside, cutter.getSerializableExtra("model"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickOneForTextLeavesOutTheAppsOwnFiles() throws Exception {
        PickerAudioActivity picker = open(PickerAudioActivity.class, picker(PickerAudioActivity.class, 3));
        // The app's own recording is left out, so only the outside file shows.
        list(picker, 1).getChildAt(0).performClick();
        confirm(picker);
        Intent toText = next();
        assertEquals(ToTextActivity.class.getName(), toText.getComponent().getClassName());
        assertEquals(outside, toText.getSerializableExtra("model"));
    }

    @Test
    public void pickerShowsTheEmptyLayoutWithoutAudio() throws Exception {
        new File(outside.getPath()).delete();
        new File(own.getPath()).delete();
        // Both audio files are gone and the text file is not listed, so the empty layout shows.
        list(open(PickerAudioActivity.class, picker(PickerAudioActivity.class, 4)), 0);
    }

    @Test
    public void pickTwoNeedsExactlyTwoAndOpensTheJoin() throws Exception {
        PickActivity pick = open(PickActivity.class, picker(PickActivity.class, 2));
        RecyclerView list = list(pick, 2);
        list.getChildAt(1).performClick();
        confirm(pick);
        // One selected row is not enough: the screen shows a toast and starts nothing.
        assertEquals("请选择2个音频！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());
        list.getChildAt(0).performClick();
        confirm(pick);
        Intent join = next();
        assertEquals(JointaudioActivity.class.getName(), join.getComponent().getClassName());
        // Row 1 (own) was chosen first and is sent as "models". Row 0 (outside) was chosen second
        // and is sent as "model1".
        assertEquals(own, join.getSerializableExtra("models"));
        assertEquals(outside, join.getSerializableExtra("model1"));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void pickOneJoinsItToTheIncomingModel() throws Exception {
        // With type 1 and an incoming model, one pick is enough. The incoming model is sent as
        // "models" and the picked row as "model1".
        PickActivity pick = open(PickActivity.class, picker(PickActivity.class, 1).putExtra("model", own));
        list(pick, 2).getChildAt(0).performClick();
        confirm(pick);
        Intent join = next();
        assertEquals(own, join.getSerializableExtra("models"));
        assertEquals(outside, join.getSerializableExtra("model1"));
    }

    @Test
    public void myRecordingsPlayEditShareAndDelete() throws Exception {
        // A second recording gives two rows. Own stays at row 0 and second at row 1, as the last
        // check shows.
        MediaModel second = audio(App.getInstance().getSavePath(), "second.mp3", 1);
        LocalAudioActivity recordings = open(LocalAudioActivity.class);
        assertEquals("我的录音", title(recordings));
        RecyclerView list = list(recordings, 2);
        // The same button starts and then stops playback.
        list.getChildAt(0).findViewById(R.id.qiv_bf).performClick();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        list.getChildAt(0).findViewById(R.id.qiv_bf).performClick();
        assertFalse(player.isPlaying());

        list.getChildAt(1).findViewById(R.id.qiv_bz).performClick();
        // The tools panel with edit, share and delete shows only after the row's button is
        // clicked.
        waitFor(() -> list.getChildAt(1).findViewById(R.id.layout_tools).isShown());
        list.getChildAt(1).findViewById(R.id.qiv_edit).performClick();
        Intent edit = next();
        assertEquals(EditlistActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(second, edit.getSerializableExtra("model"));

        list.getChildAt(1).findViewById(R.id.qiv_sahre).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the SEND intent. Its stream URI
        // ends with the file name.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/second.mp3"));

        list.getChildAt(1).findViewById(R.id.qiv_del).performClick();
        // Deleting asks first. After confirming, the file is gone, the media scanner gets its path
        // and the list reloads to one row.
        clickInDialog("确定");
        assertFalse(new File(second.getPath()).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(second.getPath()));
        list(recordings, 1);
        assertEquals(own, ((com.dalravik.transcribe.edit.adapter.LocalAudioAdapter) list.getAdapter()).getItem(0));
    }

    @Test
    public void renamingRefusesAnEmptyNameThenRenamesFileAndIndex() throws Exception {
        LocalAudioActivity recordings = open(LocalAudioActivity.class);
        RecyclerView list = list(recordings, 1);
        list.getChildAt(0).findViewById(R.id.qiv_cmm).performClick();
        clickInDialog("确定");
        // An empty name is refused with a toast, and the dialog stays open for another try.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("renamed");
        clickInDialog("确定");
        // ".mp3" is added to the typed name. The old file is gone, and the scanner gets both the
        // old and the new path.
        File renamed = new File(App.getInstance().getSavePath(), "renamed.mp3");
        assertTrue(renamed.exists() && !new File(own.getPath()).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(List.of(own.getPath(), renamed.getPath())));
        // The list shows the new name only after reloading, so the test waits for it.
        waitFor(() -> ((MediaModel) ((com.dalravik.transcribe.edit.adapter.LocalAudioAdapter) list.getAdapter()).getItem(0)).getName().equals("renamed.mp3"));
    }

    @Test
    public void editMenuOpensEachToolWithTheModel() {
        EditlistActivity edit = open(EditlistActivity.class, new Intent(app, EditlistActivity.class).putExtra("model", own));
        // Buttons and tools are paired by index.
        int[] buttons = {R.id.btn_compress, R.id.btn_to_text, R.id.btn_cut, R.id.btn_pick};
        Class<?>[] tools = {CompressaudioActivity.class, ToTextActivity.class, CutterAudioActivity.class, PickActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            edit.findViewById(buttons[i]).performClick();
            Intent tool = next();
            assertEquals(tools[i].getName(), tool.getComponent().getClassName());
            assertEquals(own, tool.getSerializableExtra("model"));
        }
        edit.findViewById(R.id.btn_pick).performClick();
        // The pick button also sends type 1, the case that joins the picked file to this model.
        assertEquals(1, next().getIntExtra("type", -1));
    }
}
