package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Builds the program's icon buttons (tool bars, side bars, dialogs).
 * <p>
 * The buttons take their states' icons from a list: the plain icon, then the
 * roll-over icon, the selected icon and the roll-over icon when selected. An
 * entry is an {@link Icon}, a ButtonFactory made by {@link #loadIcons}, or the
 * name of an icon that {@link IconLoader} loads from the given folder at the
 * button's size. The label and the tool tip are {@link Messages}; null or an
 * empty message leaves them out.
 */
public class ButtonFactory {

    /** Name of the icon that this entry of an icon list stands for. */
    private final String iconName;

    /* The description of a button, for an entry made by the full constructor (else unset). */
    private ImageRef image;
    private Messages label;
    private String folder;
    private String value;
    private int size;
    private ItemState state = ItemState.ENABLED;
    private Class<? extends AbstractButton> buttonType = JButton.class;
    private Messages tooltip;
    private ButtonGroup group;
    private Action action;
    private List<?> icons;
    private boolean selected;

    private ButtonFactory(String iconName) {
        this.iconName = iconName;
    }

    /**
     * The description of a button, from which {@link #createButton()} makes it.
     *
     * @param image      its icon
     * @param label      its text, or null
     * @param folder     the folder of its icon, when the icon is a name
     * @param value      its action command: what the button stands for (e.g. a file)
     * @param size       the icon size in pixels
     * @param state      whether it is enabled, shown greyed or hidden
     * @param selected   whether it starts selected (pressed)
     * @param buttonType the kind of button
     * @param tooltip    its tool tip, or null
     * @param group      the group of buttons it belongs to, or null
     * @param action     what a press does, or null
     */
    public ButtonFactory(ImageRef image, Messages label, String folder, String value, Integer size, ItemState state,
                         Boolean selected, Class<? extends AbstractButton> buttonType, Messages tooltip,
                         ButtonGroup group, Action action) {
        this.iconName = image == null ? null : image.toString();
        this.image = image;
        this.label = label;
        this.folder = folder;
        this.value = value;
        this.size = size == null ? 16 : size;
        this.state = state == null ? ItemState.ENABLED : state;
        this.selected = selected != null && selected;
        this.buttonType = buttonType == null ? JButton.class : buttonType;
        this.tooltip = tooltip;
        this.group = group;
        this.action = action;
    }

    /**
     * The description of a button with a text, a tool tip and an icon of the given name (from
     * the root folder of the icons), e.g. a button of a task's settings.
     */
    public ButtonFactory(Messages label, Messages tooltip, String iconName, int size, ItemState state, boolean selected,
                         Class<? extends AbstractButton> buttonType) {
        this(iconName == null ? null : new ImageRef(iconName), label, null, null, size, state, selected, buttonType,
                tooltip, null, null);
    }

    /**
     * The description of a button of a property sheet, with the icons of its states.
     *
     * @param label      its text, or null
     * @param tooltip    its tool tip, or null
     * @param folder     the folder of the icons named in the list
     * @param icons      the icons of its states (see the class comment), or null
     * @param size       the icon size in pixels
     * @param state      whether it is enabled, shown greyed or hidden
     * @param selected   whether it starts selected
     * @param buttonType the kind of button
     * @param command    its action command, or null
     * @param group      the group of buttons it belongs to, or null
     * @param action     what a press does, or null
     */
    public ButtonFactory(Messages label, Messages tooltip, String folder, List<?> icons, Integer size, ItemState state,
                         boolean selected, Class<? extends AbstractButton> buttonType, String command,
                         ButtonGroup group, Action action) {
        this(null, label, folder, command, size, state, selected, buttonType, tooltip, group, action);
        this.icons = icons;
    }

    /** A button of a property sheet with the icons of its states, without action. */
    public ButtonFactory(Messages label, Messages tooltip, List<?> icons, Integer size, ItemState state,
                         boolean selected, Class<? extends AbstractButton> buttonType) {
        this(label, tooltip, null, icons, size, state, selected, buttonType, null, null, null);
    }

    /** Whether the button is enabled, shown greyed or hidden. */
    public ItemState getState() {
        return state;
    }

    /** Makes the button that this entry describes (a plain button for an entry of an icon list). */
    public AbstractButton createButton() {
        AbstractButton button;
        try {
            button = buttonType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.logger.warn("Cannot make a button of the kind " + buttonType.getName() + ": " + e.getMessage());
            button = new JButton();
        }
        if (action != null) {
            button.setAction(action);
        }
        Icon icon = image != null ? image.getIcon(size) : null;
        if (icon == null && iconName != null) {
            icon = IconLoader.load(folder == null ? "" : folder, iconName, size);
        }
        List<?> states = icon != null ? listOf(icon) : icons;
        setUp(button, label, states, folder == null ? "" : folder, value, null, tooltip, size);
        button.setSelected(selected);
        button.setEnabled(state == ItemState.ENABLED);
        button.setVisible(state != ItemState.HIDDEN);
        if (group != null) {
            group.add(button);
        }
        return button;
    }

    // --- icon lists --------------------------------------------------------

    /** A new (changeable) list of the items. */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Icon list entries for the names, loaded when a button is made. */
    public static List<ButtonFactory> loadIcons(String... names) {
        List<ButtonFactory> list = new ArrayList<>();
        for (String name : names) {
            list.add(new ButtonFactory(name));
        }
        return list;
    }

    /** An icon list of names (plain, roll-over, selected, ...). */
    public static List<String> createIcons(String... names) {
        return listOf(names);
    }

    public static List<String> choices(String... names) {
        return listOf(names);
    }

    // --- buttons from an icon list ------------------------------------------

    /**
     * A push button.
     *
     * @param label    text of the button, or null
     * @param icons    the icons of its states (see the class comment)
     * @param folder   folder of the icons named in {@code icons}
     * @param command  action command, or null
     * @param disabled name of the icon shown when disabled, or null
     * @param tooltip  tool tip, or null
     * @param size     icon size in pixels
     */
    public static JButton createButton(Messages label, List<?> icons, String folder, String command,
                                       String disabled, Messages tooltip, int size) {
        return setUp(new JButton(), label, icons, folder, command, disabled, tooltip, size);
    }

    public static JButton button(Messages label, List<?> icons, String folder, String command,
                                 String disabled, Messages tooltip, int size) {
        return createButton(label, icons, folder, command, disabled, tooltip, size);
    }

    /** A button that stays pressed until it is pressed again; arguments as for createButton. */
    public static JToggleButton createToggleButton(Messages label, List<?> icons, String folder, String command,
                                                   String disabled, Messages tooltip, int size) {
        return setUp(new JToggleButton(), label, icons, folder, command, disabled, tooltip, size);
    }

    public static JToggleButton toggleButton(Messages label, List<?> icons, String folder, String command,
                                             String disabled, Messages tooltip, int size) {
        return createToggleButton(label, icons, folder, command, disabled, tooltip, size);
    }

    /** A radio button drawn with the icons; arguments as for createButton. */
    public static JRadioButton createRadioButton(Messages label, List<?> icons, String folder, String command,
                                                 String disabled, Messages tooltip, int size) {
        return setUp(new JRadioButton(), label, icons, folder, command, disabled, tooltip, size);
    }

    public static JRadioButton createModeButton(Messages label, List<?> icons, String folder, String command,
                                                String disabled, Messages tooltip, int size) {
        return createRadioButton(label, icons, folder, command, disabled, tooltip, size);
    }

    // --- buttons from icon names -------------------------------------------

    /**
     * A push button with named icons.
     *
     * @param label    text of the button, or null
     * @param name     name and action command of the button
     * @param icon     name of the plain icon
     * @param rollover name of the roll-over icon
     * @param selected name of the selected icon
     * @param folder   folder of the icons
     * @param disabled name of the icon shown when disabled, or null
     * @param action   what a press does, or null
     * @param tooltip  tool tip, or null
     * @param size     icon size in pixels
     */
    public static JButton createButton(Messages label, String name, String icon, String rollover, String selected,
                                       String folder, String disabled, ActionListener action, Messages tooltip,
                                       int size) {
        return setUp(new JButton(), label, name, icon, rollover, selected, folder, disabled, action, tooltip, size);
    }

    /** A toggling radio button with named icons; arguments as for the named createButton. */
    public static JRadioButton createToggleButton(Messages label, String name, String icon, String rollover,
                                                  String selected, String folder, String disabled,
                                                  ActionListener action, Messages tooltip, int size) {
        return setUp(new JRadioButton(), label, name, icon, rollover, selected, folder, disabled, action, tooltip,
                size);
    }

    public static JRadioButton createToggle(Messages label, String name, String icon, String rollover,
                                            String selected, String folder, String disabled,
                                            ActionListener action, Messages tooltip, int size) {
        return createToggleButton(label, name, icon, rollover, selected, folder, disabled, action, tooltip, size);
    }

    // --- common ------------------------------------------------------------

    private static <B extends AbstractButton> B setUp(B button, Messages label, String name, String icon,
                                                      String rollover, String selected, String folder,
                                                      String disabled, ActionListener action, Messages tooltip,
                                                      int size) {
        setUp(button, label, listOf(icon, rollover, selected), folder, name, disabled, tooltip, size);
        button.setName(name);
        if (action != null) {
            button.addActionListener(action);
        }
        return button;
    }

    private static <B extends AbstractButton> B setUp(B button, Messages label, List<?> icons, String folder,
                                                      String command, String disabled, Messages tooltip, int size) {
        String text = label == null ? "" : label.toString();
        if (!text.isEmpty()) {
            button.setText(text);
        }
        String tip = tooltip == null ? "" : tooltip.toString();
        if (!tip.isEmpty()) {
            button.setToolTipText(tip);
        }
        if (command != null && !command.isEmpty()) {
            button.setActionCommand(command);
        }
        if (icons != null) {
            if (icons.size() > 0) {
                button.setIcon(icon(icons.get(0), folder, size));
            }
            if (icons.size() > 1) {
                button.setRolloverIcon(icon(icons.get(1), folder, size));
                button.setRolloverEnabled(true);
            }
            if (icons.size() > 2) {
                button.setSelectedIcon(icon(icons.get(2), folder, size));
            }
            if (icons.size() > 3) {
                button.setRolloverSelectedIcon(icon(icons.get(3), folder, size));
            }
        }
        if (disabled != null) {
            button.setDisabledIcon(IconLoader.load(folder, disabled, size));
        }
        if (button.getIcon() != null && text.isEmpty()) {
            button.setContentAreaFilled(false);
            button.setBorderPainted(false);
            button.setFocusPainted(false);
        }
        return button;
    }

    private static Icon icon(Object entry, String folder, int size) {
        if (entry == null) {
            return null;
        }
        if (entry instanceof Icon) {
            return (Icon) entry;
        }
        String name = entry instanceof ButtonFactory ? ((ButtonFactory) entry).iconName : entry.toString();
        return name == null ? null : IconLoader.load(folder, name, size);
    }
}
