/*
 * A Swing dialog for recording audio: the user picks a source by name and an output path, then
 * uses record, pause and stop buttons to drive a Recorder. The constructor builds the layout,
 * fills the source combo from AppController2's sources and shows the dialog. On record,
 * prepareOutputPath turns the chosen path into a free file name and creates a Recorder whose
 * listener updates the progress bar. On stop, once the recorder reports done, its file is passed
 * to FileDeleter.delete. setState maps each RecordingState onto which buttons are enabled,
 * selected or visible. The recorder and state fields are shared by all handlers, and every text,
 * layout constraint and icon name comes by index from a table the static initializer fills.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog
extends JDialog {
    private static final String EMPTY_STRING = "";
    /**
     * These three constants are assigned at the end of the static initializer, only after the
     * strings table has been filled.
     */
    protected static final String baseOutputName;
    protected static final String primaryExtension;
    protected static final String secondaryExtension;
    private final JPanel mainPanel = new JPanel();
    private FileChooser2 outputChooser;
    JComboBox<String> deviceCombo;
    /**
     * Null while nothing is being recorded. prepareOutputPath creates it only when it is null;
     * deleteRecordingFile and resetRecorder set it back to null.
     */
    private Recorder recorder;
    /**
     * Grouping record, pause and stop keeps at most one of them selected, and clearSelection is
     * how a failed start or a stop lets the toggled button pop back up.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    private AbstractButton stopButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();
    /**
     * Starts as READY; calling setState(null) re-applies whatever state is stored here to the
     * controls.
     */
    private RecordingState state = RecordingState.READY;
    /**
     * A HashMap, so the combo lists names in hash order, and two sources with the same name
     * collapse into one entry, the later one winning.
     */
    Map<String, AudioSource> sourcesByName = new HashMap<>();
    /**
     * Range 0 to 100, matching the progress listener, which scales fractional progress by 100.
     */
    private JProgressBar progressBar = new JProgressBar(0, 100);
    /**
     * Filled once by the static initializer; the constructor and handlers read texts, layout
     * constraints and icon names from it by index.
     */
    private static final String[] strings;

    public RecordDialog(Window parentWindow) {
        super(parentWindow, Messages.get(strings[38], new Object[0]));
        // The value 2 is DISPOSE_ON_CLOSE in the Swing window constants.
        this.setDefaultCloseOperation(2);
        this.setSize(new Dimension(410, 450));
        // A null parent is accepted; the dialog then keeps its default location.
        if (parentWindow != null) {
            this.setLocationRelativeTo(parentWindow);
        }
        FormLayoutBuilder contentLayout = new FormLayoutBuilder("", strings[13], strings[20]);
        this.getContentPane().setLayout(contentLayout.build());
        this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.mainPanel, strings[34]);
        FormLayoutBuilder mainLayout = new FormLayoutBuilder("", strings[2], strings[41]);
        this.mainPanel.setLayout(mainLayout.build());
        this.addWindowFocusListener(new WindowFocusHandler(this));
        this.addComponentListener(new ComponentMoveHandler(this));
        JPanel sourcePanel = new JPanel();
        sourcePanel.setBorder(new TitledBorder(null, Messages.get(strings[0], new Object[0]), 4, 2, null, null));
        this.mainPanel.add(sourcePanel, strings[29]);
        sourcePanel.setLayout(new MigLayout("", strings[54], strings[23]));
        sourcePanel.add(new JLabel(Messages.get(strings[6], new Object[0])), strings[40]);
        // Names become the combo items, and the map turns a selected name back into its
        // AudioSource.
        AudioSource[] sources = AppController2.getInstance().getSources().toArray(new AudioSource[0]);
        for (AudioSource source : sources) {
            this.sourcesByName.put(source.getName(), source);
        }
        DefaultComboBoxModel<String> deviceModel = new DefaultComboBoxModel<>(this.sourcesByName.keySet().toArray(new String[0]));
        this.deviceCombo = new JComboBox<>(deviceModel);
        // The lookup is by the selected name; selectSource ignores the result unless a recorder
        // already exists.
        this.deviceCombo.addActionListener(event -> this.selectSource(this.sourcesByName.get(this.deviceCombo.getSelectedItem())));
        sourcePanel.add(this.deviceCombo, strings[15]);
        // The default output is resolved against the current context folder, and the same value
        // both seeds the chooser and is set as its path.
        String defaultOutput = AppContext.get().getLocator(AppContext2.current().getFolder()).resolve(strings[19]).toString();
        this.outputChooser = new FileChooser2(this, null, null, Messages.get(strings[31], new Object[0]), defaultOutput, strings[30], false, false, true);
        this.outputChooser.setTitle(Messages.get(strings[24], new Object[0]));
        this.outputChooser.setPath(defaultOutput);
        this.mainPanel.add(this.outputChooser, strings[33]);
        JPanel infoPanel = new JPanel();
        infoPanel.setBorder(new TitledBorder(null, Messages.get(strings[47], new Object[0]), 4, 2, null, null));
        this.mainPanel.add(infoPanel, strings[44]);
        infoPanel.setLayout(new MigLayout("", strings[8], strings[45]));
        JTextArea infoText = new JTextArea(Messages.get(strings[42], new Object[0]));
        infoText.setEditable(false);
        infoText.setOpaque(false);
        infoText.setBorder(null);
        infoPanel.add(infoText, strings[17]);
        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new MigLayout("", strings[21], strings[35]));
        this.progressBar.setString(Messages.get(strings[28], new Object[0]));
        // Hidden until setState enters RECORDING or FINALIZING.
        this.progressBar.setVisible(false);
        this.progressBar.setValue(0);
        progressPanel.add(this.progressBar, strings[29]);
        this.mainPanel.add(progressPanel, strings[25]);
        JPanel buttonPanel = new JPanel();
        FlowLayout buttonLayout = (FlowLayout) buttonPanel.getLayout();
        buttonLayout.setVgap(0);
        buttonLayout.setHgap(0);
        this.mainPanel.add(buttonPanel, strings[4]);
        JPanel buttonHolder = new JPanel();
        buttonPanel.add(buttonHolder);
        // Each mode button joins modeGroup as well as the holder panel, so setSourceButtonsEnabled
        // reaches it through the group.
        this.modeGroup.add(this.recordButton);
        this.recordButton.setBounds(new Rectangle(2, 2, 2, 2));
        buttonHolder.add(this.recordButton);
        this.recordButton.setPreferredSize(new Dimension(64, 64));
        this.recordButton.setToolTipText(Messages.get(strings[26], new Object[0]));
        this.recordButton.setIcon(IconLoader.load(strings[22], strings[1], 64));
        this.recordButton.setSelectedIcon(IconLoader.load(strings[32], strings[36], 64));
        this.recordButton.addActionListener(event -> this.startRecording());
        this.modeGroup.add(this.pauseButton);
        this.pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
        buttonHolder.add(this.pauseButton);
        this.pauseButton.setPreferredSize(new Dimension(64, 64));
        this.pauseButton.setToolTipText(Messages.get(strings[51], new Object[0]));
        this.pauseButton.setIcon(IconLoader.load(strings[32], strings[16], 64));
        this.pauseButton.setSelectedIcon(IconLoader.load(strings[32], strings[7], 64));
        this.pauseButton.addActionListener(event -> this.pauseRecording());
        this.modeGroup.add(this.stopButton);
        this.stopButton.setBounds(new Rectangle(2, 2, 2, 2));
        buttonHolder.add(this.stopButton);
        this.stopButton.setPreferredSize(new Dimension(64, 64));
        this.stopButton.setToolTipText(Messages.get(strings[50], new Object[0]));
        this.stopButton.setIcon(IconLoader.load(strings[32], strings[12], 64));
        this.stopButton.setPressedIcon(IconLoader.load(strings[32], strings[48], 64));
        this.stopButton.addActionListener(event -> this.finishRecording());
        JPanel bottomPanel = new JPanel();
        this.getContentPane().add(bottomPanel, strings[9]);
        bottomPanel.setLayout(new MigLayout("", strings[3], strings[43]));
        JButton closeButton = new JButton(Messages.get(strings[39], new Object[0]));
        closeButton.setActionCommand(strings[27]);
        closeButton.addActionListener(event -> this.closeDialog());
        bottomPanel.add(closeButton, strings[5]);
        // setState(null) applies the initial READY state to the controls before the dialog is
        // shown.
        this.addWindowListener(this.createWindowCloser());
        this.setState(null);
        this.setVisible(true);
    }

    private WindowAdapter createWindowCloser() {
        return new WindowCloseListener(this);
    }

    private void selectSource(AudioSource source) {
        // Before recording starts, the combo choice is read directly in prepareOutputPath; this
        // only changes the source of a recorder that already exists.
        if (this.recorder != null && !this.recorder.getSource().equals(source)) {
            this.recorder.setSource(source);
        }
    }

    private void setState(RecordingState state) {
        // A null argument keeps the current state and only refreshes the controls.
        if (state != null) {
            this.state = state;
        }
        // The pause button is hidden in every state, whatever the switch below does to its enabled
        // or selected flags.
        this.pauseButton.setVisible(false);
        switch (this.state) {
            // REINITIALIZING resets the bar and buttons, then recurses into READY, so the stored
            // state ends as READY and never stays REINITIALIZING.
            case REINITIALIZING:
                this.progressBar.setValue(0);
                this.progressBar.setVisible(false);
                this.recordButton.setEnabled(false);
                this.pauseButton.setEnabled(false);
                this.stopButton.setEnabled(false);
                this.recordButton.setSelected(false);
                this.pauseButton.setSelected(false);
                this.stopButton.setSelected(false);
                this.setState(RecordingState.READY);
                break;
            case READY:
                // READY re-enables the combo and chooser that RECORDING and FINALIZING disable; it
                // leaves progress bar visibility as it was.
                this.deviceCombo.setEnabled(true);
                this.outputChooser.setEnabled(true);
                this.recordButton.setEnabled(true);
                this.pauseButton.setEnabled(false);
                this.stopButton.setEnabled(false);
                this.recordButton.setSelected(false);
                this.pauseButton.setSelected(false);
                this.stopButton.setSelected(false);
                break;
            case PAUSED:
                this.recordButton.setEnabled(true);
                this.pauseButton.setEnabled(false);
                this.stopButton.setEnabled(true);
                this.recordButton.setSelected(false);
                this.pauseButton.setSelected(true);
                this.stopButton.setSelected(false);
                break;
            case RECORDING:
                this.recordButton.setEnabled(true);
                // Using the selected icon as the disabled icon makes the button still look as
                // though it is recording if it is later disabled.
                this.recordButton.setDisabledIcon(this.recordButton.getSelectedIcon());
                this.pauseButton.setEnabled(true);
                this.stopButton.setEnabled(true);
                this.recordButton.setSelected(true);
                this.pauseButton.setSelected(false);
                this.stopButton.setSelected(false);
                this.outputChooser.setEnabled(false);
                this.progressBar.setVisible(true);
                this.progressBar.setStringPainted(true);
                break;
            case FINALIZING:
                this.progressBar.setVisible(true);
                this.progressBar.setStringPainted(true);
                // Disables all three mode buttons and the device combo; the disabled icon is
                // switched back to the normal one to match.
                this.setSourceButtonsEnabled(false);
                this.recordButton.setDisabledIcon(this.recordButton.getIcon());
                this.recordButton.setSelected(false);
                this.pauseButton.setSelected(false);
                this.stopButton.setSelected(false);
                break;
            default:
                Log.LOGGER.error(strings[52]);
                break;
        }
        // Visibility and enabled flags changed above, so the layout is recomputed and redrawn.
        this.revalidate();
        this.repaint();
    }

    private void startRecording() {
        // Only a successful start moves to RECORDING; on failure the record toggle is released
        // again.
        if (this.prepareOutputPath()) {
            this.setState(RecordingState.RECORDING);
            return;
        }
        this.modeGroup.clearSelection();
    }

    private boolean prepareOutputPath() {
        Path outputPath = this.outputChooser.getSelectedPath();
        // The selected name does two jobs: it becomes part of the generated file name, and it is
        // used to look up the AudioSource for the new Recorder.
        String device = this.deviceCombo.getSelectedItem().toString();
        if (outputPath.toFile().isDirectory()) {
            // pick the first numbered name in the chosen folder that is still free
            int appendix = 0;
            String appendixString = "";
            File candidate;
            // The first candidate has no number, then "1", "2" and so on: for example, if the
            // unnumbered name and the "1" name both exist, the loop stops at the "2" name.
            do {
                String folder = outputPath.toString();
                String extension = strings[49].toLowerCase();
                candidate = new File(folder + "" + device + strings[37] + appendixString + "" + extension);
                appendix++;
                appendixString = "" + appendix;
            } while (candidate.exists());
            outputPath = Paths.get(candidate.toString());
            try {
                // A failure to create the parent folders is only printed; the method carries on
                // with the chosen path.
                Files.createDirectories(outputPath.getParent());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else if (outputPath.toFile().exists()) {
            // the chosen file exists already, so append a number until the name is free
            int appendix = 0;
            String appendixString = "";
            while (true) {
                // As in the folder case, the first try uses no number, and each later try adds the
                // next count after the base name.
                File appendFile = new File(FilenameUtils.getFullPath(outputPath.toString()) + ""
                        + FilenameUtils.getBaseName(outputPath.toString()) + appendixString + strings[14]);
                appendix++;
                appendixString = "" + appendix;
                if (!appendFile.exists()) {
                    outputPath = Paths.get(appendFile.toString());
                    break;
                }
            }
        } else if (!FilenameUtils.getExtension(outputPath.toString()).equalsIgnoreCase(strings[10])) {
            // An empty extension is rejected with an error message box (type 0) and stops the
            // start; any other extension is replaced.
            if ("".equals(FilenameUtils.getExtension(outputPath.toString()))) {
                JOptionPane.showMessageDialog(this, Messages.get(strings[11], new Object[0]),
                        Messages.get(strings[46], new Object[0]), 0);
                return false;
            }
            outputPath = Paths.get(FilenameUtils.getFullPath(outputPath.toString())
                    + FilenameUtils.getBaseName(outputPath.toString()) + strings[53]);
        }
        ProgressListener listener = (progress, label) -> {
            boolean known = progress != null;
            // A null progress means the amount is unknown, so the bar switches to indeterminate
            // mode and keeps its old value.
            this.progressBar.setIndeterminate(!known);
            if (known) {
                // Progress is a fraction; for example, 0.425 times 100 is 42.5, which the int cast
                // truncates to 42.
                this.progressBar.setValue((int) (progress * 100.0F));
            }
            // A null label leaves the previous bar text in place.
            if (label != null) {
                this.progressBar.setString(label);
            }
        };
        // A recorder is created only when none exists; if one is already present the method
        // returns false and nothing is started.
        if (this.recorder == null) {
            this.recorder = new Recorder(this.sourcesByName.get(device), listener);
            return this.recorder.start(outputPath);
        }
        return false;
    }

    private void finishRecording() {
        // The selection is cleared before checking, so the stop press never leaves a toggle
        // selected, even when the recording is not yet done.
        this.modeGroup.clearSelection();
        // Stop is enabled only in RECORDING and PAUSED, and both are reached only after
        // prepareOutputPath has created a recorder. If the recorder is not done, the state stays
        // as it was.
        if (this.deleteRecordingFile()) {
            this.setState(RecordingState.FINALIZING);
            // FINALIZING disables the controls, then REINITIALIZING resets them and recurses into
            // READY.
            this.setState(RecordingState.REINITIALIZING);
        }
    }

    private boolean deleteRecordingFile() {
        if (this.recorder.isDone()) {
            // The recorder is dropped right after its file is handed over, so the next start
            // builds a new Recorder.
            FileDeleter.delete(this.recorder.getFile().toPath(), true, "", this);
            this.recorder = null;
            return true;
        }
        return false;
    }

    private void pauseRecording() {
        // The result of isResumable is not used, so pausing only changes which controls are shown
        // and enabled.
        this.setState(RecordingState.PAUSED);
        this.isResumable();
    }

    private boolean isResumable() {
        return false;
    }

    private void closeDialog() {
        this.resetRecorder();
        // The dialog is hidden rather than disposed here.
        this.setVisible(false);
    }

    final void resetRecorder() {
        if (this.recorder != null) {
            // Its result is ignored, and the recorder is dropped either way.
            this.recorder.isDone();
        }
        this.recorder = null;
        // Only the field is set; the controls follow on the next setState call.
        this.state = RecordingState.READY;
    }

    private void setSourceButtonsEnabled(boolean enabled) {
        // Walks every button in modeGroup (record, pause and stop), then the device combo.
        Enumeration<AbstractButton> modeButtons = this.modeGroup.getElements();
        while (modeButtons.hasMoreElements()) {
            modeButtons.nextElement().setEnabled(enabled);
        }
        this.deviceCombo.setEnabled(enabled);
    }

    static {
        // the texts are stored packed and xor-masked; unpack them into the table once
        String[] decoded = new String[55];
        // count is the next free slot of the 55-entry table and grows by one per chunk.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first chunk's length is fixed. Each later length is read from the char right
        // after the previous chunk, and the offset++ at the top of the loop then steps past that
        // char.
        int chunkLength = 39;
        int offset = -1;
        int key = 6;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with a period of 7 over positions in the chunk and is combined
                // with the current key, so each char is XORed with key ^ mask.
                switch (pos % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal texts share one String instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // While more chars remain, the char at offset holds the next chunk's length.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // After the first packed text runs out, the loop switches to a second one with its own
            // first length and key, and it ends when that one runs out too.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            offset = -1;
            key = 33;
            secondPart = true;
        }
        // The table is published before the three constants below read their entries from it.
        strings = decoded;
        baseOutputName = strings[18];
        primaryExtension = strings[10];
        secondaryExtension = strings[53];
    }
}
