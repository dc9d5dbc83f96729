/*
 * Builds outgoing requests and parses incoming replies in two wire encodings. The jdom and native
 * protocols use an XML document handled through a JDOM element tree. Serial and fastserial use a
 * chain of length-prefixed tokens. A request is built with one set...Request call, and getBytes
 * then gives its body. A reply is parsed completely in the constructor into a name, an attribute
 * map keyed by the XML attribute names, a schema, rows and out parameters. Callers therefore read
 * both encodings through the same getters. A reply that carries no schema keeps the one passed in
 * from the previous message.
 */
package de.zalbevel.cegojdbc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * One net message of the wire protocol that CegoNet frames: an XML document for the xml and native
 * protocols, a chain of serial tokens for serial and fastserial. Replies are parsed at once, so
 * every protocol answers through the same getters.
 */
public class CegoNetMsg {

	/** serial reply tags and the names getName() gives for them */
	private static final Map<String, String> _serName = new HashMap<String, String>();
	static {
		// Several serial tags share one name. SDATA and FDATA both map to the data name, and
		// PROCRES maps to the OK name, so a procedure result is told apart only by getOutParamList
		// being non-null.
		_serName.put(Constant.SER_OK, Constant.DG_OK);
		_serName.put(Constant.SER_ERROR, Constant.DG_ERROR);
		_serName.put(Constant.SER_INFO, Constant.DG_INFO);
		_serName.put(Constant.SER_SDATA, Constant.DG_DATA);
		_serName.put(Constant.SER_FDATA, Constant.DG_DATA);
		_serName.put(Constant.SER_SACK, Constant.DG_SACK);
		_serName.put(Constant.SER_FIN, Constant.DG_FIN);
		_serName.put(Constant.SER_PROCRES, Constant.DG_OK);
		_serName.put(Constant.SER_BLOBINFO, Constant.DG_BLOBINFO);
		_serName.put(Constant.SER_BLOBSIZE, Constant.DG_BLOBSIZE);
		_serName.put(Constant.SER_CLOBINFO, Constant.DG_CLOBINFO);
		_serName.put(Constant.SER_CLOBSIZE, Constant.DG_CLOBSIZE);
	}

	/**
	 * Chooses the encoding, through isXml, and for serial requests also chooses which protocol
	 * name is sent with the session request.
	 */
	private int _protocol;
	/**
	 * Used to encode chain tokens, to decode received tokens, and as the encoding of XML output.
	 */
	private String _charset;
	/**
	 * For replies this is the root element name or the mapped serial tag. For requests it is the
	 * XML type, or the first token added to the chain.
	 */
	private String _name;

	/** xml and native */
	private Element _root;

	/** serial and fastserial: the outgoing chain and the incoming tokens */
	private ByteArrayOutputStream _chain = new ByteArrayOutputStream();
	/**
	 * Exists only for received serial messages. For outgoing ones it stays null, so nextChain
	 * returns null there.
	 */
	private CegoSerialTokenizer _tok;

	/** reply values under their XML attribute names, for all protocols */
	private Map<String, String> _attr = new HashMap<String, String>();
	/**
	 * Starts as the schema handed to the parsing constructor, and is replaced only when the reply
	 * carries its own.
	 */
	private List<CegoField> _schema;
	private List<CegoDataRow> _rowList;
	private List<CegoDataRow> _outParamList;

	public CegoNetMsg(int protocol, String charset) {
		_protocol = protocol;
		_charset = charset;
	}

