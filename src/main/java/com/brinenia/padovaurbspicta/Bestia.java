package com.brinenia.padovaurbspicta;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinenia.padovaurbspicta.ACCESSORI.BestiaAssociata;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.LOG.AddLog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Attività di decodifica delle 3 bestie associate all'utente che si possono evolvere. Viene caricata l'immagine selezionata, il testo ed il background.
 * E' disponibile un tasto che permette di cambiare la bestia. Tale testo e le immagini recuperate dal bestiario.xml per poi mostrale attraverso
 * il framework Picasso.
 */
public class Bestia extends AppCompatActivity {

    ImageView bestia;

    // definiti i variabili per la visualizzazione dell'oggetto selexionato
    TextView nome_bestia;
    TextView descrizione_bestia;

    // vista per la descrizione della bestia
    WebView testo_bestia;

    // icone per cambiare il punto di vista
    LinearLayout layout_cambia_bestia_livello;
    ImageView icona_bestia_racconto;
    TextView testo_bestia_racconto;

     Context context;
 
    private boolean immagine_testo=true;

    BestiaAssociata bestia_associata;
    ArrayList<BestiaAssociata> lista_bestie = new ArrayList<>();

    int livello_bestia=0;
    int variazione = 0;



    // istante di attivazione / countdown
    private Long time_activity = System.currentTimeMillis();

    Utente utente;

    /*
     *Creazione dell'istanza di Bestia. Vengono caricati i riferimenti ai layout definiti, viene letto il file xml 'bestiario.xml' per recuperare il
     * testo da mostrare e le immagini delle bestie.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bestia);
        context=this;

        // This resets the start instant, so the first salvaLog measures from onCreate rather than
        // from when the field was initialised.
        time_activity = System.currentTimeMillis();

        reperimento_parametri_ingresso();
        associaIdLayout();
        // The list must be filled before getBestia and fetchPicasso run. Assigning a beast reads
        // entries 0 to 2, and everything after this line reads bestia_associata.
        readBestia(findViewById(android.R.id.content));
        getBestia();
        // Prefetching all three levels lets the level switch show images without waiting for a
        // load.
        fetchPicasso();
        setInterface();
        
    }



    /*
    * Recupero del parametro relativo al level_up della bestia (numero dell'immagine da mostrare) e dell'utente.
    * */
    private void reperimento_parametri_ingresso() {
        livello_bestia = getIntent().getIntExtra("livello_bestia",1);
        // The default level 1 gives variazione 0, which shows image "1.png"; level 3 gives 2,
        // which shows "3.png".
        variazione = livello_bestia -1;
        utente = getIntent().getParcelableExtra("utente");

    }

    /*
    * Associazione dell'id relativi ai layout
    * */
    private void associaIdLayout() {
        bestia = findViewById(R.id.img_bestia);
        nome_bestia = findViewById(R.id.nome_bestia);
        descrizione_bestia = findViewById(R.id.descrizione_bestia);

        testo_bestia=findViewById(R.id.testo_bestia);

        layout_cambia_bestia_livello = findViewById(R.id.layout_cambia_bestia_livello);
        icona_bestia_racconto = findViewById(R.id.icona_bestia_racconto);
        testo_bestia_racconto = findViewById(R.id.testo_icona_bestia_racconto);

    }


    /*
    * Pre-caricamento di tutte le immagini da mostrare. I livelli sono 3
    * */
    private void fetchPicasso() {

        Picasso.get()
                .load(prepara_img(bestia_associata.getImmagine_url()+"1.png"))
                .fetch();

        Picasso.get()
                .load(prepara_img(bestia_associata.getImmagine_url()+"2.png"))
                .fetch();

        Picasso.get()
                .load(prepara_img(bestia_associata.getImmagine_url()+"3.png"))
                .fetch();

    }

    /*
     * Inizializzazione della vista. L'immagine viene recuperata dalla url (cartella locale + file) e caricata attraverso il framework Picasso.
     * Vengono caricati il testo e le descrizioni della bestia.
     * */
    private void setInterface() {

        // recupero bestia in base al codice assegnato
        mostraBestia();
        caricaTesto();
        setText();
        setBottoneEvoluzione();
    }

