/*
 * Holds the optional name of a java.sql.Savepoint; the id is always 0 because nothing here assigns
 * _id, and the no-argument constructor leaves the name null.
 */
package de.zalbevel.cegojdbc;

import java.sql.SQLException;
import java.sql.Savepoint;

public class CegoSavepoint implements Savepoint{

	private String _name;
	
	private int _id = 0;
	
	public CegoSavepoint(){
		_name = null;
	}		
	
	public CegoSavepoint(String name){
		_name = name;
	}		
	
	/* (non-Javadoc)
	 * @see java.sql.Savepoint#getSavepointId()
	 */
	@Override
	public int getSavepointId() throws SQLException {
		return _id ;
	}

	/* (non-Javadoc)
	 * @see java.sql.Savepoint#getSavepointName()
	 */
	@Override
	public String getSavepointName() throws SQLException {
		return _name;
	}

}
