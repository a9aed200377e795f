package com.brinenia.padovaurbspicta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.brinenia.padovaurbspicta.DATABASE.AppDatabase;
import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/** What the tests share: the app started as Android starts it, and Room read off the main thread. */
final class Ambiente {

    private Ambiente() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh process: no open database, Picasso's provider created as Android creates it, AsyncTask
     * work run to its end on a worker thread, and each activity's audio known to the media player.
     */
    static void nuovoProcesso() throws Exception {
        Field istanza = DatabaseClient.class.getDeclaredField("mInstance");
        istanza.setAccessible(true);
        if (istanza.get(null) != null) {
            ((DatabaseClient) istanza.get(null)).getAppDatabase().close();
        }
        istanza.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brinenia.padovaurbspicta.com.squareup.picasso");
        ShadowPausedAsyncTask.overrideExecutor(lavoro -> {
            Thread thread = new Thread(lavoro);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Starts the manifest's launcher, as Android does, and returns the screen it opens. */
    static Activity avviaApp() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity main = avvia(launcher);
        for (Attivita a : room(db -> db.attivita_dao().getAll())) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getUrl_audio()),
                    new ShadowMediaPlayer.MediaInfo(a.getDurata_audio() * 1000, 10));
        }
        return segui(main);
    }

    /** The app from its launcher, the tutorial skipped on a fresh install: Home. */
    static Home home() {
        Activity tutorial = avviaApp();
        if (tutorial instanceof Home) {
            return (Home) tutorial;
        }
        ((com.brinenia.padovaurbspicta.TUTORIAL.WelcomeActivity) tutorial).salta(null);
        return segui(tutorial);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The user as saved in Room. */
    static com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente utente() {
        return room(db -> db.utente_dao().getAll().get(0));
    }

    static Attivita attivita(String codice) {
        return room(db -> db.attivita_dao().getAttivitabyCodice(codice));
    }

    /** Runs the code, which ends the process, with the end caught. */
    static void conUscitaIntercettata(Runnable codice) {
        SecurityManager prima = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new UscitaIntercettata();
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            codice.run();
            throw new AssertionError("the app did not end");
        } catch (UscitaIntercettata attesa) {
            // System.exit was called
        } finally {
            System.setSecurityManager(prima);
        }
    }

    static final class UscitaIntercettata extends SecurityException {
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T avvia(Intent intent) {
        try {
            Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(classe, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started last. */
    static <T extends Activity> T segui(Activity da) {
        Intent prossimo = shadowOf(da).getNextStartedActivity();
        if (prossimo == null) {
            throw new AssertionError(da.getClass().getSimpleName() + " started nothing");
        }
        return avvia(prossimo);
    }

    /** Runs a Room call on a worker thread, as the app does, and waits for it. */
    static <T> T room(Function<AppDatabase, T> lavoro) {
        AtomicReference<T> risultato = new AtomicReference<>();
        Thread thread = new Thread(() -> risultato.set(lavoro.apply(DatabaseClient.getInstance(app()).getAppDatabase())));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return risultato.get();
    }
}
