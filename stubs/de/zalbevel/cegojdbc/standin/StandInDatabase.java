/*
 * Keeps one H2 in-memory database per tableset name, with the name lower-cased, in a shared map.
 * The first get for a name builds that database and runs the script's statements, split at
 * semicolons that lie outside quotes, $$ blocks and parentheses. run checks a statement against
 * the procedure, call, isolation and jdbc forms in that order. Any other statement is translated,
 * has its BLOB[n] and CLOB[n] references bound as parameters read from the page map, and is passed
 * to H2. Procedures are interpreted one statement at a time: ":name = expr" and return are
 * evaluated as H2 selects with the variables bound, and other statements run on H2 directly.
 * Results are read into Result with column names made fit for XML attributes and JDBC types mapped
 * to the driver's type ids. Blob and clob values are stored as pages, and their page ids take
 * their place in the rows; pages and procedures belong to the database, so every session on the
 * same tableset shares them.
 */
package de.zalbevel.cegojdbc.standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.zalbevel.cegojdbc.Constant;

/**
 * The SQL side of the stand-in server (see StandInServer): one H2 in-memory database per
 * tableset, and the translation of the few forms of the project's SQL that H2 lacks.
 */
class StandInDatabase {

	private static final Map<String, StandInDatabase> _dbs = new ConcurrentHashMap<String, StandInDatabase>();

	private static final Pattern DROP_TABLE = Pattern.compile("(?is)^\\s*drop\\s+if\\s+exists\\s+table\\s+");
	private static final Pattern STRING_TYPE = Pattern.compile("(?i)\\bstring\\s*\\(");

	private static final Pattern CREATE_PROC = Pattern.compile(
			"(?is)^create\\s+procedure\\s+(\\w+)\\s*\\((.*?)\\)\\s*(?:return\\s+(\\w+)(?:\\s*\\(\\s*\\d+\\s*\\))?\\s+)?begin\\b(.*)\\bend$");
	private static final Pattern PARAM = Pattern.compile("(?i)(\\w+)\\s+(in|out|inout)\\s+(\\w+)");
	private static final Pattern DROP_PROC = Pattern.compile("(?is)^drop\\s+if\\s+exists\\s+procedure\\s+(\\w+)$");
	private static final Pattern CALL = Pattern.compile("(?is)^(?:(:T\\d+P(\\d+)\\S*)\\s*=\\s*)?call\\s+(\\w+)\\s*\\((.*)\\)$");
	private static final Pattern OUT_MARKER = Pattern.compile("^:T\\d+P(\\d+)\\S*$");
	private static final Pattern ASSIGN = Pattern.compile("(?is)^:(\\w+)\\s*=\\s*(.*)$");
	private static final Pattern RETURN = Pattern.compile("(?is)^return(?:\\s+(.*))?$");
	private static final Pattern SET_ISOLATION = Pattern.compile("(?i)^set\\s+isolation\\s+(read_committed|read_uncommitted)$");
	private static final Pattern JDBC = Pattern.compile("(?is)^jdbc\\s+(\\w+)(.*)$");
	private static final Pattern LOB_REF = Pattern.compile("(?i)\\b(BLOB|CLOB)\\[(\\d+)\\]");
	private static final Pattern VARIABLE = Pattern.compile(":(\\w+)");

	private final String _url;

	/** stored blobs and clobs by page id, clobs as their text's bytes */
	private final Map<Long, byte[]> _pages = new ConcurrentHashMap<Long, byte[]>();
	private final AtomicLong _nextPage = new AtomicLong(1);

	/** stored procedures by lower-case name */
	private final Map<String, Procedure> _procs = new ConcurrentHashMap<String, Procedure>();

	/** a procedure: parameters as name, mode and type, the return type, the body statements */
	static class Procedure {
		String _name;
		List<String[]> _params = new ArrayList<String[]>();
		String _returnType;
		List<String> _body;
	}

