/*
 * Builds an always-on-top frame that edits an IntervalController through two ColorSliders, one for
 * a numeric value and one indexed over TimeUnit2 values, plus a status label, a six-button toolbar
 * and two buttons that hide the frame. Each slider's listener writes straight into the shared
 * settings object and rewrites the status label, using getUnitText for a singular or plural unit
 * word. Changing the unit resets the value to 1 and sets the value slider's maximum for that unit.
 * A static string table, filled the same way as in MessageWindow, supplies layout constraints,
 * labels and the keys looked up in the texts and tooltips maps.
 */
package unnamed;

import annotations.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ViewWindow extends JFrame {
    final IntervalController settings;
    /**
     * Looked up with keys from the string table in createToolBar; a missing key yields a null
     * label or tooltip.
     */
    private final Map<String, String> texts, tooltips;
    private final JPanel mainPanel = new JPanel();
    private final JPanel toolBarPanel = new JPanel();
    JButton firstButton = null, secondButton = null;
    private JButton thirdButton = null;
    JButton fourthButton = null, fifthButton = null;
    private JButton sixthButton = null;
    final String valuePrefix;
    final String defaultTitle;
    private JLabel statusLabel;
    private ColorSlider unitSelector, valueSpinner;
    private static final String[] STRINGS;

    // Decodes the string table used by this window.
    static {
        final String[] decoded = new String[50];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int position = -1;
        int key = 95;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 10;
            position = -1;
            key = 39;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * Create the frame.
     */
    public ViewWindow(@NonNull final IntervalController oldSettings, final String identifier,
                      final Map<String, String> texts, final Map<String, String> tooltips) {
        // Uses entry 19, the same prefix the unit listener puts before its status message.
        valuePrefix = STRINGS[19];
        defaultTitle = STRINGS[17];
        this.settings = oldSettings;
        this.texts = texts;
        this.tooltips = tooltips;
        setAlwaysOnTop(true);
        setTitle(identifier);
        // WindowCloseHandler receives this frame; DISPOSE_ON_CLOSE is set afterwards, so closing
        // disposes the frame instead of exiting.
        addClosingListener();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(mainPanel);
		mainPanel.setLayout(new MigLayout("", STRINGS[36],
                STRINGS[6]));
        final JPanel panel = new JPanel();
        mainPanel.add(panel, STRINGS[21]);
		panel.setLayout(new MigLayout("", STRINGS[38],
                STRINGS[16]));
        final JToolBar viewToolBar = createToolBar();
        toolBarPanel.add(viewToolBar);
		mainPanel.add(toolBarPanel, STRINGS[22]);
        // Names are stored in ordinal order, so slider index i corresponds to units[i]; the unit
        // listener depends on this mapping when it resolves units[unitSelector.getValue()].
        final TimeUnit2[] units = TimeUnit2.values();
        final String[] unitNames = new String[units.length];
        for (int i = 0; i < units.length; i++) {
            unitNames[i] = units[i].name();
        }
        valueSpinner = new ColorSlider(STRINGS[28], 1, 60, 1);
        // unitSelector and statusLabel are assigned later in the constructor, so this listener
        // works only once construction has finished. At unit index 0 the label shows the value
        // divided by 1000; for example, 250 is displayed as 0.25.
        valueSpinner.addActionListener(e -> {
            final int value = valueSpinner.getValue();
            settings.setInterval(value);
			double labelValue = (double) value;
			if (unitSelector.getValue() == 0) {
				labelValue = labelValue / 1000.;
			}
            String outputUnit = getUnitText();
			String message = STRINGS[37] + labelValue + " " + outputUnit + STRINGS[25];
			statusLabel.setText(message);
        });
		mainPanel.add(valueSpinner, STRINGS[32]);
        // The slider starts at the SECONDS ordinal and settings is set to SECONDS, so both agree
        // before any event fires.
        unitSelector = new ColorSlider(STRINGS[1], unitNames, TimeUnit2.SECONDS.ordinal());
        settings.setTimeUnit(TimeUnit2.SECONDS);
        unitSelector.addActionListener(e -> {
            final TimeUnit2 newUnits = units[unitSelector.getValue()];
            // The value goes back to 1 before the maximum changes, so a value such as 45 is not
            // left above the new maximum of 24 when switching to HOURS. Units not named below keep
            // whatever maximum was set before.
            valueSpinner.setValue(1);
            if (newUnits == TimeUnit2.MILLISECONDS) valueSpinner.setMaximum(1000);
            if (newUnits == TimeUnit2.SECONDS || newUnits == TimeUnit2.MINUTES) valueSpinner.setMaximum(60);
            if (newUnits == TimeUnit2.HOURS) valueSpinner.setMaximum(24);
            if (newUnits == TimeUnit2.DAY) valueSpinner.setMaximum(31);
            // Only the unit is written here; the interval itself reaches settings only through the
            // value slider's listener.
            settings.setTimeUnit(newUnits);
			double labelValue = (double) valueSpinner.getValue();
			if (unitSelector.getValue() == 0) {
				labelValue = labelValue / 1000.;
			}
			String outputUnit = getUnitText();
            // The prefix and suffix differ from the value listener's (entries 37 and 25), so the
            // wording depends on which slider changed.
            String message = STRINGS[19] + labelValue + " " + outputUnit + STRINGS[23];
			statusLabel.setText(message);
        });
		mainPanel.add(unitSelector, STRINGS[27]);
        statusLabel = new JLabel(STRINGS[33]);
		mainPanel.add(statusLabel, STRINGS[29]);
        {
            final JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            // getContentPane returns mainPanel here, so the button pane is placed with a MigLayout
            // constraint taken from the table.
            getContentPane().add(buttonPane, STRINGS[5]);
            final JButton defaultButton = new JButton(STRINGS[3]);
            defaultButton.setActionCommand(STRINGS[35]);
            // Both buttons only hide the frame. Values already pushed to settings by the slider
            // listeners stay applied, and the frame can be shown again.
            defaultButton.addActionListener(e -> setVisible(false));
            buttonPane.add(defaultButton);
            // The root pane fires this button when Enter is pressed while the frame has focus.
            getRootPane().setDefaultButton(defaultButton);
            final JButton closeButton = new JButton(STRINGS[12]);
            closeButton.setActionCommand(STRINGS[45]);
            closeButton.addActionListener(e -> setVisible(false));
            buttonPane.add(closeButton);
        }
	}
    /**
	 * Launch the application.
	 */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new AppLauncher());
    }
    /**
     * Add closing listener.
     */
    protected void addClosingListener() {
        addWindowListener(new WindowCloseHandler(this));
    }
	/**
	 * Create the toolbar.
	 *
	 * @return the toolbar with the six action buttons
	 */
	private JToolBar createToolBar() {
        final JToolBar viewToolBar = new JToolBar(JToolBar.HORIZONTAL);
        // Not floatable, so the toolbar stays fixed in toolBarPanel.
        viewToolBar.setFloatable(false);
        String actionCommand;
        String actionLabel;
        String actionTooltip;
        Mnemonic actionMnemo;
        final FirstButtonAction firstAction;
        final SecondButtonAction secondAction;
        final ThirdButtonAction thirdAction;
        final FourthButtonAction fourthAction;
        final FifthButtonAction fifthAction;
        final SixthButtonAction sixthAction;
        // The same value goes as the last ButtonFactory argument for all six buttons.
        final int w1 = 32;
        // first button
        actionCommand = "";
        // The label from texts fills all four text arguments, so every label slot of a button
        // shows the same text.
        actionLabel = texts.get(STRINGS[4]);
        actionTooltip = tooltips.get(STRINGS[42]);
        actionMnemo = new Mnemonic(STRINGS[18]);
        // Every action gets this frame and an empty command string, so it can reach the frame's
        // package-visible fields such as settings and the buttons.
        firstAction = new FirstButtonAction(this, actionCommand);
        firstButton = ButtonFactory.createButton(null, actionLabel, actionLabel, actionLabel, actionLabel, actionTooltip, null, firstAction, actionMnemo, w1);
        firstButton.setSelected(false);
        viewToolBar.add(firstButton);
        // second button
        actionCommand = "";
        actionLabel = texts.get(STRINGS[40]);
        actionTooltip = tooltips.get(STRINGS[24]);
        actionMnemo = new Mnemonic(STRINGS[47]);
        secondAction = new SecondButtonAction(this, actionCommand);
        secondButton = ButtonFactory.createButton(null, actionLabel, actionLabel, actionLabel, actionLabel, actionTooltip, null, secondAction, actionMnemo, w1);
        secondButton.setSelected(false);
        viewToolBar.add(secondButton);
        // third button
        actionCommand = "";
        actionLabel = texts.get(STRINGS[31]);
        actionTooltip = tooltips.get(STRINGS[7]);
        actionMnemo = new Mnemonic(STRINGS[8]);
        thirdAction = new ThirdButtonAction(this, actionCommand);
        thirdButton = ButtonFactory.createButton(null, actionLabel, actionLabel, actionLabel, actionLabel, actionTooltip, null, thirdAction, actionMnemo, w1);
        thirdButton.setSelected(false);
        viewToolBar.add(thirdButton);
        // fourth button
        actionCommand = "";
        actionLabel = texts.get(STRINGS[39]);
        actionTooltip = tooltips.get(STRINGS[41]);
        actionMnemo = new Mnemonic(STRINGS[30]);
        fourthAction = new FourthButtonAction(this, actionCommand);
        fourthButton = ButtonFactory.createButton(null, actionLabel, actionLabel, actionLabel, actionLabel, actionTooltip, null, fourthAction, actionMnemo, w1);
        fourthButton.setSelected(false);
        viewToolBar.add(fourthButton);
        // fifth button, selected initially
        actionCommand = "";
        actionLabel = texts.get(STRINGS[26]);
        actionTooltip = tooltips.get(STRINGS[20]);
        actionMnemo = new Mnemonic(STRINGS[9]);
        fifthAction = new FifthButtonAction(this, actionCommand);
        fifthButton = ButtonFactory.createButton(null, actionLabel, actionLabel, actionLabel, actionLabel, actionTooltip, null, fifthAction, actionMnemo, w1);
        // This is the only button that starts selected; the other five start unselected.
        fifthButton.setSelected(true);
        viewToolBar.add(fifthButton);
        // sixth button
        actionCommand = "";
        actionLabel = texts.get(STRINGS[48]);
        actionTooltip = tooltips.get(STRINGS[15]);
        actionMnemo = new Mnemonic(STRINGS[49]);
        sixthAction = new SixthButtonAction(this, actionCommand);
        sixthButton = ButtonFactory.createButton(null, actionLabel, actionLabel, actionLabel, actionLabel, actionTooltip, null, sixthAction, actionMnemo, w1);
        sixthButton.setSelected(false);
        viewToolBar.add(sixthButton);
        return viewToolBar;
    }
    /**
     * Get text appropriate to units and number.
     *
     * @return the unit text, singular when the value is 1
     */
    public String getUnitText() {
        // Stays empty when the unit index is outside 0 to 4. Each branch below chooses the
        // singular entry when the value is exactly 1 and the plural entry otherwise; for example,
        // index 2 with value 5 returns entry 10.
        String unit = "";
        if (unitSelector.getValue() == 0) {
            if (valueSpinner.getValue() == 1) {
                unit = STRINGS[44];
            } else {
                unit = STRINGS[11];
            }
        }
        if (unitSelector.getValue() == 1) {
            if (valueSpinner.getValue() == 1) {
                unit = STRINGS[2];
            } else {
                unit = STRINGS[43];
            }
        }
        if (unitSelector.getValue() == 2) {
            if (valueSpinner.getValue() == 1) {
                unit = STRINGS[46];
            } else {
                unit = STRINGS[10];
            }
        }
        if (unitSelector.getValue() == 3) {
            if (valueSpinner.getValue() == 1) {
                unit = STRINGS[34];
            } else {
                unit = STRINGS[14];
            }
        }
        if (unitSelector.getValue() == 4) {
            if (valueSpinner.getValue() == 1) {
                unit = STRINGS[0];
            } else {
                unit = STRINGS[13];
            }
        }
        return unit;
    }
}
