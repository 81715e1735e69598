package gov.va.ccrs.interfaces.executor.exception;

/**
 * Stand-in for the CCRS interface executor's API, written from its callers: an interface's failure,
 * with the cause and the result code it reports to the executor.
 */
public class CcrsInterfaceExecutionException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public CcrsInterfaceExecutionException(String message, Throwable cause, int code) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
