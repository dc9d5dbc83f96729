/*
 * Runs command-line main methods with System.out captured and checks what they print. output()
 * swaps in a buffer, runs the main, restores the old stream in a finally block even if the main
 * throws, and returns the buffered text. One test covers the tokenizer, AESCrypt and DriverTest
 * version mains; the other runs DriverTest's test groups over a fastserial connection, checks
 * expected output fragments, and confirms a blob written to a file comes back byte-identical.
 */
package de.zalbevel.cegojdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line mains, their output captured
 */
class MainsTest {

	/**
	 * Unlike Runnable, this lets the lambdas below throw checked exceptions.
	 */
	interface Main {
		void run() throws Exception;
	}

	private static String output(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer before it is read.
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
		// The pattern requires 64 lowercase hex characters between angle brackets.
		assertTrue(output(() -> AESCrypt.main(new String[0])).matches("AESCrypt \\.\\.\n<[0-9a-f]{64}>\n"));
		assertEquals("1.16.1\n", output(() -> DriverTest.main(new String[] { "-version" })));
	}

	@Test
	void driverTestRunsItsGroupsAgainstTheStandIn(@TempDir Path dir) throws Exception {
		String url = StandIn.url("fastserial");
		Path in = dir.resolve("in");
		Path out = dir.resolve("out");
		// The bytes include 0, 200 (outside the signed byte range) and LF and CR, so any text
		// conversion of the blob would change the output file.
		Files.write(in, new byte[] { 0, 1, 2, (byte) 200, 10, 13 });
		// Each option and its value form one argument, such as "-url " followed by the URL.
		String printed = output(() -> DriverTest.main(new String[] { "-url " + url, "-user " + StandIn.USER,
				"-pwd " + StandIn.PWD, "-testConnection", "-testBasic", "-testBlob", "-blobin " + in, "-blobout " + out,
				"-testClob", "-testMeta", "-testCustom" }));
		for (String line : new String[] { "Decimal insert ... ok", "Basic insert ... ok", "Length is 6",
				"Clob put test 3 ... Executing  ... Execute doneok", "Got clob of len 14 THIS IS CLOB 3",
				"Object=T1_VIEW VIEW",
				"Retrieved scid = 1\nMore requests ..\nRetrieved scid = 3\nMore requests ..\nRetrieved scid = 4\nMore requests ..\nRS was null",
				"Retrieved scid = 1\nMore delete requests ..\nRetrieved scid = 2\nMore delete requests ..\nRetrieved scid = 3\nMore delete requests ..\nRetrieved scid = 4\nMore delete requests ..\nRS was null" })
			assertTrue(printed.contains(line), printed);
		// No group may print "failed" anywhere in its output.
		assertTrue(!printed.contains("failed"), printed);
		// The file written from the blob read back must equal the input file byte for byte.
		assertArrayEquals(Files.readAllBytes(in), Files.readAllBytes(out));
	}
}
