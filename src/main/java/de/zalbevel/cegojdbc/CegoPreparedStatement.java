/*
 * Turns a query with ? marks into plain SQL text by splicing a literal for each mark into the
 * query before each run, so no parameters travel separately. prepareQuery must run first: it cuts
 * the query into the text around the marks and sizes the binding array, one slot per mark. The
 * setters turn each Java value into SQL text and store it through setParam. Strings and dates are
 * quoted, and blobs and clobs are first stored through the session. executeQuery, executeUpdate,
 * execute and addBatch join the parts and bindings with boundQuery and pass the finished text to
 * the inherited CegoStatement methods.
 */
package de.zalbevel.cegojdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Statement with ? parameters, bound as SQL text
 */
public class CegoPreparedStatement extends CegoStatement implements PreparedStatement {

	/** the session that stores blobs and clobs */
	private CegoNet _netDriver;

	/** the query's text around the ? marks, one part more than marks */
	private List<String> _queryPart = new ArrayList<String>();

	/** the SQL text bound to each mark, null while unbound */
	private String[] _param = new String[0];

	/**
	 * storeLocal is only passed on to CegoStatement. The session is also kept here so the blob and
	 * clob setters can store their content through it.
	 */
	public CegoPreparedStatement(CegoNet netDriver, CegoConnection con, boolean storeLocal) {
		super(netDriver, con, storeLocal);
		_netDriver = netDriver;
	}

	/** splits the query at the ? marks outside quotes */
	public void prepareQuery(String query) throws SQLException {
		// Clearing lets one statement be prepared again. The fresh _param array made at the end
		// also drops every earlier binding.
		_queryPart.clear();
		boolean inQuote = false;
		int start = 0;
		for (int i = 0; i < query.length(); i++) {
			char c = query.charAt(i);
			// The quote state flips on every single quote, so a doubled quote inside a string
			// literal flips it twice and the scan stays inside the literal.
			if (c == '\'')
				inQuote = !inQuote;
			else if (c == '?' && !inQuote) {
				// For "a = ? and b = '?'" the parts become "a = " and " and b = '?'", so only the
				// first mark counts as a parameter.
				_queryPart.add(query.substring(start, i));
				start = i + 1;
			}
		}
		// The text after the last mark is always added, so a query with no marks gives one part
		// and zero parameters.
		_queryPart.add(query.substring(start));
		// There is one slot per mark, and every slot starts as null, so each mark must be bound
		// before the query can run.
		_param = new String[_queryPart.size() - 1];
	}

	/** binds SQL text at position pos, counted from 1 */
	public void setParam(int pos, String value) throws SQLException {
		// With two marks, positions 1 and 2 are valid, and 0 or 3 throw. Binding a position again
		// replaces its earlier text.
		if (pos < 1 || pos > _param.length)
			throw new SQLException("Invalid parameter index " + pos);
		_param[pos - 1] = value;
	}

	/** the query with every mark replaced by its bound text */
	private String boundQuery() throws SQLException {
		// Starts with the text before the first mark, then appends each binding followed by the
		// part after it. With parts "a=", " and b=", "" and bindings "1", "'x'", the result is
		// "a=1 and b='x'".
		StringBuilder query = new StringBuilder(_queryPart.get(0));
		for (int i = 0; i < _param.length; i++) {
			// Stops at the first unbound mark, so no query text with a gap in it is ever sent.
			if (_param[i] == null)
				throw new SQLException("Missing parameter " + (i + 1));
			query.append(_param[i]).append(_queryPart.get(i + 1));
		}
		return query.toString();
	}

	private void setQuoted(int parameterIndex, String x) throws SQLException {
		// A null value becomes the bare keyword null. Otherwise every single quote is replaced by
		// Constant.QESC before the value is wrapped in quotes, so the value stays one literal.
		setParam(parameterIndex, x == null ? "null" : "'" + x.replace("'", Constant.QESC) + "'");
	}

	private void setDateTime(int parameterIndex, java.util.Date x) throws SQLException {
		// A fresh SimpleDateFormat is made on each call, since that class keeps state while it
		// formats. The pattern is the session's date-time format, so Date, Time and Timestamp are
		// all written the same way, and null binds the keyword null.
		setQuoted(parameterIndex, x == null ? null : new SimpleDateFormat(CegoNet.getDateTimeFormat()).format(x));
	}

