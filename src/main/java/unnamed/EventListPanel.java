package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EventListPanel extends EntryFrame implements KeyHandler, MouseListener {

    HashMap<String, Account> itemsByName3 = new HashMap<String, Account>();

    private HashMap<String, NamedEntry> groupsByName = new HashMap<String, NamedEntry>();

    private List<Element2> schedules;

    JComboBox startCombo;

    JComboBox sourceCombo = null;

    private JTextField nameField;

    private JComboBox filterCombo;

    private JComboBox sortCombo;

    JTextField valueField;

    private String[] comboItems;

    JComboBox primaryCombo;

    JComboBox secondaryCombo;

    HashMap<String, Segment> primaryOptions = new HashMap<String, Segment>();

    HashMap<String, Segment> secondaryOptions = new HashMap<String, Segment>();

    JComboBox leftCombo;

    JComboBox rightCombo;

    CheckRow toolbarOne;

    CheckRow toolbarTwo;

    CheckRow toolbarThree;

    CheckRow toolbarFour;

    CheckRow toolbarFive;

    CheckRow toolbarSix;

    JButton applyButton = null;

    JComboBox modeCombo = null;

    CoordinateRow topPanel2 = null;

    CoordinateRow headerRow = null;

    CoordinateRow footerRow = null;

    CoordinateRow bottomPanel = null;

    private EntryFrame detailPane = null;

    JTextField commentField = null;

    JCheckBox enableCheck;

    JButton exportButton;

    JButton deleteButton;

    JLabel warningLabel;

    JLabel errorLabel;

    JCheckBox notifyCheck;

    JRadioButton secondRadio = null;

    JPanel inputPanel;

    private JCheckBox autoCheck;

    JPanel extendedPanel;

    EntryFrame detailDialog;

    JCheckBox includeCheck;

    private static final String[] strings;

    static {
        String[] decoded = new String[74];
        int count = decodeStrings(decoded, 0, "", '\u000e', 98);
        decodeStrings(decoded, count, "", '\f', 64);
        strings = decoded;
    }

    /**
     * Decodes the length-prefixed, XOR-masked entries of {@code encoded} into
     * {@code target} starting at {@code index} and returns the next free index.
     */
    private static int decodeStrings(String[] target, int index, String encoded, int firstLength, int key) {
        int length = encoded.length();
        int entryLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + entryLength).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (key ^ maskAt(k)));
                k++;
            } while (k < chars.length);
            target[index++] = new String(chars).intern();
            pos += entryLength;
            if (pos >= length) {
                return index;
            }
            entryLength = encoded.charAt(pos);
        }
    }

    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 108;
            case 1:
                return 44;
            case 2:
                return 96;
            case 3:
                return 61;
            case 4:
                return 125;
            case 5:
                return 13;
            default:
                return 110;
        }
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new EventListPanelLauncher());
    }

    @Override
    public HashMap<String, Account> getItemsByName() {
        return itemsByName3;
    }

    public HashMap<String, NamedEntry> getGroupsByName() {
        return groupsByName;
    }

    @Override
    public List<AccountGroup> getEntries() {
        return ledger.getAccountGroups();
    }

    public EventListPanel(String windowType, MainWindow3 mainWindow, Account event) {
        super(windowType, mainWindow, event);
        topPanel
                .setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                        strings[71], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                strings[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        buildUi();
    }

    private void enableAllFilters() {
        showDialog(
                true,
                true,
                true,
                true,
                true, true);
    }

    final void showDialog(boolean enableDate, boolean enableSum, boolean enableAggregate, boolean enablePredictive,
                          boolean applyRanges, boolean enableRate) {
        EntryFrame filterDialog = new FilterEntryFrame(this, strings[58], context,
                item, enableDate, enableSum, enableAggregate, enablePredictive, applyRanges, enableRate);
        filterDialog.entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
                Color.DARK_GRAY, null), strings[4], TitledBorder.CENTER, TitledBorder.TOP,
                null, null));
        filterDialog.groupPanel.remove(filterDialog.tablePanel);
        filterDialog.buildUi();
        filterDialog.setVisible(true);
    }

    @Override
    protected void buildEntryPanel() {
        inputPanel = new JPanel();
        inputPanel.setLayout(new MigLayout("", strings[65], strings[57]));

        entryPanel.add(inputPanel, strings[40]);
        autoCheck = new JCheckBox(strings[39]);

        entryPanel.add(autoCheck, strings[28]);
        extendedPanel = new ExtendedOptionsPanel(this);

        autoCheck.addActionListener(new AutoCheckListener(this));
        extendedPanel.setLayout(new MigLayout("", strings[65], strings[57]));
        populateCombos();
        buildExtendedControls(true);
        addResetButton();
    }

    private void addResetButton() {
        JButton resetButton = new JButton(strings[27]);
        resetButton.addActionListener(new ResetButtonListener(this));
        entryPanel.add(resetButton, strings[68]);
    }

    private void populateCombos() {
        schedules = null;
        if (ledger != null) {
            schedules = ledger.getSchedules();
        }
        comboItems = null;

        if (selectedGroup.getMembers().size() > 0) {
            comboItems = new String[selectedGroup.getMembers().size() - 1];
        }
        int ix = 0;

        // every member except the edited item is offered in the combos
        for (Base item : selectedGroup.getMembers()) {
            if (item != this.item) {
                Account account = (Account) item;
                account.getSchedule();
                comboItems[ix] = ((Account) item).getName();
                itemsByName3.put(((Account) item).getName(), (Account) item);

                ix++;
            }
        }
        if ((comboItems != null) && (comboItems.length > 0)) {
            sourceCombo = new JComboBox<String>(comboItems);
        } else {
            sourceCombo = new JComboBox<String>();
        }
        JLabel valueLabel = new JLabel(strings[12]);
        inputPanel.add(valueLabel, strings[53]);
        valueField = new JTextField();
        valueField.setText("");
        valueField.setColumns(10);
        inputPanel.add(valueField, strings[19]);
        JLabel sampleLabel = new JLabel(strings[47]);
        inputPanel.add(sampleLabel, strings[0]);

        if ((comboItems != null) && (comboItems.length > 0)) {
            startCombo = new JComboBox<String>(comboItems);
        } else {
            startCombo = new JComboBox<String>();
        }
        startCombo.addActionListener(new StartComboListener(this));

        inputPanel.add(startCombo, strings[67]);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout("", strings[64], strings[36]));
        JLabel includeLabel = new JLabel(strings[14]);
        inputPanel.add(includeLabel, strings[18]);
        includeCheck = new JCheckBox(strings[37], true);

        inputPanel.add(includeCheck, strings[45]);
        includeCheck.addActionListener(new IncludeCheckListener(this, buttonPanel));

        JButton newButton = new JButton(strings[59]);
        newButton.addActionListener(new NewButtonListener(this));
        buttonPanel.add(newButton, strings[19]);
        JButton okButton = new JButton(strings[20]);
        okButton.addActionListener(new OkButtonListener(this));
        buttonPanel.add(okButton, strings[62]);
    }

    private void buildExtendedControls(boolean enableDate) {
        Consumer<Document2> clearEvents = item -> {
            if (item instanceof Entity) {
                ledger.getDocumentHandler().handle((Entity) item, this);
            } else if (item instanceof Document3) {
                ledger.getDocumentHandler().handle((Document3) item, this);
            }
        };
        notifyCheck = new JCheckBox(strings[51]);
        if (ArrayUtil.MY4D_EXTENDED.isEnabled()) {
            JLabel aggLabel = new JLabel(strings[72]);
            aggLabel.setEnabled(enableDate);
            extendedPanel.add(aggLabel, strings[43]);

            JButton allButton = new JButton(strings[55]);
            allButton.addActionListener((ActionEvent evt) -> {
                enableAllFilters();
            });
            allButton.setEnabled(enableDate);
            extendedPanel.add(allButton, strings[52]);

            JRadioButton aggregateButton = new JRadioButton(strings[30]);
            aggregateButton.setMnemonic(KeyEvent.VK_B);
            aggregateButton.setActionCommand(strings[48]);
            aggregateButton.setSelected(true);
            aggregateButton.addActionListener(new AggregateRadioListener(this));
            aggregateButton.setEnabled(enableDate);
            extendedPanel.add(aggregateButton, strings[44]);

            secondRadio = new JRadioButton(strings[6]);
            secondRadio.setMnemonic(KeyEvent.VK_C);
            secondRadio.setActionCommand(strings[31]);
            secondRadio.addActionListener(new SecondRadioListener(this));
            secondRadio.setEnabled(enableDate);
            extendedPanel.add(secondRadio, strings[13]);

            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(aggregateButton);
            buttonGroup.add(secondRadio);

            String[] modeItems = {strings[63]};

            if ((modeItems != null) && (modeItems.length > 0)) {
                modeCombo = new JComboBox<String>(modeItems);
            } else {
                modeCombo = new JComboBox<String>();
            }
            modeCombo.setEnabled(false);
            modeCombo.addActionListener(new ModeComboListener(this));

            extendedPanel.add(modeCombo, strings[32]);
            detailDialog = new DetailEntryFrame(this, strings[34], context, item, clearEvents);
            detailDialog.entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
                    Color.DARK_GRAY, null), strings[35], TitledBorder.CENTER, TitledBorder.TOP,
                    null, null));
            detailDialog.groupPanel.remove(detailDialog.tablePanel);
            detailDialog.buildUi();
            detailDialog.setVisible(false);
            applyButton = new JButton(strings[33]);
            applyButton.setEnabled(false);
            applyButton.addActionListener(new ApplyButtonListener(this));

            extendedPanel.add(applyButton, strings[21]);
            notifyCheck = new JCheckBox(strings[70]);
            notifyCheck.addActionListener(new NotifyCheckListener(this));
            notifyCheck.setEnabled(enableDate);

            extendedPanel.add(notifyCheck, strings[5]);

            warningLabel = new JLabel(strings[1]);
            warningLabel.setVisible(false);
            warningLabel.setEnabled(false);
            warningLabel.setEnabled(enableDate);
            extendedPanel.add(warningLabel, strings[38]);
            Element2 schedule = item.getSchedule();
            List<Segment> segments = null;
            if (schedule != null) {
                segments = schedule.getSegments();
            }
            String[] items = null;
            if (segments != null) {
                items = new String[segments.size()];
                for (int ix = 0; ix < segments.size(); ix++) {
                    Segment segment = segments.get(ix);
                    items[ix] = segment.getName();
                    primaryOptions.put(segment.getName(), segment);
                }
            }
            if ((items != null) && (items.length > 0)) {
                primaryCombo = new JComboBox<String>(items);
            } else {
                primaryCombo = new JComboBox<String>();
            }

            primaryCombo.setVisible(false);
            primaryCombo.setEnabled(false);
            primaryCombo.setEnabled(enableDate);

            extendedPanel.add(primaryCombo, strings[9]);

            if (schedule instanceof Document2) {
                Document2 emp = (Document2) schedule;
                exportButton = new JButton(strings[69]);
                exportButton.addActionListener(new ExportButtonListener(this, clearEvents, emp));
                exportButton.setVisible(false);
                exportButton.setEnabled(false);
                exportButton.setEnabled(enableDate);
                extendedPanel.add(exportButton, strings[29]);
            }
            errorLabel = new JLabel(strings[60]);
            errorLabel.setVisible(false);
            errorLabel.setEnabled(false);
            errorLabel.setEnabled(enableDate);
            extendedPanel.add(errorLabel, strings[61]);
            String item1 = (String) startCombo.getSelectedItem();
            Account dc = itemsByName3.get(item1);
            Element2 resource = null;
            if (dc != null) {
                resource = dc.getSchedule();
            }
            segments = null;
            if (resource != null) {
                segments = resource.getSegments();
            }
            String[] items2 = null;
            if (segments != null) {
                items2 = new String[segments.size()];
                for (int ix = 0; ix < segments.size(); ix++) {
                    Segment segment = segments.get(ix);
                    items2[ix] = segment.getName();
                    secondaryOptions.put(segment.getName(), segment);
                }
            }
            if ((items2 != null) && (items2.length > 0)) {
                secondaryCombo = new JComboBox<String>(items2);
            } else {
                secondaryCombo = new JComboBox<String>();
            }
            secondaryCombo.setVisible(false);
            secondaryCombo.setEnabled(false);
            secondaryCombo.setEnabled(enableDate);
            extendedPanel.add(secondaryCombo, strings[41]);
            deleteButton = new JButton(strings[46]);
            deleteButton.setVisible(false);
            deleteButton.setEnabled(false);
            deleteButton.addActionListener(new DeleteButtonListener(this, clearEvents));
            deleteButton.setEnabled(enableDate);
            extendedPanel.add(deleteButton, strings[66]);
        }
    }

    @Override
    protected Object[] getColumnNames() {
        return new Object[]{strings[24], strings[56], strings[11],
                strings[2],
                strings[8], strings[3], strings[7],
                strings[49], strings[73]};
    }

    @Override
    protected void loadRows() {
        if (item.getOccurrences().size() > 0) {
            Iterator<Occurrence> values = item.getOccurrences().iterator();
            while (values.hasNext()) {
                Occurrence evt = values.next();
                Object[] row = {evt.getName(), evt.getDescription(),
                        evt.getAccount() != null ? evt.getAccount().getName() : "",
                        strings[26], strings[22],
                        strings[22], FormUtil.formatDuration(evt.getDuration()),
                        DateFormats.format(new Date(evt.getStartTime()), strings[17]),
                        DateFormats.format(new Date(evt.getEndTime()), strings[15])
                };
                tableModel.addRow(row);
            }
        }
    }

    @Override
    protected void addTableListeners() {
        table.addMouseListener(new TableMouseListener(this));
    }

    @Override
    protected void buildButtons() {
        JButton addButton = new JButton(strings[25]);
        addButton.addActionListener(new AddButtonListener(this));
        buttonPanel.setLayout(new MigLayout(
                "", strings[42],
                strings[10]));
        buttonPanel.add(addButton, strings[16]);
        JButton doneButton = new JButton(strings[54]);
        doneButton.addActionListener(new DoneButtonListener(this));
        buttonPanel.add(doneButton, strings[50]);
    }

}
