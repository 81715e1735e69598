/*
 * Tests DBUtil2's report writers against Build_FMS_Report. Before all tests, the config-taking
 * getReports hands DBUtil2 the config, because getReport and getCallableStatement take none and
 * rely on the kept one. Each test refills the sample rows and checks the dated files in the shared
 * folder: the header file gets the first result set, the detail file the second, and getReport
 * writes only the first set.
 */
package gov.va.ccrs.fms.generation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.fms.generation.ReportTables;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The two-file and first-result-set reports. DBUtil2 keeps the config of the first call that takes
 * one for the JVM's life, and the calls without one read it.
 */
public class DBUtil2Test {
	private static final String PROC = "Build_FMS_Report";

	/**
	 * Static, so the one folder matches the config that DBUtil2 keeps for every test.
	 */
	@TempDir
	static Path folder;

	private static CcrsConfigProperties conf;

	@BeforeAll
	public static void handDBUtil2TheConfig() throws Exception {
		conf = ReportTables.hostedConfig(folder, "127.0.0.1:3306");
		DBUtil2.getReports(PROC, "HeaderFile", "DetailFile", conf);
	}

	@BeforeEach
	public void fillTables() throws Exception {
		ReportTables.fillSample();
	}

	@Test
	public void getReportsWithConfigReplacesBothFilesOnEachRun() throws Exception {
		// Taken before both runs, so a connection left open by either run keeps the count above
		// it.
		int sessions = ReportTables.openSessions();
		DBUtil2.getReports(PROC, "HeaderFile", "DetailFile", conf);
		DBUtil2.getReports(PROC, "HeaderFile", "DetailFile", conf);

		assertEquals(ReportTables.HEADER_ROW + "\r\n", ReportTables.read(ReportTables.reportFile(folder, "HEADER_")));
		assertEquals(ReportTables.DETAIL_ROWS, ReportTables.read(ReportTables.reportFile(folder, "DETAIL_")));
		assertTrue(ReportTables.sessionsBackTo(sessions));
	}

	@Test
	public void getReportsWithStatementWritesEverySecondSetRowAndCallsOnce() throws Exception {
		// This statement runs after a separate one, so the final files come from it. The
		// Com_call_procedure counter of its own session then shows the procedure was called once
		// through it.
		CallableStatement statement = DBUtil2.getCallableStatement(PROC);
		DBUtil2.getReports(DBUtil2.getCallableStatement(PROC), "HeaderFile", "DetailFile");
		DBUtil2.getReports(statement, "HeaderFile", "DetailFile");

		assertEquals(ReportTables.HEADER_ROW + "\r\n", ReportTables.read(ReportTables.reportFile(folder, "HEADER_")));
		assertEquals(ReportTables.DETAIL_ROWS, ReportTables.read(ReportTables.reportFile(folder, "DETAIL_")));
		ResultSet calls = statement.getConnection().createStatement().executeQuery("SHOW SESSION STATUS LIKE 'Com_call_procedure'");
		calls.next();
		assertEquals(1, calls.getInt(2));
	}

	@Test
	public void getReportWritesTheFirstSetOnly() throws Exception {
		DBUtil2.getReport(PROC, "FMSCombined");
		DBUtil2.getReport(PROC, "FMSCombined");

		assertEquals(ReportTables.HEADER_ROW + "\r\n", ReportTables.read(ReportTables.reportFile(folder, "HOSTED_")));
	}

	@Test
	public void anEmptySecondSetWritesNoRows() throws Exception {
		ReportTables.fill(new String[][] { { "HDR", "101", "12122026" } }, new String[0][]);
		Files.deleteIfExists(ReportTables.reportFile(folder, "DETAIL_"));

		DBUtil2.getReports(PROC, "HeaderFile", "DetailFile", conf);
		// The config path writes no detail file for an empty second set, while the statement path
		// below creates an empty one. The delete above is what makes this check meaningful.
		assertFalse(Files.exists(ReportTables.reportFile(folder, "DETAIL_")));

		DBUtil2.getReports(DBUtil2.getCallableStatement(PROC), "HeaderFile", "DetailFile");
		assertEquals("", ReportTables.read(ReportTables.reportFile(folder, "DETAIL_")));
	}
}
