package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The sheet a record document is drawn on when it is exported as an image: its name, label,
 * kind, dates, values, colour, text and the files assigned to it, one under the other.
 */
public class DocumentTemplate {

    /** The property of a document that lists the files assigned to it (see {@link Selection#assign}). */
    public static final String FILES_PROPERTY = "files";

    private static final int WIDTH = 1240;
    private static final int MARGIN = 60;
    private static final int LINE = 28;

    /**
     * Writes the document's sheet as an image; the format follows the file's extension (PNG
     * when it has no known one).
     *
     * @return whether it was written
     */
    public boolean export(Path file, Document3 document) {
        List<String> lines = linesOf(document);
        int height = MARGIN * 2 + LINE * (lines.size() + 2);
        BufferedImage image = new BufferedImage(WIDTH, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, WIDTH, height);
            g.setColor(document.getColor() != null ? document.getColor() : Color.LIGHT_GRAY);
            g.fillRect(MARGIN, MARGIN, 24, 24);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
            g.drawString(document.getName(), MARGIN + 40, MARGIN + 20);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 18));
            int y = MARGIN + 20 + LINE * 2;
            for (String line : lines) {
                g.drawString(line, MARGIN, y);
                y += LINE;
            }
        }
        finally {
            g.dispose();
        }
        return ImageSizer.write(image, file.toFile());
    }

    private static List<String> linesOf(Document3 document) {
        List<String> lines = new ArrayList<>();
        DateFormat dates = DateFormats.getDateFormat();
        add(lines, document.getLabel());
        add(lines, document.getType() == null ? null : document.getType().getName());
        add(lines, document.getCreationDate() == null ? null : dates.format(document.getCreationDate()));
        add(lines, document.getModificationDate() == null ? null : dates.format(document.getModificationDate()));
        lines.add(document.getPrimaryValue() + " / " + document.getSecondaryValue());
        String text = document.getText();
        if (text != null) {
            for (String line : text.split("\\R")) {
                lines.add(line);
            }
        }
        Object files = document.getProperty(FILES_PROPERTY);
        if (files instanceof List<?> list) {
            for (Object entry : list) {
                lines.add(String.valueOf(entry));
            }
        }
        return lines;
    }

    private static void add(List<String> lines, String value) {
        if (value != null && !value.isEmpty()) {
            lines.add(value);
        }
    }
}
