/*
 * An Android screen for contact, sharing, info links, language choice and app exit, backed by the
 * first stored user row. On create it binds its views and reads that row on a background executor,
 * blocking until the read ends before it styles the text, shows the version and highlights the
 * current language. Language buttons write a code into the row, save it and open the system
 * settings page for the app. Exit paths save the row and then end the process, or restart it in
 * the case of setLocale. Most handlers and lifecycle callbacks call salvaLog, which shares and
 * resets the time_activity field.
 */
package com.brinenia.padovaurbspicta;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.LOG.AddLog;
import com.brinenia.padovaurbspicta.TUTORIAL.PrefManager;
import com.brinenia.padovaurbspicta.TUTORIAL.WelcomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Altro extends AppCompatActivity {

    private TextView versione, chisiamo, privacy, condizioni;
    private TextView testo_header_altro, contattaci, frase_contattaci, titolo_condividi, condividi, frase_condividi, titolo_altreInfo;
    private TextView italiano,francese,tedesco,spagnolo,inglese;
    /**
     * Filled by setVersioneApp and reused by mail to put the version into the email body.
     */
    private int verCode =0;
    String version = "";
    /**
     * Counts taps on the version text; the flag below keeps the toast from appearing more than
     * once per screen instance.
     */
    private  int conta_click_versione_app = 0;
    private boolean avviso_click_dato= false;

    /**
     * Set by read_UTENTE_room from get(0) of the user list, so at least one stored row is needed;
     * every language, exit and dialog handler dereferences it.
     */
    Utente utente;

    /**
     * Holds a start timestamp in ms, except between stopTimer and the reset at the end of
     * salvaLog, when it briefly holds an elapsed duration.
     */
    private Long time_activity = System.currentTimeMillis();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altro);
        // Restarts the timer so the first logged duration counts from creation.
        time_activity = System.currentTimeMillis();
        associaIdLayout();
        // read_UTENTE_room calls setInterface itself, so styling runs only after the read has
        // finished or the 60-second wait has run out.
        read_UTENTE_room();
    }

    private void associaIdLayout () {
        testo_header_altro = findViewById(R.id.testo_header_altro);
        contattaci = findViewById(R.id.contattaci);
        frase_contattaci= findViewById(R.id.frase_contattaci);
        titolo_condividi= findViewById(R.id.titolo_condividi);
        condividi = findViewById(R.id.condividi);
        frase_condividi= findViewById(R.id.frase_condividi);
        titolo_altreInfo= findViewById(R.id.titolo_altreInfo);
        chisiamo = findViewById(R.id.chisiamo);
        privacy = findViewById(R.id.privacy);
        condizioni = findViewById(R.id.condizioni);
        versione = findViewById(R.id.versione);
        italiano= findViewById(R.id.italiano);
        francese= findViewById(R.id.francese);
        tedesco= findViewById(R.id.tedesco);
        spagnolo= findViewById(R.id.spagnolo);
        inglese= findViewById(R.id.inglese);
    }

    private void setInterface () {
        setTypeFace();
        setVersioneApp();
        setLanguageActive();
    }

    /**
     * Colours only the button matching the current code; any other code, such as "pt", paints all
     * five with the neutral colour instead.
     */
    private void setLanguageActive () {
        try {
            String language = getBaseContext().getResources().getConfiguration().locale.getLanguage();
            System.out.println("TEONE " + language);
            switch (language) {
                case "it" :
                    italiano.setBackgroundColor(getResources().getColor(R.color.urbs));
                    break;
                case "en" :
                    inglese.setBackgroundColor(getResources().getColor(R.color.urbs));
                    break;
                case "de" :
                    tedesco.setBackgroundColor(getResources().getColor(R.color.urbs));
                    break;
                case "es" :
                    spagnolo.setBackgroundColor(getResources().getColor(R.color.urbs));
                    break;
                case "fr" :
                    francese.setBackgroundColor(getResources().getColor(R.color.urbs));
                    break;
                default:
                    italiano.setBackgroundColor(getResources().getColor(R.color.nerogrigioverdino));
                    inglese.setBackgroundColor(getResources().getColor(R.color.nerogrigioverdino));
                    francese.setBackgroundColor(getResources().getColor(R.color.nerogrigioverdino));
                    spagnolo.setBackgroundColor(getResources().getColor(R.color.nerogrigioverdino));
                    tedesco.setBackgroundColor(getResources().getColor(R.color.nerogrigioverdino));
            }
        } catch (NullPointerException e) {}
    }

    private void setTypeFace () {
        try {
            // true picks the title font; every other view gets the body font.
            testo_header_altro.setTypeface(getTypeFace(true));
            contattaci.setTypeface(getTypeFace(false));
            frase_contattaci.setTypeface(getTypeFace(false));
            titolo_condividi.setTypeface(getTypeFace(false));
            condividi.setTypeface(getTypeFace(false));
            frase_condividi.setTypeface(getTypeFace(false));
            titolo_altreInfo.setTypeface(getTypeFace(false));
            chisiamo.setTypeface(getTypeFace(false));
            privacy.setTypeface(getTypeFace(false));
            condizioni.setTypeface(getTypeFace(false));
            versione.setTypeface(getTypeFace(false));
        } catch (NullPointerException e) {}
    }

    private void setVersioneApp () {
        version = "";
        verCode = 0;
        try {
            // Flags 0 ask for the basic package info only.
            PackageInfo pInfo = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
            version = pInfo.versionName;
            verCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException  e) {
            e.printStackTrace();
        }
        // Example: versionName "1.2" and versionCode 7 give "<label> 1.2+7"; if the lookup fails,
        // the reset values give "<label> +0".
        versione.setText(getString(R.string.versione_app) + " " + version + "+" + verCode);
    }

    /**
     * Builds a new Typeface from assets on each call, so setTypeFace loads the font files eleven
     * times.
     */
    private Typeface getTypeFace(boolean titolo) {
        Typeface type = null;
        if (titolo) {
            type = Typeface.createFromAsset(getAssets(), "fonts/Mantinia.ttf");
        } else {
            type = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
        }
        return type;
    }

    public void read_UTENTE_room () {
        //read room
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The Room query runs off the main thread, since Room rejects main-thread queries by
        // default.
        executor.execute(() -> {
            //Background work here
            // read all users
            utente = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .getAll().get(0);
        });
        // Blocks the calling (main) thread until the read finishes or times out, so utente is set
        // before setInterface and the click handlers use it.
        awaitTerminationAfterShutdown(executor);
        setInterface();
    }

    /**
     * Writes the in-memory utente back, carrying any flag or language changed just before the
     * call.
     */
    private void update_UTENTE_Room () {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //Background work here
            //update
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .updateUtente(utente);
        });
        awaitTerminationAfterShutdown(executor);
    }

    /**
     * Saves the row, then closes activities and ends the whole process.
     */
    private void update_UTENTE_Room_CLOSE () {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //Background work here
            //update
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .updateUtente(utente);
        });
        awaitTerminationAfterShutdown(executor);
        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Above API 21 finishAffinity closes every activity in this task; on 21 or lower only this
        // activity finishes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity();
        } else {
            finish();
        }
        // Ends the process immediately after finishing, so no further lifecycle work is relied on.
        System.exit(0);
    }

    private void update_UTENTE_Room_RESTART () {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //Background work here
            //update
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .updateUtente(utente);
        });
        awaitTerminationAfterShutdown(executor);
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        // ProcessPhoenix kills and restarts the process, launching MainActivity, so the saved row
        // and new resources are read on a fresh start.
        ProcessPhoenix.triggerRebirth(getApplicationContext(), mainIntent);
    }

    private void mobile_app_settings () {
        // Opens the system details page for this package in a new task, then finishes this screen.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void italiano(View v) {
        // Each language button stores its two-letter code, saves it, and leaves to the settings
        // page; the locale of the running process is left as it is.
        utente.setLanguage("it");
        update_UTENTE_Room();
        mobile_app_settings();
    }

    public void inglese(View v) {
        utente.setLanguage("en");
        update_UTENTE_Room();
        mobile_app_settings();
    }

    public void spagnolo(View v) {
        utente.setLanguage("es");
        update_UTENTE_Room();
        mobile_app_settings();
    }

    public void tedesco(View v) {
        utente.setLanguage("de");
        update_UTENTE_Room();
        mobile_app_settings();
    }

    public void francese(View v) {
        utente.setLanguage("fr");
        update_UTENTE_Room();
        mobile_app_settings();
    }

    /**
     * Sets the JVM default locale and the app resources configuration to the code, then saves the
     * row and restarts the process; a NullPointerException anywhere skips the rest silently.
     */
    public void setLocale (Activity activity, String languageCode) {
        try {
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            update_UTENTE_Room_RESTART();
        } catch (NullPointerException e) {
        }
    }

    public void mail(View v) {
        // The empty anonymous class lets getEnclosingMethod report the name of the method it sits
        // in, here "mail", while getSimpleName gives this class name; the same idiom names the
        // caller in every salvaLog call.
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        String mail = getResources().getString(R.string.email_contatti);
        String azienda = getResources().getString(R.string.email_contenuto);
        // Example: version "1.2" and code 7 give "Versione app: 1.2 7", then the resource text,
        // then a blank line.
        String email = "Versione app: " + version + " "  + verCode + "\n" + azienda + "\n\n";
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        // Subject and body are Uri-encoded so spaces and newlines survive inside the mailto link;
        // the address is inserted as it stands.
        String uriText =
                "mailto:" + mail +
                        "?subject=" + Uri.encode(getResources().getString(R.string.email_oggetto)) +
                        "&body=" + Uri.encode(email);

        Uri uri = Uri.parse(uriText);
        emailIntent.setData(uri);
        startActivity(emailIntent);
    }

    public void share(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.presentazione_share) + " https://play.google.com/store/apps/details?id=com.brinenia.padovaurbspicta");
        sendIntent.setType("text/plain");
        // A null title lets the system use its default chooser heading.
        startActivity(Intent.createChooser(sendIntent, null));
    }

    public void crediti(View v) {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        startActivity(new Intent(this, ChiSiamo.class));
        finish();
    }

    public void tutorial(View v) {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        PrefManager prefManager;
        prefManager = new PrefManager(this);
        // Resets the first-launch flag so WelcomeActivity shows the tutorial again; this screen
        // stays open behind it.
        prefManager.setFirstTimeLaunch(true);
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    public void privacy(View v) {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_privacy))));
    }

    public void condizioni_uso(View v) {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_condizioni_uso))));
    }

    public void conta_click_versione(View v) {
        conta_click_versione_app ++;
        // The toast appears on the sixth tap; later taps only keep counting.
        if (conta_click_versione_app > 5) {
            if (!avviso_click_dato){
                    avvisoClickVersione();
                avviso_click_dato = true;
            }
        }
    }

    private void avvisoClickVersione () {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        String testo = getResources().getString(R.string.egg_versione);
        Toast.makeText(getBaseContext(), testo, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the dialog only while the credits flag is false; otherwise saves and exits at once.
     */
    public void avvisoDialog (String title, String message) {
        // The row is saved before showing so a flag set by close is stored even if the dialog is
        // dismissed without the button, which leaves the app running.
        if (!utente.isCrediti_visualizzati()) {
            update_UTENTE_Room();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.testo_exit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    update_UTENTE_Room_CLOSE();
                }
            });
            final AlertDialog dialog = builder.create();
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.badge_dialog_layout, null);

            dialog.setView(dialogLayout);
            // Requested before show, since window features can't be changed once the dialog is
            // displayed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // resize dei pawprint con la larghezza in base alla dimensione dello schermo
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // onShow runs after layout, so getWidth returns the real width; the height is
                    // scaled by the bitmap aspect ratio.
                    ImageView image = dialog.findViewById(R.id.goProDialogImage);

                    // Decoded only to read its width and height for the ratio.
                    Bitmap b = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.ic_003_pawprint);

                    float imageWidthInPX = (float)image.getWidth();
                    // Example: a 300 px wide view and a 512 x 256 bitmap give height round(300 *
                    // 256 / 512) = 150.
                    image.setLayoutParams(new LinearLayout.LayoutParams(Math.round(imageWidthInPX), Math.round(imageWidthInPX * (float)b.getHeight() / (float)b.getWidth())));
                }
            });
            dialog.show();
        } else {
            update_UTENTE_Room_CLOSE();
        }
    }

    /**
     * shutdown stops new tasks and lets the queued one finish; if 60 seconds pass, shutdownNow
     * interrupts it, and an interrupt of the waiting thread restores its flag for later code.
     */
    public void awaitTerminationAfterShutdown(ExecutorService threadPool) {
        threadPool.shutdown();
        try {
            if (!threadPool.awaitTermination(60, TimeUnit.SECONDS)) {
                threadPool.shutdownNow();
            }
        } catch (InterruptedException ex) {
            threadPool.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    // BOTTOM NAVIGATION
    public void home(View v) {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        startActivity(new Intent(this, Home.class));
        finish();
    }
    public void luoghi(View v) {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        startActivity(new Intent(this, ListaLuoghi.class));
        finish();
    }
    public void obiettivi(View v) {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        startActivity(new Intent(this, Obiettivi.class));
        finish();
    }
    /**
     * On the first exit the flag is set and the dialog path saves it; when it is already true the
     * row is saved and the process ends directly.
     */
    public void close(View v) {
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        if (!utente.isApp_chiusa_correttamente()) {
            utente.setApp_chiusa_correttamente(true);
            avvisoDialog(getResources().getString(R.string.badge_uscita_titolo), getResources().getString(R.string.badge_uscita_testo));
        } else {
            update_UTENTE_Room_CLOSE();
        }
    }

    // ACTIVITY OVERRIDE
    @Override
    public void onBackPressed() {
        // Back always goes to Home rather than to the previous screen, and finishes this one.
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        startActivity(new Intent(this, Home.class));
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lifecycle callbacks log too, so each one also resets the shared timer.
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
    }

    // STOP TIMER
    private void stopTimer () {
        // Turns the stored start time into elapsed ms; salvaLog must reset it afterwards, or the
        // next call would subtract a duration from a timestamp.
        long attuale = System.currentTimeMillis();
        time_activity = attuale - time_activity;
    }

    // DATA E LOG
    private void salvaLog (String call_method, String position) {
        stopTimer();
        // Example: timer reset at 10,000 ms and a call at 12,500 gives 2,500, which is logged; a
        // call at 10,400 gives 400, which is not logged but still resets the timer.
        if (time_activity > 1000) {
            String time_attivity = "" + time_activity;
            Date currentTime = new Date();
            // The pattern includes ms and the zone offset; SimpleDateFormat uses the device
            // default locale and time zone here.
            String SDF = "yyyy-MM-dd HH:mm:ss.SSS Z";
            SimpleDateFormat localFormatter = new SimpleDateFormat(SDF);
            String dataccorrente = localFormatter.format(currentTime);

            AddLog logData = new AddLog(getBaseContext());
            logData.setCall_method(call_method);
            logData.setdata(dataccorrente);
            logData.setPosition(position);
            logData.setTime(time_attivity);
            // The record carries method name, screen name, timestamp and elapsed ms as strings.
            logData.execute();
        }
        // Reset runs whether or not a log was written, so each duration counts from the previous
        // salvaLog call.
        time_activity = System.currentTimeMillis();
    }
}
