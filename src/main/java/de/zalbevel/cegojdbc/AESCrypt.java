/*
 * Encrypts strings with a byte-oriented AES block cipher and returns the result as lowercase hex.
 * The constructor copies the key characters and expands them once into _RoundKey. encrypt splits
 * its input into 16-character blocks and loads each into _in. Cipher moves _in into the
 * column-major _state, applies the rounds and writes _out, which encrypt appends as hex. The
 * buffers are instance fields reused for every block, so calls on one instance share them.
 */
package de.zalbevel.cegojdbc;

public class AESCrypt
{
	private static int Nb = 4; 
	private int _Nr = 0,_Nk = 0;
	private char _in[]  = new char[4*Nb];
	private char _out[] = new char[4*Nb];
	private char _state[][] = new char[4][Nb]; 		
	/**
	 * Sized for the largest case, 14 rounds plus the initial key at 16 chars each: 4*4*15 = 240.
	 */
	private char _RoundKey[] = new char[4*Nb*(14+1)];
	/**
	 * Holds up to 32 key chars, enough for a 256-bit key.
	 */
	private char _Key[] = new char[4*8];
	
	private static final char[] _sbox = new char[] {
			  0x63, 0x7c, 0x77, 0x7b, 0xf2, 0x6b, 0x6f, 
			  0xc5, 0x30, 0x01, 0x67, 0x2b, 0xfe, 0xd7, 
			  0xab, 0x76, 0xca, 0x82, 0xc9, 0x7d, 0xfa, 
			  0x59, 0x47, 0xf0, 0xad, 0xd4, 0xa2, 0xaf, 
			  0x9c, 0xa4, 0x72, 0xc0, 0xb7, 0xfd, 0x93, 
			  0x26, 0x36, 0x3f, 0xf7, 0xcc, 0x34, 0xa5, 
			  0xe5, 0xf1, 0x71, 0xd8, 0x31, 0x15, 0x04, 
			  0xc7, 0x23, 0xc3, 0x18, 0x96, 0x05, 0x9a, 
			  0x07, 0x12, 0x80, 0xe2, 0xeb, 0x27, 0xb2, 
			  0x75, 0x09, 0x83, 0x2c, 0x1a, 0x1b, 0x6e, 
			  0x5a, 0xa0, 0x52, 0x3b, 0xd6, 0xb3, 0x29, 
			  0xe3, 0x2f, 0x84, 0x53, 0xd1, 0x00, 0xed, 
			  0x20, 0xfc, 0xb1, 0x5b, 0x6a, 0xcb, 0xbe, 
			  0x39, 0x4a, 0x4c, 0x58, 0xcf, 0xd0, 0xef, 
			  0xaa, 0xfb, 0x43, 0x4d, 0x33, 0x85, 0x45, 
			  0xf9, 0x02, 0x7f, 0x50, 0x3c, 0x9f, 0xa8, 
			  0x51, 0xa3, 0x40, 0x8f, 0x92, 0x9d, 0x38, 
			  0xf5, 0xbc, 0xb6, 0xda, 0x21, 0x10, 0xff, 
			  0xf3, 0xd2, 0xcd, 0x0c, 0x13, 0xec, 0x5f, 
			  0x97, 0x44, 0x17, 0xc4, 0xa7, 0x7e, 0x3d, 
			  0x64, 0x5d, 0x19, 0x73, 0x60, 0x81, 0x4f, 
			  0xdc, 0x22, 0x2a, 0x90, 0x88, 0x46, 0xee, 
			  0xb8, 0x14, 0xde, 0x5e, 0x0b, 0xdb, 0xe0, 
			  0x32, 0x3a, 0x0a, 0x49, 0x06, 0x24, 0x5c, 
			  0xc2, 0xd3, 0xac, 0x62, 0x91, 0x95, 0xe4, 
			  0x79, 0xe7, 0xc8, 0x37, 0x6d, 0x8d, 0xd5, 
			  0x4e, 0xa9, 0x6c, 0x56, 0xf4, 0xea, 0x65, 
			  0x7a, 0xae, 0x08, 0xba, 0x78, 0x25, 0x2e, 
			  0x1c, 0xa6, 0xb4, 0xc6, 0xe8, 0xdd, 0x74, 
			  0x1f, 0x4b, 0xbd, 0x8b, 0x8a, 0x70, 0x3e, 
			  0xb5, 0x66, 0x48, 0x03, 0xf6, 0x0e, 0x61, 
			  0x35, 0x57, 0xb9, 0x86, 0xc1, 0x1d, 0x9e, 
			  0xe1, 0xf8, 0x98, 0x11, 0x69, 0xd9, 0x8e, 
			  0x94, 0x9b, 0x1e, 0x87, 0xe9, 0xce, 0x55, 
			  0x28, 0xdf, 0x8c, 0xa1, 0x89, 0x0d, 0xbf, 
			  0xe6, 0x42, 0x68, 0x41, 0x99, 0x2d, 0x0f, 
			  0xb0, 0x54, 0xbb, 0x16 
		};
	/**
	 * Indexed by i/_Nk in KeyExpansion, which starts at 1, so index 0 is not read.
	 */
	private static final char[] _rcon = new char[] { 
			  0x8d, 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 
			  0x40, 0x80, 0x1b, 0x36 
			};
	