    private void mostraBestia() {
        // caricamento immagine
        Picasso.get()
                .load(getURLBestia())
                .into(bestia);
    }

    private void caricaTesto() {

        // The font size is the user's size plus 7 px, so 14 gives 21px.
        String inizio =  "<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"it\" xml:lang=\"it\"><head><style type=\"text/css\">" +
                "@font-face{font-family: MyFont;src:url(\"file:///android_asset/fonts/jancient.ttf\")}" +
                "body {font-family: MyFont; hyphens: auto; color:#000000; background-image: url(file:///android_res/drawable/pergamena_4.jpg); " +
                "background-color:#DBBD83; font-size:"+(utente.getDimensione_font()+2+5)+"px;  line-height: 1.4;}" +
                "</style></head><body>";

        String stringa_html = getTestoStoria();

        String fine ="</body></html>";

        stringa_html=inizio+stringa_html+fine;

        testo_bestia.loadDataWithBaseURL(null, stringa_html, "text/html; charset=utf-8", "utf-8", null);

    }

    private void setText() {

        nome_bestia.setTypeface(getTypeFace(true));
        nome_bestia.setText(bestia_associata.getNome());
        descrizione_bestia.setTypeface(getTypeFace(false));
        descrizione_bestia.setText(bestia_associata.getPresentazione());

    }

    private String getTestoStoria() {

        String preambolo;

        // Levels 1 and 2 add a "continue" note after the partial story; every other value,
        // including 0 or more than 3, shows all three parts.
        if(livello_bestia==1){
            preambolo = bestia_associata.getStoria_1()+"<br>"+getResources().getString(R.string.continua1);
        } else if (livello_bestia==2) {
            preambolo = bestia_associata.getStoria_1()+bestia_associata.getStoria_2()+"<br>"+getResources().getString(R.string.continua2);
        }else{
            preambolo = bestia_associata.getStoria_1()+bestia_associata.getStoria_2()+bestia_associata.getStoria_3();
        }

        return preambolo;
    }

    /*
    * se livello della bestia è == 1 disabilito la possibilità di cambio di livellp di rappresentazione
    * */
    private void setBottoneEvoluzione() {
        // At level 1 the button is only dimmed. Its handler would stay on image 1 anyway.
        if(livello_bestia==1){
            layout_cambia_bestia_livello.setAlpha((float)0.5);
            layout_cambia_bestia_livello.setClickable(false);
        }
    }

    /*
     Controllo che ci sia l'abbinamento tra Utente e BestiaAssociata. In caso affermativo recupero l'oggetto in base al codice salvato.
     */
    private void getBestia() {
        //  controllo se l'utente è associato ad una bestia
        if(!isBestiaAssegnata()){
            // This needs at least three entries in lista_bestie, and it only runs while the stored
            // code is 0.
            assegnaBestia();
        }
        bestia_associata = getBestia_associata();
    }

    /*
    * Method che controlla se all'utente è stata già assegnata o no una bestia
    * */
    private boolean isBestiaAssegnata() {

        return utente.getBestia_assegnata()!=0;
    }

    /*
    * Method che genera un punteggio random calcolando il modulo di sistema.
    * Punteggio random sull' ID univoco della bestia da assegnare all'utente.
    * */

    private void assegnaBestia() {

        // id compresi tra 0 ed 2

        if(System.currentTimeMillis()%6==0){
            // Each test reads the clock again. Multiples of 6 are checked first, so they pick
            // entry 0 even though they are also multiples of 3.
            utente.setBestia_assegnata(lista_bestie.get(0).getCodice());
        } else if (System.currentTimeMillis()%4==0){
            utente.setBestia_assegnata(lista_bestie.get(1).getCodice());
        }else if (System.currentTimeMillis()%3==0){
            utente.setBestia_assegnata(lista_bestie.get(2).getCodice());
        }else {
            // When no reading matched, this repeats until a reading divisible by 6, 4 or 3 comes
            // up.
            assegnaBestia();
        }
    }


    /*
    * recupero dell'oggetto completo a partire dal codice della bestia assegnata all'utente.
    * */
    private BestiaAssociata getBestia_associata() {
        int cod_bestia = utente.getBestia_assegnata();

        for(BestiaAssociata bestia : lista_bestie)
            if(bestia.getCodice()==cod_bestia)
                return bestia;

        // Returns null when no parsed entry carries the user's code; onCreate then uses the result
        // without a check.
        return null;
    }

