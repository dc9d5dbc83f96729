package de.zalbevel.cegojdbc;

/**
 * Tokeniser for Cego jdbc serialization
 *
 *
 */
public class CegoSerialTokenizer {

	// data
	private byte[] _buf;
	private int _pos;
	
	public CegoSerialTokenizer(String str){
		_buf = str.getBytes();
		_pos = 0;
	}
	
	public CegoSerialTokenizer(byte[] buf){
		_buf = buf;
		_pos = 0;
	}
	
	public boolean hasMoreTokens(){
		if (_buf.length > _pos) return true;
		return false;
	}
	
	/**
	 * Reads the next length prefixed token or the null marker
	 * @return the token, or null if no more tokens are available
	 */
	public String nextToken(){
		
		if (_buf.length <= _pos) return null;
		
		// Layout is length, separator, that many bytes, separator: "3@abc@" gives "abc" and leaves
		// _pos at 6.
		int startPos = _pos;
		while (_pos < _buf.length && _buf[_pos] != Constant.SER_SEP.charAt(0)) _pos++;
		String tok = new String(_buf,startPos,_pos - startPos);
		// The null marker is returned as the string "-", not as Java null.
		if (tok.equals(Constant.SER_NULL)){
			_pos++;
			return tok;
		}
		else {
			int len = Integer.valueOf(tok);
			_pos++;
			int from = _pos;
			int to = _pos + len;
			_pos = to + 1;
			return new String(_buf,from,to - from);
		}
	}

	/**
	 * Reads the next token as raw bytes, for binary values
	 * @return the bytes, or null for the null marker or if no more tokens are available
	 */
	public byte[] nextBytes(){
		int startPos = _pos;
		if (nextToken() == null || _buf[startPos] == Constant.SER_NULL.charAt(0)) return null;
		while (_buf[startPos] != Constant.SER_SEP.charAt(0)) startPos++;
		return java.util.Arrays.copyOfRange(_buf, startPos + 1, _pos - 1);
	}
}
