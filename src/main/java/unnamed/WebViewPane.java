/*
 * Hosts a JavaFX WebView that loads a local HTML page under the cache base directory. Once that
 * page finishes loading, it passes locale, version, cache path and translated labels to a
 * script-side object, then exposes a JsBridgeClient on the page's window object. Log messages,
 * script expressions, member names and path segments all come from the static strings table. The
 * static initializer fills that table and indexPath before any instance exists. Page console
 * output goes to the application logger, and a static helper can embed a new pane in a Swing frame
 * through a JFXPanel.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * Region whose single child is the WebView, stretched over the whole area by layoutChildren and
 * given fixed preferred sizes.
 */
public class WebViewPane extends Region
{
    private static boolean ready;
    private static String  language;

    private final WebView   webView   = new WebView();
    /**
     * Taken from webView during field initialisation, so both always refer to the same browser
     * instance.
     */
    private final WebEngine webEngine = webView.getEngine();
    /**
     * Null until a load of the bundled page succeeds; each later successful load replaces it with
     * a new client.
     */
    private       JsBridgeClient bridge;

    /**
     * Relative path built from four table entries; toResourceUri resolves it against the cache
     * base directory.
     */
    private static final Path indexPath;

    /**
     * Holds 75 entries, so every index used in this class must stay between 0 and 74.
     */
    private static final String[] strings;

    public WebViewPane()
    {
        AppLogger.LOGGER.info(strings[44], indexPath);

        // Registered before load is called, so the SUCCEEDED transition of the first load cannot
        // be missed.
        webEngine.getLoadWorker().stateProperty().addListener(
            (ov, oldState, newState) -> {

                // Only react to loads of the bundled page
                if (!new File(webEngine.getLocation()).getName().equals(indexPath.getFileName().toString()))
                {
                    // Only the last path segment of the location is compared with indexPath's file
                    // name, not the full path.
                    return;
                }

                // RUNNING, FAILED and other states are ignored, so nothing is sent to a page that
                // did not load.
                if (Worker.State.SUCCEEDED == newState)
                {
                    AppLogger.LOGGER.info(strings[70]);

                    final JSObject window = (JSObject) webEngine.executeScript(strings[73]);
                    // Both objects are results of evaluating scripts in the loaded page; all data
                    // calls below go to api.
                    final JSObject api = (JSObject) webEngine.executeScript(strings[47]);

                    try
                    {
                        AppLogger.LOGGER.info(strings[30]);

                        // Each map entry becomes a separate call with key and value. HashMap order
                        // is unspecified, so the page must not rely on the order of these calls.
                        buildPageInfo().entrySet().forEach(entry -> api.call(strings[15], entry.getKey    (), entry.getValue  ()));
                        // Each of these two calls passes a name, an array of translated labels and
                        // an integer.
                        api.call(strings[49], strings[36],     new String[]{ Messages.translate(strings[18]), Messages.translate(strings[14]) },                             1);
                        api.call(strings[59], strings[52], new String[]{ Messages.translate(strings[40]), Messages.translate(strings[68]),      Messages.translate(strings[9]), Messages.translate(strings[16]) }, 2);

                        bridge = new JsBridgeClient();
                        // Set last, so the page only sees the bridge after all values above were
                        // delivered.
                        window.setMember(strings[42], bridge);
                    } catch (IOException | JSException e)
                    {
                        // Only the message is logged; if this runs, bridge is not replaced for
                        // this load.
                        AppLogger.LOGGER.error(e.getMessage());
                    }
                }
            });

        // The default listener is static and JVM-wide, so every new pane replaces the previous
        // one.
        WebConsoleListener.setDefaultListener((view, message, lineNumber, sourceId) -> {
            // replaceFirst treats strings[33] as a regular expression and strips its first match
            // from the source id.
            AppLogger.LOGGER.info(strings[25], sourceId.replaceFirst(strings[33], ""), lineNumber, message);
        });

        // Loading is asynchronous; the listener above runs later on the FX thread.
        webEngine.load(toResourceUri(indexPath.toString()));

        AppLogger.LOGGER.info(strings[64], webEngine.getUserAgent());
        AppLogger.LOGGER.info(strings[72], VersionInfo.getVersion());
        AppLogger.LOGGER.info(strings[8], VersionInfo.getRuntimeVersion());

        getChildren().add(webView);
    }

    private static String toResourceUri(String relative)
    {
        return Paths.get(CacheLocator.getInstance().getBaseDirectory()).resolve(relative).toUri().toString();
    }

