/*
 * Answers JDBC column questions from a list of CegoField, one entry per result column. Every
 * per-column accessor goes through field(), which turns the 1-based JDBC index into a list
 * position or throws. Label and name both return the column name, display size and precision both
 * return the column size, and the type name is looked up in a static table by the field's type id.
 * The queries from isAutoIncrement to the end of the class throw SQLException instead of
 * answering.
 */
package de.zalbevel.cegojdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * Column infos of a result set, taken from its schema
 */
public class CegoResultSetMetaData implements ResultSetMetaData {

	/** type names by type id; bool and clob have no name constant */
	private static final String[] TYPE_NAMES = { Constant.CEGO_INT_TYPE, Constant.CEGO_LONG_TYPE,
			Constant.CEGO_STRING_TYPE, "bool", Constant.CEGO_DATETIME_TYPE, Constant.CEGO_BIGINT_TYPE,
			Constant.CEGO_FLOAT_TYPE, Constant.CEGO_DOUBLE_TYPE, Constant.CEGO_DECIMAL_TYPE,
			Constant.CEGO_SMALLINT_TYPE, Constant.CEGO_TINYINT_TYPE, Constant.CEGO_BLOB_TYPE, "clob",
			Constant.CEGO_NULL_TYPE };

	/**
	 * The given list reference is kept as is; its order defines the column numbers.
	 */
	private List<CegoField> _schema;

	public CegoResultSetMetaData(List<CegoField> schema) {
		_schema = schema;
	}

	/** the name of a type id, null for an unknown id */
	public static String typeName(int typeId) {
		// An id outside 0..13, such as -1 or 14, gives null, so getColumnTypeName returns null for
		// it instead of throwing.
		return typeId >= 0 && typeId < TYPE_NAMES.length ? TYPE_NAMES[typeId] : null;
	}

	/**
	 * JDBC columns start at 1, so column 1 is list index 0; 0 or size()+1 throws with the bad
	 * index in the message, and with an empty schema every index throws.
	 */
	private CegoField field(int column) throws SQLException {
		if (column < 1 || column > _schema.size())
			throw new SQLException("Invalid column index " + column);
		return _schema.get(column - 1);
	}

	@Override
	public int getColumnCount() throws SQLException {
		return _schema.size();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		// The label is the same column name, since no separate alias is kept.
		return field(column).getColName();
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return field(column).getColName();
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		// Returns the field's JDBC type code, not the server's type id that getColumnTypeName
		// uses.
		return field(column).getJavaType();
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return typeName(field(column).getColTypeId());
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		return field(column).getColSize();
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		// Precision and display size both report the same column size.
		return field(column).getColSize();
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Only this object itself is offered, so this is true just for interfaces and classes it
		// is an instance of.
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			return iface.cast(this);
		} catch (ClassCastException cce) {
			// A failed cast becomes SQLException, as the JDBC unwrap contract asks.
			throw new SQLException("Unable to wrap");
		}
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int isNullable(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getScale(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getTableName(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		throw new SQLException("Method not implemented");
	}
}
