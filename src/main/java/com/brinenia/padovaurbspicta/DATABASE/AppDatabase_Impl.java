/*
 * Concrete Room database that builds the SQLite open helper, sets up table-change tracking and
 * hands out DAO instances. On the first open of a new file, the RoomOpenHelper callback creates
 * the four tables plus room_master_table and then forwards onCreate to any registered callbacks.
 * Each open stores the connection and starts the invalidation tracker before the callbacks run.
 * onValidateSchema checks the tables one at a time against the expected column maps and stops at
 * the first mismatch. The DAO getters share this instance as their lock and cache each DAO in a
 * volatile field, so every caller gets the same object.
 */
package com.brinenia.padovaurbspicta.DATABASE;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brinenia.padovaurbspicta.DATABASE.DAO.Attivita_DAO;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Attivita_DAO_Impl;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Log_GiornoAttivita_DAO;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Log_GiornoAttivita_DAO_Impl;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Luogo_DAO;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Luogo_DAO_Impl;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Utente_DAO;
import com.brinenia.padovaurbspicta.DATABASE.DAO.Utente_DAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each cached DAO is created on first request. volatile lets the unlocked null check in the
  // getters see a fully built object published by another thread.
  private volatile Attivita_DAO _attivitaDAO;

  private volatile Utente_DAO _utenteDAO;

  private volatile Luogo_DAO _luogoDAO;

  private volatile Log_GiornoAttivita_DAO _logGiornoAttivitaDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 22 is the schema version handed to Room. The two strings passed after the delegate are the
    // identity hash and the legacy hash, which Room compares with the value stored in
    // room_master_table to tell whether the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(22) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each CREATE harmless when the table is already there. The column
        // types and NOT NULL flags here must match the maps in onValidateSchema exactly, or every
        // open will fail validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Attivita` (`codice` TEXT NOT NULL, `codice_luogo` TEXT, `progressivo` INTEGER NOT NULL, `titolo` TEXT, `testo` TEXT, `url_audio` TEXT, `url_icona` TEXT, `durata_audio` INTEGER NOT NULL, `sbloccata` INTEGER NOT NULL, `conta_accessi` INTEGER NOT NULL, `tempo_trascorso` INTEGER, `info_turistiche_visualizzate` INTEGER NOT NULL, PRIMARY KEY(`codice`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Utente` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `attivita_completate` INTEGER NOT NULL, `luoghi_completati` INTEGER NOT NULL, `ultima_attivita_attiva` TEXT, `crediti_visualizzati` INTEGER NOT NULL, `mappa_visualizzata` INTEGER NOT NULL, `app_chiusa_correttamente` INTEGER NOT NULL, `bestia_assegnata` INTEGER NOT NULL, `data_registrazione` TEXT, `data_ultimo_accesso` TEXT, `play_home_attivo` INTEGER NOT NULL, `autoplay` INTEGER NOT NULL, `dimensione_font` INTEGER NOT NULL, `light_mode` INTEGER NOT NULL, `versionCode` INTEGER NOT NULL, `uniqueID` TEXT, `language` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Luogo` (`codice` TEXT NOT NULL, `nome` TEXT, `informazioni` TEXT, `url_icona` TEXT, `telefono` TEXT, `email` TEXT, `sito_internet` TEXT, `coordinate` TEXT, `informazioni_lette` INTEGER NOT NULL, `qrcode` TEXT, `qrcode_letto` INTEGER NOT NULL, PRIMARY KEY(`codice`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Log_GiornoAttivita` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `codice_attivita` TEXT, `tempo_attivita` INTEGER NOT NULL)");
        // room_master_table holds the identity hash in one fixed row. INSERT OR REPLACE keeps it
        // at a single row even if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aea0941d86cb53ddff1b0214e1d6d18e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped, and room_master_table is kept. Listeners are
        // then told that a destructive migration removed their data.
        _db.execSQL("DROP TABLE IF EXISTS `Attivita`");
        _db.execSQL("DROP TABLE IF EXISTS `Utente`");
        _db.execSQL("DROP TABLE IF EXISTS `Luogo`");
        _db.execSQL("DROP TABLE IF EXISTS `Log_GiornoAttivita`");
        // The callback list may be null, so each forwarding loop is guarded before it iterates.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards the first-time creation to every registered callback after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored before the invalidation tracker is initialised, so the
        // tracker and later DAO work use this database. User callbacks run last and see a fully
        // set-up instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's full-text-search sync triggers before a migration runs. This schema
        // declares no FTS tables, which is why the shadow-table map in createInvalidationTracker
        // is empty.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // No work is needed after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, then compares it with what TableInfo.read
      // finds in the file. The first table that differs returns a failed result whose message
      // shows both versions, and later tables are not checked. For example, if Utente has no
      // language column, Attivita passes and Utente fails with its Expected and Found text.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 12 equals the number of Attivita columns put below.
        final HashMap<String, TableInfo.Column> _columnsAttivita = new HashMap<String, TableInfo.Column>(12);
        // The Column arguments are the name, SQL type, not-null flag, primary-key position,
        // default value and origin. Position 1 marks the single key column, 0 marks all the
        // others, and no column has a default.
        _columnsAttivita.put("codice", new TableInfo.Column("codice", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("codice_luogo", new TableInfo.Column("codice_luogo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("progressivo", new TableInfo.Column("progressivo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("titolo", new TableInfo.Column("titolo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("testo", new TableInfo.Column("testo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("url_audio", new TableInfo.Column("url_audio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("url_icona", new TableInfo.Column("url_icona", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("durata_audio", new TableInfo.Column("durata_audio", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("sbloccata", new TableInfo.Column("sbloccata", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("conta_accessi", new TableInfo.Column("conta_accessi", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // tempo_trascorso is the only nullable INTEGER in Attivita, matching its CREATE statement,
        // which has no NOT NULL.
        _columnsAttivita.put("tempo_trascorso", new TableInfo.Column("tempo_trascorso", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttivita.put("info_turistiche_visualizzate", new TableInfo.Column("info_turistiche_visualizzate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected foreign-key and index sets are empty because no table declares either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttivita = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttivita = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttivita = new TableInfo("Attivita", _columnsAttivita, _foreignKeysAttivita, _indicesAttivita);
        final TableInfo _existingAttivita = TableInfo.read(_db, "Attivita");
        if (! _infoAttivita.equals(_existingAttivita)) {
          return new RoomOpenHelper.ValidationResult(false, "Attivita(com.brinenia.padovaurbspicta.DATABASE.TABELLE.Attivita).\n"
                  + " Expected:\n" + _infoAttivita + "\n"
                  + " Found:\n" + _existingAttivita);
        }
        // Utente expects 17 columns. id is key position 1, and the INTEGER columns are all
        // non-null, while the text columns may be null.
        final HashMap<String, TableInfo.Column> _columnsUtente = new HashMap<String, TableInfo.Column>(17);
        _columnsUtente.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("attivita_completate", new TableInfo.Column("attivita_completate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("luoghi_completati", new TableInfo.Column("luoghi_completati", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("ultima_attivita_attiva", new TableInfo.Column("ultima_attivita_attiva", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("crediti_visualizzati", new TableInfo.Column("crediti_visualizzati", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("mappa_visualizzata", new TableInfo.Column("mappa_visualizzata", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("app_chiusa_correttamente", new TableInfo.Column("app_chiusa_correttamente", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("bestia_assegnata", new TableInfo.Column("bestia_assegnata", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("data_registrazione", new TableInfo.Column("data_registrazione", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("data_ultimo_accesso", new TableInfo.Column("data_ultimo_accesso", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("play_home_attivo", new TableInfo.Column("play_home_attivo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("autoplay", new TableInfo.Column("autoplay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("dimensione_font", new TableInfo.Column("dimensione_font", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("light_mode", new TableInfo.Column("light_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("uniqueID", new TableInfo.Column("uniqueID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUtente.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUtente = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUtente = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUtente = new TableInfo("Utente", _columnsUtente, _foreignKeysUtente, _indicesUtente);
        final TableInfo _existingUtente = TableInfo.read(_db, "Utente");
        if (! _infoUtente.equals(_existingUtente)) {
          return new RoomOpenHelper.ValidationResult(false, "Utente(com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente).\n"
                  + " Expected:\n" + _infoUtente + "\n"
                  + " Found:\n" + _existingUtente);
        }
        // Luogo is keyed by the text codice, as Attivita is. qrcode may be null, while
        // qrcode_letto and informazioni_lette must be non-null integers.
        final HashMap<String, TableInfo.Column> _columnsLuogo = new HashMap<String, TableInfo.Column>(11);
        _columnsLuogo.put("codice", new TableInfo.Column("codice", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("nome", new TableInfo.Column("nome", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("informazioni", new TableInfo.Column("informazioni", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("url_icona", new TableInfo.Column("url_icona", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("telefono", new TableInfo.Column("telefono", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("sito_internet", new TableInfo.Column("sito_internet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("coordinate", new TableInfo.Column("coordinate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("informazioni_lette", new TableInfo.Column("informazioni_lette", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("qrcode", new TableInfo.Column("qrcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLuogo.put("qrcode_letto", new TableInfo.Column("qrcode_letto", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLuogo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLuogo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLuogo = new TableInfo("Luogo", _columnsLuogo, _foreignKeysLuogo, _indicesLuogo);
        final TableInfo _existingLuogo = TableInfo.read(_db, "Luogo");
        if (! _infoLuogo.equals(_existingLuogo)) {
          return new RoomOpenHelper.ValidationResult(false, "Luogo(com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo).\n"
                  + " Expected:\n" + _infoLuogo + "\n"
                  + " Found:\n" + _existingLuogo);
        }
        // Log_GiornoAttivita expects four columns: an integer key id, two nullable texts and a
        // non-null tempo_attivita.
        final HashMap<String, TableInfo.Column> _columnsLogGiornoAttivita = new HashMap<String, TableInfo.Column>(4);
        _columnsLogGiornoAttivita.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogGiornoAttivita.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogGiornoAttivita.put("codice_attivita", new TableInfo.Column("codice_attivita", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogGiornoAttivita.put("tempo_attivita", new TableInfo.Column("tempo_attivita", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogGiornoAttivita = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogGiornoAttivita = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogGiornoAttivita = new TableInfo("Log_GiornoAttivita", _columnsLogGiornoAttivita, _foreignKeysLogGiornoAttivita, _indicesLogGiornoAttivita);
        final TableInfo _existingLogGiornoAttivita = TableInfo.read(_db, "Log_GiornoAttivita");
        if (! _infoLogGiornoAttivita.equals(_existingLogGiornoAttivita)) {
          return new RoomOpenHelper.ValidationResult(false, "Log_GiornoAttivita(com.brinenia.padovaurbspicta.DATABASE.TABELLE.Log_GiornoAttivita).\n"
                  + " Expected:\n" + _infoLogGiornoAttivita + "\n"
                  + " Found:\n" + _existingLogGiornoAttivita);
        }
        // Reached only when all four tables match their expected structure.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aea0941d86cb53ddff1b0214e1d6d18e", "d98c2fa56e254129a2923c40c75e5da5");
    // The helper is configured with the file name and context from the builder's configuration and
    // with the callback above. The factory from that same configuration creates the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. The four listed
    // names are the tables watched for changes so that observers can be notified.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Attivita","Utente","Luogo","Log_GiornoAttivita");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four DELETEs share one transaction, so either all tables are emptied or, if one fails,
      // none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Attivita`");
      _db.execSQL("DELETE FROM `Utente`");
      _db.execSQL("DELETE FROM `Luogo`");
      _db.execSQL("DELETE FROM `Log_GiornoAttivita`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even after a failure. The FULL WAL checkpoint then moves logged
      // changes into the main file, and VACUUM runs only outside a transaction, since SQLite
      // rejects it inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Attivita_DAO attivita_dao() {
    // Lazy creation with a double check: a fast unlocked read, then a second null check under the
    // lock, so that two threads cannot each build a separate DAO.
    if (_attivitaDAO != null) {
      return _attivitaDAO;
    } else {
      synchronized(this) {
        if(_attivitaDAO == null) {
          _attivitaDAO = new Attivita_DAO_Impl(this);
        }
        return _attivitaDAO;
      }
    }
  }

  @Override
  public Utente_DAO utente_dao() {
    // Uses the same locked lazy creation as attivita_dao. All four getters lock on this database
    // instance, so their first creations run one at a time.
    if (_utenteDAO != null) {
      return _utenteDAO;
    } else {
      synchronized(this) {
        if(_utenteDAO == null) {
          _utenteDAO = new Utente_DAO_Impl(this);
        }
        return _utenteDAO;
      }
    }
  }

  @Override
  public Luogo_DAO luogo_dao() {
    // Luogo_DAO_Impl receives this database, so it works over the same connection and invalidation
    // tracker.
    if (_luogoDAO != null) {
      return _luogoDAO;
    } else {
      synchronized(this) {
        if(_luogoDAO == null) {
          _luogoDAO = new Luogo_DAO_Impl(this);
        }
        return _luogoDAO;
      }
    }
  }

  @Override
  public Log_GiornoAttivita_DAO log_giornoAttivita_dao() {
    // The last DAO follows the same pattern. Once set, the field is never reset to null, so later
    // calls take the unlocked path.
    if (_logGiornoAttivitaDAO != null) {
      return _logGiornoAttivitaDAO;
    } else {
      synchronized(this) {
        if(_logGiornoAttivitaDAO == null) {
          _logGiornoAttivitaDAO = new Log_GiornoAttivita_DAO_Impl(this);
        }
        return _logGiornoAttivitaDAO;
      }
    }
  }
}
