/*
 * Checks opening and closing connections, the error on a wrong password, which URLs the driver
 * accepts, and that AESCrypt produces plain AES output.
 */
package de.zalbevel.cegojdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import de.zalbevel.cegojdbc.standin.StandInServer;

class ConnectionTest {

	@ParameterizedTest
	@ValueSource(strings = { "serial", "native" })
	void connectsAndCloses(String protocol) throws Exception {
		Connection con = StandIn.connect(protocol);
		// A timeout of 0 means no time limit for the validity check.
		assertTrue(con.isValid(0));
		// The reported product version must equal the constant StandInServer uses, so it comes
		// from the server's reply.
		assertEquals(StandInServer.PRODUCT_VERSION, con.getMetaData().getDatabaseProductVersion());
		con.close();
		assertTrue(con.isClosed());
	}

	@Test
	void wrongPasswordGivesTheServersMessage() throws Exception {
		SQLException e = assertThrows(SQLException.class,
				() -> DriverManager.getConnection(StandIn.url("serial"), StandIn.USER, "wrong"));
		// The server's text must reach the caller unchanged as the exception message.
		assertEquals("Invalid user or password", e.getMessage());
	}

	@Test
	void urlsOfOtherDriversAndUnknownProtocols() throws Exception {
		// The returned URL is discarded; the call only has to run before the driver is looked up.
		StandIn.url("serial");
		CegoDriver driver = (CegoDriver) DriverManager.getDriver("jdbc:cego:");
		// A URL without the jdbc:cego: prefix yields null, the JDBC convention that lets
		// DriverManager try other drivers.
		assertNull(driver.connect("jdbc:h2:mem:x", new java.util.Properties()));
		// A cego URL with an unknown protocol throws, naming that protocol.
		SQLException e = assertThrows(SQLException.class, () -> driver.connect("jdbc:cego:smoke:localhost:1:x", new java.util.Properties()));
		assertEquals("Unknown protocol smoke", e.getMessage());
	}

	@Test
	void encryptionIsStandardAes() throws Exception {
		String pwd = "two blocks of password";
		// ECB with no padding accepts only whole 16-byte blocks, so the 22-character password is
		// filled with zero bytes to 32, two blocks.
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		// The first 16 key characters give a 128-bit AES key.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Constant.CEGOAESKEY.substring(0, 16).getBytes(), "AES"));
		byte[] in = java.util.Arrays.copyOf(pwd.getBytes(), 32);
		// The 32 cipher bytes as lowercase hex are 64 characters, and encrypt must return exactly
		// that string.
		assertEquals(HexFormat.of().formatHex(c.doFinal(in)),
				new AESCrypt(Constant.CEGOAESKEY, Constant.CEGOAESKEYLEN).encrypt(pwd));
	}
}
