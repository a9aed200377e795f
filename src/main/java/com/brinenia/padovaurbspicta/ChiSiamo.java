package com.brinenia.padovaurbspicta;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The credits text under a header in the title font.
 */
public class ChiSiamo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chi_siamo);

        TextView testo_header = findViewById(R.id.testo_header_chisiamo);
        testo_header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mantinia.ttf"));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Home.class));
        finish();
    }
}
