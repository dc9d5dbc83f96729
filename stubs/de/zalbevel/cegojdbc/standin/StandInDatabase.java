package de.zalbevel.cegojdbc.standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

	private final String _url;

	private StandInDatabase(String tableSet) {
		_url = "jdbc:h2:mem:" + tableSet + ";DB_CLOSE_DELAY=-1";
	}

	static StandInDatabase get(String tableSet) {
		return _dbs.computeIfAbsent(tableSet.toLowerCase(), StandInDatabase::new);
	}

	Connection connect() throws SQLException {
		return DriverManager.getConnection(_url);
	}

	/** what a query gives: rows with their schema, or an affected count */
	static class Result {
		String[] _names;
		int[] _types;
		int[] _sizes;
		int[] _javaTypes;
		List<Object[]> _rows;
		int _affected;

		Result(int cols) {
			_names = new String[cols];
			_types = new int[cols];
			_sizes = new int[cols];
			_javaTypes = new int[cols];
			_rows = new ArrayList<Object[]>();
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
		sql = DROP_TABLE.matcher(sql).replaceFirst("drop table if exists ");
		sql = rewrite(sql, STRING_TYPE, m -> "varchar(");
		try (Statement st = h2.createStatement()) {
			if (st.execute(sql))
				return read(st.getResultSet());
			return Result.affected(st.getUpdateCount());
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
	static Result read(ResultSet rs) throws SQLException {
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
		default:
			return Constant.CEGO_VARCHAR_TYPE_ID;
		}
	}

	private static Object value(ResultSet rs, int col, int type) throws SQLException {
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
		default:
			v = rs.getString(col);
		}
		return rs.wasNull() ? null : v;
	}
}
