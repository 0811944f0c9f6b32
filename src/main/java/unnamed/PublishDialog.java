/*
 * A modal Swing dialog that edits a Project's name, description, date, build target and demo mode,
 * then walks it through the stages DESIGN, COMPILED and PUBLISHED. On opening, syncFields(false)
 * copies the project into the fields; edits fire markModified, and saveDraft writes them back with
 * syncFields(true). The primary button picks its action from the current stage. It can start an
 * asynchronous compile whose callbacks run on the event thread, copy the build folder to a chosen
 * directory, or step back to COMPILED. The phase field (0 idle, 1 compiling, 2 compiled or
 * published) and the modified and needsSave flags together decide button labels, enabled state and
 * close behaviour.
 */
package unnamed;

import b.BuildTarget;
import core.DemoMode;
import b.Project;
import b.Stage;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

public class PublishDialog extends JDialog implements KeyHandler {

   /**
    * Set at the end of the static initializer to the same message entry that chooseOutputPath
    * appends as a subfolder.
    */
   private static final String      fallbackName;
   private static final long        serialVersionUID = 1L;
   private transient Project        project;
   private JTextField               nameField;
   private JTextArea                descriptionArea;
   private JXDatePicker             datePicker;
   private JComboBox<String>        targetCombo;
   private JButton                  closeButton;
   private JButton                  saveButton;
   private JButton                  publishButton;
   /**
    * Returned by showDialog; saveDraft sets it only when there were edits, and finishCompile
    * clears it.
    */
   private boolean                  accepted = false;
   private Stage                    stage;
   private JComboBox<String>        demoCombo;
   private DemoMode                 demoMode;
   /**
    * 0 when idle, 1 while a compile started by startPublish is running, 2 once compiled or
    * published; while it is 1, close cancels instead of hiding and most controls are disabled.
    */
   private int                      phase    = 0;
   private JLabel                   statusLabel;
   /**
    * Gates the save button and keeps publish disabled until the edits are saved; syncFields resets
    * it to needsSave.
    */
   private boolean                  modified = false;
   /**
    * Keeps the close button disabled while unsaved work exists; saveDraft and finishCompile clear
    * it.
    */
   private boolean                  needsSave = false;
   private JButton                  demoButton;
   /**
    * Quick-patch setting captured before a compile so that releaseWorkspace can put it back
    * afterwards.
    */
   private boolean                  restoreFlag;

   private static final String[] messages;

   public Project getProject() {
      return this.project;
   }

   /**
    * Any edit enables saving and disables publishing, so a compile or copy never runs on values
    * not yet written to the project.
    */
   private void markModified() {
      this.needsSave = true;
      this.modified = true;
      this.saveButton.setEnabled(true);
      this.publishButton.setEnabled(false);
      this.demoButton.setEnabled(this.demoMode != DemoMode.DISABLED);
   }

