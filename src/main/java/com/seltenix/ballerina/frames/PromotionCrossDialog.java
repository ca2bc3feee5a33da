/*
 * Fetches promotional text and a show/hide flag from remote URLs, then builds a non-cancelable
 * alert with an image and text that can open a remotely supplied link. There are two parallel
 * paths: leeurldialogstart fills the start fields for muestradialogstart, and leeurldialog fills
 * textoes and textoen for muestradialog. Each reader must run before its dialog, or the dialog
 * shows null text. Every remote value is only the first line of its response, and the chapar flag
 * decides whether a button ends the process.
 */
package com.seltenix.ballerina.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

public class PromotionCrossDialog extends ListFragment{

    /**
     * Link target read in the exit dialog's Yes handler; it is written from a background thread.
     */
    static String line;
    /**
     * English and Spanish message lines read by leeurldialog and shown by muestradialog, chosen by
     * device language.
     */
    static String textoen;
    static String textoes;

    /**
     * Counterparts of the fields above for the start dialog, filled by leeurldialogstart and used
     * by muestradialogstart.
     */
    static String linestart;
    static String textoenstart;
    static String textoesstart;

    static String mostrar;
    static String mostrarstart;


    /**
     * Reads three URLs in order (Spanish text, English text, then the show flag), keeping only the
     * first response line of each, and returns true only when the flag line is exactly "si". Each
     * read fails on its own, so a dead English URL still leaves the Spanish text and the flag set.
     */
    public static boolean leeurldialogstart(String idiomaesstart,String idiomaenstart,String mostrarstart){

       // Allows network access on whatever thread calls this, because the reads below run
       // synchronously and block until each response arrives.
       StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            URL url = new URL(idiomaesstart);
            BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
            // readLine gives null on an empty response, which later leaves the dialog text blank.
            textoesstart = r.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            //leemos de la url el mensaje en idioma ingles
            URL url = new URL(idiomaenstart);
            BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
            textoenstart = r.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            //leemos de la url el indicador si debe aparecer el cuadro de dialogo o no
            URL url = new URL(mostrarstart);
            BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
            // The flag line is stored back into the parameter, so if the read throws, the URL text
            // passed in is what gets compared.
            mostrarstart = r.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
       // A null from an empty response compares false without throwing, because the literal is the
       // receiver.
       return "si".equals(mostrarstart);
    }



        /**
         * Same three-read sequence as leeurldialogstart, but it fills textoes and textoen for the
         * exit dialog.
         */
        public static boolean leeurldialog(String idiomaes,String idiomaen,String mostrar){

            //permite las lecturas de red en este hilo
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                URL url = new URL(idiomaes);
                BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
                textoes = r.readLine();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {


                //leemos de la url el mensaje de salida en idioma ingles
                URL url = new URL(idiomaen);
                BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
                textoen = r.readLine();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {

                //leemos de la url el indicador si debe aparecer el cuadro de dialogo o no
                URL url = new URL(mostrar);
                BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
                mostrar = r.readLine();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        return "si".equals(mostrar);

    }

    /**
     * Shows the exit dialog with the image at imagendialog and the text from leeurldialog. The No
     * button ends the process only when chapar is true. The Yes button fetches the first line of
     * urlpromocierre on a new thread and opens it as a view intent.
     */
    public static void muestradialog(final Context ca, String imagendialog, final String urlpromocierre, final Boolean chapar){

        AlertDialog.Builder dialogexit = new AlertDialog.Builder(ca, R.style.Theme_AppCompat_Dialog_Alert);
        TextView text;
        ImageView image;

        View view = LayoutInflater.from(ca).inflate(R.layout.alertdialog, null);
        image = view.findViewById(R.id.imageView);
        // Picasso loads the image asynchronously, so the dialog can appear before the picture
        // does.
        Picasso.with(ca).load(imagendialog).into(image);

        String idioma = Locale.getDefault().getLanguage();
        text = view.findViewById(R.id.textView);

        String Si;
        String No;

        // Only the language code "es" picks Spanish, for example from an es_MX locale; "en", "fr"
        // or any other code gets the English text and the "Yes" label.
        if (idioma.equals("es")) {
            text.setText(textoes);
            Si = "Si";
            No = "No";

        } else {
            text.setText(textoen);
            Si = "Yes";
            No = "No";
        }

        dialogexit.setView(view);
        // Back presses and outside taps do nothing; only the two buttons close it.
        dialogexit.setCancelable(false);

        // The No label goes on the positive button and Si/Yes on the negative one; the handlers
        // follow the labels, not the roles.
        dialogexit.setPositiveButton(No, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id)  {
                // With chapar false, this only lets the dialog dismiss and the app carries on.
                if (chapar){
                    android.os.Process.killProcess(android.os.Process.myPid());
                    ((Activity)ca).finish();
                }
            }
        });


        dialogexit.setNegativeButton(Si, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // The URL read runs off the UI thread, and the intent is started from this worker
                // thread with the captured context.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                                URL url = new URL(urlpromocierre);
                                BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
                                // The first response line is taken as the link to open; any
                                // failure in fetching it or starting the activity lands in the
                                // catch and leaves the process running.
                                line = r.readLine();
                                ca.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(line)));
                                // The process is ended only after startActivity returns, so the
                                // view request has already been sent.
                                if (chapar) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    ((Activity)ca).finish();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                    }

                }).start();
            }

        });
        dialogexit.show();
    }


    /**
     * Start-dialog twin of muestradialog with the same layout, language choice and button
     * handling, but it uses the start text fields and urlpromostart and stores the fetched link in
     * linestart.
     */
    public static void muestradialogstart(final Context ca, String imagendialogstart, final String urlpromostart, final Boolean chapar){

        AlertDialog.Builder dialogstart = new AlertDialog.Builder(ca, R.style.Theme_AppCompat_Dialog_Alert);
        TextView text;
        ImageView image;

        View view = LayoutInflater.from(ca).inflate(R.layout.alertdialog, null);
        image = view.findViewById(R.id.imageView);
        Picasso.with(ca).load(imagendialogstart).into(image);

        String idioma = Locale.getDefault().getLanguage();
        text = view.findViewById(R.id.textView);

        String Si;
        String No;

        if (idioma.equals("es")) {
            text.setText(textoesstart);
            Si = "Si";
            No = "No";

        } else {
            text.setText(textoenstart);
            Si = "Yes";
            No = "No";
        }

        dialogstart.setView(view);
        dialogstart.setCancelable(false);

        dialogstart.setPositiveButton(No, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id)  {
                if (chapar){
                    android.os.Process.killProcess(android.os.Process.myPid());
                    ((Activity)ca).finish();
                }
            }
        });


        dialogstart.setNegativeButton(Si, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(urlpromostart);
                            BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
                            linestart = r.readLine();
                            ca.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(linestart)));
                            if (chapar) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                ((Activity)ca).finish();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }

                }).start();
            }

        });
        dialogstart.show();
    }

}
