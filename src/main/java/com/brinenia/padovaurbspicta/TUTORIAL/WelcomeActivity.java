package com.brinenia.padovaurbspicta.TUTORIAL;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinenia.padovaurbspicta.Home;
import com.brinenia.padovaurbspicta.R;

/**
 * The tutorial: its pages come from the string arrays tutorial_titoli and tutorial_testi. Next steps
 * through them; after the last page, or on skip, Home opens and the tutorial finishes.
 */
public class WelcomeActivity extends AppCompatActivity {

    private TextView titolo_pagina, testo_pagina;
    private String[] titoli, testi;
    private int pagina = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        associaIdLayout();
        titoli = getResources().getStringArray(R.array.tutorial_titoli);
        testi = getResources().getStringArray(R.array.tutorial_testi);
        mostraPagina();
    }

    private void associaIdLayout() {
        titolo_pagina = findViewById(R.id.titolo_pagina);
        testo_pagina = findViewById(R.id.testo_pagina);
        titolo_pagina.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mantinia.ttf"));
        testo_pagina.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf"));
    }

    private void mostraPagina() {
        titolo_pagina.setText(titoli[pagina]);
        testo_pagina.setText(testi[pagina]);
    }

    public void avanti(View view) {
        pagina++;
        if (pagina < titoli.length) {
            mostraPagina();
        } else {
            avviaHome();
        }
    }

    public void salta(View view) {
        avviaHome();
    }

    private void avviaHome() {
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
