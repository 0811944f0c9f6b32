package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;

/**
 * The application controller of a run in a console: without a display, or when the start asks
 * for it. Messages go to the console and questions are answered there; no window opens.
 */
public class ConsoleWindow extends AppController2 {

    /** The start option that asks for a console run. */
    private static final String CONSOLE_OPTION = "-console";

    /** The reader of the console input, shared by all questions of the run. */
    private static BufferedReader consoleReader;

    /** Whether the run is a console run: no display, or the console option is given. */
    public static boolean isConsoleMode(final String[] args) {
        return GraphicsEnvironment.isHeadless()
                || (args != null && Arrays.asList(args).contains(CONSOLE_OPTION));
    }

    @Override
    public void showMessage(final Messages message, final Messages title, final MessageLevel level,
                            final Icon icon) {
        Log.logger.info(title + ": " + message);
        (level == MessageLevel.ERROR ? System.err : System.out).println(level + " " + title + ": " + message);
    }

    @Override
    public boolean askConfirm(final Messages message, final Messages title, final MessageLevel level) {
        System.out.print(title + ": " + message + " [y/N] ");
        System.out.flush();
        try {
            if (consoleReader == null) {
                consoleReader = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));
            }
            final String answer = consoleReader.readLine();
            return answer != null && answer.trim().toLowerCase(Locale.ROOT).startsWith("y");
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public AppConfig2 selectProject(final Map<String, String> options, final AppEnvironment env,
                                    final BookmarkLibrary library) {
        return new DefaultProjectSource();
    }

    /** Opens the project in the console: reports it and ends the start. */
    @Override
    public RunResult execute(final AppEnvironment env, final AppConfig2 source, final Map<String, String> options) {
        System.out.println(env.getProductName() + ' ' + env.getVersionString() + ": " + source);
        return RunResult.SUCCESS;
    }
}
