/*
 * Turns JDBC call syntax into a positional prepared query and reads the procedure's out values
 * back as Java types, on top of the inherited prepared-statement machinery. prepareCall strips the
 * surrounding braces and passes the inner text to prepareQuery. registerOutParameter stores an
 * encoded placeholder through setParam in the slot an input value would use. After the statement
 * has run, each positional getter goes through getString, which reads the inherited out-parameter
 * list and sets the _wasNull flag that the typed getters and wasNull consult. Every lookup by
 * parameter name, and most stream, LOB and calendar variants, throw SQLException.
 */
package de.zalbevel.cegojdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * this class is a CallableStatement
 * 
 */
public class CegoCallableStatement extends CegoPreparedStatement implements CallableStatement {

	/**
	 * Holds whether the most recent positional getString read a null-typed out value. Each
	 * positional typed getter calls getString, so the flag always describes the last getter called
	 * and never an earlier one.
	 */
	boolean _wasNull = false;
	
	/**
	 * constructor
	 * @param netDriver the network driver
	 * @param con the connection
	 * @param storeLocal Is the data stored local, or on the server
	 */
	public CegoCallableStatement(CegoNet netDriver, CegoConnection con, boolean storeLocal){
		// Adds no state of its own. The driver, the connection and the local-storage flag are all
		// handled by CegoPreparedStatement.
		super(netDriver, con, storeLocal);
	}
	
	
	
	/**
	 * prepares a call
	 * @param call the statement
	 * @throws SQLException if anything goes wrong
	 */
	public void prepareCall(String call) throws SQLException {
		// Trimming lets padded input such as "  {call p(?)}  " pass the brace check. An empty or
		// all-blank string makes charAt(0) throw StringIndexOutOfBoundsException rather than
		// SQLException, and a null call throws NullPointerException.
		call = call.trim();
		// Both ends must be braces, so "{call p" and "call p}" are rejected. A lone "{" fails too,
		// because its last character is '{'. The string "{}" passes and hands an empty query on.
		if(call.charAt(0) == '{' && call.charAt(call.length()-1) == '}'){
			// Only the outermost pair of braces is removed; the inner text goes to prepareQuery
			// unchanged. Example: "{call p(?, ?)}" becomes "call p(?, ?)".
			String query = call.substring(1, call.length()-1);
			prepareQuery(query);
		} else {
			throw new SQLException("Invalid call format");
		}
	}

	@Override
	public void registerOutParameter(int pos, int type) throws SQLException {
		// Encodes the SQL type code and the 1-based position into a placeholder string. Example:
		// position 2 with type 4 yields ":T4P2". The placeholder takes the same slot as a setXxx
		// input value, so registering a position after setting it replaces the earlier value, and
		// the reverse also holds.
		setParam(pos, ":T" + type + "P" + pos);		
	}
	
	@Override
	public void registerOutParameter(int pos, int type, int scale) throws SQLException {		
		// Adds the scale after an "S". Example: position 1, type 3, scale 2 gives ":T3P1S2".
		setParam(pos, ":T" + type + "P" + pos + "S" + scale);		
	}
	
	@Override
	public void registerOutParameter(int pos, int type, String typeName)
			throws SQLException {
		// Appends typeName verbatim after an "N", without escaping. Example: position 3, type
		// 2002, name "ADDR" gives ":T2002P3NADDR".
		setParam(pos, ":T" + type + "P" + pos + "N" + typeName);		
	}