	/** reads length bytes of the stream, all of it for a negative length */
	private static byte[] read(InputStream x, long length) throws SQLException {
		try {
			// A negative length reads to the end of the stream. Otherwise at most length bytes are
			// read, fewer if the stream ends first.
			return length < 0 ? x.readAllBytes() : x.readNBytes((int) length);
		} catch (IOException e) {
			// Only the message of the IOException is kept in the SQLException.
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		// The text is rebuilt on each run, so bindings stay in place between runs until they are
		// replaced or cleared.
		return executeQuery(boundQuery());
	}

	@Override
	public int executeUpdate() throws SQLException {
		return executeUpdate(boundQuery());
	}

	@Override
	public boolean execute() throws SQLException {
		return execute(boundQuery());
	}

	@Override
	public void addBatch() throws SQLException {
		// The finished text is queued, so binding new values afterwards does not change this batch
		// entry.
		super.addBatch(boundQuery());
	}

	@Override
	public void clearParameters() throws SQLException {
		// Keeps the number of marks. Running before binding again fails with "Missing parameter
		// 1".
		Arrays.fill(_param, null);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// Binds the bare keyword null, whatever sqlType is.
		setParam(parameterIndex, "null");
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		// Binds the unquoted words true or false.
		setParam(parameterIndex, Boolean.toString(x));
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		setParam(parameterIndex, Byte.toString(x));
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		setParam(parameterIndex, Short.toString(x));
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		setParam(parameterIndex, Integer.toString(x));
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		setParam(parameterIndex, Long.toString(x));
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		// Float.toString may use exponent notation; ten billion is written as 1.0E10.
		setParam(parameterIndex, Float.toString(x));
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		setParam(parameterIndex, Double.toString(x));
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		// toPlainString avoids exponent notation, so a BigDecimal of 1E+3 is bound as 1000.
		setParam(parameterIndex, x == null ? "null" : x.toPlainString());
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		setQuoted(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
		setDateTime(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, java.sql.Time x) throws SQLException {
		setDateTime(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException {
		setDateTime(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// BigDecimal is tested before Number so it keeps its plain form. The java.sql date types
		// fall under java.util.Date. Any other object is bound as its toString text in quotes.
		if (x == null)
			setNull(parameterIndex, Types.NULL);
		else if (x instanceof BigDecimal)
			setBigDecimal(parameterIndex, (BigDecimal) x);
		else if (x instanceof Number || x instanceof Boolean)
			setParam(parameterIndex, x.toString());
		else if (x instanceof java.util.Date)
			setDateTime(parameterIndex, (java.util.Date) x);
		else
			setString(parameterIndex, x.toString());
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		// Binds by the runtime type of x, the same as the two-argument form.
		setObject(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		setObject(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		// The int length is widened to long and handled by the long overload.
		setAsciiStream(parameterIndex, x, (long) length);
	}

	@Override
	public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException {
		setBinaryStream(parameterIndex, x, (long) length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws SQLException {
		setCharacterStream(parameterIndex, reader, (long) length);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		// The blob is stored through the session's transfer, and the text that transfer returns is
		// bound as it is, without quotes.
		setParam(parameterIndex, _netDriver.transfer(net -> net.putBlob(x)));
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		// The clob is stored through the session's transfer, and the returned text is bound
		// unquoted, just as for setBlob.
		setParam(parameterIndex, _netDriver.transfer(net -> net.putClob(x)));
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
		// Reads up to length characters into a clob through setCharacterStream.
		setCharacterStream(parameterIndex, reader, length);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		setBinaryStream(parameterIndex, inputStream, length);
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
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		// The bytes are copied into a new CegoClob, which setClob then stores through the session.
		byte[] data = read(x, length);
		CegoClob c = new CegoClob();
		c.setBytes(0, data, 0, data.length);
		setClob(parameterIndex, c);
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		CegoBlob b = new CegoBlob();
		// The blob is filled from position 1, the first position in Blob counting, and is then
		// stored by setBlob.
		b.setBytes(1, read(x, length));
		setBlob(parameterIndex, b);
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		try {
			StringBuilder text = new StringBuilder();
			int c;
			// Reads one character at a time until length characters are collected or the reader
			// ends. A negative length reads to the end.
			while ((length < 0 || text.length() < length) && (c = reader.read()) >= 0)
				text.append((char) c);
			setClob(parameterIndex, new CegoClob(text.toString().toCharArray(), text.length()));
		} catch (IOException e) {
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		// A length of -1 reads the whole stream.
		setAsciiStream(parameterIndex, x, -1L);
	}

	@Override
	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		setBinaryStream(parameterIndex, x, -1L);
	}

	@Override
	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws SQLException {
		setCharacterStream(parameterIndex, reader, -1L);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		setCharacterStream(parameterIndex, reader, -1L);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		setBinaryStream(parameterIndex, inputStream, -1L);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLException("Method not implemented");
	}
}
