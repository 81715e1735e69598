package gov.va.ccrs.interfaces.executor;

import gov.va.ccrs.fms.generation.FmsFileGeneration;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * Stand-in for the CCRS interface executor: does its part for this interface only. The first
 * argument is a properties file of the config object's keys; the rest are handed to run.
 */
public class ExecutorExample {
	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		try (InputStream input = new FileInputStream(args[0])) {
			properties.load(input);
		}

		try {
			System.out.println(new FmsFileGeneration().run(Arrays.copyOfRange(args, 1, args.length),
					new CcrsConfigProperties(properties)));
		} catch (CcrsInterfaceExecutionException e) {
			System.out.println("Failed: " + e.getMessage() + " (code " + e.getCode() + ")");
		}
	}
}
