/*
 * Builds a horizontal Swing tool bar holding a bordered group of four mode radio buttons and six
 * toggle buttons, a bordered group of four execution buttons, a help button pushed to the right by
 * glue, and a bold status label with a copy popup. Every label, icon name, tooltip and font name
 * comes from the static strings table, which the static initializer fills when the class loads,
 * before any constructor runs. The constructor builds the bar once and sets built, after which
 * refreshControls reads the controller's current item, mode and axes to set visibility, selection,
 * enabled state, tooltips and status text. applyMode writes a new mode and axes to the controller
 * and then calls refreshControls so the bar matches them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

/**
 * main toolbar of the app.
 */

public class MainToolBar {

    /**
     * Source of the current item, mode, axes and sound setting; every mode change made through
     * applyMode is written back to it.
     */
    AppController controller;
    private JToolBar toolBar;

    /**
     * Widget references kept so refreshControls can change them after building; they stay null
     * until buildToolBar assigns them.
     */
    private JRadioButton leftModeRadio = null;
    private JRadioButton rightModeRadio = null;
    private JRadioButton offModeRadio = null;
    private JRadioButton onModeRadio = null;

    private JRadioButton gridRadio = null;
    private JRadioButton snapRadio = null;
    private JRadioButton labelRadio = null;
    private JRadioButton soundRadio = null;
    private JRadioButton pinRadio = null;
    private JRadioButton tracingRadio = null;

    private JButton openButton = null;
    private JButton printButton = null;
    private JButton runButton = null;
    private JButton stopButton = null;
    private JButton helpButton = null;

    private JLabel statusLabel = null;

    private ProgressDialog4 settings = new ProgressDialog4();

    /**
     * Set to true only at the very end of buildToolBar, so refreshControls never touches the
     * widget fields while any of them could still be null.
     */
    private boolean built = false;

    /**
     * Reassigned to the system clipboard on every copy click.
     */
    private Clipboard clipboard = null;

    /**
     * Static and so shared by all instances; the static initializer clears it to null, and
     * refreshControls runs its table-guarded branches only once setStringTable has stored a
     * non-null array.
     */
    private static String[] stringTable;

    /**
     * Returns the tool bar component.
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Constructor for a MainToolBar.
     *
     * @param controller the application controller
     */

    public MainToolBar(AppController controller) {
        // Must be assigned before buildToolBar runs, because building reads the sound setting and
        // the current item from the controller.
        this.controller = controller;
        toolBar = buildToolBar();
    }

