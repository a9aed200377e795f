package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brinenia.padovaurbspicta.TUTORIAL.PrefManager;
import com.brinenia.padovaurbspicta.TUTORIAL.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AltroTest {

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    private static Altro altro() {
        Home home = home();
        home.altro(null);
        return segui(home);
    }

    private static int sfondo(Altro altro, int id) {
        return ((ColorDrawable) altro.findViewById(id).getBackground()).getColor();
    }

    private static Intent aperta(Altro altro) {
        return shadowOf(altro).getNextStartedActivity();
    }

    @Test
    public void altro_versioneLingueContattiCondivisioneELink() {
        Altro altro = altro();
        assertEquals("Versione 2.5+34", ((TextView) altro.findViewById(R.id.versione)).getText().toString());
        assertEquals(app().getColor(R.color.urbs), sfondo(altro, R.id.inglese));
        assertNotEquals(app().getColor(R.color.urbs), sfondo(altro, R.id.italiano));

        altro.mail(null);
        Uri mail = aperta(altro).getData();
        assertEquals("mailto", mail.getScheme());
        assertTrue(mail.toString().contains("body=" + Uri.encode("Versione app: 2.5 34")));
        altro.share(null);
        Intent testo = aperta(altro).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(testo.getStringExtra(Intent.EXTRA_TEXT).startsWith(app().getString(R.string.presentazione_share)));
        altro.privacy(null);
        assertEquals(Uri.parse(app().getString(R.string.url_privacy)), aperta(altro).getData());
        altro.condizioni_uso(null);
        assertEquals(Uri.parse(app().getString(R.string.url_condizioni_uso)), aperta(altro).getData());

        new PrefManager(app()).setFirstTimeLaunch(false);
        altro.tutorial(null);
        assertEquals(WelcomeActivity.class.getName(), aperta(altro).getComponent().getClassName());
        assertTrue(new PrefManager(app()).isFirstTimeLaunch());

        altro.italiano(null);
        assertEquals("it", utente().getLanguage());
        Intent impostazioni = aperta(altro);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, impostazioni.getAction());
        assertEquals("package:com.brinenia.padovaurbspicta", impostazioni.getData().toString());
        assertTrue(altro.isFinishing());
    }

    @Test
    public void versione_seiToccoMostranoLUovoUnaVolta() {
        Altro altro = altro();
        for (int i = 0; i < 5; i++) {
            altro.conta_click_versione(null);
        }
        assertEquals(0, ShadowToast.shownToastCount());
        altro.conta_click_versione(null);
        assertEquals(app().getString(R.string.egg_versione), ShadowToast.getTextOfLatestToast());
        altro.conta_click_versione(null);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void bottoniDelMenu_apronoLeSchermate() throws Exception {
        String[] bottoni = {"home", "luoghi", "obiettivi", "crediti"};
        Class<?>[] schermate = {Home.class, ListaLuoghi.class, Obiettivi.class, ChiSiamo.class};
        altro();
        for (int i = 0; i < bottoni.length; i++) {
            Altro altro = avvia(new Intent(app(), Altro.class));
            Altro.class.getMethod(bottoni[i], android.view.View.class).invoke(altro, (Object) null);
            assertEquals(schermate[i].getName(), aperta(altro).getComponent().getClassName());
        }
        Altro altro = avvia(new Intent(app(), Altro.class));
        altro.onBackPressed();
        assertEquals(Home.class.getName(), aperta(altro).getComponent().getClassName());
    }

    @Test
    public void primaChiusura_badgePoiSalvaEdEsce_leAltreEsconoSubito() {
        Altro altro = altro();
        altro.close(null);
        AlertDialog badge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(badge.isShowing());
        conUscitaIntercettata(() -> {
            badge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
        });
        assertTrue(utente().isApp_chiusa_correttamente());

        ShadowDialog.reset();
        Altro ancora = avvia(new Intent(app(), Altro.class));
        conUscitaIntercettata(() -> ancora.close(null));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chiSiamo_creditiSottoLIntestazione_indietroTornaAHome() {
        Home home = home();
        home.crediti(null);
        ChiSiamo crediti = segui(home);
        TextView intestazione = crediti.findViewById(R.id.testo_header_chisiamo);
        assertEquals(app().getString(R.string.testo_chisiamo), intestazione.getText().toString());
        assertNotNull(intestazione.getTypeface());
        android.view.ViewGroup schermata = (android.view.ViewGroup) intestazione.getParent();
        TextView testo = (TextView) ((android.view.ViewGroup) schermata.getChildAt(1)).getChildAt(0);
        assertEquals(app().getString(R.string.testo_crediti), testo.getText().toString());
        crediti.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(crediti).getNextStartedActivity().getComponent().getClassName());
    }
}
