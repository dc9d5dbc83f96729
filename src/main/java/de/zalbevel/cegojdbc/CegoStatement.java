/*
 * Sends SQL text over a CegoNet driver and turns each reply message into a CegoResultSet, an
 * update count or both. Each execute method first forks the driver if it already reports a request
 * count above zero, then sends the text with reqQueryOp and keeps the reply in _dg. The reply name
 * INFO, DATA or OK then picks the outcome. With storeLocal set, consecutive DATA replies are
 * drained with reqData and merged before the result set is built; otherwise the result set gets
 * the driver and the first rows. close closes the last result set and ends only a session this
 * statement forked.
 */
package de.zalbevel.cegojdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Representation of a Cego statement 
 *
 *
 */
public class CegoStatement implements Statement {

	/**
	 * Shared by all statements; records each query text at debug level and executeQuery failures
	 * at error level.
	 */
	private static final Logger _logger = LoggerFactory.getLogger(CegoStatement.class);
	
	/** owning connection */
	private CegoConnection _con;

	/** Network connection */
	private CegoNet _netDriver;

	/** Maximum number of rows */
	private int _maxRow = 0;
	
	/** maximum size of fields */
	private int _maxFieldSize = 0;

	/** Query timeout */
	private int _queryTimeout = Constant.QUERY_TIMEOUT;

	/** fetch direction */
	private int _fetchDirection = ResultSet.FETCH_FORWARD;
	
	/** resultset record fetch size */
	private int _fetchSize = Constant.FETCHSIZE;
	
	/** result set concurrency */
	private int _concurrency = ResultSet.CONCUR_READ_ONLY;
	
	private boolean _escapeProcessing = false;
	
	/** positioned update */
	private String _cursorName;
	
	/**
	 * getWarnings returns only the head of this list, or null when it is empty; clearWarnings
	 * empties it.
	 */
	private List<SQLWarning> _warnList = new LinkedList<SQLWarning>();
	
	/**
	 * Holds addBatch commands in insertion order; executeBatch reads the list without clearing it,
	 * so only clearBatch removes them.
	 */
	private List<String> _batchList = new LinkedList<String>();
	
	/**
	 * Last result set built by executeQuery or execute; close closes it, and getResultSet
	 * substitutes an empty CegoResultSet while it is null.
	 */
	private ResultSet _resultSet;

	/** update count */
	private int _updateCount;
	
	/**
	 * When true, every DATA reply is fetched eagerly and merged into one message before the result
	 * set is returned.
	 */
	private boolean _storeLocal;
	
	private boolean _isClosed;
	
	private boolean _isPoolable;

	/**
	 * Set once a fork has replaced the driver, so close ends only a session this statement opened,
	 * never the connection's shared one.
	 */
	private boolean _forkedDriver;
	
	/**
	 * Last reply from executeQuery, executeUpdate or execute. getOutParamList reads this field and
	 * fails with NullPointerException before any of them has run.
	 */
	CegoNetMsg _dg = null;
	
	/**
	 * A new statement is open, not poolable and uses the given driver unforked until it first
	 * finds a request pending.
	 */
	public CegoStatement(CegoNet netDriver, CegoConnection con, boolean storeLocal) {

		_con = con;
		_netDriver = netDriver;
		_storeLocal = storeLocal;
		_isClosed = false;
		_isPoolable = false;
		_forkedDriver = false;
	}
	
	/* (non-Javadoc)
	 * @see java.sql.Statement#getUpdateCount()
	 */
	@Override
	public int getUpdateCount() throws SQLException {
		return _updateCount;
	}

