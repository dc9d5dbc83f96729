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
}
