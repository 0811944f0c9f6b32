package unnamed;

import annotations.NotNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class IntervalFrame extends JFrame {
    final Scheduler controller;

    private final Map<String, String> labels;
    private final Map<String, String> tooltips;

    private final JPanel contentPanel = new JPanel();
    private final JPanel toolbarPanel = new JPanel();

    JButton firstButton = null;
    JButton secondButton = null;
    private JButton thirdButton = null;
    JButton fourthButton = null;
    JButton fifthButton = null;
    private JButton sixthButton = null;

    final String prefix = lookupStrings[34];
    final String suffix = lookupStrings[12];

    private JLabel statusLabel;

    private SliderField unitSelector;
    private SliderField valueSelector;

    private static final String[] lookupStrings;

    // Decodes the lookup table: two encoded blocks, each split into
    // segments whose length is given by the character before them.
    static {
        String[] decoded = new String[50];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        int key = 39;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0012';
            position = -1;
            key = 7;
            lastPart = true;
        }
        lookupStrings = decoded;
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new IntervalFrameLauncher());
    }

    /**
     * Create the frame.
     */
    public IntervalFrame(@NotNull Scheduler controller, String title,
                         Map<String, String> labels,
                         Map<String, String> tooltips) {
        int unit = 0;
        int value = 1;
        this.controller = controller;
        this.labels = labels;
        this.tooltips = tooltips;
        setAlwaysOnTop(true);

        setTitle(title);
        addCloseListener();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", lookupStrings[8],
                lookupStrings[22]));
        {
            JPanel panel = new JPanel();
            contentPanel.add(panel, lookupStrings[23]);
            panel.setLayout(new MigLayout("", lookupStrings[5],
                    lookupStrings[49]));
            {
                JToolBar toolBar = createToolBar();
                toolbarPanel.add(toolBar);
                contentPanel.add(toolbarPanel, lookupStrings[20]);
            }
        }

        AppState2[] states = AppController2.getStates();
        final TimeUnit2[] units = TimeUnit2.values();
        String[] unitNames = new String[units.length];
        for (int i = 0; i < units.length; i++) {
            unitNames[i] = units[i].name();
        }
        valueSelector = new SliderField(lookupStrings[28], value, 60, value);
        valueSelector.addValueListener(e -> {
            int selectedValue = valueSelector.getValue();
            controller.setAmount(selectedValue);
            double selected = (unitSelector.getValue() == 0) ?
                    (double) selectedValue / 1000.0d : (double) selectedValue;
            String unitsString = getUnitText();
            String displayValue = lookupStrings[29] +
                    Double.toString(selected) + " " + unitsString +
                    lookupStrings[35];
            statusLabel.setText(displayValue);
        });
        contentPanel.add(valueSelector, lookupStrings[10]);
        {
            unitSelector = new SliderField(lookupStrings[44], unitNames,
                    TimeUnit2.SECONDS.ordinal());
            controller.setUnit(TimeUnit2.SECONDS);
            unitSelector.addValueListener(e -> {
                AppState2[] tempStates = AppController2.getStates();
                int i = unitSelector.getValue();
                TimeUnit2 selected = units[i];
                valueSelector.setValue(value);
                limits:
                {
                    if (selected == TimeUnit2.MILLISECONDS) {
                        valueSelector.setMaximum(1000);
                        if (tempStates == null) {
                            break limits;
                        }
                    }
                    if (selected == TimeUnit2.SECONDS || selected == TimeUnit2.MINUTES) {
                        valueSelector.setMaximum(60);
                        if (tempStates == null) {
                            break limits;
                        }
                    }
                    if (selected == TimeUnit2.HOURS) {
                        valueSelector.setMaximum(24);
                        if (tempStates == null) {
                            break limits;
                        }
                    }
                    if (selected == TimeUnit2.DAY) {
                        valueSelector.setMaximum(31);
                    }
                }

                controller.setUnit(selected);

                double converted = (unitSelector.getValue() == unit) ?
                        (double) valueSelector.getValue() / 1000.0d :
                        (double) valueSelector.getValue();
                String unitsString = getUnitText();
                String displayValue = prefix + Double.toString(converted) +
                        " " + unitsString + lookupStrings[13];
                statusLabel.setText(displayValue);
            });
            contentPanel.add(unitSelector, lookupStrings[38]);

            String labelValue = lookupStrings[16];
            statusLabel = new JLabel(labelValue);
            contentPanel.add(statusLabel, lookupStrings[45]);
        }
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, lookupStrings[37]);
            {
                JButton okButton = new JButton(lookupStrings[24]);
                okButton.setActionCommand(lookupStrings[4]);
                okButton.addActionListener(e -> setVisible(false));
                buttonPane.add(okButton);
                getRootPane().setDefaultButton(okButton);
            }
            {
                JButton cancelButton = new JButton(lookupStrings[0]);
                cancelButton.setActionCommand(lookupStrings[19]);
                cancelButton.addActionListener(e -> setVisible(false));
                buttonPane.add(cancelButton);
            }
        }
    }

    protected void addCloseListener() {
        addWindowListener(new WindowCloser(this));
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        String text = "";
        String title = "";
        int toolBarButtonSize = 32;
        {
            String labelA = this.labels.get(lookupStrings[26]);
            String toolTip = this.tooltips.get(lookupStrings[43]);
            String labelB = labelA;
            String labelC = labelA;
            String labelD = labelA;
            String imageFilename = null;
            Messages messages = new Messages(lookupStrings[27]);
            firstButton = ButtonFactory.createButton(null, labelA, labelB, labelC,
                    labelD, toolTip, imageFilename,
                    new ToolbarActionOne(this, title), messages, toolBarButtonSize);
            firstButton.setSelected(false);
            toolBar.add(firstButton);
        }
        {
            String labelA = this.labels.get(lookupStrings[40]);
            String toolTip = this.tooltips.get(lookupStrings[42]);
            String labelB = labelA;
            String labelC = labelA;
            String labelD = labelA;
            String imageFilename = null;
            Messages messages = new Messages(lookupStrings[32]);
            secondButton = ButtonFactory.createButton(null, labelA, labelB, labelC,
                    labelD, toolTip, imageFilename,
                    new ToolbarActionTwo(this, title), messages, toolBarButtonSize);
            secondButton.setSelected(false);
            toolBar.add(secondButton);
        }
        {
            String labelA = this.labels.get(lookupStrings[46]);
            String toolTip = this.tooltips.get(lookupStrings[6]);
            String labelB = labelA;
            String labelC = labelA;
            String labelD = labelA;
            String imageFilename = null;
            Messages messages = new Messages(lookupStrings[15]);
            thirdButton = ButtonFactory.createButton(null, labelA, labelB, labelC,
                    labelD, toolTip, imageFilename,
                    new ToolbarActionThree(this, title), messages, toolBarButtonSize);
            thirdButton.setSelected(false);
            toolBar.add(thirdButton);
        }
        {
            String labelA = this.labels.get(lookupStrings[2]);
            String toolTip = this.tooltips.get(lookupStrings[33]);
            String labelB = labelA;
            String labelC = labelA;
            String labelD = labelA;
            String imageFilename = null;
            Messages messages = new Messages(lookupStrings[9]);
            fourthButton = ButtonFactory.createButton(null, labelA, labelB, labelC,
                    labelD, toolTip, imageFilename,
                    new ToolbarActionFour(this, title), messages, toolBarButtonSize);
            fourthButton.setSelected(false);
            toolBar.add(fourthButton);
        }
        {
            String labelA = this.labels.get(lookupStrings[36]);
            String toolTip = this.tooltips.get(lookupStrings[7]);
            String labelB = labelA;
            String labelC = labelA;
            String labelD = labelA;
            String imageFilename = null;
            Messages messages = new Messages(lookupStrings[21]);
            fifthButton = ButtonFactory.createButton(null, labelA, labelB, labelC,
                    labelD, toolTip, imageFilename,
                    new ToolbarActionFive(this, title), messages, toolBarButtonSize);
            fifthButton.setSelected(true);
            toolBar.add(fifthButton);
        }
        {
            String labelA = this.labels.get(lookupStrings[11]);
            String toolTip = this.tooltips.get(lookupStrings[17]);
            String labelB = labelA;
            String labelC = labelA;
            String labelD = labelA;
            String imageFilename = null;
            Messages messages = new Messages(lookupStrings[48]);
            sixthButton = ButtonFactory.createButton(null, labelA, labelB, labelC,
                    labelD, toolTip, imageFilename,
                    new ToolbarActionSix(this, title), messages, toolBarButtonSize);
            sixthButton.setSelected(false);
            toolBar.add(sixthButton);
        }
        return toolBar;
    }

    public String getUnitText() {
        AppState2[] states = AppController2.getStates();
        int unit = 0;
        int value = 1;
        int second = 2;
        int third = 3;
        int fourth = 4;
        String unitsString = "";
        if (unitSelector.getValue() == unit) {
            unitsString = (valueSelector.getValue() == value) ?
                    lookupStrings[14] : lookupStrings[41];
            if (states == null) {
                return unitsString;
            }
        }
        if (unitSelector.getValue() == value) {
            unitsString = (valueSelector.getValue() == value) ?
                    lookupStrings[39] : lookupStrings[47];
            if (states == null) {
                return unitsString;
            }
        }
        if (unitSelector.getValue() == second) {
            unitsString = (valueSelector.getValue() == value) ?
                    lookupStrings[3] : lookupStrings[30];
            if (states == null) {
                return unitsString;
            }
        }
        if (unitSelector.getValue() == third) {
            unitsString = (valueSelector.getValue() == value) ?
                    lookupStrings[25] : lookupStrings[1];
            if (states == null) {
                return unitsString;
            }
        }
        if (unitSelector.getValue() == fourth) {
            unitsString = (valueSelector.getValue() == value) ?
                    lookupStrings[18] : lookupStrings[31];
        }
        return unitsString;
    }
}
