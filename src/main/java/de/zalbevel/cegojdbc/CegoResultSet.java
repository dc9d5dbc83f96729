/*
 * Presents the rows of a query as a forward-only, read-only JDBC result set over a list of
 * CegoField columns. next() moves through the batch held in _rowList. While a stream is open, it
 * asks the session for the next DATA message, ends on any other message and throws on an ERROR
 * one. Every getter goes through value(), which checks for a current row and a valid 1-based
 * column, reads the cell's text and sets the wasNull flag. Typed getters then parse that text, and
 * blob or clob getters fetch the content by page id through the session.
 */
package de.zalbevel.cegojdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Forward-only, read-only result set. It reads the rows it holds and, while the result stream of
 * its CegoNet is open, asks for the next batch until the stream ends.
 */
public class CegoResultSet implements ResultSet {

	/**
	 * The session used for further batches, for aborting and for blob or clob fetches. It is null
	 * for the two constructors without one, which never stream.
	 */
	private CegoNet _netDriver;
	/**
	 * The columns. Their order sets the 1-based column indexes, and getMetaData wraps this list.
	 */
	private List<CegoField> _schema;
	/**
	 * The current batch of rows. It is null for the two constructors without rows, which next()
	 * treats as an empty result.
	 */
	private List<CegoDataRow> _rowList;
	/**
	 * Index into the current batch. It is -1 before the first next() and is set back to 0 whenever
	 * a new batch arrives.
	 */
	private int _pos = -1;
	/**
	 * The current row. It is null before the first next() and after the end, so getters then fail
	 * with "No current row".
	 */
	private CegoDataRow _row;
	/**
	 * True only while the server stream may still send rows. It is cleared at the end, on error
	 * and by close, so the stream is aborted at most once.
	 */
	private boolean _isStreaming = false;
	/**
	 * Set only by close and read only by isClosed.
	 */
	private boolean _isClosed = false;
	/**
	 * Set by every successful value() call, so wasNull reports on the last value read.
	 */
	private boolean _wasNull = false;

	/** empty result, as for an insert */
	public CegoResultSet() {
		// With _rowList null and streaming off, next() returns false at once.
		_schema = new LinkedList<CegoField>();
	}

	/** schema without rows */
	public CegoResultSet(List<CegoField> schema) {
		// With no rows and no session, next() returns false at once, while getMetaData still
		// describes the columns.
		_schema = schema;
	}

	/** rows collected locally in one message; the stream is already finished */
	public CegoResultSet(CegoNet netDriver, CegoNetMsg dg, List<CegoField> schema) {
		_netDriver = netDriver;
		_schema = schema;
		// All rows are already in the message. _isStreaming stays false, so next() stops at the
		// end of this list.
		_rowList = dg.getRowList();
	}

	/** the first batch of rows; later batches are requested from the open stream */
	public CegoResultSet(CegoNet netDriver, List<CegoField> schema, List<CegoDataRow> rowList) {
		_netDriver = netDriver;
		_schema = schema;
		_rowList = rowList;
		// Later rows come from reqData in next(), so close must abort the stream if the caller
		// stops before the end.
		_isStreaming = true;
	}

	@Override
	public boolean next() throws SQLException {
		// Advances first, so from -1 the first call reads row 0.
		_pos++;
		// A loop rather than one check, because a DATA message may carry no rows. With a batch of
		// 2, the third call finds _pos at 2, fetches a batch of 3 and returns that batch's row 0.
		while (_rowList == null || _pos >= _rowList.size()) {
			// Cleared before any return, so a finished result set has no current row.
			_row = null;
			if (!_isStreaming)
				return false;
			CegoNetMsg dg;
			try {
				dg = _netDriver.reqData();
			} catch (Exception e) {
				// Streaming is switched off before the throw, so close does not abort a stream
				// that has already failed.
				_isStreaming = false;
				throw new SQLException(e.getMessage());
			}
			if (dg.getName().equals(Constant.DG_DATA)) {
				_rowList = dg.getRowList();
				_pos = 0;
			} else {
				// Any message other than DATA ends the stream, and the next pass of the loop
				// returns false. An ERROR message throws here with its text instead.
				_isStreaming = false;
				if (dg.getName().equals(Constant.DG_ERROR))
					throw new SQLException(dg.getMsg());
			}
		}
		_row = _rowList.get(_pos);
		return true;
	}

	/** aborts a stream that is still open; rows already held stay readable */
	@Override
	public void close() throws SQLException {
		// Only an open stream is aborted. Result sets built from one message, or with no session,
		// never reach the network here.
		if (_isStreaming) {
			// Cleared before the abort, so a second close does not try again after a failed abort.
			_isStreaming = false;
			try {
				_netDriver.abort();
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			}
		}
		_isClosed = true;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return _isClosed;
	}

