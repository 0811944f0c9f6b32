package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The banner at the top of the licence, report and export windows: the program's logo and, when
 * asked for and known, its build number.
 */
public class HeaderPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final int LOGO_SIZE = 48;

    /** A banner with the build number. */
    public HeaderPanel() {
        this(true);
    }

    /**
     * @param showBuild whether the banner shows the build number (when the program runs from its
     *                  jar, where the number is known)
     */
    public HeaderPanel(boolean showBuild) {
        super(new BorderLayout(10, 0));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(6, 10, 6, 10)));
        add(new JLabel(IconLoader.getIcon("logo", "header", LOGO_SIZE)), BorderLayout.WEST);
        String build = AppInfo.getBuildNumber();
        if (showBuild && build != null) {
            JLabel buildLabel = new JLabel(build, SwingConstants.RIGHT);
            buildLabel.setForeground(Color.GRAY);
            add(buildLabel, BorderLayout.EAST);
        }
    }

    /**
     * A banner for an editor window: with the build number, and the window's title in bold when
     * the kind asks for it (odd kinds do).
     *
     * @param owner the window the banner is for
     * @param kind the kind of banner
     */
    public HeaderPanel(java.awt.Component owner, byte kind) {
        this(true);
        String title = owner instanceof java.awt.Frame frame ? frame.getTitle()
                : owner instanceof java.awt.Dialog dialog ? dialog.getTitle() : null;
        if ((kind & 1) != 0 && title != null) {
            JLabel titleLabel = new JLabel(title, SwingConstants.CENTER);
            titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
            add(titleLabel, BorderLayout.CENTER);
        }
    }
}
