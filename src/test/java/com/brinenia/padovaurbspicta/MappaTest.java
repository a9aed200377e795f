/*
 * Robolectric tests of the Mappa activity, each reaching it from Home through mappa() after
 * setUp's nuovoProcesso. They check the map callback against MappaFinta and the badge dialog that
 * appears a few seconds after the first visit. They also check that leaving marks the map as seen
 * only after five seconds, and that the buttons start other screens or the ticket page.
 */
package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MappaTest {

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    /**
     * Clicks Home's map button with a null view, and segui returns the Mappa that Home started.
     */
    private static Mappa mappa() {
        Home home = home();
        home.mappa(null);
        return segui(home);
    }

    @Test
    public void mappa_unMarkerPerLuogo_cameraSulPalazzo_finestraApreIlLuogo() throws Exception {
        Mappa mappa = mappa();
        assertTrue(mappa.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);

        MappaFinta finta = new MappaFinta();
        // onMapReady is called by hand with the proxied map, so every map call Mappa makes lands
        // in finta's fields.
        mappa.onMapReady(finta.mappa);
        assertEquals(6, finta.marker.size());
        MarkerOptions primo = finta.marker.get(0);
        assertEquals("Cappella degli Scrovegni", primo.getTitle());
        assertEquals(new LatLng(45.4115, 11.8797), primo.getPosition());
        assertEquals(new LatLng(45.4075, 11.8753), finta.camera);
        assertEquals(15f, finta.zoomMinimo, 0);

        // Tapping a marker's info window must start ListaAttivita with that place's Luogo, whose
        // codice here is rag.
        finta.toccaFinestra("Palazzo della Ragione");
        Intent luogo = shadowOf(mappa).getNextStartedActivity();
        assertEquals(ListaAttivita.class.getName(), luogo.getComponent().getClassName());
        assertEquals("rag", ((Luogo) luogo.getParcelableExtra("luogo")).getCodice());
    }

    @Test
    public void badge_allaPrimaVisitaDopoPochiSecondi_unaVoltaSola() {
        Mappa mappa = mappa();
        idle(4_900);
        assertNull(ShadowDialog.getLatestDialog());
        // There is no dialog at 4,900 ms and one is showing after a further 3,200 (8,100 in all),
        // so the delay falls between the two.
        idle(3_200);
        AlertDialog badge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(badge.isShowing());
        assertTrue(utente().isMappa_visualizzata());
        badge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Obiettivi.class.getName(), shadowOf(mappa).getNextStartedActivity().getComponent().getClassName());

        // The reset makes the next assertNull see only dialogs from the reopened Mappa; with the
        // flag already set, ten seconds bring no badge.
        ShadowDialog.reset();
        avvia(new Intent(app(), Mappa.class));
        idle(10_000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void uscita_primaDeiCinqueSecondiNonSegnaLaMappa_dopoSi() throws Exception {
        Mappa mappa = mappa();
        // Leaving at once, before five seconds, must leave the flag false.
        mappa.home(null);
        assertFalse(utente().isMappa_visualizzata());

        mappa = avvia(new Intent(app(), Mappa.class));
        // Real time is waited here, just past five seconds, so this test takes over five seconds
        // to run.
        Thread.sleep(5_100);
        mappa.onBackPressed();
        assertTrue(utente().isMappa_visualizzata());
        assertEquals(Home.class.getName(), shadowOf(mappa).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottoni_apronoLeSchermateEIlSitoDeiBiglietti() throws Exception {
        Mappa mappa = mappa();
        mappa.ticket(null);
        Intent biglietti = shadowOf(mappa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, biglietti.getAction());
        assertEquals(Uri.parse(app().getString(R.string.url_ticket)), biglietti.getData());

        String[] bottoni = {"luoghi", "obiettivi", "crediti"};
        Class<?>[] schermate = {ListaLuoghi.class, Obiettivi.class, ChiSiamo.class};
        // A fresh Mappa for each button keeps getNextStartedActivity to that button's intent.
        // bottoni and schermate are paired by index, and each handler is called by reflection with
        // a null View.
        for (int i = 0; i < bottoni.length; i++) {
            Mappa altra = avvia(new Intent(app(), Mappa.class));
            Mappa.class.getMethod(bottoni[i], android.view.View.class).invoke(altra, (Object) null);
            assertEquals(schermate[i].getName(), shadowOf(altra).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
