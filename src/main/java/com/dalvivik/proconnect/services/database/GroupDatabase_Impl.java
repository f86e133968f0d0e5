/*
 * Implements the Room database for a single table, IntercomGroupModel, keyed by group_id.
 * createOpenHelper gives the platform open helper a RoomOpenHelper whose delegate creates, drops
 * and validates that table at schema version 1. Its onOpen keeps the live connection and starts
 * the invalidation tracker, which watches the same table name. daoAccess lazily builds one
 * DaoAccess_Impl bound to this database, and clearAllTables empties the table inside a
 * transaction; no migrations or auto-migrations are declared here.
 */
package com.dalvivik.proconnect.services.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupDatabase_Impl extends GroupDatabase {
  /**
   * Cached DAO; volatile so the double-checked creation in daoAccess publishes a fully built
   * instance to other threads.
   */
  private volatile DaoAccess _daoAccess;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1; the first hash passed after the delegate has to equal the
    // one written into room_master_table in createAllTables, since RoomOpenHelper checks the
    // stored value when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags must stay identical to the map built in
        // onValidateSchema, or a freshly created database fails validation; user_group_role is the
        // only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IntercomGroupModel` (`group_id` TEXT NOT NULL, `group_id_bytes` TEXT NOT NULL, `group_name` TEXT NOT NULL, `member_id` INTEGER NOT NULL, `num_members` INTEGER NOT NULL, `user_group_role` INTEGER, `groupState` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, `members_list` TEXT NOT NULL, `members_bt` TEXT NOT NULL, `multicast` TEXT NOT NULL, `max_number_of_units` INTEGER NOT NULL, `number_of_units` INTEGER NOT NULL, PRIMARY KEY(`group_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash, and INSERT OR REPLACE keeps that a single row if
        // creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65edfd55e4dd554bd09a8184e35cdad4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `IntercomGroupModel`");
        // Registered callbacks are told only after the table has been dropped, so they see the
        // emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker starts and before user callbacks run, so both work against the
        // connection that just opened.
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
        // Removes FTS sync triggers before a migration runs, as RoomOpenHelper expects of the
        // delegate.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected table shape: the boolean is NOT NULL, and the number is the position in the
        // primary key, so group_id gets 1 and every other column 0.
        final HashMap<String, TableInfo.Column> _columnsIntercomGroupModel = new HashMap<String, TableInfo.Column>(13);
        _columnsIntercomGroupModel.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("group_id_bytes", new TableInfo.Column("group_id_bytes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("member_id", new TableInfo.Column("member_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("num_members", new TableInfo.Column("num_members", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("user_group_role", new TableInfo.Column("user_group_role", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("groupState", new TableInfo.Column("groupState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("modified_at", new TableInfo.Column("modified_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("members_list", new TableInfo.Column("members_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("members_bt", new TableInfo.Column("members_bt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("multicast", new TableInfo.Column("multicast", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("max_number_of_units", new TableInfo.Column("max_number_of_units", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIntercomGroupModel.put("number_of_units", new TableInfo.Column("number_of_units", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIntercomGroupModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIntercomGroupModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIntercomGroupModel = new TableInfo("IntercomGroupModel", _columnsIntercomGroupModel, _foreignKeysIntercomGroupModel, _indicesIntercomGroupModel);
        // Reads the real schema from SQLite; any difference in columns, foreign keys or indices
        // returns an invalid result carrying both the expected and the found description.
        final TableInfo _existingIntercomGroupModel = TableInfo.read(_db, "IntercomGroupModel");
        if (! _infoIntercomGroupModel.equals(_existingIntercomGroupModel)) {
          return new RoomOpenHelper.ValidationResult(false, "IntercomGroupModel(com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel).\n"
                  + " Expected:\n" + _infoIntercomGroupModel + "\n"
                  + " Found:\n" + _existingIntercomGroupModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "65edfd55e4dd554bd09a8184e35cdad4", "71cb77839042c2e0b5acd9246ec742ff");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so only IntercomGroupModel is tracked for change
    // notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IntercomGroupModel");
  }

  @Override
  public void clearAllTables() {
    // Deleting on the main thread is rejected up front, since the DELETE, checkpoint and VACUUM
    // can take a while.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `IntercomGroupModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletion into the main file;
      // VACUUM then reclaims the space, but only when no outer transaction is still open, because
      // SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // DaoAccess_Impl reports the type converter classes it needs, so Room can check they were
    // supplied when the database is built.
    _typeConvertersMap.put(DaoAccess.class, DaoAccess_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Empty list: no auto-migrations exist between schema versions.
    return Arrays.asList();
  }

  @Override
  public DaoAccess daoAccess() {
    // Fast path without locking; the second null check inside synchronized stops two threads from
    // both creating a DaoAccess_Impl.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        return _daoAccess;
      }
    }
  }
}
