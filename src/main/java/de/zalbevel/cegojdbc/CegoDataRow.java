/*
 * Holds one result row in one of four backings, chosen by the constructor: a JDOM Element, a
 * Hashtable of named values, a String array, or per-column ByteBuffers whose type ids are filled
 * later through setValue. getValue looks columns up by name and serves only the first two
 * backings. The getValueAs methods take a 1-based column index and serve the String array or the
 * typed buffers, checking the String array first. Typed values are decoded in little-endian order
 * and turned into the requested Java type or text, with the null type giving null.
 */
package de.zalbevel.cegojdbc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CegoDataRow
{
	private static final Logger _logger = LoggerFactory.getLogger(CegoDataRow.class);

	/**
	 * Only one backing form is set per row; the others stay null, and the getters test them to
	 * pick a path.
	 */
	private Element _e=null;
	private Hashtable<String, String> _ht=null;
	private String[] _rowData = null;
	
	/**
	 * Typed backing: a buffer, a Cego type id and a flag per column, all indexed from 0 while the
	 * getters take 1-based positions.
	 */
	private ByteBuffer[] _fastData;
	private int[] _fastType;
	private boolean[] _fastConverted;

	public CegoDataRow(Element e)
	{
		this._e = e;
	}

	public CegoDataRow(Hashtable<String, String> ht)
	{
		this._ht = ht;
	}

	public CegoDataRow(String[] rowData)
	{
		this._rowData = rowData;
	}

	/**
	 * Buffers start null and type ids start at 0 until setValue fills each position.
	 */
	public CegoDataRow(int cols)
	{
		this._fastData = new ByteBuffer[cols];
		this._fastType = new int[cols];
		this._fastConverted  = new boolean[cols];
		
		for(int i=0;i<cols; i++)
			this._fastConverted[i]  = false;
			
	}

	/**
	 * pos is 0-based here, unlike the getters; a value stored with setValue(0, ...) is read back
	 * with getValueAsString(1).
	 */
	public void setValue(int pos, ByteBuffer val, int type)
	{
		this._fastData[pos] = val;
		this._fastType[pos] = type;
	}


	public String getValue(String name)
	{
		if(_e!=null)
			return _e.getAttributeValue(name);

		else if(_ht!=null)
			return _ht.get(name);

		else
			return null;


	}

	public boolean hasRowArray()
	{
		// True for the String-array and typed backings, the two that the index-based getters can
		// read.
		if(_rowData == null && _fastData==null)
			return false;
		else
			return true;
	}


	public String getValueAsString(int i) throws Exception
	{
		if(this._rowData != null)
			return this._rowData[i-1];
		else
		{
			// The relative getters below advance the buffer position, so rewinding lets a column
			// be read again from its first byte; a column may have no buffer, and the null type
			// returns before touching it.
			if(_fastData[i-1] != null)
				_fastData[i-1].rewind();	
			
			if(this._fastType[i-1] == Constant.CEGO_INT_TYPE_ID)
				return Integer.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getInt()).toString();
			
			else if(this._fastType[i-1] == Constant.CEGO_FLOAT_TYPE_ID)
				return Float.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getFloat()).toString();
			
			else if(this._fastType[i-1] == Constant.CEGO_VARCHAR_TYPE_ID)
			{
				// Text is taken from the whole backing array minus its last byte, so a 6-byte
				// array yields its first 5 bytes; BIGINT and DECIMAL use the same form.
				int l = _fastData[i-1].array().length;
				return new String (_fastData[i-1].array (), 0, l-1);
			}

			else if(this._fastType[i-1] == Constant.CEGO_DATETIME_TYPE_ID)
			{
				// Convert to date and back to string
				Long l = _fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getLong();
				// The stored value is in seconds; multiplying by 1000 gives milliseconds, so 86400
				// becomes 86400000, one day after the epoch.
				Date d = new Date(l * 1000);
				return d.toString();
			}
			
			else if(this._fastType[i-1] == Constant.CEGO_LONG_TYPE_ID)
			{
				return Long.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getLong()).toString();
			}
			
			else if(this._fastType[i-1] == Constant.CEGO_BOOL_TYPE_ID)
			{
				// Any positive byte counts as true; zero or a negative byte gives false.
				Byte b = _fastData[i-1].get();
				
				if(b.intValue() >0)
					return "true";
				else
					return "false";
			}
			
			else if(this._fastType[i-1] == Constant.CEGO_BIGINT_TYPE_ID)
			{
				int l = _fastData[i-1].array().length;
				return new String (_fastData[i-1].array (), 0, l-1);
			}

			else if(this._fastType[i-1] == Constant.CEGO_DOUBLE_TYPE_ID)
				return Double.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getDouble()).toString();
			
			else if(this._fastType[i-1] == Constant.CEGO_DECIMAL_TYPE_ID)
			{
				int l = _fastData[i-1].array().length;
				return new String (_fastData[i-1].array (), 0, l-1);
			}
			
			else if(this._fastType[i-1] == Constant.CEGO_SMALLINT_TYPE_ID)
			{
				return Short.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getShort()).toString();
			}
			
			else if(this._fastType[i-1] == Constant.CEGO_TINYINT_TYPE_ID)
			{
				// Reads a single signed byte, widened to short for the text, so 0xFF reads as -1.
				return Short.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).get()).toString();
			}
			
			else if(this._fastType[i-1] == Constant.CEGO_BLOB_TYPE_ID)
			{
				// LOB columns hold an 8-byte value that is shown in brackets, e.g. 42 as [42],
				// rather than any content.
				return "[" + Long.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getLong()).toString() + "]";
			}
			
			else if(this._fastType[i-1] == Constant.CEGO_CLOB_TYPE_ID)
			{
				return "[" + Long.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getLong()).toString() + "]";
			}
			
			else if(this._fastType[i-1] == Constant.CEGO_NULL_TYPE_ID)
				return null;
				
			// Any other type id ends here.
			throw new Exception("Type still not supported");
		}
	}
	
	public Integer getValueAsInteger(int i) throws Exception
	{	
		if(this._rowData != null)
		{
			// String backing: a null entry means SQL NULL; otherwise Integer.valueOf parses it and
			// throws NumberFormatException on non-numeric text.
			if(_rowData[i-1] == null)
				return null;
			else
				return Integer.valueOf(_rowData[i-1]);
		}
		else
		{
			_logger.debug("Fast Type id = " + this._fastType[i-1] );
			
			if(_fastData[i-1] != null)
				_fastData[i-1].rewind();
			
			if(this._fastType[i-1] == Constant.CEGO_INT_TYPE_ID)
			{
				_logger.debug("Retrieving value row from integer type");
				return _fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getInt();
			}
			else if(this._fastType[i-1] == Constant.CEGO_VARCHAR_TYPE_ID)
			{
				String val  = this.getValueAsString(i); 
				
				if(val == null)
					return null;
				
				// Empty text is treated as NULL rather than parsed.
				if(val.equals(new String()))
					return null;
					
				return Integer.valueOf(val);
			}
			else if(this._fastType[i-1] == Constant.CEGO_LONG_TYPE_ID)
			{
				// Narrowing keeps the low 32 bits, so 4294967297 becomes 1.
				return Long.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getLong()).intValue();
			}
			else if(this._fastType[i-1] == Constant.CEGO_NULL_TYPE_ID)
				return null;
			
			throw new Exception("Cannot get int value from non-int type ( " + this._fastType[i-1] + " )");
		}
	}
	
	public Long getValueAsLong(int i) throws Exception
	{
		if(this._rowData != null)
		{
			if(_rowData[i-1] == null)
				return null;
			else
				return Long.valueOf(_rowData[i-1]);
		}
		else
		{
			if(_fastData[i-1] != null)
				_fastData[i-1].rewind();
			
			if(this._fastType[i-1] == Constant.CEGO_LONG_TYPE_ID)
			{
				return _fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getLong();
			}
			else if(this._fastType[i-1] == Constant.CEGO_VARCHAR_TYPE_ID || this._fastType[i-1] == Constant.CEGO_BIGINT_TYPE_ID)
			{
				// VARCHAR and BIGINT values are decoded as text and then parsed; empty text gives
				// null.
				String val  = this.getValueAsString(i); 
				
				if(val == null)
					return null;
				
				if(val.equals(""))
					return null;
					
				return Long.valueOf(val);
			}
			else if(this._fastType[i-1] == Constant.CEGO_INT_TYPE_ID)
			{
				return Integer.valueOf(_fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getInt()).longValue();
			}
			else if(this._fastType[i-1] == Constant.CEGO_NULL_TYPE_ID)
				return null;
			
			throw new Exception("Cannot get long value from non-long type ( " + this._fastType[i-1] + " )");
		}
	}
	
	public java.sql.Date getValueAsDate(int i) throws Exception
	{
		if(this._rowData != null)
		{
			if(_rowData[i-1] == null)
				return null;
			else
			{
				String dateString = _rowData[i-1];
				
				// The String backing is parsed with the pattern from CegoNet.getDateTimeFormat; a
				// ParseException is rethrown as SQLException carrying only its message.
				SimpleDateFormat format = new SimpleDateFormat(CegoNet.getDateTimeFormat());

				Date d = null;
				try { d = format.parse(dateString); } 
				catch (ParseException e) 
				{ throw new SQLException(e.getMessage());  }
				
				// The full timestamp is kept in the java.sql.Date, time of day included.
				return new java.sql.Date(d.getTime());
			}
		}
		else
		{
			if(_fastData[i-1] != null)
				_fastData[i-1].rewind();
			
			if(this._fastType[i-1] == Constant.CEGO_DATETIME_TYPE_ID)
			{
				// Seconds are converted to milliseconds
				Long l = _fastData[i-1].order(ByteOrder.LITTLE_ENDIAN).getLong();
				// Every type id except datetime throws below.
				return new java.sql.Date(l * 1000);
			}
			else
				throw new Exception("Cannot date value from non-date type");
		}
	}

	public Element asElement()
	{
		return _e;
	}

	@Override
	public String toString()
	{
		if(_e != null)
			return _e.toString();
		else if(_ht != null)
			return _ht.toString();
		else
			return java.util.Arrays.toString(_rowData != null ? _rowData : _fastData);
	}
}
