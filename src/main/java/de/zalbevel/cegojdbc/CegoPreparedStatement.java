package de.zalbevel.cegojdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Statement with ? parameters, bound as SQL text
 */
public class CegoPreparedStatement extends CegoStatement implements PreparedStatement {

	public CegoPreparedStatement(CegoNet netDriver, CegoConnection con, boolean storeLocal) {
		super(netDriver, con, storeLocal);
	}

	public void prepareQuery(String query) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	public void setParam(int pos, String value) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int executeUpdate() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setTime(int parameterIndex, java.sql.Time x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void clearParameters() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean execute() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void addBatch() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setDate(int parameterIndex, java.sql.Date x, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setTime(int parameterIndex, java.sql.Time x, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setTimestamp(int parameterIndex, java.sql.Timestamp x, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setURL(int parameterIndex, java.net.URL x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}
}
