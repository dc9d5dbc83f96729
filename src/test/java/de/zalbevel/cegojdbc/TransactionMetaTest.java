/*
 * Checks transaction control, isolation settings and DatabaseMetaData lookups through the driver.
 * count() runs count(*) on whichever connection it is given. This lets the first test compare what
 * the writing connection sees with what a second connection sees, before and after rollback and
 * commit. The metadata test creates a table, a view and a procedure, then finds them again by name
 * pattern.
 */
package de.zalbevel.cegojdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Transactions, session settings and database metadata
 */
class TransactionMetaTest {

	private static int count(Connection con, String table) throws SQLException {
		// count(*) always yields one row, so next is not checked, and the result set is closed on
		// return.
		try (ResultSet rs = con.createStatement().executeQuery("select count(*) from " + table)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "serial", "xml" })
	void rollbackAndCommitSeenFromASecondConnection(String protocol) throws Exception {
		String table = "tx_" + protocol;
		try (Connection con = StandIn.connect(protocol); Connection other = StandIn.connect(protocol)) {
			con.createStatement().executeUpdate("drop if exists table " + table);
			con.createStatement().executeUpdate("create table " + table + " ( a int )");
			assertTrue(con.getAutoCommit());
			con.setAutoCommit(false);
			assertFalse(con.getAutoCommit());
			con.createStatement().executeUpdate("insert into " + table + " values ( 1 )");
			// Inside the open transaction the writer sees its own row while the other connection
			// still sees none.
			assertEquals(1, count(con, table));
			assertEquals(0, count(other, table));
			con.rollback();
			// rollback removes the uncommitted row from the writer's own view as well.
			assertEquals(0, count(con, table));
			con.createStatement().executeUpdate("insert into " + table + " values ( 2 )");
			con.commit();
			// Row 2 becomes visible to the second connection only after commit.
			assertEquals(1, count(other, table));
			con.setAutoCommit(true);
			assertTrue(con.getAutoCommit());
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "serial", "xml" })
	void isolationLevels(String protocol) throws Exception {
		try (Connection con = StandIn.connect(protocol)) {
			con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, con.getTransactionIsolation());
			con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, con.getTransactionIsolation());
			// Only the two read levels are accepted, and serializable is refused.
			assertThrows(SQLException.class, () -> con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE));
			// The catalog is the database name sysmt from the URL, reported in upper case.
			assertEquals("SYSMT", con.getCatalog());
		}
	}

	@Test
	void tablesAndProceduresFromTheMetaData() throws Exception {
		try (Connection con = StandIn.connect("fastserial")) {
			con.createStatement().executeUpdate("drop if exists table meta_t");
			con.createStatement().executeUpdate("create table meta_t ( a int )");
			// The table is dropped and recreated, while if not exists lets the view from an
			// earlier run stand.
			con.createStatement().executeUpdate("create view if not exists meta_v as select 1 as one");
			con.createStatement().executeUpdate("create procedure metaProc ( v1 in int ) begin return; end");
			DatabaseMetaData md = con.getMetaData();

			List<String> names = new ArrayList<String>();
			// Only the type VIEW is asked for, so META_T is left out. Column 3 is TABLE_NAME and
			// column 4 is TABLE_TYPE.
			ResultSet rs = md.getTables("catalog", "sysmt", "META%", new String[] { "VIEW" });
			while (rs.next())
				names.add(rs.getString(3) + " " + rs.getString(4));
			assertEquals(List.of("META_V VIEW"), names);

			// The lower-case pattern still finds metaProc, and the name comes back in the case it
			// was created with.
			rs = md.getProcedures("catalog", "sysmt", "meta%");
			assertTrue(rs.next());
			assertEquals("metaProc", rs.getString("PROCEDURE_NAME"));
			// metaProc has no return clause, so it is listed as procedureNoResult.
			assertEquals(DatabaseMetaData.procedureNoResult, rs.getShort("PROCEDURE_TYPE"));
			// Exactly one procedure matches meta%.
			assertFalse(rs.next());
		}
	}
}
