package unnamed;

/** The log of errors met while the scene is worked on (its entries go to the program's log). */
public class ErrorLog {

    /** Where warnings for the user go (the program's log). */
    public static final org.apache.logging.log4j.Logger notifier = Log.logger;

    /** The one error log of the program. */
    public static final ErrorLog instance = new ErrorLog();

    private int count;

    /** Writes an entry to the program's log. */
    public synchronized void log(String message) {
        count++;
        Log.logger.error(message);
    }

    /** The number of entries written since the program started. */
    public synchronized int getCount() {
        return count;
    }
}
