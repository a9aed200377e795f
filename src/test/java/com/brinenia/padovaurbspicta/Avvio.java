/*
 * Walks a fresh install through its first screens and records each one. After a new process and an
 * app start, it presses the tutorial's forward button until the current screen is no longer the
 * tutorial, and follows the next activity whenever the current one finishes. mostra prints every
 * visible text through testi, then tries to render the decor view into a 720 by 1280 PNG. A failed
 * render only prints a note, so the walk goes on without pictures.
 */
package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinenia.padovaurbspicta.TUTORIAL.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as a new user would: the manifest's launcher on a fresh
 * install, through the tutorial to Home. It prints what each screen shows and, where Robolectric's
 * native graphics render, writes a PNG of each screen under target/schermate/.
 * Run: mvn test -Dtest=Avvio
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Avvio {

    @Test
    public void avvia() throws Exception {
        // Starting from a new process means the launch below sees the state of a first install.
        nuovoProcesso();
        Activity schermata = avviaApp();
        int numero = 1;
        mostra(schermata, numero++);
        // The loop stops at the first screen that is not WelcomeActivity. That screen has already
        // been shown once by the last mostra inside the loop.
        while (schermata instanceof WelcomeActivity) {
            ((WelcomeActivity) schermata).avanti(null);
            // avanti finishes the tutorial only after its last page. Before that the same activity
            // stays open and is shown again with its next page.
            if (schermata.isFinishing()) {
                schermata = segui(schermata);
            }
            mostra(schermata, numero++);
        }
    }

    private static void mostra(Activity schermata, int numero) {
        System.out.println("=== " + numero + ". " + schermata.getClass().getSimpleName());
        View radice = schermata.getWindow().getDecorView();
        testi(radice);
        try {
            // The decor view is measured and laid out at an exact size before drawing. Without
            // layout its bounds are zero and nothing would land in the bitmap.
            radice.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            radice.layout(0, 0, 720, 1280);
            Bitmap immagine = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            radice.draw(new Canvas(immagine));
            // The step number prefixes the name, e.g. 1_WelcomeActivity.png then
            // 2_WelcomeActivity.png. Repeated tutorial pages therefore don't overwrite each other.
            File file = new File("target/schermate/" + numero + "_" + schermata.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                immagine.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    (" + file + ")");
        } catch (RuntimeException | java.io.IOException | LinkageError e) {
            System.out.println("    (no picture: " + e + ")");
        }
    }

    /**
     * Prints every non-empty text depth first. A view that isn't VISIBLE returns at once, so its
     * whole subtree is skipped even if its children are visible.
     */
    private static void testi(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("    " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                testi(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
