/*
 * Shortens a stack trace to at most limit elements: it tries each processor in turn and, if none
 * produces a result that fits, cuts the result with a StackTraceLimiter.
 */
package stacktrace;

public class StackTraceTrimmer implements StackTraceProcessor {

	private final int limit;
	private final StackTraceProcessor[] processors;
	private final StackTraceLimiter limiter;

	public StackTraceTrimmer(int limit, StackTraceProcessor... processors) {

		this.limit = limit;
		this.processors = processors;
		this.limiter = new StackTraceLimiter(limit);
	}

	@Override
	public StackTraceElement[] process(StackTraceElement[] ste) {

		// Returns the caller's own array unchanged when it already fits.
		if(ste.length <= limit) return ste;

		StackTraceElement[] trimmed = ste;

		// each processor is tried on the full trace until one result fits
		for(StackTraceProcessor processor : processors) {

			if(trimmed.length <= limit) break;
			trimmed = processor.process(ste);
		}

		// Cuts the last processor's output, not the original: with limit 10 and a 30-element trace
		// processed to 12, the limiter gets 12.
		if(trimmed.length > limit) trimmed = limiter.limit(trimmed);

		return trimmed;
	}
}
