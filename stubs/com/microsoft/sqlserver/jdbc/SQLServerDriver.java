package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the SQL Server JDBC driver. It takes the
 * jdbc:sqlserver://HOST[:PORT];user=...;password=...;databaseName=... URL that DBUtil2 builds and
 * hands the connection on to MariaDB through mariadb-java-client, in the MSSQL sql_mode, so that
 * {call [dbo].[procedure]} runs as written and each of its result sets comes back.
 */
public class SQLServerDriver implements Driver {
	private static final String URL_PREFIX = "jdbc:sqlserver://";

	private final Driver mariadbDriver = new org.mariadb.jdbc.Driver();

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] parts = url.substring(URL_PREFIX.length()).split(";");
		Properties mariadbInfo = new Properties();
		mariadbInfo.putAll(info);
		String databaseName = "";
		for (int i = 1; i < parts.length; i++) {
			String[] pair = parts[i].split("=", 2);
			if (pair[0].equalsIgnoreCase("databaseName")) {
				databaseName = pair[1];
			} else if (pair.length == 2) {
				mariadbInfo.setProperty(pair[0], pair[1]);
			}
		}
		mariadbInfo.setProperty("sessionVariables", "sql_mode=MSSQL");
		return mariadbDriver.connect("jdbc:mariadb://" + parts[0] + "/" + databaseName, mariadbInfo);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// This stub throws here, unlike the SQL Server driver, which returns its parent logger.
		throw new SQLFeatureNotSupportedException();
	}
}
