/*
 * Listens on the loopback address and serves each accepted socket in its own daemon thread. A
 * session first expects a session request whose user matches and whose password equals the
 * configured one, AES-encrypted and hex-encoded (case ignored). It then opens an H2 connection for
 * the tableset and answers with the product name, version and datetime format. Later requests are
 * queries, blob or clob puts and gets, or a session close. Queries come back as an OK with the
 * affected count, as out parameters, or as rows sent batchSize at a time for as long as the client
 * sends the more-data byte. Every message is a size header padded with '@' to SIZEBUFLEN, followed
 * by the body. Once a request arrives as XML (a body starting with '<'), replies are XML;
 * otherwise they are serial tokens, and fastserial sends row values in little-endian binary. SQL
 * errors and unknown requests get error replies, while any other exception ends the session and
 * closes its H2 connection.
 */
package de.zalbevel.cegojdbc.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import de.zalbevel.cegojdbc.CegoResultSetMetaData;
import de.zalbevel.cegojdbc.CegoSerialTokenizer;
import de.zalbevel.cegojdbc.Constant;
import de.zalbevel.cegojdbc.standin.StandInDatabase.Result;

/**
 * Stand-in for the database server, which cannot be had here. It speaks the driver's wire protocol
 * as CegoNet and CegoNetMsg write and read it (xml, native, serial and fastserial) on a loopback
 * port, checks one user and password, and hands the SQL to an H2 in-memory database per tableset.
 *
 * Start: StandInServer &lt;port&gt; &lt;user&gt; &lt;password&gt; [&lt;rows per batch&gt; [&lt;script&gt;]]
 * The script's statements, each ended by ';' (stubs/drivertest.sql: the tables and functions that
 * DriverTest's options expect), run on a tableset's database when that database is created.
 */
public class StandInServer {

	public static final String PRODUCT_NAME = "Stand-in on H2";
	public static final String PRODUCT_VERSION = "2.54.0";
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	static final Charset CHARSET = Charset.forName(Constant.CHARSET);

	private final ServerSocket _serverSocket;
	private final String _user;
	private final String _pwd;
	private final int _batchSize;
	private final String _script;

