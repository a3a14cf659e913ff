/*
 * Gives the job tests a shared base that runs screens the way a device would. Before each test it
 * empties a storage folder under target, makes it the device's external and public storage, and
 * records every media player that gets created. Screens start through Robolectric's activity
 * controller. waitFor lets the main looper move forward in 10 ms steps while the app's own threads
 * run in real time. Audio files are real MP3 tones made by ffmpeg and registered with the shadow
 * player and metadata retriever, so both report their length. The view helpers read titles, dialog
 * words and visible texts from the view tree.
 */
package com.dalravik.transcribe.edit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravik.transcribe.edit.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the job tests share: starting screens as Android does, waiting, audio files, texts. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Taken from Robolectric's runtime, so grant and next act on the same application the screens
     * run in.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /** Every media player that the screens create, in order. */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void storageAsOnADevice() throws Exception {
        // A device's storage keeps its place, and its public folders, Music among them, lie in it.
        Path storage = Paths.get("target/storage").toAbsolutePath();
        if (Files.exists(storage)) {
            // Reverse order puts children before their folders, because a folder can be deleted
            // only once it is empty. The root itself is deleted too and made again on the next
            // line.
            Files.walk(storage).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(storage));
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Called for each new MediaPlayer, so a test can take the last entry as the player a
        // preview just made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Lets time pass on the main thread until done holds, while other threads work. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 3000 rounds of 10 ms of looper time plus 10 ms of real sleep, about 30 s of
        // wall time. The sleep gives background threads time to post their results.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One more idle runs the tasks already due, so views show the final state before the
        // check. It fails with "timed out" when done still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts a screen and keeps its controller, to take it on through pause, stop and destroy. */
    protected <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // A null intent becomes a plain explicit intent for the screen. setup() takes the screen
        // through create, start, resume and becoming visible.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    protected Intent next() {
        // Takes the intent off Robolectric's queue of started activities, so each call returns the
        // next one, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected static String storage() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** An MP3 of a tone made with ffmpeg, whose length the device's media classes know. */
    protected static MediaModel audio(String folder, String name, double seconds) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        // -y overwrites an earlier file. The lavfi sine source makes a 440 Hz tone of the given
        // length, and the output format follows the file's extension.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        // The shadow media classes do not read the file, so its length must be registered under
        // its path.
        known(file.getPath(), seconds);
        return new MediaModel(file.getPath(), name, seconds);
    }

    protected static void known(String path, double seconds) {
        // Truncates to whole milliseconds: 1.5 s gives 1500, and 2 s gives 2000. MediaInfo gets
        // that duration and a preparation delay of 0.
        int ms = (int) (seconds * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
    }

    /** Runs a program and returns what it printed. */
    protected static String run(String... command) throws Exception {
        // Standard error is merged into the output, so a failing command's message becomes the
        // assertion text. The output is read fully before waitFor.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output, process.waitFor() == 0);
        return output.trim();
    }

    protected static double seconds(String path) throws Exception {
        // With csv=p=0 ffprobe prints only the number, for example "2.000000", which parses to
        // 2.0.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String title(Activity screen) {
        QMUITopBarLayout bar = screen.findViewById(R.id.top_bar);
        // Screens use one of two top bar ids. When neither is present the title is the empty
        // string.
        bar = bar != null ? bar : screen.findViewById(R.id.qTopbar);
        return bar == null ? "" : String.valueOf(bar.getTopBar().getTitle());
    }

    /** The words of the dialog that shows last. */
    protected static String dialog() {
        // Returns the empty string once the last dialog has been closed.
        return ShadowDialog.getLatestDialog().isShowing() ? texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()) : "";
    }

    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Clicks the view that shows the words in the dialog that shows last. */
    protected static void clickInDialog(String words) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitive substrings, so the filter keeps only an exact
        // match. get() throws when no view has exactly these words.
        found.stream().filter(view -> ((TextView) view).getText().toString().equals(words)).findFirst().get().performClick();
    }

    /** The first view of the type in the tree. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order, so a group that matches wins over its children. Returns null
        // when no view in the tree has the type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join(" ", texts);
    }

    private static void collect(View view, List<String> texts) {
        // Only shown TextViews with at least one character count. Their texts are joined in tree
        // order with single spaces.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
