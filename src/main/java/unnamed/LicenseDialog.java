/*
 * Shows and drives the license state of the running application in a modal dialog whose every
 * label, layout constraint and icon path is read by index from the static strings table. The
 * constructor takes a LicenseManager from the host session and builds all panels through
 * initLayout; refresh then reads the manager and pushes status, expiry, hardware id, key and user
 * data into read-only fields, picking colours and a button mode. The primary, register and load
 * buttons carry an ActionMode name as their action command, which the click handlers read back to
 * choose between activation and deactivation. Each user action ends in refresh. Closing through
 * the window frame disposes the dialog and exits the application when the license is not valid.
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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * This dialog shows information about the current product and its license, such as the status, the expiry,
 * the hardware id, the license key and the end-user information, and offers activation, deactivation,
 * registration and loading of a license file.
 */
public class LicenseDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private Icon logoIcon = IconLoader.loadIcon(strings[113], strings[106], 24);

    /**
     * Filled once in the static block with three extensions; it feeds both the file chooser filter
     * and the check on dropped files, so the two always accept the same types.
     */
    private static List<FileExtension> licenseFileTypes;

    // Actions
    ActionListener escapeAction = event -> closeDialog();

    // Members
    AppSettings host;
    /**
     * Source of every status, permission and user value shown here; it is assigned in the
     * constructor before the layout is built because buildActionPanel already queries it.
     */
    LicenseManager licenseManager;

    // UI
    private JTextField keyField;
    private JTextField hardwareIdField;
    private JPanel buttonPanel;
    private JPanel userPanel;
    private JPanel infoPanel;
    private JPanel detailsPanel;

    private JLabel productLabel;
    private JTextField productIdField;

    /**
     * Disabled while an activation or deactivation worker is started; its first enabled state
     * comes from the manager's isCheckDisabled flag.
     */
    JButton checkButton;
    private JButton closeButton;
    private JButton primaryButton; // primary button dispatches to activation or deactivation depending on its action command
    JButton registerButton; // opens the registration dialog
    private JButton loadButton;

    private JTextField statusField;
    /**
     * Shows progress text in red below the buttons; it starts as a single space so its row keeps a
     * height before any message is set.
     */
    JLabel messageLabel;
    private JTextField expiryField;
    private JTextField nameField;
    private JTextField mailField;
    private JTextField companyField;

    /**
     * Creates a new modal dialog.
     */
    public LicenseDialog(Window owner, AppSettings host) {
        // APPLICATION_MODAL blocks input to every other window of the application while the dialog
        // is visible, and setVisible(true) does not return until it is hidden.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);

        this.host = host;
        this.licenseManager = this.host.getSession();

        // The window icon is optional; when the image cannot be loaded the platform default stays.
        final java.awt.image.BufferedImage iconImage = IconLoader.loadImage(strings[35]);
        if (iconImage != null) {
            setIconImage(iconImage);
        }
        setResizable(false);
        addComponentListener(new DialogResizeListener(this));
        addWindowListener(new DialogWindowListener(this));

        // Creates every field and panel; refresh and the update methods dereference them, so
        // nothing may call those before this point.
        initLayout();

        // this allows the esc key to dispatch to closeDialog
        KeyStroke stroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires the binding whichever child component holds the focus.
        this.rootPane.registerKeyboardAction(this.escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // close right away if the dialog is not to be shown
        if (!licenseManager.shouldShowDialog()) {
            // Returning here skips pack and positioning, so a dialog that is not to be shown is
            // never sized.
            closeDialog();
            return;
        }

        // Packing before setLocationRelativeTo lets the centering use the final size.
        pack();

        setLocationRelativeTo(owner);
    }
    
    /**
     * Returns the product type, if specified, or the default product type.
     * 
     * @return the product type
     */
    private ProductType getProductType() {
        ProductInfo pi = licenseManager.getProductInfo();
        /* return the product type of the current product info or the
        default product type */
        return (pi == null || pi.getProductType() == null ? ProductType.MYSURVEYAPPLICATION : pi.getProductType());
    }

    /**
     * Shows this dialog centered to the specified relativeTo component.
     *
     * @param relativeComponent
     *            the parent component which acts as the center of this dialog
     */
    public void showRelativeTo(JFrame relativeComponent) {
        // Because the dialog is modal, this call blocks the caller until the dialog is hidden.
        this.setLocationRelativeTo(relativeComponent);
        this.setVisible(true);
    }

    /**
     * Set once a license was submitted through this dialog.
     */
    static boolean accepted;

    /**
     * Returns whether a license was submitted through this dialog.
     *
     * @return true, if is accepted
     */
    public static boolean isAccepted() {
        // The flag is static, so it reflects any instance and stays set for the life of the class;
        // it is only cleared in the static block.
        return accepted;
    }

    /**
     * Disposes the dialog. If the license is not valid, the whole application exits!
     */
    @Override
    public void dispose() {
        // Reached when the frame's close button is used, since the default close operation is
        // DISPOSE_ON_CLOSE; a non-valid license ends the process with status -1 before the window
        // is released.
        if (!licenseManager.isValid()) {
            System.exit(-1);
        }
        super.dispose();
    }

    /**
     * Refresh the license information.
     */
    final void refresh() {
        // Both panels are forced visible on each refresh, so preferredHeight always takes the user
        // panel branch afterwards.
        detailsPanel.setVisible(true);
        userPanel.setVisible(true);

        productIdField.setText(licenseManager.getProductId());

        // This local shadows the static accepted field and holds only isLicensed; the static flag
        // is not touched here.
        final boolean accepted = licenseManager.isLicensed();
        setButtonsEnabled(accepted);
        updateCloseButton(accepted);

        if (accepted) {
            productLabel.setText(licenseManager.getProductName());

            keyField.setText(licenseManager.getLicenseKey());
            keyField.setToolTipText(licenseManager.getLicenseKey());

        } else {
            productLabel.setText(strings[3]);
            
            // status
            statusField.setText(Localizer.translate(strings[57]));
            statusField.setForeground(Color.red);
            nameField.setText(""); // clear
            mailField.setText(""); // clear
            companyField.setText(""); // clear
        }
        updateFields();

        // preferredHeight reads the bounds from the last layout pass, and pack then recomputes the
        // size from the components' preferred sizes.
        setSize(getWidth(), preferredHeight());
        pack();
    }
    
    /**
     * Adds a fixed offset of 50 to the bottom edge of the info panel, or, when the user panel is
     * visible, replaces that sum with the offset plus the user panel's bottom edge, then adds the
     * button panel height. Example: info bottom 300, user bottom 420, buttons 40 gives 50 + 420 +
     * 40 = 510; with the user panel hidden it gives 50 + 300 + 40 = 390.
     */
    private int preferredHeight() {
        int offset = 50;
        int prefHeight = offset;

        prefHeight += (int) infoPanel.getBounds().getMaxY();
        if (userPanel.isVisible()) {
            prefHeight = offset + (int) userPanel.getBounds().getMaxY();
        }
        prefHeight += buttonPanel.getHeight();

        return prefHeight;
    }
    
    /**
     * Starts from the manager's status text, lets updateActiveState rework it for a valid license
     * or shows the error message in red with all action buttons hidden otherwise, optionally
     * appends a translated note after a space, and finally fills the expiry, hardware id and user
     * fields in every case.
     */
    private void updateFields() {

        statusField.setText(licenseManager.getStatusText());
        
        if (licenseManager.isValid()) {
            updateActiveState();
        } else {
            String errorMsg = licenseManager.getErrorMessage();
            statusField.setText(errorMsg);
            // The log line joins a fixed prefix from the string table with the manager's error
            // message.
            Log.LOGGER.error(strings[50] + errorMsg);
            statusField.setForeground(Color.red);
            updateButtons(ActionMode.NONE);
            updateCloseButton(false);
        }
        if (licenseManager.needsStatusNote()) {
            statusField.setText(statusField.getText() + " " + Localizer.translate(strings[2]));
        }

        {
            updateExpiry();
            hardwareIdField.setText(licenseManager.getHardwareId());
            nameField.setText(licenseManager.getUserInfo(UserInfoField.USER_NAME));
            mailField.setText(licenseManager.getUserInfo(UserInfoField.USER_MAIL));
            companyField.setText(licenseManager.getUserInfo(UserInfoField.USER_COMPANY));
        }
    }

    /**
     * Runs after updateActiveState within updateFields, so the expiry text and colour set here
     * replace any set there; an expired license also switches the close button to its not-valid
     * look.
     */
    private void updateExpiry() {
        expiryField.setText(licenseManager.getExpiryText());

        // Color-Code Expiry Field by Expiration Time
        if(licenseManager.isExpired()) {
            expiryField.setForeground(Color.RED);
            updateCloseButton(false);
        }else {
            expiryField.setForeground(Color.BLUE);
        }
    }

    /**
     * Checks the license and configures buttons and fields accordingly.
     */
    private void updateActiveState() {
        // Three cases in order: activated, trial, otherwise. For the CRYPTLEX vendor the status
        // text from getStatusText is kept and only the colour changes.
        if (licenseManager.isActivated()) {
            
            if (licenseManager.getVendor() != LicenseVendor.CRYPTLEX) {
                statusField.setText(Localizer.translate(strings[61]));
            }
            // Dark green, RGB 0, 130, 0, marks an activated license.
            statusField.setForeground(new Color(0, 130, 0));

            // Close button
            updateCloseButton(true);

            // Deactivation mode makes the primary button start a deactivation and puts the
            // register button into change mode.
            updateButtons(ActionMode.DEACTIVATE_LICENSE);

            closeButton.setEnabled(true);
        } else if (licenseManager.isTrial()) {
            

            // Details Panel
            if (licenseManager.getVendor() != LicenseVendor.CRYPTLEX) {
                statusField.setText(Localizer.translate(strings[111]));
            }
            statusField.setForeground(new Color(0, 130, 0));
            expiryField.setText(Localizer.translate(strings[1]));
            statusField.setForeground(Color.blue);
            expiryField.setForeground(Color.blue);

            updateButtons(ActionMode.NONE);

            // Close button
            updateCloseButton(true);
            closeButton.setEnabled(true);

        } else { // not activated
            if (licenseManager.getVendor() != LicenseVendor.CRYPTLEX) {
                statusField.setText(Localizer.translate(strings[39]));
            }
            // The cast to Date selects the Date overload of formatExpiry for the null argument.
            expiryField.setText(Localizer.translate(strings[69]) + licenseManager.formatExpiry((Date) null));
            
            statusField.setForeground(Color.blue);
            expiryField.setForeground(Color.blue);
            updateButtons(ActionMode.ACTIVATE_LICENSE);

            // Close button
            updateCloseButton(false);
        }
    }

    /**
     * Sets text, action command, visibility and enabled state of the three action buttons for the
     * given mode; the commands are read back later by handlePrimaryClick and
     * showRegistrationDialog. Any mode other than the two activation modes hides and disables all
     * three buttons.
     */
    private void updateButtons(ActionMode actionMode) {
        switch (actionMode) {
            case ACTIVATE_LICENSE: {
                // primary button
                primaryButton.setText(licenseManager.hasCustomButtonText() ? strings[103] : Localizer.translate(strings[105]));
                primaryButton.setActionCommand(actionMode.name());
                primaryButton.setVisible(true);
                primaryButton.setEnabled(true);
                // register button
                registerButton.setEnabled(licenseManager.isRegistrationEnabled());
                registerButton.setVisible(true);
                registerButton.setActionCommand(actionMode.name());
                registerButton.setText(Localizer.translate(strings[114]));
                // load button
                loadButton.setText(Localizer.translate(strings[85]));
                loadButton.setEnabled(licenseManager.isRegistrationEnabled());
                loadButton.setVisible(true);
            }

                break;
            case DEACTIVATE_LICENSE: {
                // primary button
                primaryButton.setActionCommand(actionMode.name());
                primaryButton.setText(Localizer.translate(strings[51]));
                primaryButton.setText(licenseManager.hasCustomButtonText() ? strings[26] : Localizer.translate(strings[91]));
                // The primary button is shown but disabled while the manager reports deactivation
                // as locked.
                primaryButton.setEnabled(!licenseManager.isDeactivationLocked());
                primaryButton.setVisible(true);
                // register button
                registerButton.setActionCommand(actionMode.name());
                registerButton.setText(Localizer.translate(strings[117]));
                // In deactivation mode the register button is enabled by a separate permission,
                // isRegistrationChangeEnabled, not by isRegistrationEnabled.
                registerButton.setEnabled(licenseManager.isRegistrationChangeEnabled());
                registerButton.setVisible(true);
                // load button
                loadButton.setActionCommand(actionMode.name());
                loadButton.setText(Localizer.translate(strings[99]));
                loadButton.setEnabled(licenseManager.isLicenseFileLoadEnabled());
                loadButton.setVisible(true);
            }
                break;
            default:
                primaryButton.setActionCommand(ActionMode.NONE.name());
                primaryButton.setVisible(false);
                primaryButton.setEnabled(false);
                registerButton.setActionCommand(ActionMode.NONE.name());
                registerButton.setVisible(false);
                registerButton.setEnabled(false);
                loadButton.setActionCommand(ActionMode.NONE.name());
                loadButton.setVisible(false);
                loadButton.setEnabled(false);

        }
    }
    
    /**
     * Shows the product choice dialog or the serial dialog and refreshes the dialog after confirmation.
     * 
     * @param event
     */
    private void handleSubmit(final ActionEvent event) {
        // Wired to the check button. A custom app goes through the mode choice dialog, any other
        // through the key dialog; only when the chosen dialog was confirmed is the static accepted
        // flag set and the view refreshed.
        boolean continueAction = false;
        
        // custom apps use the choice dialog
        if (licenseManager.isCustomApp()) {
            continueAction = runProductDialog();
        } else {
            continueAction = runSerialDialog();
        }

        if (continueAction) {
            accepted = true;
            this.refresh();
        }
    }

    private boolean runProductDialog() {
        // choice dialog, with the activation state
        ActivationState activationState = licenseManager.getActivationState();
        ModeChoiceDialog choiceDialog = new ModeChoiceDialog(this, activationState);
        choiceDialog.setVisible(true);
        // Any non-zero return code counts as cancel, and the choice is not applied to the manager.
        if (choiceDialog.getReturnCode() != 0) {
            return false;
        }
        licenseManager.applyChoice(choiceDialog.getChoice());

        return true;
    }

    private boolean runSerialDialog() {
        // default serial dialog
        KeySourceDialog dialog = new KeySourceDialog(this);
        dialog.setVisible(true);
        if (dialog.getReturnCode() != 0) {
            return false;
        }
        String key = dialog.getKey();

        // A null key skips activation, and a failed activation only shows an error; both still
        // return true, so the caller marks the license as submitted and refreshes.
        if (key != null && !licenseManager.activateKey(key)) {
            final String errMsg = licenseManager.getErrorMessage();
            JOptionPane.showMessageDialog(this, strings[107] + errMsg, strings[46], JOptionPane.ERROR_MESSAGE);
        }

        return true;
    }

    /**
     * The close button is first switched to its not-valid look; the mode is parsed from the action
     * command that updateButtons last set, and any other mode does nothing.
     */
    private void handlePrimaryClick(ActionEvent event) {
        updateCloseButton(false);

        ActionMode actionMode = ActionMode.fromName(primaryButton.getActionCommand());
        switch (actionMode) {
            case DEACTIVATE_LICENSE:
                startDeactivation(event);
                break;
            case ACTIVATE_LICENSE:
                startActivation(event);
                break;
            default:
                break;
        }

    }

    /**
     * The buttons are disabled before the worker is started so a second click cannot start another
     * run, and disabled again after the progress message is set.
     */
    private void startActivation(ActionEvent event) {
        setButtonsEnabled(false);
        checkButton.setEnabled(false);

        final ActivateWorker fieldWorker = new ActivateWorker(this);
        fieldWorker.execute();
        messageLabel.setText(Localizer.translate(strings[27]));
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
    }

    /**
     * The register and load buttons need both the flag and the manager's permission, while the
     * primary button follows the flag alone. Example: value true with registration disabled leaves
     * primary enabled and register disabled.
     */
    private void setButtonsEnabled(boolean value) {
        primaryButton.setEnabled(value);
        registerButton.setEnabled(value && licenseManager.isRegistrationEnabled());
        loadButton.setEnabled(value && licenseManager.isLicenseFileLoadEnabled());
    }

    /**
     * Unlike activation, the buttons are disabled only after the worker has been started.
     */
    private void startDeactivation(ActionEvent event) {
        final DeactivateWorker fieldWorker = new DeactivateWorker(this);
        fieldWorker.execute();
        messageLabel.setText(Localizer.translate(strings[88]));
        setButtonsEnabled(false);
        checkButton.setEnabled(false);
    }
    
    /**
     * Changes only text and icon; the enabled state is left as it was. Both icons come from the
     * same path, with one name for a valid and another for a not-valid license.
     */
    private void updateCloseButton(boolean valid) {
        String path = strings[21];
        
        if (valid) {
            closeButton.setText(Localizer.translate(strings[59]));
            closeButton.setIcon(IconLoader.loadIcon(path, strings[16], 24));
            
        } else {
            closeButton.setText(Localizer.translate(strings[12]));
            closeButton.setIcon(IconLoader.loadIcon(path, strings[70], 24));
        }
    }

    /**
     * Hides the dialog, notifies the application environment and runs the first-run handling while the
     * activation state is still undefined.
     */
    final void closeDialog() {
        // The application environment is told about the close only when an instance exists.
        if (AppEnvironment.getInstance() != null) {
            AppEnvironment.getInstance().onLicenseDialogClosed();
        }

        // First-run handling runs only while the activation state is still UNDEFINED, and before
        // the dialog is hidden.
        if (licenseManager.getActivationState() == ActivationState.UNDEFINED) {
            FirstRunHandler.handle(this);
        }
        // The dialog is only hidden, not disposed, so the exit check in dispose is not reached
        // this way.
        setVisible(false);
    }

    /**
     * Show an optional confirmation dialog.
     */
    private void confirmExit() {
        // Returns at once unless a license was submitted through this dialog; otherwise it shows
        // the information message and then closes the current document when an application and
        // dock context are available.
        boolean activateLicense;
        if (!isAccepted()) {
            return;
        }
        
        activateLicense = true;
        
        if (activateLicense) {
            String msg = Localizer.translate(strings[7]);
            String title = Localizer.translate(strings[8]);
            int messageType = JOptionPane.INFORMATION_MESSAGE;
            JOptionPane.showMessageDialog(this, msg, title, messageType);
        } else {
            String msg = Localizer.translate(strings[104]);
            String title = Localizer.translate(strings[19]);
            int optionType = JOptionPane.YES_NO_OPTION;
            int yesNoOption = JOptionPane.showOptionDialog(this, msg, title, optionType, JOptionPane.INFORMATION_MESSAGE, null, null, null);
            if (yesNoOption != JOptionPane.NO_OPTION) {
                return;
            }
        }
        // Either missing context leaves the document open.
        AppContext2 appContext = AppContext2.getInstance();
        DockContext dockContext = appContext == null ? null : appContext.getDockContext();
        if (dockContext != null) {
            dockContext.closeDocument();
        }
    }

    private void initLayout() {
        // With DISPOSE_ON_CLOSE the frame's close button calls dispose, while Escape and the close
        // button only hide the dialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Localizer.translate(strings[109]));
        getContentPane().setLayout(new net.miginfocom.swing.MigLayout("", strings[65], strings[43]));

        {
            JPanel headerPanel = new JPanel();
            headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
            getContentPane().add(headerPanel, strings[58]);
            {
                headerPanel.setLayout(new net.miginfocom.swing.MigLayout(strings[38], strings[42], strings[79]));
                {
                    JLabel label = new JLabel("");
                    java.awt.image.BufferedImage logoScaledImage = IconLoader.loadImage(strings[31]);
                    if (logoScaledImage != null) {
                        label.setIcon(new ImageIcon(logoScaledImage));
                    }
                    headerPanel.add(label, strings[75]);
                }
            }
        }

        {
            // The check box is created hidden and has no listener attached.
            JCheckBox hiddenCheckBox = new JCheckBox(Localizer.translate(strings[20]));
            getContentPane().add(hiddenCheckBox, strings[14]);
            hiddenCheckBox.setVisible(false);
        }

        // The panels are added to the content pane in this order: header, hidden check box, info
        // panel, user panel, button panel.
        buildInfoPanel();

        buildUserPanel();

        // Bottom Action Panel
        buildActionPanel();
    }

    private void buildInfoPanel() {
        {
            infoPanel = new JPanel();
            infoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[83]), Localizer.translate(strings[63]), TitledBorder.LEADING, TitledBorder.TOP, null));
            infoPanel.setLayout(new net.miginfocom.swing.MigLayout("", strings[73], strings[54]));
            {
                JLabel nameLabel = new JLabel(Localizer.translate(strings[116]));
                infoPanel.add(nameLabel, strings[115]);
            }
            {
                productLabel = new JLabel();
                productLabel.setFont(new Font(strings[41], Font.BOLD, 14));
                infoPanel.add(productLabel, strings[108]);
            }
            {
                JLabel keyLabel = new JLabel(Localizer.translate(strings[29]));
                infoPanel.add(keyLabel, strings[87]);
            }
            {
                productIdField = new JTextField();
                // Disabled as well as non-editable, so the product id is shown greyed out.
                productIdField.setEnabled(false);
                productIdField.setEditable(false);
                productIdField.setColumns(10);
                infoPanel.add(productIdField, strings[96]);
            }
        }

        // The details panel adds itself to infoPanel, so infoPanel must exist first; infoPanel is
        // added to the content pane only after it is complete.
        buildDetailsPanel();
        getContentPane().add(infoPanel, strings[74]);
    }

    private void buildDetailsPanel() {
        {
            detailsPanel = new JPanel();
            detailsPanel.setLayout(new MigLayout(strings[38], strings[68], strings[52]));

            {
                JLabel descriptionLabel = new JLabel();
                descriptionLabel.setText(Localizer.translate(strings[56]));
                detailsPanel.add(descriptionLabel, strings[86]);
            }
            {
                statusField = new JTextField();
                statusField.setEditable(false);
                detailsPanel.add(statusField, strings[48]);
            }
            {
                JLabel expiryLabel = new JLabel();
                expiryLabel.setText(Localizer.translate(strings[6]));
                detailsPanel.add(expiryLabel, strings[110]);
            }
            {
                expiryField = new JTextField();
                expiryField.setEditable(false);
                detailsPanel.add(expiryField, strings[36]);
            }
            {
                JLabel keyLabel = new JLabel();
                keyLabel.setText(Localizer.translate(strings[11]));
                detailsPanel.add(keyLabel, strings[25]);
            }
            {
                hardwareIdField = new JTextField();
                hardwareIdField.setFont(new Font(strings[95], Font.PLAIN, 11));
                hardwareIdField.setEditable(false);
                detailsPanel.add(hardwareIdField, strings[66]);
            }
            {
                JLabel keyLabel = new JLabel();
                keyLabel.setText(Localizer.translate(strings[4]));
                detailsPanel.add(keyLabel, strings[101]);
            }
            {
                keyField = new JTextField();
                keyField.setFont(new Font(strings[95], Font.ITALIC, 10));
                keyField.setEditable(false);
                detailsPanel.add(keyField, strings[97]);
            }

            // The buttons go into detailsPanel, so this must run after detailsPanel is created and
            // after the key field, which places them below the detail rows.
            buildButtons();

            {
                JPanel panel = new JPanel();
                panel.setLayout(new MigLayout(strings[38], strings[98], strings[55]));
                {
                    messageLabel = new JLabel();
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(" ");
                    panel.add(messageLabel, strings[49]);
                }
                detailsPanel.add(panel, strings[22]);
            }
            infoPanel.add(detailsPanel, strings[45]);
        }
    }

    private void buildButtons() {
        {
            // The primary button starts in activation mode with a translated default text until
            // updateButtons sets the real text and command.
            primaryButton = new JButton(Localizer.translate(strings[80]));
            primaryButton.setFont(new Font(strings[95], Font.BOLD, 11));
            detailsPanel.add(primaryButton, strings[102]);
            primaryButton.addActionListener(event -> {
                handlePrimaryClick(event);
            });
            primaryButton.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());
        }
        {
            registerButton = new JButton(Localizer.translate(strings[23]));
            registerButton.addActionListener(event -> {
                showRegistrationDialog();
            });
            registerButton.setFont(new Font(strings[95], Font.BOLD, 11));
            registerButton.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());
            detailsPanel.add(registerButton, strings[94]);
        }
        {
            loadButton = new JButton(Localizer.translate(strings[72]));
            loadButton.addActionListener(event -> {
                chooseLicenseFile();
            });
            loadButton.setFont(new Font(strings[95], Font.BOLD, 11));
            loadButton.setActionCommand(ActionMode.ACTIVATE_LICENSE.name());
            // Files dropped onto the load button are passed to onFilesDropped, giving a second
            // path into license loading next to the file chooser.
            new FileDropTarget(loadButton, this::onFilesDropped);
            detailsPanel.add(loadButton, strings[10]);
        }
    }
    
    /**
     * Shows the registration dialog
     */
    private void showRegistrationDialog() {
        String description = "";
        // Activation mode is taken from the command updateButtons last set on the register button;
        // any other command counts as change mode.
        final boolean isActivate = registerButton.getActionCommand().equals(ActionMode.ACTIVATE_LICENSE.name());
        String hostName = host.getHostName();
        // The hardware id comes from the license4j HardwareID helper and is passed together with
        // the host name to the registration dialog.
        String HardWareID = HardwareID.getHardwareIDFromHostName();
        
        if (!isActivate) {
            // In change mode the license file at getLicensePath(false) is deleted before the
            // registration dialog opens.
            PathUtil.delete(licenseManager.getLicensePath(false));
        }
        
        // open the vendor-specific registration dialog
        RegistrationDialog manualDialog = null;
        
        // The vendor decides which RegistrationDialog subclass is created; both take the same
        // arguments.
        if (licenseManager.getVendor() == LicenseVendor.CRYPTLEX) {
            manualDialog = new CryptlexRegistrationDialog(this, isActivate, hostName, HardWareID, licenseManager);
        }else {
            manualDialog = new RegistrationDialog(this, isActivate, hostName, HardWareID, licenseManager);
        }
        manualDialog.setVisible(true);
        
        // The view is refreshed once setVisible returns, so changes made in the registration
        // dialog show up here.
        this.refresh();
    }

    /**
     * Lets the user choose a license file and loads it.
     */
    private void chooseLicenseFile() {
        final LicenseFileChooser fileChooser = new LicenseFileChooser();
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setDialogTitle(Localizer.translate(strings[89]));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        // With the accept-all filter switched off, only files matching the extensions in
        // licenseFileTypes can be picked.
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(Localizer.translate(strings[28]), FileExtension.toExtensionArray(licenseFileTypes)));

        File file = null;
        // repeat until a file is chosen or the user cancels the dialog.
        for (boolean canceled = false; !canceled && file == null;) {
            if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                file = fileChooser.getSelectedFile();
            } else {
                canceled = true;
            }
        }
        if (file != null) {
            // The file is read from the chooser a second time; it is the same selection the loop
            // just accepted.
            final File selectedFile = fileChooser.getSelectedFile();

            licenseManager.loadLicenseFile(selectedFile);
            this.refresh();

            // Loading is judged by isActivated after the refresh; the error joins a translated
            // prefix, the manager's load error and a fixed suffix.
            if (!licenseManager.isActivated()) {
                JOptionPane.showMessageDialog(this, Localizer.translate(strings[64]) + licenseManager.getLoadErrorMessage() + strings[47],
                        Localizer.translate(strings[37]), JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    private void buildActionPanel() {
        {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new MigLayout(strings[60], strings[17], strings[15]));
            {
                checkButton = new JButton();
                checkButton.setIcon(IconLoader.loadIcon(strings[113], strings[82], 24));
                checkButton.setText(Localizer.translate(strings[76]));
                // The check button starts disabled when the manager reports checking as disabled.
                checkButton.setEnabled(!licenseManager.isCheckDisabled());
                checkButton.addActionListener(this::handleSubmit);
                buttonPanel.add(checkButton, strings[53]);
            }
            {
                closeButton = new JButton(Localizer.translate(strings[40]));
                // Like Escape, the close button only hides the dialog through closeDialog.
                closeButton.addActionListener(event -> {
                    closeDialog();
                });
                closeButton.setIcon(IconLoader.loadIcon(strings[113], strings[44], 24));
                buttonPanel.add(closeButton, strings[90]);
            }
            getContentPane().add(buttonPanel, strings[78]);
        }
    }

    /**
     * User panel.
     */
    private void buildUserPanel() {
        // The user fields are read-only and are filled by updateFields or cleared by refresh.
        userPanel = new JPanel();
        userPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[93]), Localizer.translate(strings[92]), TitledBorder.LEADING, TitledBorder.TOP, null));
        userPanel.setLayout(new MigLayout("", strings[32], strings[81]));

        JLabel nameLabel = new JLabel();
        nameLabel.setText(Localizer.translate(strings[18]));
        nameField = new JTextField();
        nameField.setEditable(false);
        userPanel.add(nameLabel, strings[13]);
        userPanel.add(nameField, strings[34]);

        JLabel mailLabel = new JLabel();
        mailLabel.setText(Localizer.translate(strings[0]));
        mailField = new JTextField();
        mailField.setEditable(false);
        userPanel.add(mailLabel, strings[62]);
        userPanel.add(mailField, strings[30]);

        JLabel companyLabel = new JLabel();
        companyLabel.setText(Localizer.translate(strings[112]));
        companyField = new JTextField();
        companyField.setEditable(false);
        userPanel.add(companyLabel, strings[77]);
        userPanel.add(companyField, strings[5]);
        getContentPane().add(userPanel, strings[9]);
    }

    
    /**
     * Load the license after dropping it on the Load license button
     * 
     * @param droppedFiles the list with dropped files. We only support one file
     */
    private void onFilesDropped(File[] droppedFiles) {
        // A drop with no files does nothing.
        if (ArrayUtils.isEmpty(droppedFiles)) {
            return;
        }
        
        // Only the first dropped file is used; any further files are ignored.
        File file = droppedFiles[0];
        
        // check that the dropped file is a valid license file
        if(!licenseFileTypes.contains(FileExtension.of(file))) {
            // A file whose extension is not in licenseFileTypes is ignored without a message.
            return;
        }
        
        licenseManager.loadLicenseFile(file);
        this.refresh();

        // As with the file chooser, a failed load is detected through isActivated and reported
        // with the manager's load error.
        if (!licenseManager.isActivated()) {
            JOptionPane.showMessageDialog(this, Localizer.translate(strings[71]) + licenseManager.getLoadErrorMessage() + strings[84],
                    Localizer.translate(strings[33]), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    /**
     * Holds every text, layout constraint, font name and icon path used above, addressed by fixed
     * index, and is filled once when the class is initialised.
     */
    private static final String[] strings;
    
    static {
        // decodes the string table, stored as length-prefixed chunks in two parts with different keys
        String[] decoded = new String[118];
        // Counts the chunks decoded so far across both parts; each chunk fills the next of the 118
        // slots.
        int count = 0;
        String[] encoded = { "", "" };
        // Each part has its own key, and every character is combined with that key and a mask that
        // cycles every seven characters.
        int[] keys = { 16, 89 };
        int[] masks = { 31, 66, 72, 70, 110, 115, 66 };
        for (int part = 0; part < encoded.length; part++) {
            String data = encoded[part];
            int length = data.length();
            // The first chunk of each part is 20 characters long; after every chunk one character
            // gives the length of the next.
            char chunkLength = '\u0014';
            int pos = -1;
            while (true) {
                // The increment steps over the length character; for the first chunk it moves pos
                // from -1 to 0.
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    // The mask index wraps every seven characters, so index 9 uses masks[2].
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);
                // Interning lets repeated texts share one String instance.
                decoded[count++] = new String(chars).intern();
                // After the chunk, pos points at the next length character; reaching the end of
                // the data ends the part. Example: a 20-character chunk at 0 to 19 leaves pos at
                // 20, whose character sets the length L of the next chunk at 21 to 20 + L.
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
        }
        strings = decoded;
        // Built after strings is assigned because the three extensions come from the table.
        licenseFileTypes = List.of(new FileExtension(strings[100]), new FileExtension(strings[67]), new FileExtension(strings[24]));
        // The accepted flag starts false on class initialisation and is not reset per dialog.
        accepted = false;
    }

}
