package com.brinenia.padovaurbspicta.DATABASE.DAO;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;

import java.util.List;

@Dao
public interface Luogo_DAO {

    /**
     * Fails with a constraint error on a duplicate key instead of replacing the stored row.
     */
    @Insert
    void insert(@NonNull Luogo luogo);


    @Delete
    void delete(@NonNull Luogo luogo);

    /**
     * Matches the stored row by primary key; if no row matches, nothing changes.
     */
    @Update
    void updateLuogo (@NonNull Luogo luogo);


    //restituisce un elenco di tutti i luoghi
    @Query("SELECT * FROM LUOGO")
    List<Luogo> getAll();


    //conta luogo
    @Query("SELECT COUNT(*) FROM Luogo")
    int countLuogo();

    //trova il luogo in base al codice
    @Query("SELECT * FROM Luogo WHERE codice =:primaryKey")
    Luogo getLuogobyCodice (String primaryKey);

}
