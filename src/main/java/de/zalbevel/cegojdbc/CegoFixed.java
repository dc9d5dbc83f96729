package de.zalbevel.cegojdbc;

import java.sql.SQLException;
import java.util.StringTokenizer;

/* This class is used to do the conversion between the String
 * representation of a fixed and a float
 */
public class CegoFixed {
	private int _intpart;
	private int _decpart;
	private int _scale;
	public CegoFixed(String value) throws SQLException {
		try {
			StringTokenizer tok = new StringTokenizer(value, ".");
			String ip = tok.nextToken();
			String dp = tok.nextToken();
			_intpart = Integer.valueOf(ip);
			// Scale counts the written digits, so "3.05" gets scale 2.
			_scale = dp.length();
			_decpart = Integer.valueOf(dp);
			// The fraction takes the sign of the value, which "-0" alone would lose.
			if (ip.startsWith("-")) _decpart = -_decpart;
		} catch(Exception e) {
			throw new SQLException("CegoFixed format violation");
		}
	}
	public CegoFixed(String value, int scale) throws Exception {
		try {
			StringTokenizer tok = new StringTokenizer(value, ".");
			String ip = tok.nextToken();
			String dp = tok.nextToken();
			_intpart = Integer.valueOf(ip);
			_scale = scale;
			// Extra fraction digits are cut off, and fewer than scale digits throws.
			_decpart = Integer.valueOf(dp.substring(0,scale));
			if (ip.startsWith("-")) _decpart = -_decpart;
		} catch(Exception e) {
			throw new Exception("CegoFixed format violation");
		}
	}
	public float getFloat() {
		return _intpart + _decpart/(float)Math.pow(10, _scale);
	}
	@Override
	public String toString() {
		String d = Integer.valueOf(Math.abs(_decpart)).toString();
		// Parsing the fraction as an int drops its leading zeros, so padding to _scale restores
		// them, e.g. 5 with scale 2 prints as "05".
		for (int i = d.length();i < _scale; i++) {
			d = "0" + d;
		}
		return (_intpart == 0 && _decpart < 0 ? "-" : "") + _intpart + "." + d;
	}
}
