package app.startup;

import unnamed.Log;

/** What a console tool does before its work: logging to the console, and failures logged. */
public final class Bootstrap {

    private static boolean done;

    private Bootstrap() {
    }

    /** Sets up console logging and logs the failures of every thread; runs once. */
    public static synchronized void init() {
        if (done) {
            return;
        }
        done = true;
        Log.setup("tool");
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) ->
                Log.logger.error("failure in thread " + thread.getName() + "\n" + Log.stackTrace(failure)));
    }
}
