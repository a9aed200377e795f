package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.TUTORIAL.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvvioTest {

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    @Test
    public void primoAvvio_tutorialPoiHome_conDatiInRoom() {
        Activity tutorial = avviaApp();
        assertTrue(tutorial instanceof WelcomeActivity);
        String[] titoli = app().getResources().getStringArray(R.array.tutorial_titoli);
        assertEquals(titoli[0], ((TextView) tutorial.findViewById(R.id.titolo_pagina)).getText().toString());

        for (int i = 0; i < titoli.length; i++) {
            tutorial.findViewById(R.id.titolo_pagina);
            ((WelcomeActivity) tutorial).avanti(null);
        }
        assertTrue(tutorial.isFinishing());
        Home home = segui(tutorial);
        assertFalse(home.testo_saluto.getText().toString().isEmpty());

        List<Utente> utenti = room(db -> db.utente_dao().getAll());
        assertEquals(1, utenti.size());
        assertEquals(34, utenti.get(0).getVersionCode());
        List<Luogo> luoghi = room(db -> db.luogo_dao().getAll());
        assertEquals("intro", luoghi.get(0).getCodice());
        List<Attivita> attivita = room(db -> db.attivita_dao().getAll());
        System.out.println(luoghi.size() + " " + attivita.size());
    }
}