   /**
    * Builds every field and button, places them with MigLayout constraints from the message table,
    * then fills them from the project. Listeners are registered only after syncFields(false), so
    * the programmatic setText and setSelectedIndex calls made while loading do not count as user
    * edits.
    */
   public PublishDialog(Window window, Project project) {
      super(window, Messages.format(PublishDialog.messages[31], new Object[0]), Dialog.ModalityType.APPLICATION_MODAL);
      this.project = project;
      this.getContentPane().setLayout(new MigLayout("", messages[58], messages[5]));
      final JLabel nameLabel = new JLabel(Messages.format(PublishDialog.messages[67], new Object[0]));
      this.getContentPane().add(nameLabel, PublishDialog.messages[47]);
      this.nameField = new JTextField();
      this.getContentPane().add(this.nameField, PublishDialog.messages[41]);
      final JLabel descLabel = new JLabel(Messages.format(PublishDialog.messages[11], new Object[0]));
      this.getContentPane().add(descLabel, PublishDialog.messages[35]);
      this.descriptionArea = new JTextArea();
      this.descriptionArea.setFont(descLabel.getFont());
      this.descriptionArea.setLineWrap(true);
      this.descriptionArea.setWrapStyleWord(true);
      final JScrollPane scrollPane = new JScrollPane(this.descriptionArea);
      this.getContentPane().add(scrollPane, PublishDialog.messages[6]);
      final JLabel dateLabel = new JLabel(Messages.format(PublishDialog.messages[56], new Object[0]));
      this.getContentPane().add(dateLabel, PublishDialog.messages[54]);
      this.datePicker = new JXDatePicker();
      this.getContentPane().add(this.datePicker, PublishDialog.messages[57]);
      final JLabel targetLabel = new JLabel(Messages.format(PublishDialog.messages[50], new Object[0]));
      this.getContentPane().add(targetLabel, PublishDialog.messages[60]);
      // NONE is left out of the combo, so combo index i stands for BuildTarget.values()[i + 1];
      // selectedTarget and setTarget depend on this offset.
      final Vector<String> targetValues = new Vector<String>(BuildTarget.values().length);
      for (final BuildTarget t : BuildTarget.values()) {
         if (t != BuildTarget.NONE) {
            targetValues.add(t.getTitle());
         }
      }
      this.targetCombo = new JComboBox<String>(targetValues);
      this.getContentPane().add(this.targetCombo, PublishDialog.messages[26]);
      final JLabel demoLabel = new JLabel(Messages.format(PublishDialog.messages[61], new Object[0]));
      this.getContentPane().add(demoLabel, PublishDialog.messages[48]);
      final Vector<String> demoValues = new Vector<String>();
      demoValues.add(Messages.format(PublishDialog.messages[62], new Object[0]));
      demoValues.add(Messages.format(PublishDialog.messages[16], new Object[0]));
      demoValues.add(Messages.format(PublishDialog.messages[51], new Object[0]));
      this.demoCombo = new JComboBox<String>(demoValues);
      this.getContentPane().add(this.demoCombo, PublishDialog.messages[25]);
      final JLabel statusText = new JLabel(Messages.format(PublishDialog.messages[8], new Object[0]));
      this.getContentPane().add(statusText, PublishDialog.messages[17]);
      this.statusLabel = new JLabel(PublishDialog.messages[40]);
      this.getContentPane().add(this.statusLabel, PublishDialog.messages[14]);
      this.demoButton = new JButton(Messages.format(PublishDialog.messages[37], new Object[0]));
      this.getContentPane().add(this.demoButton, PublishDialog.messages[12]);
      this.demoButton.addActionListener(e -> this.startDemo());
      this.saveButton = new JButton();
      this.saveButton.setIcon(IconLoader.load(PublishDialog.messages[52], PublishDialog.messages[33], 12));
      this.getContentPane().add(this.saveButton, PublishDialog.messages[34]);
      this.publishButton = new JButton(Messages.format(PublishDialog.messages[65], new Object[0]));
      this.getContentPane().add(this.publishButton, PublishDialog.messages[13]);
      this.closeButton = new JButton();
      this.closeButton.setIcon(IconLoader.load(PublishDialog.messages[52], PublishDialog.messages[20], 12));
      this.getContentPane().add(this.closeButton, PublishDialog.messages[68]);
      this.pack();
      this.setLocationRelativeTo(window);
      this.syncFields(false);
      this.registerListeners();
      if (Checks.current() == null) {
         AppUtils.setRuntimeState(new int[5]);
      }
   }

   /**
    * Opens the patch-settings dialog for the selected demo mode. If it is confirmed, the project
    * is reopened and pushed back to DESIGN, and window closing is turned off until
    * releaseWorkspace restores HIDE_ON_CLOSE. The result tells startPublish whether to go on.
    */
   private boolean startDemo() {
      final boolean confirmed = PatchSettingsDialog.edit(SwingUtilities.getWindowAncestor(this), this.readSelectedMode(), false);
      if (confirmed) {
         this.reopenProject();
         this.needsSave = true;
         this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
         this.resetToDesign();
         this.updateButtonLabels();
         this.updateEnabledState();
      }
      return confirmed;
   }

   public static void openProject(final Project project) {
      core.AppSettings.getInstance().openProjects(Arrays.asList(project), false);
   }

   private void reopenProject() {
      openProject(this.project);
   }

   /**
    * Marks the dialog modified so publishing stays disabled until the next save, even though the
    * project itself is marked unchanged.
    */
   private void resetToDesign() {
      this.modified = true;
      this.project.markUnchanged();
      this.setStage(Stage.DESIGN, 0);
   }

