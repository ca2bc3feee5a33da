/*
 * Offers a promotion dialog when the activity starts and again when back is pressed. For each one,
 * a fresh thread asks PromotionCrossDialog whether the texts and show flag at the promotion_server
 * address call for it, and only the dialog, or the default back handling, runs on the UI thread.
 */
package com.seltenix.ballerina.frames;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String servidor = getString(R.string.promotion_server);
        new Thread(() -> {
            if (PromotionCrossDialog.leeurldialogstart(servidor + "start_es.txt", servidor + "start_en.txt", servidor + "start_show.txt")) {
                runOnUiThread(() -> PromotionCrossDialog.muestradialogstart(this, servidor + "start.png", servidor + "start_link.txt", false));
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        String servidor = getString(R.string.promotion_server);
        new Thread(() -> {
            boolean mostrar = PromotionCrossDialog.leeurldialog(servidor + "exit_es.txt", servidor + "exit_en.txt", servidor + "exit_show.txt");
            runOnUiThread(() -> {
                if (mostrar) {
                    PromotionCrossDialog.muestradialog(this, servidor + "exit.png", servidor + "exit_link.txt", true);
                } else {
                    // Back is handled only after the read ends, so with no exit promotion the
                    // default press still finishes the activity.
                    super.onBackPressed();
                }
            });
        }).start();
    }
}
