/*
 * Drives a client connection to a database server over one TCP socket: requestSession opens the
 * socket, logs in and checks the server version, and then queries, result fetches and blob or clob
 * transfers each exchange messages on that socket until closeSession. Every message is a size
 * header of Constant.SIZEBUFLEN characters (the decimal byte count padded with '@') followed by a
 * body that CegoNetMsg builds and parses. Calls must not interleave on one socket, so _reqCount
 * tracks open result streams and transfer moves large-object work to a forked session when one is
 * open. The schema of each received message is kept for parsing the next one.
 */
package de.zalbevel.cegojdbc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CegoNet {
	private final static long serialVersionUID = 1;
	final Logger _logger = LoggerFactory.getLogger(CegoNet.class);

	/**
	 * Static, so it is shared by all instances and holds the date format from whichever session
	 * request succeeded last.
	 */
	public static String _dtFormat;
	private int _protocol;
	private String _charset;

	private Socket _s = null;
	private OutputStream _byteOutput;
	private BufferedInputStream _byteInput;
	private String _host;
	private int _port;

	private String _tableSet;
	private String _user;
	private String _pwd;
	
	private String _dbProdName;
	private String _dbProdVersion;

	/**
	 * Receive buffer reused by receiveDoc; it only ever grows, and a grown buffer is kept for
	 * later messages.
	 */
	int _buflen = 100010;
	byte _buf[] = new byte[_buflen];
	private boolean _isOpenSession = false;
	/**
	 * Number of result streams still open; reqQueryOp raises it on a data reply, and reqData or
	 * abort lower it.
	 */
	private int _reqCount=0;
	
	/**
	 * Schema from the last received message, passed to the parser of the next one so that
	 * follow-up data messages can be decoded.
	 */
	private List<CegoField> _currentSchema = null;
	
	/**
	 * Only stores the settings; no socket exists until requestSession calls connect.
	 */
	public CegoNet(String host, int port, int protocol, String charset) {
		super();
		_host = host;
		_port = port;
		_protocol = protocol;
		_charset = charset;
		_reqCount = 0;
	}
	
	public static String getDateTimeFormat() {
		return _dtFormat;
	}

	public int getProtocol() {
		return _protocol;
	}

	public String getCharSet() {
		return _charset;
	}
	
	
	public int getReqCount() {
		return _reqCount;
	}


	private void connect() throws Exception {
		try {
			_s = new Socket(_host, _port);
			// Disables Nagle buffering so single-byte commands and acknowledgements go out at once
			// instead of waiting to be coalesced.
			_s.setTcpNoDelay(true);
			_byteInput = new BufferedInputStream(_s.getInputStream());
			_byteOutput = _s.getOutputStream();
		} catch (UnknownHostException e) {
			throw new Exception("Unknown host " + e.getMessage());
		} catch (IOException e) {
			throw new Exception("IO Exception " + e.getMessage());
		}

	}

	public String getHost() {
		return _host;
	}

	public int getPort() {
		return _port;
	}

	public String getTableSet() {
		return _tableSet;
	}

	public String getUser() {
		return _user;
	}

	public String getDBProdName() {
		return _dbProdName;
	}

	public String getDBProdVersion() {
		return _dbProdVersion;
	}


	/**
	 * Opens a second socket and session with the same host, port, protocol, charset and stored
	 * credentials, so it fails if requestSession has not run on this instance.
	 */
	public CegoNet fork() throws SQLException {
		try {
			CegoNet cegoNet = new CegoNet(_host, _port, _protocol, _charset);
			cegoNet.requestSession(_tableSet, _user, _pwd);
			return cegoNet;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/** a blob or clob transfer over one session */
	interface Transfer<T> {
		T run(CegoNet net) throws Exception;
	}

	/** runs the transfer on this session or, while a result stream is open on it, on a session of its own */
	<T> T transfer(Transfer<T> t) throws SQLException {
		CegoNet net = _reqCount > 0 ? fork() : this;
		try {
			return t.run(net);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		} finally {
			// Only a forked session is closed here; this instance stays open whether the transfer
			// succeeds or fails.
			if (net != this)
				net.closeSession();
		}
	}

	/**
	 * Closes the socket but leaves _isOpenSession unchanged; closeSession clears that flag itself.
	 */
	public void disconnect() throws SQLException {
		try {
			_s.close();
			_s = null;
		} catch (IOException e) {
			throw new SQLException(e.getMessage());
		}

	}

	public synchronized void requestSession(String tableSet, String user,
			String passwd) throws Exception {

		_logger.debug("Connecting to host ...");
		connect();

		_logger.debug("Requesting session ...");

		// The password goes over the wire only in encrypted form, using the fixed key from
		// Constant.
		AESCrypt aesCrypt = new AESCrypt(Constant.CEGOAESKEY, Constant.CEGOAESKEYLEN);
		String cryptpwd = aesCrypt.encrypt(passwd);

		_tableSet = tableSet;
		_user = user;
		// The plain password is kept so that fork can log in again with the same credentials.
		_pwd = passwd;

		CegoNetMsg dg = new CegoNetMsg(_protocol, _charset);
		dg.setSessionRequest(tableSet, user, cryptpwd);
		_logger.debug("Sending net message ...");
		sendDoc(dg);
		_logger.debug("Message sent");
		CegoNetMsg response = receiveDoc();
		_logger.debug("Message received");
		if (response.getName().equals(Constant.DG_ERROR)) {
			// The socket is closed before throwing, because the session flag has not been set yet
			// and closeSession would refuse.
			disconnect(); // the session is refused
			throw new Exception(response.getMsg());
		}

		_dbProdName = response.getDbProdName();
		_dbProdVersion = response.getDbProdVersion();

		// The server is accepted if its version starts with any comma-separated entry of the
		// compatible list; for example, an entry "2.4" accepts version "2.4.17".
		StringTokenizer t = new StringTokenizer(Constant.CEGO_COMPATIBLE_VERSIONS, ",");
		boolean isCompatible = false;
		while (t.hasMoreTokens() && !isCompatible) {
			String checkVersion = t.nextToken();
			if (_dbProdVersion.startsWith(checkVersion))
				isCompatible = true;
		}
		if (!isCompatible) {
			disconnect();
			throw new Exception("Database version " + _dbProdVersion
					+ " not compatible");
		}

		_dtFormat = response.getDateFormat();

		// Set only after the login reply and the version check both pass.
		_isOpenSession = true;
	}
	
	
	public boolean isOpenSession() {
		return _isOpenSession;
	}

	public synchronized void closeSession() throws SQLException {
		if (!_isOpenSession) {
			throw new SQLException("No open session to close");
		}
		_logger.debug("close session...");
		try {
			CegoNetMsg dg = new CegoNetMsg(_protocol, _charset);

			// Serial protocols ask for the close as a message chain, while other protocols use a
			// typed request; both wait for a reply before the socket is closed.
			if (_protocol == Constant.NETMSG_SERIAL
					|| _protocol == Constant.NETMSG_FASTSERIAL) {
				dg.addChain(Constant.SER_SESSION_CLOSE);
				sendDoc(dg);
				CegoNetMsg response = receiveDoc();
				if (response.getName().equals(Constant.SER_OK)) {
					response.nextChain();
					response.nextChain();
				}

			} else {
				dg.setType(Constant.XML_SESSIONCLOSE_REQUEST);
				sendDoc(dg);
				receiveDoc();
			}
			disconnect();
			_isOpenSession = false;
		} catch (Exception e) {
			throw new SQLException(e);
		}
	}

	

	public CegoNetMsg reqQueryOp(String query) throws Exception {

		// The semicolon is appended to the untrimmed text, so "select 1 " becomes "select 1 ;".
		if (!query.trim().endsWith(";"))
			query = query.concat(";");
		_logger.debug("Requesting query <" + query + ">");
		CegoNetMsg dg = new CegoNetMsg(_protocol, _charset);
		dg.setQueryRequest(query);
		sendDoc(dg);
		_logger.debug("Document sent");
		CegoNetMsg response = receiveDoc();
		_logger.debug("Received response <" + response.getName() + ">");

		if (response.getName().equals(Constant.DG_ERROR))
			throw new Exception(response.getMsg());
		// A data reply means rows will follow through reqData, so a stream is now open and blob or
		// clob work must fork.
		if (response.getName().equals(Constant.DG_DATA))
			_reqCount++; // a result stream is open
		return response;
	}

	
	/**
	 * Asks for the next batch with a single command byte; any reply other than a data message ends
	 * the stream and lowers the count.
	 */
	public CegoNetMsg reqData() throws Exception {
		_logger.debug("Requesting more data ... ");
		sendChar(Constant.QUERY_MOREDATA);
		CegoNetMsg dataDoc = receiveDoc();
		if (!dataDoc.getName().equals(Constant.DG_DATA))
			_reqCount--; // the stream has ended
		return dataDoc;
	}
	

	/**
	 * Waits for the server's reply to the abort before counting the stream as closed.
	 */
	public void abort() throws Exception {
		sendChar(Constant.QUERY_ABORT);
		receiveDoc();
		_reqCount--;
	}

	/**
	 * Sends the reset byte without reading a reply and leaves _reqCount unchanged.
	 */
	public void reset() throws Exception {
		sendChar(Constant.QUERY_RESET);
	}


	private void sendDoc(CegoNetMsg dg) throws Exception {
		_logger.debug("Sending document " + dg.getName());

		// Send the start header
		byte[] msg = dg.getBytes();
		// The byte count is padded with '@' up to SIZEBUFLEN characters, so a 1234-byte body is
		// announced as "1234" followed by '@' fill.
		String msgSize = Integer.valueOf(msg.length).toString();
		for (int i = msgSize.length(); i < Constant.SIZEBUFLEN; i++)
			msgSize = msgSize + "@";
		_byteOutput.write(msgSize.getBytes(_charset));

		// Send the net message body
		_byteOutput.write(msg);
		_byteOutput.flush();

	}

	private void sendChar(char c) throws Exception {

		_byteOutput.write(c);
		_byteOutput.flush();

	}

	/**
	 * Sends the byte value 1, the same value putBlob and putClob expect back after each chunk.
	 */
	private void sendAck() throws Exception {

		char c = 1;
		_byteOutput.write(c);
		_byteOutput.flush();

	}

	private CegoNetMsg receiveDoc() throws Exception {

		CegoNetMsg response = null;

		_logger.debug("Reading input ...");
		// A single read may return the header plus part or all of the body, so the loop below
		// reads the rest.
		int recvByte = _byteInput.read(_buf, 0, _buflen);
		_logger.debug("Received " + recvByte + " bytes");
		int i = 0;
		while ((i < Constant.SIZEBUFLEN) && (_buf[i] != '@'))
			i++; // find the end of the size header
		// Only the digits before the first '@' are parsed; a header without digits makes
		// Integer.valueOf throw NumberFormatException.
		int msgSize = Integer.valueOf(new String(_buf, 0, i));
		if (msgSize < 0)
			throw new Exception("Invalid message size " + msgSize);

		int msgLen = msgSize + Constant.SIZEBUFLEN;
		while (recvByte < msgLen) {

			// The buffer grows only when it is completely full. With 100010 bytes and a
			// 300000-byte message, it grows to 200020, then to min(400040, 300000) = 300000, and
			// the loop stops once all 300000 bytes have arrived.
			if (recvByte == _buflen) {
				// extend the buffer as the message data arrives
				byte[] tmpbuf = new byte[(int) Math.min(2L * _buflen, msgLen)];
				System.arraycopy(_buf, 0, tmpbuf, 0, _buflen);
				_buflen = tmpbuf.length;
				_buf = tmpbuf;
			}

			int r = _byteInput
					.read(_buf, recvByte, _buflen - recvByte);
			if (r < 0)
				throw new Exception("Connection closed before the message ended");
			_logger.debug("Received " + r + " bytes");
			recvByte = recvByte + r;

		}

		_logger.debug("Message completed, received " + recvByte + " bytes at all");
		
		// The parser is given msgSize, so header bytes and any unused buffer space are not part of
		// the message.
		response = new CegoNetMsg(_buf, msgSize, _protocol, _charset, _currentSchema);
		_currentSchema = response.getSchema();
		return response;

	}
	
	
	/**
	 * Asks the server for space of b.length() bytes, then streams the data in chunks, each framed
	 * like a message and confirmed by one ack byte; the returned "BLOB[pageId]" text refers to the
	 * stored object.
	 */
	public String putBlob(Blob b) throws Exception {
			
		CegoNetMsg dg = new CegoNetMsg(_protocol,_charset);
		dg.setPutBlobRequest(_tableSet, b.length());
		sendDoc(dg);
		_logger.debug("Document sent");
		CegoNetMsg response = receiveDoc();
		_logger.debug("Received response <" + response.getName() + ">");

		if (response.getName().equals(Constant.DG_ERROR))
			throw new Exception(response.getMsg());
		String pstr = response.getPageId();

		// Now send the blob data
		InputStream is = b.getBinaryStream();
		byte[] byteBuf = new byte[Constant.CHUNKBUFSIZE];
		int len;
		_logger.debug("Sending blob data ...");
		// The loop ends when the stream returns 0 or -1; a blob of length 0 sends no chunks at
		// all.
		while ((len = is.read(byteBuf, 0, Constant.CHUNKBUFSIZE)) > 0) {
			String msgSize = Integer.valueOf(len).toString();
			for (int i = msgSize.length(); i < Constant.SIZEBUFLEN; i++)
				msgSize = msgSize + "@";
			_logger.debug("Sending blob chunk of size " + len);
			_byteOutput.write(msgSize.getBytes(_charset));
			_byteOutput.write(byteBuf,0,len);
			_byteOutput.flush();
			// A missing or different ack aborts the upload midway, with the server already holding
			// the reserved page.
			int ack = _byteInput.read();
			if (ack != 1) throw new Exception("Blob write error");
		}

		_logger.debug("Blob send completed");
		return "BLOB["+pstr+"]";

	}
	
	/**
	 * Same chunked upload as putBlob, but reads the clob's ASCII stream and returns
	 * "CLOB[pageId]".
	 */
	public String putClob(Clob c) throws Exception {
		
		CegoNetMsg dg = new CegoNetMsg(_protocol,_charset);
		dg.setPutClobRequest(_tableSet, c.length());
		sendDoc(dg);
		_logger.debug("Document sent");
		CegoNetMsg response = receiveDoc();
		_logger.debug("Received response <" + response.getName() + ">");

		if (response.getName().equals(Constant.DG_ERROR))
			throw new Exception(response.getMsg());
		
		String pstr = response.getPageId();  
		
		// Now send the clob data
		
		InputStream is = c.getAsciiStream();
		byte[] byteBuf = new byte[Constant.CHUNKBUFSIZE];
		int len;
		_logger.debug("Sending clob data ...");
		while ((len = is.read(byteBuf, 0, Constant.CHUNKBUFSIZE)) > 0) {
			String msgSize = Integer.valueOf(len).toString();
			for (int i = msgSize.length(); i < Constant.SIZEBUFLEN; i++)
				msgSize = msgSize + "@";
			
			_logger.debug("Sending blob chunk of size " + len);
			_byteOutput.write(msgSize.getBytes(_charset));
			_byteOutput.write(byteBuf,0,len);
			_byteOutput.flush();
			int ack = _byteInput.read();
			if (ack != 1) throw new Exception("Clob write error");
		}

		_logger.debug("Clob send completed");
	
				
		return "CLOB["+pstr+"]";

	}
	
	/**
	 * After the server reports the size, each chunk is pulled by sending an ack, then reading a
	 * size header and exactly that many data bytes; a size of 0 returns an empty allocated blob
	 * without further exchange.
	 */
	public CegoBlob getBlob(long pageId) throws Exception {
		CegoBlob b = null;

		//Send the get blob message
		CegoNetMsg dg = new CegoNetMsg(_protocol,_charset);
		dg.setGetBlobRequest(_tableSet, pageId);
		sendDoc(dg);
		_logger.debug("Document sent");
		CegoNetMsg response = receiveDoc();
		_logger.debug("Received response <" + response.getName() + ">");

		if (response.getName().equals(Constant.DG_ERROR))
			throw new Exception(response.getMsg());
		
		int blobSize = Integer.valueOf(response.getBlobSize()).intValue();
		_logger.debug("Expected blobsize = " + blobSize);

		b = new CegoBlob();
		b.allocate(blobSize);

		int sendByte = 0;
		// Each chunk is written right after the previous one, so with chunks of 4 and 6 bytes the
		// second starts at position 5.
		int pos = 1; // blob positions start at 1
		while (sendByte < blobSize) {
			
			_logger.debug("Receiving msg ..."); 
			sendAck();
			//receive chunk size
			byte[] sizeBuf = new byte[Constant.SIZEBUFLEN];  
			int recvByte = _byteInput.read(sizeBuf,0,Constant.SIZEBUFLEN);
			_logger.debug("Expecting " + recvByte + " bytes");
			int i = 0;
			while ((i < Constant.SIZEBUFLEN) && (sizeBuf[i] != '@'))
				i++; // find the end of the size header
			int msgSize = Integer.valueOf(new String(sizeBuf, 0, i));
			// A chunk may not exceed the bytes still expected; with blobSize 10 and 6 received, a
			// 5-byte chunk is rejected, so writes stay inside the allocated space.
			if (msgSize < 0 || msgSize > blobSize - sendByte)
				throw new Exception("Invalid blob chunk size " + msgSize);
			_logger.debug("MsgSize=" + msgSize + " bytes");
			
			//receive chunk data
			byte byteBuf []= new byte[msgSize];
			recvByte = 0;
			// Reads repeat until the whole chunk is in, because one read can return fewer bytes
			// than requested.
			while (recvByte < msgSize) {
				_logger.debug("Read data ..");
				int r = _byteInput.read(byteBuf,recvByte, msgSize-recvByte);
				recvByte += r;
				_logger.debug("RecvByte="
						+ recvByte);
			}
			
			b.setBytes(pos,byteBuf,0,msgSize);
			sendByte += msgSize;
			pos += msgSize;
		}
		return b;

	}
	
	/**
	 * Same pull protocol as getBlob, filling a CegoClob instead.
	 */
	public CegoClob getClob(long pageId) throws Exception {
		CegoClob c = null;
		
		//Send the get clob message
		CegoNetMsg dg = new CegoNetMsg(_protocol,_charset);
		dg.setGetClobRequest(_tableSet, pageId);
		sendDoc(dg);
		_logger.debug("Document sent");
		CegoNetMsg response = receiveDoc();
		_logger.debug("Received response <" + response.getName() + ">");

		if (response.getName().equals(Constant.DG_ERROR))
			throw new Exception(response.getMsg());
		
		int clobSize = Integer.valueOf(response.getClobSize()).intValue();
		_logger.debug("Expected clobsize = " + clobSize);
		
		c = new CegoClob();
		c.allocate(clobSize);
		
		int sendByte = 0;
		// The clob offset starts at 0 and advances by each chunk length.
		int pos = 0;
		while (sendByte < clobSize) {
			
			_logger.debug("Receiving msg ..."); 
			sendAck();
			//receive chunk size
			byte[] sizeBuf = new byte[Constant.SIZEBUFLEN];  
			int recvByte = _byteInput.read(sizeBuf,0,Constant.SIZEBUFLEN);
			_logger.debug("Expecting " + recvByte + " bytes");
			int i = 0;
			while ((i < Constant.SIZEBUFLEN) && (sizeBuf[i] != '@'))
				i++; // find the end of the size header
			int msgSize = Integer.valueOf(new String(sizeBuf, 0, i));
			// The same bound as for blobs keeps the total within the allocated clobSize.
			if (msgSize < 0 || msgSize > clobSize - sendByte)
				throw new Exception("Invalid clob chunk size " + msgSize);
			_logger.debug("MsgSize=" + msgSize + " bytes");
			
			//receive chunk data
			byte byteBuf []= new byte[msgSize];
			recvByte = 0;
			while (recvByte < msgSize) {
				_logger.debug("Read data ..");
				int r = _byteInput.read(byteBuf,recvByte, msgSize-recvByte);
				recvByte += r;
				_logger.debug("RecvByte="
						+ recvByte);
			}
			
			c.setBytes(pos,byteBuf,0,msgSize);
			sendByte += msgSize;
			pos += msgSize;
		}
		return c;

	}

	/**
	 * Static accessor for the private serial constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