    /**
     * Components are added in the order they should appear from left to right, so reordering the
     * add calls changes the visible layout.
     */
    private JToolBar buildToolBar() {

        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        // A non-floatable bar cannot be dragged out of its container by the user.
        toolBar.setFloatable(false);

        // string table

        final String[] strings = MainToolBar.strings;

        // Base path handed to every button and disabled-icon lookup below; the mode buttons extend
        // it with a further suffix.
        String iconPath = strings[57];

        // mode buttons

        int toolButtonHeight = 26;

        // A nested tool bar groups the mode and toggle buttons under one etched border with one
        // pixel of horizontal padding.
        JToolBar modePanel = new JToolBar();

        modePanel.setBorder(BorderFactory.createCompoundBorder(
                new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));


        String iconPrefix = iconPath + strings[35];

        JRadioButton leftMode = ButtonFactory.createModeButton(
                Messages.DEFAULT,
                ButtonFactory.createIcons(strings[19], strings[70], strings[7]),
                iconPrefix, null, null,
                new Messages(strings[47]),
                toolButtonHeight);

        // Left mode switches to mode 1 with x axis 1 and keeps the controller's current y axis, so
        // the off/on choice survives the switch.
        leftMode.addActionListener(event -> {
            applyMode(1, 1, controller.getYAxis());
        });

        modePanel.add(leftMode);
        leftModeRadio = leftMode;

        JRadioButton rightMode = ButtonFactory.createModeButton(
                Messages.DEFAULT,
                ButtonFactory.createIcons(strings[67], strings[69], strings[29]),
                iconPrefix, null, null,
                new Messages(strings[42]),
                toolButtonHeight);

        // Right mode asks for mode 1 with x axis 2, but applyMode forces x axis 1 back for five
        // item names, so the click can end with left selected.
        rightMode.addActionListener(event -> {
            applyMode(1, 2, controller.getYAxis());
        });

        // Right mode is the only mode button given a disabled icon, because it is the only one
        // refreshControls may disable.
        rightMode.setDisabledIcon(IconLoader.loadIcon(iconPrefix, strings[51], toolButtonHeight));
        modePanel.add(rightMode);
        rightModeRadio = rightMode;

        JRadioButton offMode = ButtonFactory.createModeButton(
                Messages.DEFAULT,
                ButtonFactory.createIcons(strings[49], strings[41], strings[58]),
                iconPrefix, null, null,
                new Messages(strings[4]),
                toolButtonHeight);

        // Off and on use mode 2 and keep the current x axis; off sets y axis 2 and on sets y axis
        // 1, matching how refreshControls picks which one to select.
        offMode.addActionListener(event -> {
            applyMode(2, controller.getXAxis(), 2);
        });

        modePanel.add(offMode);
        offModeRadio = offMode;

        JRadioButton onMode = ButtonFactory.createModeButton(
                Messages.DEFAULT,
                ButtonFactory.createIcons(strings[77], strings[24], strings[22]),
                iconPrefix, null, null,
                new Messages(strings[68]),
                toolButtonHeight);

        onMode.addActionListener(event -> {
            applyMode(2, controller.getXAxis(), 1);
        });

        modePanel.add(onMode);
        onModeRadio = onMode;

        // 1st Checkbox: Grid

        String grid = strings[38];

        // One name fills all four name parameters, and the action receives this tool bar so it can
        // act on it; grid, snap and label start selected.
        JRadioButton gridCheckBox = ButtonFactory.createToggleButton(Messages.DEFAULT,
                grid, grid, grid, grid, iconPath, null, new GridModeAction(this, ""), new Messages(strings[12]), toolButtonHeight);
        modePanel.add(gridCheckBox);
        gridRadio = gridCheckBox;
        gridRadio.setSelected(true);

        // 2nd Checkbox: Snap

        String snapName = strings[52];
        String snapIconName = strings[23];
        JRadioButton snapCheckBox = ButtonFactory.createToggleButton(Messages.DEFAULT,
                snapName, snapIconName, snapIconName, snapIconName, iconPath, null, new SnapModeAction(this, ""), new Messages(strings[18]), toolButtonHeight);
        modePanel.add(snapCheckBox);
        snapRadio = snapCheckBox;
        snapRadio.setSelected(true);

        // 3rd Checkbox: Label

        String labelName = strings[63];
        String labelIconName = labelName;
        JRadioButton labelCheckBox = ButtonFactory.createToggleButton(Messages.DEFAULT,
                labelName, labelIconName, labelIconName, labelIconName, iconPath, null, new LabelModeAction(this, ""), new Messages(strings[3]), toolButtonHeight);
        modePanel.add(labelCheckBox);
        labelRadio = labelCheckBox;
        labelRadio.setSelected(true);

        // 4th Checkbox: Sound

        String soundName = strings[43];
        String soundIconName = strings[81];
        String soundRolloverName = strings[25];
        String soundSelectedName = strings[53];
        JRadioButton soundCheckBox = ButtonFactory.createToggleButton(Messages.DEFAULT,
                soundName, soundIconName, soundRolloverName, soundSelectedName, iconPath, null, new SoundToggleAction(this, ""), new Messages(strings[6]), toolButtonHeight);
        modePanel.add(soundCheckBox);
        soundRadio = soundCheckBox;
        // Unlike the other toggles, the sound toggle starts from the controller's stored setting
        // rather than a fixed value.
        soundRadio.setSelected(controller.isSoundEnabled());

        // 5th Checkbox: Pin

        String pinName = strings[71];
        String pinIconName = pinName;
        JRadioButton pinCheckBox = ButtonFactory.createToggleButton(Messages.DEFAULT,
                pinName, pinIconName, pinIconName, pinIconName, iconPath, null, new PinToggleAction(this, ""), new Messages(strings[26]), toolButtonHeight);
        modePanel.add(pinCheckBox);
        pinRadio = pinCheckBox;

        // 6th Checkbox: Tracing

        String tracingName = strings[55];
        String tracingIconName = tracingName;
        JRadioButton tracingCheckBox = ButtonFactory.createToggleButton(Messages.DEFAULT,
                tracingName, tracingIconName, tracingIconName, tracingIconName, iconPath, null, new TracingToggleAction(this, ""), new Messages(strings[2]), toolButtonHeight);
        modePanel.add(tracingCheckBox);
        tracingRadio = tracingCheckBox;

        toolBar.add(modePanel);
        toolBar.addSeparator();

        // execution panel

        JToolBar executePanel = new JToolBar();
        // Same etched border and padding as the mode group, so the two groups look alike.
        executePanel.setBorder(BorderFactory.createCompoundBorder(
                new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

        executePanel.addSeparator();
        controller.getCurrentItem();

        // 1st Button: Open

        String titleName = strings[76];
        String titleIconName = titleName;
        String titleRolloverName = titleName;
        String titleSelectedName = titleName;
        JButton openBtn = ButtonFactory.createButton(Messages.DEFAULT, titleName, titleIconName, titleRolloverName, titleSelectedName, iconPath, null,
                new OpenAction(this, ""), new Messages(strings[65]), toolButtonHeight);
        // The execution buttons start enabled only when this feature is on; once an item exists,
        // refreshControls resets open, print, stop and run from the item instead.
        openBtn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        executePanel.add(openBtn);

        executePanel.addSeparator();

        openButton = openBtn;
        openButton.setDisabledIcon(IconLoader.loadIcon(iconPath, strings[39], toolButtonHeight));

        // 2nd Button: Save

        titleName = strings[78];
        titleIconName = titleName;
        // Chained assignment gives rollover and selected the same name as the title.
        titleRolloverName = titleSelectedName = titleName;
        JButton printBtn = ButtonFactory.createButton(Messages.DEFAULT, titleName, titleIconName, titleRolloverName, titleSelectedName, iconPath, null,
                new SaveAction(this, ""), new Messages(strings[16]), toolButtonHeight);
        printBtn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        executePanel.add(printBtn);

        executePanel.addSeparator();

        printButton = printBtn;
        printButton.setDisabledIcon(IconLoader.loadIcon(iconPath, strings[75], toolButtonHeight));

        // 3rd Button: Run

        titleName = strings[33];
        titleIconName = strings[79];
        titleRolloverName = strings[27];
        titleSelectedName = strings[0];
        JButton runBtn = ButtonFactory.createButton(Messages.DEFAULT, titleName, titleIconName, titleRolloverName, titleSelectedName, iconPath, null,
                new RunAction(this, ""), new Messages(strings[32]), toolButtonHeight);
        runBtn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        executePanel.add(runBtn);

        executePanel.addSeparator();

        runButton = runBtn;
        runButton.setDisabledIcon(IconLoader.loadIcon(iconPath, strings[56], toolButtonHeight));

        // 4th Button: Stop

        titleName = strings[61];
        titleIconName = strings[72];
        titleRolloverName = strings[40];
        titleSelectedName = strings[14];
        JButton stopBtn = ButtonFactory.createButton(Messages.DEFAULT, titleName, titleIconName, titleRolloverName, titleSelectedName, iconPath, null,
                new StopAction(this, ""), new Messages(strings[36]), toolButtonHeight);
        stopBtn.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
        executePanel.add(stopBtn);

        executePanel.addSeparator();

        stopButton = stopBtn;
        stopButton.setDisabledIcon(IconLoader.loadIcon(iconPath, strings[28], toolButtonHeight));

        toolBar.add(executePanel);

        // 5th Button: Help
        titleName = titleIconName = titleRolloverName = titleSelectedName = strings[73];
        JButton helpBtn = ButtonFactory.createButton(Messages.DEFAULT, titleName, titleIconName, titleRolloverName, titleSelectedName, iconPath, null,
                new HelpAction(this, ""), new Messages(strings[5]), toolButtonHeight);
        // Glue absorbs the spare width, pushing the help button and status label to the right end
        // of the bar.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(helpBtn);

        helpButton = helpBtn;

        // Initial status text, shown until the first refresh with an item replaces it.
        statusLabel = new JLabel(strings[50]);
        statusLabel.setFont(new Font(strings[11], Font.BOLD, 14));
        statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));

        // popup menu to copy the status text

        addCopyMenu(statusLabel, Messages.format(strings[8]), true);

        toolBar.add(statusLabel);

        // Set only after every widget field has been assigned.
        built = true;

        // Marks the bar for a fresh layout now that all children are added.
        toolBar.invalidate();

        return toolBar;
    }