	private StandInDatabase(String tableSet) {
		_url = "jdbc:h2:mem:" + tableSet + ";DB_CLOSE_DELAY=-1";
	}

	/** the tableset's database; a new one first runs the script's statements, if a script is given */
	static StandInDatabase get(String tableSet, String script) throws SQLException, IOException {
		String key = tableSet.toLowerCase();
		synchronized (_dbs) {
			StandInDatabase db = _dbs.get(key);
			if (db == null) {
				db = new StandInDatabase(key);
				if (script != null)
					try (Connection h2 = db.connect()) {
						for (String stmt : split(Files.readString(Path.of(script), StandInServer.CHARSET), ';'))
							db.run(h2, stmt);
					}
				_dbs.put(key, db);
			}
			return db;
		}
	}

	Connection connect() throws SQLException {
		Connection h2 = DriverManager.getConnection(_url);
		try (Statement st = h2.createStatement()) {
			st.execute("create alias if not exists clob2str for '" + StandInServer.class.getName() + ".clob2str'");
		}
		return h2;
	}

	long putPage(byte[] data) {
		long pageId = _nextPage.getAndIncrement();
		_pages.put(pageId, data);
		return pageId;
	}

	byte[] getPage(long pageId) {
		return _pages.get(pageId);
	}

	/** what a query gives: rows with their schema, or an affected count */
	static class Result {
		String[] _names;
		int[] _types;
		int[] _sizes;
		int[] _javaTypes;
		List<Object[]> _rows;
		int _affected;
		/** a procedure's out values: position, type name, value */
		List<String[]> _outParams;

		Result(int cols) {
			_names = new String[cols];
			_types = new int[cols];
			_sizes = new int[cols];
			_javaTypes = new int[cols];
			_rows = new ArrayList<Object[]>();
		}

		Result column(int i, String name, int javaType) {
			_names[i] = name;
			_javaTypes[i] = javaType;
			_types[i] = typeId(javaType);
			return this;
		}

		static Result affected(int affected) {
			Result res = new Result(0);
			res._rows = null;
			res._affected = affected;
			return res;
		}
	}

	/** runs one statement of the session; SQL errors come back as H2 throws them */
	Result run(Connection h2, String sql) throws SQLException {
		sql = sql.trim();
		while (sql.endsWith(";"))
			sql = sql.substring(0, sql.length() - 1).trim();
		Matcher m;
		if ((m = CREATE_PROC.matcher(sql)).matches())
			return createProcedure(m);
		if ((m = DROP_PROC.matcher(sql)).matches()) {
			_procs.remove(m.group(1).toLowerCase());
			return Result.affected(0);
		}
		if ((m = CALL.matcher(sql)).matches())
			return call(h2, m);
		// set autocommit on|off, commit and rollback are H2's own
		if ((m = SET_ISOLATION.matcher(sql)).matches()) {
			h2.setTransactionIsolation(m.group(1).equalsIgnoreCase("read_committed") ? Connection.TRANSACTION_READ_COMMITTED
					: Connection.TRANSACTION_READ_UNCOMMITTED);
			return Result.affected(0);
		}
		if ((m = JDBC.matcher(sql)).matches())
			return jdbc(h2, m.group(1).toLowerCase(), m.group(2).trim().split("\\s+", 4));
		// BLOB[n] and CLOB[n] become parameters holding the stored content
		List<String[]> refs = new ArrayList<String[]>();
		sql = rewrite(translate(sql), LOB_REF, ref -> {
			refs.add(new String[] { ref.group(), ref.group(1), ref.group(2) });
			return "?";
		});
		try (PreparedStatement ps = h2.prepareStatement(sql)) {
			for (int i = 0; i < refs.size(); i++) {
				String[] ref = refs.get(i);
				byte[] data = _pages.get(Long.parseLong(ref[2]));
				if (data == null)
					throw new SQLException(ref[0] + " not found");
				if (ref[1].equalsIgnoreCase("BLOB"))
					ps.setBytes(i + 1, data);
				else
					ps.setString(i + 1, new String(data, StandInServer.CHARSET));
			}
			if (ps.execute())
				return read(ps.getResultSet());
			return Result.affected(ps.getUpdateCount());
		}
	}

