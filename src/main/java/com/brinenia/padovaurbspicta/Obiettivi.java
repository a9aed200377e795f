package com.brinenia.padovaurbspicta;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The badges, read from Room: map seen, app closed correctly and one per place whose QR code was
 * read. Badges not yet earned are dimmed. The beast button opens the quiz until a beast is assigned,
 * then the beast at the level that the badges reach.
 */
public class Obiettivi extends AppCompatActivity {

    private static final String CODICE_INTRODUZIONE_PROGETTO = "intro";
    private static final int LIVELLO_MASSIMO_BESTIA = 3;

    private LinearLayout lista_obiettivi;
    private Utente utente;
    private ArrayList<Luogo> lista_luoghi = new ArrayList<>();
    private int obiettivi_raggiunti = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obiettivi);

        lista_obiettivi = findViewById(R.id.lista_obiettivi);
        TextView testo_header = findViewById(R.id.testo_header_obiettivi);
        testo_header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mantinia.ttf"));
        read_UTENTE_room();
        setInterface();
    }

    private void setInterface() {
        aggiungiObiettivo(getString(R.string.obiettivo_mappa), utente.isMappa_visualizzata());
        aggiungiObiettivo(getString(R.string.obiettivo_uscita), utente.isApp_chiusa_correttamente());
        for (Luogo l : lista_luoghi) {
            if (!l.getCodice().equals(CODICE_INTRODUZIONE_PROGETTO)) {
                aggiungiObiettivo(getString(R.string.obiettivo_qrcode, l.getNome()), l.isQrcode_letto());
            }
        }
    }

    private void aggiungiObiettivo(String testo, boolean raggiunto) {
        TextView obiettivo = new TextView(this);
        obiettivo.setText(testo);
        obiettivo.setTextColor(getResources().getColor(R.color.bianco));
        obiettivo.setPadding(24, 24, 24, 24);
        obiettivo.setAlpha(raggiunto ? 1f : 0.3f);
        lista_obiettivi.addView(obiettivo);
        if (raggiunto) {
            obiettivi_raggiunti++;
        }
    }

    public void read_UTENTE_room() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            utente = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().utente_dao().getAll().get(0);
            lista_luoghi.addAll(DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().luogo_dao().getAll());
        });
        awaitTerminationAfterShutdown(executor);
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

    /**
     * Every two badges raise the beast one level, from 1 up to 3.
     */
    public void bestia(View view) {
        Intent intent;
        if (utente.getBestia_assegnata() == 0) {
            intent = new Intent(this, BestiaTest.class);
        } else {
            intent = new Intent(this, Bestia.class);
            intent.putExtra("livello_bestia", Math.min(LIVELLO_MASSIMO_BESTIA, 1 + obiettivi_raggiunti / 2));
        }
        intent.putExtra("utente", utente);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
