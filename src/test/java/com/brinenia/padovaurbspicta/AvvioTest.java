/*
 * Checks how the app launches in Robolectric, each test starting from a new process. The first
 * launch must show the tutorial page by page, then Home. It must leave one user, seven places and
 * fifteen activities in Room, with only the activities of progressivo 1 unlocked. A second new
 * process must open Home directly, keeping the same user and adding no rows. Other tests reopen
 * the tutorial from Altro, and check that a language saved in Room is applied at the next start.
 */
package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.TUTORIAL.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvvioTest {

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    @Test
    public void primoAvvio_utenteLuoghiEAttivita_tutorialPoiHome_secondoAvvioSoloHome() throws Exception {
        Activity tutorial = avviaApp();
        assertTrue(tutorial instanceof WelcomeActivity);
        String[] titoli = app().getResources().getStringArray(R.array.tutorial_titoli);
        TextView titolo = tutorial.findViewById(R.id.titolo_pagina);
        // Each title from tutorial_titoli must appear in array order. The activity must stay open
        // until avanti is pressed past the last title.
        for (String pagina : titoli) {
            assertEquals(pagina, titolo.getText().toString());
            assertFalse(tutorial.isFinishing());
            ((WelcomeActivity) tutorial).avanti(null);
        }
        assertTrue(tutorial.isFinishing());
        Home home = segui(tutorial);
        assertEquals(app().getString(R.string.motto_start), home.testo_motto.getText().toString());

        List<Utente> utenti = room(db -> db.utente_dao().getAll());
        assertEquals(1, utenti.size());
        Utente utente = utenti.get(0);
        // The registration date is stored as text in yyyy-MM-dd HH:mm:ss form. It must lie within
        // 60 seconds of now, which shows it was written during this launch.
        long registrazione = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(utente.getData_registrazione()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - registrazione) < 60_000);
        assertEquals(34, utente.getVersionCode());
        assertEquals("en", utente.getLanguage());
        assertNotNull(utente.getUniqueID());

        List<Luogo> luoghi = room(db -> db.luogo_dao().getAll());
        assertEquals(7, luoghi.size());
        assertEquals("intro", luoghi.get(0).getCodice());
        assertNotNull(room(db -> db.luogo_dao().getLuogobyCodice("rag")));
        List<Attivita> attivita = room(db -> db.attivita_dao().getAll());
        assertEquals(15, attivita.size());
        for (Attivita a : attivita) {
            // The code is the failure message, so a mismatch names the activity. sbloccata must be
            // true exactly when progressivo is 1.
            assertEquals(a.getCodice(), a.getProgressivo() == 1, a.isSbloccata());
        }

        // A second process over the same Room data. Home must open without the tutorial, and the
        // counts and the user's unique ID must be unchanged, so setup rows are not inserted again.
        nuovoProcesso();
        assertTrue(avviaApp() instanceof Home);
        assertEquals(1, (int) room(db -> db.utente_dao().countUtente()));
        assertEquals(utente.getUniqueID(), utente().getUniqueID());
        assertEquals(7, (int) room(db -> db.luogo_dao().countLuogo()));
        assertEquals(15, (int) room(db -> db.attivita_dao().countAttivita()));
    }

    @Test
    public void tutorialDaAltro_siRiapre_eSaltaPortaAHome() {
        Home home = home();
        home.altro(null);
        Altro altro = segui(home);
        altro.tutorial(null);
        WelcomeActivity tutorial = segui(altro);
        tutorial.salta(null);
        assertTrue(tutorial.isFinishing());
        assertTrue(segui(tutorial) instanceof Home);
    }

    @Test
    public void linguaSalvata_applicataAllAvvio() throws Exception {
        home();
        // The stored language is changed only in Room, after Home has created the user. Only the
        // next start can apply it.
        room(db -> {
            Utente u = db.utente_dao().getAll().get(0);
            u.setLanguage("it");
            db.utente_dao().updateUtente(u);
            return null;
        });
        nuovoProcesso();
        Home home = (Home) avviaApp();
        home.altro(null);
        Altro altro = segui(home);
        // The chosen language's button has the urbs color as its background. Italian must have it
        // and English must not.
        assertEquals(app().getColor(R.color.urbs), ((ColorDrawable) altro.findViewById(R.id.italiano).getBackground()).getColor());
        assertNotEquals(app().getColor(R.color.urbs), ((ColorDrawable) altro.findViewById(R.id.inglese).getBackground()).getColor());
    }
}