	/** the driver's jdbc requests; arguments are catalog, schema, pattern and types, null as null */
	private Result jdbc(Connection h2, String topic, String[] arg) throws SQLException {
		switch (topic) {
		case "commitmode":
			return row("COMMIT_MODE", Boolean.toString(h2.getAutoCommit()));
		case "catalog":
			return row("TABLE_CAT", h2.getCatalog());
		case "isolevel":
			return row("ISOLATION", h2.getTransactionIsolation() == Connection.TRANSACTION_READ_UNCOMMITTED
					? Constant.XML_READ_UNCOMMITTED_VALUE : Constant.XML_READ_COMMITTED_VALUE);
		case "tabletypes":
			return read(h2.getMetaData().getTableTypes());
		case "typeinfo":
			return read(h2.getMetaData().getTypeInfo());
		case "tables":
			String types = arg(arg, 3);
			return read(h2.getMetaData().getTables(null, "PUBLIC", arg(arg, 2), types == null ? null : types.split(",")));
		case "procedures":
			return procedures(h2.getCatalog(), arg(arg, 2));
		default:
			throw new SQLException("Unknown request jdbc " + topic);
		}
	}

	private static String arg(String[] arg, int i) {
		return i < arg.length && !arg[i].equals("null") ? arg[i] : null;
	}

	private static Result row(String name, String value) {
		Result res = new Result(1).column(0, name, Types.VARCHAR);
		res._rows.add(new Object[] { value });
		return res;
	}

	/** the stored procedures whose names match the LIKE pattern, as getProcedures lists them */
	private Result procedures(String catalog, String pattern) {
		Pattern like = Pattern.compile(pattern == null ? ".*" : Pattern.quote(pattern).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
				Pattern.CASE_INSENSITIVE);
		Result res = new Result(9).column(0, "PROCEDURE_CAT", Types.VARCHAR).column(1, "PROCEDURE_SCHEM", Types.VARCHAR)
				.column(2, "PROCEDURE_NAME", Types.VARCHAR).column(3, "RESERVED1", Types.VARCHAR)
				.column(4, "RESERVED2", Types.VARCHAR).column(5, "RESERVED3", Types.VARCHAR).column(6, "REMARKS", Types.VARCHAR)
				.column(7, "PROCEDURE_TYPE", Types.SMALLINT).column(8, "SPECIFIC_NAME", Types.VARCHAR);
		for (Procedure p : _procs.values())
			if (like.matcher(p._name).matches())
				res._rows.add(new Object[] { catalog, "PUBLIC", p._name, null, null, null, null,
						(short) (p._returnType == null ? DatabaseMetaData.procedureNoResult : DatabaseMetaData.procedureReturnsResult),
						p._name });
		return res;
	}

	/** the forms that H2 lacks: drop if exists table, string(n) */
	private static String translate(String sql) {
		sql = DROP_TABLE.matcher(sql).replaceFirst("drop table if exists ");
		return rewrite(sql, STRING_TYPE, m -> "varchar(");
	}

