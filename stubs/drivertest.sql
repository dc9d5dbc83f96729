-- The tables and functions that the options of DriverTest expect, run by StandInServer on a new tableset
create table t1 ( a int, b string(300) );
create table btab ( a blob );
create table clobtab ( a clob );
create view t1_view as select a, b from t1;

create table sysmt_calsync ( scid int, status string(30) );
insert into sysmt_calsync values ( 1, 'Request' );
insert into sysmt_calsync values ( 2, 'Taken' );
insert into sysmt_calsync values ( 3, 'Request' );
insert into sysmt_calsync values ( 4, 'Request' );

-- the scid of the next row waiting as a request, marked taken, NULL when none is left
create alias nextPropRequest as $$
import java.sql.*;
@CODE
Integer nextPropRequest(Connection con) throws SQLException {
	PreparedStatement ps = con.prepareStatement("select min(scid) from sysmt_calsync where status = ?");
	ps.setString(1, "Request");
	ResultSet rs = ps.executeQuery();
	rs.next();
	int scid = rs.getInt(1);
	if (rs.wasNull())
		return null;
	ps = con.prepareStatement("update sysmt_calsync set status = ? where scid = ?");
	ps.setString(1, "Taken");
	ps.setInt(2, scid);
	ps.executeUpdate();
	return scid;
}
$$;

-- the scid of the next obsolete row, deleted, NULL when none is left
create alias nextPropDelete as $$
import java.sql.*;
@CODE
Integer nextPropDelete(Connection con) throws SQLException {
	PreparedStatement ps = con.prepareStatement("select min(scid) from sysmt_calsync where status = ?");
	ps.setString(1, "Obsolete");
	ResultSet rs = ps.executeQuery();
	rs.next();
	int scid = rs.getInt(1);
	if (rs.wasNull())
		return null;
	ps = con.prepareStatement("delete from sysmt_calsync where scid = ?");
	ps.setInt(1, scid);
	ps.executeUpdate();
	return scid;
}
$$;