    /*
     * Ritorno alla vista Home
     * */
    public void home(View view) {

        // The anonymous class's enclosing method yields the name of this method, "home", which is
        // used as the logged call name.
        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());

        Intent i = new Intent(Bestia.this, Home.class);
        startActivity(i);
        // finish removes this activity, so going back does not return here.
        finish();
    }


    /*
     * Apertura della vista diario senza ritorno.
     * */
    public void diario(View view){

        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());

        Intent i = new Intent(Bestia.this, Obiettivi.class);
        startActivity(i);
        finish();
    }



    /*
    * Caching del bottone di informazioni di visualizzazione diretta per l'affresco di provenienza della bestia
    * */
    public void informazioni(View view){
        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());

        // An empty title is passed, so the dialog shows only the fresco description with an OK
        // button.
        avvisoDialog("", bestia_associata.getDescrizione_affresco());

    }

    /*
    * Caching della pressione del bottone di scambio della visuallizzazione tra testo e icona
    * */
    public void testo(View view){

        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());

        // se visualizzata immagine
        if(immagine_testo){
            // Weight 0 against 11 hides one view and lets the other fill the space; the else
            // branch swaps them back.
            bestia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
            testo_bestia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 11));

            icona_bestia_racconto.setImageDrawable(getResources().getDrawable(R.drawable.ic_003_pawprint));

            testo_bestia_racconto.setText(getResources().getString(R.string.testo_bestia));

            icona_bestia_racconto.setPadding(0,0,0,0);

        }else {

            bestia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 11));
            testo_bestia.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,0));

            icona_bestia_racconto.setImageDrawable(getResources().getDrawable(R.drawable.ic_papyrw2));

            icona_bestia_racconto.setPadding(2,4,2,2);

            testo_bestia_racconto.setText(getResources().getString(R.string.storia));

        }


            // When true, the image is on screen and the text is hidden.
            immagine_testo = !immagine_testo;
    }


    /*
    * Quando si preme il bottone viene cambiata l'immagine della bestia mostrando il livello successivo tra quelli raggiunti.
    * */
    public void cambia_bestia_livello(View view) {

        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());

        // se ancora non visualizzato l'ultimo level_up fare girare altrimenti ricomincia da zero

        if (variazione==0 && livello_bestia > 1)
            variazione=1;
        else if (variazione==1 && livello_bestia > 2)
            variazione=2;
        else if (variazione==2 )
            variazione=0;
        else
            variazione=0;

        // With level 3 the cycle goes 0→1→2→0, with level 2 it goes 0→1→0, and with level 1 it
        // stays at 0. Starting at livello_bestia-1 means the first press from the top image wraps
        // to 0.
        Picasso.get().load(getURLBestia())
                .into(bestia);

    }


    /*
    * Il parametro variazione permette di recuperare l'immagine della relativa bestia
    * */
    private String getURLBestia() {
        // This builds the image path from the level offset, so variazione 0 loads "1.png".
        return prepara_img(bestia_associata.getImmagine_url()+(variazione+1)+".png");
    }

    /*
     * Lettura del file XML con conseguente richiamo al bestiario
     */
    private void readBestia(View v){
        XmlResourceParser bestiario_xml = v.getResources().getXml(R.xml.bestiario);

        try {
            bestiaXML(bestiario_xml);
        } catch (XmlPullParserException | IOException e) {
            // A parse failure leaves only the entries completed before the error in lista_bestie.
            e.printStackTrace();
        } finally {
            bestiario_xml.close();
        }

    }

    /*
     * Creazione dell'ogetto obiettivo attraverso il recupero della lista di stringe dall'xml del bestiario.
     */
    public void bestiaXML(XmlPullParser parser) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();
        String codice = null;
        String nome = null;
        String presentazione = null;
        String descrizione_affresco = null;
        String immagine = null;
        String storia_1 = null;
        String storia_2 = null;
        String storia_3 = null;

        BestiaAssociata bestia = null;

        // Fields are reset only at START_DOCUMENT, which comes once. A tag missing from a later
        // bestia keeps the value from the previous one.
        while (eventType != XmlPullParser.END_DOCUMENT){

            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    codice = null;
                    nome = null;
                    presentazione = null;
                    descrizione_affresco = null;
                    immagine = null;

                    storia_1 = null;
                    storia_2 = null;
                    storia_3 = null;

                    break;

                case XmlPullParser.START_TAG:

                    String name = parser.getName();
                    if (name.equalsIgnoreCase("codice")){
                        // nextText consumes up to the matching end tag, so these fields' end tags
                        // never reach the END_TAG case. Tag names match regardless of case.
                        codice = parser.nextText();
                    } else if (name.equalsIgnoreCase("nome")){
                        nome = parser.nextText();
                    }else if (name.equalsIgnoreCase("presentazione")){
                        presentazione = parser.nextText();
                    }else if (name.equalsIgnoreCase("descrizione_affresco")){
                        descrizione_affresco = parser.nextText();
                    }else if (name.equalsIgnoreCase("immagine")){
                        immagine = parser.nextText();
                    } else if (name.equalsIgnoreCase("storia_1")){
                        storia_1 = parser.nextText();
                    } else if (name.equalsIgnoreCase("storia_2")){
                        storia_2 = parser.nextText();
                    }else if (name.equalsIgnoreCase("storia_3")){
                        storia_3 = parser.nextText();
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();

                    // One object is built per closing bestia tag, in file order; assegnaBestia
                    // depends on that order for indexes 0 to 2.
                    if (name.equalsIgnoreCase("bestia")){
                        bestia = new BestiaAssociata();
                        // A missing or non-numeric codice throws NumberFormatException here, which
                        // the catch in readBestia does not handle.
                        bestia.setCodice(Integer.parseInt(codice));
                        bestia.setNome(nome);
                        bestia.setPresentazione(presentazione);
                        bestia.setDescrizione_affresco(descrizione_affresco);
                        bestia.setImmagine_url(immagine);

                        bestia.setStoria_1(storia_1);
                        bestia.setStoria_2(storia_2);
                        bestia.setStoria_3(storia_3);

                        lista_bestie.add(bestia);
                    }

                    break;

            }
            eventType = parser.next();
        }

    }


    /*
     * Preparazione dell'url per la lettura dal formato TAG alla più consia versione con PATH
     */
    private String prepara_img(String immagine_url) {
        // replaceAll treats the placeholder as a regex and the replacement as a pattern, so '$' or
        // '\' in url_immagini would be interpreted.
        immagine_url = immagine_url.replaceAll("URL_DEFINITO",  getResources().getString(R.string.url_immagini));
        return immagine_url;
    }

    /*
     * Recupero delle caratteristiche del font
     */
    private Typeface getTypeFace(boolean tipo) {

        Typeface tf = null;

        if(tipo)
            tf = Typeface.createFromAsset(getAssets(), "fonts/Mantinia.ttf");
        else
            tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");

        return tf;
    }


    /*
     * Avviso con bottenone OK
     */
    public void avvisoDialog(String mTitolo, String mAvviso) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(mTitolo)
                .setMessage(mAvviso)
                .setPositiveButton(getResources().getString(R.string.punti_cultura_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        salvaLog(new Object() {
        }.getClass().getEnclosingMethod().getName(), this.getClass().getSimpleName());
    }


/*
 * Chiudo il cronometro per il calcolo della sessione
 */
    private void stopTimer() {
        time_activity = System.currentTimeMillis() - time_activity;
    }


/*
 * Memorizzo il log attraverso la classe AddLog
 */
    private void salvaLog(String call_method, String position){
        // This turns time_activity from a start instant into elapsed milliseconds.
        stopTimer();
        // Only stays longer than one second are logged. For example, 2500 ms after the last call
        // gives time "2500".
        if(time_activity>1000) {


            String time = "" + time_activity;
            Date now = new Date();
            String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z").format(now);
            AddLog logAdd = new AddLog(getBaseContext());
            logAdd.setCall_method(call_method);
            logAdd.setdata(datetime);
            logAdd.setPosition(position);
            logAdd.setTime(time);
            logAdd.execute();
        }
        // This restarts the clock, so each log measures the time since the previous log call,
        // whether or not that call was logged.
        time_activity = System.currentTimeMillis();

    }

 }