    @Override
    protected void layoutChildren()
    {
        double width  = getWidth();
        double height = getHeight();

        layoutInArea(webView, 0, 0, width, height, 0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefHeight(double width)
    {
        // Fixed regardless of the given width, matching the 750 by 500 Scene built in
        // openFxWindow.
        return 500;
    }

    @Override
    protected double computePrefWidth(double height)
    {
        return 750;
    }

    /**
     * Builds the values handed to the page once it has loaded.
     *
     * @return HashMap<String, String>
     */
    private HashMap<String, String> buildPageInfo()
    {
        // Read again on every successful load, so a changed locale setting reaches the page after
        // a reload.
        String locale     = AppContext4.getInstance().getSettings().getLocale();
        String version    = BuildInfo.getVersionInfo();
        String cachePath  = CacheLocator.getInstance().getCachePath();

        HashMap<String, String> params = new HashMap<>();

        // Locale, version and cache path are sent as raw values; all other entries are translated
        // first. If two keys were equal, the later put would win.
        params.put( strings[43], locale                     );
        params.put( strings[53], version                    );
        params.put(strings[38],          Messages.translate(strings[54]));
        params.put(strings[31],        Messages.translate(strings[19]));
        params.put          (strings[23],             Messages.translate(strings[60]));
        params.put      (strings[3],       Messages.translate(strings[5]));
        params.put                (strings[50],                   cachePath);
        params.put            (strings[71],       Messages.translate(strings[26]));
        params.put                (strings[46],           Messages.translate(strings[63]));
        params.put             (strings[4],      Messages.translate(strings[65]));
        params.put            (strings[21],          Messages.translate(strings[62]));
        params.put           (strings[11],          Messages.translate(strings[7]));
        params.put        (strings[0],       Messages.translate(strings[28]));
        params.put                (strings[27],               Messages.translate(strings[58]));
        params.put           (strings[57],          Messages.translate(strings[29]));
        params.put          (strings[66],      Messages.translate(strings[67]));
        params.put              (strings[74],       Messages.translate(strings[13]));
        params.put       (strings[24],        Messages.translate(strings[56]));
        params.put            (strings[22],  Messages.translate(strings[37]));
        params.put    (strings[17], Messages.translate(strings[6]));
        params.put            (strings[12],    Messages.translate(strings[32]));
        params.put       (strings[20],        Messages.translate(strings[45]));
        params.put           (strings[35],          Messages.translate(strings[51]));
        params.put                (strings[61],                Messages.translate(strings[39]));

        return params;
    }

    public static void loadLanguageScript()
    {
        // Only the language part of the locale is used, so en_US and en_GB load the same script.
        String language = Messages.getLocale().getLanguage();

        Clipboard2.open(Clipboard2.resolve(strings[48] + language + strings[1], true));
    }

    public static void closeWindow()
    {
        // Runs the frame's closing logic directly with a null event instead of disposing the
        // frame.
        WindowManager.getWindowListener().windowClosing(null);
    }

    @SuppressWarnings("unused")
    private static void openFxWindow()
    {
        final JFrame frame = WindowManager.getFrame();
        frame.setLocationRelativeTo(Environment2.getInstance().getMainWindow());

        AppLogger.LOGGER.info(strings[34]);

        // Creating a JFXPanel starts the JavaFX toolkit, which must happen before
        // Platform.runLater is used.
        final JFXPanel fxPanel = new JFXPanel();
        frame.add(fxPanel);

        Platform.runLater(() -> {
            AppLogger.LOGGER.info(strings[10]);

            // The pane must be built on the FX thread because it creates a WebView.
            final WebViewPane view = new WebViewPane();
            fxPanel.setScene(new Scene(view, 750, 500));
        });

        // Keeps the JavaFX runtime alive after its last window closes, so the helper can open the
        // window again.
        Platform.setImplicitExit(false);
    }

    public static boolean isReady()
    {
        return ready;
    }

    // Decodes the string table, then resolves the page path from it
    static {
        // Sized to 75 to match the highest index, 74, used above.
        String[] decoded = new String[75];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = 13;
        int index = -1;

        processBlocks:
        while (true)
        {
            // The first data string uses seed 84; the second, from the step below, uses seed 5.
            int seed = 84;
            index++;
            String block = data.substring(index, index + partLength);
            int stage = -1;

            while (true)
            {
                char[] charArray = block.toCharArray();
                int position = 0;

                do
                {
                    int key;
                    // The key cycles with period 7; position 8 gives 8 % 7 = 1 and so key 47.
                    switch (position % 7)
                    {
                        case 0:
                            key = 31;
                            break;
                        case 1:
                            key = 47;
                            break;
                        case 2:
                            key = 78;
                            break;
                        case 3:
                            key = 122;
                            break;
                        case 4:
                            key = 7;
                            break;
                        case 5:
                            key = 4;
                            break;
                        default:
                            key = 121;
                            break;
                    }

                    // With seed 84 and key 31, each character at position 0 is XORed with 84 ^ 31
                    // = 75.
                    charArray[position] = (char) (charArray[position] ^ (seed ^ key));
                    position++;
                } while (position < charArray.length);

                String value = new String(charArray).intern();

                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        // The character right after each block holds the next block's length;
                        // index++ at the start of the next round skips past it.
                        if ((index += partLength) < dataLength)
                        {
                            partLength = data.charAt(index);
                            break;
                        }

                        strings = decoded;
                        // Built only after the table is complete, because it reads entries 41, 55,
                        // 69 and 2.
                        indexPath = Paths.get(strings[41], strings[55], strings[69], strings[2]);
                        break processBlocks;
                    default:
                        decoded[count++] = value;
                        if ((index += partLength) < dataLength)
                        {
                            partLength = data.charAt(index);
                            continue processBlocks;
                        }

                        // Continue with the second block of data
                        data = "";
                        dataLength = "".length();
                        // The second data string starts with blocks of length 6 and is handled as
                        // stage 0.
                        partLength = 6;
                        index = -1;
                        break;
                }

                seed = 5;
                index++;
                block = data.substring(index, index + partLength);
                stage = 0;
            }
        }
    }
}
