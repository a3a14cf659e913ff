/*
 * Covers the first screens. The start screen's consent dialog leads to the launcher, which asks a
 * config server before opening the home screen. The tests also cover the home screen's buttons and
 * drawer, the policy pages, about us and feedback. Launcher tests point the system property
 * api.base at a local HTTP server: either ConfigServer serving a JSON file, or a bare server that
 * always answers 500. After each test stopServer shuts that server down and resets the static ad
 * flag, which the launcher sets.
 */
package com.dalravik.transcribe.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.transcribe.edit.activity.AboutUsActivity;
import com.dalravik.transcribe.edit.activity.FeedbackActivity;
import com.dalravik.transcribe.edit.activity.LauncherActivity;
import com.dalravik.transcribe.edit.activity.LocalAudioActivity;
import com.dalravik.transcribe.edit.activity.MainActivity;
import com.dalravik.transcribe.edit.activity.PickActivity;
import com.dalravik.transcribe.edit.activity.PickerAudioActivity;
import com.dalravik.transcribe.edit.activity.PrivacyActivity;
import com.dalravik.transcribe.edit.activity.SoundRecordActivity;
import com.dalravik.transcribe.edit.activity.StartActivity;
import com.dalravik.transcribe.edit.ad.AdConfig;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** First start, launcher, home screen, policy pages, about us and feedback. */
public class StartJobsTest extends JobTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        // Static, so it is reset here for the tests that follow.
        AdConfig.isReviewMode = false;
    }

    @Test
    public void firstStartAsksConsentOnceAndItsLinksOpenThePolicies() {
        StartActivity start = open(StartActivity.class);
        assertTrue(dialog().contains("《隐私政策》"));
        clickInDialog(R.id.tv_privacy);
        // The two links start pages with type 0 and type 1, the types of the privacy and agreement
        // pages in the policy test.
        assertEquals(0, next().getIntExtra("type", -1));
        clickInDialog(R.id.tv_agreement);
        assertEquals(1, next().getIntExtra("type", -1));
        clickInDialog(R.id.btn_positive);
        assertEquals(LauncherActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Consent is remembered: a later start skips the dialog and goes straight to the launcher.
        StartActivity later = open(StartActivity.class);
        assertEquals(LauncherActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void decliningConsentClosesTheApp() {
        StartActivity start = open(StartActivity.class);
        // Declining finishes the screen and starts nothing. Nothing is stored, so the dialog shows
        // again on the next start.
        clickInDialog(R.id.btn_negative);
        assertTrue(start.isFinishing());
        assertNull(next());
        open(StartActivity.class);
        assertTrue(dialog().contains("《用户协议》"));
    }

    private String config(String version) throws Exception {
        File data = File.createTempFile("config", ".json");
        // The value sits under obj with code 200. In these tests, serving "1.2" sets
        // AdConfig.isReviewMode and "1.1" leaves it false; about us shows V1.2.
        Files.writeString(data.toPath(), "{\"transcribe_edit\": {\"code\": 200, \"obj\": {\"dalravik\": \"" + version + "\"}}}");
        // Port 0 lets the system pick a free port. The base URL ends with a slash.
        server = ConfigServer.start(0, data);
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void launchUntilMainOpens() throws Exception {
        LauncherActivity launcher = open(LauncherActivity.class);
        // The launcher finishes only after its request returns, so the test waits for that.
        waitFor(launcher::isFinishing);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void launcherInReviewOpensMainWithoutAds() throws Exception {
        System.setProperty("api.base", config("1.2"));
        launchUntilMainOpens();
        assertTrue(AdConfig.isReviewMode);
    }

    @Test
    public void launcherOutOfReviewTriesTheSplashAdThenOpensMain() throws Exception {
        System.setProperty("api.base", config("1.1"));
        launchUntilMainOpens();
        assertFalse(AdConfig.isReviewMode);
    }

    @Test
    public void launcherRetriesAFailedRequestTwiceThenGoesOn() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A 500 with length -1 sends no body. close() ends the exchange.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base", "http://localhost:" + server.getAddress().getPort() + "/");
        launchUntilMainOpens();
        // Three requests: the first one and two retries.
        assertEquals(3, requests.get());
    }

    @Test
    public void homeButtonsOpenTheirPagesAndTheDrawerItsRows() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class);
        assertEquals("首页", title(main));
        int[] buttons = {R.id.pickAudioButton, R.id.recordButton, R.id.localAudioButton, R.id.pickButton,
                R.id.pickAudioTypeTwoButton, R.id.pickAudioTypeThreeButton, R.id.pickAudioTypeFourButton};
        Class<?>[] pages = {PickerAudioActivity.class, SoundRecordActivity.class, LocalAudioActivity.class,
                PickActivity.class, PickerAudioActivity.class, PickerAudioActivity.class, PickerAudioActivity.class};
        // -1 means the intent has no "type" extra. The buttons, pages and types are paired by
        // index.
        int[] types = {3, -1, -1, 2, 2, 3, 4};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent page = next();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            assertEquals(types[i], page.getIntExtra("type", -1));
        }

        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        RecyclerView rows = main.findViewById(R.id.rvDrawer);
        // The test draws the frames in which the drawer slides, as the device's renderer would.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // The left image of the top bar opens the drawer.
        main.findViewById(R.id.top_bar_left_image).performClick();
        waitFor(() -> {
            main.getWindow().getDecorView().draw(frame);
            return drawer.isDrawerOpen(rows);
        });
        Class<?>[] rowPages = {FeedbackActivity.class, PrivacyActivity.class, AboutUsActivity.class, PrivacyActivity.class};
        int[] rowTypes = {-1, 0, -1, 1};
        // Rows 1 to 4 are clicked and matched with the arrays at row - 1; row 0 is not clicked.
        for (int row = 1; row <= 4; row++) {
            rows.getChildAt(row).performClick();
            Intent page = next();
            assertEquals(rowPages[row - 1].getName(), page.getComponent().getClassName());
            assertEquals(rowTypes[row - 1], page.getIntExtra("type", -1));
        }
        // After the row clicks, the drawer is expected to slide shut, and the frames keep being
        // drawn until it is out of view.
        waitFor(() -> {
            main.getWindow().getDecorView().draw(frame);
            return !drawer.isDrawerVisible(rows);
        });
    }

    @Test
    public void policyPagesLoadTheirAssetAndFillThemIn() throws Exception {
        String[] titles = {"隐私政策", "用户协议", "购买须知"};
        String[] pages = {"privacy_policy.html", "user_agreement.html", "vip.html"};
        // The type extra chooses both the title and the asset that is loaded.
        for (int type = 0; type < 3; type++) {
            PrivacyActivity page = open(PrivacyActivity.class, new Intent(app, PrivacyActivity.class).putExtra("type", type));
            assertEquals(titles[type], title(page));
            WebView web = page.findViewById(R.id.webView);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + pages[type], url);
            assertTrue(new String(app.getAssets().open(pages[type]).readAllBytes()).contains("<script src=\"page.js\">"));
            // The test calls onPageFinished itself, and the screen then runs one setQQ call in the
            // page.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            assertEquals("setQQ('contact@support.example')", shadowOf(web).getLastEvaluatedJavascript());
        }
        String script = new String(app.getAssets().open("page.js").readAllBytes());
        // page.js defines the functions that the pages' script calls.
        assertTrue(script.contains("function setCompany(") && script.contains("function textModify(") && script.contains("function setQQ("));
    }

    @Test
    public void aboutUsShowsIconAndVersionAndBackCloses() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals("关于我们", title(about));
        assertEquals("V1.2", ((android.widget.TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        ImageView icon = about.findViewById(R.id.iv_icon);
        // The icon arrives only after a delay, so the test waits for it.
        waitFor(() -> icon.getDrawable() != null);
        // The top bar's back item finishes the screen.
        about.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackSubmitThanksAndCloses() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // Submitting thanks the user with a toast and finishes the screen.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