   private void registerListeners() {
      BorderUtil.addChangeListener(this.nameField, e -> this.markModified());
      BorderUtil.addChangeListener(this.descriptionArea, e -> this.markModified());
      this.datePicker.addActionListener(e -> this.markModified());
      this.targetCombo.addActionListener(e -> this.markModified());
      // Reading the combo updates demoMode first, so markModified enables the demo button from the
      // new selection.
      this.demoCombo.addActionListener(e -> {
         this.readSelectedMode();
         this.markModified();
      });
      this.saveButton.addActionListener(e -> this.saveDraft());
      this.publishButton.addActionListener(e -> this.runPrimaryAction());
      this.closeButton.addActionListener(e -> this.closeDialog());
   }

   /**
    * markUnchanged runs before the fields are written back, so the isChanged test inside
    * syncFields(true) only sees changes made by this write-back. The project is then reopened and
    * saved.
    */
   private void saveDraft() {
      this.accepted = (this.modified || this.needsSave);
      this.project.markUnchanged();
      this.needsSave = false;
      this.syncFields(true);
      this.reopenProject();
      this.project.save();
   }

   /**
    * The primary action depends on the stage: DESIGN starts a compile, COMPILED copies the output
    * to a folder, and PUBLISHED steps back to COMPILED. The enabled state is refreshed afterwards,
    * but startPublish finishes asynchronously and refreshes again later.
    */
   private void runPrimaryAction() {
      switch (this.project.getStage()) {
         case DESIGN: {
            this.startPublish();
            break;
         }
         case COMPILED: {
            this.publishToDirectory();
            break;
         }
         case PUBLISHED: {
            this.markCompiled();
            break;
         }
      }
      this.updateEnabledState();
   }

   /**
    * While a compile runs (phase 1), the button asks the application to cancel and resets phase
    * instead of hiding the dialog.
    */
   private void closeDialog() {
      if (this.phase != 1) {
         this.setVisible(false);
         return;
      }
      core.AppSettings.getInstance().cancelOperation();
      this.phase = 0;
   }

   private void updateButtonLabels() {
      final Stage currentStage = this.getStage();
      final String saveText = Messages.format(PublishDialog.messages[7], new Object[0]);
      // During a compile, the close button gets the cancel text instead of the close text.
      final String closeText = Messages.format((this.phase != 1) ? PublishDialog.messages[22] : PublishDialog.messages[19], new Object[0]);
      String primaryText;
      ImageIcon primaryIcon;
      if (this.phase == 1) {
         primaryText = Messages.format(PublishDialog.messages[9], new Object[0]);
         primaryIcon = IconLoader.load(PublishDialog.messages[3], PublishDialog.messages[32], 16);
      }
      else {
         switch (currentStage) {
            case DESIGN: {
               primaryText = Messages.format(PublishDialog.messages[0], new Object[0]);
               primaryIcon = IconLoader.load(PublishDialog.messages[46], PublishDialog.messages[43], 16);
               break;
            }
            case PUBLISHED: {
               primaryText = Messages.format(PublishDialog.messages[29], new Object[0]);
               primaryIcon = IconLoader.load(PublishDialog.messages[23], PublishDialog.messages[59], 16);
               break;
            }
            case COMPILED: {
               primaryText = Messages.format(PublishDialog.messages[45], new Object[0]);
               primaryIcon = IconLoader.load(PublishDialog.messages[4], PublishDialog.messages[44], 16);
               break;
            }
            default: {
               primaryText = "";
               primaryIcon = IconLoader.load(PublishDialog.messages[24], "", 16);
               break;
            }
         }
      }
      this.publishButton.setText(primaryText);
      this.publishButton.setIcon(primaryIcon);
      this.saveButton.setText(saveText);
      this.closeButton.setText(closeText);
      this.demoButton.setIcon(IconLoader.load(PublishDialog.messages[28], PublishDialog.messages[1], 16));
   }

   private BuildTarget selectedTarget() {
      // Example: combo index 0 returns values()[1], the first constant after the skipped one. This
      // holds only while NONE is ordinal 0.
      return BuildTarget.values()[this.targetCombo.getSelectedIndex() + 1];
   }

   private Stage getStage() {
      return this.stage;
   }

