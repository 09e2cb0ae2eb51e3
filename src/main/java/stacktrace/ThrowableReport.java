/*
 * Captures a throwable's message, class name and processed stack trace, then its causes
 * recursively with the same processor.
 */
package stacktrace;

public class ThrowableReport {

	public final String message;
	public final String className;
	public final StackTraceElement[] stackTrace;
	public final ThrowableReport cause;

	public ThrowableReport(Throwable t, StackTraceProcessor stp) {

		message = t.getLocalizedMessage();
		className = t.getClass().getName();
		stackTrace = stp.process(t.getStackTrace());

		Throwable c = t.getCause();
		// getCause returns null for a throwable that is its own cause, ending that recursion.
		cause = (c != null) ? new ThrowableReport(c, stp) : null;
	}
}
