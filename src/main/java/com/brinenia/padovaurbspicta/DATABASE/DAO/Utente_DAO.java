/*
 * Declares the Utente table operations: insert, delete and update of one object, and queries for
 * every row, the row count and one row by id, all carried out by Utente_DAO_Impl.
 */
package com.brinenia.padovaurbspicta.DATABASE.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;

import java.util.List;

@Dao
public interface Utente_DAO {
    @Insert
    void insert(Utente contatto);

    @Delete
    void delete(Utente contatto);

    @Update
    public void updateUtente(Utente contatto);

    @Query("SELECT * FROM Utente")
    List<Utente> getAll();

    @Query("SELECT COUNT(*) FROM Utente")
    int countUtente();

    @Query("SELECT * FROM Utente WHERE id =:id")
    Utente getUtentebyId(int id);
}