   /**
    * Maps the combo index back to a DemoMode (1 to DEMO_PATCH, 2 to DEMO_HQ_FLATTEN, anything else
    * including -1 to DISABLED) and also stores it in demoMode.
    */
   private DemoMode readSelectedMode() {
      final int index = this.demoCombo.getSelectedIndex();
      switch (index) {
         case 1: {
            return this.demoMode = DemoMode.DEMO_PATCH;
         }
         case 2: {
            return this.demoMode = DemoMode.DEMO_HQ_FLATTEN;
         }
         default: {
            return this.demoMode = DemoMode.DISABLED;
         }
      }
   }

   /**
    * A real change of mode begins an application update, which startPublish later checks with
    * isUpdating. Selecting the combo index fires its listener once listeners are registered.
    */
   private void setDemoMode(final DemoMode mode) {
      if (this.demoMode != mode) {
         core.AppSettings.getInstance().beginUpdate();
      }
      this.demoMode = mode;
      switch (this.demoMode) {
         case DEMO_PATCH: {
            this.demoCombo.setSelectedIndex(1);
            break;
         }
         case DEMO_HQ_FLATTEN: {
            this.demoCombo.setSelectedIndex(2);
            break;
         }
         default: {
            this.demoCombo.setSelectedIndex(0);
            break;
         }
      }
   }

   @Override
   public boolean handleKey(final KeyEvent e) {
      return true;
   }

   /**
    * setVisible blocks until the modal dialog is hidden, so the key handler stays registered
    * exactly while the dialog is shown.
    */
   public boolean showDialog() {
      App2.getInstance().registerKeyHandler((KeyHandler)this);
      this.setVisible(true);
      App2.getInstance().unregisterKeyHandler((KeyHandler)this);
      return this.accepted;
   }

   /**
    * With writeBack true, copies the fields into the project and drops back to DESIGN at phase 0
    * if the project reports changes. Otherwise it loads the fields from the project and keeps the
    * current phase. Either way, labels and enabled state are recomputed afterwards.
    */
   private void syncFields(final boolean writeBack) {
      if (writeBack) {
         this.project.setName(this.nameField.getText());
         this.project.setDescription(this.descriptionArea.getText());
         this.project.setDate(this.datePicker.getDate());
         this.project.setTarget(this.selectedTarget());
         if (this.project.isChanged()) {
            this.setStage(Stage.DESIGN, 0);
         }
         this.project.setDemoMode(this.readSelectedMode());
         this.modified = this.needsSave;
         this.updateButtonLabels();
         this.updateEnabledState();
      }
      else {
         this.nameField.setText(this.project.getName());
         this.descriptionArea.setText(this.project.getDescription());
         this.datePicker.setDate(this.project.getDate());
         this.setTarget(this.project.getTarget());
         this.demoMode = this.project.getDemoMode();
         this.setDemoMode(this.demoMode);
         this.setStage(this.project.getStage(), this.phase);
         this.modified = this.needsSave;
         this.updateButtonLabels();
         this.updateEnabledState();
      }
   }

   private void setTarget(final BuildTarget target) {
      this.project.setTarget(target);
      // Reverse of the offset used in selectedTarget: ordinal 1 selects combo index 0.
      this.targetCombo.setSelectedIndex(target.ordinal() - 1);
   }

   /**
    * Stores the stage both here and in the project. The status label shows the stage title only
    * when this project is the application's current one, and a fixed message otherwise.
    */
   private void setStage(final Stage stage, final int phase) {
      this.phase = phase;
      this.project.setStage(this.stage = stage);
      if (this.project == core.AppSettings.getInstance().getCurrentProject()) {
         this.statusLabel.setText(this.stage.getTitle());
      }
      else {
         this.statusLabel.setText(Messages.format(PublishDialog.messages[30], new Object[0]));
      }
   }

   /**
    * Close stays enabled during a compile until a cancel has been requested, and when idle only if
    * nothing is waiting to be saved. Publish needs the current project, no running compile and no
    * unsaved edits.
    */
   private void updateEnabledState() {
      final boolean ok = this.phase != 1;
      BorderUtil.setEnabled((Container)this, ok);
      this.saveButton.setEnabled(ok && this.modified);
      this.demoButton.setEnabled(ok && this.demoMode != DemoMode.DISABLED);
      this.publishButton.setEnabled(this.project == core.AppSettings.getInstance().getCurrentProject() && ok && !this.modified);
      this.closeButton.setEnabled((this.phase == 1 && !core.AppSettings.getInstance().isCancelRequested()) || (ok && !this.needsSave));
   }

