/*
 * Unchecked exception raised by the trace tree for bad names and type clashes; wrap keeps the
 * given throwable as the cause.
 */
package performace.core;

public class TraceException extends RuntimeException{
    public TraceException() {
    }

    public TraceException(String message) {
        super(message);
    }

    public TraceException(String message, Throwable cause) {
        super(message, cause);
    }

    public TraceException(Throwable cause) {
        super(cause);
    }

    public static TraceException wrap(Throwable th){
        return new TraceException(th);

    }
}