	/**
	 * Parses a received message; buf holds the 10-byte size header and msgSize bytes of body.
	 * The schema of the previous message is kept when this one carries none.
	 */
	public CegoNetMsg(byte[] buf, int msgSize, int protocol, String charset, List<CegoField> schema) throws Exception {
		this(protocol, charset);
		// The schema must be set before parsing, because readRows sizes each row from it when the
		// reply lists no columns of its own.
		_schema = schema;
		if (isXml()) {
			// The body starts after the size header, so only msgSize bytes from offset SIZEBUFLEN
			// are parsed.
			Document doc = new SAXBuilder().build(new ByteArrayInputStream(buf, Constant.SIZEBUFLEN, msgSize));
			_root = doc.getRootElement();
			_name = _root.getName();
			for (Attribute a : _root.getAttributes())
				_attr.put(a.getName(), a.getValue());
			List<Element> cols = _root.getChildren(Constant.XML_SCHEMA_ELEMENT);
			// Columns in the reply replace the carried-over schema completely; they are not merged
			// with it.
			if (!cols.isEmpty()) {
				_schema = new ArrayList<CegoField>();
				for (Element c : cols)
					_schema.add(new CegoField(c.getAttributeValue(Constant.XML_COLNAME_ATTR),
							Integer.parseInt(c.getAttributeValue(Constant.XML_COLTYPEID_ATTR)),
							Integer.parseInt(c.getAttributeValue(Constant.XML_COLSIZE_ATTR)),
							Integer.parseInt(c.getAttributeValue(Constant.XML_JAVATYPE_ATTR))));
			}
			for (Element r : _root.getChildren(Constant.XML_ROW_ELEMENT))
				addRow(new CegoDataRow(r));
			for (Element p : _root.getChildren(Constant.XML_OUTPARAM_ELEMENT))
				addOutParam(Integer.parseInt(p.getAttributeValue(Constant.XML_NAME_ATTR)), new CegoDataRow(p));
		} else {
			// The tokenizer gets a copy of just the body, without the header, so its token offsets
			// start at 0.
			_tok = new CegoSerialTokenizer(Arrays.copyOfRange(buf, Constant.SIZEBUFLEN, Constant.SIZEBUFLEN + msgSize));
			String tag = nextChain();
			// An unknown tag is kept as the name as it stands, so callers can still see what
			// arrived.
			_name = _serName.containsKey(tag) ? _serName.get(tag) : tag;
			// Each tag is followed by its values in a fixed order. Trailing values that are
			// missing come back from nextChain as null and are left out of the map, so their
			// getters return null.
			if (tag.equals(Constant.SER_SACK))
				readAttr(Constant.XML_DBPRODNAME_ATTR, Constant.XML_DBPRODVERSION_ATTR, Constant.XML_DATETIMEFORMAT_ATTR);
			else if (tag.equals(Constant.SER_OK))
				readAttr(Constant.XML_AFFECTED_ATTR, Constant.XML_MSG_ATTR);
			else if (tag.equals(Constant.SER_ERROR))
				readAttr(Constant.XML_MSG_ATTR);
			else if (tag.equals(Constant.SER_BLOBINFO) || tag.equals(Constant.SER_CLOBINFO))
				readAttr(Constant.XML_PAGEID_ATTR);
			else if (tag.equals(Constant.SER_BLOBSIZE) || tag.equals(Constant.SER_CLOBSIZE))
				readAttr(Constant.XML_SIZE_ATTR);
			else if (tag.equals(Constant.SER_INFO))
				readSchema();
			else if (tag.equals(Constant.SER_SDATA) || tag.equals(Constant.SER_FDATA)) {
				readSchema();
				readRows(tag.equals(Constant.SER_FDATA));
			} else if (tag.equals(Constant.SER_PROCRES)) {
				// A procedure result is a run of triples: position, type, value.
				while (_tok.hasMoreTokens()) {
					Hashtable<String, String> ht = new Hashtable<String, String>();
					String pos = nextChain();
					ht.put(Constant.XML_NAME_ATTR, pos);
					ht.put(Constant.XML_TYPE_ATTR, nextChain());
					String value = nextChain();
					// A null value is left out of the table, because Hashtable rejects null values
					// with a NullPointerException.
					if (value != null)
						ht.put(Constant.XML_VALUE_ATTR, value);
					addOutParam(Integer.parseInt(pos), new CegoDataRow(ht));
				}
			}
		}
	}

	private boolean isXml() {
		return _protocol == Constant.NETMSG_JDOM || _protocol == Constant.NETMSG_XMLNATIVE;
	}

	/**
	 * Reads one token for each name, in the order given. A null token, whether the null marker or
	 * the end of the message, leaves that name unset.
	 */
	private void readAttr(String... names) {
		for (String n : names) {
			String v = nextChain();
			if (v != null)
				_attr.put(n, v);
		}
	}

