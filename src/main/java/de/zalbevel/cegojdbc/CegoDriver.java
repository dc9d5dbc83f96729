/*
 * Registers itself with DriverManager as soon as the class is loaded. It turns a jdbc:cego URL
 * into a live connection in three steps. First it splits the URL into a protocol name, host, port
 * and tableset. Then it maps the protocol name to a net message constant. Finally it opens a
 * CegoNet to the host and port, requests a session for the tableset with the user and password
 * properties, and wraps the net driver in a CegoConnection.
 */
package de.zalbevel.cegojdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for urls of the form jdbc:cego:&lt;protocol&gt;:&lt;host&gt;:&lt;port&gt;:&lt;tableset&gt;;
 * loading the class registers it with DriverManager.
 */
public class CegoDriver implements Driver {

	/**
	 * Both acceptsURL and the splitting in connect key on this prefix.
	 */
	private static final String URL_PREFIX = "jdbc:cego:";

	static {
		try {
			// Runs once when the class is loaded. A registration failure is rethrown unchecked, so
			// the class fails to initialise instead of staying loaded but unregistered.
			DriverManager.registerDriver(new CegoDriver());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		// Returns null for URLs of other drivers, so DriverManager can try the next registered
		// driver.
		if (!acceptsURL(url))
			return null;
		// For "jdbc:cego:<protocol>:dbhost:2200:ts1", the remainder splits into four parts:
		// protocol, host, port and tableset. A host that itself holds a colon yields more parts
		// and is rejected below.
		String[] part = url.substring(URL_PREFIX.length()).split(":");
		if (part.length != 4)
			throw new SQLException("Invalid url " + url);

		int protocol;
		// Each of the four protocol names in Constant maps to its net message constant. Any other
		// name is rejected before a network connection is attempted.
		if (part[0].equals(Constant.JDBC_PROTOCOL_SERIAL))
			protocol = Constant.NETMSG_SERIAL;
		else if (part[0].equals(Constant.JDBC_PROTOCOL_FASTSERIAL))
			protocol = Constant.NETMSG_FASTSERIAL;
		else if (part[0].equals(Constant.JDBC_PROTOCOL_JDOM))
			protocol = Constant.NETMSG_JDOM;
		else if (part[0].equals(Constant.JDBC_PROTOCOL_NATIVE))
			protocol = Constant.NETMSG_XMLNATIVE;
		else
			throw new SQLException("Unknown protocol " + part[0]);

		try {
			// A port that is not a number makes parseInt throw, and the catch below reports that
			// as an SQLException.
			CegoNet netDriver = new CegoNet(part[1], Integer.parseInt(part[2]), protocol, Constant.CHARSET);
			// The session is requested before the connection object exists, so a failed login
			// never produces a connection.
			netDriver.requestSession(part[3], info.getProperty("user"), info.getProperty("password"));
			return new CegoConnection(netDriver);
		} catch (Exception e) {
			// Every failure is wrapped, including SQLExceptions raised inside, and only the
			// message text is kept.
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		return url != null && url.startsWith(URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// Reports the two properties connect reads, each filled with the value currently in info.
		return new DriverPropertyInfo[] { new DriverPropertyInfo("user", info.getProperty("user")),
				new DriverPropertyInfo("password", info.getProperty("password")) };
	}

	@Override
	public int getMajorVersion() {
		return Constant.JDBC_MAJORVERSION;
	}

	@Override
	public int getMinorVersion() {
		return Constant.JDBC_MINORVERSION;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("Method not implemented");
	}
}
