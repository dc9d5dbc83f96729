/*
 * Implements the JDBC Connection on top of one CegoNet session, which every statement, the
 * metadata object and the connection's own control commands share. Statement factories hand the
 * session and this connection to new statement objects; the prepared and callable variants then
 * run prepareQuery or prepareCall on the text before returning. Transaction settings are not kept
 * locally: they are sent as short commands (set autocommit, commit, rollback, set isolation) or
 * read back with jdbc commands, each through a throwaway CegoStatement that is closed after use.
 * The read-only flag, type map and savepoints live only in this object, and many optional JDBC
 * features either do nothing or throw.
 */
package de.zalbevel.cegojdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CegoConnection implements Connection
{
	static final Logger _logger = LoggerFactory.getLogger(CegoConnection.class);

	/**
	 * The single network session; close ends it, and isClosed reads its state.
	 */
	CegoNet _netDriver;

	boolean _isReadOnly = false;
	/**
	 * Passed as the last constructor argument to every statement the public factories create; the
	 * control commands below pass true instead.
	 */
	boolean _storeLocal = false;

	/**
	 * Starts as an empty HashMap; setTypeMap replaces it with the caller's map, so getTypeMap
	 * returns that same map object.
	 */
	Map<String, Class<?>> _typeMap;

	public CegoConnection(CegoNet netDriver)
	{
		this._netDriver = netDriver;
		_typeMap = new HashMap<>();
	}

	@Override
	public Statement createStatement() throws SQLException
	{
		_logger.debug("Creating statement ...");
		return new CegoStatement(_netDriver, this, _storeLocal);
	}

	@Override
	public PreparedStatement prepareStatement(String query) throws SQLException
	{
		_logger.debug("Preparing statement ...");
		CegoPreparedStatement stmt = new CegoPreparedStatement(_netDriver, this, _storeLocal);
		// The query text goes to the statement at once, so any exception prepareQuery throws
		// reaches the caller of prepareStatement.
		stmt.prepareQuery(query);
		return stmt;
	}

	@Override
	public CallableStatement prepareCall(String call) throws SQLException
	{
		_logger.debug("Preparing call ...");
		CegoCallableStatement stmt = new CegoCallableStatement(_netDriver, this, _storeLocal);
		stmt.prepareCall(call);
		return stmt;
	}

	@Override
	public String nativeSQL(String sqlString) throws SQLException
	{
		// The same query is used
		return sqlString;
	}
 
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		// Control commands use a fresh statement with the local flag set to true, independent of
		// _storeLocal; commit, rollback and the query helpers below follow the same pattern.
		CegoStatement s = new CegoStatement(_netDriver, this, true);
		if(autoCommit)
			s.execute("set autocommit on");
		else
			s.execute("set autocommit off");
		
		s.close();
	}

	@Override
	public boolean getAutoCommit() throws SQLException
	{
		CegoStatement s = new CegoStatement(_netDriver, this, true);
		// The server answers jdbc commitmode with a row whose COMMIT_MODE column holds the mode as
		// text.
		ResultSet rs = s.executeQuery("jdbc commitmode");
		s.close();
		
		if(rs.next())
		{
			String commitMode = rs.getString ("COMMIT_MODE");
			rs.close();
			
			// Matching ignores case, so true, TRUE or True all give true; any other text, or no
			// row at all, gives false.
			if(commitMode.toUpperCase().equals("TRUE"))
				return true;
			else
				return false;
			
		}
		
		return false;
	}

	@Override
	public void commit() throws SQLException
	{
		CegoStatement s = new CegoStatement(_netDriver, this, true);
		s.execute("commit");
		s.close();
	}

	@Override
	public void rollback() throws SQLException
	{
		CegoStatement s = new CegoStatement(_netDriver, this, true);
		s.execute("rollback");
		s.close();
	}

	@Override
	public void close() throws SQLException
	{
		try
		{
			_logger.debug("Closing session ...");
			this._netDriver.closeSession();
		}
		catch(Exception e)
		{
			// Any failure from closing the session, checked or unchecked, is rethrown as
			// SQLException with the original as its cause.
			throw new SQLException(e);
		}
	}

	@Override
	public boolean isClosed() throws SQLException
	{
		// There is no local closed flag; the answer is only the session's open state.
		if(_netDriver.isOpenSession())
			return false;
		else
			return true;
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException
	{
		// A new metadata object is built on each call, given both the session and this connection.
		return new CegoDatabaseMetaData(this._netDriver, this);
	}

	@Override
	public void setReadOnly(boolean isReadOnly) throws SQLException
	{
		// Only recorded here; nothing is sent to the server.
		this._isReadOnly = isReadOnly;

	}

	@Override
	public boolean isReadOnly() throws SQLException
	{
		return this._isReadOnly;
	}

	@Override
	public void setCatalog(String catalog) throws SQLException
	{
		// No support too
	}

	@Override
	public String getCatalog() throws SQLException
	{
		// jdbc catalog returns the catalog name in TABLE_CAT; with no row the method returns null.
		CegoStatement s = new CegoStatement(_netDriver, this, true);
		ResultSet rs = s.executeQuery("jdbc catalog");
		s.close();
		
		if(rs.next())
		{
			String catalog = rs.getString ("TABLE_CAT");
			rs.close();
			
			return catalog;
		}
		
		return null;
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException
	{
		CegoStatement s = new CegoStatement(_netDriver, this, true);
		boolean levelOk = true;
		
		// TRANSACTION_NONE and READ_UNCOMMITTED both send read_uncommitted; for any other level,
		// such as REPEATABLE_READ or SERIALIZABLE, nothing is sent.
		if(level == Connection.TRANSACTION_NONE)
			s.execute("set isolation read_uncommitted");
		else if(level == Connection.TRANSACTION_READ_UNCOMMITTED)
			s.execute("set isolation read_uncommitted");
		else if(level == Connection.TRANSACTION_READ_COMMITTED)
			s.execute("set isolation read_committed");
		else
			levelOk = false;
		
		// The statement is closed before the unsupported-level exception, so it is released on
		// that path too.
		s.close();
		
		if(!levelOk)
			throw new SQLException("Transaction level not supported");
		
		

	}

	@Override
	public int getTransactionIsolation() throws SQLException
	{
		CegoStatement s = new CegoStatement(_netDriver, this, true);
		ResultSet rs = s.executeQuery("jdbc isolevel");
		
		// Default when no row comes back or the ISOLATION text matches neither known name.
		int iso = Connection.TRANSACTION_NONE;
		if(rs.next())
		{
			String isolation = rs.getString("ISOLATION");
			
			// Comparison is case-insensitive; READ_COMMITTED maps to TRANSACTION_READ_COMMITTED
			// (2) and READ_UNCOMMITTED to TRANSACTION_READ_UNCOMMITTED (1).
			if(isolation.toUpperCase().equals("READ_COMMITTED"))
				iso = Connection.TRANSACTION_READ_COMMITTED;
			if(isolation.toUpperCase().equals("READ_UNCOMMITTED"))
				iso = Connection.TRANSACTION_READ_UNCOMMITTED;
		}
		
		rs.close();
		s.close();
		
		return iso;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		// Not supported
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException
	{
		// Not supported too

	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		// Scroll-sensitive types and updatable concurrency are refused; accepted values fall
		// through to the plain factory, which does not receive them.
		if(resultSetType != ResultSet.TYPE_FORWARD_ONLY && resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE)
			throw new SQLException("Just forward only and scroll insensitive result sets are supported");
			
		if(resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("Just read only result sets are supported");

		return this.createStatement();
	}

	/**
	 * Same checks as createStatement(int, int) before delegating to prepareStatement(query).
	 */
	@Override
	public PreparedStatement prepareStatement(String query, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		
		if(resultSetType != ResultSet.TYPE_FORWARD_ONLY && resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE)
			throw new SQLException("Just forward only and scroll insensitive result sets are supported");
			
		if(resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("Just read only result sets are supported");

		return this.prepareStatement(query);
	}

	@Override
	public CallableStatement prepareCall(String call, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		if(resultSetType != ResultSet.TYPE_FORWARD_ONLY && resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE)
			throw new SQLException("Just forward only and scroll insensitive result sets are supported");
			
		if(resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("Just read only result sets are supported");

		return this.prepareCall(call);
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException
	{
		this._typeMap = map;
	}

	@Override
	public Map getTypeMap() throws SQLException
	{
		return _typeMap;
	}

	@Override
	public void setHoldability(int holdability) throws SQLException
	{
		// Not supported
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getHoldability() throws SQLException
	{
		// Not supported
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException
	{
		// The savepoint object is made locally and nothing is sent to the server; both
		// rollback(Savepoint) and releaseSavepoint throw.
		return new CegoSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException
	{
		return new CegoSavepoint(name);
	}

	@Override
	public void rollback(Savepoint name) throws SQLException
	{
		// Not supported
		throw new SQLException("Method not implemented");
	}

	@Override
	public void releaseSavepoint(Savepoint name) throws SQLException
	{
		// Not supported
		throw new SQLException("Method not implemented");
	}

	/**
	 * Holdability is accepted without a check and dropped; only type and concurrency are
	 * validated, as in the three-argument forms.
	 */
	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		if(resultSetType != ResultSet.TYPE_FORWARD_ONLY && resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE)
			throw new SQLException("Just forward only and scroll insensitive result sets are supported");
			
		if(resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("Just read only result sets are supported");

		return this.createStatement();

	}

	@Override
	public PreparedStatement prepareStatement(String query, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		if(resultSetType != ResultSet.TYPE_FORWARD_ONLY && resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE)
			throw new SQLException("Just forward only and scroll insensitive result sets are supported");
			
		if(resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("Just read only result sets are supported");

		return this.prepareStatement(query);

	}

	@Override
	public CallableStatement prepareCall(String query, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		if(resultSetType != ResultSet.TYPE_FORWARD_ONLY && resultSetType != ResultSet.TYPE_SCROLL_INSENSITIVE)
			throw new SQLException("Just forward only and scroll insensitive result sets are supported");
			
		if(resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("Just read only result sets are supported");

		return this.prepareCall(query);
	}

	/**
	 * The generated-key mode is ignored; the call behaves exactly like prepareStatement(query).
	 */
	@Override
	public PreparedStatement prepareStatement(String query, int autoGeneratedKeys) throws SQLException
	{
		return this.prepareStatement(query);
	}

	/**
	 * The requested key columns are ignored; the result is the same as prepareStatement(query).
	 */
	@Override
	public PreparedStatement prepareStatement(String query, int[] columnIndexes) throws SQLException
	{
		return this.prepareStatement(query);
	}

	/**
	 * The key column names are ignored as well.
	 */
	@Override
	public PreparedStatement prepareStatement(String query, String[] columnNames) throws SQLException
	{
		return this.prepareStatement(query);
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		// Not supported
		throw new java.sql.SQLFeatureNotSupportedException("Method not implemented");
	}

	@Override
	public Blob createBlob() throws SQLException
	{
		// Returns a CegoBlob built with no arguments; nothing in this method contacts the server.
		return new CegoBlob();
	}

	@Override
	public Clob createClob() throws SQLException
	{
		// Not supported
		throw new java.sql.SQLFeatureNotSupportedException("Method not implemented");
	}

	@Override
	public NClob createNClob() throws SQLException
	{
		// Not supported
		throw new java.sql.SQLFeatureNotSupportedException("Method not implemented");
	}

	@Override
	public SQLXML createSQLXML() throws SQLException
	{
		// Not supported
		throw new java.sql.SQLFeatureNotSupportedException("Method not implemented");
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		// Not supported
		throw new java.sql.SQLFeatureNotSupportedException("Method not implemented");
	}

	@Override
	public Properties getClientInfo() throws SQLException
	{
		// Not supported
		throw new java.sql.SQLFeatureNotSupportedException("Method not implemented");
	}

	@Override
	public String getClientInfo(String name) throws SQLException
	{
		// Not supported
		throw new java.sql.SQLFeatureNotSupportedException("Method not implemented");
	}

	@Override
	public boolean isValid(int timeout) throws SQLException
	{
		// The timeout argument is not used; validity is just the inverse of isClosed, with no
		// round trip to the server.
		if(this.isClosed())
			return false;
			
		return true;
	}

	@Override
	public void setClientInfo(Properties prop)
	{
		// Nothing is simply nothing

	}

	@Override
	public void setClientInfo(String name, String value)
	{
		// Nothing is simply nothing

	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// True for any interface or superclass this object implements, e.g. Connection or
		// CegoConnection itself.
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		try
		{
			// Class.cast throws ClassCastException when this object is not an instance of iface,
			// and that becomes an SQLException.
			return iface.cast(this);
		}
		catch (ClassCastException cce)
		{
			throw new SQLException("Unable to wrap");
		}
	}

	/**
	 * Package-private access to the shared session for other driver classes.
	 */
	CegoNet getHandler()
	{
		return this._netDriver;
	}

	@Override
	public void setSchema(String schema) throws SQLException
	{
		// Not supported

	}

	@Override
	public String getSchema() throws SQLException
	{
		// Not supported
		return null;
	}

	@Override
	public void abort(Executor executor) throws SQLException
	{
		// Not supported
		
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		// Not supported
		
	}

	/**
	 * Zero, which JDBC reads as no timeout.
	 */
	@Override
	public int getNetworkTimeout() throws SQLException
	{
		// Not supported
		return 0;
	}
	
	

}
