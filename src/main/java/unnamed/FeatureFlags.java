package unnamed;

import java.awt.Dialog.ModalityType;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog that shows the program's {@link Feature}s, one check box each. The run options (the
 * features the licence does not list) can be switched here; the features of the licence are
 * shown but cannot be switched. The constants name the features that callers read through this
 * class.
 */
public class FeatureFlags {

    public static final Feature DebugMode = Feature.DebugMode;
    public static final Feature TOUCH_SCREEN = Feature.TOUCH_SCREEN;
    public static final Feature PLATINE_DETECTION = Feature.PLATINE_DETECTION;

    private final Map<Feature, JCheckBox> boxes = new EnumMap<>(Feature.class);
    private final ItemListener listener;
    private final JDialog dialog;

    /**
     * Creates the dialog.
     *
     * @param owner the window that owns the dialog
     * @param modality the dialog's modality
     * @param title the title
     * @param resizable whether the user may resize the dialog
     * @param hideOnClose true: closing hides the dialog (it can be shown again); false: it is disposed
     * @param listener told when the user switches a run option, or null
     */
    public FeatureFlags(Window owner, ModalityType modality, String title, boolean resizable,
            boolean hideOnClose, ItemListener listener) {
        dialog = new JDialog(owner, title, modality);
        this.listener = listener;
        dialog.setResizable(resizable);
        dialog.setDefaultCloseOperation(hideOnClose ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);

        JPanel content = new JPanel(new MigLayout("", "[grow,fill]", ""));
        content.setBorder(new EmptyBorder(5, 5, 5, 5));
        dialog.setContentPane(content);
        for (Feature feature : Feature.values()) {
            JCheckBox box = new JCheckBox(feature.getText(), feature.isEnabled());
            // the licence's features are shown, not switched
            box.setEnabled(!feature.isListed());
            box.addItemListener(e -> switched(feature, e));
            boxes.put(feature, box);
            content.add(box, "wrap");
        }
        JButton close = new JButton("OK");
        close.addActionListener(e -> dialog.setVisible(false));
        content.add(close, "right");
        dialog.getRootPane().setDefaultButton(close);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
    }

    /** Shows or hides the dialog. */
    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    private void switched(Feature feature, ItemEvent e) {
        if (feature.isListed()) {
            return;
        }
        feature.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
        if (listener != null) {
            listener.itemStateChanged(e);
        }
    }

    /** Shows the current state of every feature in the check boxes. */
    public void refresh() {
        for (Map.Entry<Feature, JCheckBox> entry : boxes.entrySet()) {
            entry.getValue().setSelected(entry.getKey().isEnabled());
        }
    }

    /**
     * Switches the named run option (the name of a {@link Feature}, any case) to its other state
     * and shows it in the dialog. The features of the licence are not switched.
     *
     * @return the run option, or null if no run option has that name
     */
    public Feature toggle(String name) {
        if (name == null) {
            return null;
        }
        for (Feature feature : Feature.values()) {
            if (!feature.isListed() && feature.name().equalsIgnoreCase(name.trim())) {
                boxes.get(feature).setSelected(!feature.isEnabled());
                return feature;
            }
        }
        return null;
    }

    /** Guard flag of the callers' generated code: false, under which their normal path runs. */
    public static boolean isEnabled() {
        return false;
    }

    /**
     * By flag, whether the elements of a kind that carry it are listed (see
     * {@link ElementKind#includes}): the flags of a snapshot of the layer tree (see
     * {@link AppConfig2#createSnapshot}).
     */
    public static java.util.Map<FlagKind, Boolean> buildFlagMap(ElementKind kind) {
        java.util.Map<FlagKind, Boolean> flags = new java.util.EnumMap<>(FlagKind.class);
        for (FlagKind flag : FlagKind.values()) {
            flags.put(flag, kind.includes(flag));
        }
        return flags;
    }
}