	public AESCrypt( String keyString,int keyLen) throws Exception
	{
		// keyLen counts bits and each key char supplies one byte, so 128 bits need 16 chars and
		// give _Nk = 4 and _Nr = 10.
		_Nk = keyLen/32;
		_Nr = _Nk + 6;
		if( keyString.length() < _Nk*4 )
			throw new Exception("Key string too short");
		if( ( keyLen != 128 ) && ( keyLen!=192 ) && (keyLen!=256))
			throw new Exception("Invalid keylen ( 128,192 or 256 are valid )"); 
		// Only the first _Nk*4 chars are used; KeyExpansion looks them up in _sbox by char value,
		// so they need values below 256.
		for( int i=0;i<(_Nk*4);i++)
		{
			_Key[i] = keyString.charAt(i);
		}
		KeyExpansion();
	}
	
	char getSBoxValue(int num)
	{ 
		return _sbox[num]; 
	}
	char getRconValue(int num) 
	{
		return _rcon[num];
	}
	
	/**
	 * Fills Nb*(_Nr+1) four-char words: the first _Nk copy the key, and each later word i is word
	 * i-_Nk XOR a transform of word i-1. For example, with _Nk = 4, word 4 rotates word 3 left,
	 * substitutes each byte, XORs _rcon[1] into its first byte, then XORs word 0.
	 */
	private void  KeyExpansion()
	{
		char temp[] = new char[4];
		int i;
		for (i = 0; i < _Nk; ++i)
		{
			_RoundKey[(i * 4) + 0] = _Key[(i * 4) + 0];
			_RoundKey[(i * 4) + 1] = _Key[(i * 4) + 1];
			_RoundKey[(i * 4) + 2] = _Key[(i * 4) + 2];
			_RoundKey[(i * 4) + 3] = _Key[(i * 4) + 3];
		}
		while (i < (Nb * (_Nr+1)))
		{
			for (int j = 0; j < 4; j++)
			{
				temp[j] = _RoundKey[(i-1) * 4 + j];
			}
			if (i % _Nk == 0)
			{
				char k = temp[0];
				temp[0] = temp[1];
				temp[1] = temp[2];
				temp[2] = temp[3];
				temp[3] = k;
				temp[0] = this.getSBoxValue(temp[0]);
				temp[1] = this.getSBoxValue(temp[1]);
				temp[2] = this.getSBoxValue(temp[2]);
				temp[3] = this.getSBoxValue(temp[3]);
				temp[0] = (char)( temp[0] ^ this.getRconValue(i/_Nk));
			}
			else if (_Nk > 6 && i % _Nk == 4)
			{
				temp[0] = getSBoxValue(temp[0]);
				temp[1] = getSBoxValue(temp[1]);
				temp[2] = getSBoxValue(temp[2]);
				temp[3] = getSBoxValue(temp[3]);
			}
			_RoundKey[i * 4 + 0] = (char)(_RoundKey[(i- _Nk) * 4 + 0] ^ temp[0]);
			_RoundKey[i * 4 + 1] = (char)(_RoundKey[(i- _Nk) * 4 + 1] ^ temp[1]);
			_RoundKey[i * 4 + 2] = (char)(_RoundKey[(i- _Nk) * 4 + 2] ^ temp[2]);
			_RoundKey[i * 4 + 3] = (char)(_RoundKey[(i- _Nk) * 4 + 3] ^ temp[3]);
			++i;
		}
	}
	
