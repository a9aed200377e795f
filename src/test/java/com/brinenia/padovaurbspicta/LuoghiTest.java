/*
 * Tests the places list, each place's activity list, the audio Player and the Video screen, each
 * test from a new process. Helpers follow the app's own path, Home to ListaLuoghi to ListaAttivita
 * to Player, by tapping rows and following the started activity. Room is edited directly to unlock
 * activities or to switch autoplay on. Player tests depend on a time limit. Leaving an activity
 * after OLTRE_IL_LIMITE_MS saves a log row, an access and the time spent, and unlocks the next
 * activity. Leaving sooner saves none of these.
 */
package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Log_GiornoAttivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuoghiTest {

    /** Player's time limit for leaving an activity with its progress saved. */
    private static final long OLTRE_IL_LIMITE_MS = 3600;

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    /**
     * Clicks a row the way ListView does, passing a freshly built row view; the position also
     * serves as the id.
     */
    private static void tocca(ListView lista, int posizione) {
        lista.performItemClick(lista.getAdapter().getView(posizione, null, lista), posizione, posizione);
    }

    /** The list of places as Home opens it, at the given row. */
    private static ListaAttivita listaAttivita(int posizione) {
        Home home = home();
        home.luoghi(null);
        ListaLuoghi luoghi = segui(home);
        tocca(luoghi.findViewById(R.id.listview_items), posizione);
        return segui(luoghi);
    }

    /** The Scrovegni chapel's activity at that row, as its list opens it, with its audio prepared. */
    private static Player player(int posizione) {
        // Row 0 of the places list is the Scrovegni chapel, which has three activities, and only
        // the first is unlocked at first.
        ListaAttivita elenco = listaAttivita(0);
        tocca(elenco.findViewById(R.id.listview_attivita), posizione);
        Player player = segui(elenco);
        idle(20);
        return player;
    }

    private static void sblocca(String... codici) {
        room(db -> {
            // Unlocks the given codes in Room, so the lists and Player opened afterwards read them
            // as unlocked.
            for (String codice : codici) {
                Attivita a = db.attivita_dao().getAttivitabyCodice(codice);
                a.setSbloccata(true);
                db.attivita_dao().updateAttivita(a);
            }
            return null;
        });
    }

    /** The user's autoplay switched on in Room, as a fast link would have left it. */
    private static void autoplayInRoom() {
        room(db -> {
            // Needs the user row that an earlier Home opening created.
            Utente u = db.utente_dao().getAll().get(0);
            u.setAutoplay(true);
            db.utente_dao().updateUtente(u);
            return null;
        });
    }

    private static String pagina(Player player) {
        // Reads the HTML last passed to loadDataWithBaseURL on Player's text view. The tests
        // search it for the title, the position, the image and the style.
        return shadowOf(player.testo).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listaLuoghi_tuttiMenoIntro_toccoApreIlLuogo_reteLentaSpegneAutoplay() {
        Home home = home();
        // Autoplay is switched on before the list opens. Opening ListaLuoghi must clear it again.
        autoplayInRoom();
        home.luoghi(null);
        ListaLuoghi luoghi = segui(home);

        ListView lista = luoghi.findViewById(R.id.listview_items);
        // Seven places exist, but intro is not listed, which leaves six rows.
        assertEquals(6, lista.getAdapter().getCount());
        android.view.View riga = lista.getAdapter().getView(0, null, lista);
        assertEquals("Cappella degli Scrovegni", ((TextView) riga.findViewById(R.id.titolo_luogo_lista)).getText().toString());
        ImageView icona = riga.findViewById(R.id.icona_luogo_lista);
        // The row icon must be created from the place's own drawable resource.
        assertEquals(R.drawable.luogo_scrovegni, shadowOf(icona.getDrawable()).getCreatedFromResId());
        assertFalse(utente().isAutoplay());

        // Row 1 is rag. The tap starts ListaAttivita with that place as a Parcelable extra.
        tocca(lista, 1);
        Intent aperta = shadowOf(luoghi).getNextStartedActivity();
        assertEquals(ListaAttivita.class.getName(), aperta.getComponent().getClassName());
        assertEquals("rag", ((Luogo) aperta.getParcelableExtra("luogo")).getCodice());

        // The footer buttons are called by reflection on a new list each time. diario leads to
        // Obiettivi and chisiamo to ChiSiamo.
        String[] bottoni = {"home", "mappa", "diario", "chisiamo"};
        Class<?>[] schermate = {Home.class, Mappa.class, Obiettivi.class, ChiSiamo.class};
        for (int i = 0; i < bottoni.length; i++) {
            ListaLuoghi altra = avvia(new Intent(app(), ListaLuoghi.class));
            try {
                ListaLuoghi.class.getMethod(bottoni[i], android.view.View.class).invoke(altra, (Object) null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            assertEquals(schermate[i].getName(), shadowOf(altra).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void listaLuoghi_senzaLuoghiNeUtente_siApreVuota() {
        home();
        // Deletes every place and the user, so the list opens with nothing to read.
        room(db -> {
            db.luogo_dao().getAll().forEach(db.luogo_dao()::delete);
            db.utente_dao().getAll().forEach(db.utente_dao()::delete);
            return null;
        });
        List<Throwable> cadute = new ArrayList<>();
        Thread.UncaughtExceptionHandler prima = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on other threads would not fail the test, so they are collected here and must
        // stay empty. The previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> cadute.add(e));
        try {
            ListaLuoghi luoghi = avvia(new Intent(app(), ListaLuoghi.class));
            assertEquals(0, ((ListView) luoghi.findViewById(R.id.listview_items)).getAdapter().getCount());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(prima);
        }
        assertEquals(new ArrayList<Throwable>(), cadute);
    }

    private static long dispatcherPicasso() {
        // Counts live threads whose name starts with Picasso's dispatcher prefix, a sign of how
        // many image loaders are running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Picasso-Dispatcher")).count();
    }

    @Test
    public void listaAttivita_inOrdine_soloLeSbloccateApronoIlPlayer_videoEIndietro() {
        ListaAttivita elenco = listaAttivita(0);
        assertEquals("Cappella degli Scrovegni", ((TextView) elenco.findViewById(R.id.nome_luogo)).getText().toString());
        ListView lista = elenco.findViewById(R.id.listview_attivita);
        assertEquals(3, lista.getAdapter().getCount());
        // Picasso.get creates the shared instance first, so the count is taken with its dispatcher
        // already running.
        com.squareup.picasso.Picasso.get();
        long dispatcher = dispatcherPicasso();
        // Rows come ordered by progressivo 1 to 3. Building every row view must not start another
        // dispatcher.
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, ((Attivita) lista.getAdapter().getItem(i)).getProgressivo());
            lista.getAdapter().getView(i, null, lista);
        }
        assertEquals(dispatcher, dispatcherPicasso()); // the rows share the app's image loader
        // Unlocked rows are fully opaque and locked rows use 0.3 alpha; only row 0 is unlocked.
        assertEquals(1f, lista.getAdapter().getView(0, null, lista).findViewById(R.id.titolazione_attivita).getAlpha(), 0);
        assertEquals(0.3f, lista.getAdapter().getView(1, null, lista).findViewById(R.id.titolazione_attivita).getAlpha(), 0.001);

        // Tapping locked row 1 starts nothing. Row 0 starts Player with index 0, all three
        // activities and the chosen one.
        tocca(lista, 1);
        assertNull(shadowOf(elenco).getNextStartedActivity());
        tocca(lista, 0);
        Intent player = shadowOf(elenco).getNextStartedActivity();
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("indice_attivita_luogo", -1));
        assertEquals(3, player.getParcelableArrayListExtra("lista_attivita").size());
        assertEquals("scrovegni_1", ((Attivita) player.getParcelableExtra("attivita")).getCodice());

        elenco.video(null);
        Intent video = shadowOf(elenco).getNextStartedActivity();
        assertEquals(Video.class.getName(), video.getComponent().getClassName());
        assertEquals("scrovegni", ((Luogo) video.getParcelableExtra("luogo")).getCodice());
        // Back from the activity list starts ListaLuoghi.
        elenco.onBackPressed();
        assertEquals(ListaLuoghi.class.getName(), shadowOf(elenco).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void player_testoAudioCarattereModalita_poiLaSuccessivaDopoIlLimite() throws Exception {
        Player player = player(0);
        // The page holds the title, the position as {1/3}, the place image from assets, and the
        // default 16px font.
        String pagina = pagina(player);
        assertTrue(pagina.contains("Enrico Scrovegni e la cappella"));
        assertTrue(pagina.contains("{1/3}"));
        assertTrue(pagina.contains("src=\"file:///android_asset/immagini/scrovegni.png\""));
        assertTrue(pagina.contains("font-size:16px"));

        player.play(null);
        assertTrue(player.player.isPlaying());
        // The seek bar's maximum is the track length in seconds, 120 here.
        assertEquals(120, player.audio_bar.getMax());
        player.play(null);
        assertFalse(player.player.isPlaying());

        // Each size step is 2px: 16 to 18 and back, saved in dimensione_font. Turning read mode
        // off gives white text and sets light_mode to false.
        player.plusTextSize(null);
        assertTrue(pagina(player).contains("font-size:18px"));
        assertEquals(18, player.utente.getDimensione_font());
        player.minusTextSize(null);
        assertTrue(pagina(player).contains("font-size:16px"));
        player.readMode.setChecked(false);
        assertTrue(pagina(player).contains("color:#ffffff"));
        assertFalse(player.utente.isLight_mode());

        // On the first activity, precedente only shows a toast.
        player.precedente(null);
        assertEquals(app().getString(R.string.prima_attivita), ShadowToast.getTextOfLatestToast());
        player.successivo(null); // the next one is locked, and too soon
        assertNull(shadowOf(player).getNextStartedActivity());

        // After the limit, the same call saves progress on scrovegni_1 and unlocks scrovegni_2. It
        // then starts scrovegni_2 at index 1.
        Thread.sleep(OLTRE_IL_LIMITE_MS);
        player.successivo(null);
        Intent successiva = shadowOf(player).getNextStartedActivity();
        assertEquals(1, successiva.getIntExtra("indice_attivita_luogo", -1));
        assertEquals("scrovegni_2", ((Attivita) successiva.getParcelableExtra("attivita")).getCodice());
        assertTrue(attivita("scrovegni_2").isSbloccata());
        assertEquals(1, attivita("scrovegni_1").getConta_accessi());
        List<Log_GiornoAttivita> log = room(db -> db.log_giornoAttivita_dao().getAll());
        assertEquals("scrovegni_1", log.get(0).getCodice_attivita());
        // The 3600 ms stay is logged as 3.
        assertEquals(3, log.get(0).getTempo());
        // Leaving through successivo keeps scrovegni_1 as the current activity.
        assertEquals("scrovegni_1", utente().getUltima_attivita_attiva());
    }

    @Test
    public void player_reteLentaSpegneAutoplay_chiusoNonAggiornaPiuLaBarra() {
        // The list opens before autoplay is set in Room, so only Player's own start can clear it.
        ListaAttivita elenco = listaAttivita(0);
        autoplayInRoom();
        tocca(elenco.findViewById(R.id.listview_attivita), 0);
        // Built with a controller so its lifecycle can be driven through pause, stop and destroy
        // below.
        org.robolectric.android.controller.ActivityController<Player> schermata =
                org.robolectric.Robolectric.buildActivity(Player.class, shadowOf(elenco).getNextStartedActivity()).setup();
        idle(20);
        Player player = schermata.get();
        assertFalse(player.autoplay.isChecked());
        assertFalse(utente().isAutoplay());

        // Message 0 is the pending seek bar update. Destroying Player must remove it so that no
        // update runs after the screen is gone.
        assertTrue(player.mHandler.hasMessages(0)); // the seek bar's update is due
        schermata.pause().stop().destroy();
        assertFalse(player.mHandler.hasMessages(0));
    }

    @Test
    public void player_autoplay_aFineTracciaPassaAllaSuccessiva() throws Exception {
        Player player = player(0);
        // Each toggle of the switch is written to the user at once.
        player.autoplay.setChecked(true);
        assertTrue(player.utente.isAutoplay());
        player.autoplay.setChecked(false);
        assertFalse(player.utente.isAutoplay());
        player.autoplay.setChecked(true);

        // Waits past the limit before playing, so the end of the track counts as progress and
        // autoplay starts Player on index 1.
        Thread.sleep(OLTRE_IL_LIMITE_MS);
        player.play(null);
        idle(120_000);
        Intent successiva = shadowOf(player).getNextStartedActivity();
        assertEquals(Player.class.getName(), successiva.getComponent().getClassName());
        assertEquals(1, successiva.getIntExtra("indice_attivita_luogo", -1));
    }

    @Test
    public void player_ultimaAttivita_eIndietroPrimaDelLimiteNonSalva() {
        home();
        // Unlocking all three lets row 2, the last activity, be opened.
        sblocca("scrovegni_2", "scrovegni_3");
        Player player = player(2);
        assertTrue(pagina(player).contains("{3/3}"));
        // On the last activity, successivo only shows a toast.
        player.successivo(null);
        assertEquals(app().getString(R.string.ultima_attivita), ShadowToast.getTextOfLatestToast());

        // Back before the limit returns to the place's list with no log row and no access counted.
        player.indietro(null);
        Intent lista = shadowOf(player).getNextStartedActivity();
        assertEquals(ListaAttivita.class.getName(), lista.getComponent().getClassName());
        assertEquals("scrovegni", ((Luogo) lista.getParcelableExtra("luogo")).getCodice());
        assertEquals(0, (int) room(db -> db.log_giornoAttivita_dao().countLogGiornoAttivita()));
        assertEquals(0, attivita("scrovegni_3").getConta_accessi());
    }

    @Test
    public void player_indietroDopoIlLimite_scriveLogEVisita() throws Exception {
        Player player = player(0);
        Thread.sleep(OLTRE_IL_LIMITE_MS);
        // Back after the limit saves a log row and one access, a time spent of at least
        // OLTRE_IL_LIMITE_MS, and unlocks scrovegni_2.
        player.onBackPressed();

        assertEquals(ListaAttivita.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals("scrovegni_1", room(db -> db.log_giornoAttivita_dao().getAll()).get(0).getCodice_attivita());
        Attivita visitata = attivita("scrovegni_1");
        assertEquals(1, visitata.getConta_accessi());
        assertTrue(visitata.getTempo_trascorso() >= OLTRE_IL_LIMITE_MS);
        assertTrue(attivita("scrovegni_2").isSbloccata());
    }

    @Test
    public void player_senzaRete_avviso() {
        ListaAttivita elenco = listaAttivita(0);
        tocca(elenco.findViewById(R.id.listview_attivita), 0);
        // The intent is taken first and the network removed afterwards, so Player itself starts
        // offline.
        Intent intent = shadowOf(elenco).getNextStartedActivity();
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo rete = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        org.robolectric.android.controller.ActivityController<Player> schermata =
                org.robolectric.Robolectric.buildActivity(Player.class, intent).setup();
        android.app.AlertDialog avviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.connessione_check_titolo), shadowOf(avviso).getTitle().toString());
        // Offline, Player shows the connection dialog before loading the user. After the retry the
        // page loads.
        assertNull(schermata.get().utente);

        shadowOf(cm).setActiveNetworkInfo(rete); // the connection is back: retry
        avviso.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(pagina(schermata.get()).contains("Enrico Scrovegni e la cappella"));
    }

    @Test
    public void video_parte_pausaRiprendi_eSiChiudeAFine() {
        ListaAttivita elenco = listaAttivita(0);
        // Registers a 40 s video with a 10 ms preparation delay at the address Video will open,
        // built from url_video and the place code.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app().getString(R.string.url_video) + "scrovegni.mp4"),
                new ShadowMediaPlayer.MediaInfo(40_000, 10));
        elenco.video(null);
        Video video = segui(elenco);
        idle(20 + 4_000); // prepared, then a tenth of the duration
        // The caption is the place name and the length in whole seconds.
        assertEquals("Cappella degli Scrovegni - 40 sec.", video.testo_video.getText().toString());
        assertTrue(video.videoView.isPlaying());
        video.play_pausa(null);
        assertFalse(video.videoView.isPlaying());
        video.play_pausa(null);
        assertTrue(video.videoView.isPlaying());
        // Running past the 40 s end finishes the screen.
        idle(40_000);
        assertTrue(video.isFinishing());
    }

    @Test
    public void video_indietroFermaEChiude() {
        ListaAttivita elenco = listaAttivita(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app().getString(R.string.url_video) + "scrovegni.mp4"),
                new ShadowMediaPlayer.MediaInfo(40_000, 10));
        elenco.video(null);
        Video video = segui(elenco);
        // Back while the video plays stops it and finishes Video.
        idle(4_100);
        video.onBackPressed();
        assertFalse(video.videoView.isPlaying());
        assertTrue(video.isFinishing());
    }
}
