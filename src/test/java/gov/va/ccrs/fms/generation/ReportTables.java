/*
 * Shared fixtures for the report and mail tests. It empties and refills the two report tables on a
 * local MariaDB as root, counts the fms login's sessions so tests can see that connections were
 * closed, builds the config object, and finds and reads the report file named by a prefix and
 * today's date.
 */
package gov.va.ccrs.fms.generation;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Puts rows in the tables that Build_FMS_Report reads (stubs/fms_schema.sql), builds the
 * executor's config object, and reads the dated report files.
 */
public class ReportTables {
	/**
	 * The sample header's three values joined with no separator.
	 */
	public static final String HEADER_ROW = "HDR10112122026";
	/**
	 * Each detail row's values are joined and ended with CRLF. B2's NULL description adds nothing,
	 * which gives DTLB220.00.
	 */
	public static final String DETAIL_ROWS = "DTLA110.00first\r\nDTLB220.00\r\nDTLC330.00third\r\n";

	/** One header row, and three detail rows of which the second has a NULL description. */
	public static void fillSample() throws Exception {
		fill(new String[][] { { "HDR", "101", "12122026" } }, new String[][] {
				{ "DTL", "A1", "10.00", "first" }, { "DTL", "B2", "20.00", null }, { "DTL", "C3", "30.00", "third" } });
	}

	public static void fill(String[][] headerRows, String[][] detailRows) throws Exception {
		// Connects as root rather than fms, so this connection is never counted by openSessions.
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dbo", "root", "")) {
			// Both tables are cleared first, so whatever earlier tests left behind, the call
			// leaves exactly the given rows.
			connection.createStatement().execute("DELETE FROM FMS_Header");
			connection.createStatement().execute("DELETE FROM FMS_Detail");
			insert(connection, "INSERT INTO FMS_Header (RecordType, Station, BatchDate) VALUES (?, ?, ?)", headerRows);
			insert(connection, "INSERT INTO FMS_Detail (RecordType, Account, Amount, Description) VALUES (?, ?, ?, ?)", detailRows);
		}
	}

	/**
	 * Binds element i to parameter i+1 and runs one insert per row. A null element binds SQL NULL,
	 * as the second sample detail row needs, and an empty array inserts nothing.
	 */
	private static void insert(Connection connection, String sql, String[][] rows) throws Exception {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (String[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					statement.setString(i + 1, row[i]);
				}
				statement.executeUpdate();
			}
		}
	}

	/** How many sessions the fms login holds on the server. */
	public static int openSessions() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dbo", "root", "");
				PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = ?")) {
			statement.setString(1, "fms");
			ResultSet count = statement.executeQuery();
			// COUNT(*) always returns one row, so the result of next() needs no check.
			count.next();
			return count.getInt(1);
		}
	}

	/** Whether the fms login is back to at most the given sessions, giving closed ones five seconds to end. */
	public static boolean sessionsBackTo(int before) throws Exception {
		// Stops as soon as the count is down to the baseline. After 50 sleeps of 100 ms it makes
		// one final check.
		for (int wait = 0; wait < 50 && openSessions() > before; wait++) {
			Thread.sleep(100);
		}
		return openSessions() <= before;
	}

	/** The config object's camelCase keys, as the executor hands them to run. */
	public static CcrsConfigProperties hostedConfig(Path filePath, String sqlServername) {
		Properties properties = new Properties();
		properties.setProperty("sqlServername", sqlServername);
		properties.setProperty("sqlUsername", "fms");
		properties.setProperty("sqlPassword", "fms");
		properties.setProperty("sqlDatabaseName", "dbo");
		properties.setProperty("filePath", filePath.toString());
		// These three values are file name prefixes that tests look up with reportFile; the
		// DBUtil2 calls take the key names.
		properties.setProperty("FMSCombined", "HOSTED_");
		properties.setProperty("HeaderFile", "HEADER_");
		properties.setProperty("DetailFile", "DETAIL_");
		properties.setProperty("mailSmtpHost", "127.0.0.1");
		properties.setProperty("mailSmtpSocketFactoryPort", "3025");
		properties.setProperty("mailSmtpPort", "3025");
		properties.setProperty("mailSmtpAuth", "false");
		properties.setProperty("mailUsername", "fms");
		properties.setProperty("mailPassword", "secret");
		properties.setProperty("mailFrom", "host@localhost");
		properties.setProperty("mailTo", "to@localhost");
		properties.setProperty("mailToCc", "cc@localhost");
		properties.setProperty("mailToBcc", "bcc@localhost");
		properties.setProperty("mailSubject", "Hosted subject");
		properties.setProperty("mailText", "Hosted text");
		return new CcrsConfigProperties(properties);
	}

	public static Path reportFile(Path folder, String prefix) {
		// The name is the prefix, eight date digits and .txt, taken from the date at call time, so
		// it matches a run's file only on the same day.
		return folder.resolve(prefix + new SimpleDateFormat("MMddyyyy").format(new Date()) + ".txt");
	}

	public static String read(Path file) throws Exception {
		// Returns the whole file with its CRLF line ends kept, so tests compare the exact text.
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}
}
