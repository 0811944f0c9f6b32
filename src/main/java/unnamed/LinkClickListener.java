/*
 * Handles clicks on labels by finding the first http or https address in the label's text, handing
 * it to the desktop browser, and logging any failure to open it as a warning.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

/**
 * Opens in the browser the web address shown in the label that was clicked.
 */
public class LinkClickListener extends MouseAdapter {

    /**
     * The match ends at whitespace, a quote or an angle bracket, so an address inside HTML label
     * markup stops before its closing quote or tag.
     */
    private static final Pattern ADDRESS = Pattern.compile("https?://[^\\s\"'<>]+");

    @Override
    public void mouseClicked(final MouseEvent event) {
        if (!(event.getSource() instanceof JLabel) || !Desktop.isDesktopSupported()) {
            return;
        }
        final Matcher matcher = ADDRESS.matcher(((JLabel) event.getSource()).getText());
        if (matcher.find()) {
            try {
                Desktop.getDesktop().browse(URI.create(matcher.group()));
            } catch (IOException | IllegalArgumentException e) {
                // URI.create throws IllegalArgumentException for a malformed match.
                Log.logger.warn(Log.stackTraceOf(e));
            }
        }
    }
}
