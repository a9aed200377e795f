/*
 * Carries out the Utente_DAO operations on the Utente table, mapping each Utente to seventeen
 * columns. The constructor builds three adapters over the shared RoomDatabase: insert, delete
 * matched by id, and update matched by id. Each write method wraps its adapter in a transaction
 * that rolls back if the statement throws. Reads acquire a pooled query, walk the cursor and build
 * each Utente through the converter. The converter passes data_registrazione and versionCode to
 * the constructor and sets the other fields through setters. Cursors are closed and queries
 * released in finally blocks.
 */
package com.brinenia.padovaurbspicta.DATABASE.DAO;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Utente_DAO_Impl implements Utente_DAO {
  // Database shared by all adapters and queries; every transaction and cursor in this class comes
  // from it.
  private final RoomDatabase __db;

  // Created once in the constructor and reused; binds all seventeen fields in the order of the
  // INSERT column list.
  private final EntityInsertionAdapter<Utente> __insertionAdapterOfUtente;

  private final EntityDeletionOrUpdateAdapter<Utente> __deletionAdapterOfUtente;

  private final EntityDeletionOrUpdateAdapter<Utente> __updateAdapterOfUtente;

  public Utente_DAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUtente = new EntityInsertionAdapter<Utente>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, while any other id, e.g. 7, is written as
        // given, so an object whose id is 0 never stores the literal key 0.
        return "INSERT OR ABORT INTO `Utente` (`id`,`attivita_completate`,`luoghi_completati`,`ultima_attivita_attiva`,`crediti_visualizzati`,`mappa_visualizzata`,`app_chiusa_correttamente`,`bestia_assegnata`,`data_registrazione`,`data_ultimo_accesso`,`play_home_attivo`,`autoplay`,`dimensione_font`,`light_mode`,`versionCode`,`uniqueID`,`language`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Utente value) {
        // Integer fields such as id, the two counters, bestia_assegnata, dimensione_font and
        // versionCode are bound with bindLong without a null check.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAttivita_completate());
        stmt.bindLong(3, value.getLuoghi_completati());
        // Nullable strings go in through bindNull when null, so the row holds SQL NULL instead of
        // a text value.
        if (value.getUltima_attivita_attiva() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUltima_attivita_attiva());
        }
        final int _tmp;
        // Each boolean is stored as 1 for true and 0 for false; the converter treats any nonzero
        // value as true when reading.
        _tmp = value.isCrediti_visualizzati() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMappa_visualizzata() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isApp_chiusa_correttamente() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        stmt.bindLong(8, value.getBestia_assegnata());
        if (value.getData_registrazione() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getData_registrazione());
        }
        if (value.getData_ultimo_accesso() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getData_ultimo_accesso());
        }
        final int _tmp_3;
        _tmp_3 = value.isPlay_home_attivo() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isAutoplay() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        stmt.bindLong(13, value.getDimensione_font());
        final int _tmp_5;
        _tmp_5 = value.isLight_mode() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        stmt.bindLong(15, value.getVersionCode());
        if (value.getUniqueID() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUniqueID());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLanguage());
        }
      }
    };
    // Matches only on id; the other fields of the passed Utente are not looked at, and an id with
    // no row deletes nothing without an error.
    this.__deletionAdapterOfUtente = new EntityDeletionOrUpdateAdapter<Utente>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Utente` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Utente value) {
        // Unlike the insert, the id is bound without nullif, so an object still holding 0 targets
        // a row with id 0 and removes nothing if there is none.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUtente = new EntityDeletionOrUpdateAdapter<Utente>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all seventeen columns, including id, of the row whose id equals the object's
        // id; null string fields overwrite stored text with NULL.
        return "UPDATE OR ABORT `Utente` SET `id` = ?,`attivita_completate` = ?,`luoghi_completati` = ?,`ultima_attivita_attiva` = ?,`crediti_visualizzati` = ?,`mappa_visualizzata` = ?,`app_chiusa_correttamente` = ?,`bestia_assegnata` = ?,`data_registrazione` = ?,`data_ultimo_accesso` = ?,`play_home_attivo` = ?,`autoplay` = ?,`dimensione_font` = ?,`light_mode` = ?,`versionCode` = ?,`uniqueID` = ?,`language` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Utente value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAttivita_completate());
        stmt.bindLong(3, value.getLuoghi_completati());
        if (value.getUltima_attivita_attiva() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUltima_attivita_attiva());
        }
        final int _tmp;
        _tmp = value.isCrediti_visualizzati() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMappa_visualizzata() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isApp_chiusa_correttamente() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        stmt.bindLong(8, value.getBestia_assegnata());
        if (value.getData_registrazione() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getData_registrazione());
        }
        if (value.getData_ultimo_accesso() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getData_ultimo_accesso());
        }
        final int _tmp_3;
        _tmp_3 = value.isPlay_home_attivo() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isAutoplay() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        stmt.bindLong(13, value.getDimensione_font());
        final int _tmp_5;
        _tmp_5 = value.isLight_mode() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        stmt.bindLong(15, value.getVersionCode());
        if (value.getUniqueID() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUniqueID());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLanguage());
        }
        // Placeholder 18 is the WHERE key and repeats the id bound at placeholder 1, so the row
        // keeps its id, e.g. id 3 gives SET id = 3 WHERE id = 3.
        stmt.bindLong(18, value.getId());
      }
    };
  }

  // Refuses to run inside a suspending transaction and then inserts within a transaction of its
  // own; the new row's id is neither returned nor written back to the object here.
  @Override
  public void insert(final Utente contatto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUtente.insert(contatto);
      __db.setTransactionSuccessful();
    } finally {
      // Always runs; without setTransactionSuccessful having been called, as when the OR ABORT
      // insert throws on a conflict, it rolls the insert back.
      __db.endTransaction();
    }
  }

  // The deleted-row count from handle is discarded, so the caller cannot see whether a row was
  // removed.
  @Override
  public void delete(final Utente contatto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUtente.handle(contatto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The changed-row count is discarded as well, so an Utente whose id has no row is updated
  // without any error or signal.
  @Override
  public void updateUtente(final Utente contatto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUtente.handle(contatto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a new list holding every row, in the order SQLite yields them since there is no ORDER
  // BY; an empty table gives an empty list, not null.
  @Override
  public List<Utente> getAll() {
    final String _sql = "SELECT * FROM Utente";
    // The argument count 0 must equal the placeholders in the SQL; the pooled query is handed back
    // through release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized with the cursor's row count so the list does not grow while rows are added.
      final List<Utente> _result = new ArrayList<Utente>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Utente _item;
        _item = __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLEUtente(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // COUNT(*) returns a single row even on an empty table, so the else branch giving 0 is only a
  // fallback.
  @Override
  public int countUtente() {
    final String _sql = "SELECT COUNT(*) FROM Utente";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  // Returns the first row whose id matches or null when there is none; because the id is bound as
  // given, id 0 finds a row only if one really holds id 0.
  @Override
  public Utente getUtentebyId(final int id) {
    final String _sql = "SELECT * FROM Utente WHERE id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Utente _result;
      // Only the first row is converted; any further row with the same id would be ignored.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLEUtente(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Turns the cursor's current row into a new Utente without moving the cursor; columns are looked
  // up by name, so their order in the result does not matter.
  private Utente __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLEUtente(
      @NonNull final Cursor cursor) {
    final int cursorIndexOfId = cursor.getColumnIndex("id");
    final int cursorIndexOfAttivitaCompletate = cursor.getColumnIndex("attivita_completate");
    final int cursorIndexOfLuoghiCompletati = cursor.getColumnIndex("luoghi_completati");
    final int cursorIndexOfUltimaAttivitaAttiva = cursor.getColumnIndex("ultima_attivita_attiva");
    final int cursorIndexOfCreditiVisualizzati = cursor.getColumnIndex("crediti_visualizzati");
    final int cursorIndexOfMappaVisualizzata = cursor.getColumnIndex("mappa_visualizzata");
    final int cursorIndexOfAppChiusaCorrettamente = cursor.getColumnIndex("app_chiusa_correttamente");
    final int cursorIndexOfBestiaAssegnata = cursor.getColumnIndex("bestia_assegnata");
    final int cursorIndexOfDataRegistrazione = cursor.getColumnIndex("data_registrazione");
    final int cursorIndexOfDataUltimoAccesso = cursor.getColumnIndex("data_ultimo_accesso");
    final int cursorIndexOfPlayHomeAttivo = cursor.getColumnIndex("play_home_attivo");
    final int cursorIndexOfAutoplay = cursor.getColumnIndex("autoplay");
    final int cursorIndexOfDimensioneFont = cursor.getColumnIndex("dimensione_font");
    final int cursorIndexOfLightMode = cursor.getColumnIndex("light_mode");
    final int cursorIndexOfVersionCode = cursor.getColumnIndex("versionCode");
    final int cursorIndexOfUniqueID = cursor.getColumnIndex("uniqueID");
    final int cursorIndexOfLanguage = cursor.getColumnIndex("language");
    // These two values are read before the object exists because Utente's constructor takes them;
    // a missing data_registrazione column yields null and a missing versionCode column yields 0.
    String _tmpData_registrazione = cursorIndexOfDataRegistrazione == -1 ? null : cursor.getString(cursorIndexOfDataRegistrazione);
    final int _tmpVersionCode;
    _tmpVersionCode = cursorIndexOfVersionCode == -1 ? 0 : cursor.getInt(cursorIndexOfVersionCode);
    final Utente _entity = new Utente(_tmpData_registrazione, _tmpVersionCode);
    // Each remaining field is set only when its column is present (index not -1); otherwise it
    // keeps the value the constructor gave it.
    if (cursorIndexOfId != -1) {
      _entity.setId(cursor.getInt(cursorIndexOfId));
    }
    if (cursorIndexOfAttivitaCompletate != -1) {
      _entity.setAttivita_completate(cursor.getInt(cursorIndexOfAttivitaCompletate));
    }
    if (cursorIndexOfLuoghiCompletati != -1) {
      _entity.setLuoghi_completati(cursor.getInt(cursorIndexOfLuoghiCompletati));
    }
    if (cursorIndexOfUltimaAttivitaAttiva != -1) {
      _entity.setUltima_attivita_attiva(cursor.getString(cursorIndexOfUltimaAttivitaAttiva));
    }
    if (cursorIndexOfCreditiVisualizzati != -1) {
      // Any nonzero integer reads as true, matching the 1 or 0 that the insert and update adapters
      // store.
      _entity.setCrediti_visualizzati(cursor.getInt(cursorIndexOfCreditiVisualizzati) != 0);
    }
    if (cursorIndexOfMappaVisualizzata != -1) {
      _entity.setMappa_visualizzata(cursor.getInt(cursorIndexOfMappaVisualizzata) != 0);
    }
    if (cursorIndexOfAppChiusaCorrettamente != -1) {
      _entity.setApp_chiusa_correttamente(cursor.getInt(cursorIndexOfAppChiusaCorrettamente) != 0);
    }
    if (cursorIndexOfBestiaAssegnata != -1) {
      _entity.setBestia_assegnata(cursor.getInt(cursorIndexOfBestiaAssegnata));
    }
    if (cursorIndexOfDataUltimoAccesso != -1) {
      _entity.setData_ultimo_accesso(cursor.getString(cursorIndexOfDataUltimoAccesso));
    }
    if (cursorIndexOfPlayHomeAttivo != -1) {
      _entity.setPlay_home_attivo(cursor.getInt(cursorIndexOfPlayHomeAttivo) != 0);
    }
    if (cursorIndexOfAutoplay != -1) {
      _entity.setAutoplay(cursor.getInt(cursorIndexOfAutoplay) != 0);
    }
    if (cursorIndexOfDimensioneFont != -1) {
      // dimensione_font is copied as a raw integer with no range check; whatever the row holds
      // becomes the field value.
      _entity.setDimensione_font(cursor.getInt(cursorIndexOfDimensioneFont));
    }
    if (cursorIndexOfLightMode != -1) {
      _entity.setLight_mode(cursor.getInt(cursorIndexOfLightMode) != 0);
    }
    if (cursorIndexOfUniqueID != -1) {
      _entity.setUniqueID(cursor.getString(cursorIndexOfUniqueID));
    }
    if (cursorIndexOfLanguage != -1) {
      // Finishes the mapping; the object returned carries every column found in the current row.
      _entity.setLanguage(cursor.getString(cursorIndexOfLanguage));
    }
    return _entity;
  }
}
