/*
 * Sends log messages to a log4j 1.x logger at a level picked from the caller's Level, and turns an
 * exception into one message. That message holds the exception text and one Stack Trace line per
 * frame. When the JVM was started with a JDWP debug agent, the exception is also printed to
 * stderr.
 */
package gov.va.ccrs.fms.generation.util;

import java.lang.management.ManagementFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogHelper {
	private static Logger _log = null;
	private static boolean _isDebug= false;

	static{
		_log = Logger.getLogger(LogHelper.class);
		 
		// The argument list's toString begins with [, so a found flag sits at an index of at least
		// 1, and > 0 means the flag is present.
		_isDebug = ManagementFactory.getRuntimeMXBean().getInputArguments().toString().indexOf("-agentlib:jdwp") > 0;
	}
	
	public static void Log(Level level, String message) throws Exception{
		try{
			// The chain picks the highest threshold the level reaches: WARN (30000) fails the
			// FATAL (50000) and ERROR (40000) tests and logs as warn. ALL matches the first test,
			// so it logs as fatal.
			if(level == Level.ALL || level.toInt() >= Level.FATAL.toInt()){
				_log.fatal(message);
			}
			else if(level == Level.ALL || level.toInt() >= Level.ERROR.toInt()){
				_log.error(message);
			}
			else if(level == Level.ALL || level.toInt() >= Level.WARN.toInt()){
				_log.warn(message);
			}
			else if(level == Level.ALL || level.toInt() >= Level.INFO.toInt()){
				_log.info(message);
			}
			else if(level == Level.ALL || level.toInt() >= Level.DEBUG.toInt()){
				_log.debug(message);
			}
			else if(level == Level.ALL || level.toInt() >= Level.TRACE.toInt()){
				_log.trace(message);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
	}
	
	public static void Log(Level level, Exception exception)
	{
		try{
			StringBuilder logMessage = new StringBuilder();
			logMessage.append("Message: " + exception.getMessage());
			logMessage.append(System.lineSeparator());
			// One line per frame, each ending in the platform line separator, so the message grows
			// with the stack depth.
			for(StackTraceElement trace : exception.getStackTrace()){
				logMessage.append("Stack Trace: " + trace.toString());
				logMessage.append(System.lineSeparator());
			}
			
			Log(level,logMessage.toString());
			
			if(_isDebug){
				exception.printStackTrace();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
