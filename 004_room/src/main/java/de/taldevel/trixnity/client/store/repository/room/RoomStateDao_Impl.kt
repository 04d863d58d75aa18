/*
 * Stores and reads rows of the RoomState table, each holding a roomId, a type, a stateKey and an
 * event string, through a RoomDatabase. Writes go through one insert adapter or through prepared
 * DELETE statements. Reads prepare a SELECT, bind the arguments, walk the result and build
 * RoomRoomState values. Every method hands its work to performSuspending, so callers must be in a
 * coroutine. RoomId values cross the database boundary only through RoomIdConverter, in both
 * directions.
 */
package de.taldevel.trixnity.client.store.repository.room

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import de.taldevel.trixnity.core.model.RoomId

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RoomStateDao_Impl(
  __db: RoomDatabase,
) : RoomStateDao {
  /**
   * The database handed to every performSuspending call; it is set once in init and never
   * replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by insert and insertAll, so both write the same four columns in
   * the same order.
   */
  private val __insertAdapterOfRoomRoomState: EntityInsertAdapter<RoomRoomState>
  init {
    this.__db = __db
    this.__insertAdapterOfRoomRoomState = object : EntityInsertAdapter<RoomRoomState>() {
      // With OR REPLACE, a new row that clashes with an existing row on a unique constraint
      // replaces it instead of failing the insert.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `RoomState` (`roomId`,`type`,`stateKey`,`event`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RoomRoomState) {
        // The converter may return null, so the first argument is bound as SQL NULL in that case
        // rather than as text.
        val _tmp: String? = RoomIdConverter.to(entity.roomId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // Indices 2 to 4 follow the column list in createQuery; changing that order means changing
        // these indices too.
        statement.bindText(2, entity.type)
        statement.bindText(3, entity.stateKey)
        statement.bindText(4, entity.event)
      }
    }
  }

  /**
   * The flags false, true mark this as a write that runs inside a transaction.
   */
  public override suspend fun insert(entity: RoomRoomState): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRoomRoomState.insert(_connection, entity)
  }

  /**
   * The whole list goes through one performSuspending call and therefore one transaction; an empty
   * list writes nothing.
   */
  public override suspend fun insertAll(entities: List<RoomRoomState>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRoomRoomState.insert(_connection, entities)
  }

  /**
   * Returns every row for the room and type, in whatever order SQLite yields them, or an empty
   * list when none match.
   */
  public override suspend fun get(roomId: RoomId, type: String): List<RoomRoomState> {
    val _sql: String = "SELECT * FROM RoomState WHERE roomId = ? AND type = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when binding, a column lookup or a row
      // conversion throws.
      try {
        var _argIndex: Int = 1
        val _tmp: String? = RoomIdConverter.to(roomId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        // Columns are found by name because SELECT * fixes no order; a missing column throws here,
        // before any row is read.
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStateKey: Int = getColumnIndexOrThrow(_stmt, "stateKey")
        val _columnIndexOfEvent: Int = getColumnIndexOrThrow(_stmt, "event")
        val _result: MutableList<RoomRoomState> = mutableListOf()
        // Each step moves to the next row, and the loop ends when step returns false.
        while (_stmt.step()) {
          val _item: RoomRoomState
          val _tmpRoomId: RoomId
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfRoomId)
          }
          // A NULL column, or text the converter turns into null, ends the whole read with an
          // IllegalStateException, so one bad row loses the entire result.
          val _tmp_2: RoomId? = RoomIdConverter.from(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'de.taldevel.trixnity.core.model.RoomId', but it was NULL.")
          } else {
            _tmpRoomId = _tmp_2
          }
          val _tmpType: String
          // type, stateKey and event are read with getText and no NULL check, because
          // RoomRoomState takes them as non-null strings.
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpStateKey: String
          _tmpStateKey = _stmt.getText(_columnIndexOfStateKey)
          val _tmpEvent: String
          _tmpEvent = _stmt.getText(_columnIndexOfEvent)
          _item = RoomRoomState(_tmpRoomId, _tmpType, _tmpStateKey, _tmpEvent)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(
    roomId: RoomId,
    type: String,
    stateKey: String,
  ): RoomRoomState? {
    // LIMIT 1 caps the result at one row, so a single step below is enough.
    val _sql: String = "SELECT * FROM RoomState WHERE roomId = ? AND type = ? AND stateKey = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = RoomIdConverter.to(roomId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        _argIndex = 3
        _stmt.bindText(_argIndex, stateKey)
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStateKey: Int = getColumnIndexOrThrow(_stmt, "stateKey")
        val _columnIndexOfEvent: Int = getColumnIndexOrThrow(_stmt, "event")
        val _result: RoomRoomState?
        if (_stmt.step()) {
          val _tmpRoomId: RoomId
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmp_2: RoomId? = RoomIdConverter.from(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'de.taldevel.trixnity.core.model.RoomId', but it was NULL.")
          } else {
            _tmpRoomId = _tmp_2
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpStateKey: String
          _tmpStateKey = _stmt.getText(_columnIndexOfStateKey)
          val _tmpEvent: String
          _tmpEvent = _stmt.getText(_columnIndexOfEvent)
          _result = RoomRoomState(_tmpRoomId, _tmpType, _tmpStateKey, _tmpEvent)
        } else {
          // Null here means only that no row matched; a row that cannot be converted throws above
          // instead.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(
    roomIds: Set<RoomId>,
    type: String,
    stateKey: String,
  ): List<RoomRoomState> {
    // The SQL is rebuilt on every call because the number of IN placeholders depends on how many
    // ids are passed.
    val _stringBuilder: StringBuilder = StringBuilder()
    `_stringBuilder`.append("SELECT * FROM RoomState WHERE roomId IN (")
    val _inputSize: Int = roomIds.size
    // For three ids this appends three comma-separated placeholders, so the ids bind to indices 1
    // to 3, type to 4 and stateKey to 5.
    appendPlaceholders(`_stringBuilder`, _inputSize)
    `_stringBuilder`.append(") AND type = ")
    `_stringBuilder`.append("?")
    `_stringBuilder`.append(" AND stateKey = ")
    `_stringBuilder`.append("?")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The ids bind in the Set's iteration order, but that order does not matter for an IN
        // test.
        for (_item: RoomId in roomIds) {
          val _tmp_1: String? = RoomIdConverter.to(_item)
          if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, _tmp_1)
          }
          _argIndex++
        }
        // The index is set from _inputSize, not from the loop counter; with three ids, type lands
        // on index 4 whatever the loop left behind.
        _argIndex = 1 + _inputSize
        _stmt.bindText(_argIndex, type)
        _argIndex = 2 + _inputSize
        _stmt.bindText(_argIndex, stateKey)
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfStateKey: Int = getColumnIndexOrThrow(_stmt, "stateKey")
        val _columnIndexOfEvent: Int = getColumnIndexOrThrow(_stmt, "event")
        // A row appears only when its roomId is in the set and both type and stateKey match, so
        // rooms without such a row are simply missing from the list.
        val _result: MutableList<RoomRoomState> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: RoomRoomState
          val _tmpRoomId: RoomId
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRoomId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRoomId)
          }
          val _tmp_3: RoomId? = RoomIdConverter.from(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'de.taldevel.trixnity.core.model.RoomId', but it was NULL.")
          } else {
            _tmpRoomId = _tmp_3
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpStateKey: String
          _tmpStateKey = _stmt.getText(_columnIndexOfStateKey)
          val _tmpEvent: String
          _tmpEvent = _stmt.getText(_columnIndexOfEvent)
          _item_1 = RoomRoomState(_tmpRoomId, _tmpType, _tmpStateKey, _tmpEvent)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the room, whatever its type or stateKey.
   */
  public override suspend fun delete(roomId: RoomId) {
    val _sql: String = "DELETE FROM RoomState WHERE roomId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = RoomIdConverter.to(roomId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        // For a DELETE the single step runs the statement; matching no rows is not an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Narrower than delete(roomId): rows of other types in the same room are kept.
   */
  public override suspend fun delete(roomId: RoomId, type: String) {
    val _sql: String = "DELETE FROM RoomState WHERE roomId = ? AND type = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = RoomIdConverter.to(roomId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches the full roomId, type and stateKey triple, so it removes at most the rows that get
   * with the same three arguments would return.
   */
  public override suspend fun delete(
    roomId: RoomId,
    type: String,
    stateKey: String,
  ) {
    val _sql: String = "DELETE FROM RoomState WHERE roomId = ? AND type = ? AND stateKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = RoomIdConverter.to(roomId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, type)
        _argIndex = 3
        _stmt.bindText(_argIndex, stateKey)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * With no WHERE clause, this empties the table for every room.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM RoomState"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so callers get no converter classes to register for this type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
