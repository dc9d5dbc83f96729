/*
 * Keeps a clob as the bytes of its text, encoded in Constant.CHARSET. The bytes are filled either
 * from chars through the constructor or raw through allocate and setBytes. Readers get them back
 * either as raw bytes through getAsciiStream or decoded with the same charset through
 * getCharacterStream and getSubString. Because the store holds bytes, length() and the positions
 * in getSubString count different units unless every character encodes to one byte.
 */
package de.zalbevel.cegojdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Clob value held in memory as its text's bytes in Constant.CHARSET, the form in which it
 * travels
 */
public class CegoClob implements Clob {

	/**
	 * Starts empty. Every read method works on whatever array is held at the time of the call.
	 */
	private byte[] _data = new byte[0];

	public CegoClob() {
	}

	public CegoClob(char[] data, int len) throws UnsupportedEncodingException {
		// Only the first len chars of data are encoded. A len greater than data.length makes the
		// String constructor throw.
		_data = new String(data, 0, len).getBytes(Constant.CHARSET);
	}

	public void allocate(int size) {
		// Replaces the content with size zero bytes. The caller is expected to fill them with
		// setBytes.
		_data = new byte[size];
	}

	/** copies len bytes from off on to position pos, counted from 0 */
	public void setBytes(int pos, byte[] bytes, int off, int len) {
		// Grows the array when the write runs past its end. With 5 bytes held, pos 4 and len 3
		// make it 7 long. A pos beyond the current end leaves a zero-filled gap before the written
		// bytes.
		if (pos + len > _data.length)
			_data = Arrays.copyOf(_data, pos + len);
		System.arraycopy(bytes, off, _data, pos, len);
	}

	/** the size in bytes, as many as getAsciiStream gives */
	@Override
	public long length() throws SQLException {
		return _data.length;
	}

	@Override
	public InputStream getAsciiStream() throws SQLException {
		return new ByteArrayInputStream(_data);
	}

	@Override
	public Reader getCharacterStream() throws SQLException {
		try {
			// Decodes with the same charset the bytes were stored in, so text put in through the
			// char constructor comes back unchanged.
			return new InputStreamReader(getAsciiStream(), Constant.CHARSET);
		} catch (UnsupportedEncodingException e) {
			// A charset the JVM lacks surfaces as an SQLException that carries only the original
			// message.
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public String getSubString(long pos, int length) throws SQLException {
		try {
			// The whole array is decoded again on every call. Pos and length therefore count
			// characters of the decoded text, while length() counts bytes.
			String s = new String(_data, Constant.CHARSET);
			// For the text "hello", pos 2 and length 3 pass (1 + 3 = 4 ≤ 5) and give "ell". Pos 6
			// with length 0 gives the empty string.
			if (pos < 1 || length < 0 || pos - 1 + length > s.length())
				throw new SQLException("Invalid clob range " + pos + ", " + length);
			return s.substring((int) pos - 1, (int) pos - 1 + length);
		} catch (UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public long position(String searchstr, long start) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public long position(Clob searchstr, long start) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int setString(long pos, String str) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public int setString(long pos, String str, int offset, int len) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.OutputStream setAsciiStream(long pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.Writer setCharacterStream(long pos) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void truncate(long len) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public void free() throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}
}
