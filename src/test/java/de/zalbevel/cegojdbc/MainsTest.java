package de.zalbevel.cegojdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line mains, their output captured
 */
class MainsTest {

	interface Main {
		void run() throws Exception;
	}

	private static String output(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	void tokenizerAndCryptMains() throws Exception {
		assertEquals("Token = alpha\nToken = beta\nToken = ga!\nToken = mma!\n",
				output(() -> TokenizerTest.main(new String[0])));
		assertTrue(output(() -> AESCrypt.main(new String[0])).matches("AESCrypt \\.\\.\n<[0-9a-f]{64}>\n"));
		assertEquals("1.16.1\n", output(() -> DriverTest.main(new String[] { "-version" })));
	}

	@Test
	void driverTestRunsItsGroupsAgainstTheStandIn(@TempDir Path dir) throws Exception {
		String url = StandIn.url("fastserial");
		try (Connection con = StandIn.connect("fastserial"); Statement st = con.createStatement()) {
			st.executeUpdate("drop if exists table t1");
			st.executeUpdate("create table t1 ( a int, b string(300))");
			st.executeUpdate("drop if exists table btab");
			st.executeUpdate("create table btab ( a blob )");
			st.executeUpdate("drop if exists table clobtab");
			st.executeUpdate("create table clobtab ( a clob )");
			st.executeUpdate("create view if not exists dt_view as select 1 as one");
		}
		Path in = dir.resolve("in");
		Path out = dir.resolve("out");
		Files.write(in, new byte[] { 0, 1, 2, (byte) 200, 10, 13 });
		String printed = output(() -> DriverTest.main(new String[] { "-url " + url, "-user " + StandIn.USER,
				"-pwd " + StandIn.PWD, "-testConnection", "-testBasic", "-testBlob", "-blobin " + in, "-blobout " + out,
				"-testClob", "-testMeta" }));
		for (String line : new String[] { "Decimal insert ... ok", "Basic insert ... ok", "Length is 6",
				"Clob put test 3 ... Executing  ... Execute doneok", "Got clob of len 14 THIS IS CLOB 3",
				"Object=DT_VIEW VIEW" })
			assertTrue(printed.contains(line), printed);
		assertTrue(!printed.contains("failed"), printed);
		assertArrayEquals(Files.readAllBytes(in), Files.readAllBytes(out));
	}
}
