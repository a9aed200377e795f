/*
 * Runs the home screen: on create it checks the network, binds the views, reads today's date and
 * the historic events from an XML resource, then chains background Room reads of the user, the
 * activities and the places before it builds the greeting, the motto and a small audio player. The
 * player streams the current activity's audio. When a track ends, the activity's counters are
 * saved, a day log row is inserted, and the next activity is unlocked, made current and loaded
 * with autoplay. Most navigation handlers release the audio, log the tap and open another screen,
 * passing the user or lists as extras. State is shared through fields: the user, the lists, the
 * current activity, the player with its play flag, and a timer that each log call measures from
 * the previous one. setInterface must wait for the read chain, because the player labels, greeting
 * and motto need the user, the places and the date fields.
 */
package com.brinenia.padovaurbspicta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Log_GiornoAttivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.LOG.AddLog;
import com.brinenia.padovaurbspicta.TUTORIAL.PrefManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fields are filled in stages: views by associaIdLayout, date fields by datiCalendario, lists by
 * the Room reads, and ultima_attivita only when the user's current code matches an activity row.
 */
public class Home extends AppCompatActivity
{
    //****************************************** COSTANTI *******************************************************************
    // TEXT-VIEW Costanti
    TextView testo_saluto, testo_motto;
    TextView testo_progetto, testo_luoghi, testo_mappa, testo_chisiamo;
    TextView testo_player_attivita, testo_attivita_player, testo_luogo_player;
    TextView testo_help, testo_qrcode, testo_share;
    // VIEW Costanti
    ImageView icona_player, play_player, player_alt_barra;
    LinearLayout spazio_player, player_barra, stato_player;
    // COSTANTI INTERNE
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    /**
     * Code of the place whose row getLuogoProgetto looks up and progetto hands to the activity
     * list screen.
     */
    private static final String CODICE_INTRODUZIONE_PROGETTO = "intro";
    /**
     * Source flag for caricaAudio: with PLAYER_AUTOPLAY the prepared listener starts playback
     * itself; with PLAYER_BOTTONE_UTENTE playback waits for a tap on the play button.
     */
    private static final int PLAYER_BOTTONE_UTENTE = 0, PLAYER_AUTOPLAY = 1;

    //****************************************** VARIABILI ******************************************************************
    // UTENTE
    Utente utente; // utente letto da ROOM
    // ATTIVITA'
    ArrayList<Attivita> lista_attivita = new ArrayList<>();
    /**
     * Activities of the current activity's place, in the order of lista_attivita; rebuilt by
     * getAttivitaLuogo and sent to the player screen.
     */
    ArrayList<Attivita> lista_attivita_luogo = new ArrayList<>();
    /**
     * Stays null when the user has no current code or no row matches it; setPlayer, close_player,
     * up_player and avvia_attivita all branch on this.
     */
    Attivita ultima_attivita = null; // attivita da aggiungere all'utente in apertura home
    /**
     * Filled by read_LUOGHI_room; searched by code for place names and the project place, and
     * passed whole to the QR reader.
     */
    ArrayList<Luogo> lista_luoghi = new ArrayList<>();
    // DATI XML
    ArrayList<String> lista_eventi = new ArrayList<>();
    /**
     * Appended to by caricaMotti on every motto request, so repeated requests hold the same six
     * texts several times.
     */
    ArrayList<String> lista_motti = new ArrayList<>();
    // VARIE
    Resources res;
    Activity activity;
    /**
     * The only player instance; no line in this class creates a new one, so after killSounds
     * releases it, playback on this screen is over.
     */
    MediaPlayer player = new MediaPlayer(); // player home
    /**
     * Set from player.isPlaying() after each play tap; onRestart reads it to decide whether to
     * resume.
     */
    boolean onplay = false; // stato di riproduzione del player
    /**
     * Set once by datiCalendario; the month is 1-based.
     */
    int ora_attuale, giorno_attuale, mese_attuale, anno_attuale;
    // LOG
    private Long time_activity = System.currentTimeMillis();
    // ****************************************** ANDROID ******************************************************************
    private PrefManager prefManager;
    // PLAYER
    private boolean bottone_stato_player = false;


    //****************************************** CREAZIONE *******************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        res = getResources();
        activity = this;

        // Offline, nothing is bound or read, so the views stay null and only the retry dialog can
        // rebuild the screen.
        if (controlloConnessioneInternet())
        {
            // Restarts the log timer so the first lifecycle log measures from here.
            time_activity = System.currentTimeMillis(); // LOG

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                this.getWindow();
            }

            prefManager = new PrefManager(this);
            prefManager.setFirstTimeLaunch(false);

