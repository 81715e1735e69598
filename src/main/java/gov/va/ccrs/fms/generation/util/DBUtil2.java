/*
 * Runs SQL Server stored procedures and writes their result sets as text files, one line per row,
 * with CRLF after each line. Settings come from a CcrsConfigProperties object once a getReports
 * call has supplied one, and otherwise from PropertiesHelper. getReports opens a connection, calls
 * the procedure, and hands each result set to a getReport overload that builds a dated file name
 * and writes the rows. The getReports overloads that open their own connection close the statement
 * and the connection before returning; the other entry points leave them open.
 */
package gov.va.ccrs.fms.generation.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.FileWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

@SuppressWarnings({ "unused", "resource" })
public class DBUtil2 {

    // Shared by every method; set only by a getReports call with a non-null config, and then kept
    // for all later calls in the JVM, so that config's key names stay in use.
    private static CcrsConfigProperties propConf = null;

    @SuppressWarnings("resource")
    public static Connection getSQLConnection() throws Exception {
        String connectionURL = null;

        if (propConf != null) {
            // Only this branch loads the driver class by name; the other branch relies on
            // DriverManager finding a driver on its own.
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

            connectionURL = String.format(
                    "jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s",
                    propConf.getProperty("sqlServername"),
                    propConf.getProperty("sqlUsername"),
                    propConf.getProperty("sqlPassword"),
                    propConf.getProperty("sqlDatabaseName"));
        } else {
            connectionURL = String.format(
                    "jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s",
                    PropertiesHelper.getProperty("sql.servername"),
                    PropertiesHelper.getProperty("sql.username"),
                    PropertiesHelper.getProperty("sql.password"),
                    PropertiesHelper.getProperty("sql.databaseName"));
        }


        return DriverManager.getConnection(connectionURL);

    }

    // Maps SQL NULL to an empty string, so a null column adds no text to the output line.
    public static String getDBValue(ResultSet rec, String fieldName)
            throws Exception {
        return (rec.getString(fieldName) != null) ? rec.getString(fieldName) : "";
    }

    // Joins every column of the current row in metadata order with no separator; for example A=12,
    // B=NULL, C=X gives 12X. Values are read by column name, so when two columns share a name,
    // JDBC returns the first match for both.
    public static String addDetailLines(ResultSetMetaData rsmd, ResultSet rec)
            throws Exception {
        StringBuilder sBuffer = new StringBuilder();

        int columnCount = rsmd.getColumnCount();
        for (int i = 1; i <= columnCount; i++) {
            String columnName = rsmd.getColumnName(i);
            String dbValue = getDBValue(rec, columnName);

            sBuffer.append(dbValue).append("");
        }

        return sBuffer.toString();
    }

    // Builds directory/prefix + eight-digit MMddyyyy date + .txt, where fileName is a property key
    // that holds the prefix, not the prefix itself. A run on a later day gets a new file, while a
    // second run on the same day reuses the name. A missing prefix key becomes the text null in
    // the name.
    public static String buildFileName(String fileName) throws Exception {
        String dateStamp = new SimpleDateFormat("MMddyyyy").format(new Date());
        String path = null;
        if (propConf != null) {
            path = String.format("%s/%s", propConf.getProperty("filePath"), propConf.getProperty(fileName) + dateStamp + ".txt");
        } else {
            path = String.format("%s/%s", PropertiesHelper.getProperty("filePath"), PropertiesHelper.getProperty(fileName) + dateStamp + ".txt");
        }

        return path;

    }

    // Returns the first result only when the call produces a result set, and null when its first
    // result is an update count. The connection and statement stay open, since closing them would
    // also close the returned result set.
    public static ResultSet getData(String storedProcName) throws Exception {
        Connection connect = null;
        CallableStatement callableStatement = null;

        connect = getSQLConnection();

        String sql = "{call [dbo].[" + storedProcName + "]}";
        callableStatement = connect.prepareCall(sql);

        if (callableStatement.execute()) {
            return callableStatement.getResultSet();
        }

        return null;
    }