	@Override
	public void registerOutParameter(String paramName, int type)
			throws SQLException {
		// Only positional registration is supported, so out parameters must be addressed by index.
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void registerOutParameter(String paramName, int type, int scale)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void registerOutParameter(String paramName, int type,
			String typeName) throws SQLException {
		throw new SQLException("Method not implemented");		
	}
	
	@Override
	public String getString(int pos) throws SQLException {
		// Cleared before the lookup so that a failed or non-null read never leaves the previous
		// getter's true flag behind.
		_wasNull = false;
		// JDBC positions are 1-based and the list is 0-based, so position 1 reads index 0.
		CegoDataRow outParam = getOutParamList().get(pos-1);
		if(outParam != null){
			// Null is signalled by the type attribute, not by a missing value. The value attribute
			// is still returned below, so callers have to check wasNull rather than compare the
			// result with null.
			if(outParam.getValue(Constant.XML_TYPE_ATTR).equals(Constant.CEGO_NULL_TYPE)){
				_wasNull = true;
			}
			return outParam.getValue(Constant.XML_VALUE_ATTR);			
		} else {
			// Reached when the list holds a null entry at that index.
			throw new SQLException("No outparam found");			
		}
	}

	/**
	 * Only the exact lowercase text "true" maps to true, so "TRUE", "1" or "yes" all return false.
	 * A null out value also returns false, as JDBC requires for primitives.
	 */
	@Override
	public boolean getBoolean(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return false;
		}
		if(s.equals("true")){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public byte getByte(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return 0;
		}
		// A null value returns 0 as the JDBC primitive convention requires. Non-numeric or
		// out-of-range text such as "300" or "abc" throws NumberFormatException, an unchecked
		// exception that is not wrapped in SQLException. The same applies to the short, int and
		// long getters within their own ranges.
		return Byte.valueOf(s).byteValue();
	}

	@Override
	public short getShort(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return 0;
		}
		return Short.valueOf(s).shortValue();		
	}