    /**
     * Adds a popup with one copy item whose listener reads the label text at click time, so it
     * always copies the current status. When dup is true and the text contains strings[48],
     * everything up to and including the first character of strings[66] is dropped: with that
     * separator at index 4, the copy starts at index 5, and if the separator is missing, indexOf
     * gives -1 and the whole text is kept.
     */
    private void addCopyMenu(JLabel statusLabel, String menuItemName, boolean dup) {

        JPopupMenu popup = new JPopupMenu();
        attachPopupMenu(statusLabel, popup);
        JMenuItem copy = new JMenuItem(menuItemName);

        copy.addActionListener(event -> {
            String copyText = statusLabel.getText();
            String[] strings = MainToolBar.strings;
            if (dup) {
                if (copyText.contains(strings[48])) {
                    copyText = copyText.substring(copyText.indexOf(strings[66]) + 1);
                }
                if (copyText.contains("")) {
                    copyText = copyText.substring(0, copyText.indexOf(""));
                }
            }
            // Trimming removes the whitespace left around the separator cut.
            copyText = copyText.trim();
            StringSelection data = new StringSelection(copyText);
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // A null owner means no callback is made when another program later takes the
            // clipboard.
            clipboard.setContents(data, null);
        });
        popup.add(copy);
    }

    /**
     * Registers a PopupMouseListener built around the popup on the component; the mouse gestures
     * that open the popup are decided by that listener.
     */
    private static void attachPopupMenu(Component jcomponent, JPopupMenu popup) {

        PopupMouseListener mouseListener = new PopupMouseListener(popup);

        jcomponent.addMouseListener(mouseListener);
    }