    // Returns the prepared call without running it; the caller must execute it and close both the
    // statement and its connection.
    public static CallableStatement getCallableStatement(String storedProcName) throws Exception {
        Connection connect = null;

        connect = getSQLConnection();

        String sql = "{call [dbo].[" + storedProcName + "]}";
        return connect.prepareCall(sql);
    }

    // Writes the procedure's first result set to the file, then appends the second result set, if
    // any, to that same file. A non-null conf is saved to propConf first, so the connection and
    // file paths use the config's key names.
    public static void getReports(String storedProcName, String fileName, CcrsConfigProperties conf) throws Exception {
        Connection connect = null;
        CallableStatement callableStatement = null;
        if (conf != null) {
            propConf = conf;
        }

        ResultSet rec1 = null;
        ResultSet rec2 = null;

        try {
            LogHelper.Log(Level.INFO, "Getting Report Data");
            connect = getSQLConnection();

            String sql = "{call [dbo].[" + storedProcName + "]}";
            callableStatement = connect.prepareCall(sql);
            if (callableStatement == null) {
                return;
            }

            // executeQuery expects the call to yield a result set as its first result.
            rec1 = callableStatement.executeQuery();

            if (rec1 != null) {
                // append=false truncates or creates today's file, so the first result set always
                // starts a fresh file.
                getReport(rec1, fileName, false);

                try {
                    // The first result set is closed before getMoreResults moves on to the next
                    // result.
                    rec1.close();
                } catch (SQLException e) {
                    LogHelper.Log(Level.ERROR, e);
                    throw new SQLException(e);
                }

                if (callableStatement.getMoreResults()) {
                    rec2 = callableStatement.getResultSet();

                    // isBeforeFirst is false for an empty result set, so a second set with no rows
                    // adds nothing to the file.
                    if (rec2.isBeforeFirst()) {
                        getReport(rec2, fileName, true);

                        // getReport has already read rec2 to its end, so this next() usually finds
                        // no further row.
                        while (rec2.next()) {
                            getReport(rec2, fileName, true);
                        }

                        return;
                    }

                }

            } else {
                LogHelper.Log(Level.ERROR, "No records found after executing procedure " + storedProcName);
                return;
            }
        } catch (Exception e) {
            // Closing here and again in finally is fine, because close on a closed JDBC statement
            // or connection does nothing.
            try {
                if (callableStatement != null) {
                    callableStatement.close();
                }
            } catch (SQLException e2) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }

            try {
                if (connect != null) {
                    connect.close();
                }
            } catch (SQLException e3) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }

