/*
 * Shows the places stored in the local Room database as markers on a Google map, and opens the
 * activity list for a place when its marker's info window is tapped. onCreate picks a random badge
 * delay and starts two timers. It then reads the places and the user profile on worker threads,
 * blocking until each read ends, and only then requests the map and perhaps schedules the one-time
 * badge dialog. Each navigation handler checks how long the map was open, may persist the user's
 * viewed flag, then starts the next screen and finishes this one. Most callbacks write a timed log
 * entry through salvaLog.
 */
package com.brinenia.padovaurbspicta;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brinenia.padovaurbspicta.ACCESSORI.Accessori;
import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.LOG.AddLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnMapReadyCallback so preparaMappa can pass this activity to getMapAsync and receive
 * the ready map in onMapReady.
 */
public class Mappa extends AppCompatActivity implements  OnMapReadyCallback {

    private Activity activity;
    /**
     * Filled once by read_LUOGHI_room without the first database row; read by posizionaMarker and
     * getLuogobyNome.
     */
    private ArrayList<Luogo> lista_luoghi = new ArrayList<>();
    private SupportMapFragment mapFragment;
    private Utente utente;
    /**
     * Both bounds are in milliseconds; the lower one is also the minimum stay that isTempoValido
     * accepts.
     */
    private static final long LIMITE_INFERIORE_TEMPO_MAPPA = 5000;  //5 sec
    private static final long LIMITE_SUPERIORE_TEMPO_MAPPA = 8000;  //8 sec
    /**
     * Delay before the badge dialog appears; onCreate replaces this default with a random value
     * between the two bounds.
     */
    private long tempo_minimo = LIMITE_INFERIORE_TEMPO_MAPPA;
    private Handler handler;
    /**
     * Holds the start timestamp until stopMisurazioneTempo runs, then the elapsed duration, so the
     * stop must run only once per start.
     */
    private Long tempo_mappa;
    private HashMap<String, Integer> conta_click_marker = new HashMap<>();
    /**
     * Same two-phase use as tempo_mappa: a start time that salvaLog turns into an interval and
     * then resets.
     */
    private Long time_activity =  System.currentTimeMillis();
    private TextView mappa_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mappa);

        activity = this;
         associaIdLayout();


        //Impostazione badge TIMER
        setTempoBadge();
        // Reset here so the first log interval starts after the layout is set.
        time_activity =  System.currentTimeMillis();
        avviaMisurazioneTempo();

        read_LUOGHI_room();

    }//end onCreate


    private void associaIdLayout(){
        mappa_info = findViewById(R.id.mappa_info);
    }


    /**
     * Posts the badge dialog on the main looper after tempo_minimo; the lifecycle check skips it
     * when the activity has fallen below STARTED by then.
     */
    private void avvisoBadge(){
        if (!utente.isMappa_visualizzata()) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                        avvisoDialog(getResources().getString(R.string.badge_mappa_titolo), getResources().getString(R.string.badge_mappa_testo));

                }
            }, tempo_minimo);
        }
    }


    /**
     * getMapAsync returns at once, and onMapReady is called later with the map instance.
     */
    private void preparaMappa(){
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync( this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        posizionaMarker( googleMap);
    }



    /**
     * Each place's coordinates are a "lat,lon" string split on the comma, so "45.4,11.8" gives
     * latitude 45.4 and longitude 11.8. The place coded "rag" becomes the camera centre.
     */
    private void posizionaMarker(GoogleMap googleMap){

        LatLng ragione = null;
        for(Luogo l : lista_luoghi){
            Double lat = Double.parseDouble(l.getCoordinate().split(",")[0]);
            Double lon = Double.parseDouble(l.getCoordinate().split(",")[1]);
            LatLng coord = new LatLng(lat, lon);

            googleMap.addMarker(new MarkerOptions().position(coord).title(l.getNome()));
            if(l.getCodice().equals("rag"))
                ragione = coord;
        }

        // The marker title is the place name, so a tap maps back to a Luogo by name; with
        // duplicate names the first match wins.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker markerSelezionato) {
                avviaSchermataLuogo(getLuogobyNome(markerSelezionato.getTitle()));
            }
        });



        // Keeps the user from zooming out beyond level 15.
        googleMap.setMinZoomPreference(15);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(ragione));
    }



    /**
     * Passes the place and the user as extras and finishes this screen. Unlike the navigation
     * buttons, it does not check isTempoValido first.
     */
    private void avviaSchermataLuogo(Luogo luogo){
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo+" --- "+luogo.getCodice(), this.getClass().getSimpleName());

        Intent intent = new Intent(this, ListaAttivita.class);
        intent.putExtra("luogo", luogo);
        intent.putExtra("utente", utente);
        startActivity(intent);
        finish();
    }


    /**
     * Linear search by name; when nothing matches it returns the first remaining place, which
     * throws if the list is empty.
     */
    private Luogo getLuogobyNome(String nome){
        for(Luogo l : lista_luoghi){
            if( l.getNome().equals(nome))
                return l;
        }
        return lista_luoghi.get(0);
    }


    //***********************GESTIONE ROOM**********************************//
    public void read_LUOGHI_room() {
        // The single-thread executor plus awaitTerminationAfterShutdown blocks the calling thread
        // (the UI thread when called from onCreate) until the query ends, so lista_luoghi is full
        // before the user is read and the map is prepared.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {

            List<Luogo> l_tmp = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .luogo_dao()
                    .getAll();

            lista_luoghi.addAll(l_tmp);
            // Drops whatever row getAll returns first, so it never gets a marker.
            lista_luoghi.remove(0); //Eliminazione del primo luogo
        });
        awaitTerminationAfterShutdown(executorService);

        read_UTENTE_room();
    }

    public void read_UTENTE_room() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            List<Utente> l_tmp = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .getAll();


            // Only the first user row is used as the profile.
            utente = l_tmp.get(0);
        });
        awaitTerminationAfterShutdown(executorService);

        //Controllo se mostrare badge
        preparaMappa();
        if(!utente.isMappa_visualizzata())
            avvisoBadge();
    }


    /**
     * Writes the in-memory utente, including the viewed flag, and blocks until the update ends.
     */
    private void update_UTENTE_Room(){
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .updateUtente(utente);
        });
        awaitTerminationAfterShutdown(executorService);
    }


    /**
     * shutdown stops new tasks, then the caller waits up to 60 seconds; on timeout, shutdownNow
     * interrupts the task.
     */
    public void awaitTerminationAfterShutdown(ExecutorService threadPool) {
        threadPool.shutdown();
        try {
            // Wait a while for existing tasks to terminate
            if (!threadPool.awaitTermination(60, TimeUnit.SECONDS)) {
                threadPool.shutdownNow(); // Cancel currently executing tasks
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            threadPool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }


    /**
     * Starts the stay timer used to decide whether the map counts as viewed.
     */
    private void avviaMisurazioneTempo(){
        tempo_mappa = System.currentTimeMillis();
    }

    private void stopMisurazioneTempo(){
        tempo_mappa = System.currentTimeMillis() - tempo_mappa;
    }

    /**
     * Opened at 0 ms and left at 6000 ms gives 6000 ≥ 5000: the flag is set in memory and true is
     * returned. Leaving at 3000 ms returns false. The caller must persist the change.
     */
    private boolean isTempoValido(){
        stopMisurazioneTempo();
        //Valido solo se stato almeno LIMITE_INFERIORE_TEMPO_MAPPA
        if( tempo_mappa >= LIMITE_INFERIORE_TEMPO_MAPPA ){
            utente.setMappa_visualizzata(true);
            return true;
        }
        return false;
    }



    /**
     * Sets and stores the flag before building the dialog, so the badge shows only once even if
     * the user leaves without closing it.
     */
    public void avvisoDialog(String titolo, String testo) {
        if (!utente.isMappa_visualizzata()) {
            //Aggiornamento stato badge
            utente.setMappa_visualizzata(true);
            update_UTENTE_Room();


            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

            // Set dialog title
            builder.setTitle(titolo);

            // Set dialog message
            builder.setMessage(testo);

            // Add a close button that only dismisses the dialog
            builder.setPositiveButton(getResources().getString(R.string.chiudi),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            // The second button goes to the objectives screen through obiettivi, which ignores its
            // View argument, so a null focus does not matter.
            builder.setNegativeButton(getResources().getString(R.string.testo_obiettivi),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            obiettivi(getCurrentFocus());
                        }
                    });

            final AlertDialog dialog = builder.create();

            //Inflate dialog con immagine
            dialog.setView(getLayoutInflater().inflate(R.layout.badge_dialog_layout, null));
            // Must happen before show, since window features cannot change after the dialog is
            // displayed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Sizing runs in onShow because the image view's width is known only after layout.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ImageView goProDialogImage = dialog.findViewById(R.id.goProDialogImage);

                    Bitmap bmp = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.ic_003_pawprint);
                    float imageWidthInPX = (float) goProDialogImage.getWidth();

                    // Height follows the bitmap's aspect ratio: a 600 px wide view and a 200×100
                    // bitmap give 600 × 100 / 200 = 300 px.
                    goProDialogImage.setLayoutParams(new LinearLayout.LayoutParams(Math.round(imageWidthInPX),
                            Math.round(imageWidthInPX * (float) bmp.getHeight() / bmp.getWidth())));
                }
            });
            // Display the custom alert dialog on interface
            dialog.show();
        }

    }

    private void setTempoBadge(){
        // Draws the delay from Accessori.getRandom with the two bounds cast to int.
        tempo_minimo = Accessori.getRandom((int)LIMITE_INFERIORE_TEMPO_MAPPA, (int)LIMITE_SUPERIORE_TEMPO_MAPPA);
    }

        /**
         * Sets the JVM default locale and updates this activity's resources configuration; a
         * NullPointerException during the change is ignored.
         */
        public void setLocale(Activity activity, String languageCode){
            //**********CAMBIA LINGUA APP**********************
        try{
            Locale myLocale = new Locale(languageCode);
            Locale.setDefault(myLocale);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.setLocale(myLocale);
            res.updateConfiguration(conf, dm);
        }catch (NullPointerException e){}
    }



    /**
     * Every navigation handler follows the same order: log, check the stay time (persisting the
     * flag only when it is long enough), start the target, finish.
     */
    public void home(View v){
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());

        //Aggiornamento TEMPO
        if (isTempoValido() )
            update_UTENTE_Room();

        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }

    public void luoghi(View v){
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());

        //Aggiornamento TEMPO
        if (isTempoValido() )
            update_UTENTE_Room();

        Intent intent = new Intent(this, ListaLuoghi.class);
        startActivity(intent);
        finish();
    }


    public void obiettivi (View v){
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());

        //Aggiornamento TEMPO
        if (isTempoValido() )
            update_UTENTE_Room();

        Intent intent = new Intent(this, Obiettivi.class);
        startActivity(intent);
        finish();
    }

    public void crediti(View v){
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());

        //Aggiornamento TEMPO
        if (isTempoValido() )
            update_UTENTE_Room();

        Intent intent = new Intent(this, ChiSiamo.class);
        startActivity(intent);
        finish();
    }




    /**
     * Opens the ticket link in an external viewer without logging or timing, and leaves the map
     * open behind it.
     */
    public void ticket(View v){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_ticket)) ));
    }


    /**
     * Back behaves like the home button instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());

        //Aggiornamento TEMPO
        if (isTempoValido() )
            update_UTENTE_Room();

        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }


    /**
     * Each lifecycle override only records a log entry after the superclass call.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());
    }


    @Override
    protected void onResume() {
        super.onResume();
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());
    }


    @Override
    protected void onStop() {
        super.onStop();
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        String metodo_attivo = new Object() {}.getClass().getEnclosingMethod().getName();
        salvaLog(metodo_attivo, this.getClass().getSimpleName());
    }

    private void stopTimer() {
            time_activity = System.currentTimeMillis() - time_activity;
    }


    /**
     * Logs only when more than 1000 ms have passed since the previous reset; the timer resets
     * either way, so short intervals are dropped. A call 300 ms after the last reset writes
     * nothing and restarts the count.
     */
    private void salvaLog(String calledMethod, String position) {
        stopTimer();
        if (time_activity > 1000) {
            String time = "" + time_activity;
            Date date = new Date();
            // Formats the current time with milliseconds and the numeric time zone offset.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
            String data = sdf.format(date);

            AddLog addLog = new AddLog(this.getBaseContext());
            addLog.setCall_method(calledMethod);
            addLog.setdata(data);
            addLog.setPosition(position);
            addLog.setTime(time);
            // The entry carries the method name, the screen class name, the timestamp and the
            // interval as a string.
            addLog.execute();
        }
        time_activity = System.currentTimeMillis();
    }

}//end class