    /**
     * Request for the MainToolbar to update it state information.
     */

    public void refreshControls() {

        String[] stringTable = getStringTable();

        // Returns early before building finishes, while the widget fields may still be null.
        if (!built) {
            return;
        }

        // Because this flag is always true, every control is made visible first, and later steps
        // hide some of them according to the item.
        boolean anyplugin = true;

        Item item = controller.getCurrentItem();

        // regulate visibility

        leftModeRadio.setVisible(anyplugin);
        rightModeRadio.setVisible(anyplugin);
        offModeRadio.setVisible(anyplugin);
        onModeRadio.setVisible(anyplugin);

        gridRadio.setVisible(anyplugin);
        snapRadio.setVisible(anyplugin);
        labelRadio.setVisible(anyplugin);
        soundRadio.setVisible(anyplugin);
        pinRadio.setVisible(anyplugin);
        tracingRadio.setVisible(anyplugin);

        openButton.setVisible(anyplugin);
        printButton.setVisible(anyplugin);
        stopButton.setVisible(anyplugin);
        runButton.setVisible(anyplugin);
        helpButton.setVisible(anyplugin);
        statusLabel.setVisible(anyplugin);

        // With no current item, refreshing stops after the visibility step, so tooltips,
        // selection, enabled state and status text keep their previous values.
        if (item == null) {
            return;
        }

        // adjust off/on buttons

        Vector3 v = item.getFrame(1).getNormal();
        // Exact comparison: a frame normal of (0, -1, 0) counts as two-sided, while one whose y
        // component is 0.999 does not.
        boolean twoSided = Math.abs(v.y) == 1;

        if (twoSided) {
            String[] strings = MainToolBar.strings;
            offModeRadio.setToolTipText(Messages.format(strings[20]));
            onModeRadio.setToolTipText(Messages.format(strings[82]));
        }
        // When a string table is set, this branch also runs after the two-sided one and its
        // tooltips replace that pair.
        if (!twoSided || stringTable != null) {
            String[] strings = MainToolBar.strings;
            offModeRadio.setToolTipText(Messages.format(strings[17]));
            onModeRadio.setToolTipText(Messages.format(strings[34]));
        }

        // adjust mode buttons

        boolean firstMode = controller.getMode() == 1;

        if (firstMode) {

            String title = item.getName();
            String[] strings = MainToolBar.strings;
            // For these five item names, right mode is disabled unless a string table is set, in
            // which case it is enabled again at once.
            if (title.equals(strings[62]) || title.equals(strings[54]) ||
                    title.equals(strings[80]) || title.equals(strings[1]) ||
                    title.equals(strings[64])) {
                rightModeRadio.setEnabled(false);
                if (stringTable != null) {
                    rightModeRadio.setEnabled(true);
                }
            } else {
                rightModeRadio.setEnabled(true);
            }

            // Exactly one of left/right is selected: with x axis 1 left is selected, and with x
            // axis 2 right is, while off and on are both cleared.
            leftModeRadio.setSelected(controller.getXAxis() == 1);
            rightModeRadio.setSelected(controller.getXAxis() != 1);
            offModeRadio.setSelected(false);
            onModeRadio.setSelected(false);

        }
        // Off is selected for y axis 2 and on for y axis 1, and any other y axis selects neither;
        // with a string table set this also runs in mode 1, so left and right end up cleared.
        if (!firstMode || stringTable != null) {
            leftModeRadio.setSelected(false);
            rightModeRadio.setSelected(false);
            offModeRadio.setSelected(controller.getYAxis() == 2);
            onModeRadio.setSelected(controller.getYAxis() == 1);
        }

        // hide most buttons unless the item allows them

        boolean enable = item.isEditable();

        gridRadio.setVisible(enable);
        snapRadio.setVisible(enable);
        labelRadio.setVisible(enable);
        soundRadio.setVisible(enable);
        pinRadio.setVisible(enable);
        tracingRadio.setVisible(enable);
        printButton.setVisible(enable);
        stopButton.setVisible(enable);
        runButton.setVisible(enable);
        helpButton.setVisible(enable);

        String text = item.getTitle();
        String[] strings = MainToolBar.strings;
        // The status prefix is the item title unless that title starts with strings[21], in which
        // case strings[30] is shown instead.
        if (item.getTitle().startsWith(strings[21])) {
            text = strings[30];
        }

        // Print starts each refresh at a 50-pixel minimum width and is widened to 100 only in the
        // capable branch.
        printButton.setMinimumSize(new Dimension(50, 40));

        boolean capable = item.hasCapability((byte) 2);

        // Without capability 2, open, print and stop are disabled and the status turns grey italic
        // with an extra suffix; the tooltip repeats the full label text, so truncated text can
        // still be read.
        if (!capable) {

            openButton.setEnabled(false);
            String title = strings[59];
            openButton.setToolTipText(Messages.format(title));

            printButton.setEnabled(false);
            title = strings[37];
            printButton.setToolTipText(Messages.format(title));

            stopButton.setEnabled(false);

            statusLabel.setText(text + strings[66] + item.getDescription() + Messages.format(strings[45]));
            statusLabel.setToolTipText(statusLabel.getText());
            statusLabel.setFont(new Font(strings[46], Font.ITALIC, 14));
            statusLabel.setForeground(Color.GRAY);

        }
        // If a string table is set and the item lacks capability 2, both branches run one after
        // the other, so this enabled, black, bold state is the one left in place.
        if (capable || stringTable != null) {

            openButton.setEnabled(true);
            String title = strings[15];
            openButton.setToolTipText(Messages.format(title));

            printButton.setEnabled(true);
            title = strings[10];
            printButton.setToolTipText(Messages.format(title));

            stopButton.setEnabled(true);

            statusLabel.setText(text + strings[66] + item.getDescription());
            statusLabel.setToolTipText(statusLabel.getText());
            statusLabel.setFont(new Font(strings[46], Font.BOLD, 14));
            statusLabel.setForeground(Color.BLACK);

            printButton.setMinimumSize(new Dimension(100, 40));
        }

        runButton.setMinimumSize(new Dimension(50, 40));
        // Run is disabled on every refresh and enabled again only below, so a stale enabled state
        // from a previous item cannot remain.
        runButton.setEnabled(false);

        String name = item.getName();

        // Run needs capability 2, a runnable item and one of two names; any other combination
        // leaves it disabled with its earlier tooltip.
        if (item.hasCapability((byte) 2) && item.isRunnable()) {
            String[] strings1 = MainToolBar.strings;
            if (name.equals(strings1[62]) || name.equals(strings1[1])) {
                runButton.setEnabled(true);
                runButton.setToolTipText(Messages.format(strings1[13]));
                runButton.setMinimumSize(new Dimension(100, 40));
            }
        }
    }