	public StandInServer(int port, String user, String pwd, int batchSize, String script) throws IOException {
		_serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		_user = user;
		_pwd = pwd;
		_batchSize = batchSize;
		_script = script;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: StandInServer <port> <user> <password> [<rows per batch> [<script>]]");
			return;
		}
		int batchSize = args.length > 3 ? Integer.parseInt(args[3]) : 100;
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), args[1], args[2], batchSize, args.length > 4 ? args[4] : null);
		System.out.println("Stand-in server listening on port " + server.getPort());
		server.run();
	}

	public int getPort() {
		return _serverSocket.getLocalPort();
	}

	/** starts accepting in a daemon thread */
	public StandInServer start() {
		Thread t = new Thread(this::run, "stand-in");
		t.setDaemon(true);
		t.start();
		return this;
	}

	private void run() {
		while (!_serverSocket.isClosed()) {
			try {
				Socket s = _serverSocket.accept();
				Thread t = new Thread(() -> serve(s), "stand-in session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** the password as the driver sends it: AES of the zero-padded text, two hex digits a byte */
	static String encrypt(String pwd) throws Exception {
		byte[] key = Constant.CEGOAESKEY.substring(0, Constant.CEGOAESKEYLEN / 8).getBytes(StandardCharsets.ISO_8859_1);
		byte[] in = pwd.getBytes(StandardCharsets.ISO_8859_1);
		Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return HexFormat.of().formatHex(c.doFinal(java.util.Arrays.copyOf(in, (in.length + 15) / 16 * 16)));
	}

	private void serve(Socket s) {
		Session session = new Session(s);
		try (s) {
			Request req = session.receive();
			if (!req._kind.equals(Constant.XML_DBSESSION_REQUEST)) {
				session.reply(Msg.error("Session request expected"));
				return;
			}
			if (!_user.equals(req.get(Constant.XML_USER_ATTR))
					|| !encrypt(_pwd).equalsIgnoreCase(req.get(Constant.XML_PASSWD_ATTR))) {
				session.reply(Msg.error("Invalid user or password"));
				return;
			}
			StandInDatabase db = StandInDatabase.get(req.get(Constant.XML_TABLESET_ATTR), _script);
			session._h2 = db.connect();
			session.reply(new Msg(Constant.DG_SACK, Constant.SER_SACK)
					.attr(Constant.XML_DBPRODNAME_ATTR, PRODUCT_NAME)
					.attr(Constant.XML_DBPRODVERSION_ATTR, PRODUCT_VERSION)
					.attr(Constant.XML_DATETIMEFORMAT_ATTR, DATETIME_FORMAT));
			while (true) {
				req = session.receive();
				if (req._kind.equals(Constant.XML_SESSIONCLOSE_REQUEST)) {
					session.reply(new Msg(Constant.DG_OK, Constant.SER_OK).attr(Constant.XML_AFFECTED_ATTR, null)
							.attr(Constant.XML_MSG_ATTR, "Session closed"));
					return;
				}
				if (req._kind.equals(Constant.XML_QUERY_REQUEST)) {
					Result res;
					try {
						res = db.run(session._h2, req.get(Constant.XML_CMD_ATTR));
					} catch (SQLException e) {
						session.reply(Msg.error(e.getMessage()));
						continue;
					}
					session.result(res, _batchSize);
				} else if (req._kind.equals(Constant.XML_PUTBLOB_REQUEST) || req._kind.equals(Constant.XML_PUTCLOB_REQUEST))
					session.putLob(StandInDatabase.get(req.get(Constant.XML_TABLESET_ATTR), _script), req);
				else if (req._kind.equals(Constant.XML_GETBLOB_REQUEST) || req._kind.equals(Constant.XML_GETCLOB_REQUEST))
					session.getLob(StandInDatabase.get(req.get(Constant.XML_TABLESET_ATTR), _script), req);
				else
					session.reply(Msg.error("Unknown request " + req._kind));
			}
		} catch (Exception e) {
			// connection ended
		} finally {
			session.close();
		}
	}

	/** clob2str(x) of the project's SQL: the clob's text; H2 hands the clob in as text */
	public static String clob2str(String clob) {
		return clob;
	}

	/** a value as text: datetimes in DATETIME_FORMAT, blob and clob page ids as [pageid] */
	static String text(int type, Object v) {
		if (type == Constant.CEGO_DATETIME_TYPE_ID)
			return new SimpleDateFormat(DATETIME_FORMAT).format(v);
		if (type == Constant.CEGO_BLOB_TYPE_ID || type == Constant.CEGO_CLOB_TYPE_ID)
			return "[" + v + "]";
		return String.valueOf(v);
	}

	/** a value in the little-endian form of its type id; text ends in one extra byte */
	static byte[] binary(int type, Object v) {
		ByteBuffer b;
		switch (type) {
		case Constant.CEGO_INT_TYPE_ID:
			b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) v);
			break;
		case Constant.CEGO_LONG_TYPE_ID:
		case Constant.CEGO_BLOB_TYPE_ID:
		case Constant.CEGO_CLOB_TYPE_ID:
			b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) v);
			break;
		case Constant.CEGO_BOOL_TYPE_ID:
			b = ByteBuffer.allocate(1).put((byte) ((Boolean) v ? 1 : 0));
			break;
		case Constant.CEGO_DATETIME_TYPE_ID:
			b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(((java.util.Date) v).getTime() / 1000);
			break;
		case Constant.CEGO_FLOAT_TYPE_ID:
			b = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat((Float) v);
			break;
		case Constant.CEGO_DOUBLE_TYPE_ID:
			b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble((Double) v);
			break;
		case Constant.CEGO_SMALLINT_TYPE_ID:
			b = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((Short) v);
			break;
		case Constant.CEGO_TINYINT_TYPE_ID:
			b = ByteBuffer.allocate(1).put((Byte) v);
			break;
		default:
			byte[] t = text(type, v).getBytes(CHARSET);
			return java.util.Arrays.copyOf(t, t.length + 1);
		}
		return b.array();
	}

	/** a request, named and keyed as in the XML form whatever the protocol */
	static class Request {
		String _kind;
		Map<String, String> _attr = new HashMap<String, String>();

		String get(String name) {
			return _attr.get(name);
		}
	}

	/** a simple reply: its XML root with attributes, in the order of the serial tokens */
	static class Msg {
		String _xmlName;
		String _serTag;
		List<String[]> _attr = new ArrayList<String[]>();

		Msg(String xmlName, String serTag) {
			_xmlName = xmlName;
			_serTag = serTag;
		}

		Msg attr(String name, String value) {
			_attr.add(new String[] { name, value });
			return this;
		}

		static Msg error(String msg) {
			return new Msg(Constant.DG_ERROR, Constant.SER_ERROR).attr(Constant.XML_MSG_ATTR, msg);
		}
	}

	/** one client connection and the protocol it speaks */
	static class Session {
		private final DataInputStream _in;
		private final OutputStream _out;
		private boolean _xml;
		private boolean _fast;
		/** this session's connection to the tableset's database */
		Connection _h2;

		Session(Socket s) {
			try {
				_in = new DataInputStream(s.getInputStream());
				_out = s.getOutputStream();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		void close() {
			try {
				if (_h2 != null)
					_h2.close();
			} catch (SQLException e) {
				// already gone
			}
		}

		byte[] readChunk() throws IOException {
			byte[] head = new byte[Constant.SIZEBUFLEN];
			_in.readFully(head);
			int i = 0;
			while (i < head.length && head[i] != '@')
				i++;
			byte[] body = new byte[Integer.parseInt(new String(head, 0, i, StandardCharsets.US_ASCII))];
			_in.readFully(body);
			return body;
		}

		Request receive() throws Exception {
			byte[] body = readChunk();
			Request req = new Request();
			if (body.length > 0 && body[0] == '<') {
				_xml = true;
				Element root = new SAXBuilder().build(new ByteArrayInputStream(body)).getRootElement();
				req._kind = root.getName();
				for (Attribute a : root.getAttributes())
					req._attr.put(a.getName(), a.getValue());
				return req;
			}
			List<String> tok = tokens(body);
			String tag = tok.get(0);
			if (tag.equals(Constant.SER_SESSION)) {
				req._kind = Constant.XML_DBSESSION_REQUEST;
				keys(req, tok, Constant.XML_TABLESET_ATTR, Constant.XML_USER_ATTR, Constant.XML_PASSWD_ATTR);
				_fast = Constant.JDBC_PROTOCOL_FASTSERIAL.equals(tok.get(4));
			} else if (tag.equals(Constant.SER_QUERY)) {
				req._kind = Constant.XML_QUERY_REQUEST;
				keys(req, tok, Constant.XML_CMD_ATTR);
			} else if (tag.equals(Constant.SER_PUTBLOB) || tag.equals(Constant.SER_PUTCLOB)) {
				req._kind = tag.equals(Constant.SER_PUTBLOB) ? Constant.XML_PUTBLOB_REQUEST : Constant.XML_PUTCLOB_REQUEST;
				keys(req, tok, Constant.XML_TABLESET_ATTR, Constant.XML_SIZE_ATTR);
			} else if (tag.equals(Constant.SER_GETBLOB) || tag.equals(Constant.SER_GETCLOB)) {
				req._kind = tag.equals(Constant.SER_GETBLOB) ? Constant.XML_GETBLOB_REQUEST : Constant.XML_GETCLOB_REQUEST;
				keys(req, tok, Constant.XML_TABLESET_ATTR, Constant.XML_PAGEID_ATTR);
			} else if (tag.equals(Constant.SER_SESSION_CLOSE)) {
				req._kind = Constant.XML_SESSIONCLOSE_REQUEST;
			} else {
				req._kind = tag;
			}
			return req;
		}

		private static void keys(Request req, List<String> tok, String... names) {
			for (int i = 0; i < names.length && i + 1 < tok.size(); i++)
				req._attr.put(names[i], tok.get(i + 1));
		}

		private static List<String> tokens(byte[] body) {
			List<String> tok = new ArrayList<String>();
			CegoSerialTokenizer t = new CegoSerialTokenizer(body);
			while (t.hasMoreTokens()) {
				byte[] b = t.nextBytes();
				tok.add(b == null ? null : new String(b, CHARSET));
			}
			return tok;
		}

		void reply(Msg msg) throws Exception {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (_xml) {
				Element root = new Element(msg._xmlName);
				for (String[] a : msg._attr)
					if (a[1] != null)
						root.setAttribute(a[0], a[1]);
				xml(root, body);
			} else {
				token(body, msg._serTag);
				for (String[] a : msg._attr)
					token(body, a[1]);
			}
			send(body.toByteArray());
		}

		/** answers with the page id, then reads chunks, each acknowledged, up to the size */
		void putLob(StandInDatabase db, Request req) throws Exception {
			boolean isBlob = req._kind.equals(Constant.XML_PUTBLOB_REQUEST);
			byte[] data = new byte[Integer.parseInt(req.get(Constant.XML_SIZE_ATTR))];
			long pageId = db.putPage(data);
			reply(new Msg(isBlob ? Constant.DG_BLOBINFO : Constant.DG_CLOBINFO, isBlob ? Constant.SER_BLOBINFO : Constant.SER_CLOBINFO)
					.attr(Constant.XML_PAGEID_ATTR, Long.toString(pageId)));
			int pos = 0;
			while (pos < data.length) {
				byte[] chunk = readChunk();
				System.arraycopy(chunk, 0, data, pos, Math.min(chunk.length, data.length - pos));
				pos += chunk.length;
				_out.write(1);
				_out.flush();
			}
		}

		/** answers with the size, then sends one chunk for each byte 1 from the client */
		void getLob(StandInDatabase db, Request req) throws Exception {
			boolean isBlob = req._kind.equals(Constant.XML_GETBLOB_REQUEST);
			byte[] data = db.getPage(Long.parseLong(req.get(Constant.XML_PAGEID_ATTR)));
			if (data == null) {
				reply(Msg.error((isBlob ? "Blob " : "Clob ") + req.get(Constant.XML_PAGEID_ATTR) + " not found"));
				return;
			}
			reply(new Msg(isBlob ? Constant.DG_BLOBSIZE : Constant.DG_CLOBSIZE, isBlob ? Constant.SER_BLOBSIZE : Constant.SER_CLOBSIZE)
					.attr(Constant.XML_SIZE_ATTR, Integer.toString(data.length)));
			for (int pos = 0; pos < data.length; pos += Constant.BLOBCHUNKSIZE) {
				if (_in.read() != 1)
					throw new IOException("Chunk request expected");
				send(java.util.Arrays.copyOfRange(data, pos, Math.min(data.length, pos + Constant.BLOBCHUNKSIZE)));
			}
		}

		/** OK with the affected count, or the rows in batches as the client asks for them */
		void result(Result res, int batchSize) throws Exception {
			if (res._outParams != null) {
				outParams(res._outParams);
				return;
			}
			if (res._rows == null) {
				reply(new Msg(Constant.DG_OK, Constant.SER_OK).attr(Constant.XML_AFFECTED_ATTR, Integer.toString(res._affected))
						.attr(Constant.XML_MSG_ATTR, null));
				return;
			}
			if (res._rows.isEmpty()) {
				rows(Constant.DG_INFO, Constant.SER_INFO, res, 0, 0, true);
				return;
			}
			int pos = 0;
			while (true) {
				int to = Math.min(pos + batchSize, res._rows.size());
				rows(Constant.DG_DATA, _fast ? Constant.SER_FDATA : Constant.SER_SDATA, res, pos, to, pos == 0);
				pos = to;
				int c = _in.read();
				if (c == Constant.QUERY_RESET)
					return;
				if (c != Constant.QUERY_MOREDATA || pos == res._rows.size()) {
					reply(new Msg(Constant.DG_OK, Constant.SER_OK).attr(Constant.XML_AFFECTED_ATTR, null)
							.attr(Constant.XML_MSG_ATTR, null));
					return;
				}
			}
		}

		/** OK with each out value: OUTPARAM children, or pcr and position, type, value tokens */
		private void outParams(List<String[]> params) throws Exception {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (_xml) {
				Element root = new Element(Constant.DG_OK);
				for (String[] p : params) {
					Element e = new Element(Constant.XML_OUTPARAM_ELEMENT).setAttribute(Constant.XML_NAME_ATTR, p[0])
							.setAttribute(Constant.XML_TYPE_ATTR, p[1]);
					if (p[2] != null)
						e.setAttribute(Constant.XML_VALUE_ATTR, p[2]);
					root.addContent(e);
				}
				xml(root, body);
			} else {
				token(body, Constant.SER_PROCRES);
				for (String[] p : params)
					for (String v : p)
						token(body, v);
			}
			send(body.toByteArray());
		}

		/** INFO or DATA with the schema (only where asked) and the rows from, to */
		private void rows(String kind, String serTag, Result res, int from, int to, boolean withSchema) throws Exception {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (_xml) {
				Element root = new Element(kind);
				for (int i = 0; withSchema && i < res._names.length; i++)
					root.addContent(new Element(Constant.XML_SCHEMA_ELEMENT)
							.setAttribute(Constant.XML_COLNAME_ATTR, res._names[i])
							.setAttribute(Constant.XML_COLTYPE_ATTR, CegoResultSetMetaData.typeName(res._types[i]))
							.setAttribute(Constant.XML_COLTYPEID_ATTR, Integer.toString(res._types[i]))
							.setAttribute(Constant.XML_COLSIZE_ATTR, Integer.toString(res._sizes[i]))
							.setAttribute(Constant.XML_JAVATYPE_ATTR, Integer.toString(res._javaTypes[i])));
				for (Object[] row : res._rows.subList(from, to)) {
					Element e = new Element(Constant.XML_ROW_ELEMENT);
					for (int i = 0; i < row.length; i++)
						if (row[i] != null)
							e.setAttribute(res._names[i], text(res._types[i], row[i]));
					root.addContent(e);
				}
				xml(root, body);
			} else {
				token(body, serTag);
				if (withSchema) {
					token(body, Integer.toString(res._names.length));
					for (int i = 0; i < res._names.length; i++) {
						token(body, res._names[i]);
						token(body, Integer.toString(res._types[i]));
						token(body, Integer.toString(res._sizes[i]));
						token(body, Integer.toString(res._javaTypes[i]));
					}
				} else
					token(body, null);
				for (Object[] row : res._rows.subList(from, to))
					for (int i = 0; i < row.length; i++)
						if (_fast)
							tokenBytes(body, row[i] == null ? null : binary(res._types[i], row[i]));
						else
							token(body, row[i] == null ? null : text(res._types[i], row[i]));
			}
			send(body.toByteArray());
		}

		private static void xml(Element root, ByteArrayOutputStream body) throws IOException {
			new XMLOutputter(Format.getCompactFormat().setEncoding(Constant.CHARSET)).output(new Document(root), body);
		}

		static void token(ByteArrayOutputStream out, String val) {
			tokenBytes(out, val == null ? null : val.getBytes(CHARSET));
		}

		static void tokenBytes(ByteArrayOutputStream out, byte[] val) {
			if (val == null) {
				out.writeBytes((Constant.SER_NULL + Constant.SER_SEP).getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.writeBytes((val.length + Constant.SER_SEP).getBytes(StandardCharsets.US_ASCII));
			out.writeBytes(val);
			out.writeBytes(Constant.SER_SEP.getBytes(StandardCharsets.US_ASCII));
		}

		/** the size header and the body in one write */
		void send(byte[] body) throws IOException {
			StringBuilder head = new StringBuilder(Integer.toString(body.length));
			while (head.length() < Constant.SIZEBUFLEN)
				head.append('@');
			byte[] msg = new byte[Constant.SIZEBUFLEN + body.length];
			System.arraycopy(head.toString().getBytes(StandardCharsets.US_ASCII), 0, msg, 0, Constant.SIZEBUFLEN);
			System.arraycopy(body, 0, msg, Constant.SIZEBUFLEN, body.length);
			_out.write(msg);
			_out.flush();
		}
	}
}
