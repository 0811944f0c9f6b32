/*
 * A modal dialog that lets the user choose a folder under the cache root, a name and a comment for
 * a document, and whether it is shared for validation by others. It then finds or creates a Record
 * and hands it to RecordSubmitter. Every constructor runs through the private one, which reads the
 * validation mode and queue from the app settings. The document constructor then loads a linked
 * record and calls initUi; the record constructor does not call initUi itself. initUi builds the
 * panels, applies the mode to the radio buttons and ends with refreshFields, which fills the
 * fields from the record or the document. accept, the save button, removeRecord and cancel each
 * finish by closing the dialog, and showAndGetResult returns the result field once the modal show
 * returns.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

public class ValidationDialog extends JDialog implements KeyHandler {

  private static final long serialVersionUID = 1L;

  /** Action listener for ESC. */
  ActionListener cancelAction = e -> cancel();

  /** Flag to indicate that the selection was modified. */
  private boolean modified = false;

  private JButton acceptButton;

  private JTextField pathField;

  private JTextField nameField;

  /**
   * Supplies the root directory whose subfolders become the location choices and where new folders
   * are created, plus the names used for default hash and name text.
   */
  private @NotNull final CacheLocator workspace;

  /**
   * The document being validated; its file path, hash, status, lock state and transfer state drive
   * what the dialog shows and allows.
   */
  private @NotNull final Document3 item;

  private JTextField hashField;

  private JTextField statusField;

  /**
   * Returned by showAndGetResult; accept replaces it only when submission reports FILEOK, while
   * cancel and removeRecord just set its status on the existing object.
   */
  private @NotNull ValidationResult result = new ValidationResult();

  private JTextArea commentArea;

  /**
   * Stays empty unless refreshFields finds a non-blank file path on the document; while empty,
   * validateInput accepts without any queue checks.
   */
  private String baseName = "";

  private JButton deleteButton;

  private JButton saveButton;

  private final ButtonGroup modeGroup = new ButtonGroup();

  /**
   * Overwritten in the constructor from the settings, so the DEFAULT initial value only stands
   * until then.
   */
  private ValidationMode mode = ValidationMode.DEFAULT;

  private ValidationSettings settings;

  /**
   * May be null; validateInput then deletes the record and lets submission continue.
   */
  private Queue queue;

  /**
   * Whether the item is published for validation by other users (shared option selected).
   */
  private boolean pending;

  /**
   * Read-only mode; the publishing choice is hidden.
   */
  private boolean readOnly = false;

  /**
   * Null when no persisted record matches the document; accept fills it by lookup or through
   * createRecord before submitting.
   */
  private @Nullable Record record;

  /**
   * Entry 0 is always the cache root itself when the root is a listable directory; the rest are
   * its direct subdirectories.
   */
  JComboBox<File> locationBox;

  JTextField filterField = new JTextField();

  /**
   * Filled once when the class loads and indexed by position everywhere else for resource names,
   * layout constraints, message keys and plain texts.
   */
  private static final String[] strings;
  static {
    String[] table = new String[111];
    int tableIndex = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunk = 6;
    int position = -1;
    outer: while (true) {
      int period = 10;
      position += 1;
      String piece = encoded.substring(position, position + chunk);
      int state = -1;

      while (true) {
        int branch = state;
        int unusedState = state;
        char[] chars = piece.toCharArray();
        int pieceLength = chars.length;
        int index = 0;
        int end = pieceLength;
        char[] chars1 = chars;
        boolean looping = pieceLength <= 1 ? false : true;
        int period2 = period;

        while (true) {
          if (looping) {
            char[] chars2 = chars1;
            int index2 = period2;
            int end2 = end;
            if (end <= index) {
              break;
            }

            looping = false;
            continue;
          }

          int end3 = period2;
          char[] chars4 = chars1;
          int index3 = index;

          while (true) {
            char[] chars3 = chars4;
            int unusedIdx2 = index3;
            int period3 = end3;
            char ch = chars4[index3];
            char mask;
            switch (index % 7) {
              case 0:
                mask = 3;
                break;
              case 1:
                mask = 24;
                break;
              case 2:
                mask = 88;
                break;
              case 3:
                mask = 51;
                break;
              case 4:
                mask = 98;
                break;
              case 5:
                mask = 11;
                break;
              default:
                mask = 89;
            }

            chars3[unusedIdx2] = (char) (ch ^ (period3 ^ mask));
            index += 1;
            if (period2 == 0) {
              end3 = period2;
              chars4 = chars1;
              index3 = period2;
              continue;
            }

            looping = true;
            break;
          }
        }

        String str = new String(chars1).intern();
        int unusedIdx = end;
        switch (branch) {
          case 0:
            table[tableIndex++] = str;
            position += chunk;
            if (position < encodedLength) {
              chunk = encoded.charAt(position);
              period = 66;
              ++position;
              piece = encoded.substring(position, position + chunk);
              state = 0;
              break;
            }

            strings = table;
            break outer;
          default:
            table[tableIndex++] = str;
            position += chunk;
            if (position < encodedLength) {
              chunk = encoded.charAt(position);
              continue outer;
            }

            encoded = "";
            encodedLength = encoded.length();
            chunk = 31;
            position = -1;
            period = 66;
            ++position;
            piece = encoded.substring(position, position + chunk);
            state = 0;
        }
      }
    }
  }


  /**
   * The record has to be loaded before initUi, because refreshFields, the last step of initUi,
   * chooses between its record and no-record branches from it.
   */
  public ValidationDialog(@Nullable Window owner, @NotNull AppContext2 context, @NotNull Document3 document) {
    this(owner, new CacheLocator(context), false, document);
    record = loadRecord(item);
    initUi(owner);
  }

  /**
   * @param owner Owner of the dialog.
   * @param locator Cache locator (failing if null).
   */
  public ValidationDialog(
      @Nullable Window owner, @NotNull CacheLocator locator, @NotNull Record record, boolean readOnly) {
    // Takes the record's document through getDocument(true) and sets the record after delegation;
    // no UI is built here, so initUi has to be called before the dialog is shown.
    this(owner, locator, readOnly, record.getDocument(true));
    this.record = record;
  }

  /**
   * @param owner Owner of the dialog.
   * @param locator Cache locator (failing if null).
   */
  private ValidationDialog(
      @Nullable Window owner, @NotNull CacheLocator locator, boolean readOnly, @NotNull Document3 document) {
    // Application-modal, so setVisible(true) in showAndGetResult blocks until close, which is why
    // the result can be read right after it.
    super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    this.item = Objects.requireNonNull(document);
    this.workspace = Objects.requireNonNull(locator);
    setIconImage(Toolkit.getDefaultToolkit().getImage(ValidationDialog.class.getResource(strings[105])));
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // Mode and queue are read once here, so settings changed later do not affect an open dialog.
    settings = AppContext3.getInstance().getValidationSettings();
    mode = settings.getValidationMode();
    queue = settings.getQueue();
    this.readOnly = readOnly;

    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(cancelAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    addWindowListener(new CloseListener(this));
  }

  /**
   * Loads a persisted record for the supplied document when available.
   *
   * @param document active validation document
   * @return matched record or {@code null} when no linked record exists
   */
  protected static Record loadRecord(Document3 document) {
    // A null document yields null instead of failing.
    if (document == null) {
      return null;
    }
    Object value = document.getValue(DocumentKeys.FILE_PATH);
    Record publishables = null;
    // The lookup runs only when the document has a file path value; the value's string form is
    // turned into a Path and matched against the app's stored records.
    if (value != null) {
      Path path = Paths.get(value.toString());
      publishables = AppContext3.getInstance().getRecords().find(path);
    }
    return publishables;
  }

  /**
   * Initializes the validation dialog and all dependent panels.
   *
   * @param owner parent window
   */
  public final void initUi(Window owner) {
    // Any exception while building is logged and swallowed, which can leave a partially built
    // dialog.
    try {
      /*
       * Common
       */
      setBounds(100, 100, 550, 400);
      GridLayoutBuilder layoutBuilder = new GridLayoutBuilder(strings[101], strings[40], strings[9]);
      getContentPane().setLayout(layoutBuilder.build());
      /*
       * Panel include radio buttons to choose process (pending for VALIDATION or UNSHARED) (top panel)
       */
      JPanel modePanel = new JPanel();
      modePanel.setFocusTraversalKeysEnabled(false);
      modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(modePanel, strings[54]);
      modePanel.setLayout(new MigLayout("", strings[36], strings[22]));
      JLabel topLbl = new JLabel(Messages.get(strings[110], new Object[0]));
      modePanel.add(topLbl, strings[70]);
      JRadioButton sharedRadio = new JRadioButton(Messages.get(strings[62], new Object[0]));
      JRadioButton unsharedRadio = new JRadioButton(Messages.get(strings[50], new Object[0]));
      pathField = new JTextField();
      pathField.setEnabled(false);
      pathField.setEditable(false);

      // Track the chosen publishing mode
      ActionListener listener =
          e -> {
            // Both branches disable pathField, so it stays a display of the chosen location and is
            // changed only by locationBox or refreshFields.
            if (sharedRadio.isSelected()) {
              pending = true;
              pathField.setEnabled(false);
            }
            if (unsharedRadio.isSelected()) {
              pending = false;
              pathField.setEnabled(false);
            }
          };

      modeGroup.add(sharedRadio);
      modePanel.add(sharedRadio, strings[73]);
      sharedRadio.addActionListener(listener);
      // Unshared is selected first so the group always has a selection before the mode switch
      // overrides it.
      unsharedRadio.setSelected(true);
      modeGroup.add(unsharedRadio);
      modePanel.add(unsharedRadio, strings[42]);
      unsharedRadio.addActionListener(listener);
      // DEFAULT allows only unshared with pending false, and MANDATORYVALIDATION forces shared
      // with pending true. VALIDATION enables both with pending false, unless the document's
      // transfer state matches one of the in or out states, in which case only shared remains.
      switch (mode) {
        case DEFAULT:
          if (!unsharedRadio.isSelected()) {
            unsharedRadio.setSelected(true);
          }
          // Unshared is the default setting
          unsharedRadio.setEnabled(true);
          sharedRadio.setEnabled(false);
          pending = false;
          break;
        case MANDATORYVALIDATION:
          if (!sharedRadio.isSelected()) {
            sharedRadio.setSelected(true);
          }
          unsharedRadio.setEnabled(false);
          pending = true;
          break;
        case VALIDATION:
          unsharedRadio.setEnabled(true);
          sharedRadio.setEnabled(true);
          pending = false;
          if (isPendingState(item)) {
            unsharedRadio.setEnabled(false);
            unsharedRadio.setSelected(false);
            // doClick rather than setSelected, so the listener runs and sets pending to true.
            sharedRadio.doClick();
          }
          break;
        default:
          if (Log2.LOG != null) {
            Log2.LOG.error(strings[17]);
          }
      }
      // Read-only forces shared whatever the mode, so pending is true here and buildNote takes its
      // validated branch.
      if (readOnly) {
        sharedRadio.doClick();
        sharedRadio.setVisible(false);
        unsharedRadio.setVisible(false);
        topLbl.setText(strings[80]);
      }
      // Pathway selection
      JPanel directoryPanel = new JPanel();
      getContentPane().add(directoryPanel, strings[20]);
      directoryPanel.setLayout(new MigLayout("", strings[87], strings[77]));
      JLabel directLbl = new JLabel("");
      directLbl.setIcon(IconLoader.load(strings[104], strings[64], 18));
      directoryPanel.add(directLbl, strings[51]);
      directoryPanel.add(pathField, strings[107]);
      Path path = defaultDirectory();
      if (!Checks.isNullOrEmpty(path)) {
        pathField.setText(path.toString());
      }
      // Must run after pathField exists, because selecting the default directory in the new combo
      // fires its listener, which writes into pathField.
      populateLocations();
      // Item identification
      JPanel identifyPanel = new JPanel();
      getContentPane().add(identifyPanel, strings[43]);
      identifyPanel.setLayout(new MigLayout("", strings[65], strings[7]));
      identifyPanel.add(new JLabel(Messages.get(strings[81], new Object[0])), strings[55]);
      nameField = new JTextField();
      identifyPanel.add(nameField, strings[53]);
      identifyPanel.add(new JLabel(Messages.get(strings[95], new Object[0])), strings[61]);
      identifyPanel.add(new JLabel(Messages.get(strings[2], new Object[0])), strings[44]);
      statusField = new JTextField();
      // Status is display only, while the hash field stays editable; accept sends its current text
      // as the expected hash.
      statusField.setEditable(false);
      identifyPanel.add(statusField, strings[27]);
      hashField = new JTextField();
      identifyPanel.add(hashField, strings[3]);
      // Comments
      JPanel commentPanel = new JPanel();
      commentPanel.setBorder(
          new TitledBorder(null, Messages.get(strings[45], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      getContentPane().add(commentPanel, strings[31]);
      commentPanel.setLayout(new MigLayout(strings[76], strings[68], strings[68]));
      commentArea = new JTextArea();
      // Every comment change re-evaluates whether the save button is enabled.
      Borders.onChange(commentArea, ev -> updateAcceptState());
      commentPanel.add(commentArea, strings[107]);
      // Warning
      JPanel warningPanel = new JPanel();
      getContentPane().add(warningPanel, strings[21]);
      warningPanel.setLayout(new MigLayout("", strings[7], strings[71]));
      JCheckBox mpiCheckBox = new JCheckBox(Messages.get(strings[67], new Object[0]));
      mpiCheckBox.setEnabled(false);
      warningPanel.add(mpiCheckBox, strings[55]);
      // Buttons
      JPanel buttonPanel = new JPanel();
      getContentPane().add(buttonPanel, strings[23]);
      buttonPanel.setLayout(new MigLayout(strings[14], strings[89], strings[68]));
      // The accept button's label and icon differ between editing and read-only review.
      if (!readOnly) {
        acceptButton = new JButton(Messages.get(strings[109], new Object[0]));
        acceptButton.setIcon(IconLoader.load(strings[103], strings[37], 16));
      } else {
        acceptButton = new JButton(Messages.get(strings[38], new Object[0]));
        acceptButton.setIcon(IconLoader.load(strings[106], strings[98], 16));
      }
      acceptButton.setToolTipText(strings[66]);
      acceptButton.setActionCommand(strings[84]);
      acceptButton.setEnabled(true);
      acceptButton.addActionListener(
          e -> {
            // An empty name shows an error and keeps the dialog open; a name made only of spaces
            // passes this check and is sanitized later in accept.
            if (!nameField.getText().isEmpty()) {
              accept();
            } else {
              JOptionPane.showMessageDialog(this, strings[46], strings[85], JOptionPane.ERROR_MESSAGE);
            }
          });
      buttonPanel.add(acceptButton, strings[12]);
      JButton cancelButton = new JButton(Messages.get(strings[102], new Object[0]));
      cancelButton.setIcon(IconLoader.load(strings[103], strings[63], 16));
      cancelButton.setActionCommand(strings[0]);
      cancelButton.addActionListener(e -> cancel());
      cancelButton.setToolTipText(strings[91]);
      buttonPanel.add(cancelButton, strings[107]);
      // Only one of the delete and save buttons is created: delete when editing, save when
      // read-only, so the other field stays null.
      if (!readOnly) {
        deleteButton = new JButton(Messages.get(strings[99], new Object[0]));
        deleteButton.setIcon(IconLoader.load(strings[103], strings[75], 24));
        deleteButton.setRolloverIcon(IconLoader.load(strings[103], strings[18], 24));
        deleteButton.setActionCommand(strings[47]);
        deleteButton.addActionListener(e -> removeRecord());
        buttonPanel.add(deleteButton, strings[1]);
      } else {
        saveButton = new JButton(Messages.get(strings[52], new Object[0]));
        // Starts disabled, because commentArea is still empty until refreshFields sets the
        // record's comment.
        saveButton.setEnabled(!commentArea.getText().isEmpty());
        saveButton.setIcon(IconLoader.load(strings[24], strings[26], 24));
        saveButton.setRolloverIcon(IconLoader.load(strings[24], strings[88], 24));
        saveButton.setActionCommand(strings[96]);
        saveButton.addActionListener(
            e -> {
              // Saving only stores the edited comment, updates the queue and the record store,
              // then closes; the result field is left untouched, so the caller gets the initial
              // result.
              if (record != null) {
                record.setComment(commentArea.getText());
                queue.update(record);
                AppContext3.getInstance().getRecords().save(record);
                close();
              } else {
                if (Log2.LOG != null) {
                  Log2.LOG.error(strings[4]);
                }
              }
            });
        buttonPanel.add(saveButton, strings[1]);
      }
      // A document shared for validation cannot be deleted from this dialog.
      if (deleteButton != null && pending) {
        deleteButton.setEnabled(false);
      }
      setLocationRelativeTo(owner);
      // Runs last because it writes into every field and toggles the delete and accept buttons
      // created above.
      refreshFields();
    } catch (Exception e) {
      Log2.LOG.error(Log2.stackTrace(e));
    }
  }

  /**
   * Adds location selector UI and supporting controls for persisting validation bundles.
   */
  private void populateLocations() {
    // The empty array is the fallback when the root is missing or cannot be listed, which leaves
    // the combo empty.
    File[] locations = new File[0];
    locations = listLocations(locations);
    JPanel locationPanel = new JPanel();
    getContentPane().add(locationPanel, strings[5]);
    locationPanel.setLayout(new MigLayout("", strings[97], strings[6]));
    locationPanel.add(new JLabel(Messages.get(strings[60], new Object[0])), strings[58]);
    File[] items = locations;
    locationBox = new JComboBox<>(items);
    locationBox.setRenderer(
        (list, value, index, isSelected, cellHasFocus) -> {
          JLabel label = new JLabel();
          if (value != null) {
            // The root entry shows as a blank label, both in the open list (index 0) and in the
            // closed box (index -1) while the root is selected.
            if (index == -1 && locationBox.getSelectedIndex() == 0 || index == 0) {
              label.setText(" ");
            } else {
              label.setText(value.getName());
            }
          }
          return label;
        });

    locationBox.addActionListener(
        e -> {
          if (locationBox.getSelectedItem() != null) {
            pathField.setText(locationBox.getSelectedItem().toString());
          }
        });

    // Selects the document's parent folder when it equals one of the listed Files; the selection's
    // listener then copies that path into pathField.
    locationBox.setSelectedItem(defaultDirectory().toFile());
    locationPanel.add(locationBox, strings[74]);

    JButton createLocation = new JButton(strings[69]);
    createLocation.addActionListener(
        e -> {
          // After a new folder is created, the model is rebuilt from a fresh listing, with the
          // original array as fallback, and the new folder is selected.
          Path path = promptNewFolder();
          if (path != null) {
            // The cast holds because a JComboBox built from an array uses a DefaultComboBoxModel.
            DefaultComboBoxModel model = (DefaultComboBoxModel) locationBox.getModel();
            model.removeAllElements();
            File[] refreshed = listLocations(items);
            for (File file : refreshed) {
              model.addElement(file);
            }
            model.setSelectedItem(path.toFile());
          }
        });
    locationPanel.add(createLocation, strings[108]);
    // A locked document keeps its location: both the combo and the new-folder button are disabled.
    locationBox.setEnabled(!item.isLocked());
    createLocation.setEnabled(!item.isLocked());
  }

  /**
   * Uses the parent of the document's file path, for example /cache/team/report gives /cache/team;
   * a bare file name has no parent and falls back to the cache root.
   */
  private Path defaultDirectory() {
    Path path = Paths.get(item.getString(DocumentKeys.FILE_PATH));
    Path readable = null;
    if (path != null) {
      readable = path.getParent();
    }
    if (readable == null) {
      readable = workspace.getRootDirectory();
    }
    return readable;
  }

  public Path promptNewFolder() {
    // Checks each entry before the prompt closes, in this order: special characters matched by the
    // pattern, then blank text, then an existing folder under the root. Each failure sets a
    // message and keeps the prompt open; only an entry that passes all three disposes it.
    Consumer consumer =
        (Consumer<NamePrompt>)
            prompt -> {
              String text = prompt.getText();
              Pattern special = Pattern.compile(strings[11]);
              if (special.matcher(text).find()) {
                prompt.setMessage(Messages.get(strings[41], new Object[0]));
                // The repack is queued on the event thread so the prompt resizes to fit the longer
                // message.
                SwingUtilities.invokeLater(() -> prompt.pack());
                return;
              }
              Path path = workspace.getRootDirectory().resolve(text);
              if (Checks.isBlank(text)) {
                prompt.setMessage(Messages.get(strings[48], new Object[0]));
              } else if (AppPaths.exists(path)) {
                prompt.setMessage(Messages.get(strings[56], new Object[0]));
                SwingUtilities.invokeLater(() -> prompt.pack());
              } else {
                prompt.dispose();
              }
            };

    NamePrompt prompt = new NamePrompt(
        Messages.get(strings[28], new Object[0]),
        Messages.get(strings[32], new Object[0]),
        consumer);

    String value = prompt.showDialog(this);
    // The returned text is sanitized before use; a blank result means no folder is created and
    // null is returned.
    String readable = AppPaths.sanitize(value).toString();
    Path path = null;

    try {
      if (Checks.isBlank(readable)) {
        return path;
      }
      if (AppPaths.exists(path)) {
        Log2.LOG.error(Messages.get(strings[25], new Object[0]));
        return path;
      }
      // createDirectories also creates missing parents; any failure is logged and null is
      // returned, so callers treat null as no new folder.
      path = Files.createDirectories(workspace.getRootDirectory().resolve(readable));
    } catch (Exception e) {
      Log2.LOG.error(Messages.get(strings[15], new Object[0]));
    }

    return path;
  }

  /**
   * Returns (if it exists) the list for the file store option.
   *
   * @param paths Fallback list of files.
   * @return List of files.
   */
  private File[] listLocations(@NotNull File[] paths) {
    // Builds the root followed by its direct subdirectories; a root with subfolders a and b gives
    // [root, a, b], in whatever order listFiles returns them. The fallback is kept when the root
    // is null, is not a directory or cannot be listed.
    Path dir = null;
    if ((dir = workspace.getRootDirectory()) != null) {
      File file = dir.toFile();
      if (file != null && file.exists() && file.isDirectory()) {
        File[] items = file.listFiles(File::isDirectory);
        if (items != null) {
          paths = new File[items.length + 1];
          paths[0] = workspace.getRootDirectory().toFile();
          for (int i = 1; i <= items.length; i++) {
            paths[i] = items[i - 1];
          }
        }
      }
    }
    return paths;
  }

  /**
   * Enables the save button only while a comment has been typed.
   */
  private void updateAcceptState() {
    // Only read-only dialogs have a save button, so when editing this does nothing.
    if (saveButton != null) {
      saveButton.setEnabled(!commentArea.getText().isEmpty());
    }
  }

  /**
   * Updates all the fields on the dialog.
   */
  private void refreshFields() {
    // Errors while filling are logged, and the fields stay as far as they got.
    try {
      modified = false;
      if (deleteButton != null) {
        // Delete is hidden by default and shown again only for a locked document with a record, or
        // when a document without a record has a file path.
        deleteButton.setVisible(false);
      }
      String status = item.getStatusText();
      String hash = null;
      String name = null;
      if (record != null) {
        setTitle(Messages.get(strings[100], new Object[0]));
        hash = record.getHash();
        // With a record, the name is the record file's name without its extension.
        String payload = record.getPath().getFileName().toString();
        name = AppPaths.stripExtension(payload);
        if (deleteButton != null) {
          if (item.isLocked()) {
            deleteButton.setVisible(true);
          }
        }
      } else {
        setTitle(Messages.get(strings[39], new Object[0]));
        // With no record, the hash field defaults to the workspace's display name and the name is
        // built from the status text and that name. The workspace name is appended too when it
        // differs from the display name.
        hash = defaultName();
        String base = workspace.getName();
        String entry = strings[92] + hash;
        if (!hash.equals(base)) {
          entry += strings[82] + base + "";
        }
        name = item.getStatusText() + entry;
        String failure = item.getString(DocumentKeys.FILE_PATH);
        // A document already stored at a path uses that file's base name, for example plan.v2.txt
        // gives plan.v2. Its stored hash replaces the default unless the dialog is read-only, and
        // the accept button gets another label.
        if (!Checks.isBlank(failure)) {
          baseName = FilenameUtils.getBaseName(failure);
          name = baseName;
          if (!readOnly) {
            hash = item.getString(DocumentKeys.HASH);
          }
          if (deleteButton != null) {
            deleteButton.setVisible(true);
          }
          acceptButton.setText(Messages.get(strings[8], new Object[0]));
        }
      }
      statusField.setText(status);
      statusField.setToolTipText(strings[59]);
      hashField.setText(hash);
      hashField.setToolTipText(strings[16]);
      // The name is sanitized before display so the user sees the form that accept will also
      // produce.
      name = AppPaths.sanitize(name).toString();
      nameField.setText(name);
      nameField.setToolTipText(strings[79]);
      commentArea.setText(record != null ? record.getComment() : "");
      commentArea.setToolTipText(strings[29]);
      // Resets pathField to the default directory, overriding what the location listener wrote
      // earlier.
      Path path = defaultDirectory();
      if (!Checks.isNullOrEmpty(path)) {
        pathField.setText(path.toString());
      }
      pathField.setToolTipText(strings[57]);
    } catch (Exception e) {
      Logger logger = Log2.LOG;
      String debug = Log2.stackTrace(e);
      logger.error(strings[34] + debug);
    }
  }

  /**
   * Falls back to the plain name when the display name is blank.
   */
  private String defaultName() {
    String value = workspace.getDisplayName();
    if (Checks.isBlank(value)) {
      value = workspace.getName();
    }
    return value;
  }

  public void accept() {

    // With no location chosen, accept returns silently and the dialog stays open.
    if (locationBox.getSelectedItem() == null) {
      return;
    }

    Path local = ((File) locationBox.getSelectedItem()).toPath();
    String name = nameField.getText();
    name = AppPaths.sanitize(name).toString();
    // The target file is the sanitized name with the type's extension appended, placed in the
    // chosen folder; an existing record at that path is reused.
    Path fileToUpload = local.resolve(ReportExporter.temperatureValueType.appendTo(name, false));
    record = AppContext3.getInstance().getRecords().find(fileToUpload);
    if (record == null) {
      createRecord(local, name);
    }
    // The record's timestamp, comment and sync state are updated before validateInput, so they
    // change even when validation then refuses.
    touchRecord();
    if (!validateInput()) {
      return;
    }

    String metadata = buildNote();

    String expectedHash = hashField.getText();
    String message = "";

    // The record is transferred when it is shared for validation or reviewed read-only.
    boolean transfer = pending || readOnly;
    ValidationResult result =
        RecordSubmitter.submit(
            this,
            item,
            workspace,
            name,
            local,
            expectedHash,
            message,
            commentArea.getText(),
            record,
            transfer,
            metadata);

    // After submission, an ERROR state is cleared if the target file is accessible, and the record
    // is persisted either way.
    if (record.getState() != null && record.getState().equals(RecordState.ERROR)) {
      if (AppPaths.isAccessible(fileToUpload)) record.setState(null, true);
      record.persist();
    }
    handleResult(result);
    // Closes whatever the outcome; only a FILEOK result replaces the dialog's result.
    close();
  }

  /** Hides and disposes the dialog. */
  public void close() {
    setVisible(false);
    dispose();
  }

  /**
   * The record file is the name plus a fixed suffix in the chosen folder. Creator and owner come
   * from the shared CacheLocator instance, while the account comes from this dialog's workspace.
   */
  public void createRecord(Path local, String name) {
    ConnectionConfig selectedConnection = item.getConnection();
    // Folder is the last segment of the location, for example /cache/team gives team.
    String destinationDirectoryName = local != null && local.getFileName() != null ? local.getFileName().toString() : "";
    record = Record.create(local.resolve(name + strings[49]), ContentKind.Subscriptions, selectedConnection);
    // Records created in read-only review start in PENDING.
    if (readOnly) record.setState(RecordState.PENDING, true);
    record.setName(name);
    record.setModified(item.getModified());
    record.setCreator(CacheLocator.getInstance().getName());
    record.setOwner(CacheLocator.getInstance().getName());
    record.setAccount(workspace.getAccount());
    record.setDefaults(Defaults.get());
    record.setFolder(destinationDirectoryName);
  }

  /**
   * Stamps the document with the current time and copies that same timestamp to the record, so
   * both agree.
   */
  private void touchRecord() {
    item.setModified(new Date(), false);
    record.setModified(item.getModified());
    record.setComment(commentArea.getText());
    record.setSyncState(SyncState.UP_TO_DATE);
  }

  /**
   * Deletes the record when one is set and returns what delete reports; without a record it
   * returns false.
   */
  public boolean hasRecord() {
    if (record != null) {
      return record.delete();
    }
    return false;
  }

  /**
   * Checks whether the record may be submitted.
   *
   * @return True if everything is ok, or False otherwise.
   */
  private boolean validateInput() {
    // No base name means nothing needs checking. Without a queue the record is deleted and
    // submission still goes ahead. A shared ValidationProcess document is refused: the accept
    // button is disabled and an error is shown.
    if (baseName.isEmpty()) {
      return true;
    } else if (queue == null) {
      hasRecord();
      return true;
    } else if (pending && item.getDescriptor().getKindId() == ContentKind.ValidationProcess.getId()) {
      acceptButton.setEnabled(false);
      JOptionPane.showMessageDialog(
          this, strings[13], strings[19], JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Builds the note that is sent along with the record.
   */
  private String buildNote() {
    // A shared document gets a pending note. In read-only mode this is overwritten with a
    // validated note carrying the record's sequence number, and the record is saved first.
    String myNoteBefore = "";
    if (pending) {
      String state = String.valueOf(ValidationPhase.Pending);
      myNoteBefore = strings[33] + state;
    }

    if (readOnly) {
      String state = String.valueOf(ValidationPhase.Validated);
      long amount = record.getSequence();
      String payload = state;
      String name = strings[94] + payload + strings[86] + amount;
      myNoteBefore = name;
      AppContext3.getInstance().getRecords().save(record);
    }
    return myNoteBefore;
  }

  /**
   * On FILEOK the result is kept and the record is added to the store, and forwarded through the
   * queue in read-only mode. Any other status adds a message to the result's report and shows an
   * error, leaving the dialog's result unchanged.
   */
  private void handleResult(@NotNull ValidationResult result) {
    if (result.getStatus() == ResultStatus.FILEOK) {
      this.result = result;
      AppContext3.getInstance().getRecords().add(record);
      if (readOnly) {
        queue.forward(record);
      }
    } else {
      result.getReport().addMessage(Messages.get(strings[72], new Object[0]));
      JOptionPane.showMessageDialog(
          this,
          Messages.get(strings[83], new Object[0]),
          Messages.get(strings[35], new Object[0]),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Closes the dialog discarding any changes.
   */
  final void cancel() {
    // With modified set, closing needs OK in the confirmation; declining leaves the dialog open
    // and the result status unchanged.
    if (modified) {
      int rc =
          JOptionPane.showConfirmDialog(
              this,
              Messages.get(strings[90], new Object[0]),
              Messages.get("", new Object[0]),
              JOptionPane.OK_CANCEL_OPTION);
      if (rc == JOptionPane.OK_OPTION) {
        result.setStatus(ResultStatus.CANCELED);
        close();
      }
    } else {
      result.setStatus(ResultStatus.CANCELED);
      close();
    }
  }

  /**
   * Asks for confirmation and removes the record.
   */
  private UpdateResult removeRecord() {
    // OK deletes the record. On success the status becomes REMOVED and the dialog closes; on
    // failure a warning is shown and it stays open. Declining returns SKIP.
    int rc =
        JOptionPane.showConfirmDialog(
            this,
            Messages.get(strings[78], new Object[0]),
            Messages.get(strings[30], new Object[0]),
            JOptionPane.OK_CANCEL_OPTION);
    if (rc == JOptionPane.OK_OPTION) {
      if (hasRecord()) {
        result.setStatus(ResultStatus.REMOVED);
        close();
        return UpdateResult.SUCCESS;
      } else {
        JOptionPane.showMessageDialog(
            this, strings[93], strings[10], JOptionPane.WARNING_MESSAGE);
        return UpdateResult.FAIL;
      }
    } else {
      return UpdateResult.SKIP;
    }
  }

  /**
   * Tells whether the item's transfer state names one of the in/out transfer statuses.
   */
  private static boolean isPendingState(Document3 item) {
    // A case-insensitive substring match against six status names, for example outRefused becomes
    // OUTREFUSED and matches; no transfer state at all counts as not pending.
    if (item.getTransferState() == null) {
      return false;
    }
    if (item.getTransferState()
            .toUpperCase()
            .contains(ResultStatus.INPENDING.name())
        || item.getTransferState()
            .toUpperCase()
            .contains(ResultStatus.INREFUSED.name())
        || item.getTransferState()
            .toUpperCase()
            .contains(ResultStatus.INVALIDATED.name())
        || item.getTransferState()
            .toUpperCase()
            .contains(ResultStatus.OUTPENDING.name())
        || item.getTransferState()
            .toUpperCase()
            .contains(ResultStatus.OUTREFUSED.name())
        || item.getTransferState()
            .toUpperCase()
            .contains(ResultStatus.OUTVALIDATED.name())) {
      return true;
    }
    return false;
  }

  /**
   * Performs a modal operation.
   */
  public ValidationResult showAndGetResult() {
    // Blocks while the modal dialog is shown and returns the result as accept, cancel or
    // removeRecord left it.
    setVisible(true);
    return result;
  }

  /** Registers the dialog with the environment while it is shown. */
  @Override
  public void setVisible(boolean visible) {
    // Registration happens before super.setVisible(true), which blocks for a modal dialog; close
    // goes through here too, so the dialog is unregistered before it is hidden.
    if (visible) {
      App2.getInstance().register(this);
    } else {
      App2.getInstance().unregister(this);
    }
    super.setVisible(visible);
  }

  /**
   * @inheritDoc
   */
  @Override
  public boolean handleKey(KeyEvent e) {
    // Reports every key as handled without looking at the event.
    return true;
  }
}