	private void readSchema() {
		// A null count means the reply omits its schema, and the one from the constructor stays.
		String count = nextChain();
		if (count == null)
			return; // carried over
		_schema = new ArrayList<CegoField>();
		// Each column takes four tokens: name, type id, size and java type, in the same order as
		// the XML column attributes.
		for (int i = Integer.parseInt(count); i > 0; i--)
			_schema.add(new CegoField(nextChain(), Integer.parseInt(nextChain()),
					Integer.parseInt(nextChain()), Integer.parseInt(nextChain())));
	}

	private void readRows(boolean fast) {
		int cols = _schema.size();
		while (_tok.hasMoreTokens()) {
			// Fastserial values stay raw bytes, each typed by its column's type id. A null token
			// is typed with the null type id instead.
			if (fast) {
				CegoDataRow row = new CegoDataRow(cols);
				for (int i = 0; i < cols; i++) {
					byte[] val = _tok.nextBytes();
					if (val == null)
						row.setValue(i, null, Constant.CEGO_NULL_TYPE_ID);
					else
						row.setValue(i, ByteBuffer.wrap(val), _schema.get(i).getColTypeId());
				}
				addRow(row);
			} else {
				String[] row = new String[cols];
				// Each row consumes exactly cols tokens. If the message ends mid-row, the rest of
				// that row is filled with null, because nextChain returns null at the end.
				for (int i = 0; i < cols; i++)
					row[i] = nextChain();
				addRow(new CegoDataRow(row));
			}
		}
	}

	private void addRow(CegoDataRow row) {
		if (_rowList == null)
			_rowList = new ArrayList<CegoDataRow>();
		_rowList.add(row);
	}

	/** the row of out parameter pos goes to index pos-1 */
	private void addOutParam(int pos, CegoDataRow row) {
		if (_outParamList == null)
			_outParamList = new ArrayList<CegoDataRow>();
		// Pads the list with nulls up to pos. For example, adding position 3 first gives [null,
		// null, row], and a later position 1 fills index 0. A repeated position overwrites the
		// earlier row.
		while (_outParamList.size() < pos)
			_outParamList.add(null);
		_outParamList.set(pos - 1, row);
	}

	/** appends a token to the serial chain, null as the null marker */
	public void addChain(String token) throws Exception {
		// The first token added becomes the name, which for a request is its serial tag.
		if (_name == null)
			_name = token;
		if (token == null) {
			// Null goes out as the null marker followed by the separator, with no length, so the
			// reader can tell it from an empty string.
			_chain.write((Constant.SER_NULL + Constant.SER_SEP).getBytes(_charset));
			return;
		}
		byte[] b = token.getBytes(_charset);
		// The length prefix counts encoded bytes, not chars; for example, "ab" in a one-byte
		// charset becomes "2", separator, "ab", separator.
		_chain.write((b.length + Constant.SER_SEP).getBytes(_charset));
		_chain.write(b);
		_chain.write(Constant.SER_SEP.getBytes(_charset));
	}

	/** the next token of a received serial message, null for the null marker or at the end */
	public String nextChain() {
		// Returns null both at the end of the message and for the null marker, so callers cannot
		// tell these two cases apart.
		if (_tok == null || !_tok.hasMoreTokens())
			return null;
		byte[] b = _tok.nextBytes();
		if (b == null)
			return null;
		try {
			return new String(b, _charset);
		} catch (Exception e) {
			// If decoding in _charset fails, the JVM's default charset is used instead.
			return new String(b);
		}
	}

	public void setType(String type) {
		// Starts a new root element and discards any element built before.
		_root = new Element(type);
		_name = type;
	}

	/** XML element with the attributes, or the serial tag with the values in order */
	private void setRequest(String xmlName, String serTag, String[] names, String... values) throws Exception {
		if (isXml()) {
			setType(xmlName);
			// Names and values are paired by index. Only as many values as there are names are set
			// in XML, so any extra values appear only in the serial form.
			for (int i = 0; i < names.length; i++)
				_root.setAttribute(names[i], values[i]);
		} else {
			addChain(serTag);
			// In serial form the names are ignored, and the order of values is the order on the
			// wire.
			for (String v : values)
				addChain(v);
		}
	}

