package com.brinenia.padovaurbspicta.EXTRA;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;
import com.brinenia.padovaurbspicta.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for the activity list. Each row shows a numbered bold title, the audio duration and the
 * access count, with an icon beside it.
 */
public class ItemAdapterAttivita extends ArrayAdapter<Attivita> { // adattatore con oggetto = attività

    String contenuto = "";
    Resources res;

    public ItemAdapterAttivita(Activity context, ArrayList<Attivita> attivita_inCerca) {
        // Resource id 0 is passed because getView inflates lista_attivita itself.
        super(context,0,attivita_inCerca);
        res = getContext().getResources();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItemView = convertView;

        // A recycled row is reused when given; a new one is inflated only when there is none.
        if(listItemView == null) { // se la vista è vuota, crea un nuovo "list_item"
            listItemView = LayoutInflater.from(getContext()).
                    inflate(R.layout.lista_attivita, parent, false);
        }

        //-- posizione dell'item/attività nella lista

        Attivita a = getItem(position); // posizione nella lista in cui ci troviamo

        //-- riempiamo la textview con i dati relativi

        TextView titolo = listItemView.findViewById(R.id.titolazione_attivita);
        titolo.setBackgroundColor(Color.TRANSPARENT);

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/HelveticaNeue.ttf");

        // Numbering starts at 1, so position 0 shows "1. " before the title. Duration is shown in
        // seconds.
        contenuto ="<b>" + (position+1) +". "+a.getTitolo() + "</b><br>" +
                getContext().getResources().getString(R.string.durata)
                + ": " + a.getDurata_audio() + " sec"+"<br>"+ getContext().getResources().getString(R.string.accessi)+": " + a.getConta_accessi();
        titolo.setTypeface(font);
        titolo.setTextColor(res.getColor(R.color.nero_scuro));
        titolo.setText(Html.fromHtml(contenuto));

        //-- riempiamo la imageview con i dati relativi
        ImageView logo = listItemView.findViewById(R.id.icona_attivita);
        // The app-wide instance: one built per row would keep its own threads and cache.
        Picasso.get().setLoggingEnabled(false);

       Picasso.get().load(a.getUrl_icona()).fetch();

         // If the icon cannot be loaded, pergamena_1 is shown instead.
         Picasso.get().load(a.getUrl_icona()).error(R.drawable.pergamena_1).fit().into(logo);

        //se non è stata ancora sbloccata, rendila semitrasparente
        if(a.isSbloccata()) {
            // Alpha is set in both branches because a recycled row keeps the previous item's
            // alpha.
            logo.setAlpha(1f);
            titolo.setAlpha(1f);
        }
        else {
            logo.setAlpha(0.3f);
            titolo.setAlpha(0.3f);
        }

        return listItemView;
    }

}