   /**
    * Returns an already-supplied SKIPPED future if a compile is running, or null if the user
    * declines either confirmation. Otherwise it forces the HQ flatten demo mode through startDemo
    * and a save, enables quick patch, sets phase 1 and starts the compile.
    */
   private CompletableFuture<Outcome> startPublish() {
      if (this.phase == 1) {
         return CompletableFuture.supplyAsync(() -> Outcome.SKIPPED);
      }
      final core.AppSettings app = core.AppSettings.getInstance();
      // A pending update is reported, cancelled and ended before compiling.
      if (app.isUpdating()) {
         Log.logger.error(PublishDialog.messages[15]);
         app.reportUpdate(true, true, this);
         app.cancelOperation();
         app.endUpdate();
      }
      final Set<?> images = app.getImages();
      if (JOptionPane.showConfirmDialog(this, Messages.format(PublishDialog.messages[64], images.size()), Messages.format(PublishDialog.messages[10], 3), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
         return null;
      }
      if (this.readSelectedMode() != DemoMode.DEMO_HQ_FLATTEN) {
         this.setDemoMode(DemoMode.DEMO_HQ_FLATTEN);
         if (!this.startDemo()) {
            return null;
         }
         this.saveDraft();
      }
      // The previous quick-patch value is kept so releaseWorkspace can restore it after success or
      // failure.
      this.restoreFlag = app.isQuickPatchEnabled();
      app.setQuickPatchEnabled(true);
      this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.phase = 1;
      // The write-back can itself reset phase to 0 through setStage if the project reports
      // changes.
      this.syncFields(true);
      // Using SwingUtilities::invokeLater as the executor runs both callbacks on the event thread,
      // where they can touch components and show dialogs.
      return app.compile(null).thenApplyAsync(outcome -> {
         if (outcome == Outcome.SUCCESS) {
            this.finishCompile();
         }
         else {
            this.revertToDesign();
         }
         return outcome;
      }, SwingUtilities::invokeLater).exceptionallyAsync(e -> {
         Log.logger.error(PublishDialog.messages[27]);
         Log.logger.error(Log.stackTrace(e));
         // If finishCompile already moved to phase 2 before something threw, the compiled state is
         // kept instead of reverting.
         if (this.phase < 2) {
            this.revertToDesign();
         }
         return Outcome.SKIPPED;
      }, SwingUtilities::invokeLater);
   }

   private void revertToDesign() {
      this.setStage(Stage.DESIGN, 0);
      this.releaseWorkspace();
   }

   /**
    * Moves to COMPILED at phase 2 and clears the unsaved flags before releaseWorkspace recomputes
    * the buttons. Publishing is offered through invokeLater, so it runs after this callback
    * returns.
    */
   private void finishCompile() {
      this.setStage(Stage.COMPILED, 2);
      this.needsSave = false;
      this.modified = false;
      this.project.markCompiled();
      this.releaseWorkspace();
      this.accepted = false;
      if (JOptionPane.showConfirmDialog(this, Messages.format(PublishDialog.messages[39], new Object[0]), Messages.format(PublishDialog.messages[2], new Object[0]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         SwingUtilities.invokeLater(() -> this.publishToDirectory());
      }
   }

   /**
    * Shared cleanup for success and failure: restores quick patch, reopens the project, makes the
    * window closable again and refreshes the buttons and application views.
    */
   private void releaseWorkspace() {
      core.AppSettings.getInstance().setQuickPatchEnabled(this.restoreFlag);
      this.reopenProject();
      this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      this.updateButtonLabels();
      this.updateEnabledState();
      core.AppSettings.getInstance().refreshViews();
   }

   /**
    * The stage is set to PUBLISHED before the copy, and any exception drops it back to COMPILED.
    * Returns false when compiling, when no folder is chosen or created, or when the copy fails.
    */
   private boolean publishToDirectory() {
      if (this.phase == 1) {
         return false;
      }
      this.syncFields(true);
      final Path dest = this.chooseOutputPath();
      if (dest == null) {
         return false;
      }
      final core.AppSettings app = core.AppSettings.getInstance();
      final Path root = app.getBuildFolder();
      try {
         if (!Config2.ensureDirectory(dest, true)) {
            return false;
         }
         this.setStage(Stage.PUBLISHED, 2);
         // Copies the whole build folder into the chosen destination, then records that
         // destination on both the application and the project.
         FileUtils.copyDirectory(root.toFile(), dest.toFile());
         app.setPublishedFolder(dest);
         this.project.setPublishedFolder(dest);
      }
      catch (final Exception e) {
         this.setStage(Stage.COMPILED, 2);
         Log.logger.error(PublishDialog.messages[55] + root + PublishDialog.messages[38] + dest);
         Log.logger.error(Log.stackTrace(e));
         this.reopenProject();
         JOptionPane.showMessageDialog(null, PublishDialog.messages[49] + dest, "", JOptionPane.ERROR_MESSAGE);
         return false;
      }
      this.updateButtonLabels();
      // After a successful copy, the user may open the destination folder.
      final int choice = JOptionPane.showConfirmDialog(null, Messages.format(PublishDialog.messages[36], PublishDialog.messages[42], PublishDialog.messages[21], dest), "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
      if (choice == JOptionPane.YES_OPTION) {
         Clipboard2.open(dest.toFile());
      }
      return true;
   }

   /**
    * Used from the PUBLISHED stage to step back to COMPILED so the output can be copied again.
    */
   private boolean markCompiled() {
      if (this.phase == 1) {
         return false;
      }
      this.setStage(Stage.COMPILED, 2);
      this.syncFields(true);
      return true;
   }

   /**
    * Returns null if the project has no images, no config is available, the chooser is cancelled,
    * or the folder does not exist after creation. The chooser starts at the last publish folder,
    * or at the config directory when there is none.
    */
   public Path chooseOutputPath() {
      final List<?> selected = this.project.getImages();
      if (selected.isEmpty()) {
         return null;
      }
      final AppConfig2 config = (AppConfig2)AppContext2.getInstance().getContext();
      if (config == null) {
         Log.logger.error(PublishDialog.messages[18]);
         return null;
      }
      final Path last = config.getLastPublishFolder();
      final Path freeplane = config.getDirectory();
      final Path current = CollectionUtil.isEmpty(last) ? freeplane : last;
      Path base = FileChooser.chooseFolder(Messages.format(PublishDialog.messages[53], new Object[0]), current, this);
      if (base == null) {
         return null;
      }
      try {
         // The output goes into a subfolder named after the project; if resolving that name
         // throws, a fixed name from the message table is used instead.
         base = base.resolve(this.project.getName());
      }
      catch (final Exception e) {
         Log.logger.error(Log.stackTrace(e));
         base = base.resolve(PublishDialog.messages[66]);
      }
      // If the result is the config directory itself, a further subfolder is appended so the
      // output does not land directly in it.
      if (base.equals(freeplane)) {
         try {
            base = base.resolve(PublishDialog.messages[63]);
         }
         catch (final Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
         }
      }
      final Path dir = Config2.createFolder(base);
      return Config2.exists(dir) ? dir : null;
   }

   static {
      // Builds the message table from two encoded blocks of length-prefixed chunks
      final String[] decoded = new String[69];
      // Each entry is read from a length-prefixed chunk: the character at the current position
      // gives the next chunk's length, and a fixed length starts each block. Each character is
      // XORed with the block key combined with a mask that cycles every seven characters. After
      // the first block, the loop switches to a second block with its own start length and key,
      // then stops when that block is used up.
      int decodedIndex = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      int chunkLength = 29;
      int position = -1;
      int key = 32;
      boolean lastBlock = false;
      while (true) {
         position++;
         final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int charIndex = 0;
         do {
            final int mask;
            switch (charIndex % 7) {
               case 0:
                  mask = 120;
                  break;
               case 1:
                  mask = 93;
                  break;
               case 2:
                  mask = 28;
                  break;
               case 3:
                  mask = 42;
                  break;
               case 4:
                  mask = 44;
                  break;
               case 5:
                  mask = 93;
                  break;
               default:
                  mask = 124;
                  break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
            charIndex++;
         } while (charIndex < chars.length);
         decoded[decodedIndex++] = new String(chars).intern();
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }
         if (lastBlock) {
            break;
         }
         encoded = "";
         encodedLength = encoded.length();
         chunkLength = 23;
         position = -1;
         key = 111;
         lastBlock = true;
      }
      // Assigned only once the whole table is built, since fallbackName reads from it.
      messages = decoded;
      fallbackName = PublishDialog.messages[63];
   }
}
