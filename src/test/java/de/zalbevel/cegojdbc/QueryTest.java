/*
 * Exercises plain Statement queries, updates, batches and results left open, once per protocol,
 * against the database that StandIn reaches. Most tests build a five-row table with table(), so
 * that reading every row takes more than one batch. The tests also reach into CegoConnection's
 * _storeLocal field and into the request count of CegoNet, which needs package access. The last
 * test checks CegoFixed's sign handling and does not use the server at all.
 */
package de.zalbevel.cegojdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Queries and updates through Statement; the stand-in sends two rows a batch
 */
class QueryTest {

	/** a table of five rows, the third with NULLs */
	private static Statement table(Connection con, String name) throws SQLException {
		Statement st = con.createStatement();
		st.executeUpdate("drop if exists table " + name);
		st.executeUpdate("create table " + name + " ( a int, b string(30))");
		// Row 3 gets NULL in both columns, and every other row holds i and 'v' + i. The NULL row
		// drops out of every comparison on a, so it never matches a < 3 or a = 5.
		for (int i = 1; i <= 5; i++)
			st.executeUpdate(i == 3 ? "insert into " + name + " values ( null, null )"
					: "insert into " + name + " values ( " + i + ", 'v" + i + "' )");
		// Callers go on running statements on the returned Statement.
		return st;
	}