            LogHelper.Log(Level.ERROR, e);
            // The original exception is wrapped, so callers find the real cause through getCause.
            throw new Exception(e);
        } finally {
            if (callableStatement != null) {
                callableStatement.close();
            }
            if (connect != null) {
                connect.close();
            }
        }
    }

    // Works on a statement the caller prepared and still owns; it runs the statement, writes the
    // first result to fileName1, and writes the next result to fileName2 when there is one. Each
    // file is overwritten, not appended.
    public static void getReports(CallableStatement callableStatement, String fileName1, String fileName2)
            throws SQLException, Exception {
        if (callableStatement != null) {
            callableStatement.execute();

            ResultSet rec1 = callableStatement.getResultSet();
            getReport(rec1, fileName1);

            try {
                rec1.close();
            } catch (SQLException e) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }

            if (callableStatement.getMoreResults()) {
                ResultSet rec2 = callableStatement.getResultSet();
                getReport(rec2, fileName2);

                try {
                    rec2.close();
                } catch (SQLException e) {
                    LogHelper.Log(Level.ERROR, e);
                    throw new SQLException(e);
                }
            }
        }

    }

    // Overwrites today's file for fileName with every remaining row of rec, starting from the
    // current cursor position. A result set with no rows still leaves an empty file.
    public static void getReport(ResultSet rec, String fileName)
            throws Exception {
        try {
            ResultSetMetaData rsmd = rec.getMetaData();

            if (rec != null) {
                String builtFileName = buildFileName(fileName);
                LogHelper.Log(Level.INFO, "Writing Report data to file  " + builtFileName);
                try (FileWriter writer = new FileWriter(builtFileName, false)) {
                    while (rec != null && rec.next()) {
                        writer.append(addDetailLines(rsmd, rec));
                        writer.write("\r\n");
                    }
                    writer.close();
                }

            }
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        }
    }

    // Like the three-argument form, but it writes the first result set to fileName1 and the second
    // to fileName2. A null first result set is reported as an error and ends in an exception, not
    // a silent return.
    public static void getReports(String storedProcName, String fileName1, String fileName2, CcrsConfigProperties conf) throws Exception {
        Connection connect = null;
        CallableStatement callableStatement = null;
        if (conf != null) {
            propConf = conf;
        }

        ResultSet rec1 = null;
        ResultSet rec2 = null;

        try {
            connect = getSQLConnection();

            String sql = "{call [dbo].[" + storedProcName + "]}";
            callableStatement = connect.prepareCall(sql);
            if (callableStatement != null) {
                rec1 = callableStatement.executeQuery();
                if (rec1 != null) {

                    // This overload uses append=false, so fileName1 always starts as a fresh file.
                    getReport(rec1, fileName1);

                    try {
                        rec1.close();
                    } catch (SQLException e) {
                        LogHelper.Log(Level.ERROR, e);
                        throw new SQLException(e);
                    }

                    if (callableStatement.getMoreResults()) {
                        rec2 = callableStatement.getResultSet();

                        if (rec2.isBeforeFirst()) {
                            // The first write truncates fileName2. The loop after it then appends,
                            // since getReport has already consumed the rows.
                            getReport(rec2, fileName2, false);

                            while (rec2.next()) {
                                getReport(rec2, fileName2, true);
                            }

                        } else {
                            // Used only when the cursor is not before the first row; first() needs
                            // a scrollable result set, and a forward-only one here has no rows.
                            if (rec2.getType() != ResultSet.TYPE_FORWARD_ONLY && rec2.first()) {
                                getReport(rec2, fileName2, true);

                                while (rec2.next()) {
                                    getReport(rec2, fileName2, true);
                                }

                                try {
                                    rec2.close();
                                } catch (SQLException e) {
                                    LogHelper.Log(Level.ERROR, e);
                                    throw new SQLException(e);
                                }
                            }

                        }

                    }

                } else {
                    LogHelper.Log(Level.ERROR, "Inside getReports, no data found");
                    throw new Exception("Inside getReports, no data found");
                }
            }
        } catch (Exception e) {
            try {
                if (callableStatement != null) {
                    callableStatement.close();
                }
            } catch (SQLException e2) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }

            try {
                if (connect != null) {
                    connect.close();
                }
            } catch (SQLException e3) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }

            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        } finally {
            if (callableStatement != null) {
                callableStatement.close();
            }
            if (connect != null) {
                connect.close();
            }
        }
    }

    // Same row format as the two-argument getReport; append picks between adding to today's file
    // (true) and replacing it (false). Unlike that overload, it does not log the file name.
    public static void getReport(ResultSet rec, String fileName, boolean append)
            throws Exception {
        try {
            ResultSetMetaData rsmd = rec.getMetaData();

            if (rec != null) {
                try (FileWriter writer = new FileWriter(buildFileName(fileName), append)) {
                    while (rec != null && rec.next()) {
                        writer.append(addDetailLines(rsmd, rec));
                        writer.write("\r\n");
                    }
                    writer.close();
                }

            }
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        }
    }

    // Opens its own connection through getData. When the procedure yields no result set, getData
    // returns null and no file is written.
    public static void getReport(String storedProcName, String fileName)
            throws Exception {
        try {

            ResultSet rec = getData(storedProcName);

            if (rec != null) {
                ResultSetMetaData rsmd = rec.getMetaData();
                try (FileWriter writer = new FileWriter(buildFileName(fileName), false)) {
                    while (rec != null && rec.next()) {
                        writer.append(addDetailLines(rsmd, rec));
                        writer.write("\r\n");
                    }
                }

            }
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        }
    }
}