	private void AddRoundKey (int round)
	{
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				// Round key words are stored one per column, so word i of this round is XORed into
				// state column i.
				_state [j] [i] ^= _RoundKey[round * Nb*4 + i * Nb + j];
			}
		}
	}
	
	private void SubBytes()
	{
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				_state[i][j] = getSBoxValue(_state[i][j]);
			}
		}
	}
	
	/**
	 * Rotates row r left by r positions; row 0 stays as it is.
	 */
	void ShiftRows()
	{
		char temp;
		temp =		_state[1] [0];
		_state [1] [0] = _state [1] [1];
		_state [1] [1] = _state [1] [2];
		_state [1] [2] = _state [1] [3];
		_state [1] [3] = temp;
		temp = 		_state [2] [0];
		_state [2] [0] = _state [2] [2];
		_state [2] [2] = temp;
		temp = 		_state [2] [1];
		_state [2] [1] = _state [2] [3];
		_state [2] [3] = temp;
		temp = 		_state [3] [0];
		_state [3] [0] = _state [3] [3];
		_state [3] [3] = _state [3] [2];
		_state [3] [2] = _state [3] [1];
		_state [3] [1] = temp;
	}
	
	/**
	 * Each new byte is the old byte XOR Tmp XOR xtime of itself XOR its next-row neighbour; t
	 * keeps the original row-0 byte because row 0 is overwritten before row 3 needs it.
	 */
	void MixColumns()
	{
		for (int i = 0; i < 4; i++)
		{
			char t = _state[0][i];
			char Tmp = (char)(_state[0][i] ^ _state[1][i] ^ _state[2][i] ^ _state[3][i]);
			char Tm  = (char)(_state[0][i] ^ _state[1][i]); 
			Tm = xtime(Tm);
			_state[0][i] ^= Tm ^ Tmp ;
			
			Tm  = (char)(_state[1][i] ^ _state[2][i]); 
			Tm = xtime(Tm);
			_state[1][i] ^= Tm ^ Tmp ;
			
			Tm  = (char)(_state[2][i] ^ _state[3][i]);
			Tm = xtime(Tm);
			_state[2][i] ^= Tm ^ Tmp ;
			
			Tm  = (char)( _state[3][i] ^ t);
			Tm = xtime(Tm);
			_state[3][i] ^= Tm ^ Tmp;
		}
	}
	
	// multiplication by x in GF(2^8)
	private char xtime(char x) 
	{ 
		// Shifts left within a byte and, if the high bit was set, folds it back with 0x1b; for
		// example 0x80 gives 0x1b.
		return (char)(     ( x << 1) & 0xFF ^ (((x >> 7) & 1) * 0x1b)& 0xFF);
	}
	
	void Cipher()
	{
		int round = 0;
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				// Input bytes fill the state column by column, so _in[4..7] becomes column 1.
				_state[j][i] = _in[i * 4 + j];
			}
		}
		this.AddRoundKey(0);
		for (round = 1; round < _Nr; ++round)
		{
			SubBytes();
			ShiftRows();
			MixColumns();
			AddRoundKey(round);
		}
		// The final round leaves out MixColumns.
		this.SubBytes();
		ShiftRows();
		AddRoundKey(_Nr);
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				_out[i * 4 + j] = _state[j][i];
			}
		}
	}
	
	String encrypt( String val )
	{
		String outString = "";
		// A short last block is padded with zero chars, and an empty string yields an empty
		// result; 23 chars give two blocks and 64 hex digits.
		for ( int i=0;i<val.length();i+=16)
		{
			for ( int j=0;j<16;j++)
				if( (i+j)<val.length())
					_in[j] = val.charAt( i + j);
				else
					_in[j] = 0;
			this.Cipher();
			// Each output char becomes two lowercase hex digits.
			for ( int j=0;j<16;j++)
				outString = outString + java.lang.String.format("%02x",((int)_out[j]));
		}
		return outString;
	}
	
	public static void main(String[] args) throws Exception
	{
		System.out.println("AESCrypt ..");
		AESCrypt myCrypt = new AESCrypt(Constant.CEGOAESKEY, Constant.CEGOAESKEYLEN);
		System.out.println("<" + myCrypt.encrypt("This is just an example") + ">");
	}
	
}