	@Override
	public boolean wasNull() throws SQLException {
		return _wasNull;
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		// Case-insensitive, the first match wins, and the result is 1-based: with columns ID and
		// NAME, "name" gives 2.
		for (int i = 0; i < _schema.size(); i++)
			if (_schema.get(i).getColName().equalsIgnoreCase(columnLabel))
				return i + 1;
		// An unknown label throws before any row is checked.
		throw new SQLException("Column " + columnLabel + " not found");
	}

	/** the value as text: row arrays by index, named rows (xml) by column name */
	private String value(int columnIndex) throws SQLException {
		// The row check comes first, so a call before next() or after the end reports the missing
		// row rather than the index.
		if (_row == null)
			throw new SQLException("No current row");
		if (columnIndex < 1 || columnIndex > _schema.size())
			throw new SQLException("Invalid column index " + columnIndex);
		try {
			String val;
			// Typed rows are read by index. Other rows are read by the column's name from the
			// schema, so the same 1-based index works for both.
			if (_row.hasRowArray())
				val = _row.getValueAsString(columnIndex);
			else
				val = _row.getValue(_schema.get(columnIndex - 1).getColName());
			// Set only when reading succeeds; a failing read leaves the earlier flag in place.
			_wasNull = val == null;
			return val;
		} catch (Exception e) {
			// Any exception from the row becomes an SQLException that keeps only its message.
			throw new SQLException(e.getMessage());
		}
	}

	private BigDecimal number(int columnIndex) throws SQLException {
		String val = value(columnIndex);
		try {
			// Blanks around the value are trimmed before parsing, so " 42 " gives 42. A null value
			// stays null, so callers can return 0.
			return val == null ? null : new BigDecimal(val.trim());
		} catch (NumberFormatException e) {
			// Text that is not a number, such as "abc", is reported with the text itself.
			throw new SQLException("Invalid number " + val);
		}
	}

