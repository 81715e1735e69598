package gov.va.ccrs.interfaces.executor;

import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

/**
 * Stand-in for the CCRS interface executor's API, written from its callers: what the executor
 * loads and runs.
 */
public interface CcrsInterfaceExecutable {
	String run(String[] args, CcrsConfigProperties conf) throws CcrsInterfaceExecutionException;
}
