/*
 * Exercises blob and clob round trips through prepared statements on connections opened by
 * StandIn.connect for a given protocol name. Each test drops and recreates its own table, with the
 * protocol as a suffix, so parameterized runs do not share data. It then inserts through
 * parameters, reads the rows back with a query and compares contents. Covered cases are bytes from
 * a stream, a blob built with createBlob, an empty stream, inserts while another result set is
 * open, and clobs read through a Reader and through clob2str.
 */
package de.zalbevel.cegojdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Blobs and clobs put through a prepared statement and read back
 */
class BlobTest {

	@ParameterizedTest
	@ValueSource(strings = { "xml", "fastserial" })
	void blobsComeBackByteForByte(String protocol) throws Exception {
		// Values are i*7 cut to a byte, so the pattern repeats every 256 bytes; for example i=37
		// gives 259, stored as 3.
		byte[] data = new byte[40000]; // more than one chunk either way
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		try (Connection con = StandIn.connect(protocol)) {
			con.createStatement().executeUpdate("drop if exists table b_" + protocol);
			con.createStatement().executeUpdate("create table b_" + protocol + " ( n int, a blob )");
			PreparedStatement ps = con.prepareStatement("insert into b_" + protocol + " values ( ?, ? )");
			ps.setInt(1, 1);
			// This overload passes the length explicitly; row 3 uses the one without a length.
			ps.setBinaryStream(2, new ByteArrayInputStream(data), data.length);
			ps.executeUpdate();
			Blob created = con.createBlob();
			// Blob positions are 1-based, so this writes the three bytes from the start.
			created.setBytes(1, new byte[] { 1, 2, 3 });
			ps.setInt(1, 2);
			ps.setBlob(2, created);
			ps.executeUpdate();
			ps.setInt(1, 3);
			// A zero-length stream checks that an empty blob is stored and read back with length
			// 0.
			ps.setBinaryStream(2, new ByteArrayInputStream(new byte[0]));
			ps.executeUpdate();

			// three rows, two a batch: the first blobs are fetched while the result streams
			ResultSet rs = con.createStatement().executeQuery("select a from b_" + protocol + " order by n");
			assertTrue(rs.next());
			Blob b = rs.getBlob(1);
			// Reads the whole blob from position 1; the int cast is fine for 40000 bytes.
			assertArrayEquals(data, b.getBytes(1, (int) b.length()));
			assertTrue(rs.next());
			// The second row is read through a stream rather than getBytes, covering both access
			// paths.
			assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBlob(1).getBinaryStream().readAllBytes());
			assertTrue(rs.next());
			assertEquals(0, rs.getBlob(1).length());
			assertFalse(rs.next());
		}
	}

	@Test
	void blobsPutWhileAResultStreamsOnTheConnection() throws Exception {
		// Each insert runs on the same connection while the query's result set from another
		// statement is still open, so sending the blob must not disturb the pending rows.
		try (Connection con = StandIn.connect("serial")) {
			Statement st = con.createStatement();
			st.executeUpdate("drop if exists table jn");
			st.executeUpdate("create table jn ( n int )");
			st.executeUpdate("insert into jn values ( 1 ), ( 2 ), ( 3 )");
			st.executeUpdate("drop if exists table jb");
			st.executeUpdate("create table jb ( n int, a blob )");
			PreparedStatement ps = con.prepareStatement("insert into jb values ( ?, ? )");
			ResultSet rs = con.createStatement().executeQuery("select n from jn order by n");
			while (rs.next()) {
				ps.setInt(1, rs.getInt(1));
				// The content {n, 7} ties each stored blob to the row that drove it, so a mixed-up
				// insert shows up in the check below.
				ps.setBinaryStream(2, new ByteArrayInputStream(new byte[] { (byte) rs.getInt(1), 7 }), 2);
				ps.executeUpdate();
			}
			rs = st.executeQuery("select a from jb order by n");
			for (int n = 1; n <= 3; n++) {
				assertTrue(rs.next());
				assertArrayEquals(new byte[] { (byte) n, 7 }, rs.getBlob(1).getBytes(1, 2));
			}
			assertFalse(rs.next());
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "serial", "native" })
	void clobsComeBackThroughAReader(String protocol) throws Exception {
		// Non-ASCII letters and a newline check that characters survive both the Reader path and
		// the clob2str conversion.
		String text = "Grüße,\nclob über Reader";
		try (Connection con = StandIn.connect(protocol)) {
			con.createStatement().executeUpdate("drop if exists table c_" + protocol);
			con.createStatement().executeUpdate("create table c_" + protocol + " ( a clob )");
			PreparedStatement ps = con.prepareStatement("insert into c_" + protocol + " values ( ? )");
			ps.setClob(1, new StringReader(text));
			ps.executeUpdate();

			// The same clob is selected twice: as a Clob object and as text converted by clob2str
			// in the query.
			ResultSet rs = con.createStatement().executeQuery("select a, clob2str(a) from c_" + protocol);
			assertTrue(rs.next());
			StringWriter back = new StringWriter();
			// try-with-resources closes the reader once the text has been copied out.
			try (Reader r = rs.getClob(1).getCharacterStream()) {
				r.transferTo(back);
			}
			assertEquals(text, back.toString());
			assertEquals(text, rs.getString(2));
		}
	}
}