	private java.util.Date dateTime(int columnIndex) throws SQLException {
		String val = value(columnIndex);
		// A null value returns null before any parsing, and wasNull is already set.
		if (val == null)
			return null;
		try {
			// Typed rows give the date themselves. Named rows have their text parsed with the
			// session's date-time pattern through a fresh SimpleDateFormat.
			if (_row.hasRowArray())
				return _row.getValueAsDate(columnIndex);
			return new SimpleDateFormat(CegoNet.getDateTimeFormat()).parse(val);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/** fetches the content of a blob or clob value, written as [pageid] */
	private Object fetch(int columnIndex, boolean isBlob) throws SQLException {
		String val = value(columnIndex);
		if (val == null)
			return null;
		// The value must be a number in square brackets; "[17]" gives page id 17.
		if (!val.startsWith("[") || !val.endsWith("]"))
			throw new SQLException("No blob or clob reference " + val);
		long pageId = Long.parseLong(val.substring(1, val.length() - 1));
		// isBlob chooses between the blob and clob fetch, and the content is loaded through the
		// session's transfer.
		return _netDriver.transfer(net -> isBlob ? net.getBlob(pageId) : net.getClob(pageId));
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		// value() runs first, so the row and index checks and wasNull apply. A datetime in a typed
		// row is then read again through dateTime() and formatted; every other value is returned
		// as the text read.
		String val = value(columnIndex);
		// typed rows give a datetime as seconds; show it in the session's format like the others
		if (val != null && _row.hasRowArray() && _schema.get(columnIndex - 1).getColTypeId() == Constant.CEGO_DATETIME_TYPE_ID)
			return new SimpleDateFormat(CegoNet.getDateTimeFormat()).format(dateTime(columnIndex));
		return val;
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		String val = value(columnIndex);
		// Only "true" in any case, or "1", is true. "0", "yes", "false" and null all give false.
		return val != null && (val.equalsIgnoreCase("true") || val.equals("1"));
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		BigDecimal val = number(columnIndex);
		// byteValue keeps the low 8 bits of the integer part, so 300 gives 44 and 3.7 gives 3.
		// Null gives 0, and wasNull tells it apart from a real 0.
		return val == null ? 0 : val.byteValue();
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		BigDecimal val = number(columnIndex);
		// shortValue drops any fraction and keeps the low 16 bits, so 70000 gives 4464.
		return val == null ? 0 : val.shortValue();
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		BigDecimal val = number(columnIndex);
		// intValue drops any fraction, so "12.9" gives 12. Values beyond the int range keep only
		// their low 32 bits.
		return val == null ? 0 : val.intValue();
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		BigDecimal val = number(columnIndex);
		// longValue drops any fraction in the same way; null gives 0.
		return val == null ? 0 : val.longValue();
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		// Parsed as a double and then narrowed, so a value beyond the float range becomes
		// infinity.
		return (float) getDouble(columnIndex);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		String val = value(columnIndex);
		try {
			// Trimmed like number(), but parsed straight to double without a BigDecimal. Null
			// gives 0.
			return val == null ? 0 : Double.parseDouble(val.trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Invalid number " + val);
		}
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return number(columnIndex);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		String val = value(columnIndex);
		// The bytes of the value's text in the platform's default charset, not raw stored content.
		return val == null ? null : val.getBytes();
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		java.util.Date d = dateTime(columnIndex);
		// Keeps the milliseconds of the parsed date. Date, Time and Timestamp differ only in the
		// wrapper type.
		return d == null ? null : new Date(d.getTime());
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		java.util.Date d = dateTime(columnIndex);
		return d == null ? null : new Time(d.getTime());
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		java.util.Date d = dateTime(columnIndex);
		return d == null ? null : new Timestamp(d.getTime());
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// Reading the value first sets wasNull and returns null before the type switch, so none of
		// the getters below sees a null.
		if (value(columnIndex) == null)
			return null;
		// The server type id picks the Java type: boxed int, long, boolean, float, double, short
		// or byte; Timestamp for datetime; BigDecimal for bigint and decimal; Blob or Clob through
		// fetch; and text for every other type.
		switch (_schema.get(columnIndex - 1).getColTypeId()) {
		case Constant.CEGO_INT_TYPE_ID:
			return getInt(columnIndex);
		case Constant.CEGO_LONG_TYPE_ID:
			return getLong(columnIndex);
		case Constant.CEGO_BOOL_TYPE_ID:
			return getBoolean(columnIndex);
		case Constant.CEGO_DATETIME_TYPE_ID:
			return getTimestamp(columnIndex);
		case Constant.CEGO_BIGINT_TYPE_ID:
		case Constant.CEGO_DECIMAL_TYPE_ID:
			return getBigDecimal(columnIndex);
		case Constant.CEGO_FLOAT_TYPE_ID:
			return getFloat(columnIndex);
		case Constant.CEGO_DOUBLE_TYPE_ID:
			return getDouble(columnIndex);
		case Constant.CEGO_SMALLINT_TYPE_ID:
			return getShort(columnIndex);
		case Constant.CEGO_TINYINT_TYPE_ID:
			return getByte(columnIndex);
		case Constant.CEGO_BLOB_TYPE_ID:
			return getBlob(columnIndex);
		case Constant.CEGO_CLOB_TYPE_ID:
			return getClob(columnIndex);
		default:
			return getString(columnIndex);
		}
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// The label getters resolve the index with findColumn and reuse the index getter, so a
		// label works just like its position.
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		// true selects the blob fetch; a null value gives null.
		return (Blob) fetch(columnIndex, true);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		// false selects the clob fetch, which also needs the "[pageid]" form.
		return (Clob) fetch(columnIndex, false);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// Builds a new metadata object over the same schema list on each call.
		return new CegoResultSetMetaData(_schema);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// No warnings are ever collected, so the result is always null and clearing them has
		// nothing to do.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
	}

	@Override
	public int getType() throws SQLException {
		// Only next() moves the cursor, and the positioning methods below all throw.
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getConcurrency() throws SQLException {
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// True only for types this object itself is an instance of, since no inner object is
		// wrapped.
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			return iface.cast(this);
		} catch (ClassCastException cce) {
			// A type this object cannot be cast to is reported as an SQLException rather than a
			// ClassCastException.
			throw new SQLException("Unable to wrap");
		}
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// The scaled form is not offered; getBigDecimal(int) returns the value with the scale it
		// was written in.
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
		// No stream getters are offered; getBlob, getClob and getString read the same values.
		throw new SQLException("Method not implemented");
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getCursorName() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isFirst() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isLast() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void beforeFirst() throws SQLException {
		// Moving back cannot work, because next() replaces each batch with the next one from the
		// stream and earlier rows are gone.
		throw new SQLException("Method not implemented");
	}

	@Override
	public void afterLast() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean first() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean last() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getRow() throws SQLException {
		// No row number is kept across batches, since _pos counts only within the current batch.
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean previous() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		// The batch size comes from the messages reqData returns, and no size is passed with the
		// request.
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getFetchSize() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean rowInserted() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		// Every update method throws, which matches CONCUR_READ_ONLY from getConcurrency.
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void insertRow() throws SQLException {
		// Rows cannot be inserted, changed or deleted here either, because rows come only from
		// server messages.
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateRow() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void deleteRow() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void refreshRow() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Statement getStatement() throws SQLException {
		// The result set holds no reference to its statement, so it has none to return.
		throw new SQLException("Method not implemented");
	}

	@Override
	public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException {
		// Custom type maps are not offered; getObject(int) chooses the Java type from the server
		// type.
		throw new SQLException("Method not implemented");
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// Calendar-based conversion is not offered; plain getDate reads dates with the session's
		// date-time pattern or the typed row's own conversion.
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.sql.Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.sql.Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.sql.Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.sql.Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.net.URL getURL(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.net.URL getURL(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		// Rows carry no row id that the result set can report.
		throw new SQLException("Method not implemented");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getHoldability() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		// National-character getters are not offered; getString returns the same text.
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// Retrieval by class is not offered; getObject(int) chooses the Java type from the
		// column's server type id instead.
		throw new SQLException("Method not implemented");
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new SQLException("Method not implemented");
	}
}
