package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LuoghiTest {

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    private static void tocca(ListView lista, int posizione) {
        lista.performItemClick(lista.getAdapter().getView(posizione, null, lista), posizione, posizione);
    }

    @Test
    public void player_prova() throws Exception {
        Home home = home();
        home.luoghi(null);
        ListaLuoghi luoghi = segui(home);
        ListView lista = luoghi.findViewById(R.id.listview_items);
        assertEquals(6, lista.getAdapter().getCount());
        tocca(lista, 0);
        ListaAttivita elenco = segui(luoghi);
        ListView attivita = elenco.findViewById(R.id.listview_attivita);
        tocca(attivita, 0);
        Player player = segui(elenco);
        idle(20);
        System.out.println("PLAYER " + shadowOf(player.testo).getLastLoadDataWithBaseURL().data);
        Thread.sleep(3600);
        player.successivo(null);
        Intent next = shadowOf(player).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + next.getIntExtra("indice_attivita_luogo", -1));
        System.out.println(attivita("scrovegni_2").isSbloccata() + " " + attivita("scrovegni_1").getConta_accessi());
    }
}
