/*
 * Describes one result column by its name, Cego type id, size and Java type; two fields are equal
 * when their names match, ignoring case.
 */
package de.zalbevel.cegojdbc;

class CegoField
{
	String _colName;
	int _colTypeId;
	int _colSize;
	int _javaType;
	
	public CegoField(String colName)
	{
		this._colName = colName;
	}
	
	public CegoField(String colName, int colTypeId, int colSize, int javaType)
	{
		this._colName = colName;
		this._colTypeId = colTypeId;
		this._colSize = colSize;
		this._javaType = javaType;
	}
	
	public String getColName()
	{
		return _colName;
	}
	
	public int getColTypeId()
	{
		return _colTypeId;
	}
	
	public int getColSize()
	{
		return _colSize;
	}
	
	public int getJavaType()
	{
		return _javaType;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof CegoField)) return false;
		
		CegoField cf = (CegoField)o;
		
		// Only names count, lower-cased, so Name and NAME are equal even when their types differ.
		return _colName.toLowerCase().equals(cf.getColName().toLowerCase());
	}
}
