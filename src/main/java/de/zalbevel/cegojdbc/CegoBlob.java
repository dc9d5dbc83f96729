/*
 * Holds a blob's bytes in one array that grows on demand, with positions counted from 1 as the
 * Blob interface counts them. allocate gives a fresh zero-filled blob of a set size, setBytes
 * writes into it and extends it, and getBytes and getBinaryStream read the current content back.
 */
package de.zalbevel.cegojdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Blob value held in memory; positions start at 1
 */
public class CegoBlob implements Blob {

	/**
	 * Starts empty, so length() is 0 until allocate or setBytes runs. allocate always replaces
	 * this array; setBytes replaces it only when a write runs past the end.
	 */
	private byte[] _data = new byte[0];

	public CegoBlob() {
	}

	public void allocate(int size) {
		// Throws away all earlier content. A negative size makes the array creation throw
		// NegativeArraySizeException.
		_data = new byte[size];
	}

	@Override
	public long length() throws SQLException {
		return _data.length;
	}

	@Override
	public byte[] getBytes(long pos, int length) throws SQLException {
		// With 5 bytes held, pos 2 and length 3 pass the check (1 + 3 = 4 ≤ 5) and return indices
		// 1 to 3. Pos 6 with length 0 also passes and returns an empty array.
		if (pos < 1 || length < 0 || pos - 1 + length > _data.length)
			throw new SQLException("Invalid blob range " + pos + ", " + length);
		return Arrays.copyOfRange(_data, (int) pos - 1, (int) pos - 1 + length);
	}

	@Override
	public InputStream getBinaryStream() throws SQLException {
		// The stream reads the array held at the time of this call.
		return new ByteArrayInputStream(_data);
	}

	@Override
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return setBytes(pos, bytes, 0, bytes.length);
	}

	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		if (pos < 1)
			throw new SQLException("Invalid blob position " + pos);
		// The write grows the array with zero fill. With 3 bytes held, setBytes(5, two bytes)
		// makes the array 6 long, leaves index 3 as 0 and writes indices 4 and 5.
		if (pos - 1 + len > _data.length)
			_data = Arrays.copyOf(_data, (int) pos - 1 + len);
		System.arraycopy(bytes, offset, _data, (int) pos - 1, len);
		return len;
	}

	@Override
	public long position(byte[] pattern, long start) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLException("Method not implemented");
	}

	@Override
	public java.io.OutputStream setBinaryStream(long pos) throws SQLException {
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
	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		throw new SQLException("Method not implemented");
	}
}
