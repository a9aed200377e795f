package com.brinenia.padovaurbspicta;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brinenia.padovaurbspicta.DATABASE.AppDatabase;
import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.TUTORIAL.PrefManager;
import com.brinenia.padovaurbspicta.TUTORIAL.WelcomeActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The launcher. On the first run (no user row) it creates the user and loads the places and
 * activities of res/xml/luoghi.xml and res/xml/attivita.xml into Room. Every run applies the user's
 * language, then opens the tutorial while it has not been seen, else Home.
 */
public class MainActivity extends AppCompatActivity {

    Utente utente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        read_UTENTE_room();
        setLocale(utente.getLanguage());
        avviaSchermata();
    }

    private void avviaSchermata() {
        PrefManager prefManager = new PrefManager(this);
        if (prefManager.isFirstTimeLaunch()) {
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            startActivity(new Intent(this, Home.class));
        }
        finish();
    }

    /**
     * Applies the language to the app's resources as Altro.setLocale does, without the restart.
     */
    private void setLocale(String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    //######################################## ROOM ########################################
    public void read_UTENTE_room() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            AppDatabase database = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase();
            // Only the first run finds no user: a later start adds and resets nothing.
            if (database.utente_dao().countUtente() == 0) {
                primoAvvio(database);
            }
            utente = database.utente_dao().getAll().get(0);
        });
        awaitTerminationAfterShutdown(executor);
    }

    private void primoAvvio(AppDatabase database) {
        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        database.utente_dao().insert(new Utente(data, BuildConfig.VERSION_CODE));

        for (HashMap<String, String> campi : leggiXML(R.xml.luoghi, "luogo")) {
            Luogo luogo = new Luogo();
            luogo.setCodice(campi.get("codice"));
            luogo.setNome(campi.get("nome"));
            luogo.setInformazioni(campi.get("informazioni"));
            luogo.setUrl_icona(campi.get("url_icona"));
            luogo.setCoordinate(campi.get("coordinate"));
            luogo.setQrcode(campi.get("qrcode"));
            database.luogo_dao().insert(luogo);
        }

        for (HashMap<String, String> campi : leggiXML(R.xml.attivita, "attivita")) {
            Attivita attivita = new Attivita();
            attivita.setCodice(campi.get("codice"));
            attivita.setCodice_luogo(campi.get("codice_luogo"));
            attivita.setProgressivo(Integer.parseInt(campi.get("progressivo")));
            attivita.setTitolo(campi.get("titolo"));
            attivita.setTesto(campi.get("testo"));
            attivita.setUrl_audio(campi.get("url_audio"));
            attivita.setUrl_icona(campi.get("url_icona"));
            attivita.setDurata_audio(Integer.parseInt(campi.get("durata_audio")));
            // The first activity of each place is open from the start; the others unlock in turn.
            attivita.setSbloccata(attivita.getProgressivo() == 1);
            database.attivita_dao().insert(attivita);
        }
    }

    //######################################## XML ########################################
    /**
     * Reads each element named elemento of the file as a map from its children's tags to their texts,
     * in file order.
     */
    private ArrayList<HashMap<String, String>> leggiXML(int id_xml, String elemento) {
        ArrayList<HashMap<String, String>> elenco = new ArrayList<>();
        HashMap<String, String> campi = new HashMap<>();
        XmlResourceParser parser = getResources().getXml(id_xml);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getDepth() == 3) {
                    String tagname = parser.getName();
                    campi.put(tagname, parser.nextText());
                } else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase(elemento)) {
                    elenco.add(campi);
                    campi = new HashMap<>();
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return elenco;
    }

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
}
