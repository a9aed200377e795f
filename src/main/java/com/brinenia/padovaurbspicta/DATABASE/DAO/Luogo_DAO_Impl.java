/*
 * Stores and loads rows of the Luogo table for the Luogo_DAO interface, mapping each Luogo object
 * field by field to eleven columns. The constructor builds three statement adapters over the one
 * shared RoomDatabase: insert, delete matched by codice, and update matched by codice. Each write
 * method runs its adapter inside its own transaction, so a statement that throws leaves the table
 * unchanged. Each read method acquires a pooled query, walks the cursor and turns rows into Luogo
 * objects through the shared cursor converter. The cursor is closed and the query released in
 * finally blocks.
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

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Luogo_DAO_Impl implements Luogo_DAO {
  // Database shared by every adapter and query here; all transactions and cursors come from it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert; it binds all eleven fields in
  // column-list order.
  private final EntityInsertionAdapter<Luogo> __insertionAdapterOfLuogo;

  private final EntityDeletionOrUpdateAdapter<Luogo> __deletionAdapterOfLuogo;

  private final EntityDeletionOrUpdateAdapter<Luogo> __updateAdapterOfLuogo;

  public Luogo_DAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLuogo = new EntityInsertionAdapter<Luogo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash abort this statement and throw, so insert() never
        // reaches setTransactionSuccessful and its transaction is rolled back.
        return "INSERT OR ABORT INTO `Luogo` (`codice`,`nome`,`informazioni`,`url_icona`,`telefono`,`email`,`sito_internet`,`coordinate`,`informazioni_lette`,`qrcode`,`qrcode_letto`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Luogo value) {
        // Placeholders are 1-based and follow the column list above; a null field is stored as SQL
        // NULL through bindNull instead of being passed to bindString.
        if (value.getCodice() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCodice());
        }
        if (value.getNome() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNome());
        }
        if (value.getInformazioni() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInformazioni());
        }
        if (value.getUrl_icona() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl_icona());
        }
        if (value.getTelefono() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTelefono());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getSito_internet() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSito_internet());
        }
        if (value.getCoordinate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCoordinate());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the cursor converter reads
        // any nonzero value back as true.
        _tmp = value.isInformazioni_lette() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getQrcode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getQrcode());
        }
        final int _tmp_1;
        _tmp_1 = value.isQrcode_letto() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }
    };
    // Only codice is bound, so the other fields of the passed Luogo play no part in choosing the
    // row, and a codice with no matching row deletes nothing without raising an error.
    this.__deletionAdapterOfLuogo = new EntityDeletionOrUpdateAdapter<Luogo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Luogo` WHERE `codice` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Luogo value) {
        // A null codice is bound as NULL, and `codice = NULL` is never true in SQL, so such an
        // object matches no row.
        if (value.getCodice() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCodice());
        }
      }
    };
    // Rewrites all eleven columns of the row whose codice equals the object's codice; a field left
    // null on the object overwrites the stored value with NULL.
    this.__updateAdapterOfLuogo = new EntityDeletionOrUpdateAdapter<Luogo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Luogo` SET `codice` = ?,`nome` = ?,`informazioni` = ?,`url_icona` = ?,`telefono` = ?,`email` = ?,`sito_internet` = ?,`coordinate` = ?,`informazioni_lette` = ?,`qrcode` = ?,`qrcode_letto` = ? WHERE `codice` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Luogo value) {
        if (value.getCodice() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCodice());
        }
        if (value.getNome() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNome());
        }
        if (value.getInformazioni() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getInformazioni());
        }
        if (value.getUrl_icona() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl_icona());
        }
        if (value.getTelefono() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTelefono());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getSito_internet() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSito_internet());
        }
        if (value.getCoordinate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCoordinate());
        }
        final int _tmp;
        _tmp = value.isInformazioni_lette() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getQrcode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getQrcode());
        }
        final int _tmp_1;
        _tmp_1 = value.isQrcode_letto() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // Placeholder 12 is the WHERE key and repeats the codice bound at placeholder 1, so a row
        // is only rewritten in place and its codice stays as it was, e.g. codice "A" gives SET
        // codice = "A" WHERE codice = "A".
        if (value.getCodice() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCodice());
        }
      }
    };
  }

  // Refuses to run inside a suspending transaction, then wraps the single insert in a transaction
  // of its own.
  @Override
  public void insert(final Luogo contatto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLuogo.insert(contatto);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike; the transaction commits only if
      // setTransactionSuccessful was reached, otherwise it rolls back.
      __db.endTransaction();
    }
  }

  // The row count returned by handle is discarded, so the caller cannot tell whether a row was
  // actually deleted.
  @Override
  public void delete(final Luogo contatto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLuogo.handle(contatto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // As with delete, the changed-row count is dropped, so updating a Luogo whose codice is not in
  // the table silently does nothing.
  @Override
  public void updateLuogo(final Luogo contatto) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLuogo.handle(contatto);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a new list of every row in whatever order SQLite yields them, since the query has no
  // ORDER BY; an empty table gives an empty list, not null.
  @Override
  public List<Luogo> getAll() {
    final String _sql = "SELECT * FROM Luogo";
    // The argument count 0 must match the placeholders in the SQL; the pooled query goes back to
    // the pool through release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory, and null means no cancellation
    // signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized with the row count so the list need not grow while rows are read.
      final List<Luogo> _result = new ArrayList<Luogo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Luogo _item;
        _item = __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLELuogo(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // COUNT(*) always yields exactly one row, even on an empty table, so the else branch returning 0
  // is only a fallback.
  @Override
  public int countLuogo() {
    final String _sql = "SELECT COUNT(*) FROM Luogo";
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

  // Returns the first matching row or null when none matches; a null codice is bound as NULL, and
  // the comparison with NULL is never true, so the result is then null.
  @Override
  public Luogo getLuogobyCodice(final String codice) {
    final String _sql = "SELECT * FROM Luogo WHERE codice =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (codice == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, codice);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Luogo _result;
      // Only the first row is converted; if several rows shared a codice, the rest would be
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLELuogo(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds a new Luogo from the cursor's current row without moving the cursor; columns are looked
  // up by name, so the mapping does not depend on column order.
  private Luogo __entityCursorConverter_comBrineniaPadovaurbspictaDATABASETABELLELuogo(
      @NonNull final Cursor cursor) {
    // getColumnIndex gives -1 for a column missing from the result, and each such field is then
    // skipped and keeps whatever new Luogo() set.
    final int cursorIndexOfCodice = cursor.getColumnIndex("codice");
    final int cursorIndexOfNome = cursor.getColumnIndex("nome");
    final int cursorIndexOfInformazioni = cursor.getColumnIndex("informazioni");
    final int cursorIndexOfUrlIcona = cursor.getColumnIndex("url_icona");
    final int cursorIndexOfTelefono = cursor.getColumnIndex("telefono");
    final int cursorIndexOfEmail = cursor.getColumnIndex("email");
    final int cursorIndexOfSitoInternet = cursor.getColumnIndex("sito_internet");
    final int cursorIndexOfCoordinate = cursor.getColumnIndex("coordinate");
    final int cursorIndexOfInformazioniLette = cursor.getColumnIndex("informazioni_lette");
    final int cursorIndexOfQrcode = cursor.getColumnIndex("qrcode");
    final int cursorIndexOfQrcodeLetto = cursor.getColumnIndex("qrcode_letto");
    final Luogo _entity = new Luogo();
    if (cursorIndexOfCodice != -1) {
      final String _tmpCodice;
	    _tmpCodice = cursor.getString(cursorIndexOfCodice);
      _entity.setCodice(_tmpCodice);
    }
    if (cursorIndexOfNome != -1) {
      final String _tmpNome;
	    _tmpNome = cursor.getString(cursorIndexOfNome);
      _entity.setNome(_tmpNome);
    }
    if (cursorIndexOfInformazioni != -1) {
      final String _tmpInformazioni;
	    _tmpInformazioni = cursor.getString(cursorIndexOfInformazioni);
      _entity.setInformazioni(_tmpInformazioni);
    }
    if (cursorIndexOfUrlIcona != -1) {
      final String _tmpUrlIcona;
	    _tmpUrlIcona = cursor.getString(cursorIndexOfUrlIcona);
      _entity.setUrl_icona(_tmpUrlIcona);
    }
    if (cursorIndexOfTelefono != -1) {
      final String _tmpTelefono;
	    _tmpTelefono = cursor.getString(cursorIndexOfTelefono);
      _entity.setTelefono(_tmpTelefono);
    }
    if (cursorIndexOfEmail != -1) {
      final String _tmpEmail;
	    _tmpEmail = cursor.getString(cursorIndexOfEmail);
      _entity.setEmail(_tmpEmail);
    }
    if (cursorIndexOfSitoInternet != -1) {
      final String _tmpSitoInternet;
	    _tmpSitoInternet = cursor.getString(cursorIndexOfSitoInternet);
      _entity.setSito_internet(_tmpSitoInternet);
    }
    if (cursorIndexOfCoordinate != -1) {
      final String _tmpCoordinate;
	    _tmpCoordinate = cursor.getString(cursorIndexOfCoordinate);
      _entity.setCoordinate(_tmpCoordinate);
    }
    if (cursorIndexOfInformazioniLette != -1) {
      final boolean _tmpInformazioni_lette;
	    final int _tmp_1;
	    _tmp_1 = cursor.getInt(cursorIndexOfInformazioniLette);
	    // Any nonzero integer counts as true, matching the 1 or 0 written by the insert and update
	    // adapters.
	    _tmpInformazioni_lette = _tmp_1 != 0;
      _entity.setInformazioni_lette(_tmpInformazioni_lette);
    }
    if (cursorIndexOfQrcode != -1) {
      final String _tmpQrcode;
	    _tmpQrcode = cursor.getString(cursorIndexOfQrcode);
      _entity.setQrcode(_tmpQrcode);
    }
    if (cursorIndexOfQrcodeLetto != -1) {
      final boolean _tmpQrcode_letto;
	    final int _tmp_2;
	    _tmp_2 = cursor.getInt(cursorIndexOfQrcodeLetto);
	    _tmpQrcode_letto = _tmp_2 != 0;
      _entity.setQrcode_letto(_tmpQrcode_letto);
    }
    return _entity;
  }
}
