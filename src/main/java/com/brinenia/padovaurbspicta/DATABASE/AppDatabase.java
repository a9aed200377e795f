/*
 * Abstract Room database with one accessor per DAO for its four tables. AppDatabase_Impl supplies
 * the accessors, the schema creation and the validation.
 */
package com.brinenia.padovaurbspicta.DATABASE;

import androidx.room.RoomDatabase;

import com.brinenia.padovaurbspicta.DATABASE.DAO.Attivita_DAO;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Log_GiornoAttivita_DAO;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Luogo_DAO;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Utente_DAO;

public abstract class AppDatabase extends RoomDatabase {

    public abstract Attivita_DAO attivita_dao();
    public abstract Utente_DAO utente_dao();
    public abstract Luogo_DAO luogo_dao();
    public abstract Log_GiornoAttivita_DAO log_giornoAttivita_dao();

}
