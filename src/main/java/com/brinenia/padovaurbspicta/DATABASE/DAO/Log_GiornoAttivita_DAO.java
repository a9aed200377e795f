/*
 * Declares the Room operations on the Log_GiornoAttivita table: inserting, deleting and updating
 * one entry, listing all entries and counting them. Log_GiornoAttivita_DAO_Impl supplies the SQL.
 */
package com.brinenia.padovaurbspicta.DATABASE.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Log_GiornoAttivita;

import java.util.List;

@Dao
public interface Log_GiornoAttivita_DAO {
    @Insert
    void insert (Log_GiornoAttivita attivita);

    @Delete
    void delete (Log_GiornoAttivita attivita);

    @Update
    void updateLog_GiornoAttivita (Log_GiornoAttivita attivita);


    @Query("SELECT * FROM Log_GiornoAttivita")
    List<Log_GiornoAttivita> getAll();

    //COUNT
    @Query("SELECT COUNT(*) FROM Log_GiornoAttivita")
    int countLogGiornoAttivita();
}
