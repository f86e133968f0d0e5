/*
 * Persists IntercomGroupModel rows in a Room table of the same name and reads them back. The
 * constructor builds three statement adapters: one inserts, one deletes by group_id, and one
 * rewrites a full row. The insert, delete and update methods each run their adapter inside their
 * own transaction. Reads take two routes: getAllGroups returns a LiveData that requeries the whole
 * table whenever Room's invalidation tracker reports a change, while queryGroupById queries once
 * on the calling thread. Lists, enums and dates pass through static converter classes in both
 * directions, so each column must use the same converter pair on write and on read.
 */
package com.dalvivik.proconnect.services.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weldetro.bluetooth.packet.messeges.services.GroupRole;
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember;
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel;
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState;
import com.dalvivik.proconnect.services.database.type_converteres.ByteListTypeConverter;
import com.dalvivik.proconnect.services.database.type_converteres.DateTypeConverter;
import com.dalvivik.proconnect.services.database.type_converteres.GroupMembersListTypeConverter;
import com.dalvivik.proconnect.services.database.type_converteres.GroupRoleTypeConverter;
import com.dalvivik.proconnect.services.database.type_converteres.GroupStateTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements DaoAccess over the RoomDatabase given to the constructor. Every field is final, so
 * each call works only through that database and the adapters bound to it.
 */
public final class DaoAccess_Impl implements DaoAccess {
  /**
   * Shared by all three adapters and every query method; transactions, invalidation tracking and
   * query execution all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once for this DAO and reused by each insertGroup call.
   */
  private final EntityInsertionAdapter<IntercomGroupModel> __insertionAdapterOfIntercomGroupModel;

  private final EntityDeletionOrUpdateAdapter<IntercomGroupModel> __deletionAdapterOfIntercomGroupModel;

