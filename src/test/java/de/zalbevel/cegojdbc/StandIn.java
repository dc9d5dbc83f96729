package de.zalbevel.cegojdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import de.zalbevel.cegojdbc.standin.StandInServer;

/**
 * One stand-in server for all tests, on a free loopback port, sending two rows a batch; its
 * database starts with the tables and functions of stubs/drivertest.sql
 */
class StandIn {

	static final String USER = "jdoe";
	static final String PWD = "secret";

	private static StandInServer _server;

	static synchronized String url(String protocol) throws Exception {
		if (_server == null) {
			_server = new StandInServer(0, USER, PWD, 2, "stubs/drivertest.sql").start();
			Class.forName("de.zalbevel.cegojdbc.CegoDriver");
		}
		return "jdbc:cego:" + protocol + ":localhost:" + _server.getPort() + ":sysmt";
	}

	static Connection connect(String protocol) throws Exception {
		return DriverManager.getConnection(url(protocol), USER, PWD);
	}
}