	@ParameterizedTest
	@ValueSource(strings = { "serial", "fastserial", "xml" })
	void selectReadsAllBatches(String protocol) throws Exception {
		try (Connection con = StandIn.connect(protocol)) {
			Statement st = table(con, "q_" + protocol);
			// With nulls first the NULL row comes first, followed by rows 1, 2, 4 and 5 in order.
			ResultSet rs = st.executeQuery("select a, b from q_" + protocol + " order by a nulls first");
			// The query names b, but the metadata reports B in upper case.
			assertEquals("B", rs.getMetaData().getColumnName(2));
			assertTrue(rs.next());
			// getInt gives 0 for SQL NULL, and only wasNull tells it apart from a real zero.
			assertEquals(0, rs.getInt(1));
			assertTrue(rs.wasNull());
			assertNull(rs.getString("b"));
			StringBuilder seen = new StringBuilder();
			// "A" and, above, "b" both find their columns, so lookup by name ignores case.
			while (rs.next())
				seen.append(rs.getInt("A")).append(rs.getString(2)).append(rs.wasNull()).append(' ');
			// The four remaining rows span more than one batch, so this string also proves that
			// the later batches were fetched and read in order.
			assertEquals("1v1false 2v2false 4v4false 5v5false ", seen.toString());
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "serial", "xml" })
	void updatesAndBatches(String protocol) throws Exception {
		try (Connection con = StandIn.connect(protocol)) {
			Statement st = table(con, "u_" + protocol);
			// Only rows 1 and 2 match a < 3, because the NULL row never compares true, so the
			// count is 2.
			assertEquals(2, st.executeUpdate("update u_" + protocol + " set b = 'x' where a < 3"));
			// execute returns false for a statement that yields no result set, and its count is
			// then read through getUpdateCount.
			assertFalse(st.execute("delete from u_" + protocol + " where a = 5"));
			assertEquals(1, st.getUpdateCount());
			assertTrue(st.execute("select count(*) from u_" + protocol));
			// Once a result set is current, getUpdateCount is -1.
			assertEquals(-1, st.getUpdateCount());
			ResultSet rs = st.getResultSet();
			assertTrue(rs.next());
			// Deleting a = 5 leaves 4 of the 5 rows, and count(*) also counts the NULL row.
			assertEquals(4, rs.getLong(1));
			assertFalse(st.execute("delete from u_" + protocol + " where a = 4"));
			// getMoreResults moves past the delete's count and finds nothing further, so the
			// update count turns to -1.
			assertFalse(st.getMoreResults());
			assertEquals(-1, st.getUpdateCount());
			// a statement that stores its rows locally collects every batch
			((CegoConnection) con)._storeLocal = true;
			Statement local = con.createStatement();
			assertTrue(local.execute("select a from u_" + protocol));
			rs = local.getResultSet();
			// After rows 5 and 4 were deleted, three rows remain: 1, 2 and the NULL row.
			for (int n = 0; n < 3; n++)
				assertTrue(rs.next());
			assertFalse(rs.next());
			st.addBatch("insert into u_" + protocol + " values ( 6, 'y' )");
			st.addBatch("insert into nowhere values ( 7 )");
			st.addBatch("delete from u_" + protocol + " where b = 'x'");
			// executeBatch reports one entry per statement: 1 insert, -3
			// (Statement.EXECUTE_FAILED) for the missing table, and 2 for rows 1 and 2, which hold
			// b = 'x'. The failure does not stop the statement that follows it.
			assertArrayEquals(new int[] { 1, -3, 2 }, st.executeBatch());
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "serial", "xml" })
	void statementsWhileAResultIsOpen(String protocol) throws Exception {
		try (Connection con = StandIn.connect(protocol)) {
			table(con, "n_" + protocol);
			Statement st = con.createStatement();
			ResultSet rs = st.executeQuery("select a from n_" + protocol + " where a is not null order by a");
			assertTrue(rs.next());
			// runs in a session of its own while the first result still streams
			assertEquals(1, con.createStatement().executeUpdate("delete from n_" + protocol + " where a = 5"));
			// Row 5 was deleted after the first row was read, yet the open result still yields it,
			// so the sum is 12.
			int sum = rs.getInt(1);
			while (rs.next())
				sum += rs.getInt(1);
			assertEquals(1 + 2 + 4 + 5, sum);

			// a half-read result is aborted on close, and its stream no longer counts
			CegoNet net = ((CegoConnection) con).getHandler();
			// The first result was read to its end, so no request counts as open.
			assertEquals(0, net.getReqCount());
			rs = st.executeQuery("select a from n_" + protocol);
			assertTrue(rs.next());
			// A result with rows still to read counts as one open request.
			assertEquals(1, net.getReqCount());
			rs.close();
			assertEquals(0, net.getReqCount());
			// A fresh statement still works after the abort and sees 4 rows, since row 5 was
			// deleted above.
			rs = con.createStatement().executeQuery("select count(*) from n_" + protocol);
			assertTrue(rs.next());
			assertEquals(4, rs.getInt(1));
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "serial", "xml" })
	void badSqlGivesTheServersMessage(String protocol) throws Exception {
		try (Connection con = StandIn.connect(protocol)) {
			SQLException e = assertThrows(SQLException.class, () -> con.createStatement().executeQuery("select * from missing"));
			// The server's message names the table in upper case. The message is also passed as
			// the failure text so that it shows when the assertion fails.
			assertTrue(e.getMessage().contains("MISSING"), e.getMessage());
			assertThrows(SQLException.class, () -> con.createStatement().executeUpdate("selec 1"));
			// where 1 = 0 gives an empty result that still carries its column labels.
			ResultSet rs = con.createStatement().executeQuery("select 1 as one where 1 = 0");
			assertEquals("ONE", rs.getMetaData().getColumnLabel(1));
			assertFalse(rs.next());
			// An unknown column name fails even when the result has no rows.
			assertThrows(SQLException.class, () -> rs.findColumn("two"));
		}
	}

	@Test
	void fixedValuesKeepTheirSign() throws Exception {
		// Values between -1 and 0 have 0 as their integer part, so these cases check that the
		// minus sign survives without a nonzero integer part to carry it.
		assertEquals(-1.5f, new CegoFixed("-1.5").getFloat());
		assertEquals(-0.25f, new CegoFixed("-0.25").getFloat());
		assertEquals("-0.05", new CegoFixed("-0.05").toString());
		// With 2 as the second argument, -1.500 prints as -1.50.
		assertEquals("-1.50", new CegoFixed("-1.500", 2).toString());
	}
}
