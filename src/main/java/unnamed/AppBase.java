package unnamed;

/**
 * Base of the program's launchers: creates the application controller, runs the launcher's
 * start sequence on it and ends the process according to the result.
 */
public abstract class AppBase {

    /** Creates the application controller that the run hands over to. */
    protected abstract AppController2 createApplication(String[] args);

    /** Runs the start sequence with the given application. */
    protected abstract RunResult runMain(App2 app, String[] args);

    /** Ends the run with the given result. */
    protected abstract void exitOnResult(RunResult result);

    /** Runs a launcher: creates its application, runs it and exits on its result. */
    public static void runMainEntry(final AppBase launcher, final String[] args) {
        final String[] arguments = args == null ? new String[0] : args;
        final AppController2 app = launcher.createApplication(arguments);
        final RunResult result = launcher.runMain(app, arguments);
        launcher.exitOnResult(result);
    }
}
