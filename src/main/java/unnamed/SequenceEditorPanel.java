/*
 * Builds a Swing editor window for one sequence node, with a name field, x/y/z coordinate fields,
 * a two-button mode group, a table of the sequence's steps and an add button that creates steps
 * from an embedded properties panel. Steps added while editing wait in a pending list and are
 * attached only in save. Save also writes the name, a translation built from the display
 * coordinates and a type picked from the selected radio button, then adds or updates the sequence
 * in the inherited store. Coordinate edits update one shared position point and send it to the
 * registered edit listeners. A static read-only flag shared by all instances, and a string table
 * filled in the static block, steer the labels, layouts and several loops.
 */
package unnamed;

import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SequenceEditorPanel extends WindowHost {
	/**
	 * Table of 71 entries filled once in the static initializer; every label, layout constraint,
	 * dialog text and event key in the class is read from it by index.
	 */
	private static final String[] strings;

	/**
	 * Created in buildButtonPanel; the add button copies its values into each new step, so that
	 * button depends on buildButtonPanel having run.
	 */
	private ObjectPropertiesPanel pointPanelPanel = null;
	JPanel sidePanel;
	JTable table;
	DefaultTableModel tableModel;
	TreeNode sequence;
	/**
	 * Steps created with the add button but not yet part of the sequence; save hands them to
	 * sequence.addSteps, while cancel only hides the window.
	 */
	private List<ItemNode> addedSteps = new ArrayList<ItemNode>();

	private JPanel formPanel;
	private JTextField displayX = new JTextField();
	private JTextField displayY = new JTextField();
	private JTextField displayZ = new JTextField();
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();
	/**
	 * Coordinates shown in the x/y/z fields; each field's listener writes its own axis here, and
	 * this same object is put into every value event.
	 */
	private Point3d position = new Point3d();
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Created in addCoordinateFields; getSelectedModeButton and applyFields dereference it, so
	 * they need the coordinate fields to have been built.
	 */
	private ButtonGroup modeGroup = null;
	/**
	 * Static, so one setting applies to every instance; the static initializer sets it to false.
	 */
	private static boolean readOnly;

	public List<TreeNode> getSequences() {
		return store.getSequences();
	}

	/**
	 * Walks the group's buttons in insertion order and returns the first selected one, or null
	 * when the buttons run out without a selection.
	 */
	public JRadioButton getSelectedModeButton() {
		Enumeration<AbstractButton> buttons = modeGroup.getElements();
		// in read-only mode the first element is taken without checking for one
		boolean checkNext = !isReadOnly();
		while (true) {
			if (checkNext && !buttons.hasMoreElements()) {
				return null;
			}
			checkNext = true;
			AbstractButton b = buttons.nextElement();
			if (b.isSelected()) {
				return (JRadioButton) b;
			}
		}
	}

	/**
	 * Registers l only if that exact instance (compared by reference) is not already present, so
	 * calling it twice does not cause double notification.
	 */
	public void addEditListener(SelectionListener2 l) {
		SelectionListener2[] listeners = this.listeners.getListeners(SelectionListener2.class);
		// when not editable the first listener is compared without a bounds check
		boolean checkBounds = isEditable();
		int i = 0;
		while (true) {
			if (checkBounds && i >= listeners.length) {
				this.listeners.add(SelectionListener2.class, l);
				return;
			}
			checkBounds = true;
			if (listeners[i] == l) {
				return;
			}
			i++;
		}
	}

	public void removeEditListener(SelectionListener2 l) {
		listeners.remove(SelectionListener2.class, l);
	}

	public SelectionListener2[] getEditListeners() {
		return listeners.getListeners(SelectionListener2.class);
	}

	/**
	 * Constructs a new SequenceEditorPanel
	 */
	public SequenceEditorPanel(String title, Workspace parent, TreeNode sequence) {
		super(title, parent, (byte) 6);
		this.sequence = sequence;
		// A null sequence is replaced by a new node named by the number of stored sequences, e.g.
		// three stored sequences give "3" and a null list gives "0", with identity transforms.
		if (this.sequence == null) { // this is a new sequence
			Transform m = new Transform();
			m.setIdentity();
			this.sequence = new TreeNode(store.getProject(), (getSequences() != null ? getSequences().size() : 0) + "", "",
					0L, m);
			Transform transform = new Transform();
			transform.setIdentity();
			this.sequence.setTransform(transform);
		}
		// Runs after sequence is known to be non-null, because the build methods read its name,
		// transform, type and steps.
		initialize();
	}

	@Override
	protected void buildUi() {
		this.header = new HeaderPanel(this, (byte) 7);
		contentPanel.add(this.header, SequenceEditorPanel.strings[19]);
		layoutContent();
	}

	@Override
	protected void save() {
		String str = SequenceEditorPanel.strings[59];
		okButton.setName(str);
		// Asks for confirmation only when the sequence has neither existing nor pending steps;
		// only an explicit No aborts, so closing the dialog continues the save.
		if (sequence.getSteps().size() == 0 && addedSteps.size() == 0) {
			if (JOptionPane.showConfirmDialog(this, SequenceEditorPanel.strings[10],
					SequenceEditorPanel.strings[33], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
				return;
			}
		}
		// Float.parseFloat throws NumberFormatException on non-numeric field text, which leaves
		// save before any step is attached or the store is touched.
		applyFields();
		sequence.addSteps(addedSteps);

		// save the created sequence
		if (!getSequences().contains(sequence)) { // newly created sequence
			if (getSequences() != null) {
				store.addSequence(sequence);
				if (isReadOnly()) {
					store.updateSequence(sequence);
				}
			}
		} else { // modified sequence
			store.updateSequence(sequence);
		}
		this.setVisible(false);
	}

	@Override
	protected void cancel() {
		// Only Yes hides the window; nothing is written and the pending steps stay unattached.
		int rep = JOptionPane.showConfirmDialog(this, SequenceEditorPanel.strings[39], SequenceEditorPanel.strings[67], JOptionPane.YES_NO_OPTION);
		if (rep == JOptionPane.YES_OPTION) {
			this.setVisible(false);
		}
	}

	/**
	 * Copies the form into the sequence: name, translation, refreshed steps, then the type from
	 * the mode buttons.
	 */
	private void applyFields() {
		sequence.setName(nameField.getText());
		float x = Float.parseFloat(xField.getText());
		boolean isEditable = isEditable();
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());

		// The fields hold display coordinates; the folder selection converts them back, and the
		// result fills only the translation column of a fresh identity transform, replacing any
		// earlier rotation or scale.
		Point3d displayed = EventBus.getInstance().getFolderSelection().fromDisplayCoordinates(x, y, z, true);
		Vector3 action = new Vector3(displayed);

		Transform transform = new Transform();
		transform.setIdentity();
		transform.m03 = action.x;
		transform.m13 = action.y;
		transform.m23 = action.z;
		sequence.setTransform(transform);
		// Each step recomputes and refreshes its own transform after the parent's changes; the
		// cast assumes every step is an ItemNode.
		Iterator<PageNode> it = sequence.getSteps().iterator();
		// when not editable the first step is taken without checking for one
		boolean checkNext = isEditable;
		while (true) {
			if (checkNext && !it.hasNext()) {
				break;
			}
			checkNext = true;
			ItemNode step = (ItemNode) it.next();
			step.updateTransform();
			step.refresh();
		}
		// The == compares references, which matches here because the button labels and strings[11]
		// all come from the interned table.
		String modeText = getSelectedModeButton().getText();
		if (modeText == SequenceEditorPanel.strings[11]) {
			sequence.setType(SequenceType.valueOf(SequenceEditorPanel.strings[23]));
			// When editable and the first mode is chosen, that type is kept; in every other path
			// the second type is set.
			if (isEditable) {
				return;
			}
		}
		sequence.setType(SequenceType.valueOf(SequenceEditorPanel.strings[31]));
	}

	/**
	 * Adds the table panel, fills the model with one row per existing step and wraps it in a
	 * StepTable with its mouse listener.
	 */
	public void buildTablePanel(JPanel upperPanel, JPanel tablePanel) {
		boolean isEditable = isEditable();
		upperPanel.add(tablePanel, SequenceEditorPanel.strings[57]);
		tablePanel.setLayout(
				new MigLayout("", SequenceEditorPanel.strings[7], SequenceEditorPanel.strings[13]));
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
				SequenceEditorPanel.strings[43], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JScrollPane tableScroll = new JScrollPane();
		tablePanel.add(tableScroll, SequenceEditorPanel.strings[69]);
		Object[] header = { SequenceEditorPanel.strings[35], SequenceEditorPanel.strings[25], SequenceEditorPanel.strings[70], SequenceEditorPanel.strings[26], SequenceEditorPanel.strings[8], SequenceEditorPanel.strings[41],
				SequenceEditorPanel.strings[24], SequenceEditorPanel.strings[48] };

		// Starts with no rows and the eight column names, in the same order as the cells built in
		// addRowFor.
		tableModel = new StepTableModel(this, null, header);
		if (sequence.getSteps().size() > 0) {
			Iterator<PageNode> it = sequence.getSteps().iterator();
			// when not editable the first step is taken without checking for one
			boolean checkNext = isEditable;
			while (true) {
				if (checkNext && !it.hasNext()) {
					break;
				}
				checkNext = true;
				PageNode page = it.next();
				// A step that fails the cast or throws while its row is built is printed and
				// skipped, so the rest still appear.
				try {
					ItemNode step = (ItemNode) page;
					addRowFor(step);
				} catch (Throwable e) {
					System.out.println(e.toString());
				}
			}
		}
		table = new StepTable(this, tableModel);
		tableScroll.setViewportView(table);
		table.addMouseListener(new StepTableMouseListener(this));
	}

	/**
	 * Lays out the upper panel with the form, a point-of-view check box and the side panel holding
	 * the coordinate fields.
	 */
	public void buildFormPanel(JPanel upperPanel) {
		upperPanel.setLayout(
				new MigLayout("", SequenceEditorPanel.strings[64], SequenceEditorPanel.strings[27]));
		upperPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
				SequenceEditorPanel.strings[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		formPanel = new JPanel();
		formPanel
				.setLayout(new MigLayout("", SequenceEditorPanel.strings[7], SequenceEditorPanel.strings[13]));
		upperPanel.add(formPanel, SequenceEditorPanel.strings[47]);

		JCheckBox isPOV = new JCheckBox(SequenceEditorPanel.strings[55]);
		upperPanel.add(isPOV, SequenceEditorPanel.strings[44]);
		// The listener gets upperPanel so it can change that panel when the box is toggled.
		isPOV.addActionListener(new PointOfViewListener(this, upperPanel));

		sidePanel = new SidePanel(this);
		sidePanel.setLayout(
				new MigLayout("", SequenceEditorPanel.strings[7], SequenceEditorPanel.strings[13]));
		addNameField(formPanel);
		addCoordinateFields(sidePanel, true);
	}

	private void addNameField(JPanel formPanel) {
		formPanel.add(new JLabel(SequenceEditorPanel.strings[4]), SequenceEditorPanel.strings[5]);
		// Replaces the field set up in the initializer; applyFields reads this new instance.
		nameField = new JTextField();
		nameField.setText(sequence.getName());
		formPanel.add(nameField, SequenceEditorPanel.strings[16]);

		nameField.setColumns(10);
	}

	/**
	 * Shows the sequence's translation in display coordinates and sets up the mode radio buttons
	 * from its type.
	 */
	private void addCoordinateFields(JPanel sidePanel, boolean enable) {
		boolean isEditable = isEditable();
		JLabel label2 = new JLabel(SequenceEditorPanel.strings[68]);
		label2.setEnabled(enable);
		sidePanel.add(label2, SequenceEditorPanel.strings[1]);

		Transform m = sequence.getTransform();
		Point3d point = new Point3d();
		FolderSelection sac = EventBus.getInstance().getFolderSelection();
		if (m != null) {
			// Only the translation column is shown; a null transform leaves the point at the
			// origin.
			point = sac.toDisplayCoordinates(m.getM03(), m.getM13(), m.getM23(), true);
		}
		position = new Point3d(point.x, point.y, point.z);

		xField.setEnabled(enable);
		sidePanel.add(xField, SequenceEditorPanel.strings[52]);
		xField.setColumns(10);
		xField.setText(position.x + "");
		// Each axis listener parses its field on every change, so text such as "-" throws from
		// parseFloat; otherwise it mirrors the formatted value into the matching display field and
		// notifies listeners.
		ChangeListener hd = (e -> {
            position.x = Float.parseFloat(xField.getText());
            displayX.setText(DialogFactory.format(position.x) + "");
            fireValuesChanged();
        });
		ComponentUtil.addChangeListener(xField, hd);

		yField.setEnabled(enable);
		sidePanel.add(yField, SequenceEditorPanel.strings[40]);
		yField.setColumns(10);
		yField.setText(position.y + "");
		hd = (e -> {
            position.y = Float.parseFloat(yField.getText());
            displayY.setText(DialogFactory.format(position.y) + "");
            fireValuesChanged();
        });
		ComponentUtil.addChangeListener(yField, hd);
		zField.setEnabled(enable);
		sidePanel.add(zField, SequenceEditorPanel.strings[62]);
		zField.setColumns(10);
		zField.setText(position.z + "");
		hd = (e -> {
            position.z = Float.parseFloat(zField.getText());
            displayZ.setText(DialogFactory.format(position.z) + "");
            fireValuesChanged();
        });
		ComponentUtil.addChangeListener(zField, hd);

		JLabel modeLabel = new JLabel(SequenceEditorPanel.strings[63]);
		modeLabel.setEnabled(enable);
		sidePanel.add(modeLabel, SequenceEditorPanel.strings[28]);

		JRadioButton moveRadio = new JRadioButton(SequenceEditorPanel.strings[0]);
		final JRadioButton setRadio = new JRadioButton(SequenceEditorPanel.strings[46]);

		// If read-only, a camera sequence ends up with both buttons selected before grouping;
		// ButtonGroup.add then keeps moveRadio, added first, and deselects setRadio.
		if (sequence.getType() == SequenceType.Sequenceur_Camera) {
			setRadio.setSelected(true);
			if (!isEditable) {
				moveRadio.setSelected(true);
			}
		} else {
			moveRadio.setSelected(true);
		}
		modeGroup = new ButtonGroup();
		modeGroup.add(moveRadio);
		modeGroup.add(setRadio);
		moveRadio.setEnabled(enable);
		setRadio.setEnabled(enable);
		sidePanel.add(moveRadio, SequenceEditorPanel.strings[42]);
		sidePanel.add(setRadio, SequenceEditorPanel.strings[65]);
	}

	/**
	 * Builds the lower panel with the step properties panel and the add button.
	 */
	public void buildButtonPanel(JPanel lowerPanel, JPanel buttonPanel) {
		JPanel panel = new JPanel();
		panel.setLayout(
				new MigLayout("", SequenceEditorPanel.strings[7], SequenceEditorPanel.strings[13]));
		lowerPanel.add(panel, SequenceEditorPanel.strings[56]);

		// The properties panel edits a fresh ItemNode of this sequence and is registered as an
		// edit listener, so coordinate changes reach it.
		pointPanelPanel = new ObjectPropertiesPanel(getContext(), new ItemNode(sequence));
		addEditListener(pointPanelPanel);
		attachView(pointPanelPanel);
		settings.register(pointPanelPanel);
		panel.add(pointPanelPanel, SequenceEditorPanel.strings[1]);
		addAddButton(panel);
	}

	private void addAddButton(JPanel panel) {
		JButton addButton = new JButton(SequenceEditorPanel.strings[51]);
		addButton.addActionListener((e -> {
			ItemNode step = new ItemNode(sequence);
			pointPanelPanel.apply(step);
			// Numbered by table rows, including loaded steps: with 4 rows the new step becomes
			// "5".
			step.setNumber(tableModel.getRowCount() + 1 + "");
			addRowFor(step);
			addedSteps.add(step);
		}));
		panel.add(addButton, SequenceEditorPanel.strings[56]);
	}

	/**
	 * Appends one table row with eight cells in header order; a null target shows as an empty
	 * cell.
	 */
	private void addRowFor(ItemNode step) {
		String name = step.getNumber();
		String desc = step.getName();
		String type = step.getAction().getLabel();
		String visibility = step.getTiming().getVisibility();
		String duration = step.getTiming() != null ? DialogFactory.format(step.getTiming().getDuration()) : "";
		String coordinates = step.getCoordinates();
		String dolly = step.getDolly();
		String target = step.getTarget() == null ? "" : step.getTarget();

		Object[] row = { name, desc, type, visibility, duration, coordinates, dolly, target };
		tableModel.addRow(row);
	}

	@Override
	public String describe() {
		boolean isEditable = isEditable();

		String name = SequenceEditorPanel.strings[61];
		String meaning = SequenceEditorPanel.strings[60] + SequenceEditorPanel.strings[66];
		if (name != null) {
			meaning += SequenceEditorPanel.strings[14] + name + SequenceEditorPanel.strings[36];
		}
		meaning += SequenceEditorPanel.strings[6] + SequenceEditorPanel.strings[22] + SequenceEditorPanel.strings[12] + SequenceEditorPanel.strings[45];
		meaning += SequenceEditorPanel.strings[32] + SequenceEditorPanel.strings[29] + SequenceEditorPanel.strings[58] + SequenceEditorPanel.strings[34];
		meaning += SequenceEditorPanel.strings[49] + SequenceEditorPanel.strings[50] + SequenceEditorPanel.strings[17] + SequenceEditorPanel.strings[34];
		meaning += SequenceEditorPanel.strings[9] + SequenceEditorPanel.strings[21] + SequenceEditorPanel.strings[18] + SequenceEditorPanel.strings[34];
		meaning += SequenceEditorPanel.strings[2] + SequenceEditorPanel.strings[15] + SequenceEditorPanel.strings[34];
		meaning += SequenceEditorPanel.strings[53] + SequenceEditorPanel.strings[38] + SequenceEditorPanel.strings[34];
		meaning += SequenceEditorPanel.strings[30] + SequenceEditorPanel.strings[54];
		if (!isEditable) {
			Counters.update(new int[3]);
		}
		return meaning;
	}

	/**
	 * Sends the shared position under key strings[37] to each edit listener, in the order
	 * getListeners returns them.
	 */
	private void fireValuesChanged() {
		boolean isEditable = isEditable();
		ValueEvent ev = new ValueEvent();
		ev.put(SequenceEditorPanel.strings[37], position);
		SelectionListener2[] editListeners = getEditListeners();
		// when not editable the first listener is notified without a bounds check
		boolean checkBounds = isEditable;
		int i = 0;
		while (true) {
			if (checkBounds && i >= editListeners.length) {
				return;
			}
			checkBounds = true;
			editListeners[i].valueChanged(ev);
			i++;
		}
	}

	/**
	 * Does nothing without a current selection; otherwise sends the shared position under key
	 * strings[20] to each edit listener.
	 */
	private void fireValuesRefreshed() {
		boolean isReadOnly = isReadOnly();
		if (getSelection() == null || getSelection().length <= 0) {
			return;
		}
		ValueEvent ev = new ValueEvent();
		ev.put(SequenceEditorPanel.strings[20], position);
		SelectionListener2[] editListeners = getEditListeners();
		// in read-only mode the first listener is notified without a bounds check
		boolean checkBounds = !isReadOnly;
		int i = 0;
		while (true) {
			if (checkBounds && i >= editListeners.length) {
				return;
			}
			checkBounds = true;
			editListeners[i].valueChanged(ev);
			i++;
		}
	}

	// gives the helper classes access to the inherited store
	static SequenceStore getStore(SequenceEditorPanel panel) {
		return panel.store;
	}

	public static void setReadOnly(boolean isReadOnly) {
		SequenceEditorPanel.readOnly = isReadOnly;
	}

	public static boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Always the opposite of isReadOnly.
	 */
	public static boolean isEditable() {
		return isReadOnly() ? false : true;
	}

	static {
		// Fills the table from two blocks in turn: the first with key 36 and first segment length
		// 17, the second with key 121 and first length 13; interning the results is what lets
		// applyFields compare labels with ==.
		String[] tmp = new String[71];
		int count = 0;
		String values = "";
		int valuesLength = values.length();
		char segmentLength = 17;
		setReadOnly(false);
		int key = 36;
		boolean secondBlock = false;
		int pos = -1;
		// each block holds length-prefixed segments, xored with the block key and a rotating mask
		while (true) {
			// pos sits on the length character (or -1 at a block start), so stepping once puts it
			// on the segment's first character.
			pos++;
			char[] chars = values.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 72;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 113;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 49;
					break;
				}
				// Character k is xored with the block key combined with one of seven masks chosen
				// by k mod 7, so the mask pattern repeats every seven characters.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			tmp[count++] = new String(chars).intern();
			pos += segmentLength;
			// The character right after a segment gives the next segment's length; at the end of a
			// block the loop moves to the second block, and it stops after that one.
			if (pos < valuesLength) {
				segmentLength = values.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			values = "";
			valuesLength = values.length();
			segmentLength = 13;
			pos = -1;
			key = 121;
			secondBlock = true;
		}
		// The finished table is published only after both blocks are processed.
		strings = tmp;
	}
}
