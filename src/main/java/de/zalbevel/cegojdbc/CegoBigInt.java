/*
 * Holds an integer value as its unchanged string form and returns it from toString.
 */
package de.zalbevel.cegojdbc;

import java.sql.SQLException;

public class CegoBigInt
{
    private String _intPart;

    public CegoBigInt( String value) throws SQLException
    {
        _intPart = value;
    }

    public String toString()
    {
        return _intPart;
    }
}
