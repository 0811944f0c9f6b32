/*
 * Builds a Swing settings panel with two titled sections: a chooser for the OpenCL device and a
 * row of buttons that open patch settings dialogs for the different demo modes. The constructor
 * takes the settings, device and view singletons, then builds the device section and the control
 * row in that order. The device section fills the shared devices list, which the control row reads
 * to decide whether to disable itself. Layout constraints, message keys and button suffixes are
 * taken by fixed index from a string table decoded once when the class loads.
 */
package unnamed;

import core.AppSettings;
import core.DemoMode;

import com.jogamp.opencl.CLDevice;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import app.opencl.ClContext;

public class DeviceSettingsPanel extends JPanel
{

    private static final long	serialVersionUID	= 1L;
    ClContext 				deviceManager;
    AppSettings 					settings;
    private transient List<CLDevice>	devices;
    ViewFactory viewFactory;
    /**
     * Decoded constants indexed by position: MigLayout constraints, Messages keys and literal
     * text, so reordering the table shifts every lookup.
     */
    private static final String[]	strings;

    static
    {
	// XOR-encoded entries, each prefixed by its length, stored in two packed blocks
	final String[] table = new String[31];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	// Holds the length of the current entry; the first length is set here, and each later length
	// is read from the character just before its entry.
	int entryLength = ' ';
	int pos = -1;
	int key = 84;
	boolean lastBlock = false;
	while (true)
	{
	    // pos points at a length character (or -1 at a block start), so stepping once lands on the
	    // first character of the entry.
	    pos++;
	    final char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
	    int j = 0;
	    do
	    {
		int mask;
		// The mask repeats every seven characters, and each character is XORed with key ^ mask;
		// for example, j = 8 gives 8 % 7 = 1, mask 126, and with key 84 the XOR value is 84 ^ 126
		// = 42.
		switch (j % 7)
		{
		case 0:
		    mask = 127;
		    break;
		case 1:
		    mask = 126;
		    break;
		case 2:
		    mask = 52;
		    break;
		case 3:
		    mask = 112;
		    break;
		case 4:
		    mask = 22;
		    break;
		case 5:
		    mask = 88;
		    break;
		default:
		    mask = 81;
		    break;
		}
		chars[j] = (char) (chars[j] ^ (key ^ mask));
		j++;
	    }
	    while (j < chars.length);
	    table[count++] = new String(chars).intern();
	    pos += entryLength;
	    // If the block has more data, the character at pos is the next entry's length; otherwise
	    // the loop moves to the second block or, after it, stops.
	    if (pos < packedLength)
	    {
		entryLength = packed.charAt(pos);
	    }
	    else if (lastBlock)
	    {
		break;
	    }
	    else
	    {
		// Resets for the second block with its own first length and key; lastBlock makes running
		// out of this block end the loop.
		packed = "";
		packedLength = packed.length();
		entryLength = '\r';
		pos = -1;
		key = 52;
		lastBlock = true;
	    }
	}
	strings = table;
    }

    public DeviceSettingsPanel()
    {
	setLayout(new MigLayout(DeviceSettingsPanel.strings[21], DeviceSettingsPanel.strings[27], DeviceSettingsPanel.strings[7]));
	settings = AppSettings.getInstance();
	deviceManager = ClContext.getInstance();
	viewFactory = ViewFactory.getInstance();
	// Must run before buildControls, because it assigns devices, which buildControls reads.
	buildDeviceSelector();
	buildControls();
    }

    private void buildDeviceSelector()
    {
	// Stays -1 when the current device is not in the list, and setSelectedIndex(-1) then leaves
	// the combo box with no selection.
	int deviceIndex = -1;
	int state[] = AppUtils.getRuntimeState();
	// An unavailable OpenCL context yields an empty list, so both sections end up disabled.
	devices = deviceManager.isAvailable()
		? deviceManager.getDevices()
		: new ArrayList<CLDevice>();
	Vector<String> deviceNames = new Vector<String>();
	// without a runtime state the first entry is read before the bounds check
	for (int i = 0; i < devices.size() || (i == 0 && state == null); i++)
	{
	    deviceNames.add(devices.get(i).getName());
	    // Matches by reference identity, not equals, against the context's current device.
	    if (devices.get(i) == deviceManager.getCurrentDevice())
		deviceIndex = i;
	}
	final JPanel dsPanel = new JPanel();
	dsPanel.setBorder(new TitledBorder(null,
		DeviceSettingsPanel.strings[6], TitledBorder.LEADING, TitledBorder.TOP, null,
		null));
	dsPanel.setLayout(new MigLayout("", DeviceSettingsPanel.strings[12], DeviceSettingsPanel.strings[8]));
	add(dsPanel, DeviceSettingsPanel.strings[9]);

	JLabel lblDevices = new JLabel(Messages.getString(
		DeviceSettingsPanel.strings[13], new Object[0]) + "");

	dsPanel.add(lblDevices, DeviceSettingsPanel.strings[23]);
	
	final JComboBox<String> cboSelectedDevice = new JComboBox<String>(
		deviceNames);
	dsPanel.add(cboSelectedDevice, DeviceSettingsPanel.strings[16]);

	cboSelectedDevice.setSelectedIndex(deviceIndex);
	// Ignores the event when OpenCL is unavailable or the index is out of range. After a
	// successful selectDevice the window is repainted, and the handler returns only when a runtime
	// state exists. Otherwise, including a failed selection, it falls through to the warning
	// dialog.
	cboSelectedDevice.addActionListener((ev) -> 
	{
	    int[] state_ = AppUtils.getRuntimeState();
	    if (!deviceManager.isAvailable())
	    {
		return;
	    }
	    final int newIndex = cboSelectedDevice.getSelectedIndex();
	    if (newIndex >= 0 && newIndex < devices.size())
	    {
		AppController2 service = AppController2.getInstance();
		if (deviceManager.selectDevice(devices.get(newIndex)))
		{
		    service.getWindow().repaint();
		    if (state_ != null)
		    {
			return;
		    }
		}
		final JFrame guiInvokerFrame = service.getFrame();
		JOptionPane.showMessageDialog(guiInvokerFrame, DeviceSettingsPanel.strings[24], DeviceSettingsPanel.strings[22], JOptionPane.WARNING_MESSAGE);
	    }
	});
	// With no devices the whole device section is greyed out by way of its border container.
	if (devices.isEmpty())
	{
	    BorderUtil.setEnabled(dsPanel, false);
	}
    }