	@Override
	public int getInt(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return 0;
		}
		return Integer.valueOf(s).intValue();		
	}

	@Override
	public long getLong(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return 0;
		}
		return Long.valueOf(s).longValue();
	}

	@Override
	public float getFloat(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return 0;
		}
		// Float.valueOf accepts decimal and exponent forms such as "1.5e3", and also "NaN" and
		// "Infinity". Too large a magnitude rounds to infinity instead of failing.
		return Float.valueOf(s).floatValue();		
	}

	@Override
	public double getDouble(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return 0;
		}
		return Double.valueOf(s).doubleValue();		
	}

	@Override
	public BigDecimal getBigDecimal(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return null;
		}
		// Parsing the text keeps its exact digits and scale, so "12.50" yields 12.50 with scale 2.
		// Null yields null instead of 0, because the return type is an object.
		return new BigDecimal(s);		
	}

	@Override
	public BigDecimal getBigDecimal(int pos, int scale) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return null;
		}
		// setScale without a rounding mode throws ArithmeticException when digits would be lost.
		// For example "1.25" with scale 1 throws, while "1.2" with scale 3 becomes 1.200.
		return new BigDecimal(s).setScale(scale);		
	}

	@Override
	public byte[] getBytes(int pos) throws SQLException {
		String s = getString(pos);
		if(wasNull()){
			return null;
		}
		// Encodes the value's text with the platform default charset. The bytes are the characters
		// of the string, not a decoded binary form.
		return s.getBytes();
	}

	@Override
	public Date getDate(int pos) throws SQLException {
		String dateString = getString(pos);
		if(wasNull()){
			return null;
		}
		// A new SimpleDateFormat is built on each call from CegoNet's date-time pattern, so no
		// formatter is shared between threads. The resulting java.sql.Date carries the full parsed
		// milliseconds, including any time of day.
		SimpleDateFormat format = new SimpleDateFormat(CegoNet.getDateTimeFormat());
		java.util.Date d = null;
		
		try {
			d = format.parse(dateString);
		} catch (ParseException e) {
			// Only the ParseException's message is kept; the exception itself is not attached as
			// the cause.
			throw new SQLException(e.getMessage());
		}
		return new Date(d.getTime());
	}

	@Override
	public Time getTime(int pos) throws SQLException {
		String timeString = getString(pos);
		if(wasNull()){
			return null;
		}
		// Times are parsed with the same date-time pattern as dates, so the out value must match
		// that full pattern. The Time keeps the parsed instant's milliseconds, date part included.
		SimpleDateFormat format = new SimpleDateFormat(CegoNet.getDateTimeFormat());
		java.util.Date d = null;
		
		try {
			d = format.parse(timeString);
		} catch (ParseException e) {
			throw new SQLException(e.getMessage());
		}
		return new Time(d.getTime());
	}

	@Override
	public Timestamp getTimestamp(int pos) throws SQLException {
		String timeStampString = getString(pos);
		if(wasNull()){
			return null;
		}
		// This uses the same pattern again, so timestamp precision is whatever that pattern
		// parses. Fields the pattern does not cover come out as zero.
		SimpleDateFormat format = new SimpleDateFormat(CegoNet.getDateTimeFormat());
		java.util.Date d = null;
		
		try {
			d = format.parse(timeStampString);
		} catch (ParseException e) {
			throw new SQLException(e.getMessage());
		}
		return new Timestamp(d.getTime());
	}

	@Override
	public Object getObject(int pos) throws SQLException {
		// Untyped retrieval is not supported. Callers must pick a typed getter that matches the
		// registered type.
		throw new SQLException("Method not implemented");
	}

	@Override
	public Ref getRef(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Blob getBlob(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Clob getClob(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Array getArray(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	/**
	 * Calendar-aware variants are rejected. Use the positional form without a Calendar, which
	 * parses in the formatter's default time zone.
	 */
	@Override
	public Date getDate(int pos, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Time getTime(int pos, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Timestamp getTimestamp(int pos, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public URL getURL(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setURL(String parameterName, URL url) throws SQLException {
		// Every setter that addresses a parameter by name throws. Inputs must be set with the
		// inherited positional setters.
		throw new SQLException("Method not implemented");
		
	}

	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setBoolean(String parameterName, boolean value)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setByte(String parameterName, byte value) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setShort(String parameterName, short value) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setLong(String parameterName, long value) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setFloat(String parameterName, float value) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setDouble(String parameterName, double value)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setBigDecimal(String parameterName, BigDecimal value)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setBytes(String parameterName, byte[] value) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setDate(String parameterName, Date value) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp value)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setAsciiStream(String parameterName,
			InputStream inputStream, int length) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setBinaryStream(String parameterName,
			InputStream inputStream, int length) throws SQLException {
		throw new SQLException("Method not implemented");		
	}


	@SuppressWarnings("deprecation")
	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setDate(String parameterName, Date value, Calendar cal)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp value,
			Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	/**
	 * Every getter that addresses a parameter by name throws, because out values are only located
	 * by list index.
	 */
	@Override
	public String getString(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Time getTime(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Object getObject(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Array getArray(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public URL getURL(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	/**
	 * Named cursors are not supported on this statement.
	 */
	@Override
	public void setCursorName(String name) throws SQLException {
		throw new SQLException("Method not implemented");		
	}


	/**
	 * Adding raw SQL text to a batch is rejected here.
	 */
	@Override
	public void addBatch(String sql) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public Object getObject(int pos, Map<String, Class<?>> typeMap)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> typeMap)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	/**
	 * Returns false before any getter has run, because the field starts false. Afterwards it
	 * reflects only the last positional getter.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return _wasNull;
	}

	@Override
	public void setInt(String parameterName, int value) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setString(String parameterName, String value)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException {
		throw new SQLException("Method not implemented");		
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Reader getCharacterStream(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Reader getNCharacterStream(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public NClob getNClob(int pos) throws SQLException {

		throw new SQLException("Method not implemented");
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getNString(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public RowId getRowId(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public SQLXML getSQLXML(int pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream inputStream)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream inputStream,
			long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream inputStream)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream inputStream,
			long length) throws SQLException {
		// This overload throws with a different message from its siblings, so code that matches on
		// message text sees "Binary stream not implemented" here.
		throw new SQLException("Binary stream not implemented");
		
	}

	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream,
			long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setClob(String parameterName, Reader reader)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader reader)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader reader,
			long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNClob(String parameterName, NClob x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNClob(String parameterName, Reader reader)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setNString(String parameterName, String value)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void setSQLXML(String parameterName, SQLXML xmlObject)
			throws SQLException {
		throw new SQLException("Method not implemented");
		
	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		throw new SQLException("Method not implemented");
		
	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal)
			throws SQLException {
		throw new SQLException("Method not implemented");
	}


	/**
	 * Does nothing, which is consistent with isCloseOnCompletion always reporting false.
	 */
	@Override
	public void closeOnCompletion() throws SQLException {
	}


	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}

	@Override
	public <T> T getObject(int parameterIndex, Class<T> type)
			throws SQLException {
		// Returns null for every index and type without reading the out-parameter list and without
		// setting _wasNull. This differs from getObject(int), which throws.
		return null;
	}


	@Override
	public <T> T getObject(String parameterName, Class<T> type)
			throws SQLException {
		// Returns null for any name and type, whereas the other name-based getters throw.
		return null;
	}
}
