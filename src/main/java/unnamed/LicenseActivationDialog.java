/*
 * Shows a modal Swing dialog that displays the state of the license held by the application's
 * license manager and lets the user change it. refreshView reads that state into the panels and
 * buttons, and the three action buttons then switch between activation and deactivation through
 * their action commands. Licenses can be activated online through worker objects, through a
 * request dialog, by picking a license file, or by dropping one on the file button. Disposing the
 * dialog ends the JVM unless the license is valid. The static activated flag is set after a
 * successful activation from the footer button.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Builds the whole component tree in the constructor. Afterwards refreshView and the update
 * methods only change texts, colours, visibility, enablement and action commands, so every field
 * below is non-null once the constructor returns.
 */
public class LicenseActivationDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the three license-file extensions. The chooser's filter and the drop handler both use
     * this list, so a file has to match one of these entries in either path.
     */
    private static List<FileExtension> allowedExtensions;
    private Icon dialogIcon;
    AppContext2 appConfig;
    LicenseManager licenseManager;
    ActionListener escapeListener;
    private JButton primaryButton;
    JButton activateButton;
    private JTextField companyField;
    private JTextField mailField;
    private JPanel infoPanel;
    private JPanel userPanel;
    private JTextField validityField;
    private JTextField statusField;
    private JTextField nameField;
    JLabel statusLabel;
    private JPanel licensePanel;
    private JLabel productLabel;
    private JPanel footerPanel;
    private JButton sideButton;
    private JTextField licenseKeyField;
    private JTextField productCodeField;
    JButton secondaryButton;
    private JTextField productIdField;
    private JButton tertiaryButton;
    /**
     * Static, so it is shared by every instance. onActivate is the only place that sets it to
     * true, and it stays true for the rest of the JVM run.
     */
    static boolean activated;
    /**
     * Table of every literal the dialog uses: translation keys, layout constraints, icon names and
     * font names. Members look entries up by index, so entries must never be reordered.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: two blocks of length-prefixed parts, each part XOR-ed with its block key
        String[] decoded = new String[118];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first part of a block. That part has no prefix character; each later
        // part's length is the character read just after the part before it.
        char partLength = '\u0014';
        int key = 25;
        boolean secondBlock = false;
        // Starts at -1 because the offset++ at the top of the loop moves past the length
        // character. For the first part this gives index 0.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The mask cycles through seven constants by position. For example, position 9
                // gives 9 % 7 = 2, so mask 99; in the first block that char is XOR-ed with 25 ^ 99
                // = 122.
                switch (pos % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            // Interned, so equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            // A character is left after this part, so it holds the next part's length and the loop
            // continues in the same block.
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            // The second block is the last one. Once it runs out, decoding stops.
            if (secondBlock) {
                break;
            }
            // Switches to the second block, which has its own first-part length and key. The
            // offset goes back to -1 so the next pass starts at index 0.
            secondBlock = true;
            data = "";
            dataLength = data.length();
            partLength = '\u0015';
            key = 108;
            offset = -1;
        }
        strings = decoded;
        // Must run after strings is assigned, because the extension names come from the table.
        LicenseActivationDialog.allowedExtensions = List.of(new FileExtension(strings[78]), new FileExtension(strings[53]), new FileExtension(strings[20]));
        LicenseActivationDialog.activated = false;
    }

    /**
     * Reports whether an activation through the footer button has succeeded in this JVM. It does
     * not query the license manager.
     */
    public static boolean isActivated() {
        return LicenseActivationDialog.activated;
    }

    /**
     * APPLICATION_MODAL blocks input to the application's other windows while this dialog is
     * visible. The layout is built before the escape key is bound and before the manager decides
     * whether the dialog is needed.
     */
    public LicenseActivationDialog(final Window owner, final AppContext2 appConfig) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        this.dialogIcon = IconLoader.loadIcon(LicenseActivationDialog.strings[25], LicenseActivationDialog.strings[48], 24);
        // Escape hides the dialog through closeDialog, so it never goes through dispose and its
        // exit check.
        this.escapeListener = (event -> this.closeDialog());
        this.appConfig = appConfig;
        this.licenseManager = this.appConfig.getLicenseManager();
        final BufferedImage iconImage = IconLoader.loadImage(LicenseActivationDialog.strings[4]);
        if (iconImage != null) {
            this.setIconImage(iconImage);
        }
        this.setResizable(false);
        this.addComponentListener(new DialogComponentListener(this));
        this.addWindowListener(new WindowCloseListener(this));
        this.buildFrame();
        // Key 27 is VK_ESCAPE with no modifiers. The final 2 is WHEN_IN_FOCUSED_WINDOW, so Escape
        // works whichever child component has focus.
        this.getRootPane().registerKeyboardAction(this.escapeListener, KeyStroke.getKeyStroke(27, 0), 2);
        // Only a dialog that should be shown is packed and centred over the owner. Otherwise
        // closeDialog runs straight away, which still updates the application and may call the
        // exit handler.
        if (this.licenseManager.shouldShowDialog()) {
            this.pack();
            this.setLocationRelativeTo(owner);
            return;
        }
        this.closeDialog();
    }

    private ProductType getProduct() {
        final LicenseRecord record = this.licenseManager.getLicenseRecord();
        return record != null && record.getProductType() != null ? record.getProductType() : ProductType.MYSURVEYAPPLICATION;
    }

    /**
     * Centres on the given frame before showing. Because the dialog is modal, setVisible(true)
     * does not return until the dialog is hidden.
     */
    public void showRelativeTo(final JFrame frame) {
        this.setLocationRelativeTo(frame);
        this.setVisible(true);
    }

    /**
     * buildFrame sets DISPOSE_ON_CLOSE, so the window's close button ends up here. Unless the
     * license manager reports a valid license, the process exits with status -1 before the window
     * is released.
     */
    @Override
    public void dispose() {
        if (!this.licenseManager.isLicenseValid()) {
            System.exit(-1);
        }
        super.dispose();
    }

    /**
     * Recomputes the whole view from the license manager. The order matters: buttons and side
     * button are set first from hasLicense, and updateLicenseInfo then overrides them for invalid,
     * expired, activated or not-yet-activated states. The last call wins.
     */
    final void refreshView() {
        // Both panels are made visible before the height is computed, so computeHeight always
        // measures from the user panel on this path.
        this.licensePanel.setVisible(true);
        this.userPanel.setVisible(true);
        this.productIdField.setText(this.licenseManager.getProductId());
        final boolean hasLicense = this.licenseManager.hasLicense();
        this.setButtonsEnabled(hasLicense);
        this.updateSideButton(hasLicense);
        if (hasLicense) {
            this.productLabel.setText(this.licenseManager.getProductName());
            this.licenseKeyField.setText(this.licenseManager.getLicenseKey());
            this.licenseKeyField.setToolTipText(this.licenseManager.getLicenseKey());
            this.updateLicenseInfo();
            // The height is set from the panels' current bounds and then pack() runs, so pack's
            // preferred size settles the final window size.
            this.setSize(this.getWidth(), this.computeHeight());
            this.pack();
            return;
        }
        // No license: a fixed product label and a red status text. The user fields are cleared
        // before updateLicenseInfo fills them again from the manager.
        this.productLabel.setText(LicenseActivationDialog.strings[87]);
        this.statusField.setText(Translator.translate(LicenseActivationDialog.strings[0]));
        this.statusField.setForeground(Color.red);
        this.nameField.setText("");
        this.mailField.setText("");
        this.companyField.setText("");
        this.updateLicenseInfo();
        this.setSize(this.getWidth(), this.computeHeight());
        this.pack();
    }

    /**
     * Adds a 50-pixel margin to the bottom edge of the lowest visible panel, plus the footer
     * height. For example, a user panel ending at y = 420 with a 40-pixel footer gives 50 + 420 +
     * 40 = 510. Without the user panel it measures from the info panel.
     */
    private int computeHeight() {
        final int margin = 50;
        int height = margin + (int) this.infoPanel.getBounds().getMaxY();
        if (this.userPanel.isVisible()) {
            height = margin + (int) this.userPanel.getBounds().getMaxY();
        }
        return height + this.footerPanel.getHeight();
    }

    /**
     * The manager's status text is the default. A valid license then gets state-specific text and
     * colours, while an invalid one shows the manager's error in red and hides all three action
     * buttons.
     */
    private void updateLicenseInfo() {
        this.statusField.setText(this.licenseManager.getStatusText());
        if (this.licenseManager.isLicenseValid()) {
            this.updateStatusForLicenseState();
        } else {
            final String errorMessage = this.licenseManager.getErrorMessage();
            this.statusField.setText(errorMessage);
            Log.logger.error(LicenseActivationDialog.strings[45] + errorMessage);
            this.statusField.setForeground(Color.red);
            this.updateButtons(ButtonAction.NONE);
            this.updateSideButton(false);
        }
        // The suffix is appended after the state branch, so it follows whichever status text was
        // chosen, including the error message.
        if (this.licenseManager.hasStatusSuffix()) {
            this.statusField.setText(this.statusField.getText() + " " + Translator.translate(LicenseActivationDialog.strings[46]));
        }
        // Runs after the state branch, so an expired license resets the side button to its
        // unlicensed look even when the license is activated.
        this.updateUserInfo();
        this.productCodeField.setText(this.licenseManager.getProductCode());
        this.nameField.setText(this.licenseManager.getUserField(UserField.USER_NAME));
        this.mailField.setText(this.licenseManager.getUserField(UserField.USER_MAIL));
        this.companyField.setText(this.licenseManager.getUserField(UserField.USER_COMPANY));
    }

    /**
     * Expiry is shown in red and overrides the side button. Any other validity text is shown in
     * blue.
     */
    private void updateUserInfo() {
        this.validityField.setText(this.licenseManager.getValidityText());
        if (this.licenseManager.isExpired()) {
            this.validityField.setForeground(Color.RED);
            this.updateSideButton(false);
            return;
        }
        this.validityField.setForeground(Color.BLUE);
    }

    /**
     * Three cases, checked in this order: already activated (green, deactivation buttons),
     * activation not required (all action buttons hidden), and otherwise activation buttons. For
     * Cryptlex protection the status text from the manager is kept in every case and only the
     * colours change.
     */
    private void updateStatusForLicenseState() {
        if (this.licenseManager.isActivated()) {
            if (this.licenseManager.getProtectionType() != LicenseVendor.CRYPTLEX) {
                this.statusField.setText(Translator.translate(LicenseActivationDialog.strings[60]));
            }
            this.statusField.setForeground(new Color(0, 130, 0));
            this.updateSideButton(true);
            this.updateButtons(ButtonAction.DEACTIVATE_LICENSE);
            this.sideButton.setEnabled(true);
            return;
        }
        if (this.licenseManager.isActivationNotRequired()) {
            if (this.licenseManager.getProtectionType() != LicenseVendor.CRYPTLEX) {
                this.statusField.setText(Translator.translate(LicenseActivationDialog.strings[11]));
            }
            this.statusField.setForeground(new Color(0, 130, 0));
            this.validityField.setText(Translator.translate(LicenseActivationDialog.strings[19]));
            this.statusField.setForeground(Color.blue);
            this.validityField.setForeground(Color.blue);
            this.updateButtons(ButtonAction.NONE);
            this.updateSideButton(true);
            this.sideButton.setEnabled(true);
            return;
        }
        if (this.licenseManager.getProtectionType() != LicenseVendor.CRYPTLEX) {
            this.statusField.setText(Translator.translate(LicenseActivationDialog.strings[62]));
        }
        this.validityField.setText(Translator.translate(LicenseActivationDialog.strings[32]) + this.licenseManager.formatDate((Date) null));
        this.statusField.setForeground(Color.blue);
        this.validityField.setForeground(Color.blue);
        this.updateButtons(ButtonAction.ACTIVATE_LICENSE);
        this.updateSideButton(false);
    }

    /**
     * Sets text, visibility, enablement and action command together. onPrimaryClicked and
     * openLicenseDialog later read the commands to decide between activating and deactivating.
     */
    private void updateButtons(final ButtonAction action) {
        switch (action) {
            case ACTIVATE_LICENSE: {
                // Uses the untranslated entry when the manager asks for plain button text, and the
                // translated one otherwise.
                this.primaryButton.setText(this.licenseManager.usesPlainButtonText() ? LicenseActivationDialog.strings[76] : Translator.translate(LicenseActivationDialog.strings[22]));
                this.primaryButton.setActionCommand(action.name());
                this.primaryButton.setVisible(true);
                this.primaryButton.setEnabled(true);
                // The secondary and tertiary buttons are enabled only when the manager allows
                // offline activation, but they stay visible either way.
                this.secondaryButton.setEnabled(this.licenseManager.isOfflineActivationEnabled());
                this.secondaryButton.setVisible(true);
                this.secondaryButton.setActionCommand(action.name());
                this.secondaryButton.setText(Translator.translate(LicenseActivationDialog.strings[67]));
                this.tertiaryButton.setText(Translator.translate(LicenseActivationDialog.strings[12]));
                this.tertiaryButton.setEnabled(this.licenseManager.isOfflineActivationEnabled());
                this.tertiaryButton.setVisible(true);
                break;
            }
            case DEACTIVATE_LICENSE: {
                this.primaryButton.setActionCommand(action.name());
                this.primaryButton.setText(Translator.translate(LicenseActivationDialog.strings[9]));
                this.primaryButton.setText(this.licenseManager.usesPlainButtonText() ? LicenseActivationDialog.strings[83] : Translator.translate(LicenseActivationDialog.strings[23]));
                // The deactivate button is shown but disabled while the manager reports
                // deactivation as locked.
                this.primaryButton.setEnabled(!this.licenseManager.isDeactivationLocked());
                this.primaryButton.setVisible(true);
                this.secondaryButton.setActionCommand(action.name());
                this.secondaryButton.setText(Translator.translate(LicenseActivationDialog.strings[79]));
                this.secondaryButton.setEnabled(this.licenseManager.isOfflineDeactivationEnabled());
                this.secondaryButton.setVisible(true);
                this.tertiaryButton.setActionCommand(action.name());
                this.tertiaryButton.setText(Translator.translate(LicenseActivationDialog.strings[108]));
                this.tertiaryButton.setEnabled(this.licenseManager.isLicenseFileEnabled());
                this.tertiaryButton.setVisible(true);
                break;
            }
            // Any other action, including NONE, hides and disables all three buttons and sets
            // their commands to NONE, so a stray click has no effect.
            default: {
                this.primaryButton.setActionCommand(ButtonAction.NONE.name());
                this.primaryButton.setVisible(false);
                this.primaryButton.setEnabled(false);
                this.secondaryButton.setActionCommand(ButtonAction.NONE.name());
                this.secondaryButton.setVisible(false);
                this.secondaryButton.setEnabled(false);
                this.tertiaryButton.setActionCommand(ButtonAction.NONE.name());
                this.tertiaryButton.setVisible(false);
                this.tertiaryButton.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Works from the footer button. The mode dialog is used when the manager requires a mode
     * choice, and the key-entry dialog otherwise. Only when the chosen dialog reports success is
     * the static flag set and the view rebuilt.
     */
    private void onActivate(final ActionEvent event) {
        boolean success;
        if (this.licenseManager.isModeSelectionRequired()) {
            success = this.activateByDialog();
        }
        else {
            success = this.validateEnteredKey();
        }
        if (success) {
            LicenseActivationDialog.activated = true;
            this.refreshView();
        }
    }

    /**
     * A result of 0 means the user confirmed. Any other result leaves the manager's status
     * unchanged and returns false.
     */
    private boolean activateByDialog() {
        final Distribution status = this.licenseManager.getLicenseStatus();
        final ReportDialog2 dialog = new ReportDialog2(this, status);
        dialog.setVisible(true);
        if (dialog.getResult() != 0) {
            return false;
        }
        this.licenseManager.setLicenseStatus(dialog.getMode());
        return true;
    }

    /**
     * Returns false only when the key dialog is not confirmed. A confirmed dialog returns true
     * even if applying the key failed; in that case the manager's error message is shown in an
     * error box (type 0) first, so the caller still refreshes the view. A null key is skipped
     * without an error.
     */
    private boolean validateEnteredKey() {
        final EnterKeyDialog dialog = new EnterKeyDialog(this);
        dialog.setVisible(true);
        if (dialog.getResult() != 0) {
            return false;
        }
        final String enteredKey = dialog.getEnteredKey();
        if (enteredKey != null && !this.licenseManager.applyLicenseKey(enteredKey)) {
            final String errorMessage = this.licenseManager.getErrorMessage();
            JOptionPane.showMessageDialog(this, LicenseActivationDialog.strings[105] + errorMessage, LicenseActivationDialog.strings[36], 0);
        }
        return true;
    }

    /**
     * Shows the side button's unlicensed look right away, before the selected action starts.
     */
    private void onPrimaryClicked(final ActionEvent event) {
        this.updateSideButton(false);
        // The command was set by updateButtons, so this follows the state shown on screen. The
        // NONE command falls to the default branch and does nothing.
        final ButtonAction action = ButtonAction.fromName(this.primaryButton.getActionCommand());
        switch (action) {
            case ACTIVATE_LICENSE: {
                this.startActivation(event);
                break;
            }
            case DEACTIVATE_LICENSE: {
                this.startDeactivation(event);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Disables the action buttons and the footer button while the activation worker is started,
     * and shows a progress text in the status label.
     */
    private void startActivation(final ActionEvent event) {
        this.setButtonsEnabled(false);
        this.activateButton.setEnabled(false);
        new ActivationWorker(this).execute();
        this.statusLabel.setText(Translator.translate(LicenseActivationDialog.strings[114]));
        this.setButtonsEnabled(false);
        this.activateButton.setEnabled(false);
    }

    /**
     * Enabling is limited by the manager's settings. The secondary button needs offline activation
     * enabled and the tertiary button needs license files enabled, so passing true can still leave
     * them disabled.
     */
    private void setButtonsEnabled(final boolean enabled) {
        this.primaryButton.setEnabled(enabled);
        this.secondaryButton.setEnabled(enabled && this.licenseManager.isOfflineActivationEnabled());
        this.tertiaryButton.setEnabled(enabled && this.licenseManager.isLicenseFileEnabled());
    }

    /**
     * Same pattern as startActivation, but with the deactivation worker and its own status text.
     */
    private void startDeactivation(final ActionEvent event) {
        new DeactivationWorker(this).execute();
        this.statusLabel.setText(Translator.translate(LicenseActivationDialog.strings[41]));
        this.setButtonsEnabled(false);
        this.activateButton.setEnabled(false);
    }

    /**
     * Switches the close button between two text and icon pairs. The same method is used for
     * several states, so the latest call decides the look.
     */
    private void updateSideButton(final boolean licensed) {
        final String iconFolder = LicenseActivationDialog.strings[25];
        if (licensed) {
            this.sideButton.setText(Translator.translate(LicenseActivationDialog.strings[65]));
            this.sideButton.setIcon(IconLoader.loadIcon(iconFolder, LicenseActivationDialog.strings[13], 24));
            return;
        }
        this.sideButton.setText(Translator.translate(LicenseActivationDialog.strings[84]));
        this.sideButton.setIcon(IconLoader.loadIcon(iconFolder, LicenseActivationDialog.strings[82], 24));
    }

    /**
     * Hides the dialog without disposing it, so dispose's exit check does not run. The application
     * instance is updated first if it exists. The exit handler is called only while the license
     * status is still UNDEFINED.
     */
    final void closeDialog() {
        if (App2.getInstance() != null) {
            App2.getInstance().update();
        }
        if (this.licenseManager.getLicenseStatus() == Distribution.UNDEFINED) {
            ExitHandler.handle(this);
        }
        this.setVisible(false);
    }

    private void confirmExit() {
        if (!isActivated()) {
            return;
        }
        final boolean informOnly = true;
        if (informOnly) {
            JOptionPane.showMessageDialog(this, Translator.translate(LicenseActivationDialog.strings[69]), Translator.translate(LicenseActivationDialog.strings[59]), 1);
        }
        else if (JOptionPane.showOptionDialog(this, Translator.translate(LicenseActivationDialog.strings[71]), Translator.translate(LicenseActivationDialog.strings[64]), 0, 1, null, null, null) != 1) {
            return;
        }
        final AppContext context = AppContext.getInstance();
        final AppContext2 innerContext = context == null ? null : context.getContext();
        if (innerContext != null) {
            innerContext.reload();
        }
    }

    /**
     * DISPOSE_ON_CLOSE (2) routes the window's close button to dispose. The sections are added in
     * order, because the content pane's MigLayout places components by insertion order and the
     * constraint strings.
     */
    private void buildFrame() {
        this.setDefaultCloseOperation(2);
        this.setTitle(Translator.translate(LicenseActivationDialog.strings[88]));
        this.getContentPane().setLayout(new MigLayout("", LicenseActivationDialog.strings[44], LicenseActivationDialog.strings[21]));
        final JPanel headerPanel = new JPanel();
        headerPanel.setBorder(new BevelBorder(0, null, null, null, null));
        headerPanel.setLayout(new MigLayout(LicenseActivationDialog.strings[37], LicenseActivationDialog.strings[111], LicenseActivationDialog.strings[101]));
        final JLabel logoLabel = new JLabel("");
        final BufferedImage logoImage = IconLoader.loadImage(LicenseActivationDialog.strings[95]);
        if (logoImage != null) {
            logoLabel.setIcon(new ImageIcon(logoImage));
        }
        headerPanel.add(logoLabel, LicenseActivationDialog.strings[42]);
        this.getContentPane().add(headerPanel, LicenseActivationDialog.strings[30]);
        // Added to the layout and then hidden, so it takes part in the layout but is never shown.
        final JCheckBox hiddenCheckBox = new JCheckBox(Translator.translate(LicenseActivationDialog.strings[68]));
        this.getContentPane().add(hiddenCheckBox, LicenseActivationDialog.strings[10]);
        hiddenCheckBox.setVisible(false);
        this.buildInfoPanel();
        this.buildUserPanel();
        this.buildFooterPanel();
    }

    /**
     * TitledBorder with justification 4 (LEADING) and position 2 (TOP). The license panel is
     * nested inside before this panel is added to the content pane.
     */
    private void buildInfoPanel() {
        (this.infoPanel = new JPanel()).setBorder(new TitledBorder(UIManager.getBorder(LicenseActivationDialog.strings[94]), Translator.translate(LicenseActivationDialog.strings[55]), 4, 2, null));
        this.infoPanel.setLayout(new MigLayout("", LicenseActivationDialog.strings[109], LicenseActivationDialog.strings[1]));
        final JLabel productTitleLabel = new JLabel(Translator.translate(LicenseActivationDialog.strings[47]));
        this.infoPanel.add(productTitleLabel, LicenseActivationDialog.strings[29]);
        (this.productLabel = new JLabel()).setFont(new Font(LicenseActivationDialog.strings[18], 1, 14));
        this.infoPanel.add(this.productLabel, LicenseActivationDialog.strings[90]);
        final JLabel productIdLabel = new JLabel(Translator.translate(LicenseActivationDialog.strings[63]));
        this.infoPanel.add(productIdLabel, LicenseActivationDialog.strings[91]);
        (this.productIdField = new JTextField()).setEnabled(false);
        this.productIdField.setEditable(false);
        this.productIdField.setColumns(10);
        this.infoPanel.add(this.productIdField, LicenseActivationDialog.strings[3]);
        this.buildLicensePanel();
        this.getContentPane().add(this.infoPanel, LicenseActivationDialog.strings[81]);
    }

    /**
     * The fields are read-only displays filled by updateLicenseInfo. The action buttons are added
     * before the status row so they come before it in the layout order.
     */
    private void buildLicensePanel() {
        (this.licensePanel = new JPanel()).setLayout(new MigLayout(LicenseActivationDialog.strings[37], LicenseActivationDialog.strings[74], LicenseActivationDialog.strings[116]));
        final JLabel statusTitleLabel = new JLabel();
        statusTitleLabel.setText(Translator.translate(LicenseActivationDialog.strings[49]));
        this.licensePanel.add(statusTitleLabel, LicenseActivationDialog.strings[75]);
        (this.statusField = new JTextField()).setEditable(false);
        this.licensePanel.add(this.statusField, LicenseActivationDialog.strings[27]);
        final JLabel validityTitleLabel = new JLabel();
        validityTitleLabel.setText(Translator.translate(LicenseActivationDialog.strings[14]));
        this.licensePanel.add(validityTitleLabel, LicenseActivationDialog.strings[43]);
        (this.validityField = new JTextField()).setEditable(false);
        this.licensePanel.add(this.validityField, LicenseActivationDialog.strings[112]);
        final JLabel productCodeTitleLabel = new JLabel();
        productCodeTitleLabel.setText(Translator.translate(LicenseActivationDialog.strings[66]));
        this.licensePanel.add(productCodeTitleLabel, LicenseActivationDialog.strings[61]);
        (this.productCodeField = new JTextField()).setFont(new Font(LicenseActivationDialog.strings[18], 0, 11));
        this.productCodeField.setEditable(false);
        this.licensePanel.add(this.productCodeField, LicenseActivationDialog.strings[33]);
        final JLabel licenseKeyTitleLabel = new JLabel();
        licenseKeyTitleLabel.setText(Translator.translate(LicenseActivationDialog.strings[7]));
        this.licensePanel.add(licenseKeyTitleLabel, LicenseActivationDialog.strings[115]);
        (this.licenseKeyField = new JTextField()).setFont(new Font(LicenseActivationDialog.strings[18], 2, 10));
        this.licenseKeyField.setEditable(false);
        this.licensePanel.add(this.licenseKeyField, LicenseActivationDialog.strings[40]);
        this.buildActionButtons();
        final JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new MigLayout(LicenseActivationDialog.strings[37], LicenseActivationDialog.strings[92], LicenseActivationDialog.strings[72]));
        (this.statusLabel = new JLabel()).setForeground(Color.red);
        this.statusLabel.setText(" ");
        statusPanel.add(this.statusLabel, LicenseActivationDialog.strings[85]);
        this.licensePanel.add(statusPanel, LicenseActivationDialog.strings[77]);
        this.infoPanel.add(this.licensePanel, LicenseActivationDialog.strings[100]);
    }

    /**
     * Each button starts with the ACTIVATE_LICENSE command until refreshView runs updateButtons.
     * The primary button dispatches on its command, the secondary opens the request dialog, and
     * the tertiary opens the file chooser and also accepts dropped files.
     */
    private void buildActionButtons() {
        this.primaryButton = new JButton(Translator.translate(LicenseActivationDialog.strings[39]));
        this.primaryButton.setFont(new Font(LicenseActivationDialog.strings[104], 1, 11));
        this.licensePanel.add(this.primaryButton, LicenseActivationDialog.strings[98]);
        this.primaryButton.addActionListener(event -> this.onPrimaryClicked(event));
        this.primaryButton.setActionCommand(ButtonAction.ACTIVATE_LICENSE.name());
        (this.secondaryButton = new JButton(Translator.translate(LicenseActivationDialog.strings[58]))).addActionListener(event -> this.openLicenseDialog());
        this.secondaryButton.setFont(new Font(LicenseActivationDialog.strings[18], 1, 11));
        this.secondaryButton.setActionCommand(ButtonAction.ACTIVATE_LICENSE.name());
        this.licensePanel.add(this.secondaryButton, LicenseActivationDialog.strings[54]);
        (this.tertiaryButton = new JButton(Translator.translate(LicenseActivationDialog.strings[86]))).addActionListener(event -> this.chooseLicenseFile());
        this.tertiaryButton.setFont(new Font(LicenseActivationDialog.strings[18], 1, 11));
        this.tertiaryButton.setActionCommand(ButtonAction.ACTIVATE_LICENSE.name());
        // The binder is given the tertiary button and onFilesDropped. The instance itself is not
        // kept.
        new DialogBinder(this.tertiaryButton, this::onFilesDropped);
        this.licensePanel.add(this.tertiaryButton, LicenseActivationDialog.strings[89]);
    }

    /**
     * The mode comes from the secondary button's command, as set by updateButtons. When
     * deactivating, the manager prepares deactivation before the dialog opens. After the dialog
     * returns, the view is rebuilt so any change made there shows up.
     */
    private void openLicenseDialog() {
        final boolean activating = this.secondaryButton.getActionCommand().equals(ButtonAction.ACTIVATE_LICENSE.name());
        final String applicationName = this.appConfig.getApplicationName();
        // The hardware id is read from the host name through the License4J library and passed to
        // the request dialog.
        final String hardwareId = HardwareID.getHardwareIDFromHostName();
        if (!activating) {
            EmptyPath.process(this.licenseManager.prepareDeactivation(false));
        }
        final LicenseRequestDialog dialog;
        // Cryptlex-protected licenses get their own dialog subclass, with the same arguments.
        if (this.licenseManager.getProtectionType() == LicenseVendor.CRYPTLEX) {
            dialog = new CryptlexActivationDialog(this, activating, applicationName, hardwareId, this.appConfig.getAppInfo());
        }
        else {
            dialog = new LicenseRequestDialog(this, activating, applicationName, hardwareId, this.appConfig.getAppInfo());
        }
        dialog.setVisible(true);
        this.refreshView();
    }

    private void chooseLicenseFile() {
        // The chooser is set to single selection, files only (mode 0) and open type (0), with no
        // "All files" choice, so only the allowed extensions are offered.
        final JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle(Translator.translate(LicenseActivationDialog.strings[28]));
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogType(0);
        chooser.addChoosableFileFilter(new FileNameExtensionFilter(Translator.translate(LicenseActivationDialog.strings[5]), FileExtension.toExtensions(LicenseActivationDialog.allowedExtensions)));
        File selectedFile = null;
        int cancelled = 0;
        // The chooser reopens when it is approved without a selected file. Cancelling or closing
        // it sets the flag and ends the loop.
        while (cancelled == 0 && selectedFile == null) {
            if (chooser.showOpenDialog(this) == 0) {
                selectedFile = chooser.getSelectedFile();
                continue;
            }
            cancelled = 1;
        }
        if (cancelled == 0) {
            // After the license file is loaded, the view is rebuilt. If the manager still reports
            // no activation, an error box shows its file error.
            final File licenseFile = chooser.getSelectedFile();
            this.licenseManager.loadLicenseFile(licenseFile);
            this.refreshView();
            if (!this.licenseManager.isActivated()) {
                JOptionPane.showMessageDialog(this, Translator.translate(LicenseActivationDialog.strings[70]) + this.licenseManager.getLicenseFileError() + LicenseActivationDialog.strings[102], Translator.translate(LicenseActivationDialog.strings[50]), 0);
            }
        }
    }

    private void buildFooterPanel() {
        (this.footerPanel = new JPanel()).setLayout(new MigLayout(LicenseActivationDialog.strings[2], LicenseActivationDialog.strings[31], LicenseActivationDialog.strings[52]));
        (this.activateButton = new JButton()).setIcon(IconLoader.loadIcon(LicenseActivationDialog.strings[97], LicenseActivationDialog.strings[34], 24));
        this.activateButton.setText(Translator.translate(LicenseActivationDialog.strings[35]));
        // The footer button is enabled only when the manager does not report activation as
        // disabled. It starts onActivate, not the primary-button path.
        this.activateButton.setEnabled(!this.licenseManager.isActivationDisabled());
        this.activateButton.addActionListener(this::onActivate);
        this.footerPanel.add(this.activateButton, LicenseActivationDialog.strings[17]);
        this.sideButton = new JButton(Translator.translate(LicenseActivationDialog.strings[93]));
        // The side button closes the dialog through closeDialog, so it hides the window instead of
        // disposing it.
        this.sideButton.addActionListener(event -> this.closeDialog());
        this.sideButton.setIcon(IconLoader.loadIcon(LicenseActivationDialog.strings[25], LicenseActivationDialog.strings[24], 24));
        this.footerPanel.add(this.sideButton, LicenseActivationDialog.strings[38]);
        this.getContentPane().add(this.footerPanel, LicenseActivationDialog.strings[26]);
    }

    /**
     * Read-only fields for the license owner's name, mail and company, filled by updateLicenseInfo
     * from the manager's user fields.
     */
    private void buildUserPanel() {
        (this.userPanel = new JPanel()).setBorder(new TitledBorder(UIManager.getBorder(LicenseActivationDialog.strings[8]), Translator.translate(LicenseActivationDialog.strings[117]), 4, 2, null));
        this.userPanel.setLayout(new MigLayout("", LicenseActivationDialog.strings[73], LicenseActivationDialog.strings[113]));
        final JLabel nameLabel = new JLabel();
        nameLabel.setText(Translator.translate(LicenseActivationDialog.strings[80]));
        (this.nameField = new JTextField()).setEditable(false);
        this.userPanel.add(nameLabel, LicenseActivationDialog.strings[96]);
        this.userPanel.add(this.nameField, LicenseActivationDialog.strings[51]);
        final JLabel mailLabel = new JLabel();
        mailLabel.setText(Translator.translate(LicenseActivationDialog.strings[99]));
        (this.mailField = new JTextField()).setEditable(false);
        this.userPanel.add(mailLabel, LicenseActivationDialog.strings[103]);
        this.userPanel.add(this.mailField, LicenseActivationDialog.strings[56]);
        final JLabel companyLabel = new JLabel();
        companyLabel.setText(Translator.translate(LicenseActivationDialog.strings[6]));
        (this.companyField = new JTextField()).setEditable(false);
        this.userPanel.add(companyLabel, LicenseActivationDialog.strings[106]);
        this.userPanel.add(this.companyField, LicenseActivationDialog.strings[16]);
        this.getContentPane().add(this.userPanel, LicenseActivationDialog.strings[107]);
    }

    /**
     * Handles files dropped on the tertiary button. Only the first file is used. An empty drop, or
     * a file whose extension is not in allowedExtensions, is ignored without any message.
     */
    private void onFilesDropped(final File[] files) {
        if (CollectionUtil.isEmpty(files)) {
            return;
        }
        final File licenseFile = files[0];
        if (!LicenseActivationDialog.allowedExtensions.contains(FileExtension.of(licenseFile))) {
            return;
        }
        // Uses the same load, refresh and error steps as chooseLicenseFile, but with its own
        // message entries.
        this.licenseManager.loadLicenseFile(licenseFile);
        this.refreshView();
        if (!this.licenseManager.isActivated()) {
            JOptionPane.showMessageDialog(this, Translator.translate(LicenseActivationDialog.strings[57]) + this.licenseManager.getLicenseFileError() + LicenseActivationDialog.strings[110], Translator.translate(LicenseActivationDialog.strings[15]), 0);
        }
    }
}