  private final EntityDeletionOrUpdateAdapter<IntercomGroupModel> __updateAdapterOfIntercomGroupModel;

  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders 1 to 13 follow the column list in the SQL, so bind must set them in exactly
    // that order. Adding a column means changing this SQL, the update SQL and both bind methods
    // together.
    this.__insertionAdapterOfIntercomGroupModel = new EntityInsertionAdapter<IntercomGroupModel>(__db) {
      @Override
      public String createQuery() {
        // OR FAIL makes a constraint clash, such as an existing group_id key, throw instead of
        // replacing the row. insertGroup's transaction then rolls back.
        return "INSERT OR FAIL INTO `IntercomGroupModel` (`group_id`,`group_id_bytes`,`group_name`,`member_id`,`num_members`,`user_group_role`,`groupState`,`modified_at`,`members_list`,`members_bt`,`multicast`,`max_number_of_units`,`number_of_units`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntercomGroupModel value) {
        // Reference fields bind SQL NULL when absent, since bindString rejects a null argument;
        // the primitive getters below need no such check.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        // The converter's result, not the list itself, decides NULL: whatever fromByteList returns
        // null for is stored as NULL, and toByteList receives that null on read.
        final String _tmp = ByteListTypeConverter.fromByteList(value.getGroupIdBytes());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        // The byte memberId widens to long with its sign kept, so -1 is stored as -1; the read
        // paths narrow it back with a cast.
        stmt.bindLong(4, value.getMemberId());
        stmt.bindLong(5, value.getGroupMembersNumber());
        // Role, state and date are stored as integers, which the read paths feed back through
        // toGroupRole, toGroupState and toDate. Each pair must stay inverse for a round trip to
        // return the same values.
        stmt.bindLong(6, GroupRoleTypeConverter.fromGroupRole(value.getGroupRole()));
        stmt.bindLong(7, GroupStateTypeConverter.fromGroupState(value.getGroupState()));
        stmt.bindLong(8, DateTypeConverter.fromDate(value.getLastActive()));
        final String _tmp_1 = GroupMembersListTypeConverter.fromMembersList(value.getMembersList());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2 = ByteListTypeConverter.fromByteList(value.getMembersBt());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3 = ByteListTypeConverter.fromByteList(value.getMulticast());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        stmt.bindLong(12, value.getMaxNumberOfUnits());
        stmt.bindLong(13, value.getNumberOfUnits());
      }
    };
    // Deletes match only on group_id, and the other fields of the passed model are ignored, so a
    // model carrying just the right id removes the full row.
    this.__deletionAdapterOfIntercomGroupModel = new EntityDeletionOrUpdateAdapter<IntercomGroupModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `IntercomGroupModel` WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntercomGroupModel value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
      }
    };
    // Rewrites all 13 columns of the row found by group_id, binding them in the same order as the
    // insert adapter.
    this.__updateAdapterOfIntercomGroupModel = new EntityDeletionOrUpdateAdapter<IntercomGroupModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR FAIL `IntercomGroupModel` SET `group_id` = ?,`group_id_bytes` = ?,`group_name` = ?,`member_id` = ?,`num_members` = ?,`user_group_role` = ?,`groupState` = ?,`modified_at` = ?,`members_list` = ?,`members_bt` = ?,`multicast` = ?,`max_number_of_units` = ?,`number_of_units` = ? WHERE `group_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IntercomGroupModel value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGroupId());
        }
        final String _tmp = ByteListTypeConverter.fromByteList(value.getGroupIdBytes());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getGroupName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupName());
        }
        stmt.bindLong(4, value.getMemberId());
        stmt.bindLong(5, value.getGroupMembersNumber());
        stmt.bindLong(6, GroupRoleTypeConverter.fromGroupRole(value.getGroupRole()));
        stmt.bindLong(7, GroupStateTypeConverter.fromGroupState(value.getGroupState()));
        stmt.bindLong(8, DateTypeConverter.fromDate(value.getLastActive()));
        final String _tmp_1 = GroupMembersListTypeConverter.fromMembersList(value.getMembersList());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2 = ByteListTypeConverter.fromByteList(value.getMembersBt());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3 = ByteListTypeConverter.fromByteList(value.getMulticast());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        stmt.bindLong(12, value.getMaxNumberOfUnits());
        stmt.bindLong(13, value.getNumberOfUnits());
        // Placeholder 14 is the WHERE key and comes from the same getter as column 1. The update
        // therefore never changes a row's group_id: it only rewrites the row already holding that
        // id, and touches nothing if no such row exists.
        if (value.getGroupId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGroupId());
        }
      }
    };
  }

  /**
   * Runs the insert in its own transaction. If the adapter throws, setTransactionSuccessful is
   * skipped and endTransaction in the finally rolls back before the exception reaches the caller.
   */
  @Override
  public void insertGroup(final IntercomGroupModel groupModel) {
    // Room asserts that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIntercomGroupModel.insert(groupModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle returns the number of rows removed, which is dropped here, so deleting a group that is
   * not stored completes silently.
   */
  @Override
  public void deleteGroup(final IntercomGroupModel groupModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfIntercomGroupModel.handle(groupModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same transaction pattern. An update that matches no row is not an error, while a
   * constraint clash under OR FAIL throws and rolls back.
   */
  @Override
  public void updateGroup(final IntercomGroupModel groupModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfIntercomGroupModel.handle(groupModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns at once; the query runs on Room's background executor when the LiveData is observed.
   * It runs again each time an insert, update or delete changes the IntercomGroupModel table.
   */
  @Override
  public LiveData<List<IntercomGroupModel>> getAllGroups() {
    // Descending modified_at puts the row with the largest stored date value first.
    final String _sql = "SELECT * FROM IntercomGroupModel ORDER BY modified_at desc";
    // Acquired once and reused by every run of the callable; it is released only in finalize
    // below, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array is what the invalidation tracker watches; false means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"IntercomGroupModel"}, false, new Callable<List<IntercomGroupModel>>() {
      @Override
      public List<IntercomGroupModel> call() throws Exception {
        // Opens a fresh cursor on each run, closed in the finally even if a converter throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name because SELECT * gives no fixed column order; a missing
          // column throws rather than reading the wrong field.
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupIdBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id_bytes");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
          final int _cursorIndexOfGroupMembersNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "num_members");
          final int _cursorIndexOfGroupRole = CursorUtil.getColumnIndexOrThrow(_cursor, "user_group_role");
          final int _cursorIndexOfGroupState = CursorUtil.getColumnIndexOrThrow(_cursor, "groupState");
          final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
          final int _cursorIndexOfMembersList = CursorUtil.getColumnIndexOrThrow(_cursor, "members_list");
          final int _cursorIndexOfMembersBt = CursorUtil.getColumnIndexOrThrow(_cursor, "members_bt");
          final int _cursorIndexOfMulticast = CursorUtil.getColumnIndexOrThrow(_cursor, "multicast");
          final int _cursorIndexOfMaxNumberOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "max_number_of_units");
          final int _cursorIndexOfNumberOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_units");
          // Presized from getCount, so an empty table yields an empty list, never null.
          final List<IntercomGroupModel> _result = new ArrayList<IntercomGroupModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final IntercomGroupModel _item;
            final String _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final List<Byte> _tmpGroupIdBytes;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfGroupIdBytes)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfGroupIdBytes);
            }
            _tmpGroupIdBytes = ByteListTypeConverter.toByteList(_tmp);
            final String _tmpGroupName;
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            final byte _tmpMemberId;
            // Read as short and cast to byte. Values written from a byte lie in -128 to 127 and
            // come back unchanged, while a stored 200 would wrap to -56.
            _tmpMemberId = (byte) _cursor.getShort(_cursorIndexOfMemberId);
            final int _tmpGroupMembersNumber;
            _tmpGroupMembersNumber = _cursor.getInt(_cursorIndexOfGroupMembersNumber);
            final GroupRole _tmpGroupRole;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfGroupRole);
            _tmpGroupRole = GroupRoleTypeConverter.toGroupRole(_tmp_1);
            final GroupState _tmpGroupState;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfGroupState);
            _tmpGroupState = GroupStateTypeConverter.toGroupState(_tmp_2);
            final Date _tmpLastActive;
            final long _tmp_3;
            _tmp_3 = _cursor.getLong(_cursorIndexOfLastActive);
            _tmpLastActive = DateTypeConverter.toDate(_tmp_3);
            final List<IntercomGroupMember> _tmpMembersList;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMembersList)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMembersList);
            }
            _tmpMembersList = GroupMembersListTypeConverter.toMembersList(_tmp_4);
            final List<Byte> _tmpMembersBt;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfMembersBt)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfMembersBt);
            }
            _tmpMembersBt = ByteListTypeConverter.toByteList(_tmp_5);
            final List<Byte> _tmpMulticast;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfMulticast)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfMulticast);
            }
            _tmpMulticast = ByteListTypeConverter.toByteList(_tmp_6);
            final int _tmpMaxNumberOfUnits;
            _tmpMaxNumberOfUnits = _cursor.getInt(_cursorIndexOfMaxNumberOfUnits);
            final int _tmpNumberOfUnits;
            _tmpNumberOfUnits = _cursor.getInt(_cursorIndexOfNumberOfUnits);
            // Argument order must match IntercomGroupModel's constructor parameters. Swapping two
            // same-typed ints, such as the two unit counts, would compile but mix up the fields.
            _item = new IntercomGroupModel(_tmpGroupId,_tmpGroupIdBytes,_tmpGroupName,_tmpMemberId,_tmpGroupMembersNumber,_tmpGroupRole,_tmpGroupState,_tmpLastActive,_tmpMembersList,_tmpMembersBt,_tmpMulticast,_tmpMaxNumberOfUnits,_tmpNumberOfUnits);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement once the callable, and with it the LiveData holding it, is
      // garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously on the caller's thread and returns the first matching row, or null when
   * none matches.
   */
  @Override
  public IntercomGroupModel queryGroupById(final String groupId) {
    // Because the query uses LIKE rather than =, % and _ in groupId act as wildcards, and SQLite's
    // LIKE ignores ASCII case. A groupId of "ab%" matches any group whose id starts with ab.
    final String _sql = "SELECT * FROM IntercomGroupModel WHERE group_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groupId binds NULL, and LIKE NULL matches no row, so the method then returns null.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The columns are resolved by name as in getAllGroups, and a missing column throws before
      // any row is read.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupIdBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id_bytes");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
      final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "member_id");
      final int _cursorIndexOfGroupMembersNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "num_members");
      final int _cursorIndexOfGroupRole = CursorUtil.getColumnIndexOrThrow(_cursor, "user_group_role");
      final int _cursorIndexOfGroupState = CursorUtil.getColumnIndexOrThrow(_cursor, "groupState");
      final int _cursorIndexOfLastActive = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_at");
      final int _cursorIndexOfMembersList = CursorUtil.getColumnIndexOrThrow(_cursor, "members_list");
      final int _cursorIndexOfMembersBt = CursorUtil.getColumnIndexOrThrow(_cursor, "members_bt");
      final int _cursorIndexOfMulticast = CursorUtil.getColumnIndexOrThrow(_cursor, "multicast");
      final int _cursorIndexOfMaxNumberOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "max_number_of_units");
      final int _cursorIndexOfNumberOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "number_of_units");
      final IntercomGroupModel _result;
      // Only the first row is mapped. With several matches, which row comes first is not fixed,
      // because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final List<Byte> _tmpGroupIdBytes;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfGroupIdBytes)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfGroupIdBytes);
        }
        _tmpGroupIdBytes = ByteListTypeConverter.toByteList(_tmp);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        final byte _tmpMemberId;
        // Uses the same short-to-byte narrowing as getAllGroups, so stored values in -128 to 127
        // return unchanged.
        _tmpMemberId = (byte) _cursor.getShort(_cursorIndexOfMemberId);
        final int _tmpGroupMembersNumber;
        _tmpGroupMembersNumber = _cursor.getInt(_cursorIndexOfGroupMembersNumber);
        final GroupRole _tmpGroupRole;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGroupRole);
        _tmpGroupRole = GroupRoleTypeConverter.toGroupRole(_tmp_1);
        final GroupState _tmpGroupState;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGroupState);
        _tmpGroupState = GroupStateTypeConverter.toGroupState(_tmp_2);
        final Date _tmpLastActive;
        final long _tmp_3;
        _tmp_3 = _cursor.getLong(_cursorIndexOfLastActive);
        _tmpLastActive = DateTypeConverter.toDate(_tmp_3);
        final List<IntercomGroupMember> _tmpMembersList;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMembersList)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfMembersList);
        }
        _tmpMembersList = GroupMembersListTypeConverter.toMembersList(_tmp_4);
        final List<Byte> _tmpMembersBt;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMembersBt)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMembersBt);
        }
        _tmpMembersBt = ByteListTypeConverter.toByteList(_tmp_5);
        final List<Byte> _tmpMulticast;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMulticast)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMulticast);
        }
        _tmpMulticast = ByteListTypeConverter.toByteList(_tmp_6);
        final int _tmpMaxNumberOfUnits;
        _tmpMaxNumberOfUnits = _cursor.getInt(_cursorIndexOfMaxNumberOfUnits);
        final int _tmpNumberOfUnits;
        _tmpNumberOfUnits = _cursor.getInt(_cursorIndexOfNumberOfUnits);
        // Uses the same argument order as the list mapping in getAllGroups; the two must change
        // together when a field is added.
        _result = new IntercomGroupModel(_tmpGroupId,_tmpGroupIdBytes,_tmpGroupName,_tmpMemberId,_tmpGroupMembersNumber,_tmpGroupRole,_tmpGroupState,_tmpLastActive,_tmpMembersList,_tmpMembersBt,_tmpMulticast,_tmpMaxNumberOfUnits,_tmpNumberOfUnits);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike in getAllGroups, this statement serves a single call, so it is released here along
      // with the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every converter is called through static methods, so Room needs no converter instances and the
   * list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
