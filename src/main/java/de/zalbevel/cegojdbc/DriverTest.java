/*
 * Command-line harness that drives the Cego JDBC driver against a live server. main reads options
 * into static fields, loads the driver class, confirms DriverManager has a driver for the URL,
 * then runs the routines whose flags are set, in a fixed order that ignores the order of the
 * options. Each routine opens its own connections from the shared URL, user and password statics
 * and runs SQL against tables such as t1, t2, btab and clobtab, and most of them catch their own
 * exceptions and print failed. Some routines rely on objects made by others: basicProcTest, for
 * example, needs the checkInOut procedure that basicCreateTest creates. The multithread routine
 * fills a static connection list that its worker threads take from and give back to under a lock
 * on that list.
 */
package de.zalbevel.cegojdbc;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DriverTest {

    static final Logger _logger = LoggerFactory.getLogger(DriverTest.class);    

    /**
     * Default input path for blobPutTest; main replaces it with the value given after -blobin.
     */
    private static String _blobIn = "/Users/jdoe/work/tmp/blobfile";
    /**
     * Default output path for blobGetTest; main replaces it with the value given after -blobout.
     */
    private static String _blobOut = "/Users/jdoe/work/tmp/outfile";
    /**
     * The flags start false and main reads them only after every option has been parsed, so where
     * an option sits on the command line does not change when its routine runs.
     */
    private static boolean _testConnection = false;
    private static boolean _testBlob = false;
    private static boolean _testClob = false;
    private static boolean _testMultiThread = false;
    private static boolean _testMeta = false;
    private static boolean _testCustom = false;
    private static boolean _testBasic = false;
    private static boolean _testNested = false;
    
    /**
     * Connection settings shared by every routine; -url, -user and -pwd replace them before any
     * connection is opened.
     */
    private static String _dbUrl = "jdbc:cego:fastserial:localhost:2200:sysmt";
    private static String _dbUser = "jdoe";
    private static String _dbPwd = "<password>";

    /**
     * Pool shared by the DBThread workers; it stays null until multiThreadTest creates it, so
     * allocateConnection and releaseConnection must not run before that.
     */
    private static java.util.List<Connection> _conList;

    /**
     * Number of worker threads, also used to size the pool: 10 * 2 + 5 = 25 connections.
     */
    private static final int MAXTHREADNUM = 10;
    /**
     * Queries per worker, so one multithread run issues 10 * 10000 = 100000 selects.
     */
    private static final int MAXTHREADOP = 10000;
    
    
    /**
     * Non-static inner class, so each worker needs an enclosing DriverTest instance; that is why
     * multiThreadTest is an instance method and main creates a DriverTest to call it.
     */
    public class DBThread extends Thread {        
        /**
         * Number of successful connection allocations to make; a call counts even if its query
         * fails.
         */
        private int _numCall;
        
        public DBThread( int numCall ) {
            super();
            _numCall = numCall;
        }

        /**
         * Repeats take, query, return until _numCall connections have been taken; when the pool is
         * empty it sleeps one second and retries without counting. Each worker holds at most one
         * connection at a time, so with the current constants 10 workers never find the
         * 25-connection list empty.
         */
        public void run() {
            System.out.print("DB Thread started");
        
            int i = 0;
            while ( i < _numCall ) {
         
                java.sql.Connection con = allocateConnection();
                if ( con != null ) {
                    // Counted before the query runs, so a failed SQL call still uses up one of the
                    // _numCall calls.
                    i++;
                    // Try-with-resources closes the statement, and with it its result set, before
                    // the connection goes back to the pool.
                    try ( java.sql.Statement stmt = con.createStatement() ) {
 
                        stmt.execute( "select a, b from t1" );
                        java.sql.ResultSet rs = stmt.getResultSet();
                        
                        java.sql.ResultSetMetaData meta = rs.getMetaData();
                        int colCount = meta.getColumnCount();
                        String[] headers = new String[ colCount ];
                        for ( int h = 1; h <= colCount; h++ ) {
                            headers[h-1] = meta.getColumnName( h );
                        }
                        
                        while( rs.next() ) {
                            
                            int c1 = rs.getInt(1);
                            String c2 = rs.getString(2);
                            
                        }
            
                        long tid = Thread.currentThread().getId();
                        System.out.println("TID " + tid + " - Call " + i + " done");
                        
            
                    }
                    catch( java.sql.SQLException e ) {
                        e.printStackTrace();
                    }
            
                    // Placed after the catch so the connection returns to the pool whether or not
                    // the SQL failed; otherwise the pool would shrink by one on each error.
                    releaseConnection( con );                    
            
                }
                else {
             
                    try {
                        System.out.println("Waiting for connection ..");
                        sleep( 1000 );
                    }
                    catch( InterruptedException e ) {
                        e.printStackTrace();
                    }
             
                }
                 
            }
        }

        // the connection list is shared by all threads, so lock on the list itself
        public java.sql.Connection allocateConnection() {
         
            Connection con = null;
            
            // Checking the size and removing under one lock keeps two workers from taking the same
            // connection.
            synchronized ( _conList ) {
                if ( _conList.size() > 0 ) {
             
                    // Takes from the head while releaseConnection appends to the tail, so
                    // connections rotate through the pool in FIFO order.
                    con = _conList.get( 0 );
                    _conList.remove( 0 );
                 
                }
            }

            // Null means the pool was empty; run answers that by waiting and trying again.
            return con;
        }

        /**
         * Appends without checks, so a null or a connection released twice goes into the pool as
         * given.
         */
        public void releaseConnection( Connection con ) {
            synchronized ( _conList ) {
                _conList.add( con );
            }
        }
        
    }

    public DriverTest() {
    }

    /**
     * Each element of args is split on spaces, so an option and its value must arrive as one
     * argument, such as "-user name" quoted by the shell. Given as separate arguments, a lone
     * "-url" makes nextToken throw NoSuchElementException, which ends main. When an option appears
     * again, the later value overwrites the earlier one.
     */
    public static void main( String[] args ) throws Exception {
        for ( int i = 0; i < args.length; i++ ) {
            StringTokenizer st = new StringTokenizer(args[i]," ");
            // An empty argument has no token, so this call throws as well.
            String arg = st.nextToken();

            if ( arg.equals("-url") ) {
                _dbUrl = st.nextToken();
            }
            else if ( arg.equals("-user") ) {
                _dbUser = st.nextToken();
            }
            else if ( arg.equals("-pwd") ) {
                _dbPwd = st.nextToken();
            }
            else if ( arg.equals("-testConnection") ) {
     
                _testConnection = true;
                
            }
            else if ( arg.equals("-testBasic") ) {
                
                _testBasic = true;
                
            }
            else if ( arg.equals("-testMultiThread") ) {

                _testMultiThread = true;
                
            }
            else if ( arg.equals("-testBlob") ) {

                _testBlob = true;
                
            }
            else if ( arg.equals("-testClob") ) {

                _testClob = true;
                
            }
            else if ( arg.equals("-testMeta") ) {

                _testMeta = true;
             
            }
            else if ( arg.equals("-testCustom") ) {

                _testCustom = true;
             
            }
            else if ( arg.equals("-blobin" ) ) {
              
                _blobIn = st.nextToken();
                
            }
            else if ( arg.equals("-blobout" ) ) {
                
                _blobOut = st.nextToken();
                
            }
            else if ( arg.equals("-version" ) ) {

                // Returns at once, so options after it are ignored and no test runs.
                System.out.println("1.16.1");
                return;
             
            }
            else {
                 
                // Any unknown option prints the usage text and returns before the driver is loaded
                // or any test runs.
                System.out.println("Invalid option " + arg + ", valid options are "
                                       + ":       -url <url>\n"
                                       + "       -user <user>\n"
                                       + "       -pwd <pwd>\n"
                                       + "       -blobtest\n"
                                       + "       -blobin <blobfile>\n"
                                       + "       -blobout <blobfile>\n"
                );
                 
                return;
                 
            }
             
        }

        // Our driver
        try {
            // Loads the driver class by name so that its static initialisation has run before
            // DriverManager is asked for a driver; a missing class is only printed and execution
            // goes on.
            Class.forName("de.zalbevel.cegojdbc.CegoDriver");
        }
        catch( ClassNotFoundException e ) {
            e.printStackTrace();
        }

        // fetch driver
        System.out.println("Searching driver for " + _dbUrl );
        // The returned driver is discarded; the call checks that some registered driver accepts
        // _dbUrl and, being outside the try, lets its SQLException end main when none does.
        DriverManager.getDriver( _dbUrl );
        
        try {
        
            if ( _testConnection ) {

                decimalInsertTest();
                
            }

            if ( _testMultiThread ) {

                // multiThreadTest only starts the workers and returns, so the tests below run
                // while the workers are still querying, and the JVM stays up until all ten workers
                // finish.
                DriverTest dt = new DriverTest();
                dt.multiThreadTest();
                
            }
             
            if ( _testBasic ) {

                System.out.println();
                System.out.println("Performing basic tests");
                System.out.println("======================");

                basicInsertTest();
            
            }
            
            if ( _testBlob ) {

                // The put runs first so that the following get can read the row it inserted.
                blobPutTest();
                blobGetTest();
                
            }

            if ( _testClob ) {

                // clobGetTest2 reads back every row of clobtab, including the one clobPutTest3 has
                // just added.
                clobPutTest3();
                clobGetTest2();

            }
            
            if ( _testMeta ) {

                basicMetaTest();

            }

            if ( _testCustom ) {

                // Three runs in a row, each on a new connection; each run repeats both polling
                // loops until the functions return no row or NULL.
                customTest();
                customTest();
                customTest();
                
            }

            if ( _testNested ) {

                nestedTest();
                
            }
        }
        catch( SQLException e ) {
            e.printStackTrace();
        }
        
    }

    /**
     * Prints product and driver details from DatabaseMetaData, switches the connection to
     * autocommit and prints the first column of each row returned for the command "jdbc
     * commitmode".
     */
    public static void connectionTest() throws SQLException {
         
        try {
         
            System.out.print("Connection test ... ");
             
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );
             
            System.out.println("ok");

            System.out.println( "DBName ... " + con.getMetaData().getDatabaseProductName() );
            System.out.println( "DBVersion ... " + con.getMetaData().getDatabaseProductVersion() );
            System.out.println( "DriverVersion ... " + con.getMetaData().getDriverVersion() );

            boolean commitMode = con.getAutoCommit();
            con.setAutoCommit( true );

            String cm;
            PreparedStatement s = con.prepareStatement( "jdbc commitmode" );
            ResultSet rs = s.executeQuery();

            while( rs.next() ) {

                cm = rs.getString(1);
                System.out.println("Got Commit Mode :  <" + cm + ">" );

            }
            
            rs.close();
            s.close();

            con.close();

        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
         
    }

    /**
     * Fills the pool with 25 connections before creating any worker, so _conList exists before
     * allocateConnection can run; if any connection attempt fails, the exception is printed and no
     * worker starts. Each call replaces _conList with a new list, and workers still running from
     * an earlier call would then use the new list too.
     */
    public void multiThreadTest() throws SQLException {        

        try {
         
            System.out.println("Creating connection list");
            
            _conList = new java.util.LinkedList<Connection>();

            // Create connection list
            for ( int i = 0; i < MAXTHREADNUM * 2 + 5; i++ ) {
             
                Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );
                _conList.add( con );
                 
            }

            DBThread[] dbtArray = new DBThread[MAXTHREADNUM];            
            for ( int i = 0; i < MAXTHREADNUM; i++ ) {
                dbtArray[i] = new DBThread( MAXTHREADOP );
            }

            // Start dbt thread
            for ( int i = 0; i< MAXTHREADNUM; i++ ) {
                dbtArray[i].start();
            }

            
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Walks several DatabaseMetaData result sets on one connection: procedures, table types and
     * type info are stepped through without use, while the views in schema sysmt are printed.
     */
    public static void basicMetaTest() throws SQLException {
         
        try {
         
            System.out.print("Meta data test ... ");
            
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            String catalog = "catalog";
            // Matches the last field of the default _dbUrl; passing a different -url does not
            // change this schema name.
            String ts = "sysmt";
            String procpattern = "PPP";
            
            ResultSet pp = con.getMetaData().getProcedures( catalog, ts, procpattern );
            while( pp.next() ) {
            }

            ResultSet tt = con.getMetaData().getTableTypes();
            while( tt.next() ) {
            }

            ResultSet ti = con.getMetaData().getTypeInfo();
            while( ti.next() ) {
            }

            // A null table pattern matches every name and the type filter keeps only views; in the
            // JDBC layout, columns 3 and 4 are TABLE_NAME and TABLE_TYPE.
            ResultSet tj = con.getMetaData().getTables( catalog, ts, null, new String[] { "VIEW" } );
            while( tj.next() ) {
                System.out.println("Object=" + tj.getString(3) + " " + tj.getString(4) );
            }
            
            con.close();

            System.out.println("ok");
             
        }
        catch( Exception e ) {

            e.printStackTrace();
            System.out.println("failed");
             
        }
         
    }
    
    /**
     * Inserts the row (1, s) into t1 through a prepared statement, one connection per call.
     */
    public static void basicInsertTest() throws SQLException {
         
        System.out.print("Basic insert ... ");
         
        String save = "Error message: Field 'Responsible_x0020_ContactXXX' is not recognized\n" +
                "\n" +
                "POST https://graph.microsoft.com/v1.0/sites/tenant.sharepoint.example,e0d728b1-0c57-446d-a42b-6889ad5547cf,4045af8c-a0a0-4bc2-be9e-2114131a0e2c/lists/ad54fa31-6fd7-4fa7-8c65-0580b120f281/items\n" +
                "SdkVersion : graph-java/v5.77.0\n" +
                "SdkVersion : graph-java/v5.77.0\n" +
                "[...]\n" +
                "\n" +
                "400 : \n" +
                "[...]";

        String save2 = "Error message: Field 'Responsible_x0020_ContactXXX' is not recognized" +
                "POST https://graph.microsoft.com/v1.0/sites/tenant.sharepoint.example,e0d728b1-0c57-446d-a42b-6889ad5547cf," ;
        // Each doubled quote here is stored as two characters, because setString binds the value
        // as data and no SQL literal unescaping turns '' into '.
        String s = "Error message: Field ''Responsible_x0020_ContactXXX is not recognized''" +
                "POST https://graph.microsoft.com/v1.0/sites/tenant.sharepoint.example,e0d728b1-0c57-446d-a42b-6889ad5547cf,";
        
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            java.sql.PreparedStatement stmt = con.prepareStatement("insert into t1 ( a, b ) values ( ?, ?)");
            stmt.setInt( 1, 1 );
            stmt.setString( 2, s );
            stmt.executeUpdate();

            con.close();

            System.out.println("ok");
             
        }
        catch( Exception e ) {
            e.printStackTrace();            
            System.out.println("failed");            
        }
         
    }
    
    /**
     * Polls nextPropRequest() until it yields no row or SQL NULL, marks every sysmt_calsync row
     * Obsolete, then polls nextPropDelete() the same way. Both loops end only on an empty or NULL
     * result, so a function that keeps returning values keeps its loop running.
     */
    public static void customTest() throws SQLException {
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            PreparedStatement ps = con.prepareStatement("select nextPropRequest() as scid");

            boolean moreRequest = true;
            
            while( moreRequest ) {
             
                System.out.println("More requests ..");
                // The same prepared statement is executed again on each pass; its result set is
                // closed at the end of the pass, before the next execute.
                java.sql.ResultSet rs = ps.executeQuery();
                int scid;
                if ( rs.next() ) {
             
                    scid = rs.getInt(1);
                    // wasNull is needed because getInt returns 0 for SQL NULL, which could not
                    // otherwise be told apart from a real scid of 0.
                    if ( !rs.wasNull() ) {                            
                        System.out.println("Retrieved scid = " + scid );
                    }
                    else {
                        System.out.println("RS was null");
                        moreRequest = false;
                    }
                    
                }
                else {               
                    moreRequest = false;                    
                }
                
                rs.close();
            
            }

            ps.close();

            System.out.println("Setting to obsolete ..");
            // There is no WHERE clause, so every row in the table changes status before the delete
            // polling starts.
            con.createStatement().executeUpdate("update sysmt_calsync set status = 'Obsolete'");
            
            ps = con.prepareStatement("select nextPropDelete() as scid");
            moreRequest = true;
            
            while( moreRequest ) {
             
                System.out.println("More delete requests ..");
                java.sql.ResultSet rs = ps.executeQuery();
                int scid;
                if ( rs.next() ) {
             
                    scid = rs.getInt(1);
                    if ( !rs.wasNull() ) {                            
                        System.out.println("Retrieved scid = " + scid );
                    }
                    else {
                        System.out.println("RS was null");
                        moreRequest = false;
                    }
                    
                }
                else {               
                    moreRequest = false;                    
                }

                rs.close();
                
            }
                    
            ps.close();          
            con.close();

        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
         
    }

    /**
     * Reads each clob through the Clob interface and flattens it with clobToString, whereas
     * clobGetTest2 has the server convert it.
     */
    public static void clobGetTest1() throws SQLException {
         
        System.out.println("Clob get test ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            String clobString;
            java.sql.PreparedStatement s = con.prepareStatement( "select a from clobtab" );
            java.sql.ResultSet rs = s.executeQuery();

            while( rs.next() ) {
             
                java.sql.Clob c = rs.getClob( 1 );
                clobString = clobToString( c );
                System.out.println("Got clob of len " + clobString.length() + " Value :  <" + clobString + ">" );                 
                 
            }

            rs.close();
            s.close();
            con.close();

        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
    }    

    // joins the lines of the clob without line separators
    private static String clobToString( java.sql.Clob data ) {
        // Example: a clob holding "ab\r\ncd\n" yields "abcd", since readLine drops \n, \r and \r\n
        // alike. On a read error the trace is printed and the text gathered so far, possibly
        // empty, is returned; a null Clob throws NullPointerException, which is not caught here.
        final StringBuilder sb = new StringBuilder();

        try {
            final Reader reader = data.getCharacterStream();
            final BufferedReader br = new BufferedReader( reader );

            String line;
            while(( line = br.readLine()) != null) {
                sb.append( line );
            }                

            br.close();
        }
        catch( SQLException e ) {
            e.printStackTrace();
        }
        catch( IOException e ) {
            e.printStackTrace();
        }

        return sb.toString();
    }
    
    /**
     * Has the server convert each clob with clob2str so that rows arrive as plain strings through
     * getString, and times the whole fetch, console output included.
     */
    public static void clobGetTest2() throws SQLException {
         
        System.out.println("Clob get test 2 ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            long startTime = System.currentTimeMillis();
            
            java.sql.ResultSet rs = con.createStatement().executeQuery("select clob2str(a) from clobtab");
                 int numClob = 0;
            
                 while( rs.next() ) {
                 
                     String clobValue = rs.getString( 1 );
                                          
                     numClob++;					

                     System.out.println("Got clob of len " + clobValue.length() + " " + clobValue);
                 
                }

            rs.close();
            con.close();

            long stopTime = System.currentTimeMillis();
            long elapsedTime = stopTime - startTime;

            // Elapsed milliseconds are split into whole seconds and the rest, so 2345 ms prints as
            // "2 sec 345 msec".
            System.out.println(""+numClob+" clobs retrieved in => "+elapsedTime/1000+" sec " + elapsedTime % 1000 + " msec");
               
        }
        catch( Exception e ) {
            e.printStackTrace();            
            System.out.println("failed");
        }
    }    

    /**
     * Binds a plain String to the clob column of clobtab with setString.
     */
    public static void clobPutTest1() throws SQLException {
         
        System.out.print("Clob put test 1 ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            String clobString;
            java.sql.PreparedStatement s = con.prepareStatement( "insert into clobtab values ( ? )" );
            clobString = "THIS IS CLOB 1";

            s.setString( 1, clobString );

            System.out.println("Executing  ... ");
            s.execute();
            System.out.println("Execute done");
             
            s.close();
             
            con.close();

            System.out.println("ok");
             
        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
         
    }

    /**
     * Binds a CegoClob built from a ten-slot char array with its first four slots set, passing 3
     * to the constructor.
     */
    public static void clobPutTest2() throws SQLException {
         
        System.out.print("Clob put test 2 ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            String clobString;
            java.sql.PreparedStatement s = con.prepareStatement( "insert into clobtab values ( ? )" );
            clobString = "THIS IS CLOB 2";

            char[] stringArray = new char[10];
            stringArray[0] = 'a';
            stringArray[1] = 'b';
            stringArray[2] = 'c';
            stringArray[3] = '\0';

            CegoClob clob = new CegoClob( stringArray, 3 );
            s.setClob( 1, clob );

            System.out.print("Executing  ... ");
            s.execute();
            System.out.print("Execute done");
             
            s.close();
             
            con.close();

            System.out.println("ok");
             
        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
         
    }

    /**
     * Supplies the clob as a byte stream with no length; the text is pure ASCII, so its UTF-8
     * bytes equal its ASCII bytes.
     */
    public static void clobPutTest3() throws SQLException {
         
        System.out.print("Clob put test 3 ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            String clobString;
            java.sql.PreparedStatement s = con.prepareStatement( "insert into clobtab values ( ? )" );
            clobString = "THIS IS CLOB 3";
            s.setAsciiStream( 1, new java.io.ByteArrayInputStream( clobString.getBytes( java.nio.charset.StandardCharsets.UTF_8 ) ) );

            System.out.print("Executing  ... ");

            s.execute();

            System.out.print("Execute done");
             
            s.close();
             
            con.close();

            System.out.println("ok");
             
        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
         
    }

    /**
     * Supplies the clob as a Reader through the setClob overload that takes no length.
     */
    public static void clobPutTest4() throws SQLException {
         
        System.out.print("Clob put test 4 ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            String clobString;
            java.sql.PreparedStatement s = con.prepareStatement( "insert into clobtab values ( ? )" );
            clobString = "THIS IS CLOB 4";
            java.io.Reader r = new java.io.StringReader( clobString );
            s.setClob( 1, r );
            
            System.out.print("Executing  ... ");
            s.execute();
            System.out.print("Execute done");
             
            s.close();
             
            con.close();

            System.out.println("ok");
             
        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
         
    }

    /**
     * Streams the whole _blobIn file into btab, with the byte length taken from the file. If the
     * file is missing, File.length returns 0 but FileInputStream throws FileNotFoundException, so
     * the test prints failed.
     */
    public static void blobPutTest() throws SQLException {
         
        System.out.print("Blob put test ... ");
        String blobString = "THIS IS THE BLOB STRING "
                + "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX XXXXXXXXXXXXXXXXXXXXXXX";
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            java.sql.PreparedStatement s = con.prepareStatement( "insert into btab values ( ? )" );

            // The blob is read from the -blobin file.
            java.io.File f = new java.io.File( _blobIn );
            long blobLen = f.length();
            
            FileInputStream fs = new FileInputStream( _blobIn );
            InputStream is = new BufferedInputStream( fs );
            // The stream is consumed during execute, which is why it is closed only after the
            // statement.
            s.setBinaryStream( 1, is, blobLen );

            System.out.print("Executing  ... ");
            s.execute();
            System.out.print("Execute done");
             
            s.close();
            is.close();
             
            con.close();

            System.out.println("ok");
             
        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
         
    }

    /**
     * Fetches every blob in btab, prints its length and its bytes decoded with the platform
     * default charset, and writes them to _blobOut.
     */
    public static void blobGetTest() throws SQLException {
         
        System.out.print("Blob get test ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            java.sql.Statement stmt = con.createStatement();
            stmt.execute( "select a from btab;" );
            java.sql.ResultSet rs = stmt.getResultSet();

            while( rs.next() ) {
             
                java.sql.Blob b = rs.getBlob(1);
                
                System.out.println("Length is " + b.length() );
                // Blob positions start at 1; the long length is cast to int, so a blob longer than
                // Integer.MAX_VALUE bytes gives a wrong count here.
                String s = new String( b.getBytes( 1, (int) b.length() ) );
                System.out.println("Blob is <" + s + ">" );

                // The blob read is written to the -blobout file.
                java.io.FileOutputStream out = new java.io.FileOutputStream( _blobOut );
                // The file is reopened and truncated for every row, so after the loop it holds
                // only the last blob read: with two rows of 10 and 20 bytes it ends at 20 bytes.
                out.write( b.getBytes( 1, (int) b.length() ) );
                out.close();
                
            }

            stmt.close();
             
            con.close();
            
            System.out.println("ok");
             
        }
        catch( Exception e ) {
            e.printStackTrace();
            System.out.println("failed");
        }
         
    }

    /**
     * Prints column a of every row in t1, running the prepared statement with execute and then
     * fetching its rows through getResultSet.
     */
    public static void basicSelectTest() throws SQLException {

        System.out.print("Basic select test ... ");

        try {

            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            java.sql.PreparedStatement stmt = con.prepareStatement("select a from t1");
            stmt.execute();

            java.sql.ResultSet rs = stmt.getResultSet();

            while( rs.next() ) {

                int intVal = rs.getInt(1);
                int intVal2 = rs.getInt( 1 );

                System.out.println("Int = " + intVal );

            }

            rs.close();
            stmt.close();

            con.close();

            System.out.println("ok");

        }
        catch( Exception e ) {

            e.printStackTrace();
            System.out.println("failed");

        }

    }

    /**
     * Calls checkInOut in JDBC escape syntax: parameter 1 receives the return value, 2 is the
     * input and 3 the output string. With the procedure basicCreateTest defines, input 999 must
     * come back as return value 999 with output 'Hello World'. Any difference, or a null output,
     * raises an exception that is caught and reported only as failed, without a stack trace.
     */
    public static void basicProcTest() throws SQLException {

        System.out.print("Basic procedure test ... ");

        try {

            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            CallableStatement cs1 = con.prepareCall("{? = call checkInOut(?,?)}");
            cs1.registerOutParameter( 1, Types.INTEGER );
            cs1.setInt( 2, 999 );
            cs1.registerOutParameter( 3, Types.VARCHAR );

            ResultSet rs = cs1.executeQuery();

            int o1 = cs1.getInt( 1 );
            String o2 = cs1.getString( 3 );

            if ( o1 != 999 ) {
                throw new Exception("Wrong result");
            }
            if ( !o2.equals("Hello World") ) {
                throw new Exception("Wrong result");
            }
             
            rs.close();
            cs1.close();

            con.close();

            System.out.println("ok");

        }
        catch( Exception e ) {

            System.out.println("failed");

        }

    }

    /**
     * Drops and recreates t1, btab and the procedures checkIn and checkInOut; every drop uses if
     * exists, so the method runs both on a database that already has these objects and on an empty
     * one.
     */
    public static void basicCreateTest() throws SQLException {
         
        System.out.print("Basic create ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            con.createStatement().executeUpdate( "drop if exists table t1;" );
            con.createStatement().executeUpdate( "create table t1 ( a int, b string(30));" );
            con.createStatement().executeUpdate( "drop if exists table btab;" );
            con.createStatement().executeUpdate( "create table btab ( a blob);" );
            con.createStatement().executeUpdate( "drop if exists procedure checkIn;" );
            // Inside the procedure body, parameters are referenced with a leading colon.
            con.createStatement().executeUpdate( "create procedure checkIn ( v1 in int, v2 in string(30) ) begin "
                                                        + "   insert into t1 values ( :v1, :v2);  "
                                                        + " return; end;" );
            con.createStatement().executeUpdate( "drop if exists procedure checkInOut;" );
            // checkInOut sets its out parameter to 'Hello World' and returns its input, which is
            // what basicProcTest checks.
            con.createStatement().executeUpdate( "create procedure checkInOut ( v1 in int, v2 out string(30) ) return int begin "
                                                        + "   :v2 = 'Hello World';   "
                                                        + " return :v1; end;" );

            con.close();

            System.out.println("ok");
             
        }
        catch( Exception e ) {

            e.printStackTrace();
            System.out.println("failed");

        }
         
    }
    
    /**
     * Removes the objects basicCreateTest makes; if exists keeps it from failing when they are
     * already gone.
     */
    public static void basicDropTest() throws SQLException {
         
        System.out.print("Basic drop ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            con.createStatement().executeUpdate( "drop if exists table t1;" );
            con.createStatement().executeUpdate( "drop if exists table btab;" );
            con.createStatement().executeUpdate( "drop if exists procedure checkIn;" );
            con.createStatement().executeUpdate( "drop if exists procedure checkInOut;" );
            
            con.close();

            System.out.println("ok");

        }
        catch( Exception e ) {

            e.printStackTrace();
            System.out.println("failed");

        }

    }
    
    /**
     * Copies every row of t1 into a freshly recreated t2 while the select on t1 is still open, so
     * the connection must run inserts alongside an unfinished result set.
     */
    public static void nestedTest() throws SQLException {
         
        System.out.print("Nested test ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            con.createStatement().executeUpdate( "drop if exists table t2;" );
            con.createStatement().executeUpdate( "create table t2 ( a int, b string(30));" );

            long startTime = System.currentTimeMillis();
             
            java.sql.Statement stmt = con.createStatement();
            stmt.execute( "select a, b from t1;" );
            java.sql.ResultSet rs = stmt.getResultSet();

            int c = 0;
             
            while( rs.next() ) {
             
                int i = rs.getInt( 1 );
                String s = rs.getString( 2 );
                // Prepared and closed again for each row, so every copied row costs one prepare
                // and one execute.
                java.sql.PreparedStatement stmt2 = con.prepareStatement( "insert into t2 values ( ?, ? );" );
                stmt2.setInt( 1, i );
                stmt2.setString( 2, s );
                stmt2.execute();
                stmt2.close();
                c ++;                     
            }

            stmt.close();
             
            con.close();

            long stopTime = System.currentTimeMillis();
            long elapsedTime = stopTime - startTime;

            System.out.println("ok");
             
        }
        catch( Exception e ) {

            e.printStackTrace();
            System.out.println("failed");

        }
         
    }
    
    /**
     * Binds the contents of /tmp/clob as an ASCII stream of the file's length and executes, then
     * rebinds parameter 1 to a string and executes the same statement again.
     */
    public static void clobTest() throws SQLException {
         
        System.out.print("Clob test ... ");
         
        try {
         
            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            java.sql.PreparedStatement s = con.prepareStatement( "insert into t1 values ( ? )" );

            java.io.File f = new java.io.File( "/tmp/clob" );
            long clobLen = f.length();
            FileInputStream fs = new FileInputStream( "/tmp/clob" );
            InputStream is = new BufferedInputStream( fs );
            s.setAsciiStream( 1, is, clobLen );

            System.out.print("Executing  ... ");
            s.execute();
            System.out.print("Execute done");

            // The new binding replaces the stream, so the second execute sends only the string.
            s.setString( 1, "String2Cob" );
            System.out.print("Executing  ... ");
            s.execute();
            System.out.print("Execute done");

            s.close();
            is.close();
            con.close();

            System.out.println("ok");

        }
        catch( Exception e ) {

            e.printStackTrace();
            System.out.println("failed");

        }

    }

    /**
     * Binds the BigDecimal values 4711 and 4712 to both columns of t1 with setBigDecimal and
     * inserts one row.
     */
    public static void decimalInsertTest() throws SQLException {

        System.out.print("Decimal insert ... ");

        try {

            java.sql.Connection con = DriverManager.getConnection( _dbUrl, _dbUser, _dbPwd );

            java.sql.PreparedStatement ps = con.prepareStatement("insert into t1 values ( ?, ?)");
            ps.setBigDecimal( 1, new BigDecimal(4711));
            ps.setBigDecimal( 2, new BigDecimal(4712));
            ps.executeUpdate();
            ps.close();

            con.close();

            System.out.println("ok");

        }
        catch( Exception e ) {

            e.printStackTrace();
            System.out.println("failed");
        }

    }

}