    private void buildControls()
    {
	final JPanel rowP = new JPanel();
	rowP.setBorder(new TitledBorder(null, Messages.getString(
		DeviceSettingsPanel.strings[28], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null,
		null));
	add(rowP, DeviceSettingsPanel.strings[5]);
	rowP.setLayout(new MigLayout("", DeviceSettingsPanel.strings[2], DeviceSettingsPanel.strings[8]));
	final JLabel lblDemo = new JLabel(Messages.getString(
		DeviceSettingsPanel.strings[0], new Object[0]) + "");
	rowP.add(lblDemo, DeviceSettingsPanel.strings[30]);
	JButton btnCustompatch = new JButton(
		Messages.getString(
			DeviceSettingsPanel.strings[3], new Object[0])
		+ DeviceSettingsPanel.strings[17]);
	rowP.add(btnCustompatch, DeviceSettingsPanel.strings[15]);
	btnCustompatch.addActionListener((action) -> 
	{
	    PatchSettingsDialog.edit(SwingUtilities.getWindowAncestor(this),
		    DemoMode.DEMO_PATCH, true);
	});
	
	JButton btnDemoHqFlattened = new JButton(
		Messages.getString(
			DeviceSettingsPanel.strings[14], new Object[0])
		+ DeviceSettingsPanel.strings[18]);
	btnDemoHqFlattened.addActionListener((action) -> 
	{
	    PatchSettingsDialog.edit(SwingUtilities.getWindowAncestor(this),
		    DemoMode.DEMO_HQ_FLATTEN, true);
	});
	
	rowP.add(btnDemoHqFlattened, DeviceSettingsPanel.strings[10]);
	// The same feature flag gates the two demo-patch buttons and the virtual button; each opens
	// PatchSettingsDialog with its own DemoMode and boolean flag.
	boolean enabled = Feature.DEMOL_EDIT.isEnabled();
	btnCustompatch.setEnabled(enabled);
	btnDemoHqFlattened.setEnabled(enabled);

	JLabel lblVirtual = new JLabel(Messages.getString(
		DeviceSettingsPanel.strings[26], new Object[0]) + "");
	rowP.add(lblVirtual, DeviceSettingsPanel.strings[11]);
	JButton btnVirtual = new JButton(
		Messages.getString(
			DeviceSettingsPanel.strings[25], new Object[0])
		+ DeviceSettingsPanel.strings[18]);
	btnVirtual.setEnabled(enabled);
	rowP.add(btnVirtual, DeviceSettingsPanel.strings[4]);
	btnVirtual.addActionListener((action) -> {
	    PatchSettingsDialog.edit(SwingUtilities.getWindowAncestor(this),
		    DemoMode.VIRTUAL, false);
	});

	JLabel lblAugment = new JLabel(Messages.getString(
		DeviceSettingsPanel.strings[1], new Object[0]) + "");
	rowP.add(lblAugment, DeviceSettingsPanel.strings[20]);

	JButton btnAugment = new JButton(
		Messages.getString(
			DeviceSettingsPanel.strings[29], new Object[0])
		+ DeviceSettingsPanel.strings[18]);
	rowP.add(btnAugment, DeviceSettingsPanel.strings[19]);
	btnAugment.addActionListener((action)-> {
	    PatchSettingsDialog.edit(SwingUtilities.getWindowAncestor(this),
			DemoMode.AUGMENT, false);
	});
	// The augment label and button are disabled whatever the feature flag says, so their listener
	// cannot fire from a click.
	lblAugment.setEnabled(false);
	btnAugment.setEnabled(false);
	// Relies on devices having been set by buildDeviceSelector; an empty list disables the entire
	// control row.
	if (devices.isEmpty())
	{
	    BorderUtil.setEnabled(rowP, false);
	}
    }

}
