/*
 * Robolectric tests of the goals screen, the beast quiz and the beast screen, all of which read
 * the user row and the places from Room. badge() writes that state directly, and then
 * bestiaDaObiettivi opens Obiettivi afresh and follows its beast button. In these tests that
 * button leads to the quiz while the assigned beast is 0 and to Bestia otherwise. quiz() answers
 * by choice number, and storia() reads the HTML story loaded into the beast's text view.
 */
package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ObiettiviBestiaTest {

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
        home();
    }

    /** Sets the user's badges and beast in Room: the map, the clean exit and the QR codes of the first places. */
    private static void badge(boolean mappa, boolean uscita, int qrcode, int bestia) {
        // Writes to the first user row. Places from index 1 on are marked read when their index is
        // at most qrcode and cleared otherwise, while index 0 is left as it is. For example,
        // qrcode 2 marks places 1 and 2 and clears 3 onward.
        room(db -> {
            Utente u = db.utente_dao().getAll().get(0);
            u.setMappa_visualizzata(mappa);
            u.setApp_chiusa_correttamente(uscita);
            u.setBestia_assegnata(bestia);
            db.utente_dao().updateUtente(u);
            java.util.List<Luogo> luoghi = db.luogo_dao().getAll();
            for (int i = 1; i < luoghi.size(); i++) {
                luoghi.get(i).setQrcode_letto(i <= qrcode);
                db.luogo_dao().updateLuogo(luoghi.get(i));
            }
            return null;
        });
    }

    /**
     * Builds a new Obiettivi on each call, so it reads the Room state set just before.
     */
    private static Intent bestiaDaObiettivi() {
        Obiettivi obiettivi = avvia(new Intent(app(), Obiettivi.class));
        obiettivi.bestia(null);
        return shadowOf(obiettivi).getNextStartedActivity();
    }

    private static Intent quiz(int... scelte) {
        BestiaTest quiz = avvia(bestiaDaObiettivi());
        for (int scelta : scelte) {
            // Choice numbers 1 to 4 pick scelta_1 to scelta_4, and each is clicked then confirmed,
            // so quiz(1, 2, 3) answers three questions with choices 1, 2 and 3.
            quiz.findViewById(new int[]{R.id.scelta_1, R.id.scelta_2, R.id.scelta_3, R.id.scelta_4}[scelta - 1]).performClick();
            quiz.conferma(null);
        }
        return shadowOf(quiz).getNextStartedActivity();
    }

    private static String storia(Bestia bestia) {
        // The story is HTML passed to loadDataWithBaseURL, so it is read from the shadow's last
        // load.
        return shadowOf(bestia.testo_bestia).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void obiettivi_mostraIBadgeRaggiunti_eIlQuizFinchéNonCeLaBestia() {
        badge(true, false, 1, 0);
        Home home = avvia(new Intent(app(), Home.class));
        home.obiettivi(null);
        Obiettivi obiettivi = segui(home);
        LinearLayout lista = obiettivi.findViewById(R.id.lista_obiettivi);
        // Two app badges come first, then six place rows; a reached badge shows alpha 1 and a
        // missing one 0.3.
        assertEquals(2 + 6, lista.getChildCount());
        assertEquals(1f, lista.getChildAt(0).getAlpha(), 0); // map seen
        assertEquals(0.3f, lista.getChildAt(1).getAlpha(), 0.001); // not yet closed correctly
        TextView scrovegni = (TextView) lista.getChildAt(2);
        assertTrue(scrovegni.getText().toString().contains("Cappella degli Scrovegni"));
        assertEquals(1f, scrovegni.getAlpha(), 0);
        assertEquals(0.3f, lista.getChildAt(3).getAlpha(), 0.001);

        // With beast 0 the beast button opens BestiaTest and hands it the user.
        obiettivi.bestia(null);
        Intent quiz = shadowOf(obiettivi).getNextStartedActivity();
        assertEquals(BestiaTest.class.getName(), quiz.getComponent().getClassName());
        assertNotNull(quiz.getParcelableExtra("utente"));
        obiettivi.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(obiettivi).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void livelloBestia_unoOgniDueBadge_alMassimoTre() {
        // Pairs of badge count and expected level, where the level is 1 plus half the badges, at
        // most 3. For example, 3 badges give 1 + 1 = 2, and 8 give 3.
        int[][] casi = {{0, 1}, {1, 1}, {2, 2}, {3, 2}, {4, 3}, {8, 3}};
        for (int[] caso : casi) {
            // n badges become the map for n ≥ 1, the clean exit for n ≥ 2 and n − 2 QR codes;
            // beast 2 makes Obiettivi open Bestia rather than the quiz.
            badge(caso[0] >= 1, caso[0] >= 2, Math.max(0, caso[0] - 2), 2);
            Intent bestia = bestiaDaObiettivi();
            assertEquals(Bestia.class.getName(), bestia.getComponent().getClassName());
            assertEquals(caso[0] + " badge", caso[1], bestia.getIntExtra("livello_bestia", 0));
        }
    }

    @Test
    public void quiz_domandeEScelte_laBestiaConPiuPuntiVieneAssegnata() {
        BestiaTest quiz = avvia(bestiaDaObiettivi());
        String prima = quiz.domanda.getText().toString();
        assertEquals("Davanti a un affresco, cosa guardi per primo?", prima);
        assertEquals("Le battaglie", quiz.scelta_1.getText().toString());
        quiz.conferma(null); // nothing chosen: nothing happens
        assertEquals(prima, quiz.domanda.getText().toString());

        quiz.scelta_3(null);
        // The chosen option turns urbs and the others stay menu.
        assertEquals(app().getColor(R.color.urbs), ((ColorDrawable) quiz.scelta_3.getBackground()).getColor());
        assertEquals(app().getColor(R.color.menu), ((ColorDrawable) quiz.scelta_1.getBackground()).getColor());
        quiz.conferma(null);
        assertEquals("Come visiti una città nuova?", quiz.domanda.getText().toString());
        quiz.scelta_3(null);
        quiz.conferma(null);
        quiz.scelta_4(null);
        // The third confirm ends the quiz: answers 3, 3 and 4 give beast 3, which is saved to Room
        // and then shown by Bestia at level 1.
        quiz.conferma(null);

        assertEquals(3, utente().getBestia_assegnata());
        Intent bestia = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Bestia.class.getName(), bestia.getComponent().getClassName());
        assertEquals(1, bestia.getIntExtra("livello_bestia", 0));
    }

    @Test
    public void quiz_contaSoloLaSceltaConfermata() {
        BestiaTest quiz = avvia(bestiaDaObiettivi());
        quiz.scelta_2(null); // beast 2, changed before confirming
        quiz.scelta_4(null); // beast 2, changed before confirming
        quiz.scelta_1(null);
        quiz.conferma(null);
        quiz.scelta_2(null);
        quiz.scelta_1(null);
        quiz.conferma(null);
        quiz.scelta_3(null);
        quiz.conferma(null);
        // Only confirmed choices count, and with the two confirmed scelta_1 answers beast 1 leads.
        assertEquals(1, utente().getBestia_assegnata());
    }

    @Test
    public void quiz_inParita_ogniBestiaPariPuoUscire() {
        Set<Integer> estratte = new HashSet<>();
        // quiz(1, 2, 3) yields a tie, and each round resets the beast to 0 so the quiz opens
        // again. The loop stops once all three beasts have been drawn, or after 60 rounds. If ties
        // were drawn evenly, the odds of missing a beast in 60 rounds would be near 3·(2/3)^60,
        // about 8·10^-11.
        for (int i = 0; i < 60 && estratte.size() < 3; i++) {
            badge(false, false, 0, 0);
            Intent bestia = quiz(1, 2, 3);
            estratte.add(((Utente) bestia.getParcelableExtra("utente")).getBestia_assegnata());
        }
        assertEquals(Set.of(1, 2, 3), estratte);
    }

    @Test
    public void bestia_nomeStoriaImmagineInfoENavigazione() {
        // The map and the clean exit make two badges, giving level 2, with beast 1.
        badge(true, true, 0, 1);
        Bestia bestia = avvia(bestiaDaObiettivi());
        assertEquals(2, bestia.livello_bestia);
        assertEquals("Il Drago", bestia.nome_bestia.getText().toString());
        assertTrue(bestia.descrizione_bestia.getText().toString().startsWith("Coraggioso"));
        String storia = storia(bestia);
        assertTrue(storia.contains("stagno") && storia.contains("cavaliere che non aveva paura"));
        assertFalse(storia.contains("leggenda"));
        // At level 2 the story holds continua2 but not the word leggenda.
        assertTrue(storia.contains(app().getString(R.string.continua2)));

        TextView etichetta = bestia.findViewById(R.id.testo_icona_bestia_racconto);
        // Each testo call flips the label, first to testo_bestia and then back to storia.
        bestia.testo(null);
        assertEquals(app().getString(R.string.testo_bestia), etichetta.getText().toString());
        bestia.testo(null);
        assertEquals(app().getString(R.string.storia), etichetta.getText().toString());

        bestia.informazioni(null);
        TextView info = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(info.getText().toString().startsWith("Oratorio di San Giorgio"));

        bestia.home(null);
        assertEquals(Home.class.getName(), shadowOf(bestia).getNextStartedActivity().getComponent().getClassName());
        bestia.diario(null);
        assertEquals(Obiettivi.class.getName(), shadowOf(bestia).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void livelli_immaginiRaggiunteInGiro_storiaPerLivello() {
        // Two badges plus two QR codes make four, giving level 3.
        badge(true, true, 2, 1);
        Bestia bestia = avvia(bestiaDaObiettivi());
        assertEquals(3, bestia.livello_bestia);
        String storia = storia(bestia);
        assertTrue(storia.contains("leggenda"));
        assertFalse(storia.contains(app().getString(R.string.continua1)) || storia.contains(app().getString(R.string.continua2)));
        int[] giro = new int[4];
        for (int i = 0; i < 4; i++) {
            bestia.cambia_bestia_livello(null);
            giro[i] = bestia.variazione;
        }
        // Four taps give 0, 1, 2, 0: at level 3, variazione cycles through three values and wraps.
        assertArrayEquals(new int[]{0, 1, 2, 0}, giro);

        // With no badges the level is 1: the story carries continua1, the switch layout is not
        // clickable and a tap leaves variazione at 0.
        badge(false, false, 0, 1);
        bestia = avvia(bestiaDaObiettivi());
        assertTrue(storia(bestia).contains(app().getString(R.string.continua1)));
        assertFalse(bestia.findViewById(R.id.layout_cambia_bestia_livello).isClickable());
        bestia.cambia_bestia_livello(null);
        assertEquals(0, bestia.variazione);
    }
}