	/** splits at the separator outside quotes, $$ blocks and parentheses */
	private static List<String> split(String text, char sep) {
		List<String> part = new ArrayList<String>();
		boolean inQuote = false;
		boolean inBlock = false;
		int depth = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!inQuote && text.startsWith("$$", i)) {
				inBlock = !inBlock;
				i++;
			} else if (inBlock)
				continue;
			else if (c == '\'')
				inQuote = !inQuote;
			else if (!inQuote && c == '(')
				depth++;
			else if (!inQuote && c == ')')
				depth--;
			else if (!inQuote && depth == 0 && c == sep) {
				part.add(text.substring(start, i).trim());
				start = i + 1;
			}
		}
		part.add(text.substring(start).trim());
		part.removeIf(String::isEmpty);
		return part;
	}

	private Result createProcedure(Matcher m) {
		Procedure p = new Procedure();
		p._name = m.group(1);
		Matcher param = PARAM.matcher(m.group(2));
		while (param.find())
			p._params.add(new String[] { param.group(1).toLowerCase(), param.group(2).toLowerCase(), param.group(3).toLowerCase() });
		p._returnType = m.group(3) == null ? null : m.group(3).toLowerCase();
		p._body = split(m.group(4), ';');
		_procs.put(p._name.toLowerCase(), p);
		return Result.affected(0);
	}

	/** runs a procedure: arguments are literals or out markers, variables bound as parameters */
	private Result call(Connection h2, Matcher m) throws SQLException {
		Procedure p = _procs.get(m.group(3).toLowerCase());
		if (p == null)
			throw new SQLException("Procedure " + m.group(3) + " not found");
		List<String> args = split(m.group(4), ',');
		if (args.size() != p._params.size())
			throw new SQLException("Procedure " + p._name + " expects " + p._params.size() + " arguments");
		Map<String, Object> vars = new HashMap<String, Object>();
		Result res = Result.affected(0);
		res._outParams = new ArrayList<String[]>();
		List<String[]> outVars = new ArrayList<String[]>();
		for (int i = 0; i < args.size(); i++) {
			Matcher out = OUT_MARKER.matcher(args.get(i));
			String[] param = p._params.get(i);
			boolean isOut = out.matches();
			if (isOut)
				outVars.add(new String[] { out.group(1), param[2], param[0] });
			vars.put(param[0], isOut ? null : eval(h2, args.get(i), vars));
		}
		Object ret = null;
		for (String stmt : p._body) {
			Matcher assign = ASSIGN.matcher(stmt);
			Matcher retn = RETURN.matcher(stmt);
			if (assign.matches())
				vars.put(assign.group(1).toLowerCase(), eval(h2, assign.group(2), vars));
			else if (retn.matches()) {
				if (retn.group(1) != null)
					ret = eval(h2, retn.group(1), vars);
				break;
			} else
				try (PreparedStatement ps = bind(h2, translate(stmt), vars)) {
					ps.execute();
				}
		}
		if (m.group(2) != null)
			res._outParams.add(outParam(m.group(2), p._returnType, ret));
		for (String[] out : outVars)
			res._outParams.add(outParam(out[0], out[1], vars.get(out[2])));
		return res;
	}

	private static String[] outParam(String pos, String type, Object v) {
		if (v == null)
			return new String[] { pos, Constant.CEGO_NULL_TYPE, null };
		return new String[] { pos, type, v instanceof java.util.Date ? StandInServer.text(Constant.CEGO_DATETIME_TYPE_ID, v) : v.toString() };
	}

	/** the statement with the known :variables replaced by bound parameters */
	private static PreparedStatement bind(Connection h2, String sql, Map<String, Object> vars) throws SQLException {
		List<Object> values = new ArrayList<Object>();
		PreparedStatement ps = h2.prepareStatement(rewrite(sql, VARIABLE, v -> {
			String name = v.group(1).toLowerCase();
			if (!vars.containsKey(name))
				return v.group();
			values.add(vars.get(name));
			return "?";
		}));
		for (int i = 0; i < values.size(); i++)
			ps.setObject(i + 1, values.get(i));
		return ps;
	}

	private static Object eval(Connection h2, String expr, Map<String, Object> vars) throws SQLException {
		try (PreparedStatement ps = bind(h2, "select " + translate(expr), vars); ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getObject(1);
		}
	}

	/** applies the replacement outside quoted literals only */
	static String rewrite(String sql, Pattern p, Function<MatchResult, String> f) {
		String[] part = sql.split("'", -1);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < part.length; i++) {
			if (i > 0)
				out.append('\'');
			out.append(i % 2 == 0 ? p.matcher(part[i]).replaceAll(m -> Matcher.quoteReplacement(f.apply(m))) : part[i]);
		}
		return out.toString();
	}

	/** reads all rows, each value in the Java form of its type id */
	Result read(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		Result res = new Result(md.getColumnCount());
		for (int i = 0; i < res._names.length; i++) {
			// column names travel as XML attribute names too
			res._names[i] = md.getColumnLabel(i + 1).replaceAll("[^A-Za-z0-9_]", "_");
			if (res._names[i].isEmpty() || Character.isDigit(res._names[i].charAt(0)))
				res._names[i] = "_" + res._names[i];
			res._javaTypes[i] = md.getColumnType(i + 1);
			res._types[i] = typeId(res._javaTypes[i]);
			res._sizes[i] = Math.max(0, md.getPrecision(i + 1));
		}
		while (rs.next()) {
			Object[] row = new Object[res._names.length];
			for (int i = 0; i < row.length; i++)
				row[i] = value(rs, i + 1, res._types[i]);
			res._rows.add(row);
		}
		rs.close();
		return res;
	}

	static int typeId(int javaType) {
		switch (javaType) {
		case Types.INTEGER:
			return Constant.CEGO_INT_TYPE_ID;
		case Types.BIGINT:
			return Constant.CEGO_LONG_TYPE_ID;
		case Types.BOOLEAN:
		case Types.BIT:
			return Constant.CEGO_BOOL_TYPE_ID;
		case Types.TIMESTAMP:
		case Types.DATE:
			return Constant.CEGO_DATETIME_TYPE_ID;
		case Types.REAL:
			return Constant.CEGO_FLOAT_TYPE_ID;
		case Types.DOUBLE:
		case Types.FLOAT:
			return Constant.CEGO_DOUBLE_TYPE_ID;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return Constant.CEGO_DECIMAL_TYPE_ID;
		case Types.SMALLINT:
			return Constant.CEGO_SMALLINT_TYPE_ID;
		case Types.TINYINT:
			return Constant.CEGO_TINYINT_TYPE_ID;
		case Types.NULL:
			return Constant.CEGO_NULL_TYPE_ID;
		case Types.BLOB:
			return Constant.CEGO_BLOB_TYPE_ID;
		case Types.CLOB:
			return Constant.CEGO_CLOB_TYPE_ID;
		default:
			return Constant.CEGO_VARCHAR_TYPE_ID;
		}
	}

	private Object value(ResultSet rs, int col, int type) throws SQLException {
		Object v;
		switch (type) {
		case Constant.CEGO_INT_TYPE_ID:
			v = rs.getInt(col);
			break;
		case Constant.CEGO_LONG_TYPE_ID:
			v = rs.getLong(col);
			break;
		case Constant.CEGO_BOOL_TYPE_ID:
			v = rs.getBoolean(col);
			break;
		case Constant.CEGO_DATETIME_TYPE_ID:
			v = rs.getTimestamp(col);
			break;
		case Constant.CEGO_FLOAT_TYPE_ID:
			v = rs.getFloat(col);
			break;
		case Constant.CEGO_DOUBLE_TYPE_ID:
			v = rs.getDouble(col);
			break;
		case Constant.CEGO_DECIMAL_TYPE_ID:
			v = rs.getBigDecimal(col);
			v = v == null ? null : ((java.math.BigDecimal) v).toPlainString();
			break;
		case Constant.CEGO_SMALLINT_TYPE_ID:
			v = rs.getShort(col);
			break;
		case Constant.CEGO_TINYINT_TYPE_ID:
			v = rs.getByte(col);
			break;
		case Constant.CEGO_BLOB_TYPE_ID:
			byte[] data = rs.getBytes(col);
			v = data == null ? null : putPage(data);
			break;
		case Constant.CEGO_CLOB_TYPE_ID:
			String text = rs.getString(col);
			v = text == null ? null : putPage(text.getBytes(StandInServer.CHARSET));
			break;
		default:
			v = rs.getString(col);
		}
		return rs.wasNull() ? null : v;
	}
}
