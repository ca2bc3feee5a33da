/*
 * Runs MainActivity under Robolectric against a local HTTP server that Device.serve starts at the
 * promotion_server address, serving a fresh temporary folder for each test. Each test writes the
 * files one promotion needs and then builds the activity. The promotion is read on a background
 * thread, so results are checked through Device's polling helpers rather than right after setup.
 * The tests cover the start dialog's language, buttons and link, the show flag, a server that
 * never answers, and the exit dialog on back.
 */
package com.seltenix.ballerina.frames;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubs.Device.image;
import static stubs.Device.message;
import static stubs.Device.opened;
import static stubs.Device.shownDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = Device.serve(folder.getRoot().toPath());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private MainActivity launch(String promotion, String show) throws Exception {
        Path root = folder.getRoot().toPath();
        String[][] files = {{"_es.txt", "Texto " + promotion}, {"_en.txt", "Text " + promotion}, {"_show.txt", show}, {"_link.txt", "https://promo.test/" + promotion}};
        for (String[] file : files) {
            Files.writeString(root.resolve(promotion + file[0]), file[1] + "\n");
        }
        Files.copy(Path.of("stubs/promotion/start.png"), root.resolve(promotion + ".png"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    @Test
    public void startPromotionShowsEnglishTextAndImageAndYesOpensTheLink() throws Exception {
        MainActivity activity = launch("start", "si");
        AlertDialog dialog = shownDialog();
        assertEquals("Text start", message(dialog));
        // The negative button carries Yes and the positive one No, so the clicks below press
        // negative for Yes.
        assertEquals("Yes", button(dialog, BUTTON_NEGATIVE));
        assertEquals("No", button(dialog, BUTTON_POSITIVE));
        assertNotNull(image(dialog));

        // Yes closes the dialog and opens the link as an ACTION_VIEW intent but leaves the app
        // running, unlike No in the exit test.
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        assertNull(shownDialog());
        Intent intent = opened(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://promo.test/start"), intent.getData());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void spanishDeviceShowsSpanishTextWithSi() throws Exception {
        Locale.setDefault(new Locale("es"));
        launch("start", "si");
        AlertDialog dialog = shownDialog();
        assertEquals("Texto start", message(dialog));
        assertEquals("Si", button(dialog, BUTTON_NEGATIVE));
    }

    @Test
    public void noDialogWhenTheFlagIsNotSiOrTheServerDoesNotAnswer() throws Exception {
        launch("start", "no");
        assertNull(shownDialog());
        server.stop(0);
        MainActivity activity;
        // A bare socket on the freed port accepts connections but never replies, so the activity's
        // read hangs instead of failing.
        try (ServerSocket silent = new ServerSocket(server.getAddress().getPort())) {
            Executors.newSingleThreadScheduledExecutor().schedule(() -> { silent.close(); return null; }, 5, TimeUnit.SECONDS);
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The socket still being open means setup returned well before the 5 s close, so
            // onCreate does not wait for the server.
            assertFalse(silent.isClosed());
            assertNull(shownDialog());
        }
        assertFalse(activity.isFinishing());
        // With the socket closed, nothing answers for the exit files, so back takes the default
        // path and finishes the activity.
        activity.onBackPressed();
        assertNull(shownDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPromotionOnBackAndNoClosesTheApp() throws Exception {
        MainActivity activity = launch("exit", "si");
        // Only exit files exist, so the start read gets 404 and shows nothing.
        assertNull(shownDialog());
        activity.onBackPressed();
        AlertDialog dialog = shownDialog();
        assertEquals("Text exit", message(dialog));
        // On the exit dialog the positive No button kills the process and finishes the activity.
        dialog.getButton(BUTTON_POSITIVE).performClick();
        assertNull(shownDialog());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }
}
