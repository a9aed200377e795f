/*
 * Runs a four-option quiz whose questions come from an XML resource and maps the answers to a
 * beast code. onCreate binds the views, reads the user from the launching Intent, parses the
 * bestiario and bestiario_test resources into lists, and shows question 0. Tapping an option only
 * highlights it and remembers its number, while conferma adds one point to the beast code tied to
 * that option and moves on. After the last question assegnaBestia picks the highest-scoring
 * positive code, breaking ties at random. It stores the code on the user, writes the user through
 * the database DAO on a background thread, and opens the Bestia activity. Lifecycle callbacks and
 * confirmations are logged when more than a second has passed since the previous logging attempt.
 */
package com.brinenia.padovaurbspicta;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinenia.padovaurbspicta.ACCESSORI.Accessori;
import com.brinenia.padovaurbspicta.ACCESSORI.BestiaAssociata;
import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.LOG.AddLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BestiaTest extends AppCompatActivity {

    /**
     * Questions in the order their closing scelta tags appear in the resource; index_domanda walks
     * it from 0.
     */
    ArrayList<Domanda> lista_domande = new ArrayList<>();
    /**
     * Filled from the bestiario resource by bestiaXML.
     */
    ArrayList<BestiaAssociata> lista_bestie = new ArrayList<>();

    /**
     * Position in lista_domande of the question on screen; reaching lista_domande.size() ends the
     * quiz.
     */
    int index_domanda = 0;
    /**
     * Number 1 to 4 of the highlighted option, or -1 while none is highlighted; conferma ignores
     * taps while it is -1 and resets it to -1 after each confirmation.
     */
    int index_ultima_scelta = -1;

    /**
     * Maps a beast code to the number of confirmed answers that pointed to it.
     */
    HashMap<Integer,Integer> punti_bestia = new HashMap<>();

    TextView domanda;
    TextView scelta_1;
    TextView scelta_2;
    TextView scelta_3;
    TextView scelta_4;
    TextView conferma;

    Utente utente;

    /**
     * Holds a start timestamp in milliseconds most of the time, but salvaLog briefly turns it into
     * an elapsed duration before resetting it.
     */
    private Long time_activity = System.currentTimeMillis();

    /**
     * Order matters: the views must be bound before setInterface fills them, and both XML lists
     * must be parsed before setInterface reads question 0, which needs the resource to hold at
     * least one question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bestia_test);
        time_activity = System.currentTimeMillis();

        associaIdLayout();

        reperimento_parametri_ingresso();
        readBestia(findViewById(android.R.id.content));
        readDomande(findViewById(android.R.id.content));

        setInterface();
    }

    /**
     * utente is later modified, written to the database and passed to the next activity, so it
     * must arrive as a Parcelable extra named "utente".
     */
    private void reperimento_parametri_ingresso()
    {
        Intent intent = getIntent();
        utente=intent.getParcelableExtra("utente");
    }

    private void associaIdLayout()
    {
        domanda=findViewById(R.id.domanda);scelta_1=findViewById(R.id.scelta_1);
        scelta_2=findViewById(R.id.scelta_2);scelta_3=findViewById(R.id.scelta_3);
        scelta_4=findViewById(R.id.scelta_4);conferma =findViewById(R.id.conferma);
    }

    /**
     * Redraws the question at index_domanda; called once at startup and after each confirmed
     * answer that is not the last.
     */
    private void setInterface()
    {
        setTypeFace();
        Domanda d=lista_domande.get(index_domanda);
        domanda.setText(d.getDomanda());
        scelta_1.setText(d.getScelta_1());
        scelta_2.setText(d.getScelta_2());
        scelta_3.setText(d.getScelta_3());
        scelta_4.setText(d.getScelta_4());
    }

    private void setTypeFace()
    {
        domanda.setTypeface(getTypeFace(true));
        scelta_1.setTypeface(getTypeFace(true));
        scelta_2.setTypeface(getTypeFace(true));
        scelta_3.setTypeface(getTypeFace(true));
        scelta_4.setTypeface(getTypeFace(true));
        conferma .setTypeface(getTypeFace(true));
    }

    /**
     * Loads a new Typeface from assets on each call; true selects Mantinia, false HelveticaNeue.
     */
    private Typeface getTypeFace(boolean mantinia)
    {
        if(mantinia)
            return Typeface.createFromAsset(getAssets(), "fonts/Mantinia.ttf");
        else
            return Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
    }

    /**
     * Clears every option first so at most one stays highlighted; a number outside 1 to 4 leaves
     * all four cleared.
     */
    private void evidenziaScelta(int scelta)
    {
        deEvidenziaTutto();

        switch(scelta)
        {
            case 1 : scelta_1.setBackgroundColor(getResources().getColor(R.color.urbs)); break;
            case 2 : scelta_2.setBackgroundColor(getResources().getColor(R.color.urbs)); break;
            case 3 : scelta_3.setBackgroundColor(getResources().getColor(R.color.urbs)); break;
            case 4 : scelta_4.setBackgroundColor(getResources().getColor(R.color.urbs)); break;
        }
    }

    private void deEvidenziaTutto()
    {
        scelta_1.setBackgroundColor(getResources().getColor(R.color.menu));
        scelta_2.setBackgroundColor(getResources().getColor(R.color.menu));
        scelta_3.setBackgroundColor(getResources().getColor(R.color.menu));
        scelta_4.setBackgroundColor(getResources().getColor(R.color.menu));
    }

    public void scelta_1(View v)
    {
        evidenziaScelta(1);
        // Only the option highlighted when conferma is tapped scores.
        index_ultima_scelta=1;
    }

    public void scelta_2(View v)
    {
        evidenziaScelta(2);
        index_ultima_scelta=2;
    }

    public void scelta_3(View v)
    {
        evidenziaScelta(3);
        index_ultima_scelta=3;
    }

    public void scelta_4(View v)
    {
        evidenziaScelta(4);
        index_ultima_scelta=4;
    }

    /**
     * Bound to the confirm button; with no option highlighted it does nothing, so the quiz cannot
     * advance without an answer.
     */
    public void conferma(View v)
    {
        if (index_ultima_scelta!=-1)
        {
            // The anonymous class resolves its enclosing method, so the logged call name is
            // "conferma" followed by the chosen option, for example "conferma --- 2".
            salvaLog(new Object() {}.getClass().getEnclosingMethod().getName() +" --- "+index_ultima_scelta,getClass().getSimpleName());
            Domanda d=lista_domande.get(index_domanda);
            // Options are numbered from 1 but the array from 0, so option 3 scores the code
            // returned by getBestia_associata_3.
            contaBestia(new int[]{d.getBestia_associata_1(),d.getBestia_associata_2(),d.getBestia_associata_3(),d.getBestia_associata_4()}[index_ultima_scelta-1]);
            deEvidenziaTutto();
            index_domanda++;
            // After the last question no redraw happens, since setInterface would read past the
            // end of lista_domande.
            if (index_domanda==lista_domande.size())
                assegnaBestia();
            else
                setInterface();
            index_ultima_scelta=-1;
        }
    }

    /**
     * Scans punti_bestia, keeping in bestie_massime every positive code that shares the highest
     * count seen so far. For example, visiting 1→1, 3→2 and 5→2 in that order gives max 1 and [1],
     * then max 2 and [3], then [3,5], so 3 or 5 is drawn. If no positive code was ever scored the
     * list stays empty and code 0 is assigned.
     */
    private void assegnaBestia()
    {
        int max_punti=0;
        int codice_bestia=0;
        int bestia_finale=0;
        ArrayList<Integer> bestie_massime=new ArrayList<>();

        for(Iterator<Map.Entry<Integer, Integer>> iter = punti_bestia.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<Integer,Integer> entry = iter.next();
            // Codes of 0 or less never win. A question whose bestia_scelta tag is missing keeps
            // code 0, so those answers are ignored here.
            if (entry.getKey()>0)
            {
                if ( entry.getValue()>max_punti)
                {
                    max_punti=entry.getValue();
                    codice_bestia=entry.getKey();
                    bestie_massime.clear();
                    bestie_massime.add(codice_bestia);
                }
                else if ( entry.getValue()==max_punti)
                {
                    max_punti=entry.getValue();
                    codice_bestia=entry.getKey();
                    bestie_massime.add(codice_bestia);
                }
            }
            // Every entry is removed while scanning, so punti_bestia is empty once the result is
            // chosen.
            iter.remove();
        }
        // With a single winner codice_bestia already holds it; only ties need the random draw.
        bestia_finale=codice_bestia;
        if (bestie_massime.size()>1)
        {
            // getRandom excludes its upper bound, so every tied candidate can be drawn.
            int index=Accessori.getRandom(0,bestie_massime.size());
            bestia_finale=bestie_massime.get(index);
        }
        utente.setBestia_assegnata(bestia_finale);
        update_UTENTE_Room();
    }

    /**
     * The first point for a code starts its count at 0 and then adds one, so a code answered twice
     * ends at 2. Codes of 0 or less are counted too; assegnaBestia filters them out.
     */
    private void contaBestia(int codice_bestia)
    {
        if (!punti_bestia.containsKey(codice_bestia))
            punti_bestia.put(codice_bestia, 0);
        punti_bestia.put(codice_bestia, punti_bestia.get(codice_bestia)+1);
    }

    /**
     * finish removes the quiz from the back stack, so pressing back from Bestia does not reopen
     * it.
     */
    private void avviaBestia(int livello)
    {
        Intent intent = new Intent(this,Bestia.class);
        intent.putExtra("livello_bestia",livello);
        intent.putExtra("utente",utente);
        startActivity(intent);
        finish();
    }

    /*
    BESTIE
     */

    private void readBestia(View v)
    {
        // Parse errors are only printed, so lista_bestie keeps whatever beasts were built before
        // the failure; the parser is closed in every case.
        XmlResourceParser b= v.getResources().getXml(R.xml.bestiario);
        try {
            bestiaXML(b);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            b.close();
        }
    }

    /**
     * Collects the text of the codice, nome, presentazione, descrizione_affresco and immagine tags
     * and builds a BestiaAssociata when a bestia tag closes. The temporaries are reset only at
     * document start, so a beast missing a tag reuses that value from the beast before it.
     */
    public void bestiaXML(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Definizione di variabili temporanee
        int eventType = xpp.getEventType();

        String tmp_codice = null;
        String tmp_nome  = null;
        String tmp_presentazione  = null;
        String tmp_descrizione_affresco = null;
        String tmp_immagine_url  = null;
        // Ciclo fino a fine documento
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // si avvia il processo di lettura
                case XmlPullParser.START_DOCUMENT:
                    tmp_codice = null;
                    tmp_nome  = null;
                    tmp_presentazione  = null;
                    tmp_descrizione_affresco = null;
                    tmp_immagine_url  = null;
                    break;
                // Gestisco il passaggio di una sezione (Tag>Testo)
                case XmlPullParser.START_TAG:
                    // capisco qual'è il Tag
                    String nometag = xpp.getName();
                    // in base al tag assegno il testo ad una variabile
                    if (nometag.equalsIgnoreCase("codice")){
                        // nextText leaves the parser on this element's END_TAG and the loop's next
                        // call moves past it, so the END_TAG case only sees enclosing elements
                        // such as bestia.
                        tmp_codice = xpp.nextText();
                    }else if (nometag.equalsIgnoreCase("nome")){
                        tmp_nome  = xpp.nextText();
                    }else if (nometag.equalsIgnoreCase("presentazione")){
                        tmp_presentazione  = xpp.nextText();
                    }else if (nometag.equalsIgnoreCase("descrizione_affresco")) {
                        tmp_descrizione_affresco = xpp.nextText();
                    }else if (nometag.equalsIgnoreCase("immagine")){
                        tmp_immagine_url  = xpp.nextText();
                    }
                    break;
                // Quando si chiude il tag salvo i valori precedentemente
                case XmlPullParser.END_TAG:
                    nometag = xpp.getName();
                    if (nometag.equalsIgnoreCase("bestia")){
                        BestiaAssociata bestia = new BestiaAssociata();
                        // codice must be integer text; a missing or non-numeric codice throws
                        // NumberFormatException, which readBestia's catch blocks do not cover.
                        bestia.setCodice(Integer.parseInt(tmp_codice));
                        bestia.setNome(tmp_nome);
                        bestia.setPresentazione(tmp_presentazione);
                        bestia.setDescrizione_affresco(tmp_descrizione_affresco);
                        bestia.setImmagine_url(tmp_immagine_url);

                        lista_bestie.add(bestia);
                    }
                    break;
            }
            // Passo al successivo evento
            eventType = xpp.next();
        }
    }

    /*
    DOMANDE
     */

    private void readDomande(View v)
    {
        // Same handling as readBestia: errors are printed, questions parsed so far are kept and
        // the parser is closed.
        XmlResourceParser b= v.getResources().getXml(R.xml.bestiario_test);
        try {
            domandeXML(b);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            b.close();
        }
    }

    /**
     * A question is emitted when a scelta tag closes, not when domanda closes. Fields are reset
     * only at document start, so a question lacking a tag inherits that value from the previous
     * question; only before the first question do missing bestia_scelta codes stay 0.
     */
    public void domandeXML(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // Definizione di variabili temporanee
        int eventType = xpp.getEventType();

        String tmp_domanda = null;
        String tmp_scelta_1  = null;
        String tmp_scelta_2  = null;
        String tmp_scelta_3 = null;
        String tmp_scelta_4  = null;
        int tmp_bestia_1=0;
        int tmp_bestia_2=0;
        int tmp_bestia_3=0;
        int tmp_bestia_4=0;
        // Ciclo fino a fine documento
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // si avvia il processo di lettura
                case XmlPullParser.START_DOCUMENT:
                    tmp_domanda = null;
                    tmp_scelta_1  = null;
                    tmp_scelta_2  = null;
                    tmp_scelta_3 = null;
                    tmp_scelta_4  = null;
                    tmp_bestia_1=0;
                    tmp_bestia_2=0;
                    tmp_bestia_3=0;
                    tmp_bestia_4=0;
                    break;
                // Gestisco il passaggio di una sezione (Tag>Testo)
                case XmlPullParser.START_TAG:
                    // capisco qual'è il Tag
                    String nometag = xpp.getName();
                    // in base al tag assegno il testo ad una variabile
                    if (nometag.equalsIgnoreCase("domanda")){
                        tmp_domanda = xpp.nextText();
                    }else if (nometag.equalsIgnoreCase("scelta_1")){
                        tmp_scelta_1  = xpp.nextText();
                    }else if (nometag.equalsIgnoreCase("scelta_2")){
                        tmp_scelta_2  = xpp.nextText();
                    }else if (nometag.equalsIgnoreCase("scelta_3")) {
                        tmp_scelta_3 = xpp.nextText();
                    }else if (nometag.equalsIgnoreCase("scelta_4")){
                        tmp_scelta_4  = xpp.nextText();
                    } else if (nometag.equalsIgnoreCase("bestia_scelta_1")){
                        // The beast code must be integer text, since parseInt throws on anything
                        // else.
                        tmp_bestia_1 = Integer.parseInt(xpp.nextText());
                    } else if (nometag.equalsIgnoreCase("bestia_scelta_2")){
                        tmp_bestia_2 = Integer.parseInt(xpp.nextText());
                    }else if (nometag.equalsIgnoreCase("bestia_scelta_3")) {
                        tmp_bestia_3 = Integer.parseInt(xpp.nextText());
                    }else if (nometag.equalsIgnoreCase("bestia_scelta_4")){
                        tmp_bestia_4 = Integer.parseInt(xpp.nextText());
                    }
                    break;
                // Quando si chiude il tag salvo i valori precedentemente
                case XmlPullParser.END_TAG:
                    nometag = xpp.getName();
                    if (nometag.equalsIgnoreCase("scelta")){
                        Domanda domanda = new Domanda();
                        domanda.setDomanda(tmp_domanda);
                        domanda.setScelta_1(tmp_scelta_1);
                        domanda.setScelta_2(tmp_scelta_2);
                        domanda.setScelta_3(tmp_scelta_3);
                        domanda.setScelta_4(tmp_scelta_4);
                        domanda.setBestia_associata_1(tmp_bestia_1);
                        domanda.setBestia_associata_2(tmp_bestia_2);
                        domanda.setBestia_associata_3(tmp_bestia_3);
                        domanda.setBestia_associata_4(tmp_bestia_4);

                        lista_domande.add(domanda);
                    }
                    break;
            }
            // Passo al successivo evento
            eventType = xpp.next();
        }
    }

    /**
     * Holds one question text, its four option texts and, for each option n, the beast code that
     * option scores.
     */
    private class Domanda
    {
        private String domanda;
        private String scelta_1;
        private String scelta_2;
        private String scelta_3;
        private String scelta_4;

        private int bestia_associata_1;
        private int bestia_associata_2;
        private int bestia_associata_3;
        private int bestia_associata_4;


        public Domanda() {
        }

        public String getDomanda() {
            return domanda;
        }

        public void setDomanda(String domanda) {
            this.domanda = domanda;
        }

        public String getScelta_1() {
            return scelta_1;
        }

        public void setScelta_1(String scelta_1) {
            this.scelta_1 = scelta_1;
        }

        public String getScelta_2() {
            return scelta_2;
        }

        public void setScelta_2(String scelta_2) {
            this.scelta_2 = scelta_2;
        }

        public String getScelta_3() {
            return scelta_3;
        }

        public void setScelta_3(String scelta_3) {
            this.scelta_3 = scelta_3;
        }

        public String getScelta_4() {
            return scelta_4;
        }

        public void setScelta_4(String scelta_4) {
            this.scelta_4 = scelta_4;
        }

        public int getBestia_associata_1() {
            return bestia_associata_1;
        }

        public void setBestia_associata_1(int bestia_associata_1) {
            this.bestia_associata_1 = bestia_associata_1;
        }

        public int getBestia_associata_2() {
            return bestia_associata_2;
        }

        public void setBestia_associata_2(int bestia_associata_2) {
            this.bestia_associata_2 = bestia_associata_2;
        }

        public int getBestia_associata_3() {
            return bestia_associata_3;
        }

        public void setBestia_associata_3(int bestia_associata_3) {
            this.bestia_associata_3 = bestia_associata_3;
        }

        public int getBestia_associata_4() {
            return bestia_associata_4;
        }

        public void setBestia_associata_4(int bestia_associata_4) {
            this.bestia_associata_4 = bestia_associata_4;
        }
    }

    /**
     * The DAO update runs on a single-thread executor off the main thread. This method then blocks
     * until the update finishes or 60 seconds pass, and only after that starts the Bestia activity
     * with level 1.
     */
    private void update_UTENTE_Room()
    {
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(() -> {
            DatabaseClient
                    .getInstance(getApplicationContext())
                    .getAppDatabase()
                    .utente_dao()
                    .updateUtente(utente);
        });

        awaitTerminationAfterShutdown(es);
        avviaBestia(1);
    }

    /**
     * shutdown lets the submitted task finish; if it is still running after 60 seconds,
     * shutdownNow interrupts it. If the waiting thread is itself interrupted, the pool is stopped
     * and the interrupt flag is set again so callers can still see it.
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

    /**
     * Each lifecycle callback logs its own method name, resolved through the anonymous class, with
     * the activity's simple class name as the position.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        salvaLog(new Object() {}.getClass().getEnclosingMethod().getName(),getClass().getSimpleName());
    }


    /**
     * Converts the stored start timestamp into the milliseconds elapsed; salvaLog must reset it
     * afterwards or the next call would subtract a duration from the clock.
     */
    private void stopTimer()
    {
        time_activity =System.currentTimeMillis()- time_activity;
    }

    /**
     * Measures the time since onCreate or the previous salvaLog call and records it only if it
     * exceeds one second. For example, 1500 ms logs "1500" while 800 ms logs nothing. Either way
     * the timer restarts from now.
     */
    private void salvaLog(String call_method,String position)
    {
        stopTimer();
        if ( time_activity >1000)
        {
            String display_time = String.valueOf( time_activity);
            Date date = new Date();
            String dataCompleta = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z").format(date);
            AddLog addLog = new AddLog(getBaseContext());
            addLog.setCall_method(call_method);
            addLog.setdata(dataCompleta);
            addLog.setPosition(position);
            addLog.setTime(display_time);
            addLog.execute();
        }
        time_activity =System.currentTimeMillis();
    }
}
