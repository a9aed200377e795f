/*
 * Shows one item of a place as styled HTML in a WebView and plays its audio, with controls to go
 * to the previous or next item or back to the place's list. onCreate checks connectivity, reads
 * the intent extras and binds the views, then runs three Room reads in a chain (user, day logs,
 * places); the last one applies the user's settings, sets the exit threshold from bandwidth,
 * renders the page, starts the timer and loads the audio. Time on the item is kept in
 * tempo_attivita; leaving goes through procedura_uscita_attivita, which saves time and unlock
 * state before update_ATTIVITA_Room picks the next screen from the code it gets. Each Room call
 * runs on its own single-thread executor while the UI thread waits for it to end, so fields filled
 * in the background can be read on the next line.
 */
package com.brinenia.padovaurbspicta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Log_GiornoAttivita;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.LOG.AddLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Player extends AppCompatActivity {

    LinearLayout bottone_menu_reader,menu_reader, layout_successivo,layout_precedente;
    TextView testo_info, testo_home, testo_autoplay,testo_help,testo_modlettura;
    /**
     * Drives the once-a-second seek bar refresh posted by playClick; onDestroy clears it before
     * the player is released.
     */
    Handler mHandler = new Handler();
    SeekBar audio_bar;
    WebView testo;
    /**
     * Replaced by a new instance in caricaAudio, which first releases this one through killSounds.
     */
    MediaPlayer player = new MediaPlayer();
    /**
     * True while play() has last started playback; the completion listener resets it, and
     * onRestart reads it to resume.
     */
    boolean onplay = false;
    /**
     * Used both for the "{n/total}" counter and as a direct position in lista_attivita, read as
     * index+1 and index-1 when moving between items.
     */
    int index;
    Attivita attivita;
    Utente utente;
    ImageView player_play;
    SwitchCompat autoplay, togli_parole,readMode;

    /**
     * When false, getDataHTML writes a 0px font size, so the text is not shown.
     */
    boolean togli_parole_attivo=true;
    boolean autoplay_on = false;
    boolean menu_reader_on =false;
    boolean light_mode=true;

    ArrayList<Attivita> lista_attivita = new ArrayList<>();
    ArrayList<Attivita> lista_attivita_luogo = new ArrayList<>();
    ArrayList<Luogo> lista_luoghi = new ArrayList<>();
    ArrayList<Log_GiornoAttivita> lista_log_giornoAttivitas = new ArrayList<>();

    Resources res;
    /**
     * Body font size in px for the HTML; parametri_utente replaces it with the user's stored
     * value, and each size button changes it by 2.
     */
    int fontSize =15;

    // costanti navigazione tra le attività
    private static final int CODICE_BACK = 0;
    /**
     * CODICE_NEXT is only matched inside update_ATTIVITA_Room.
     */
    private static final int CODICE_NEXT = 1;
    private static final int CODICE_HOME = -1;
    /**
     * Matches none of the branches in update_ATTIVITA_Room, so onPause can save the item without
     * starting another screen.
     */
    private static final int CODICE_NULL = 666;
    private static final int CODICE_PREC = -10;
    private static final int CODICE_SUCC = 10;

    // limiti di tempo (ms)
    private long tempo_attivita;
    /**
     * Milliseconds that must pass before the next item is unlocked, the visit is counted, or a
     * locked next item can be entered.
     */
    private static final long LIMITE_INFERIORE_TEMPO_ATTIVITA = 3500;
    /**
     * Minimum elapsed milliseconds before any exit is allowed; analizzaReteTempoPassaggio sets it
     * to 3000, 2000 or 1000 from bandwidth, and 2500 stays only when that check is skipped.
     */
    private long LIMITE_INFERIORE_BLOCCO_AVANZAMENTO_ATTIVITA = 2500;

    // tempo attività corrente
    private Long time_activity = System.currentTimeMillis();

    private boolean next_attivita_sbloccata =false;

    /**
     * When offline, only the retry dialog is shown: no extras are read, no views are bound and no
     * audio is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        res = getResources(); // res sta per resources

        // controllo dati
        if (controlloConnessioneInternet()){
            // Starts the clock that salvaLog uses for the time between logged events.
            time_activity = System.currentTimeMillis(); // inizio timer tempo view
            reperimento_parametri_ingresso();
            inizializza_layout();
            read_UTENTE_Room();
        }else{
            avvisoInternetMancante();
        }

    }

    /**
     * The extra keys must match the ones update_ATTIVITA_Room puts when it starts another Player,
     * because this screen opens itself to move between items.
     */
    private void reperimento_parametri_ingresso(){
        // Operazioni preliminari
        attivita = getIntent().getParcelableExtra("attivita");
        index = getIntent().getIntExtra("indice_attivita_luogo",0);
        lista_attivita = getIntent().getParcelableArrayListExtra("lista_attivita");
        utente = getIntent().getParcelableExtra("utente");
    }

    private void inizializza_layout(){
        // inizializzazione di tutti gli oggetti e eventi delle view
        player_play         = findViewById(R.id.play_button);
        audio_bar           = findViewById(R.id.audio_seek);
        readMode            = findViewById(R.id.icona_modalita_testo);
        testo_modlettura    = findViewById(R.id.testo_modlettura);
        menu_reader         = findViewById(R.id.menu_reader);
        bottone_menu_reader = findViewById(R.id.bottone_menu_reader);

        layout_successivo   = findViewById(R.id.layout_successivo);
        layout_precedente   = findViewById(R.id.layout_successivo);

        autoplay            = findViewById(R.id.autoplay);
        togli_parole        = findViewById(R.id.togli_parole);
        testo_home          = findViewById(R.id.testo_back);
        testo_info          = findViewById(R.id.testo_info);
        testo_autoplay      = findViewById(R.id.testo_autoplay);
        testo_help          = findViewById(R.id.testo_tutorial);

        // The same asset font is loaded again by the HTML @font-face rule, so the labels and the
        // WebView text look alike.
        Typeface Light = Typeface.createFromAsset(getAssets(),  "fonts/HelveticaNeue.ttf");

        testo_home.setTypeface(Light);
        testo_info.setTypeface(Light);
        testo_autoplay.setTypeface(Light);
        testo_help.setTypeface(Light);

        testo = findViewById(R.id.testo);
    }

    /**
     * Runs at setup and again after each font-size or read-mode change, and rebuilds the whole
     * page each time. setChecked with the value the switch already has fires no change listener,
     * so calling this from those listeners does not loop.
     */
    private void setInterface(){
        audio_bar.getProgressDrawable().setColorFilter(res.getColor(R.color.urbs), PorterDuff.Mode.SRC_IN);
        audio_bar.getThumb().setColorFilter(res.getColor(R.color.urbs), PorterDuff.Mode.SRC_IN);


        readMode.setChecked(light_mode);
        autoplay.setChecked(autoplay_on);

        setTextAutoplay();

        // Configurazione testo
        stampaHTML();

    }

    private void setTextAutoplay(){
        if(!autoplay_on){
            testo_autoplay.setText(res.getString(R.string.testo_autoplay_off));
        }else{
            testo_autoplay.setText(res.getString(R.string.testo_autoplay_on));
        }
    }

    /**
     * Returns the page start up to and including the body tag, with the CSS for font, text colour
     * and size; the caller adds the content and closes body and html. For example, colour
     * "#000000" with fontSize 15 gives "color:#000000 ; font-size:15px".
     */
    private String getDataHTML(String color, boolean togli_parole_attivo){
        if (togli_parole_attivo){
           return "<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"it\" xml:lang=\"it\"><head><style type=\"text/css\">@font-face{font-family: MyFont;src:url(\"file:///android_asset/fonts/HelveticaNeue.ttf\")}" +
                    "body {font-family: MyFont; hyphens: auto; color:"+color+" ; font-size:"+fontSize+"px;  line-height: 1.4;}" +
                    "</style></head><body>";
        }else{
            return "<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"it\" xml:lang=\"it\"><head><style type=\"text/css\">@font-face{font-family: MyFont;src:url(\"file:///android_asset/fonts/HelveticaNeue.ttf\")}" +
                    "body {font-family: MyFont; hyphens: auto; color:"+color+" ; font-size:0px;  line-height: 1.4;}" +
                    "</style></head><body>";
        }

    }

    /**
     * backColor is the text colour passed to getDataHTML and is always the opposite of the WebView
     * background: black text on white in light mode, white on black otherwise.
     */
    private void stampaHTML(){
        settingWebviewAcceleration();
        String backColor;
        if (light_mode){
            testo.setBackgroundColor(Color.parseColor("#ffffff"));
            backColor = "#000000";
            testo_modlettura.setText(res.getString(R.string.testo_modalita_light));
        }else{
            testo.setBackgroundColor(Color.parseColor("#000000"));
            backColor = "#ffffff";
            testo_modlettura.setText(res.getString(R.string.testo_modalita_dark));
        }

        // Both the item text and the title come from the item passed in the intent; the title gets
        // the position counter added by wrapped_H3.
        String testoDefinitivo = prepara_img(attivita.getTesto());
        String titolo = wrapped_H3(attivita.getTitolo());
        String corpo = prepara_img(testoDefinitivo);
        String contenuto = titolo + corpo;

        String data, data_1;
        data = getDataHTML(backColor,togli_parole_attivo);

        // The page is the head from getDataHTML, then title and body, then the closing tags.
        data_1 = data+contenuto+"</body></html>";

        testo.loadDataWithBaseURL(
                null,
                data_1,
                "text/html; charset=utf-8",
                "utf-8",
                null);

        //Configuro supporto Zoom
        testo.getSettings().setSupportZoom(true);
        // Zoom is allowed with pinch gestures while the on-screen zoom buttons stay hidden.
        testo.getSettings().setBuiltInZoomControls(true);
        testo.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Builds an inline heading followed by a right-floated counter of one-based position over the
     * place's item count; index 2 with 5 items gives "{3/5}".
     */
    private String wrapped_H3(String testo){
        String s = "<h3 style=\"color:#A93539;font-family:Times;display: inline;\">"+testo+"</h3>"+
                "<font style=\"float:right;color:#A93539;font-family:Times;\">{"
                +(index+1)+"/"+getNumeroAttivitaLuogo()+"}</font>";
        return s;
    }

    /**
     * Swaps the placeholder prefix in each img tag for a centred full-width style and the base
     * image URL from resources. replaceAll reads the replacement as a regex replacement string, so
     * a '$' or backslash in that resource would be treated specially.
     */
    private String prepara_img(String testoDefinitivo){
        String urlReplace = getResources().getString(R.string.url_immagini);

        return testoDefinitivo.replaceAll("<img src=\"URL_DEFINITO",
                "<img style=\"display: block; margin-left: auto; margin-right: auto; width: 100%;\" " +
                       "src=\""+urlReplace);
    }

    /**
     * Releases any earlier player, builds a new one and prepares it asynchronously. The listeners
     * are set after prepareAsync, which is fine because the prepared callback comes through this
     * thread's looper and cannot run before the method returns. If setDataSource throws, the stack
     * trace is printed and the player never reports prepared.
     */
    private void caricaAudio(){
        killSounds();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);


        try {
            player.setDataSource(attivita.getUrl_audio());
            player.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The play button becomes usable only here, once the audio is prepared; the switch
        // listeners are attached here too.
        player.setOnPreparedListener(mediaPlayer -> {
            player_play.setClickable(true);
            player_play.setAlpha(1f);
            playClick(getBaseContext());

            eventi_utente();
            if (autoplay_on){
                if (mediaPlayer.getDuration()>0){
                    // onplay is still false at this point, so play() starts playback rather than
                    // pausing it.
                    play(findViewById(android.R.id.content));
                }
            }
            audio_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(mediaPlayer !=null && fromUser){
                        // The bar works in whole seconds (see playClick), so the progress is
                        // scaled back to milliseconds: 42 becomes seekTo(42000). Changes made by
                        // code are ignored.
                        mediaPlayer.seekTo(progress * 1000);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        });
        // With autoplay on and audio of non-zero length, the end of playback acts like pressing
        // next; otherwise the button goes back to the play icon.
        player.setOnCompletionListener(mediaPlayer -> {
            if(autoplay_on && player.getDuration()>0){

                // The last activity of the place returns to the list with CODICE_BACK. Otherwise it
                // advances only if the next one is unlocked or more than 3.5 s have passed; else
                // it stays here.
                if (index+1==getNumeroAttivitaLuogo()) procedura_uscita_attivita(CODICE_BACK);
                else if(checkAttivitaNextSbloccata()){ // controllo se io sono sbloccato
                    procedura_uscita_attivita(CODICE_SUCC); // avanzamento automatico
                }else{ // controllo se ho aspettato 3,5 sec
                    if (getTempoTrascorso()>(LIMITE_INFERIORE_TEMPO_ATTIVITA) ){
                        procedura_uscita_attivita(CODICE_SUCC); // avanzamento automatico
                    }
                }

            }else {
                // Resetting onplay makes the next press of play() start again rather than pause.
                player_play.setImageResource(R.drawable.ic_play_button);
                onplay = false;
            }
        });
    }

    /**
     * Sets the bar maximum to the length in whole seconds, for example 185400 ms gives 185. Called
     * from the prepared listener on the UI thread, so runOnUiThread runs the refresh loop at once.
     */
    public void playClick(final Context context) {
        audio_bar.setMax((player.getDuration()/1000));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    try {
                        // Position in milliseconds is truncated to seconds to match the bar's
                        // scale.
                        int mCurrentPosition = player.getCurrentPosition() / 1000;
                        audio_bar.setProgress(mCurrentPosition);
                    } catch (IllegalStateException e) {}
                }
                // Reposts itself every second until onDestroy removes it. The IllegalStateException
                // catch covers reads after the player is released.
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    private void closeAudio(){
        try{ player.stop(); } catch (Exception e){}
    }

    /**
     * stop() or release() on an unprepared or already released player throws; those cases are
     * ignored, and a failed stop still lets release run.
     */
    private void killSounds(){
        //Chiudiamo player
        try {
            player.stop();
        } catch (Exception e){}
        try {
            player.release();
        } catch (Exception e){}

    }

    private void prepara_javascript(){
        testo.getSettings().setJavaScriptEnabled(true);
    }

    private void avviaMisurazioneTempo(){
        // Keeps the start timestamp that getTempoTrascorso subtracts from.
        tempo_attivita = System.currentTimeMillis();
    }

    /**
     * Puts the start in the future by the block limit minus 500 ms, so elapsed time is negative at
     * first. With a limit of 2000 the start is now+1500, and exits are allowed only 3500 ms after
     * the restart.
     */
    private void avviaMisurazioneTempoOnRestart(){
        tempo_attivita = System.currentTimeMillis()+ (LIMITE_INFERIORE_BLOCCO_AVANZAMENTO_ATTIVITA-500);
    }

    /**
     * After this call tempo_attivita holds a duration in milliseconds, not a timestamp;
     * updateAttivita and add_Log_GiornoAttivita read it that way.
     */
    private void stopMisurazioneTempo(){
        tempo_attivita = System.currentTimeMillis() - tempo_attivita;
    }

    private Long getTempoTrascorso(){
        return (System.currentTimeMillis() - tempo_attivita);
    }

    /**
     * Stores whole seconds: 4700 ms becomes 4. An entry that rounds down to 0 s is not inserted. A
     * null item makes getCodice throw, and that is caught.
     */
    private void add_Log_GiornoAttivita(){
        try {
            Log_GiornoAttivita log_giornoAttivita = new Log_GiornoAttivita();
            log_giornoAttivita.setData(getData());
            log_giornoAttivita.setTempo((int)(tempo_attivita/1000));
            log_giornoAttivita.setCodice_attivita(attivita.getCodice());

            if ((int)(tempo_attivita/1000) > 0 ) insert_LOG_GIORNOATTIVITA_Room(log_giornoAttivita);
        }catch (NullPointerException e){}
    }

    /**
     * A back press after the limit saves everything and then goes to the list. A back press before
     * the limit releases audio and goes straight to the list without saving time. Any other code
     * moves only after the limit and shows a "hurry" toast otherwise. A back press at exactly the
     * limit reaches the last branch and gets the toast. sbloccaAttivitaNext must run first because
     * it stops the timer and turns tempo_attivita into the duration that the next steps read.
     */
    private void procedura_uscita_attivita(int CODICE){
        if(CODICE == CODICE_BACK && getTempoTrascorso()>LIMITE_INFERIORE_BLOCCO_AVANZAMENTO_ATTIVITA){
            killSounds();
            sbloccaAttivitaNext();
            add_Log_GiornoAttivita();
            update_UTENTE_Room();
            updateAttivita();
            update_ATTIVITA_Room(attivita,CODICE);

        } else {
            if (CODICE == CODICE_BACK && getTempoTrascorso()<LIMITE_INFERIORE_BLOCCO_AVANZAMENTO_ATTIVITA){
                killSounds();
                // The anonymous class's enclosing method supplies the current method name for the
                // log entry.
                salvaLog(new Object() {}.getClass().getEnclosingMethod().getName() + " --- "+getLuogobyId(attivita.getCodice_luogo()),this.getClass().getSimpleName());
                Intent t = new Intent(getBaseContext(),ListaAttivita.class);
                t.putExtra("luogo",getLuogobyId(attivita.getCodice_luogo()));
                t.putExtra("utente",utente);
                startActivity(t);
                finish();
            }else {
                if(getTempoTrascorso()>LIMITE_INFERIORE_BLOCCO_AVANZAMENTO_ATTIVITA) {
                    // CODICE CAMBIO AUTOMATICO
                    killSounds();
                    sbloccaAttivitaNext();
                    add_Log_GiornoAttivita();
                    update_UTENTE_Room();
                    updateAttivita();
                    update_ATTIVITA_Room(attivita,CODICE);
                }else{
                    writeToast(res.getString(R.string.fretta));
                }
            }
        }
    }

    /**
     * Adds the duration and one access only for stays longer than 3500 ms. For example, 5200 ms is
     * added to the total and increases the access count by one.
     */
    private void updateAttivita(){
        if (tempo_attivita > LIMITE_INFERIORE_TEMPO_ATTIVITA){
            attivita.setTempo_trascorso( attivita.getTempo_trascorso()+ tempo_attivita);
            attivita.setConta_accessi(attivita.getConta_accessi()+1);
        }
    }

    /**
     * Unlocks the next entry in lista_attivita only after more than 3500 ms. Code 111 matches no
     * navigation branch, so that write only saves. On the last entry get throws and nothing
     * happens.
     */
    private void sbloccaAttivitaNext(){
        stopMisurazioneTempo();
        if(tempo_attivita>LIMITE_INFERIORE_TEMPO_ATTIVITA) {
            try{
                lista_attivita.get(index+1).setSbloccata(true);
                update_ATTIVITA_Room(lista_attivita.get(index+1),111);
            }catch (IndexOutOfBoundsException e){}

        }
    }

    /**
     * A missing next entry counts as locked.
     */
    private boolean checkAttivitaNextSbloccata(){
        try{
            if(lista_attivita.get(index+1).isSbloccata()) return true;
            else return false;
        }catch (IndexOutOfBoundsException e){
            return false;
        }
    }

    /**
     * At index 0 only a toast is shown; moving back does not check unlock state.
     */
    public void precedente(View v){
        if (index==0) writeToast(getResources().getString(R.string.prima_attivita));
        else procedura_uscita_attivita(CODICE_PREC);
    }

    /**
     * If the next item is locked and 3500 ms have not passed, the press does nothing and shows no
     * message. Past 3500 ms, the block limit (at most 3000) is also exceeded, so the move goes
     * ahead.
     */
    public void successivo(View v){
        if (index+1==getNumeroAttivitaLuogo()) writeToast(getResources().getString(R.string.ultima_attivita));
        else{
            if (checkAttivitaNextSbloccata()){ // controllo se io sono sbloccato
                procedura_uscita_attivita(CODICE_SUCC);
            }else{ // controllo se ho aspettato 3,5 sec
                if (getTempoTrascorso()>(LIMITE_INFERIORE_TEMPO_ATTIVITA) ){
                    procedura_uscita_attivita(CODICE_SUCC);
                }
            }
        }
    }

    private void writeToast(String stringa){
        Toast.makeText(getApplication(),stringa,Toast.LENGTH_SHORT).show();
    }


    /**
     * Raises the size by 2 px, stores it on the user in memory and re-renders; the Room write
     * happens later, on exit or pause.
     */
    public void plusTextSize(View v){
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),this.getClass().getSimpleName());

        fontSize=fontSize+2;
        utente.setDimensione_font(fontSize);
        setInterface();
    }

    /**
     * Lowers the size by 2 px; this method checks no lower limit, so 15 goes 13, 11 and so on.
     */
    public void minusTextSize(View v){
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),this.getClass().getSimpleName());

        fontSize=fontSize-2;
        utente.setDimensione_font(fontSize);
        setInterface();
    }

    /**
     * Toggles between start and pause on the current player and swaps the icon to match.
     */
    public void play(View v){
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),this.getClass().getSimpleName());
        if (!onplay){
            player_play.setImageResource(R.drawable.ic_pause_blk2);
            player.start();
        }else{
            player_play.setImageResource(R.drawable.ic_play_button);
            player.pause();
        }
        onplay = !onplay;
    }

    /**
     * Inside the parent LinearLayout, a height of 0 with weight 1 lets the menu take space, and
     * weight 0 collapses it.
     */
    public void reader_option(View v){
        if(!menu_reader_on){
            menu_reader.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,1f));
            menu_reader.setClickable(true);
            bottone_menu_reader.setBackgroundColor(getResources().getColor(R.color.urbs));
        }else{
            menu_reader.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,0f));
            menu_reader.setClickable(false);
            bottone_menu_reader.setBackgroundColor(getResources().getColor(R.color.menu));
        }
        menu_reader_on = !menu_reader_on;
    }

    /**
     * The system back key goes through the same time check as the on-screen back button.
     */
    @Override
    public void onBackPressed(){
        procedura_uscita_attivita(CODICE_BACK);
    }

    public void indietro(View v){
        procedura_uscita_attivita(CODICE_BACK);
    }

    /**
     * Runs only from the prepared listener, so the switches react only once audio is ready. The
     * read-mode listener flips light_mode rather than reading isChecked, and relies on the two
     * staying in step.
     */
    private void eventi_utente(){
        readMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            light_mode = !light_mode;
            utente.setLight_mode(light_mode);
            setInterface();
        });

        autoplay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (autoplay_on){
                autoplay_on = !autoplay_on;
                utente.setAutoplay(autoplay_on);
                testo_autoplay.setText(res.getString(R.string.testo_autoplay_off));
            } else {
                // Turning autoplay on with zero-length audio flips the switch back off. That fires
                // this listener again, which finds autoplay_on false and the switch already off,
                // and stops there.
                if (player.getDuration()==0){
                    autoplay.setChecked(false);
                    testo_autoplay.setText(res.getString(R.string.testo_autoplay_off));
                }
                else{
                    autoplay_on = !autoplay_on;
                    utente.setAutoplay(autoplay_on);
                    testo_autoplay.setText(res.getString(R.string.testo_autoplay_on));
                }
            }
        });

        // Records this item as the user's last active one and writes it to Room.
        update_utente();

    }

    /**
     * Copies the stored preferences into the fields that setInterface and the audio listeners
     * read.
     */
    private void parametri_utente(){
        fontSize = utente.getDimensione_font();
        autoplay_on = utente.isAutoplay();
        light_mode = utente.isLight_mode();
    }

    private void update_utente(){
        utente.setUltima_attivita_attiva(attivita.getCodice());
        update_UTENTE_Room();
    }

    /**
     * Linear search over the places loaded by read_LUOGO_Room; returns null when no code matches,
     * and the back intent then carries a null place.
     */
    private Luogo getLuogobyId(String id){
        Luogo ritorno=null;
        for (int i = 0; i<lista_luoghi.size(); i++){
            if (lista_luoghi.get(i).getCodice().equals(id)){
                ritorno = lista_luoghi.get(i);
                break;
            }
        }
        return ritorno;
    }

    /**
     * Counts the entries of lista_attivita with this item's place code; 4 matches out of 10 give
     * 4. Each call also appends those matches to lista_attivita_luogo.
     */
    private int getNumeroAttivitaLuogo(){
        int count = 0;
        for(Attivita a: lista_attivita){
            if (a.getCodice_luogo().equals(attivita.getCodice_luogo())){
                lista_attivita_luogo.add(a);
                count++;
            }
        }
        return count;
    }

    /**
     * Local timestamp with second precision, used as the date of the day log.
     */
    private String getData(){
        Date d= new Date();
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        String data = ""+sdf.format(d);
        return data;
    }

    /**
     * A link below 30000 kbps down or 15000 kbps up counts as slow: limit 3000 and autoplay off.
     * Below 150000 kbps down the limit is 2000, and at or above it 1000. For example, 50000 down
     * and 20000 up give 2000. On API 21–22 nc stays null, so both speeds are 0 and the link counts
     * as slow.
     */
    private void analizzaReteTempoPassaggio(){
        long down = 0;
        long up = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            NetworkInfo activeNetwork = null;
            NetworkCapabilities nc = null;
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            activeNetwork = connectivityManager.getActiveNetworkInfo();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                nc = connectivityManager.getNetworkCapabilities(
                        connectivityManager.getActiveNetwork());
            }


            if (nc != null){
                down = nc.getLinkDownstreamBandwidthKbps(); //kilobits /sec
                up = nc.getLinkUpstreamBandwidthKbps(); //kilobits /sec
            }else {
                down = 0;
                up = 0;
            }

            if ( (down < 30_000) || (up < 15_000) ){
                LIMITE_INFERIORE_BLOCCO_AVANZAMENTO_ATTIVITA = 3000;
                eliminaAutplayConnessioniLente();
            }else{
                if(down < 150_000) LIMITE_INFERIORE_BLOCCO_AVANZAMENTO_ATTIVITA = 2000; // se la velocità è media lo lascio a 2 sec
                else LIMITE_INFERIORE_BLOCCO_AVANZAMENTO_ATTIVITA = 1000; // se la velocità è alta lo lascio a 1 sec
            }
        }

    }

    private void eliminaAutplayConnessioniLente(){
        // Called once the views and utente exist; a missing one ends the catch at the first null.
        try{
            autoplay_on = false;
            // This runs before caricaAudio attaches the switch listener, so setChecked here
            // triggers none of eventi_utente's logic.
            autoplay.setChecked(autoplay_on);
            utente.setAutoplay(false);
            testo_autoplay.setText(res.getString(R.string.testo_autoplay_off));
            update_UTENTE_Room();
        } catch (NullPointerException e){}

    }

    /**
     * Sets how the WebView layer is drawn: in hardware on KitKat and later, in software before
     * that.
     */
    private void settingWebviewAcceleration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            testo.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // prima di KitKat si usa il rendering software
            testo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * True when an active network exists and is connected or connecting. It does not test that the
     * audio or image URLs can be reached.
     */
    private boolean controlloConnessioneInternet(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return  (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    /**
     * recreate() runs onCreate again, so "retry" redoes the whole setup once a network is there.
     */
    private void avvisoInternetMancante(){

        new AlertDialog.Builder(this)
                .setTitle(res.getString(R.string.connessione_check_titolo))
                .setMessage(res.getString(R.string.connessione_check_avviso))
                .setPositiveButton(res.getString(R.string.connessione_check_riprova),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reopens the dialog while still offline. When online, the screen
                                // is built again.
                                if(!controlloConnessioneInternet()) avvisoInternetMancante();
                                else recreate();
                            }
                        })
                .setNegativeButton(res.getString(R.string.connessione_check_esci),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**********************************************************************
     *                              ROOM
     **********************************************************************/


    private void read_UTENTE_Room(){
        // read lista_utenti
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Replaces the user from the intent with the first row of the user table. The wait below
        // keeps the UI thread blocked until that assignment is done.
        executor.execute(() -> {
            //background thread
            List<Utente> lista_utenti = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .getAll();
            utente = lista_utenti.get(0);
        });
        awaitTerminationAfterShutdown(executor);

        // Starts the read chain; each read calls the next only after its own executor has ended.
        autoplay_on = utente.isAutoplay();
        read_LOG_GIORNOATTIVITA_Room();
    }

    /**
     * Loads every stored day log into lista_log_giornoAttivitas, then goes on to the places.
     */
    private void read_LOG_GIORNOATTIVITA_Room(){
        // read lista_log_attività
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //background thread
            List<Log_GiornoAttivita> lista = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .log_giornoAttivita_dao()
                    .getAll();
            lista_log_giornoAttivitas.addAll(lista);
        });
        awaitTerminationAfterShutdown(executor);

        read_LUOGO_Room();
    }

    /**
     * Loads the places that getLuogobyId searches. It must finish before any back navigation
     * builds its intent.
     */
    private void read_LUOGO_Room(){
        // read lista_luoghi
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //background thread
            List<Luogo> lista = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .luogo_dao()
                    .getAll();
            lista_luoghi.addAll(lista);
        });
        awaitTerminationAfterShutdown(executor);
        // Applies the stored font, autoplay and mode before setInterface draws with them; a slow
        // link then turns autoplay off, now that the views and the user are there.
        parametri_utente();
        analizzaReteTempoPassaggio();
        setInterface();
        // The item timer starts only after the page is rendered, so setup time is not counted.
        avviaMisurazioneTempo();
        update_utente();
        caricaAudio();
    }

    /**
     * Writes the in-memory user, including font, mode, autoplay and last item; the calling thread
     * waits for the write.
     */
    private void update_UTENTE_Room(){
        // update UTENTE
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //background thread
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .updateUtente(utente);
        });
        awaitTerminationAfterShutdown(executor);
    }

    /**
     * The parameter shadows the field, so the saved item and the place lookup use whatever item is
     * passed in. After the write, HOME, BACK, NEXT, PREC and SUCC each start their screen and
     * finish this one, while CODICE_NULL and 111 only save. Moving to another item passes index±1
     * and the same full list, so the new Player recomputes its counter.
     */
    private void update_ATTIVITA_Room(Attivita attivita, int CODICE){
        // update attivita
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //background thread
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .attivita_dao()
                    .updateAttivita(attivita);
        });
        awaitTerminationAfterShutdown(executor);
        if(CODICE == CODICE_HOME){
            salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),this.getClass().getSimpleName());
            startActivity(new Intent(getBaseContext(),Home.class));
            finish();
        }else{
            if (CODICE == CODICE_BACK){
                salvaLog(new Object() {}.getClass().getEnclosingMethod().getName() + " --- "+getLuogobyId(attivita.getCodice_luogo()),this.getClass().getSimpleName());
                Intent t = new Intent(getBaseContext(),ListaAttivita.class);
                t.putExtra("luogo",getLuogobyId(attivita.getCodice_luogo()));
                t.putExtra("utente",utente);
                startActivity(t);
                finish();
            }else {
                if (CODICE == CODICE_NEXT){
                    salvaLog(new Object() {}.getClass().getEnclosingMethod().getName() + " --- "+lista_attivita.get(index+1).getCodice(),this.getClass().getSimpleName());
                    Intent t = new Intent(getBaseContext(),Player.class);
                    t.putExtra("attivita",lista_attivita.get(index+1));
                    t.putExtra("indice_attivita_luogo",index+1);
                    t.putExtra("utente",utente);
                    t.putParcelableArrayListExtra("lista_attivita",lista_attivita);
                    startActivity(t);
                    finish();
                }else{
                   if (CODICE == CODICE_PREC){ // TORNO INDIETRO ALLA PRECEDENTE
                       salvaLog(new Object() {}.getClass().getEnclosingMethod().getName() + " --- "+lista_attivita.get(index-1).getCodice(),this.getClass().getSimpleName());
                       Intent t = new Intent(getBaseContext(),Player.class);
                       t.putExtra("attivita",lista_attivita.get(index-1));
                       t.putExtra("utente",utente);
                       t.putExtra("indice_attivita_luogo",index-1);
                       t.putParcelableArrayListExtra("lista_attivita",lista_attivita);
                       startActivity(t);
                       // overridePendingTransition must follow startActivity to apply the slide
                       // animation to this change.
                       overridePendingTransition(R.anim.slide_out_prev, R.anim.slide_in_next);
                       finish();
                   }else{
                       if (CODICE == CODICE_SUCC){ // ANDRO' AVANTI ALLA SUCCESSIVA
                           salvaLog(new Object() {}.getClass().getEnclosingMethod().getName() + " --- "+lista_attivita.get(index+1).getCodice(),this.getClass().getSimpleName());
                           Intent t = new Intent(getBaseContext(),Player.class);
                           t.putExtra("attivita",lista_attivita.get(index+1));
                           t.putExtra("utente",utente);
                           t.putExtra("indice_attivita_luogo",index+1);
                           t.putParcelableArrayListExtra("lista_attivita",lista_attivita);
                           startActivity(t);
                           overridePendingTransition(R.anim.slide_out_next, R.anim.slide_in_next);
                           finish();
                       }
                   }
                }
            }
        }
    }

    /**
     * Inserts one day log and waits for it, so the row exists before the screen changes.
     */
    private void insert_LOG_GIORNOATTIVITA_Room(Log_GiornoAttivita log){
        // add log_giornoAttivita
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .log_giornoAttivita_dao()
                    .insert(log);
        });
        awaitTerminationAfterShutdown(executor);
    }

    /**
     * shutdown lets the single queued task finish. The call waits up to 60 s and then interrupts
     * it. If the wait is interrupted, the task is cancelled and the thread's interrupt flag is set
     * again for callers.
     */
    public void awaitTerminationAfterShutdown(ExecutorService threadPool) {
        threadPool.shutdown();
        try {
            if (!threadPool.awaitTermination(60, TimeUnit.SECONDS)) {
                threadPool.shutdownNow();
            }
        } catch (InterruptedException ex) {
            threadPool.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    /**********************************************************************
     *                              LOG
     **********************************************************************/

    @Override
    protected void onPause() {
        // Each pause closes the current timing span and saves the user and the item without
        // navigating, by using CODICE_NULL.
        super.onPause();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),this.getClass().getSimpleName());
        stopMisurazioneTempo();
        update_UTENTE_Room();
        update_ATTIVITA_Room(this.attivita,CODICE_NULL);
    }

    /**
     * Restarts timing with the delayed start and resumes audio if it was playing; a released
     * player throws, and that is caught.
     */
    @Override
    protected void onRestart(){
        super.onRestart();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),this.getClass().getSimpleName());
        avviaMisurazioneTempoOnRestart();
        try {
            if (onplay) player.start();
        }catch (IllegalStateException e){}
    }

    /**
     * isInteractive is true when the screen is on, so leaving the app pauses audio while a screen
     * turned off keeps it playing. Below API 20 audio is never paused here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),this.getClass().getSimpleName());
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Schermo acceso: l'utente ha lasciato l'attività, metto in pausa l'audio
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive()) {
            // isPlaying on a released player throws IllegalStateException, which is caught.
            try {
                if (player.isPlaying()) player.pause();
            }catch (IllegalStateException illE){}
        }
    }

    /**
     * Removing the handler callbacks stops the refresh loop before the player is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),this.getClass().getSimpleName());
        mHandler.removeCallbacksAndMessages(null);
        killSounds();
    }

    /**
     * Turns the start timestamp in time_activity into elapsed milliseconds; salvaLog resets it to
     * a timestamp afterwards.
     */
    private void stopTimer(){
        time_activity = System.currentTimeMillis() - time_activity;
    }

    /**
     * Sends a log entry only if more than 1000 ms passed since the previous call; 800 ms logs
     * nothing. The clock restarts in both cases, so quick events in a row are not logged.
     */
    private void salvaLog(String nomemetodo, String nomeclasse){

        stopTimer();

        if (time_activity >1000){
            String tempo = ""+time_activity;
            Date d= new Date();
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS Z" );
            String data = ""+sdf.format(d);

            AddLog toLog = new AddLog(getBaseContext());
            toLog.setCall_method(nomemetodo);
            toLog.setdata(data);
            toLog.setPosition(nomeclasse);
            toLog.setTime(tempo);
            toLog.execute();
        }

        time_activity = System.currentTimeMillis();
    }

    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

}
