/*
 * Implements Log_GiornoAttivita_DAO on a RoomDatabase, mapping each entry's id, data,
 * codice_attivita and tempo to table columns and back. Three statement adapters built in the
 * constructor handle writes, each run inside its own transaction. Reads borrow a pooled
 * RoomSQLiteQuery, walk the cursor through a private converter, and close and release both in
 * finally blocks. Rows are identified by the integer id, and the insert statement sends an id of 0
 * as NULL.
 */
package com.brinenia.padovaurbspicta.DATABASE.DAO;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Log_GiornoAttivita;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Log_GiornoAttivita_DAO_Impl implements Log_GiornoAttivita_DAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Log_GiornoAttivita> __insertionAdapterOfLog_GiornoAttivita;

  private final EntityDeletionOrUpdateAdapter<Log_GiornoAttivita> __deletionAdapterOfLog_GiornoAttivita;

  private final EntityDeletionOrUpdateAdapter<Log_GiornoAttivita> __updateAdapterOfLog_GiornoAttivita;

  public Log_GiornoAttivita_DAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLog_GiornoAttivita = new EntityInsertionAdapter<Log_GiornoAttivita>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) replaces an id of 0 with NULL, leaving the column for SQLite to fill. Any
        // other id, such as 7, is inserted as given, and OR ABORT makes the insert throw if that
        // breaks a table constraint.
        return "INSERT OR ABORT INTO `Log_GiornoAttivita` (`id`,`data`,`codice_attivita`,`tempo_attivita`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Log_GiornoAttivita value) {
        stmt.bindLong(1, value.getId());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        if (value.getCodice_attivita() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCodice_attivita());
        }
        // The Java field read through getTempo is stored in the column tempo_attivita.
        stmt.bindLong(4, value.getTempo());
      }
    };
    this.__deletionAdapterOfLog_GiornoAttivita = new EntityDeletionOrUpdateAdapter<Log_GiornoAttivita>(__db) {
      @Override
      public String createQuery() {
        // Delete and update find rows by id alone, so the object passed must carry the stored id.
        // Because insert returns nothing, an object just inserted with id 0 still holds 0 until it
        // is read back, for example through getAll.
        return "DELETE FROM `Log_GiornoAttivita` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Log_GiornoAttivita value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLog_GiornoAttivita = new EntityDeletionOrUpdateAdapter<Log_GiornoAttivita>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Log_GiornoAttivita` SET `id` = ?,`data` = ?,`codice_attivita` = ?,`tempo_attivita` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Log_GiornoAttivita value) {
        stmt.bindLong(1, value.getId());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
        if (value.getCodice_attivita() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCodice_attivita());
        }
        stmt.bindLong(4, value.getTempo());
        // Parameter 5 repeats the id for the WHERE clause, so SET writes back the same id and an
        // entry's id can't be changed here.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void insert(Log_GiornoAttivita attivita) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLog_GiornoAttivita.insert(attivita);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Log_GiornoAttivita attivita) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is ignored, so an id that matches no row passes
      // silently; the update below behaves the same way.
      __deletionAdapterOfLog_GiornoAttivita.handle(attivita);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLog_GiornoAttivita(Log_GiornoAttivita attivita) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLog_GiornoAttivita.handle(attivita);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Log_GiornoAttivita> getAll() {
    final String _sql = "SELECT * FROM Log_GiornoAttivita";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Log_GiornoAttivita> _result = new ArrayList<Log_GiornoAttivita>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Log_GiornoAttivita _item;
        _item = __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLELogGiornoAttivita(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countLogGiornoAttivita() {
    final String _sql = "SELECT COUNT(*) FROM Log_GiornoAttivita";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns a single row; if the cursor were empty, the count falls back to 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads columns by name and skips any the cursor lacks (index -1), leaving that field as the
  // Log_GiornoAttivita constructor set it; the column tempo_attivita fills the tempo field.
  private Log_GiornoAttivita __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLELogGiornoAttivita(
      Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfData = cursor.getColumnIndex("data");
    final int _cursorIndexOfCodiceAttivita = cursor.getColumnIndex("codice_attivita");
    final int _cursorIndexOfTempoAttivita = cursor.getColumnIndex("tempo_attivita");
    final com.brinenia.padovaurbspicta.DATABASE.TABELLE.Log_GiornoAttivita _res;
    _res = new Log_GiornoAttivita();
    if (_cursorIndexOfId != -1) {
      final int _tmpId;
      _tmpId = cursor.getInt(_cursorIndexOfId);
      _res.setId(_tmpId);
    }
    if (_cursorIndexOfData != -1) {
      final java.lang.String _tmpData;
      _tmpData = cursor.getString(_cursorIndexOfData);
      _res.setData(_tmpData);
    }
    if (_cursorIndexOfCodiceAttivita != -1) {
      final java.lang.String _tmpCodice_attivita;
      _tmpCodice_attivita = cursor.getString(_cursorIndexOfCodiceAttivita);
      _res.setCodice_attivita(_tmpCodice_attivita);
    }
    if (_cursorIndexOfTempoAttivita != -1) {
      final int _tmpTempo;
      _tmpTempo = cursor.getInt(_cursorIndexOfTempoAttivita);
      _res.setTempo(_tmpTempo);
    }
    return _res;
  }
}
