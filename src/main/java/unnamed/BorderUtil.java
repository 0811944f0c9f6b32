package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Swing helpers for panels: borders, highlights, enabling whole panels, text change listeners. */
public final class BorderUtil {

    /** Colours of the highlight levels 1, 2 and 3 (higher: stronger). */
    private static final Color[] HIGHLIGHT = {Color.GRAY, new Color(0xE0, 0x90, 0x00), new Color(0xC0, 0x20, 0x20)};

    private BorderUtil() {
    }

    // --- enabling ----------------------------------------------------------

    /** Enables or disables the component and everything in it. */
    /**
     * An editor of a quantity.
     *
     * @param kind     the kind of quantity ({@link AxisPosition#LENGTH}, {@link AxisPosition#ANGLE}, ...)
     * @param unit     the unit of the amount
     * @param amount   the amount shown first
     * @param name     the name of the quantity
     * @param listener told of each amount the user enters, or null
     */
    public static QuantityEditor createEditor(AxisPosition kind, TypeInfo unit, float amount, String name,
                                              javax.swing.event.ChangeListener listener) {
        QuantityEditor editor = new QuantityEditor(kind, unit, amount, name);
        if (listener != null) {
            ((MeasureSlider) editor.getInput()).addChangeListener(listener);
        }
        return editor;
    }

    /** The layout of the drawing group of a property sheet: a label column and a control column. */
    public static FormLayoutBuilder drawingGroupLayout() {
        return new FormLayoutBuilder("insets 2, wrap 2", "[right][grow,fill]", "");
    }

    /** The layout of the layer group of a property sheet: a label column and a wide control column. */
    public static FormLayoutBuilder layerGroupLayout() {
        return new FormLayoutBuilder("insets 2, wrap 2", "[right][grow,fill,200::]", "");
    }

    /** The layout of a row of a property sheet: its parts side by side. */
    public static FormLayoutBuilder defaultLayout() {
        return new FormLayoutBuilder("insets 0", "", "");
    }

    public static void setEnabled(Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setEnabled(child, enabled);
            }
        }
    }

    public static void setTreeEnabled(Component component, boolean enabled) {
        setEnabled(component, enabled);
    }

    // --- text changes ------------------------------------------------------

    /**
     * Calls the listener whenever the text of the field changes; the event's
     * source is the field.
     */
    public static void addChangeListener(JTextComponent field, ChangeListener listener) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(field));
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(field));
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(field));
            }
        });
    }

    public static void attachListener(JTextComponent field, ChangeListener listener) {
        addChangeListener(field, listener);
    }

    // --- borders -----------------------------------------------------------

    /** A titled border drawn as a line of the colour and thickness, with the title in the font. */
    public static TitledBorder createTitledBorder(String title, Color color, int thickness, Font font) {
        TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, thickness), title);
        border.setTitleFont(font);
        border.setTitleColor(color);
        return border;
    }

    public static TitledBorder titledBorder(String title, Color color, int thickness, Font font) {
        return createTitledBorder(title, color, thickness, font);
    }

    /** Gives the component an etched border, or takes its border away. */
    public static void setBordered(JComponent component, boolean bordered) {
        component.setBorder(bordered ? BorderFactory.createEtchedBorder() : BorderFactory.createEmptyBorder());
    }

    /**
     * Marks the component with a line border of the level's colour (1 grey,
     * 2 orange, 3 red); level 0 or less takes the mark away.
     */
    public static void setHighlight(JComponent component, int level) {
        Border border;
        if (level <= 0) {
            border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        } else {
            border = BorderFactory.createLineBorder(HIGHLIGHT[Math.min(level, HIGHLIGHT.length) - 1]);
        }
        component.setBorder(border);
    }

    /** Applies the current look and feel's defaults again to every open window. */
    public static void refreshDefaults() {
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
    }

    // --- locations ---------------------------------------------------------

    /**
     * Makes the label a link: a click opens the location (a path or file name)
     * in the system's file browser.
     *
     * @param owner the window of the label (named in the log when the location cannot be opened)
     */
    public static void install(Component owner, JComponent label, Object location) {
        if (location == null) {
            return;
        }
        File file = location instanceof Path ? ((Path) location).toFile()
                : location instanceof File ? (File) location : new File(location.toString());
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    Desktop.getDesktop().open(file.isDirectory() ? file : file.getAbsoluteFile().getParentFile());
                } catch (IOException | RuntimeException ex) {
                    Log.logger.error(owner.getName() + ": " + file + ": " + ex.getMessage());
                }
            }
        });
    }
}