    /**
     * Request to set a new mode.
     */
    public void applyMode(int mode, int xaxis, int yaxis) {

        Item item = controller.getCurrentItem();

        if (item != null) {
            if (mode == 1) {
                String name = item.getName();
                String[] strings = MainToolBar.strings;
                if (name.equals(strings[74]) ||
                        name.equals(strings[44]) ||
                        name.equals(strings[60]) ||
                        name.equals(strings[31]) ||
                        name.equals(strings[9])) {
                    xaxis = 1;
                }
            }
        }

        // All three values are stored before updateMode, so the controller updates with a
        // consistent mode and axis set.
        controller.setMode(mode);
        controller.setXAxis(xaxis);
        controller.setYAxis(yaxis);
        controller.updateMode();

        // Refreshing afterwards makes the radio selection follow the values actually stored,
        // including an x axis forced to 1 above.
        refreshControls();
    }

    /**
     * Static, so a table set here affects the refresh behaviour of every instance.
     */
    public static void setStringTable(String[] table) {
        MainToolBar.stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    /**
     * Filled once by the static initializer and shared by all instances; every caller indexes into
     * this array.
     */
    private static final String[] strings;

    // decodes the string table from two sources of length-prefixed parts
    static {
        // Holds 83 entries; each decoded part fills the next slot in order.
        String[] table = new String[83];
        int count = 0;
        // Clears the shared table so the table-guarded branches in refreshControls start switched
        // off.
        setStringTable(null);
        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first part; '\f' has the value 12.
        char partLength = '\f';
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first part,
        // and on the character after each length marker for later parts.
        int pos = -1;
        int key = 100;
        boolean secondSource = false;
        while (true) {
            pos++;
            // Each part is the partLength characters that follow the current position.
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the part and restarts at
                // 0 for every new part.
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                // Each character is XORed with key ^ mask; with key 100, position 0 uses 100 ^ 67
                // = 39, and position 1 uses 100 ^ 47 = 75.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes identical decoded strings share one instance.
            table[count++] = new String(chars).intern();
            // After a part, the next character, if any, gives the length of the following part.
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            // The loop ends only when the second source is used up as well.
            if (secondSource) {
                break;
            }
            // The second source starts with a part length of 24 and key 6, using the same position
            // and masking rules as the first.
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u0018';
            pos = -1;
            key = 6;
            secondSource = true;
        }
        // Assigned only after both sources are fully read, so callers see the complete table.
        strings = table;
    }

}