	/* (non-Javadoc)
	 * @see java.sql.Statement#executeQuery(java.lang.String)
	 */
	@Override
	public ResultSet executeQuery(String query) throws SQLException{

		_logger.debug("executeQuery <" + query + ">");
		
		// A count above zero makes a fork replace _netDriver for this and all later calls, and
		// _forkedDriver marks it for closeSession in close.
		if (_netDriver.getReqCount() > 0){
			_netDriver = _netDriver.fork();
			_forkedDriver = true;
		}
		try {
			_dg = _netDriver.reqQueryOp(query);
			ResultSet rs = null;
			
			// The schema is read from the first reply because the loop below overwrites _dg with
			// later replies.
			List<CegoField> schema = _dg.getSchema();
			
			// info just contains the schema, no results
			if (_dg.getName().equals(Constant.DG_INFO)){
				rs = new CegoResultSet(schema);
			}
			else if (_dg.getName().equals(Constant.DG_DATA)) {
					
				// replicate all data locally
				if (_storeLocal){
					
					// A first DATA reply without a row list triggers one reqData before the loop,
					// so the rows come from the next reply.
					if (_dg.getRowList() == null){
						
						_logger.debug("Request more data");
						_dg = _netDriver.reqData();
					}
					
					CegoNetMsg aggDoc = new CegoNetMsg(_netDriver.getProtocol(), _netDriver.getCharSet());
					
					_logger.debug("Received doctype " + _dg.getName());
					// Each DATA reply's rows are appended to aggDoc and the next reply is
					// requested, stopping at the first reply of another name; for example DATA,
					// DATA, OK merges two row lists and then builds the result set on OK.
					while (_dg.getName().equals(Constant.DG_DATA)) {
						
						_logger.debug("Adding rowlist for " + _dg.getName());
						aggDoc.addRows(_dg.getRowList());
						_dg = _netDriver.reqData();
						_logger.debug("Received further doctype " + _dg.getName());
					}
					// Only OK yields a result set and ERROR throws with the MSG attribute; any
					// other name leaves rs null, so null is returned.
					if (_dg.getName().equals(Constant.DG_OK)) {
						rs = new CegoResultSet(_netDriver,aggDoc,schema);	
					}
					else if (_dg.getName().equals(Constant.DG_ERROR)){
						throw new SQLException(_dg.getAttribute(Constant.XML_MSG_ATTR));
					}
				}
				else{
					// Streaming mode gives the result set the driver so it can request further
					// rows itself after these first ones.
					rs = new CegoResultSet(_netDriver,_dg.getSchema(),_dg.getRowList());
				}
			}
			// info about a insert
			else if (_dg.getName().equals(Constant.DG_OK)){
			    // An OK as first reply, as for an insert, gives an empty result set.
			    rs = new CegoResultSet();	
			}
			// The previous result set is replaced even when rs is null.
			_resultSet = rs;
			return rs;
		} catch (Exception e) {

            // Every exception, including the SQLException thrown for ERROR, is logged and rethrown
            // as a new SQLException carrying only its message.
            _logger.error(e.getMessage());
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public int executeUpdate(String query) throws SQLException {
	
		_logger.debug("executeUpdate <" + query + ">");
		
		// Same fork rule as executeQuery.
		if (_netDriver.getReqCount() > 0){
			_netDriver = _netDriver.fork();
			_forkedDriver = true;
		}
		try {
			_dg = _netDriver.reqQueryOp(query);
		} catch (Exception e) {

			throw new SQLException(e.getMessage());
		}	
		// The count comes from the reply's affected value; a missing one returns 0, and
		// _updateCount is not updated here.
		String val = _dg.getAffected();
		if (val == null) return 0;
		else return Integer.valueOf(val);
	}

	@Override
	public boolean execute(String query) throws SQLException {

		_logger.debug("execute <" + query + ">");
		// dg keeps the first reply; after the loop below _dg still refers to that reply, not to
		// the last one fetched.
		CegoNetMsg dg = null;
		if (_netDriver.getReqCount() > 0){
			_netDriver = _netDriver.fork();
			_forkedDriver = true;
		}
		try {
			dg = _dg = _netDriver.reqQueryOp(query);
			if (dg.getName().equals(Constant.DG_INFO)){
				_updateCount = -1; // a result set
				_resultSet = new CegoResultSet(dg.getSchema());
				return true;
			}
			else if (dg.getName().equals(Constant.DG_DATA)){
				_updateCount = -1; // a result set
				if (_storeLocal){
					// The rows of every data reply are collected until the stream ends.
					CegoNetMsg dataDoc = new CegoNetMsg(_netDriver.getProtocol(), _netDriver.getCharSet());
					// Starting with the first reply, rows of consecutive DATA replies are
					// appended; the reply that ends the loop is dropped whatever its name.
					for (CegoNetMsg d = dg; d.getName().equals(Constant.DG_DATA); d = _netDriver.reqData())
						dataDoc.addRows(d.getRowList());
					_resultSet = new CegoResultSet(_netDriver,dataDoc,dg.getSchema());
					
					return true;
				}
				else
				{
					_resultSet = new CegoResultSet(_netDriver,dg.getSchema(),dg.getRowList());
					return true;
				}
			}
			else if (dg.getName().equals(Constant.DG_OK)){
				// For OK the affected value, if present, becomes the update count; false signals
				// that no result set exists.
				String val = dg.getAffected();
				// Without an affected count the previous _updateCount stays.
				if (val != null) _updateCount = Integer.valueOf(val);
				return false;
			}
			// Any other reply name, for example ERROR, gives false with count -1.
			_updateCount = -1; // no info
			return false;
		} catch (Exception e) {

			// Unlike executeQuery, the whole exception is kept as the cause.
			throw new SQLException(e);
		}
	}
	
	/**
	 * Returns the out parameters of the first reply of the latest execute call, as kept in _dg.
	 */
	public List<CegoDataRow> getOutParamList(){
		return _dg.getOutParamList();
		
	}
	
	@Override
	public void close() throws SQLException {

		// The result set is closed before the session; a driver that was never forked is left open
		// for the connection.
		if (_resultSet != null) _resultSet.close();
		if (_forkedDriver){
			_netDriver.closeSession();
		}
		_isClosed = true;
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return _maxFieldSize;
	}

	@Override
	public void setMaxFieldSize(int maxFieldSize) throws SQLException {
		_maxFieldSize = maxFieldSize;
		
	}

	@Override
	public int getMaxRows() throws SQLException {
		return _maxRow;
	}

	@Override
	public void setMaxRows(int maxRow) throws SQLException {
		_maxRow = maxRow;
	}

	@Override
	public void setEscapeProcessing(boolean isEnabled) throws SQLException {
		_escapeProcessing = isEnabled;
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return _queryTimeout;
	}

	@Override
	public void setQueryTimeout(int queryTimeout) throws SQLException {
		_queryTimeout = queryTimeout;
	}

	@Override
	public void cancel() throws SQLException {
	
    }

	@Override
	public SQLWarning getWarnings() throws SQLException {
		if (_warnList.isEmpty()) return null;
		return _warnList.get(0);
	}

	@Override
	public void clearWarnings() throws SQLException {
		_warnList.clear();
	}

	@Override
	public void setCursorName(String cursorName) throws SQLException {
		_cursorName = cursorName;	
	}

	@Override
	public ResultSet getResultSet() throws SQLException {

		// Never returns null: a statement without a result set hands out a fresh empty one.
		if (_resultSet != null) return _resultSet;
		return new CegoResultSet();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		// Each execution yields one result at most, so there is never a next one and the count
		// becomes -1.
		_updateCount = -1; // no more results
		return false;
	}

	@Override
	public void setFetchDirection(int fetchDirection) throws SQLException {
		_fetchDirection = fetchDirection;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		
		return _fetchDirection;
	}
	
	@Override
	public void setFetchSize(int fetchSize) throws SQLException {
		_fetchSize = fetchSize;	
	}

	@Override
	public int getFetchSize() throws SQLException {
		return _fetchSize;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		
		return _concurrency;
	}

	@Override
	public int getResultSetType() throws SQLException {
		// Fixed to forward-only regardless of setFetchDirection.
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public void addBatch(String cmd) throws SQLException {
		_batchList.add(cmd);
	}

	@Override
	public void clearBatch() throws SQLException {
		_batchList.clear();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		// Commands run in order through executeUpdate; a command throwing SQLException gets
		// EXECUTE_FAILED and the rest still run, so ["insert…", "bad", "delete…"] gives [affected,
		// EXECUTE_FAILED, affected].
		int[] retArray = new int[_batchList.size()];
		for (int i = 0 ; i < _batchList.size();i++){
			try {
				retArray[i] = executeUpdate(_batchList.get(i));
			}
			catch (SQLException e){
				retArray[i] = EXECUTE_FAILED;
			}
		}
		return retArray;
	}

	@Override
	public Connection getConnection() throws SQLException {
	
		return _con;
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		
		_updateCount = -1; // no more results
		return false;
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		
		// Generated keys are never reported; an empty result set is returned each time.
		return new CegoResultSet();
	}

	@Override
	public int executeUpdate(String query, int autoGeneratedKeys)
			throws SQLException {

		// The key request argument is ignored and the plain update runs.
		return executeUpdate(query);
	}

	@Override
	public int executeUpdate(String query, int[] columnIndexes)
			throws SQLException {

		return executeUpdate(query);
	}

	@Override
	public int executeUpdate(String query, String[] columnNames)
			throws SQLException {
		return executeUpdate(query);
	}

	@Override
	public boolean execute(String query, int autoGeneratedKeys)
			throws SQLException {

		return execute(query);
	}

	@Override
	public boolean execute(String query, int[] columnIndexes)
			throws SQLException {

		return execute(query);
	}

	@Override
	public boolean execute(String query, String[] columnNames)
			throws SQLException {

		return execute(query);
	}

	@Override
	public int getResultSetHoldability() throws SQLException {

		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * @see java.sql.Statement#isClosed()
	 */
	@Override
	public boolean isClosed() throws SQLException {

		return _isClosed;
	}

	/**
	 * @see java.sql.Statement#isPoolable()
	 */
	@Override
	public boolean isPoolable() throws SQLException {
		return _isPoolable;
	}

	/**
	 * @see java.sql.Statement#setPoolable(boolean)
	 */
	@Override
	public void setPoolable(boolean isPoolable) throws SQLException {

		// After close the poolable flag can no longer be changed.
		if (_isClosed) throw new SQLException("Statment is closed");
		_isPoolable = isPoolable;
	}

	/**
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {

		// This statement wraps no other object, so only interfaces or classes it implements itself
		// match here and in unwrap.
		return iface.isInstance(this);
	}

	/**
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			return iface.cast(this);
		}
		catch(ClassCastException cce) {
			throw new SQLException("Unable to wrap");
		}
	}

	/**
	 * @see java.sql.Statement#closeOnCompletion()
	 */
	@Override
	public void closeOnCompletion() throws SQLException {
	}

	/**
	 * @see java.sql.Statement#isCloseOnCompletion()
	 */
	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}
	
	
}
