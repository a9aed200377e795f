/*
 * Shows the places stored in the local Room database as a tappable list, then opens the activity
 * for the chosen place. onCreate reads the user passed in the intent, then a chain of calls loads
 * the places, then loads the stored user, and only then builds the list and checks network speed.
 * Each database step runs on its own single-thread executor, and the calling thread waits up to 60
 * seconds for it, so later steps see the data the earlier ones loaded. When the network is slow,
 * autoplay is switched off and the user row is written back. Navigation and lifecycle methods log
 * events through salvaLog, which shares the time_activity timer.
 */
package com.brinenia.padovaurbspicta;

import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.EXTRA.ItemAdapterLuoghi;
import com.brinenia.padovaurbspicta.LOG.AddLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ListaLuoghi extends AppCompatActivity {

    ///// layout
    private ListView listView;
    Resources res;

    ///// variabili
    private ArrayList<Luogo> lista_luoghi = new ArrayList<>();
    /**
     * Holds a start timestamp in ms, except between stopTimer and the end of salvaLog, when it
     * briefly holds an elapsed duration.
     */
    private Long time_activity = System.currentTimeMillis();
    /**
     * Filled from the intent and possibly replaced by the first stored user. It stays null if
     * neither exists, which the network check guards against.
     */
    Utente utente;

    //**************************************************************************************************************************************************************
    //***** INIZIALIZZAZIONE SCHERMATA  (STRUTTURA INTERFACCIA + PARAMETRI + COSTRUZIONE INTERFACCIA)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_luoghi);

        // Restarts the timer at creation, so the first logged event measures time spent since the
        // screen was built.
        time_activity = System.currentTimeMillis();

        res = getResources();
        // Must run before inizializza_layout, because read_UTENTE_room may overwrite the intent's
        // user. In the other order the intent value would win.
        reperimento_parametri_ingresso();
        inizializza_layout();
    }

    //**************************************************************************************************************************************************************
    //**************************************************************************************************************************************************************
    //***** LETTURA PARAMETRI
    private void reperimento_parametri_ingresso() {
        // Yields null when the intent carries no "utente" extra.
        utente = getIntent().getParcelableExtra("utente");
    }
    //**************************************************************************************************************************************************************
    //**************************************************************************************************************************************************************
    //***** COSTRUZIONE INTERFACCIA
    //***** FUNZIONE DI COSTRUZIONE INTERFACCIA
    private void inizializza_layout() {

        // Must be set before read_LUOGHI_room, whose call chain ends in prepara_listview, which
        // attaches the adapter to this view.
        listView=findViewById(R.id.listview_items);

        //LUOGHI + UTENTE + INTERFACCIA
        read_LUOGHI_room();
    }


    //********************************************************************************************************************
    //********************************************************************************************************************
    //***** funzione per caricare l'interfaccia

    private void setInterface(){
        //ADATTATORE LISTVIEW
        prepara_listview();

        //analizza la capacità di rete
        analizzaReteTempoPassaggio();
    }


    //********************************************************************************************************************
    //***** funzioni per la listview dei luoghi
    public void prepara_listview(){

        // The adapter gets the same list the worker filled, already without its first row.
        ItemAdapterLuoghi itemAdapter = new ItemAdapterLuoghi(this, lista_luoghi);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos indexes the field list directly, so position 0 is the second row returned by
                // getAll.
                Luogo item = lista_luoghi.get(pos);
                avviaListaAttivita(item);
            }
        });
    }

    //********************************************************************************************************************
    //********************************************************************************************************************
    //***** LETTURA DATABASE
    public void read_LUOGHI_room(){
        // A fresh executor per read. It is shut down after its single task by
        // awaitTerminationAfterShutdown.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(() -> {
            // This local shadows the field, which is why the field is reached through
            // this.lista_luoghi below.
            List<Luogo> lista_luoghi = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .luogo_dao()
                    .getAll();
            this.lista_luoghi.addAll(lista_luoghi);
            // The first row returned by getAll is left out of the shown list. With no rows the
            // list stays empty.
            if (!this.lista_luoghi.isEmpty()) this.lista_luoghi.remove(0);
        });
        // Waits on the calling thread for the load, so read_UTENTE_room and the adapter run after
        // the list is filled, unless 60 seconds pass.
        awaitTerminationAfterShutdown(executor);

        //dopo aver caricato i luoghi prendo l'utente
        read_UTENTE_room();
    }
    public void read_UTENTE_room(){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            List<Utente> list_utente = DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .getAll();
            // Replaces the utente received through the intent with the first stored row, if there
            // is one.
            if (!list_utente.isEmpty()) utente = list_utente.get(0);
        });
        // Waiting here lets setInterface, and so the network check, see the user loaded from the
        // database.
        awaitTerminationAfterShutdown(executor);

        // Runs only after both reads, so the adapter and the autoplay check use the loaded data.
        setInterface();
    }
    private void update_UTENTE_Room(){
        ExecutorService executor = Executors.newSingleThreadExecutor();

        //vado in aggiornamento della tabella
        executor.execute(() -> {
            // Writes back the whole current utente, including the autoplay flag just changed by
            // analizzaReteTempoPassaggio.
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .updateUtente(utente);
        });
        awaitTerminationAfterShutdown(executor);
    }
    public void awaitTerminationAfterShutdown(ExecutorService threadPool) {
        // shutdown accepts no new tasks but lets the already queued one finish, which
        // awaitTermination then waits for.
        threadPool.shutdown();
        try {
            if (!threadPool.awaitTermination(60, TimeUnit.SECONDS)) {
                // On timeout the worker is interrupted and the method returns anyway, so callers
                // continue with whatever state exists.
                threadPool.shutdownNow();
            }
        } catch (InterruptedException ex) {
            threadPool.shutdownNow();
            // Restores the interrupt flag that catching InterruptedException cleared, so code up
            // the stack can still see it.
            Thread.currentThread().interrupt();
        }
    }


    //**************************************************************************************************************************************************************
    //****** CAMBI ACTIVITY

    private void avviaListaAttivita(Luogo luogo) {
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName()+" --- "+luogo.getCodice();
        String position=getClass().getSimpleName();
        // Logging happens before leaving, so the elapsed time covers the stay on this list up to
        // the tap.
        salvaLog(call_method,position);

        // Both extras travel on; utente may be null. finish drops this screen, so going back from
        // ListaAttivita does not return here.
        Intent intent = new Intent(this, ListaAttivita.class);
        intent.putExtra("luogo", luogo);
        intent.putExtra("utente",utente);
        startActivity(intent);
        finish();
    }

    //*****************
    //menu sotto
    public void home(View view) {
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        salvaLog(call_method,position);

        // Opens Home without extras; the user is not passed on.
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }
    public void mappa(View view) {
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        salvaLog(call_method,position);

        Intent intent = new Intent(this, Mappa.class);
        startActivity(intent);
        finish();
    }
    public void diario(View view){
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        salvaLog(call_method,position);

        // The diario button opens the Obiettivi screen.
        Intent intent = new Intent(this, Obiettivi.class);
        startActivity(intent);
        finish();
    }
    public void chisiamo(View view){
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        salvaLog(call_method,position);

        Intent intent=new Intent(this,ChiSiamo.class);
        startActivity(intent);
        finish();
    }


    //*****POSIZIONE IN CUI PREMI BACK: SI TORNA ALLA HOME

    @Override   //BACK DEL SW
    public void onBackPressed() {
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        salvaLog(call_method,position);

        // Replaces the default back behaviour: Home is started explicitly and this screen is
        // finished.
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }
    //**************************************************************************************************************************************************************
    //**************************************************************************************************************************************************************
    //******* METODI AUSILIARI POSSIBILI DELL'ACTIVITY (ATTIVITA RESTART o RESUME o STOP)
    @Override
    protected void onRestart() {
        super.onRestart();
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        // Each lifecycle log also restarts the timer, so the next event measures time since this
        // one.
        salvaLog(call_method,position);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        salvaLog(call_method,position);
    }
    @Override
    protected void onStop() {
        super.onStop();
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        salvaLog(call_method,position);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //inserisco attività nei log
        String call_method= new Object() {}.getClass().getEnclosingMethod().getName();
        String position=getClass().getSimpleName();
        salvaLog(call_method,position);
    }

    //**************************************************************************************************************************************************************
    //******* METODI AUSILIARI LETTURA RETE
    private void analizzaReteTempoPassaggio() {
        // Below API 21 the whole speed check is skipped and autoplay is left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
            connectivityManager.getActiveNetworkInfo();
            NetworkCapabilities nc = null;
            // Capabilities are read only from API 23. On API 21 and 22 nc stays null, so for a
            // known user autoplay is turned off.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            }

            int downSpeed = 0;
            int upSpeed = 0;
            if (nc != null) {
                // Estimated link bandwidths in kbps. Example: 50000 down and 10000 up fails the
                // upload limit, so autoplay is turned off.
                downSpeed = nc.getLinkDownstreamBandwidthKbps();
                upSpeed = nc.getLinkUpstreamBandwidthKbps();
            }
            // Speeds are in kbps, so the limits are 30000 kbps (30 Mbps) down and 15000 kbps (15
            // Mbps) up. When no capabilities are read, both speeds stay 0 and autoplay is always
            // switched off, for a user that is known.
            if (utente != null && (downSpeed < 30 * 1000 || upSpeed < 15 * 1000)) {
                //vuol dire che la connessione è lenta quindi disattiviamo autoriproduzione
                utente.setAutoplay(false);

                //aggiorno la tabella utente
                update_UTENTE_Room();
            }
        }
    }

    //**************************************************************************************************************************************************************
    //*** METODI AUSILIARI DI LOG
    /**
     * finisci conteggio inizio activity
     */
    private void stopTimer() {
        // Converts the start timestamp into elapsed ms. Example: started at 1000, now 4500, so it
        // gives 3500.
        time_activity = System.currentTimeMillis() - time_activity;
    }

    /**
     * registra il log se è passato più di un secondo e riavvia il conteggio
     */
    private void salvaLog(String call_method, String position) {
        stopTimer();
        // Only gaps over one second are logged. Example: 800 ms is skipped, but the timer is still
        // restarted below.
        if(time_activity>1000.0) {

            String time = time_activity + "";
            Date data_attuale = new Date();
            // Timestamp with milliseconds and the zone offset, e.g. "+0100".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
            String data = dateFormat.format(data_attuale);

            // AddLog receives the method name, the screen class name, the formatted time and the
            // duration in ms as a string.
            AddLog logs = new AddLog(getBaseContext());
            logs.setCall_method(call_method);
            logs.setdata(data);
            logs.setPosition(position);
            logs.setTime(time);
            logs.execute();
        }
        // Restarts the timer whether or not an entry was written, so skipped short gaps are not
        // added to the next one.
        time_activity = System.currentTimeMillis();
    }
}