            // The order matters: views, date fields and events must be ready before the
            // asynchronous chain started by read_UTENTE_room reaches setInterface, which reads all
            // of them.
            associaIdLayout();
            datiCalendario();
            caricaXML();
            read_UTENTE_room();
        }
        else
        {
            avvisoInternetMancante();
        }

    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ASSOCIA ID LAYOUT <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void associaIdLayout()
    {
        // Every view used by the handlers is bound here; a tap handled before this runs would
        // reach null views.
        testo_saluto = findViewById(R.id.testo_saluto);
        testo_motto = findViewById(R.id.testo_motto);

        testo_progetto = findViewById(R.id.testo_progetto);
        testo_luoghi = findViewById(R.id.testo_luoghi);
        testo_mappa = findViewById(R.id.testo_mappa);
        testo_chisiamo = findViewById(R.id.testo_chisiamo);
        testo_progresso = findViewById(R.id.testo_progresso);

        stato_player = findViewById(R.id.stato_player);
        testo_player_attivita = findViewById(R.id.testo_player_attivita);
        spazio_player = findViewById(R.id.player);
        testo_attivita_player = findViewById(R.id.testo_attivita_player);
        testo_luogo_player = findViewById(R.id.testo_luogo_player);
        icona_player = findViewById(R.id.icona_attivita_player);
        play_player = findViewById(R.id.icona_play_player);

        player_barra = findViewById(R.id.player_barra);
        player_alt_barra = findViewById(R.id.spazio_alternativo_player);

        testo_help = findViewById(R.id.testo_tutorial);
        testo_qrcode = findViewById(R.id.testo_qrcode);
        testo_share = findViewById(R.id.testo_share);
        testo_player_menu = findViewById(R.id.testo_player_menu);
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> LETTURA XML INTERNO <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void caricaXML()
    {
        // The content view only serves as a source of Resources for the XML parser.
        View v = findViewById(android.R.id.content);
        readEventi(v);
    }

    //########################################################################################################
    //####################################### SET INTERFACE ##################################################
    public void setInterface()
    {
        // Runs at the end of the read chain, when the player is expanded, and after the next
        // activity is loaded; it needs utente, the place list and every view bound. The title font
        // goes to the greeting and the body font to the rest, and each call loads the typeface
        // from assets again.
        setHeader(getTypeFace(true));
        setSubTitolo(getTypeFace(false));
        setContainer(getTypeFace(false));
        setPlayer(getTypeFace(false));
        setMenu(getTypeFace(false));
    }

    // PLAYER)
    TextView testo_player_menu, testo_progresso;

    // >>>>>>>>>>> HEADER <<<<<<<<<<<<<<<<<<<<
    private void setHeader(Typeface font)
    {
        testo_saluto.setTypeface(font);
        // The greeting depends on ora_attuale, so it reflects the hour of creation.
        testo_saluto.setText(get_messaggio_saluto());
    }

    // >>>>>>>>>>> SUBTITOLO <<<<<<<<<<<<<<<<<<<<
    private void setSubTitolo(Typeface font)
    {
        testo_motto.setTypeface(font);
        // The motto needs utente for its dates, so it can only be set after the user read.
        testo_motto.setText(get_messaggio_motto());
    }

    // >>>>>>>>>>>>>>>>>>>>>>> CONTAINER <<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void setContainer(Typeface font)
    {
        testo_progetto.setTypeface(font);
        testo_luoghi.setTypeface(font);
        testo_mappa.setTypeface(font);
        testo_chisiamo.setTypeface(font);
        testo_progresso.setTypeface(font);
    }

    // >>>>>>>>>>>>>>>>>>>>>>> PLAYER-ATTIVITA <<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void setPlayer(Typeface font)
    {
        // With no current activity the player is collapsed, and close_player also stores
        // play_home_attivo as false for the user.
        if(ultima_attivita==null)
        {
            close_player(getCurrentFocus());
        }
        else
        {
            // The user's saved flag decides whether the player opens expanded, so the state chosen
            // on an earlier visit is kept.
            if(utente.isPlay_home_attivo()) // se attivo nell'home
            {
                // setto layout attivo
                spazio_player.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1.5f));
                // With the player at weight 1.5, the spacer at 0.25 and the bar at 0 and
                // invisible, the player takes most of the space; close_player reverses this with
                // 0, 0.5 and 0.75.
                player_alt_barra.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0.25f));
                player_barra.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0f));
                player_barra.setVisibility(View.INVISIBLE);

                testo_luogo_player.setTypeface(font);
                testo_attivita_player.setTypeface(font);
                // setto i valori
                testo_attivita_player.setText(ultima_attivita.getTitolo());
                // The place name is found by code in lista_luoghi; it is null when no place
                // matches, and the TextView then shows it empty.
                testo_luogo_player.setText(getLuogobyCodice(ultima_attivita.getCodice_luogo()));
                // The icon is loaded from the activity's URL and scaled to fit the image view.
                Picasso.get().load(ultima_attivita.getUrl_icona()).fit().into(icona_player);
            }
            else // se inattivo
            {
                close_player(getCurrentFocus());
            }
        }
    }

    // >>>>>>>>>>> MENU <<<<<<<<<<<<<<<<<<<<
    private void setMenu(Typeface font)
    {
        testo_qrcode.setTypeface(font);
        testo_help.setTypeface(font);
        testo_share.setTypeface(font);
        // player in fondo
        testo_player_menu.setTypeface(font);
    }


    //########################################################################################################
    //######################## LETTURA ROOM <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public void read_UTENTE_room()
    {
        // The declared result type goes unused: the background step writes Home's utente field
        // directly and returns null.
        class getElemento extends AsyncTask<Void, Void, Utente>
        {
            @Override
            protected Utente doInBackground(Void... voids)
            {
                // Reads every user row and keeps the first; an empty table makes get(0) throw
                // IndexOutOfBoundsException.
                List<Utente> lista_letti = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().utente_dao().getAll(); // lettura completa lista
                utente = lista_letti.get(0);
                return null;
            }

            @Override
            protected void onPostExecute(Utente utente)
            {
                super.onPostExecute(utente);

                // Read chain: the user first, then activities only if the user has a current one,
                // then places. setInterface runs only at the end of the chain, because the player
                // labels need both lists. The last access is saved after it.
                if(Home.this.utente.getUltima_attivita_attiva()==null) // se non ha ancora attivita
                {
                    // With no current code, ultima_attivita stays null and no audio is loaded.
                    read_LUOGHI_room();
                }
                else // se l'utente e' attivo
                {
                    read_ATTIVITA_room();
                }
            }
        }

        getElemento c = new getElemento();
        c.execute();
    }

    public void read_ATTIVITA_room()
    {
        class getElemento extends AsyncTask<Void, Void, Attivita>
        {
            @Override
            protected Attivita doInBackground(Void... voids)
            {
                List<Attivita> lista_letti = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().attivita_dao().getAll();
                // Appends to the list, so a second read would hold each activity twice.
                lista_attivita.addAll(lista_letti);
                return null;
            }

            /**
             * Scans every activity by code; when several share it the last one wins, and when none
             * matches ultima_attivita stays null.
             */
            private void trovaAttivitaAttiva()
            {
                for(Attivita a:lista_attivita)
                {
                    if(a.getCodice().equals(utente.getUltima_attivita_attiva()))
                    {
                        ultima_attivita = a;
                    }
                }
            }

            @Override
            protected void onPostExecute(Attivita attivita)
            {
                super.onPostExecute(attivita);
                // The match must come before caricaAudio, which reads ultima_attivita's audio URL;
                // with no match that read throws NullPointerException, which caricaAudio catches.
                trovaAttivitaAttiva();
                // The track is prepared without autoplay, so playback waits for the user.
                caricaAudio(PLAYER_BOTTONE_UTENTE);
                // Places are read last, because setInterface, which follows, needs the place
                // names.
                read_LUOGHI_room();
            }
        }

        getElemento c = new getElemento();
        c.execute();
    }

    public void read_LUOGHI_room()
    {
        class getElemento extends AsyncTask<Void, Void, Void>
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                List<Luogo> lista_letti = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().luogo_dao().getAll();
                // Appends, like the activity read.
                lista_luoghi.addAll(lista_letti);
                return null;
            }

            @Override
            protected void onPostExecute(Void v)
            {
                super.onPostExecute(v);

                // Both lists are complete here, so the player labels and the project place can be
                // resolved.
                setInterface();
                // Only after the motto has read the previous access.
                aggiornamento_ultimoAccessoUtente();
            }
        }

        getElemento c = new getElemento();
        c.execute();
    }

    public void progetto(View view)
    {
        // Releases the audio before leaving, because Home is finished below and the player would
        // otherwise go on.
        killSounds();

        // The enclosing method of an anonymous class gives the running method's name, so each log
        // line names its handler without a literal.
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        Intent intent = new Intent(this, ListaAttivita.class);
        // Null when no place has the project code.
        intent.putExtra("luogo", getLuogoProgetto());
        intent.putExtra("utente", utente);

        startActivity(intent);
        // finish removes Home from the back stack, so coming back creates it again and reruns the
        // read chain.
        finish();
    }

    public void luoghi(View view)
    {
        killSounds();

        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        // The user is sent so the place list can work with the same row.
        Intent intent = new Intent(this, ListaLuoghi.class);
        intent.putExtra("utente", utente);
        intent.putExtra("utente", utente);

        startActivity(intent);
        finish();
    }

    public void obiettivi(View view)
    {
        killSounds();

        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        // Opens the goals screen without extras.
        Intent intent = new Intent(this, Obiettivi.class);
        startActivity(intent);
        finish();
    }

    public void mappa(View view)
    {
        killSounds();

        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        // Opens the map without extras.
        Intent intent = new Intent(this, Mappa.class);
        startActivity(intent);
        finish();
    }


    public void crediti(View view)
    {
        killSounds();

        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        // Opens the credits screen without extras.
        Intent intent = new Intent(this, ChiSiamo.class);
        startActivity(intent);
        finish();
    }


    //########################################################################################################
    //####################################### FUNZIONI BUTTON ##################################################
    public void close_player(View view)
    {
        // setto layout attivo
        spazio_player.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
        // Collapsed layout: the player gets weight 0, the spacer 0.5, and the bar 0.75 and
        // visible.
        player_alt_barra.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0.5f));
        player_barra.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0.75f));
        player_barra.setVisibility(View.VISIBLE);

        // The collapsed state is saved for the user, so setPlayer opens the player collapsed on
        // later visits; any playing audio is paused.
        utente.setPlay_home_attivo(false);
        testo_player_menu.setText(R.string.testo_player_up);
        pausaAudio();
        update_UTENTE_Room();

        // The bar shows the current title, or the empty-player text when there is no activity.
        if(ultima_attivita!=null)
        {
            testo_player_attivita.setText(ultima_attivita.getTitolo());
        }
        else
        {
            testo_player_attivita.setText(res.getString(R.string.home_player_vuoto));
        }
    }

    public void up_player(View view)
    {
        if(ultima_attivita==null)
        {
            // With nothing to play, the spacer is dimmed and made unclickable, and a long toast
            // explains why.
            player_alt_barra.setAlpha(0.5f);
            player_alt_barra.setClickable(false);
            Toast.makeText(getBaseContext(), res.getString(R.string.attivita_non_presente), Toast.LENGTH_LONG).show();
        }
        else
        {
            // The expanded state is saved first, so setPlayer below sees the flag true.
            utente.setPlay_home_attivo(true);
            update_UTENTE_Room();

            // setto layout attivo
            spazio_player.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1f));
            // These weights are 1, 0 and 0, but setInterface then calls setPlayer, which with the
            // flag true sets 1.5, 0.25 and 0.
            player_alt_barra.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
            player_barra.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0f));
            player_barra.setVisibility(View.INVISIBLE);
            player_alt_barra.setAlpha(1f);
            player_alt_barra.setClickable(true);

            testo_player_menu.setText(R.string.testo_player_down);
            setInterface();
        }
    }

    public void play_player(View view)
    {
        try
        {
            salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
            // Starts only when the player reports a positive duration, so a tap before preparation
            // changes neither the icon nor the audio.
            if (!onplay)
            {
                if (player.getDuration() > 0)
                {
                    play_player.setImageResource(R.drawable.ic_pause_bianco);
                    player.start();
                }
            }
            else
            {
                play_player.setImageResource(R.drawable.ic_play_bianco);
                player.pause();
            }
            onplay = player.isPlaying(); // nothing starts before the audio is prepared
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    public void avvia_attivita(View view)
    {
        // Releases the audio even when no activity exists, so the home player stays silent
        // afterwards until the screen is rebuilt.
        killSounds();

        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        if(ultima_attivita==null)
        {
            player_alt_barra.setAlpha(0.5f);
            player_alt_barra.setClickable(false);
            Toast.makeText(getBaseContext(), res.getString(R.string.attivita_non_presente), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = new Intent(this, Player.class);
            intent.putExtra("attivita", ultima_attivita);
            intent.putExtra("utente", utente);
            // getIndexAttivitaLocale also refills lista_attivita_luogo, and arguments run in
            // order, so the list put in the intent just below is current.
            intent.putExtra("indice_attivita_luogo", getIndexAttivitaLocale());
            intent.putParcelableArrayListExtra("lista_attivita", lista_attivita_luogo);
            startActivity(intent);
            finish();
        }
    }

    // quando esce
    public void close(View view)
    {
        // Stops playback, marks the app as closed properly, and saves the user before the process
        // ends.
        stopAudio();
        utente.setApp_chiusa_correttamente(true);
        update_UTENTE_Room();

        Intent intent = new Intent(getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Above that level finishAffinity ends every activity of the task; below it only Home
        // finishes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            finishAffinity();
        else
            finish();
        // Ends the process, so nothing after this line runs.
        System.exit(0);
    }

    public void player(View view)
    {
        // The saved state decides: an expanded player collapses, a collapsed one expands, and the
        // flag follows what the tap left.
        if(utente.isPlay_home_attivo())
        {
            close_player(view);
            // After a collapse the menu bar gets the menu color.
            stato_player.setBackgroundColor(res.getColor(R.color.menu));
        }
        else
        {
            // up_player handles the case with no activity itself, with the toast and the dimmed
            // spacer.
            up_player(view);
        }

        bottone_stato_player = utente.isPlay_home_attivo();
    }

    //########################################################################################################
    //####################################### MENU ###########################################################
    // >>>>>>>>>>>>>>>>>> FUNZIONI QR-CODE <<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public void qrcode(View view)
    {
        // Home is not finished here, so returning goes through onRestart and may resume the audio.
        Intent intent = new Intent(this, QrCodeReader.class);
        intent.putParcelableArrayListExtra("lista_luoghi", lista_luoghi);
        startActivity(intent);
    }

    public void share(View view)
    {
        // A plain-text share through the system chooser: the presentation string followed by a
        // fixed address.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.presentazione_share) + " https://play.google.com/store/apps/details?id=com.brinenia.padovaurbspicta");
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }

    public void altro(View view)
    {
        // Releases the audio like the other handlers that finish Home.
        killSounds();

        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        Intent intent = new Intent(this, Altro.class);

        startActivity(intent);
        finish();
    }


    //########################################################################################################
    //###################################### UPDATE DATA BASE ##################################################
    // >>>>>>>>>>>>>>>>>>>>>>> AGGIORNO UTENTE <<<<<<<<<<<<<<<<<<<<<<<<<
    private void update_UTENTE_Room()
    {
        // Runs the update on a new single-thread executor and then blocks the calling thread until
        // it ends, for up to 60 seconds, so the row is written when this returns.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() ->
        {
            //the code that has to be run in this separate thread.
            DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().utente_dao().updateUtente(utente);
        });
        awaitTerminationAfterShutdown(executor);
    }

    // >>>>>>>>>>>>>>>>>>>>>>> AGGIORNO ATTIVITA <<<<<<<<<<<<<<<<<<<<<<<<<
    private void update_ATTIVITA_Room()
    {
        // The finished activity's counters, set by aggiornamento_postAttivita, are saved before
        // the field moves on.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() ->
        {
            //the code that has to be run in this separate thread.
            DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().attivita_dao().updateAttivita(ultima_attivita);
        });
        awaitTerminationAfterShutdown(executor);

        // nuova attivita da caricare
        if(getIndexAttivitaGlobale()!=lista_attivita.size()-1)
        {
            ultima_attivita = lista_attivita.get(getIndexAttivitaGlobale()+1);
        }
        else
        {
            ultima_attivita = lista_attivita.get(0);
            close_player(getCurrentFocus());
        }

        // The new activity is unlocked and becomes the user's current one; both rows are saved so
        // they survive a restart.
        ultima_attivita.setSbloccata(true); // metto a true la nuova attivita
        // A second executor is created because the first one was shut down by
        // awaitTerminationAfterShutdown.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().attivita_dao().updateAttivita(ultima_attivita));
        awaitTerminationAfterShutdown(executor);
        utente.setUltima_attivita_attiva(ultima_attivita.getCodice());
        update_UTENTE_Room(); // aggiorno l'utente

        // The completion listener has already reset the player to idle, which setDataSource needs,
        // and autoplay starts the new track as soon as it is prepared.
        caricaAudio(PLAYER_AUTOPLAY); // reset player

        // Refreshes the player labels and icon for the new activity.
        setInterface();
    }

    private void insert_LOG_GIORNOATTIVITA_Room(Log_GiornoAttivita log)
    {
        // Blocks like the other writes, so the log row exists before the activity counters are
        // saved.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() ->
        {
            //the code that has to be run in this separate thread.
            DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().log_giornoAttivita_dao().insert(log);
        });
        awaitTerminationAfterShutdown(executor);
    }

    public void awaitTerminationAfterShutdown(ExecutorService threadPool)
    {
        // shutdown lets the queued task finish; after 60 seconds shutdownNow interrupts it. On
        // interruption the flag is set again so callers can still see it.
        threadPool.shutdown();
        try
        {
            if (!threadPool.awaitTermination(60, TimeUnit.SECONDS))
            {
                threadPool.shutdownNow();
            }
        }
        catch (InterruptedException ex)
        {
            threadPool.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }


    //########################################################################################################
    //###################################### FUNZIONI VARIE ##################################################
    private int generaRandom(int i, int maxNumber)
    {
        // Uniform in [i, maxNumber): with i = 0 and 6 motti the pick is 0 to 5. maxNumber must
        // exceed i, or nextInt throws IllegalArgumentException.
        Random ran = new Random();
        return ran.nextInt(maxNumber - i) + i;
    }

    private void datiCalendario()
    {
        // Read once at creation; a screen left open past midnight keeps the old hour and date.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        ora_attuale = cal.get(Calendar.HOUR_OF_DAY);
        giorno_attuale = cal.get(Calendar.DAY_OF_MONTH);
        mese_attuale = cal.get(Calendar.MONTH) + 1; // perche' inizia da 0
        anno_attuale = cal.get(Calendar.YEAR);
    }

    // >>>>>>>>>>>>>>>>>>>>>> GIORNI DI REGISTRAZIONE <<<<<<<<<<<<<<<<<<<<<
    private int giorniUltimoAccessoRegistrazione()
    {
        // Whole days since registration, truncated: 30 hours gives 1. An unparsable date leaves
        // the difference at 0, which reads as a first access.
        Date date = new Date();
        SimpleDateFormat formatter_data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long differenza = 0;

        try
        {
            Date data_entrata = formatter_data.parse(utente.getData_registrazione());
            differenza = date.getTime() - data_entrata.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return (int) TimeUnit.DAYS.convert(differenza, TimeUnit.MILLISECONDS);
    }

    // >>>>>>>>>>>>>>>>>>>>>>> GG ULTIMO ACCESSO <<<<<<<<<<<<<<<<<<<<<<<<<
    private int giorniUltimoAccesso()
    {
        // Same count for the last access; a parse failure returns 0, which picks neither
        // late-access message.
        Date date = new Date();
        SimpleDateFormat formatter_data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long differenza = 0;

        try
        {
            Date data_entrata = formatter_data.parse(utente.getData_ultimo_accesso());
            differenza = date.getTime() - data_entrata.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return (int) TimeUnit.DAYS.convert(differenza, TimeUnit.MILLISECONDS);
    }

    // >>>>>>>>>>>>>>>>>>>>>>> LUOGO DA CODICE <<<<<<<<<<<<<<<<<<<<<<<<<<<
    private String getLuogobyCodice(String codice_luogo)
    {
        // Returns the first place with an equal code, or null when none matches.
        for(Luogo l:lista_luoghi)
        {
            if(l.getCodice().equals(codice_luogo))
            {
                return l.getNome();
            }
        }
        return null;
    }

    // >>>>>>>>>>>>>>>>>>>>>>> LUOGO PROGETTO <<<<<<<<<<<<<<<<<<<<<<<<<<<
    private Luogo getLuogoProgetto()
    {
        // Returns the first place whose code equals the project code, or null.
        for(Luogo l:lista_luoghi)
        {
            if(l.getCodice().equals(CODICE_INTRODUZIONE_PROGETTO))
            {
                return l;
            }
        }
        return null;
    }

    // >>>>>>>>>>>>>>>>>>> INDICE ATTIVITA' GLOBALE <<<<<<<<<<<<<<<<<<<<<<<<<
    private int getIndexAttivitaGlobale()
    {
        // Returns the current activity's position in lista_attivita, or 0 when it is not found; it
        // also refills lista_attivita_luogo as a side effect, and ultima_attivita must be
        // non-null.
        int index = 0;
        getAttivitaLuogo();
        String codice_luogo = ultima_attivita.getCodice_luogo();

        for (int i = 0; i<lista_attivita.size(); i++)
        {
            if(lista_attivita.get(i).getCodice().equals(ultima_attivita.getCodice()))
            {
                return index;
            }
            index = index + 1;
        }
        return 0;
    }

    // >>>>>>>>>>>>>>>>>>> INDICE ATTIVITA' LOCALE <<<<<<<<<<<<<<<<<<<<<<<<<
    private int getIndexAttivitaLocale()
    {
        // Counts only the current place's activities before the match. With X at p1, Y at p2 and Z
        // at p1, and Z current, X adds 1, Y is skipped and Z returns 1; 0 when not found.
        int index = 0;
        getAttivitaLuogo();
        String codice_luogo = ultima_attivita.getCodice_luogo();

        for (int i = 0; i<lista_attivita.size(); i++)
        {
            if(lista_attivita.get(i).getCodice_luogo().equals(codice_luogo))
            {
                if(lista_attivita.get(i).getCodice().equals(ultima_attivita.getCodice()))
                {
                    return index;
                }
                index = index + 1;
            }
        }
        return 0;
    }

    // >>>>>>>>>>>>>>>>>>>>>>> ATTIVITA' LUOGO <<<<<<<<<<<<<<<<<<<<<<<<<
    private void getAttivitaLuogo()
    {
        // Cleared first so repeated calls don't pile up; the list keeps global order.
        lista_attivita_luogo.clear();
        for(Attivita a:lista_attivita)
        {
            if(a.getCodice_luogo().equals(ultima_attivita.getCodice_luogo()))
            {
                lista_attivita_luogo.add(a);
            }
        }
    }

    // >>>>>>>>>>>>>>>>>>>>>>> AGGIUNGO LOG <<<<<<<<<<<<<<<<<<<<<<<<<<
    private void add_Log_GiornoAttivita()
    {
        // One row per finished listening: the current time, the track's audio duration as time
        // spent, and the activity code.
        Log_GiornoAttivita log = new Log_GiornoAttivita();
        log.setData(getData());
        log.setTempo(ultima_attivita.getDurata_audio());
        log.setCodice_attivita(ultima_attivita.getCodice());

        insert_LOG_GIORNOATTIVITA_Room(log);
    }


    // >>>>>>>>>>>>>>>>>>>>>> GENERA DATA <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private String getData()
    {
        // The same pattern the day counters parse, so stored dates stay comparable.
        Date date = new Date();
        SimpleDateFormat format_data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "" + format_data.format(date);
    }


    //########################################################################################################
    //###################################### FUNZIONI AUSILIARIE ##################################################
    // >>>>>>>>>>>>>>>>>>>>>>> FONT <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private Typeface getTypeFace(boolean titolo)
    {
        // The title font for true, the body font otherwise; both come from the app's assets.
        if(titolo)
        {
            return Typeface.createFromAsset(getAssets(), "fonts/Mantinia.ttf");
        }
        return Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
    }


    //########################################################################################################
    //###################################### FUNZIONI INTERFACCIA ##################################################
    // >>>>>>>>>>>>>>>>>>>>>>> MESSAGGIO SALUTO <<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private String get_messaggio_saluto()
    {
        // Hours 6–12 give morning, 13–18 afternoon, 19–22 evening, and 23 and 0–5 night; for
        // example 18 is still afternoon and 23 is night.
        if(ora_attuale > 5 && ora_attuale <= 12) // mattina
        {
            return res.getString(R.string.saluto_mattina);
        }
        else if(ora_attuale > 12 && ora_attuale <= 18) // pomeriggio
        {
            return res.getString(R.string.saluto_pomeriggio);
        }
        else if(ora_attuale > 18 && ora_attuale < 23) // dopo le 18
        {
            return res.getString(R.string.saluto_sera);
        }
        else // notte
        {
            return res.getString(R.string.saluto_notte);
        }
    }

    // >>>>>>>>>>>>>>>>>>>>>>> MESSAGGIO MOTTO <<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private String get_messaggio_motto()
    {
        // Adds six texts on each call; the random pick below still draws among those six.
        caricaMotti();

        // SALUTO
        if (giorniUltimoAccessoRegistrazione()==0) // PRIMO ACCESSO
        {
            return res.getString(R.string.motto_start);
        }
        else if(verifica_fatto_storico()!=-1) // EVENTO STORICO
        {
            // An entry such as "5/3/1800 - text" gives "Oggi, nel 1800, text"; the year is the
            // third part of the date.
            String messaggio = lista_eventi.get(verifica_fatto_storico());
            String[] evento = messaggio.split(" - ");

            String[] data = evento[0].split("/");
            return "Oggi, nel " + data[2] + ", " + evento[1];
        }
        else if (giorniUltimoAccesso()>0 && giorniUltimoAccesso()<7) // GIORNI ACCESSO NON RECENTE < 1 settimana
        {
            return res.getString(R.string.motto_late_giorni);
        }
        else if (giorniUltimoAccesso()>=7) // GIORNI ACCESSO PASSATI >= 1 settimana
        {
            return res.getString(R.string.motto_late_settimana);
        }
        else // MOTTO
        {
            // Reached when the last access was less than a day ago.
            return lista_motti.get(generaRandom(0,lista_motti.size()));
        }
    }

    // >>>>>>>>>>>>>>>>>>>>>>> CARICO MOTTI <<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void caricaMotti()
    {
        // Reads the six motto strings from resources.
        lista_motti.add(res.getString(R.string.motto_1));
        lista_motti.add(res.getString(R.string.motto_2));
        lista_motti.add(res.getString(R.string.motto_3));
        lista_motti.add(res.getString(R.string.motto_4));
        lista_motti.add(res.getString(R.string.motto_5));
        lista_motti.add(res.getString(R.string.motto_6));
    }

    // >>>>>>> VERIFICO SE C'E' UN EVENTO STORICO OGGI <<<<<<<<<<<<<<
    private int verifica_fatto_storico()
    {
        // Returns the index of the first event whose day and month equal today's, whatever the
        // year, or -1. Splitting on "-" keeps the date in the first part; a non-numeric day or
        // month throws NumberFormatException, which nothing here catches.
        String eventi_truple;
        String[] data, evento_singolo;
        int mese;

        // leggo i messaggi
        for (int i = 0; i<lista_eventi.size(); i++)
        {
            eventi_truple = lista_eventi.get(i);
            evento_singolo = eventi_truple.split("-");
            data = evento_singolo[0].split("/");
            mese = Integer.parseInt(data[1]); // data
            // reperisco gli eventi di oggi senza badare all'anno
            if(Integer.parseInt(data[0])==giorno_attuale && mese==mese_attuale)
            {
                return i;
            }
        }
        return -1;
    }

    //########################################################################################################
    //###################################### FUNZIONI PLAYER ##################################################
    // >>>>>>>>>>>>>>>>>>>>>>> LEGGO AUDIO <<<<<<<<<<<<<<<<<<<<<<<<<<
    private void caricaAudio(int sorgente)
    {
        // setDataSource needs an idle player, which holds for the new player and after the reset
        // in the completion listener. prepareAsync returns at once; the prepared listener then
        // enables the play button, and starts playback only for PLAYER_AUTOPLAY.
        try
        {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(ultima_attivita.getUrl_audio());
            player.prepareAsync();
        }
        catch (IOException | NullPointerException e)
        {
            e.printStackTrace();
        }

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                play_player.setClickable(true);
                play_player.setAlpha(1f);
                if(sorgente==PLAYER_AUTOPLAY)
                {
                    mp.start();
                }
            }
        });

        // avviso completamento
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // Stop and reset bring the player back to idle before the counters are updated and
                // the next track is loaded through update_ATTIVITA_Room.
                if(player.getDuration()>0) // se terminato
                {
                    player.stop();
                    player.reset();
                    aggiornamento_postAttivita();
                }
            }
        });
    }

    // >>>>>>>>>>>>>>>>>>>>>>> QUANDO ESCO MANDO IN PAUSA <<<<<<<<<<<<<<<<<<<<<<<<<<
    private void pausaAudio()
    {
        try // ferma player
        {
            // Pauses only while playing and sets the play icon back; onplay is left unchanged
            // here.
            if (player.isPlaying())
            {
                player.pause();
                play_player.setImageResource(R.drawable.ic_play_bianco);
            }
        }
        catch (IllegalStateException e)
        {
            System.out.println("" + e);
        }
    }

    // >>>>>>>>>>>>>>>>>>>>>>> QUANDO ESCO FERMA IL PLAYER <<<<<<<<<<<<<<<<<<<<<<<<<<
    private void stopAudio()
    {
        // Stops only while playing; a paused player is left paused.
        if (player.isPlaying())
        {
            player.stop();
        }
    }

    private void killSounds()
    {
        // stop is not allowed in every state, so its failure is swallowed and the release below
        // still runs.
        try // ferma player
        {
            player.stop();
        }
        catch (Exception e)
        {
        }
        try // a player never prepared cannot stop, but is still released
        {
            player.release();
        }
        catch (Exception e)
        {
        }
    }


    //########################################################################################################
    //###################################### LETTURA XML ##################################################
    // >>>>>>>>>>>>>>>>>>>>>> LEGGO DA XML <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void readEventi(View view)
    {
        // The parser is closed in finally, on error too; events added before an error stay in the
        // list.
        XmlResourceParser parser = view.getResources().getXml(R.xml.eventi);

        try
        {
            eventiXML(parser);
        }
        catch (XmlPullParserException | IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            parser.close();
        }
    }

    // >>>>>>>>>>>>>>>>>>>>>>> DECODE XML <<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public void eventiXML(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Walks the pull events: the text of each evento and data tag is kept, and each closing
        // elemento tag appends "data - evento". Values carry over between elements, so an element
        // missing a tag reuses the previous text, or "null" for the first one.
        String tagname, evento = null, data = null, evento_completo;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_DOCUMENT:
                    evento = null;
                    data = null;
                    break;

                case XmlPullParser.START_TAG:
                    tagname = parser.getName();
                    if (tagname.equalsIgnoreCase("evento"))
                    {
                        // nextText moves the parser to the closing tag, so the next() below
                        // continues after it.
                        evento = parser.nextText();
                    }
                    else if(tagname.equalsIgnoreCase("data"))
                    {
                        data = parser.nextText();
                    }
                    break;

                case XmlPullParser.END_TAG:
                    tagname = parser.getName();

                    if (tagname.equalsIgnoreCase("elemento"))
                    {
                        evento_completo =data + " - " + evento;
                        lista_eventi.add(evento_completo);
                    }
                    break;
            }
            // Advances to the next event until END_DOCUMENT ends the loop.
            eventType = parser.next();
        }
    }

    // >>>>>>>>>>>>>>>>>>>>>> AGGIORNO UTENTE <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void aggiornamento_ultimoAccessoUtente()
    {
        // Stores the current time in the format the day counters parse, then saves the user.
        Date date = new Date();
        SimpleDateFormat format_data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String data = "" + format_data.format(date);
        utente.setData_ultimo_accesso("" + data);

        update_UTENTE_Room();
    }

    // >>>>>>>>>>>>>>>>>>>>>>> AGGIORNARE ATTIVITA <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void aggiornamento_postAttivita()
    {
        // One more access, and the audio duration added to the time spent: 2 accesses, 300 spent
        // and a 120 duration give 3 and 420.
        ultima_attivita.setConta_accessi(ultima_attivita.getConta_accessi()+1); // aumento accessi
        ultima_attivita.setTempo_trascorso(ultima_attivita.getTempo_trascorso()+ultima_attivita.getDurata_audio());

        // The log goes in before update_ATTIVITA_Room moves ultima_attivita to the next activity,
        // so it names the finished one.
        add_Log_GiornoAttivita();
        update_ATTIVITA_Room();
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>> CHECK INTERNET <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private boolean controlloConnessioneInternet()
    {
        // A network that is connected or still connecting counts as online; no active network
        // counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>> AVVISO <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    private void avvisoInternetMancante()
    {
        // Retry checks again and shows this dialog anew while offline, or recreates the activity
        // when online; exit finishes Home.
        new AlertDialog.Builder(this)
                .setTitle(res.getString(R.string.connessione_check_titolo))
                .setMessage(res.getString(R.string.connessione_check_avviso))
                .setPositiveButton(res.getString(R.string.connessione_check_riprova), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(!controlloConnessioneInternet())
                        {
                            avvisoInternetMancante();
                        }
                        else
                        {
                            recreate(); // back online: the screen is built again
                        }
                    }
                })
                .setNegativeButton(res.getString(R.string.connessione_check_esci), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Each lifecycle step is logged with the time since the previous log.
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Resumes only when the last play tap left onplay true; a player in an invalid state is
        // ignored.
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        try // riavvio l'audio se era partito
        {
            if(onplay)
            { player.start();}
        }
        catch (IllegalStateException e){}
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName() ); // LOG
        // Pauses only while the screen is interactive; when the screen is off, playback goes on.
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isInteractive();    // check if screen is on

        if(isScreenOn)
        {
            try // ferma player
            {
                if (player.isPlaying())
                {
                    player.pause();
                }
            }
            catch (IllegalStateException e)
            {}
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the player, then logs the destruction.
        killSounds();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName()); // LOG
    }

    // LOG SYSTEM
    private void stopTimer()
    {
        // Turns the stored start time into elapsed milliseconds; salvaLog sets it back to a start
        // time afterwards.
        time_activity = System.currentTimeMillis() - time_activity;
    }

    private void salvaLog(String metodo, String position)
    {
        try
        {
            stopTimer();
            // Only intervals over one second are logged: 800 ms is dropped, though the timer still
            // restarts.
            if(time_activity>1000)
            {
                String tempo = "" + time_activity;
                Date date = new Date();
                // Milliseconds and the zone offset are kept, so close events can be ordered.
                SimpleDateFormat format_data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
                String data = "" + format_data.format(date);

                AddLog add = new AddLog(getBaseContext());

                add.setCall_method(metodo);
                add.setdata(data);
                add.setPosition(position);
                add.setTime(tempo);
                // The log entry is written by AddLog, separately from this method.
                add.execute();
            }
            // Restarts the interval whether or not the entry was logged.
            time_activity = System.currentTimeMillis();
        }
        catch (NullPointerException e)
        {

        }
    }
}
