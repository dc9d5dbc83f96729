/*
 * Answers the JDBC metadata questions for one connection. Many capability questions get fixed
 * booleans or strings from Constant, without asking the server. The product name, product version
 * and user name come from the net driver the connection uses. The catalogue queries for
 * procedures, tables, table types and type info go to the server as text commands of the form
 * "jdbc <topic> <args>". Each is run through a fresh CegoStatement on the same connection, and its
 * result set is handed back to the caller.
 */
package de.zalbevel.cegojdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Database meta data of a connection
 */
public class CegoDatabaseMetaData implements DatabaseMetaData {

	/**
	 * The net driver shared with the connection. It supplies the product name, product version and
	 * user name.
	 */
	private CegoNet _netDriver;
	/**
	 * The connection this metadata describes. It is returned by getConnection and asked for its
	 * read-only state.
	 */
	private CegoConnection _con;

	public CegoDatabaseMetaData(CegoNet netDriver, CegoConnection con) {
		_netDriver = netDriver;
		_con = con;
	}

	/** a result set from the request jdbc <topic> with the arguments, null as null */
	private ResultSet request(String topic, String... args) throws SQLException {
		// Arguments are appended unquoted and separated by single spaces, so an argument that
		// holds a space reaches the server as two tokens. For example, request("procedures", null,
		// "S%", "P%") builds "jdbc procedures null S% P%".
		StringBuilder query = new StringBuilder("jdbc " + topic);
		for (String arg : args)
			query.append(' ').append(arg);
		// A new statement is created for each request on the same connection and net driver, so
		// metadata calls do not touch the statements the caller holds.
		CegoStatement s = new CegoStatement(_netDriver, _con, true);
		ResultSet rs = s.executeQuery(query.toString());
		// The statement is closed right after executeQuery, before the caller reads the returned
		// result set.
		s.close();
		return rs;
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		// Delegates to the net driver on every call instead of caching the value here.
		return _netDriver.getDBProdName();
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return _netDriver.getDBProdVersion();
	}

	@Override
	public String getDriverName() throws SQLException {
		return Constant.JDBC_DRIVERNAME;
	}

	@Override
	public String getDriverVersion() throws SQLException {
		// Joins the three Constant numbers with dots; for example, major 1, minor 2 and patch 3
		// give "1.2.3".
		return Constant.JDBC_MAJORVERSION + "." + Constant.JDBC_MINORVERSION + "." + Constant.JDBC_PATCHVERSION;
	}

	@Override
	public int getDriverMajorVersion() {
		return Constant.JDBC_MAJORVERSION;
	}

	@Override
	public int getDriverMinorVersion() {
		return Constant.JDBC_MINORVERSION;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// True for any interface this class implements, for DatabaseMetaData and its supertypes,
		// and false otherwise.
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		try {
			// Returns this object itself cast to iface. No wrapped delegate exists, so unwrap
			// succeeds exactly when isWrapperFor is true.
			return iface.cast(this);
		} catch (ClassCastException cce) {
			throw new SQLException("Unable to wrap");
		}
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		return false;
	}

	@Override
	public String getURL() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getUserName() throws SQLException {
		// Returns the user held by the net driver, not a value looked up on the server.
		return _netDriver.getUser();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		// Follows the connection's current read-only setting, so the answer changes when the
		// caller changes that setting.
		return _con.isReadOnly();
	}

	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		// This method and the three after it all return false, so callers get no promise about
		// where nulls appear in sorted results.
		return false;
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// This method and the seven after it all report false, covering both quoted and unquoted
		// identifiers. Tools therefore get no rule about how the server stores the case of names.
		return false;
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		// Like the function lists below, this comes from Constant and is fixed when the driver is
		// built, not reported by the server.
		return Constant.SQL_KEYWORDS;
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		return Constant.NUMERIC_FUNCTIONS;
	}

	@Override
	public String getStringFunctions() throws SQLException {
		return Constant.STRING_FUNCTIONS;
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		return Constant.SYSTEM_FUNCTIONS;
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		return Constant.TIMEDATE_FUNCTIONS;
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		// The escape string callers should place before a wildcard when they pass a pattern to
		// getTables or getProcedures.
		return Constant.SEARCH_STRING_ESCAPE;
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		return Constant.EXTRA_CHARS;
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return false;
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		// This method and the five grammar-level answers after it all return false, including the
		// minimum ODBC grammar and ANSI-92 entry level.
		return false;
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		// The schema, procedure and catalog terms come from Constant, not from the server.
		return Constant.SCHEMA_TERM;
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		return Constant.PROC_TERM;
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		return Constant.CATALOG_TERM;
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		return false;
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		// One of the few capability answers here that is true. Procedure listings are served
		// through request("procedures", ...).
		return true;
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		// This method and the four subquery answers after it all return false.
		return false;
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		// UNION and UNION ALL are both reported as unsupported.
		return false;
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxConnections() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return false;
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxStatements() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		// Reported true, while both DDL-related transaction answers below are false.
		return true;
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		// Only READ_COMMITTED and READ_UNCOMMITTED are accepted. REPEATABLE_READ, SERIALIZABLE and
		// NONE all give false.
		return level == Connection.TRANSACTION_READ_COMMITTED || level == Connection.TRANSACTION_READ_UNCOMMITTED;
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		// The three arguments are sent in the order catalog, schema pattern, name pattern. A null
		// argument travels as the text "null", because StringBuilder appends a null String that
		// way.
		return request("procedures", catalog, schemaPattern, procedureNamePattern);
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// The types are folded into one comma-separated argument; for example, {"TABLE","VIEW"}
		// becomes "TABLE,VIEW". A null types array leaves that argument null, which reaches the
		// server as "null", so the full command is "jdbc tables <catalog> <schema> <table>
		// <types>".
		return request("tables", catalog, schemaPattern, tableNamePattern, types == null ? null : String.join(",", types));
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		// Sends "jdbc tabletypes" with no arguments.
		return request("tabletypes");
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException {
		// Sends "jdbc typeinfo" with no arguments.
		return request("typeinfo");
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		// Only forward-only result sets are reported, which matches the single pairing accepted by
		// supportsResultSetConcurrency.
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// True for only one pair: forward-only with read-only. Any other type or concurrency gives
		// false.
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// This method and the eight visibility and detection answers after it all return false,
		// whatever result set type is passed in.
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		// Reported true, unlike savepoints, named parameters and generated keys below.
		return true;
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Connection getConnection() throws SQLException {
		// Returns the connection given to the constructor, not a new one.
		return _con;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		return false;
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// False for every holdability value.
		return false;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int getSQLStateType() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}
}
