// Stand-in for a device, which can't be had here: it serves stubs/promotion with PromotionServer at the
// address of the promotion_server setting, starts the launcher activity under Robolectric, prints what
// the promotion dialogs show and takes the user's presses from standard input: yes, no or back.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenix.ballerina.frames.MainActivity;
import com.seltenix.ballerina.frames.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Device {

    public static HttpServer serve(Path folder) throws Exception {
        Uri address = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.promotion_server));
        return PromotionServer.start(folder, address.getHost(), address.getPort());
    }

    // The activity reads the promotion server on a thread of its own.
    public static AlertDialog shownDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            // On a device the main looper runs by itself, but under Robolectric it holds posted
            // work until idled. So a dialog posted through runOnUiThread only shows once this
            // runs.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
    }

    // Picasso hands the image to the main looper after a batch delay.
    public static Drawable image(AlertDialog dialog) throws InterruptedException {
        ImageView image = dialog.findViewById(R.id.imageView);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return image.getDrawable();
    }

    // Yes reads the link on a thread of its own.
    public static Intent opened(Activity activity) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 250 && intent == null; i++) {
            Thread.sleep(20);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void run() throws Exception {
        serve(Path.of("stubs/promotion").toAbsolutePath());
        BufferedReader keys = new BufferedReader(new InputStreamReader(System.in));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String key = "";
        while (key != null && !activity.isFinishing()) {
            AlertDialog dialog = shownDialog();
            if (dialog != null) {
                System.out.println((image(dialog) == null ? "" : "[image] ") + message(dialog)
                        + " [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
            }
            System.out.println(dialog != null ? "yes or no:" : "back:");
            key = keys.readLine();
            if ("back".equals(key)) {
                activity.onBackPressed();
            } else if (dialog != null && ("yes".equals(key) || "no".equals(key))) {
                dialog.getButton(key.equals("yes") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent intent = key.equals("yes") ? opened(activity) : null;
                System.out.println(intent == null ? "closed" : "opened " + intent.getData());
            }
        }
        System.out.println(activity.isFinishing() ? "the app closed" : "stopped");
    }
}
