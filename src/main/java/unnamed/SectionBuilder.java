package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A section of the page-information window ({@link PageInfoWindow}): the references of one kind
 * ({@link PageKind}) under a titled border: how many there are, then each key with its pages.
 * The static methods make the parts of its text (HTML).
 */
public class SectionBuilder extends JPanel {

    private static final long serialVersionUID = 1L;

    private final PageKind kind;
    private final JLabel content = new JLabel();

    public SectionBuilder(PageKind kind) {
        super(new BorderLayout());
        this.kind = kind;
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Messages.get("page.kind." + kind.name().toLowerCase())),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        content.setVerticalAlignment(JLabel.TOP);
        add(content, BorderLayout.CENTER);
        setAlignmentX(LEFT_ALIGNMENT);
    }

    /** The kind of references of the section. */
    public PageKind getKind() {
        return kind;
    }

    /** Shows the text of the section (made of the parts below). */
    public void setContent(String text) {
        content.setText("<html>" + (text == null ? "" : text) + "</html>");
    }

    /** The line that says how many references the section has. */
    public static String formatCount(int count) {
        return "<i>" + Messages.format("{0} references", String.valueOf(count)) + "</i><br>";
    }

    /** The key of a group of references ("" for none). */
    public static String formatKey(String key) {
        return key == null || key.isEmpty() ? "" : "<b>" + ProfileFormatter.escape(key) + "</b>: ";
    }

    /** The pages of a group of references, one after the other. */
    public static String formatPages(List<?> pages) {
        final StringBuilder text = new StringBuilder();
        for (final Object page : pages) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(page);
        }
        return text.append("<br>").toString();
    }
}
