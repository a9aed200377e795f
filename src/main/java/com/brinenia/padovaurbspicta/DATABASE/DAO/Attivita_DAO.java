/*
 * Declares the Room operations on the Attivita table: inserting, deleting and updating one entity,
 * listing every row, counting rows, and fetching one row by its codice. Attivita_DAO_Impl supplies
 * the SQL.
 */
package com.brinenia.padovaurbspicta.DATABASE.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;

import java.util.List;

@Dao
public interface Attivita_DAO {
    @Insert
    void insert (Attivita attivita);

    @Delete
    void delete (Attivita attivita);

    @Update
    void updateAttivita (Attivita attivita);


    @Query("SELECT * FROM Attivita")
    List<Attivita> getAll();

    //COUNT
    @Query("SELECT COUNT(*) FROM Attivita")
    int countAttivita();

    //trova l'attività in base al codice
    @Query("SELECT * FROM Attivita WHERE codice =:primaryKey")
    Attivita getAttivitabyCodice (String primaryKey);
}
