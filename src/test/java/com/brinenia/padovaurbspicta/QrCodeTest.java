/*
 * Robolectric tests of QrCodeReader and QRCodeImageAnalyzer: a frame carrying a given text is fed
 * through the camera provider. The tests then check which places Room marks as read, the badge
 * dialog and the screen started next. Codes are built as url_qrcode plus a place's codice, and
 * another text opens nothing. lettore() grants the camera before Home opens the reader, while the
 * last test opens it without the grant to reach the denial toast.
 */
package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.brinenia.padovaurbspicta.ACCESSORI.QRCodeFoundListener;
import com.brinenia.padovaurbspicta.ACCESSORI.QRCodeImageAnalyzer;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    /** The reader as Home opens it, the camera allowed. */
    private static QrCodeReader lettore() {
        // Granted before Home opens the reader; permessoNegato_avviso leaves this out.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Home home = home();
        home.qrcode(null);
        return segui(home);
    }

    /** The camera sees the frame; the frame is handed to what the reader bound. */
    private static Fotogramma inquadra(QrCodeReader lettore, String testo) throws Exception {
        Fotogramma fotogramma = new Fotogramma(testo);
        // The frame goes to whatever the reader bound on the camera provider, and idle(0) follows
        // so the reader's response is in place before the checks.
        ProcessCameraProvider.getInstance(lettore).get().deliverFrame(fotogramma);
        idle(0);
        return fotogramma;
    }

    private static String codice(String luogo) {
        return app().getString(R.string.url_qrcode) + luogo;
    }

    private static Luogo luogo(String codice) {
        return room(db -> db.luogo_dao().getLuogobyCodice(codice));
    }

    @Test
    public void codiceDiUnLuogo_badgeUnaVolta_poiApreIlLuogo() throws Exception {
        QrCodeReader lettore = lettore();
        Fotogramma fotogramma = inquadra(lettore, codice("scrovegni"));
        // The first code marks scrovegni as read, shows the badge dialog and closes the frame.
        assertTrue(fotogramma.chiuso);
        assertTrue(luogo("scrovegni").isQrcode_letto());
        AlertDialog badge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(badge.isShowing());
        assertEquals(app().getString(R.string.badge_info_testo),
                ((TextView) badge.findViewById(android.R.id.message)).getText().toString());

        // A second look at the same code must start nothing, as the null next activity after the
        // dialog's button shows below.
        Fotogramma ancora = inquadra(lettore, codice("scrovegni"));
        assertTrue(ancora.chiuso); // the analyzer stopped at the first code

        badge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent lista = shadowOf(lettore).getNextStartedActivity();
        assertEquals(ListaAttivita.class.getName(), lista.getComponent().getClassName());
        assertEquals("scrovegni", ((Luogo) lista.getParcelableExtra("luogo")).getCodice());
        // There is only one ListaAttivita start, so the second frame added none.
        assertNull(shadowOf(lettore).getNextStartedActivity());

        // The reader is reopened with scrovegni already read, so there is no badge and the place
        // opens straight away.
        ShadowDialog.reset();
        lettore = lettore();
        inquadra(lettore, codice("scrovegni"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("scrovegni", ((Luogo) shadowOf(lettore).getNextStartedActivity().getParcelableExtra("luogo")).getCodice());
    }

    @Test
    public void badge_secondoBottoneApreGliObiettivi() throws Exception {
        QrCodeReader lettore = lettore();
        inquadra(lettore, codice("sanmichele"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Obiettivi.class.getName(), shadowOf(lettore).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void altroTestoNonApreNulla_eIlLettoreContinua_introApreSubitoSenzaBadge() throws Exception {
        QrCodeReader lettore = lettore();
        // A text that does not start with url_qrcode starts nothing, shows no dialog and marks no
        // place.
        inquadra(lettore, "https://example.org/scrovegni");
        assertNull(shadowOf(lettore).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        for (Luogo l : room(db -> db.luogo_dao().getAll())) {
            assertFalse(l.isQrcode_letto());
        }

        inquadra(lettore, codice("intro")); // the same reader still reads
        // intro opens the place at once, with no badge, and is not marked read.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("intro", ((Luogo) shadowOf(lettore).getNextStartedActivity().getParcelableExtra("luogo")).getCodice());
        assertFalse(luogo("intro").isQrcode_letto());
    }

    @Test
    public void nessunCodice_ilBottoneRestaNascosto() throws Exception {
        QrCodeReader lettore = lettore();
        // With a null text the frame is still closed and the found button stays INVISIBLE.
        Fotogramma muro = inquadra(lettore, null);
        assertTrue(muro.chiuso);
        assertEquals(View.INVISIBLE, lettore.findViewById(R.id.activity_main_qrCodeFoundButton).getVisibility());
        assertNull(shadowOf(lettore).getNextStartedActivity());
    }

    @Test
    public void analizzatore_leggeIlCodiceOLoNega_eChiudeIlFotogramma() throws Exception {
        List<String> letti = new ArrayList<>();
        QRCodeImageAnalyzer analizzatore = new QRCodeImageAnalyzer(new QRCodeFoundListener() {
            @Override
            public void onQRCodeFound(String qrCode) {
                letti.add(qrCode);
            }

            @Override
            public void qrCodeNotFound() {
                letti.add(null);
            }
        });
        // Driven directly, without camera or activity: a readable frame reaches onQRCodeFound with
        // its text unchanged, and a null one reaches qrCodeNotFound, which is recorded as null.
        Fotogramma codice = new Fotogramma("http://localhost/qr/ragione");
        analizzatore.analyze(codice);
        Fotogramma muro = new Fotogramma(null);
        analizzatore.analyze(muro);
        assertEquals("http://localhost/qr/ragione", letti.get(0));
        assertNull(letti.get(1));
        assertTrue(codice.chiuso && muro.chiuso);
    }

    @Test
    public void permessoNegato_avviso() {
        Home home = home();
        home.qrcode(null);
        QrCodeReader lettore = segui(home);
        // No permission was granted in this test, and a denial for request code 0 must show the
        // toast.
        lettore.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera Permission Denied", ShadowToast.getTextOfLatestToast());
    }
}
