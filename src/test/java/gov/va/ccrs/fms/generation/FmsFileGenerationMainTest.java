/*
 * Runs the standalone entry point twice against the same day's sample rows. It checks that the
 * dated file holds one header line followed by the detail rows, so the second run replaces the
 * file rather than appending to it, and that no fms sessions are left open.
 */
package gov.va.ccrs.fms.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** The standalone run, from config.properties (filePath=target, FMSCombined=FMS_). */
public class FmsFileGenerationMainTest {

	@Test
	public void mainWritesHeaderThenDetailRowsOverTheDaysFile() throws Exception {
		ReportTables.fillSample();
		Path file = ReportTables.reportFile(Paths.get("target"), "FMS_");
		Files.deleteIfExists(file);
		// Counts only the fms login, so the root connection that fillSample used and closed
		// doesn't enter the baseline.
		int sessions = ReportTables.openSessions();

		FmsFileGeneration.main(new String[0]);
		FmsFileGeneration.main(new String[0]);

		assertEquals(ReportTables.HEADER_ROW + "\r\n" + ReportTables.DETAIL_ROWS, ReportTables.read(file));
		assertTrue(ReportTables.sessionsBackTo(sessions));
	}
}
