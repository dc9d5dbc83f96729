/*
 * Runs prepared and callable statements through the driver against the server that StandIn.connect
 * reaches, once for each protocol named in a ValueSource. Each test opens its own connection in
 * try-with-resources and first drops and recreates its table or procedure, so a rerun against the
 * shared database starts from the same state. Parameters are bound by one-based index. Callable
 * statements register their out positions before they execute, then read the values back by the
 * same indexes.
 */
package de.zalbevel.cegojdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Prepared and callable statements
 */
class PreparedTest {

	@ParameterizedTest
	@ValueSource(strings = { "serial", "fastserial", "xml" })
	void insertsAndSelectsSeveralTypes(String protocol) throws Exception {
		// The protocol suffix keeps the parameterized runs from sharing rows, since every run
		// connects to the one server that StandIn keeps.
		String table = "p_" + protocol;
		Timestamp when = Timestamp.valueOf("2026-12-17 10:11:12");
		try (Connection con = StandIn.connect(protocol)) {
			con.createStatement().executeUpdate("drop if exists table " + table);
			con.createStatement().executeUpdate("create table " + table
					+ " ( a int, b string(30), c decimal(10,2), d double, e timestamp, f boolean )");
			PreparedStatement ps = con.prepareStatement("insert into " + table + " values ( ?, ?, ?, ?, ?, ? )");
			ps.setInt(1, 1);
			// The value holds apostrophes and a question mark, so the round trip checks that a
			// bound string survives quotes and a literal ? intact.
			ps.setString(2, "it's a 'quote'?");
			ps.setBigDecimal(3, new BigDecimal("12.50"));
			ps.setDouble(4, 0.25);
			ps.setTimestamp(5, when);
			ps.setBoolean(6, true);
			assertEquals(1, ps.executeUpdate());
			// Row 2 reuses the prepared statement, so parameters 4 to 6 keep their row-1 values
			// because they are not set again. Parameters 2 and 3 become NULL, once through setNull
			// and once through setObject with null.
			ps.setInt(1, 2);
			ps.setNull(2, Types.VARCHAR);
			ps.setObject(3, null);
			assertEquals(1, ps.executeUpdate());

			ps = con.prepareStatement("select b, c, d, e, f from " + table + " where a = ?");
			ps.setInt(1, 1);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("it's a 'quote'?", rs.getString(1));
			// BigDecimal.equals also compares scale, so this checks that the decimal(10,2) value
			// comes back as 12.50 and not as 12.5.
			assertEquals(new BigDecimal("12.50"), rs.getBigDecimal(2));
			assertEquals(0.25, rs.getDouble(3));
			assertEquals(when, rs.getTimestamp(4));
			assertTrue(rs.getBoolean(5));
			// Only one row has a = 1, so a second row would mean the where parameter was not
			// applied.
			assertFalse(rs.next());
			ps.setInt(1, 2);
			rs = ps.executeQuery();
			assertTrue(rs.next());
			// Both ways of binding NULL on insert must read back as SQL NULL.
			assertNull(rs.getString(1));
			assertNull(rs.getBigDecimal(2));
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "serial", "xml" })
	void callsAProcedureWithReturnValueAndOutParameter(String protocol) throws Exception {
		try (Connection con = StandIn.connect(protocol)) {
			con.createStatement().executeUpdate("drop if exists procedure inOut");
			con.createStatement().executeUpdate("create procedure inOut ( v1 in int, v2 out string(30), v3 out int ) return int begin "
					+ ":v2 = 'Hello ' || :v1; :v3 = null; return :v1 + 1; end;");
			// In the escape syntax the leading ? is position 1 and holds the return value, so the
			// procedure's v1, v2 and v3 are positions 2, 3 and 4.
			CallableStatement cs = con.prepareCall("{? = call inOut(?,?,?)}");
			cs.registerOutParameter(1, Types.INTEGER);
			cs.setInt(2, 41);
			cs.registerOutParameter(3, Types.VARCHAR);
			cs.registerOutParameter(4, Types.INTEGER);
			cs.executeQuery();
			// The return statement gives 41 + 1.
			assertEquals(42, cs.getInt(1));
			assertEquals("Hello 41", cs.getString(3));
			// getInt turns a NULL out value into 0, so wasNull is what shows that v3 came back
			// null.
			assertEquals(0, cs.getInt(4));
			assertTrue(cs.wasNull());
		}
	}

	@Test
	void outValuesAfterExecute() throws Exception {
		try (Connection con = StandIn.connect("serial")) {
			con.createStatement().executeUpdate("drop if exists procedure addOne");
			con.createStatement().executeUpdate("create procedure addOne ( v1 in int, v2 out string(30) ) return int begin "
					+ ":v2 = 'got ' || :v1; return :v1 + 1; end;");
			CallableStatement cs = con.prepareCall("{? = call addOne(?,?)}");
			cs.registerOutParameter(1, Types.INTEGER);
			// Here the out registrations come before the in value, the reverse of the previous
			// test, so the order of registering and setting must not matter.
			cs.registerOutParameter(3, Types.VARCHAR);
			cs.setInt(2, -7);
			// execute returns false because the call yields no result set, yet the out values can
			// still be read afterwards.
			assertFalse(cs.execute());
			// -7 + 1 = -6, which checks that a negative argument keeps its sign on the way in and
			// out.
			assertEquals(-6, cs.getInt(1));
			assertEquals("got -7", cs.getString(3));
		}
	}

	@Test
	void wrongCallsAndMissingParameters() throws Exception {
		try (Connection con = StandIn.connect("serial")) {
			// Without the braces the call format is rejected as soon as the statement is prepared.
			SQLException e = assertThrows(SQLException.class, () -> con.prepareCall("call p(?)"));
			assertEquals("Invalid call format", e.getMessage());
			// The ? inside quotes is a literal, so the statement has two placeholders: index 1 in
			// the select list and index 2 in the where clause.
			PreparedStatement ps = con.prepareStatement("select ?, '?' from dual where 1 = ?");
			ps.setInt(1, 1);
			// Only index 1 is set, so execution fails and names index 2.
			e = assertThrows(SQLException.class, () -> ps.executeQuery());
			assertEquals("Missing parameter 2", e.getMessage());
			// Index 3 lies beyond the two placeholders, so setting it fails at once.
			assertThrows(SQLException.class, () -> ps.setInt(3, 1));
			// A brace-wrapped call with a literal argument passes the format check, so this error
			// comes from the server because no procedure nowhere exists.
			e = assertThrows(SQLException.class, () -> con.prepareCall("{call nowhere(1)}").executeQuery());
			assertEquals("Procedure nowhere not found", e.getMessage());
		}
	}
}
