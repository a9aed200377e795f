/*
 * Implements Attivita_DAO on a RoomDatabase, turning Attivita objects into SQL parameters and
 * cursor rows back into Attivita objects. The constructor builds three statement adapters, for
 * insert, delete and update, once and keeps them for reuse. Each write method runs its adapter
 * inside its own transaction, so a statement that throws is rolled back. The read methods borrow a
 * pooled RoomSQLiteQuery, run it through DBUtil.query and share one private converter that fills
 * an Attivita from the current cursor row. Every read closes its cursor and releases its query in
 * a finally block, so both are freed even when conversion throws.
 */
package com.brinenia.padovaurbspicta.DATABASE.DAO;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Attivita_DAO_Impl implements Attivita_DAO {
  // The database that every adapter and query in this class runs against; the adapters are bound
  // to it at construction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Attivita> __insertionAdapterOfAttivita;

  private final EntityDeletionOrUpdateAdapter<Attivita> __deletionAdapterOfAttivita;

  private final EntityDeletionOrUpdateAdapter<Attivita> __updateAdapterOfAttivita;

  public Attivita_DAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttivita = new EntityInsertionAdapter<Attivita>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an insert that violates a table constraint throw instead of replacing the
        // existing row. The twelve placeholders are filled by bind below in exactly this column
        // order.
        return "INSERT OR ABORT INTO `Attivita` (`codice`,`codice_luogo`,`progressivo`,`titolo`,`testo`,`url_audio`,`url_icona`,`durata_audio`,`sbloccata`,`conta_accessi`,`tempo_trascorso`,`info_turistiche_visualizzate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Attivita value) {
        // Each nullable String goes in as SQL NULL when absent, because bindString does not accept
        // null.
        if (value.getCodice() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCodice());
        }
        if (value.getCodice_luogo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCodice_luogo());
        }
        // progressivo, durata_audio and conta_accessi are bound straight from their getters with
        // no NULL branch.
        stmt.bindLong(3, value.getProgressivo());
        if (value.getTitolo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitolo());
        }
        if (value.getTesto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTesto());
        }
        if (value.getUrl_audio() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl_audio());
        }
        if (value.getUrl_icona() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl_icona());
        }
        stmt.bindLong(8, value.getDurata_audio());
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, which matches the != 0 test
        // in the converter.
        _tmp = value.isSbloccata() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getConta_accessi());
        // tempo_trascorso is the only numeric field checked for null here, so an absent Long is
        // stored as NULL rather than 0.
        if (value.getTempo_trascorso() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTempo_trascorso());
        }
        final int _tmp_1;
        _tmp_1 = value.isInfo_turistiche_visualizzate() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
      }
    };
    this.__deletionAdapterOfAttivita = new EntityDeletionOrUpdateAdapter<Attivita>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on codice alone, so only that field of the passed object matters; its
        // other fields may differ from the stored row.
        return "DELETE FROM `Attivita` WHERE `codice` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Attivita value) {
        if (value.getCodice() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCodice());
        }
      }
    };
    this.__updateAdapterOfAttivita = new EntityDeletionOrUpdateAdapter<Attivita>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites every column, including codice, while the WHERE clause matches the
        // same codice bound again as parameter 13. A row's codice therefore can't be changed
        // through this update, and an object whose codice matches no row updates nothing.
        return "UPDATE OR ABORT `Attivita` SET `codice` = ?,`codice_luogo` = ?,`progressivo` = ?,`titolo` = ?,`testo` = ?,`url_audio` = ?,`url_icona` = ?,`durata_audio` = ?,`sbloccata` = ?,`conta_accessi` = ?,`tempo_trascorso` = ?,`info_turistiche_visualizzate` = ? WHERE `codice` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Attivita value) {
        if (value.getCodice() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCodice());
        }
        if (value.getCodice_luogo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCodice_luogo());
        }
        stmt.bindLong(3, value.getProgressivo());
        if (value.getTitolo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitolo());
        }
        if (value.getTesto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTesto());
        }
        if (value.getUrl_audio() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl_audio());
        }
        if (value.getUrl_icona() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl_icona());
        }
        stmt.bindLong(8, value.getDurata_audio());
        final int _tmp;
        _tmp = value.isSbloccata() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getConta_accessi());
        if (value.getTempo_trascorso() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getTempo_trascorso());
        }
        final int _tmp_1;
        _tmp_1 = value.isInfo_turistiche_visualizzate() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        // Parameter 13 is the WHERE key, taken from the same getter as parameter 1.
        if (value.getCodice() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCodice());
        }
      }
    };
  }

  @Override
  public void insert(Attivita attivita) {
    // Checks the call is not made inside a suspending transaction, then wraps the insert in a
    // transaction: if it throws, setTransactionSuccessful is skipped and endTransaction rolls
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttivita.insert(attivita);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Attivita attivita) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows were removed, which is dropped here; deleting an object whose
      // codice matches no row completes without error.
      __deletionAdapterOfAttivita.handle(attivita);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAttivita(Attivita attivita) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the affected-row count is discarded, so an update that matches nothing is
      // silent.
      __updateAdapterOfAttivita.handle(attivita);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Attivita> getAll() {
    final String _sql = "SELECT * FROM Attivita";
    // acquire takes a query object from Room's pool sized for zero arguments; it must be released
    // after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor into memory, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the row count; an empty table yields an empty list, not null.
      final List<Attivita> _result = new ArrayList<Attivita>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Attivita _item;
        _item = __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLEAttivita(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countAttivita() {
    final String _sql = "SELECT COUNT(*) FROM Attivita";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns one row; the moveToFirst check only guards an empty cursor, falling back
      // to 0.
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

  @Override
  public Attivita getAttivitabyCodice(String primaryKey) {
    final String _sql = "SELECT * FROM Attivita WHERE codice =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null key is bound as SQL NULL, and since codice = NULL is never true in SQL, the lookup
    // then returns null.
    if (primaryKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, primaryKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Attivita _result;
      // Only the first matching row is converted; with no match the method returns null, so
      // callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLEAttivita(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks columns up by name rather than position, so it works for any SELECT that includes them.
  // getColumnIndex gives -1 for an absent column, and that field keeps whatever the Attivita
  // constructor set.
  private Attivita __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLEAttivita(
      Cursor cursor) {
    final int _cursorIndexOfCodice = cursor.getColumnIndex("codice");
    final int _cursorIndexOfCodiceLuogo = cursor.getColumnIndex("codice_luogo");
    final int _cursorIndexOfProgressivo = cursor.getColumnIndex("progressivo");
    final int _cursorIndexOfTitolo = cursor.getColumnIndex("titolo");
    final int _cursorIndexOfTesto = cursor.getColumnIndex("testo");
    final int _cursorIndexOfUrlAudio = cursor.getColumnIndex("url_audio");
    final int _cursorIndexOfUrlIcona = cursor.getColumnIndex("url_icona");
    final int _cursorIndexOfDurataAudio = cursor.getColumnIndex("durata_audio");
    final int _cursorIndexOfSbloccata = cursor.getColumnIndex("sbloccata");
    final int _cursorIndexOfContaAccessi = cursor.getColumnIndex("conta_accessi");
    final int _cursorIndexOfTempoTrascorso = cursor.getColumnIndex("tempo_trascorso");
    final int _cursorIndexOfInfoTuristicheVisualizzate = cursor.getColumnIndex("info_turistiche_visualizzate");
    final com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita _res;
    _res = new Attivita();
    if (_cursorIndexOfCodice != -1) {
      final java.lang.String _tmpCodice;
      _tmpCodice = cursor.getString(_cursorIndexOfCodice);
      _res.setCodice(_tmpCodice);
    }
    if (_cursorIndexOfCodiceLuogo != -1) {
      final java.lang.String _tmpCodice_luogo;
      _tmpCodice_luogo = cursor.getString(_cursorIndexOfCodiceLuogo);
      _res.setCodice_luogo(_tmpCodice_luogo);
    }
    if (_cursorIndexOfProgressivo != -1) {
      final int _tmpProgressivo;
      _tmpProgressivo = cursor.getInt(_cursorIndexOfProgressivo);
      _res.setProgressivo(_tmpProgressivo);
    }
    if (_cursorIndexOfTitolo != -1) {
      final java.lang.String _tmpTitolo;
      _tmpTitolo = cursor.getString(_cursorIndexOfTitolo);
      _res.setTitolo(_tmpTitolo);
    }
    if (_cursorIndexOfTesto != -1) {
      final java.lang.String _tmpTesto;
      _tmpTesto = cursor.getString(_cursorIndexOfTesto);
      _res.setTesto(_tmpTesto);
    }
    if (_cursorIndexOfUrlAudio != -1) {
      final java.lang.String _tmpUrl_audio;
      _tmpUrl_audio = cursor.getString(_cursorIndexOfUrlAudio);
      _res.setUrl_audio(_tmpUrl_audio);
    }
    if (_cursorIndexOfUrlIcona != -1) {
      final java.lang.String _tmpUrl_icona;
      _tmpUrl_icona = cursor.getString(_cursorIndexOfUrlIcona);
      _res.setUrl_icona(_tmpUrl_icona);
    }
    if (_cursorIndexOfDurataAudio != -1) {
      final int _tmpDurata_audio;
      _tmpDurata_audio = cursor.getInt(_cursorIndexOfDurataAudio);
      _res.setDurata_audio(_tmpDurata_audio);
    }
    if (_cursorIndexOfSbloccata != -1) {
      final boolean _tmpSbloccata;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfSbloccata);
      // Any nonzero integer reads as true: 1 gives true, 0 gives false.
      _tmpSbloccata = _tmp != 0;
      _res.setSbloccata(_tmpSbloccata);
    }
    if (_cursorIndexOfContaAccessi != -1) {
      final int _tmpConta_accessi;
      _tmpConta_accessi = cursor.getInt(_cursorIndexOfContaAccessi);
      _res.setConta_accessi(_tmpConta_accessi);
    }
    if (_cursorIndexOfTempoTrascorso != -1) {
      final java.lang.Long _tmpTempo_trascorso;
      // isNull is tested first because getLong would not tell a stored NULL from 0; a NULL comes
      // back as a null Long.
      if (cursor.isNull(_cursorIndexOfTempoTrascorso)) {
        _tmpTempo_trascorso = null;
      } else {
        _tmpTempo_trascorso = cursor.getLong(_cursorIndexOfTempoTrascorso);
      }
      _res.setTempo_trascorso(_tmpTempo_trascorso);
    }
    if (_cursorIndexOfInfoTuristicheVisualizzate != -1) {
      final boolean _tmpInfo_turistiche_visualizzate;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfInfoTuristicheVisualizzate);
      _tmpInfo_turistiche_visualizzate = _tmp_1 != 0;
      _res.setInfo_turistiche_visualizzate(_tmpInfo_turistiche_visualizzate);
    }
    return _res;
  }
}
