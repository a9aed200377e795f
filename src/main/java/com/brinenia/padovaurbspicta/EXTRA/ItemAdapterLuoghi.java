/*
 * Binds each Luogo of the list to a lista_luoghi row. The name goes, parsed as HTML, into a white
 * TextView with the HelveticaNeue asset font. The icon is looked up as a drawable resource whose
 * name is the Luogo's url_icona. Rows handed back by the list are reused, so every call resets the
 * text, color, typeface and image.
 */
package com.brinenia.padovaurbspicta.EXTRA;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.R;

import java.util.ArrayList;

public class ItemAdapterLuoghi extends ArrayAdapter<Luogo> {

    /**
     * Overwritten on each getView call, so it only ever holds the text of the last row bound.
     */
    String contenuto="";
    Context context;
    Resources res;
    public ItemAdapterLuoghi(Activity context, ArrayList<Luogo> lista_inCerca) {

        super(context,0,lista_inCerca);
        res = context.getResources();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItemView = convertView;

        if(listItemView == null) { // se la vista è vuota, crea un nuovo "list_item"
            listItemView = LayoutInflater.from(getContext()).
                    inflate(R.layout.lista_luoghi, parent, false);
        }

        //-- posizione dell'item/luogo nella lista

        Luogo l = getItem(position); // posizione nella lista in cui ci troviamo

        //-- riempiamo la textview con i dati relativi

        TextView titolo = listItemView.findViewById(R.id.titolo_luogo_lista);
        titolo.setTextColor(res.getColor(R.color.bianco));

        // The font is loaded from the assets again for every row that is bound.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf");

        contenuto = l.getNome();
        titolo.setTypeface(font);
        titolo.setText(Html.fromHtml(contenuto));

        ImageView logo = listItemView.findViewById(R.id.icona_luogo_lista);

        // l'icona è il nome di una risorsa drawable
        Context context = logo.getContext();
        // getIdentifier returns 0 when no drawable in this package has that name, and that 0 is
        // passed to setImageResource as it is.
        int id = context.getResources().getIdentifier(l.getUrl_icona(), "drawable", context.getPackageName());
        logo.setImageResource(id);
        return listItemView;
    }
}