	public void setSessionRequest(String tableSet, String user, String passwd) throws Exception {
		String[] names = { Constant.XML_TABLESET_ATTR, Constant.XML_USER_ATTR, Constant.XML_PASSWD_ATTR };
		// Serial sessions send a fourth value, the protocol name, which tells serial from
		// fastserial. The XML form sends only the three named attributes.
		if (isXml())
			setRequest(Constant.XML_DBSESSION_REQUEST, null, names, tableSet, user, passwd);
		else
			setRequest(null, Constant.SER_SESSION, names, tableSet, user, passwd,
					_protocol == Constant.NETMSG_FASTSERIAL ? Constant.JDBC_PROTOCOL_FASTSERIAL : Constant.JDBC_PROTOCOL_SERIAL);
	}

	public void setQueryRequest(String query) throws Exception {
		setRequest(Constant.XML_QUERY_REQUEST, Constant.SER_QUERY, new String[] { Constant.XML_CMD_ATTR }, query);
	}

	public void setPutBlobRequest(String tableSet, long size) throws Exception {
		setRequest(Constant.XML_PUTBLOB_REQUEST, Constant.SER_PUTBLOB,
				new String[] { Constant.XML_TABLESET_ATTR, Constant.XML_SIZE_ATTR }, tableSet, Long.toString(size));
	}

	public void setPutClobRequest(String tableSet, long size) throws Exception {
		setRequest(Constant.XML_PUTCLOB_REQUEST, Constant.SER_PUTCLOB,
				new String[] { Constant.XML_TABLESET_ATTR, Constant.XML_SIZE_ATTR }, tableSet, Long.toString(size));
	}

	public void setGetBlobRequest(String tableSet, long pageId) throws Exception {
		setRequest(Constant.XML_GETBLOB_REQUEST, Constant.SER_GETBLOB,
				new String[] { Constant.XML_TABLESET_ATTR, Constant.XML_PAGEID_ATTR }, tableSet, Long.toString(pageId));
	}

	public void setGetClobRequest(String tableSet, long pageId) throws Exception {
		setRequest(Constant.XML_GETCLOB_REQUEST, Constant.SER_GETCLOB,
				new String[] { Constant.XML_TABLESET_ATTR, Constant.XML_PAGEID_ATTR }, tableSet, Long.toString(pageId));
	}

	public byte[] getBytes() throws Exception {
		if (isXml()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Writes a compact document whose declared encoding matches the bytes produced.
			new XMLOutputter(Format.getCompactFormat().setEncoding(_charset)).output(new Document(_root), out);
			return out.toByteArray();
		}
		return _chain.toByteArray();
	}

	public String getName() {
		return _name;
	}

	public String getAttribute(String name) {
		return _attr.get(name);
	}

	public String getMsg() {
		return _attr.get(Constant.XML_MSG_ATTR);
	}

	public String getAffected() {
		return _attr.get(Constant.XML_AFFECTED_ATTR);
	}

	public String getDbProdName() {
		return _attr.get(Constant.XML_DBPRODNAME_ATTR);
	}

	public String getDbProdVersion() {
		return _attr.get(Constant.XML_DBPRODVERSION_ATTR);
	}

	public String getDateFormat() {
		return _attr.get(Constant.XML_DATETIMEFORMAT_ATTR);
	}

	public String getPageId() {
		return _attr.get(Constant.XML_PAGEID_ATTR);
	}

	public String getBlobSize() {
		return _attr.get(Constant.XML_SIZE_ATTR);
	}

	public String getClobSize() {
		// Reads the same size attribute as getBlobSize; the reply tag alone tells which kind of
		// object was meant.
		return _attr.get(Constant.XML_SIZE_ATTR);
	}

	public List<CegoField> getSchema() {
		// May be the schema carried over from the previous message rather than one read from this
		// reply.
		return _schema;
	}

	/** null when the message holds no rows */
	public List<CegoDataRow> getRowList() {
		return _rowList;
	}

	/** collects the rows of several replies */
	public void addRows(List<CegoDataRow> rows) {
		// A null list is ignored, so replies without rows can be passed in directly.
		if (rows != null)
			for (CegoDataRow row : rows)
				addRow(row);
	}

	public List<CegoDataRow> getOutParamList() {
		return _outParamList;
	}
}
