/*
 * Tests Home in Robolectric, each test from a new process. Most tests first open Home once so that
 * the user row exists. They then edit that row in Room and open Home again with an intent, so its
 * setup reads the edited state. Covered are the greeting by hour and the choice of motto, and the
 * mini player with what finishing a track saves. The tests also cover the screens the menu buttons
 * start, the offline dialog and its retry, and saving a clean exit.
 */
package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Log_GiornoAttivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    /** Home again, as the app opens it, with the user's current activity set in Room first. */
    private static Home homeConAttivita(String codice) {
        // A user row must already exist: getAll().get(0) throws on an empty list, so callers open
        // Home first.
        room(db -> {
            Utente u = db.utente_dao().getAll().get(0);
            u.setUltima_attivita_attiva(codice);
            db.utente_dao().updateUtente(u);
            return null;
        });
        return avvia(new Intent(app(), Home.class));
    }

    private static String testo(int id) {
        return app().getString(id);
    }

    @Test
    public void home_salutoMottoEMiniPlayer_completamentoSbloccaLaSuccessiva() {
        Home home = home();
        List<String> saluti = Arrays.asList(testo(R.string.saluto_mattina), testo(R.string.saluto_pomeriggio),
                testo(R.string.saluto_sera), testo(R.string.saluto_notte));
        // The greeting depends on the real hour, so any of the four is accepted here.
        // salutoPerFasciaOraria pins each hour.
        assertTrue(saluti.contains(home.testo_saluto.getText().toString()));
        assertEquals(testo(R.string.motto_start), home.testo_motto.getText().toString());
        assertEquals(testo(R.string.home_player_vuoto), home.testo_player_attivita.getText().toString());

        // Makes scrovegni_1 the current activity and reopens Home, so the mini player shows its
        // title instead of the empty text.
        home = homeConAttivita("scrovegni_1");
        assertEquals("Enrico Scrovegni e la cappella", home.testo_player_attivita.getText().toString());
        home.up_player(null);
        assertEquals("Enrico Scrovegni e la cappella", home.testo_attivita_player.getText().toString());
        assertEquals("Cappella degli Scrovegni", home.testo_luogo_player.getText().toString());

        idle(20); // the audio is prepared
        // play_player toggles the audio. The first call starts it, the second pauses it, and the
        // third resumes it so the track can run to its end.
        home.play_player(null);
        assertTrue(home.player.isPlaying());
        home.play_player(null);
        assertFalse(home.player.isPlaying());
        home.play_player(null);
        idle(120_000); // the 120 s track plays to its end

        // Finishing the 120 s track writes one daily log row of 120 and counts one access. It adds
        // 120 to the time spent, unlocks scrovegni_2, and makes it the current activity shown in
        // the player.
        Log_GiornoAttivita log = room(db -> db.log_giornoAttivita_dao().getAll()).get(0);
        assertEquals("scrovegni_1", log.getCodice_attivita());
        assertEquals(120, log.getTempo());
        Attivita ascoltata = attivita("scrovegni_1");
        assertEquals(1, ascoltata.getConta_accessi());
        assertEquals(120L, (long) ascoltata.getTempo_trascorso());
        assertTrue(attivita("scrovegni_2").isSbloccata());
        assertEquals("scrovegni_2", utente().getUltima_attivita_attiva());
        assertEquals("Il cielo stellato", home.testo_attivita_player.getText().toString());
    }

    @Test
    public void avviaAttivita_daAPlayerLaListaDelLuogoEIlPosto() {
        home();
        Home home = homeConAttivita("rag_2");
        // The started Player gets every activity of the current one's place plus its index in that
        // list. For rag there are two, and the index must point back at rag_2.
        home.avvia_attivita(null);

        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        ArrayList<Attivita> lista = player.getParcelableArrayListExtra("lista_attivita");
        assertEquals(2, lista.size());
        for (Attivita a : lista) {
            assertEquals("rag", a.getCodice_luogo());
        }
        assertEquals("rag_2", lista.get(player.getIntExtra("indice_attivita_luogo", -1)).getCodice());
    }

    @Test
    public void salutoPerFasciaOraria() {
        Home home = home();
        // Pairs of hour and expected greeting at each boundary: night through 5, morning from 6 to
        // 12, afternoon from 13 to 18, evening from 19 to 22, then night from 23 through 0.
        int[][] fasce = {{5, R.string.saluto_notte}, {6, R.string.saluto_mattina}, {12, R.string.saluto_mattina},
                {13, R.string.saluto_pomeriggio}, {18, R.string.saluto_pomeriggio}, {19, R.string.saluto_sera},
                {22, R.string.saluto_sera}, {23, R.string.saluto_notte}, {0, R.string.saluto_notte}};
        for (int[] fascia : fasce) {
            // The hour field is set directly and setInterface is rerun, so the check does not
            // depend on the clock.
            home.ora_attuale = fascia[0];
            home.setInterface();
            assertEquals("ore " + fascia[0], testo(fascia[1]), home.testo_saluto.getText().toString());
        }
    }

    @Test
    public void motto_eventoDelGiornoPoiMottoQualsiasi() {
        Home home = home();
        // Moves registration years back, away from the first-launch case that shows motto_start.
        home.utente.setData_registrazione("2020-01-01 10:00:00");
        // 25 March has a historic event, which is shown instead of an ordinary motto. On 1 January
        // any of the six mottos is accepted.
        home.giorno_attuale = 25;
        home.mese_attuale = 3;
        home.setInterface();
        assertEquals("Oggi, nel 1305, fu consacrata la Cappella degli Scrovegni, dipinta da Giotto.",
                home.testo_motto.getText().toString());

        home.giorno_attuale = 1;
        home.mese_attuale = 1;
        home.setInterface();
        List<String> motti = Arrays.asList(testo(R.string.motto_1), testo(R.string.motto_2), testo(R.string.motto_3),
                testo(R.string.motto_4), testo(R.string.motto_5), testo(R.string.motto_6));
        assertTrue(motti.contains(home.testo_motto.getText().toString()));
    }

    @Test
    public void motto_ritornoDopoGiorni_primaCheLUltimoAccessoSiAggiorni() {
        home();
        java.text.SimpleDateFormat formato = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long giorno = 24L * 60 * 60 * 1000;
        room(db -> {
            Utente u = db.utente_dao().getAll().get(0);
            // Registered 30 days ago and last seen 3 days ago, so the returning-user motto is due
            // unless today's date has a historic event.
            u.setData_registrazione(formato.format(new java.util.Date(System.currentTimeMillis() - 30 * giorno)));
            u.setData_ultimo_accesso(formato.format(new java.util.Date(System.currentTimeMillis() - 3 * giorno)));
            db.utente_dao().updateUtente(u);
            return null;
        });
        Home home = avvia(new Intent(app(), Home.class));
        // The motto is read after Home has already stored today's access. A returning-user motto
        // here therefore shows it was chosen from the old date first.
        String motto = home.testo_motto.getText().toString();
        // a historic event of today's date comes first
        assertTrue(motto, motto.equals(testo(R.string.motto_late_giorni)) || motto.startsWith("Oggi, nel "));
        // Only the first 10 characters, the yyyy-MM-dd date, are compared, since the time of day
        // will differ.
        assertEquals(formato.format(new java.util.Date()).substring(0, 10), utente().getData_ultimo_accesso().substring(0, 10));
    }

    @Test
    public void senzaAttivita_aprireIlPlayerAvvisa() {
        Home home = home();
        // With no current activity, expanding the player only shows a toast, and avvia_attivita
        // starts nothing.
        home.up_player(null);
        assertEquals(testo(R.string.attivita_non_presente), ShadowToast.getTextOfLatestToast());
        home.avvia_attivita(null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void chiudiPlayer_salvaLoStato() {
        home();
        Home home = homeConAttivita("scrovegni_1");
        // player toggles the panel and saves its state in the user row. After two toggles the flag
        // is false, and up_player sets it to true.
        home.player(null);
        home.player(null);
        assertFalse(utente().isPlay_home_attivo());
        home.up_player(null);
        assertTrue(utente().isPlay_home_attivo());

        // Reopened from a row whose flag is true, Home starts expanded, so a single toggle clears
        // the flag again.
        home = avvia(new Intent(app(), Home.class)); // opens with the player expanded
        home.player(null);
        assertFalse(utente().isPlay_home_attivo());
    }

    @Test
    public void senzaRete_avvisoEnienteCaricato() {
        home();
        // The active network is saved, then cleared. Home's setup then sees no connection, shows
        // the dialog and leaves utente null.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo rete = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        org.robolectric.android.controller.ActivityController<Home> schermata =
                org.robolectric.Robolectric.buildActivity(Home.class, new Intent(app(), Home.class)).setup();
        Home home = schermata.get();

        AlertDialog avviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(testo(R.string.connessione_check_titolo), shadowOf(avviso).getTitle().toString());
        assertNull(home.utente);

        shadowOf(cm).setActiveNetworkInfo(rete); // the connection is back: retry
        // The positive button retries once the network is restored. idle(0) runs the posted work,
        // after which the user is loaded and motto_start is shown.
        avviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotNull(schermata.get().utente);
        assertEquals(testo(R.string.motto_start), schermata.get().testo_motto.getText().toString());
    }

    @Test
    public void chiudi_salvaLaChiusuraEdEsce() {
        Home home = home();
        // close ends the app, so the exit is intercepted. By then the clean-exit flag must already
        // be saved in Room.
        conUscitaIntercettata(() -> home.close(null));
        assertTrue(utente().isApp_chiusa_correttamente());
    }

    @Test
    public void bottoniDelMenu_apronoLeSchermate() {
        // Each entry pairs a Home button method with the screen it must start. The methods are
        // called by reflection with a null View, the way a click handler is declared.
        Object[][] bottoni = {{"progetto", ListaAttivita.class}, {"luoghi", ListaLuoghi.class}, {"obiettivi", Obiettivi.class},
                {"mappa", Mappa.class}, {"crediti", ChiSiamo.class}, {"altro", Altro.class}, {"qrcode", QrCodeReader.class}};
        home();
        for (Object[] bottone : bottoni) {
            // A new Home for each button, so getNextStartedActivity returns only that button's
            // intent.
            Home home = avvia(new Intent(app(), Home.class));
            try {
                Home.class.getMethod((String) bottone[0], android.view.View.class).invoke(home, (Object) null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            Intent aperta = shadowOf(home).getNextStartedActivity();
            assertEquals((String) bottone[0], ((Class<?>) bottone[1]).getName(), aperta.getComponent().getClassName());
            // progetto opens ListaAttivita on the intro place.
            if (bottone[0].equals("progetto")) {
                assertEquals("intro", ((com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo) aperta.getParcelableExtra("luogo")).getCodice());
            }
        }
        Home home = avvia(new Intent(app(), Home.class));
        home.share(null);
        // share starts a chooser. The shared intent sits inside it as EXTRA_INTENT, and its text
        // must hold a link carrying the app's package id.
        Intent condividi = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(condividi.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.brinenia.padovaurbspicta"));
    }
}
