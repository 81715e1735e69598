/*
 * Runs the FMS report job by calling the Build_FMS_Report stored procedure through
 * DBUtil2.getReports, which writes the rows to the file set up under the FMSCombined key. main
 * passes no configuration, so DBUtil2 reads its settings through PropertiesHelper. run passes the
 * executor's configuration object and may then send a notice email.
 */
package gov.va.ccrs.fms.generation;

import gov.va.ccrs.fms.generation.util.DBUtil2;
import gov.va.ccrs.fms.generation.util.LogHelper;
import gov.va.ccrs.fms.generation.util.SendMailNoAuthentication;
import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;
import gov.va.ccrs.interfaces.executor.CcrsInterfaceExecutable;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import org.apache.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FmsFileGeneration implements CcrsInterfaceExecutable {
	private static final Logger logger = LogManager.getLogger(FmsFileGeneration.class);

	public static void main(String[] args) {
		logger.trace("Calling the Stored procedure ResultSet");
		try {
			// A null config leaves DBUtil2 on the config.properties key names, such as
			// sql.servername instead of sqlServername.
			DBUtil2.getReports("Build_FMS_Report", "FMSCombined", null);
		} catch (Exception e) {
			LogHelper.Log(Level.ERROR, e);
		}
		logger.trace("Generated output files for Stored Procedure ResultSets.");

	}

	@Override
	public String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException {
		try{
			LogHelper.Log(Level.INFO, "Running CCRMain - Getting Report...");
			DBUtil2.getReports("Build_FMS_Report", "FMSCombined", conf);
			LogHelper.Log(Level.INFO, "Getting Report Completed successfully.");
			// Mail goes out only when a first argument exists and starts with lowercase va; for
			// example vaProd sends, while VA or an empty args array does not.
			if (args.length > 0 && args[0].startsWith("va")) {
				SendMailNoAuthentication.withConfigObject(conf);
				SendMailNoAuthentication.notifyEmail();
			}

			return "Completed";
		}
		catch (Exception ex){
			ex.printStackTrace();
			LogHelper.Log(Level.ERROR, ex);
			// Every failure, including one from the mail step, is logged and then rethrown as the
			// executor's exception with code -1.
			throw new CcrsInterfaceExecutionException(ex.getMessage(), ex, -1);
		}
	}
}
