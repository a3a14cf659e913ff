package com.dalravik.transcribe.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, under Robolectric: App, then the manifest's launcher activity,
 * then each activity that the last one starts, until one waits for the user. The config server
 * runs beside it. Run it with: mvn -q test -Dtest=AppStart (add -Dagree=true to agree to the
 * consent dialog and go on).
 */
public class AppStart extends JobTest {
    @Test
    public void start() throws Exception {
        HttpServer server = ConfigServer.start(8089, new File("stubs/config.json"));
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                if (intent.getComponent() == null) {
                    System.out.println("Asks for: " + String.join(", ",
                            intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                    return;
                }
                Activity screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                long settled = System.currentTimeMillis() + 3000;
                waitFor(() -> System.currentTimeMillis() > settled);
                System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + title(screen));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
                    if (!Boolean.getBoolean("agree") || dialog.findViewById(R.id.btn_positive) == null) {
                        return;
                    }
                    System.out.println("Agreeing");
                    dialog.findViewById(R.id.btn_positive).performClick();
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop(0);
        }
    }
}
