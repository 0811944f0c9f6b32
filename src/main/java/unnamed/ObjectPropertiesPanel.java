package unnamed;

import geometry.Matrix;
import geometry.Point3d;
import geometry.Transform;
import geometry.TranslationVector;

import org.jogamp.vecmath.Matrix3f;

import annotations.NonNull;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class ObjectPropertiesPanel extends JPanel implements ModelListener, SelectionListener2, ChangeListener2 {
	protected ProjectContext nodeManager = null;
	protected MainWindow2 projectContext;
	protected Session2 registry = null;
	protected App2 viewModel = null;
	protected Booking objectNode;
	protected LinkHelper target;
	private GroupDialog groupPanel = null;
	
	// Named items of the selected object, by name
	private HashMap<String, NamedItem> itemsByName = new HashMap<String, NamedItem>();
	
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	
	private Document4 selectedGroup = null;
	
	private JComboBox objectCombo;
	private JComboBox groupCombo;
	JComboBox itemCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField timeField;
	
	private Point3d baseOffset = new Point3d();
	
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	private Point3d currentPosition = new Point3d();
	private Point3d deltaPosition = new Point3d(); // The translation relative to the base offset
	private JCheckBox overlayCheckBox;
	private JPanel groupPanel2;
	JPanel rowPanel;
	private JCheckBox autoUpdateBox;
	private static final String[] strings;

	public static void main(String[] args) {
		EventQueue.invokeLater(new ObjectPropertiesLauncher());
	}
	
	public LinkHelper getTarget() {
		return this.target;
	}
	
	private SceneObject getSelectedObject() {
		if (this.target== null) {
			return null;
		}
		if (this.target.getObject()!= null) {
			return this.target.getObject();
		}
		return this.getSelectedItemObject();		
	}
	
	/**
	 * Returns the object named by the current selection in the objects combo drop-down.
	 */
	private SceneObject getSelectedItemObject() {
		String objName = (String) this.objectCombo.getSelectedItem();
		return this.registry.findObject(objName);
	}
	
	public ObjectPropertiesPanel(ProjectContext mgr, @NonNull LinkHelper target) {
		this.nodeManager = mgr;
		if (nodeManager == null) {
			return;
		}
		this.projectContext = this.nodeManager.getMainWindow();
		this.registry = this.nodeManager.getRegistry();
		this.viewModel = this.nodeManager.getViewModel();
		this.target = target;
		this.objectNode = this.target.getTreeNode();

		if ((target == null) || (this.projectContext == null) || (this.registry == null)) {
			return;
		}
		this.setBounds(100, 100, 450, 300);		
		String columns = strings[69];
		String rows = strings[49];
		MigLayout groupLayout = new MigLayout("", columns, rows);
		this.setLayout(groupLayout);
		Border reusable = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[23], TitledBorder.CENTER, TitledBorder.TOP, null, null);
		this.setBorder(reusable);
		if (!this.target.getChildren().isEmpty()) {
			this.groupPanel = new GroupDialog(strings[8], this.registry, this.target);					
		}

		Matrix m = this.objectNode.getPositionMatrix();
		Context ctx = Session.current().getContext();
		if (m != null) {
			this.baseOffset = ctx.createPoint(m.m03, m.m13, m.m23, true);						
		}
		this.buildMainPanel();
		this.refreshValues();
	}
	
	private void refreshValues() {
		if (this.target != null) {
			if (this.target.getObject() != null) {
				this.objectCombo.setSelectedItem(this.target.getObject().getName());				
			}
			if (this.target.getFolder()!= null) {
				this.groupCombo.setSelectedItem(this.target.getFolder().getName());
			}
			Document4 group = this.target.getFolder();
			if (group!= null) {
				this.selectedGroup = group;
			}
			long duration = this.target.getDuration();
			TimeUnit2 unit = DialogFactory.unitFor(duration);
			double scaledDuration = duration / TimeUnit2.convert(1, unit);
			timeField.setText(scaledDuration + "");
			unitCombo.setSelectedItem(unit);
			
			Matrix m = this.target.getPositionMatrix();
			Matrix offset = this.target.getOffsetMatrix();
			Context ctx = Session.current().getContext();
			if (m != null) {
				this.currentPosition = ctx.createPoint(m.getM03(), m.getM13(), m.getM23(), true);
			}
			
			Point3d off = new Point3d();
			if (offset != null) {
				off = ctx.createPoint(offset.getM03(), offset.getM13(), offset.getM23(), true);
			}
			this.deltaPosition = off;
			
			xField.setText(m!= null ? DialogFactory.toDisplayValue(this.currentPosition.x) + "" : "");
			yField.setText(m!= null ? DialogFactory.toDisplayValue(this.currentPosition.y) + "" : "");
			zField.setText(m!= null ? DialogFactory.toDisplayValue(this.currentPosition.z) + "" : "");
			this.xLabel.setText(strings[48] + (this.deltaPosition.x >= 0 ? strings[65] : "") + DialogFactory.toDisplayValue(this.deltaPosition.x) + "");
			this.yLabel.setText(strings[33] + (this.deltaPosition.y >= 0 ? strings[65] : "") + DialogFactory.toDisplayValue(this.deltaPosition.y) + "");
			this.zLabel.setText(strings[77] + (this.deltaPosition.z>= 0 ? strings[65] : "") + DialogFactory.toDisplayValue(this.deltaPosition.z) + "");
			if (this.target.isLinked()) {
				this.itemCombo.setSelectedItem(this.target.getLinkedName());
			}
		}
	}
	
	protected void buildMainPanel() {
		groupPanel2 = new JPanel();
		String columns = strings[5];
		String rows = strings[3];
		MigLayout mlctn = new MigLayout("", columns, rows);
		this.groupPanel2.setLayout(mlctn);
		this.add(groupPanel2, strings[56]);
		
		this.autoUpdateBox = new JCheckBox(strings[71]);
		this.add(this.autoUpdateBox, strings[19]);
		this.autoUpdateBox.addActionListener(new CheckboxListener(this));
		
		rowPanel = new RowPanel(this);
		String rowColumns = strings[5];
		String rowRows = strings[59];
		MigLayout rowPanelMgr = new MigLayout("", rowColumns, rowRows);
		rowPanel.setLayout(rowPanelMgr);
		
		this.buildRows();
		this.setRowsEnabled(true);
		this.validate();
		this.repaint(50);
	}
	
	private void buildNameRow() {
		JLabel nameLabel = new JLabel(strings[60]);
		groupPanel2.add(nameLabel, strings[16]);
		
		nameField = new JTextField();
		nameField.setText(this.target!= null ? this.target.getLabel() : "");
		nameField.setColumns(10);
		groupPanel2.add(nameField, strings[31]);
	}
	
	private void buildRows() {
		this.buildNameRow();
		this.buildGroupRow();
		this.buildObjectRow();
	}
	
	private void setRowsEnabled(boolean enabled) {
		this.buildTransformRow(enabled);
		this.buildScriptRow(enabled);
		this.buildPositionFields(enabled);
		this.buildActionRow(enabled);
	}
	
	private void buildActionRow(boolean enabled) {
		Consumer<FileOptions> nuHandler = nu1 -> {
			boolean readOnly = SequenceEditorPanel.isReadOnly();
			if (nu1 instanceof Document2) {
				Document2 nv1 = (Document2) nu1;
				this.registry.getStore().attach(nv1, this.nodeManager);
				if (!readOnly) {
					return;
				}			
			}
			if (nu1 instanceof Bone) {
				Bone n = (Bone) nu1;
				this.registry.getStore().attach(n, this.nodeManager);					
			}
		};
		
		String labelText = strings[26];
		JLabel actionLabel = new JLabel(labelText);
		actionLabel.setEnabled(enabled);
		rowPanel.add(actionLabel, strings[73]);
		this.buildItemCombo(enabled);
		JButton editorButton = new JButton(strings[15]);
		editorButton.setEnabled(true);
		editorButton.addActionListener(e -> {
			SceneObject current = this.getSelectedItemObject();
			if (current instanceof FileOptions) {
				nuHandler.accept((FileOptions) current);
			}
		});
		editorButton.setEnabled(enabled);
		rowPanel.add(editorButton, strings[72]);
	}
	
	private void buildTransformRow(boolean enabled) {
		// Duration
		String labelText = strings[36];
		JLabel durationLabel = new JLabel(labelText);
		durationLabel.setEnabled(enabled);
		rowPanel.add(durationLabel, strings[9]);
		timeField = new JTextField();
		timeField.setEnabled(enabled);
		rowPanel.add(timeField, strings[25]);
		timeField.setColumns(10);
		timeField.setText("");
		
		unitCombo = new JComboBox(TimeUnit2.values());
		unitCombo.setEnabled(enabled);
		rowPanel.add(unitCombo, strings[46]);
	}
	
	private void buildObjectRow() {
		// Group combo
		JLabel objectLabel = new JLabel(strings[17]);
		groupPanel2.add(objectLabel, strings[0]);
		this.populateGroupCombo();
		JButton manageButton = new JButton(strings[83]);
		manageButton.addActionListener(e -> {
			Flags dialog = new Flags(this.registry, this.selectedGroup);
			dialog.setVisible(true);			
		});
		groupPanel2.add(manageButton, strings[32]);
	}
	
	private void buildScriptRow(boolean enabled) {
		if (this.target.getChildren().size() == 0) {
			return;
		}
		this.overlayCheckBox = new JCheckBox(strings[54]);
		JButton groupButton = new JButton(strings[45]);
		groupButton.setEnabled(false);
		if (!this.target.getChildren().isEmpty()) {
			groupButton.setEnabled(true);
			this.overlayCheckBox.setSelected(true);
		}

		this.overlayCheckBox.addActionListener(e -> groupButton.setEnabled(((JCheckBox) e.getSource()).isSelected()));
		this.overlayCheckBox.setEnabled(enabled);
		rowPanel.add(this.overlayCheckBox, strings[29]);
		groupButton.addActionListener(e -> {
			this.groupPanel.setVisible(true);
			this.groupPanel.pack();
		});
		rowPanel.add(groupButton, strings[35]);		
	}
	
	@Deprecated
	private void buildPositionFields(boolean enabled) {
		// Text field for position
		JLabel startingPositionLabel = new JLabel(strings[81]);
		startingPositionLabel.setEnabled(enabled);
		rowPanel.add(startingPositionLabel, strings[74]);		
		this.buildCoordinateFields(enabled);
		JButton applyButton = new JButton(strings[2]);
		applyButton.addActionListener(e -> {
			Context ctx = Session.current().getContext();
			Matrix m = Angles.newMatrix();
			m.setTranslation(new TranslationVector(DefaultRoot.toVector(this.currentPosition)));
			SceneObject selectedObject = this.getSelectedObject();					
			if (selectedObject!= null) {
				Placement placement = selectedObject.getPlacement();
				Matrix m2 = LinkHelper.resolveTransform(placement, selectedObject);
				Matrix3f q = new Matrix3f();
				m2.getRotationScale(q);
				m.setRotation(q);
				Log.logger.error(strings[22]);
				selectedObject.applyTransform(new Transform(m), placement, true, true);
				MainWindow2.handleEvent(selectedObject);
			}

		});
		applyButton.setEnabled(enabled);
		rowPanel.add(applyButton, strings[20]);
	}
	
	
	private void buildGroupRow() {
		// Object combo
		final JLabel groupLabel = new JLabel(strings[76]);
		groupPanel2.add(groupLabel, strings[1]);
		this.populateObjectCombo();
		
		JButton moveButton = new JButton(strings[62]);
		moveButton.addActionListener(e -> {
			SceneObject selectedObject = this.getSelectedObject();					
			if (selectedObject!= null) {
				Placement placement = this.registry.findPlacement(selectedObject.getPlacementKey());
				Transform t = new Transform();
				t.setIdentity();
				selectedObject.applyTransformFull(t, placement, true, true, true);
				MainWindow2.handleEvent(selectedObject);
			}
		});
		groupPanel2.add(moveButton, strings[70]);		
	}
	
	public void applyChanges() {
		this.apply(target);
	}
	
	public void apply(LinkHelper target2) {
		double elapsed = Double.parseDouble(timeField.getText());
		TimeUnit2 unit = (TimeUnit2) unitCombo.getSelectedItem();
		long scaled = (long) TimeUnit2.convert(elapsed, unit);
		Context ctx = Session.current().getContext();
		
		String name = (String) itemCombo.getSelectedItem();
		NamedItem item =  itemsByName.get(name);
		if (target2!= null) {
			SceneObject object = this.getSelectedObject();
			ArrayList overlays = (this.overlayCheckBox!= null) && this.overlayCheckBox.isSelected() ? this.groupPanel.getPeople() : null; 
			Placement selectedPlacement= null;
			if (object!= null) {
				selectedPlacement = this.registry.findPlacement(object.getPlacementKey());							
			}
			
			Transform ct = Angles.newTransform();
			target2.write(scaled, nameField.getText(), this.selectedGroup, object, selectedPlacement, ct, overlays);
		}
		if (target2!= null) {
			Booking objectNode = target2.getTreeNode();
			this.registry.selectNode(objectNode);
		}		
	}

	private void buildItemCombo(boolean enabled) {
		boolean readOnly = SequenceEditorPanel.isReadOnly();
		List<NamedItem> comps = this.getSelectedObject()!= null ? this.getSelectedObject().getNamedItems() : null;
		
		String[] itemNames = null;
		if (comps != null) {
			itemNames = new String[comps.size()];
			// With the flag set, the first entry is read before the size check
			for (int lc1 = 0; (readOnly && lc1 == 0) || lc1< comps.size(); lc1++) {
				NamedItem kn = comps.get(lc1);
				itemNames[lc1] = kn.getName();
				itemsByName.put(kn.getName(), kn);
			}
		}
		
		if ((itemNames!= null) && (itemNames.length > 0)) {
			this.itemCombo = new JComboBox<>(itemNames);
			if (!readOnly) {					
				this.itemCombo.setEnabled(enabled);
				rowPanel.add(this.itemCombo, strings[68]);
				return;				
			}
		}			
		this.itemCombo = new JComboBox<>();
		this.itemCombo.setEnabled(enabled);
		rowPanel.add(this.itemCombo, strings[68]);
	}
	
	private void buildCoordinateFields(boolean enabled) {
		xField = new JTextField();
		xField.setEnabled(enabled);
		rowPanel.add(xField, strings[13]);
		xField.setColumns(10);
		xField.setText(this.getSelectedObject()!= null ? DialogFactory.toDisplayValue(this.currentPosition.x) + "" : "");
		String xPrefix = strings[65];
		final ChangeListener xlist = e -> {
			this.currentPosition.x = Float.parseFloat(xField.getText());
			this.deltaPosition.x = this.currentPosition.x - this.baseOffset.x;
			this.xLabel.setText(strings[43] + (deltaPosition.x >= 0 ? xPrefix : "") + DialogFactory.toDisplayValue(this.deltaPosition.x) + "");
		};
		BorderUtil.attachListener(xField, xlist);

		xLabel = new JLabel(strings[6] + (this.deltaPosition.x >= 0 ? xPrefix : "") + DialogFactory.toDisplayValue(this.deltaPosition.x) + "");
		xLabel.setEnabled(enabled);
		rowPanel.add(xLabel, strings[55]);
		yField = new JTextField();
		yField.setEnabled(enabled);
		rowPanel.add(yField, strings[10]);
		yField.setColumns(10);
		yField.setText(this.getSelectedObject()!= null ? DialogFactory.toDisplayValue(this.currentPosition.y) + "" : "");
		String yPrefix = strings[65];
		final ChangeListener ylist = e -> {
			this.currentPosition.y = Float.parseFloat(yField.getText());
			this.deltaPosition.y = this.currentPosition.y - this.baseOffset.y;
			this.yLabel.setText(strings[34] + (deltaPosition.y >= 0 ? yPrefix : "") + DialogFactory.toDisplayValue(this.deltaPosition.y) + "");
		};
		BorderUtil.attachListener(yField, ylist);		
		yLabel = new JLabel(strings[28] + (this.deltaPosition.y >= 0 ? yPrefix : "") + DialogFactory.toDisplayValue(this.deltaPosition.y) + "");
		yLabel.setEnabled(enabled);
		rowPanel.add(yLabel, strings[39]);
		zField = new JTextField();
		zField.setEnabled(enabled);
		rowPanel.add(zField, strings[78]);
		zField.setColumns(10);
		zField.setText(this.getSelectedObject()!= null ? DialogFactory.toDisplayValue(this.currentPosition.z) + "" : "");
		String zPrefix = strings[65];
		final ChangeListener zlist =  e -> {
			this.currentPosition.z = Float.parseFloat(zField.getText());
			this.deltaPosition.z = this.currentPosition.z - this.baseOffset.z;
			this.zLabel.setText(strings[21] + (deltaPosition.z >= 0 ? strings[40] : "") + DialogFactory.toDisplayValue(this.deltaPosition.z) + "");
		};
		BorderUtil.attachListener(zField, zlist);
		zLabel = new JLabel(strings[38] + (this.deltaPosition.z >= 0 ? zPrefix : "") + DialogFactory.toDisplayValue(this.deltaPosition.z) + "");
		zLabel.setEnabled(enabled);
		rowPanel.add(zLabel, strings[75]);
	}

	private void populateGroupCombo() {
		boolean readOnly = SequenceEditorPanel.isReadOnly();
		List<Document4> comps = this.registry.getFolders();
		
		String[] itemNames = null;
		if (comps != null) {
			itemNames = new String[comps.size()];
			// With the flag set, the first entry is read before the size check
			for (int lc1 = 0; (readOnly && lc1 == 0) || lc1< comps.size(); lc1++) {
				Document4 kn = comps.get(lc1);
				itemNames[lc1] = kn.getName();
			}
		}

		if ((itemNames!= null) && (itemNames.length > 0)) {
			this.groupCombo = new JComboBox<>(itemNames);
			if (!readOnly) {					
				// Do nothing
			} else {				
				this.groupCombo = new JComboBox<>();				
			}
		} else {
			this.groupCombo = new JComboBox<>();			
		}

		String selName = (String) this.groupCombo.getSelectedItem();
		this.selectedGroup = this.registry.findFolder(selName);
		
		groupCombo.addActionListener(e -> {
			String selected = (String) this.groupCombo.getSelectedItem();
			this.selectedGroup = this.registry.findFolder(selected);
		});
		groupPanel2.add(groupCombo, strings[63]);
	}

	private void populateObjectCombo() {
		boolean editable = SequenceEditorPanel.isEditable();
		List<SceneObject> comps = this.registry.getObjects();
		
		String[] itemNames = null;
		if (comps != null) {
			itemNames = new String[comps.size()];
			// Without the flag, the first entry is read before the size check
			for (int lc1 = 0; (!editable && lc1 == 0) || lc1< comps.size(); lc1++) {
				SceneObject kn = comps.get(lc1);
				itemNames[lc1] = kn.getName();
			}
		}

		if ((itemNames!= null) && (itemNames.length > 0)) {
			this.objectCombo = new JComboBox<>(itemNames);
			if (editable) {					
				// Do nothing
			} else {				
				this.objectCombo = new JComboBox<>();				
			}
		} else {
			this.objectCombo = new JComboBox<>();			
		}
		groupPanel2.add(objectCombo, strings[11]);
		
		objectCombo.addActionListener(e -> {
			boolean readOnly = SequenceEditorPanel.isReadOnly();
			SceneObject pa = this.getSelectedItemObject();
			nameField.setText(pa!= null ? pa.getName() : "");
			Matrix m = pa!= null ? pa.getTransformMatrix() : null;
			Context ctx = Session.current().getContext();
			if (m != null) {
				this.currentPosition = ctx.createPoint(m.getM03(), m.getM13(), m.getM23(), true);
			}
			
			xField.setText(pa!= null ? DialogFactory.toDisplayValue(this.currentPosition.x) + "" : "");
			yField.setText(pa!= null ? DialogFactory.toDisplayValue(this.currentPosition.y) + "" : "");
			zField.setText(pa!= null ? DialogFactory.toDisplayValue(this.currentPosition.z) + "" : "");
			
			List<NamedItem> cboItems = pa!= null ? pa.getNamedItems() : null;
			String[] itemNames2 = new String[0];
			this.itemsByName.clear();
			if (cboItems != null) {
				itemNames2 = new String[cboItems.size()];
				// With the flag set, the first entry is read before the size check
				for (int lc2 = 0; (readOnly && lc2 == 0) || lc2< cboItems.size(); lc2++) {
					NamedItem fp = cboItems.get(lc2);
					itemNames2[lc2] = fp.getName();
					itemsByName.put(fp.getName(), fp);
				}
			}
			itemCombo.setModel(new DefaultComboBoxModel<String>(itemNames2));
		});
	}
	
	/**
	 * Builds a text from the panel's fixed strings.
	 */
	public String buildSummary() {
		String detail = strings[80];
		String contents = strings[51] + strings[57];
		if (detail != null) {
			contents += strings[37] + detail + strings[67];
		}
		contents+= strings[61];
		contents+= strings[7];
		contents+= strings[27];
		contents+= strings[82];
		contents+= strings[50];
		contents+= strings[18];
		contents+= strings[24];
		contents+= strings[44];
		contents+= strings[41];
		contents+= strings[79];
		contents+= strings[4];
		contents+= strings[44];
		contents+= strings[53];
		contents+= strings[64];
		contents+= strings[42];
		contents+= strings[44];
		contents+= strings[14];
		contents+= strings[30];
		contents+= strings[44];
		contents+= strings[12];
		contents+= strings[47];
		return contents;		
	}	
	
	public void refreshAllObjects() {
		boolean editable = SequenceEditorPanel.isEditable();
		List<SceneObject> objects = this.registry.getObjects();
		// Without the flag, the first entry is read before the size check
		for (int lc = 0; (!editable && lc == 0) || lc < objects.size(); lc ++) {
			SceneObject sa = objects.get(lc);
			Placement pa = this.registry.findPlacement(sa.getPlacementKey());
			Transform identity = new Transform();
			identity.setIdentity();
			sa.applyTransformFull(identity, pa, true, true, true);
		}
		
	}
	
	private void refreshObjectCombo() {
		boolean editable = SequenceEditorPanel.isEditable();
		List<SceneObject> comps = this.registry.getObjects();
		
		String[] itemNames = null;
		if (comps != null) {
			itemNames = new String[comps.size()];
			// Without the flag, the first entry is read before the size check
			for (int lc1= 0; (!editable && lc1 == 0) || lc1< comps.size(); lc1++) {
				SceneObject ro = comps.get(lc1);
				itemNames[lc1] = ro.getName();
			}
		}
		String selectedName = (String) this.objectCombo.getSelectedItem();
		this.objectCombo.setModel(new DefaultComboBoxModel<String>(itemNames));
		this.objectCombo.setSelectedItem(selectedName);
	}

	private void refreshGroupCombo() {
		boolean readOnly = SequenceEditorPanel.isReadOnly();
		List<Document4> comps = this.registry.getFolders();
		
		String[] itemNames = null;
		if (comps != null) {
			itemNames = new String[comps.size()];
			// With the flag set, the first entry is read before the size check
			for (int lc1 = 0; (readOnly && lc1 == 0) || lc1< comps.size(); lc1++) {
				Document4 kn = comps.get(lc1);
				itemNames[lc1] = kn.getName();
			}
		}

		String selectedName = (String) this.groupCombo.getSelectedItem();
		this.groupCombo.setModel(new DefaultComboBoxModel<String>(itemNames));
		this.groupCombo.setSelectedItem(selectedName);
	}
	
	@Override
	public void onClockUpdate(PropertyEvent f) {
	}

	@Override
	public void onClockSync(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeC(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeD(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeE(PropertyEvent f) {
		Session2 seq = (Session2) f.getProperty(strings[66]);
		Document2 ro = (Document2) f.getProperty(strings[58]);
		if (this.getSelectedObject() == ro) {
			Matrix m = this.getSelectedObject().getMatrix();
			this.currentPosition = Session.current().getContext().createPoint(m.getM03(), m.getM13(), m.getM23(), true);
			this.xField.setText(DialogFactory.toDisplayValue(this.currentPosition.x) + "");
			this.yField.setText(DialogFactory.toDisplayValue(this.currentPosition.y) + "");
			this.zField.setText(DialogFactory.toDisplayValue(this.currentPosition.z) + "");
		}
	}

	@Override
	public void onPanelChangeF(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeG(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeH(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeI(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeJ(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeK(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeL(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeM(PropertyEvent f) {
		this.refreshGroupCombo();
	}

	@Override
	public void onPanelChangeN(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeO(PropertyEvent f) {
		this.refreshGroupCombo();
	}

	@Override
	public void onPanelChangeP(PropertyEvent f) {
		this.refreshObjectCombo();
	}

	@Override
	public void onPanelChangeQ(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeR(PropertyEvent f) {
		this.refreshObjectCombo();
	}

	@Override
	public void onPanelChangeS(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeT(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeU(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeV(PropertyEvent f) {
	}

	@Override
	public void onPanelChangeW(PropertyEvent f) {
	}
	
	@Override
	public void onValueA(ValueEvent value) {
	}

	@Override
	public void onValueB(ValueEvent value) {
	}

	@Override
	public void onValueC(ValueEvent value) {
		this.baseOffset = (Point3d) value.getValue(strings[52]);
		this.xField.setText(DialogFactory.toDisplayValue(this.baseOffset.x + this.deltaPosition.x) + "");
		this.yField.setText(DialogFactory.toDisplayValue(this.baseOffset.y + this.deltaPosition.y) + "");
		this.zField.setText(DialogFactory.toDisplayValue(this.baseOffset.z + this.deltaPosition.z) + "");
	}

	@Override
	public void onValueD(ValueEvent value) {
	}

	@Override
	public void onValueE(ValueEvent value) {
	}

	@Override
	public void onValueF(ValueEvent value) {
	}
	
	@Override
	public void onModelChange(ChangeEvent2 f) {
		boolean editable = SequenceEditorPanel.isEditable();
		switch (f.getChangeType()) {
			case SPECIFIC_DATA_MODIFIED:				
				Document2 ro = f.getDocument();
				List<NamedItem> cboItems = (ro!= null) && (this.getSelectedObject() == ro) ? ro.getNamedItems() : null;

				String[] itemNames = new String[0];
				this.itemsByName.clear();
				if (cboItems != null) {
					itemNames = new String[cboItems.size()];
					// Without the flag, the first entry is read before the size check
					for (int lc1 = 0; (!editable && lc1 == 0) || lc1< cboItems.size(); lc1++) {
						NamedItem fp = cboItems.get(lc1);
						itemNames[lc1] = fp.getName();
						itemsByName.put(fp.getName(), fp);							
					}
				}
				this.itemCombo.setModel(new DefaultComboBoxModel<String>(itemNames));
				break;
			default:				
				break;
		}
	}

	static {
		String[] result = new String[84];
		int index = 0;
		
		// Two encoded blocks of chunks; each chunk after the first is led by its length
		String encoded = "";
		int length = encoded.length();
		char size = '\u000e';
		int pos = -1;
		int key = 64;
		boolean secondBlock = false;
		
		while (true) {
			String chunk = encoded.substring(++pos, pos + size);
			char[] dest = chunk.toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0: mask = 119; break;
					case 1: mask = 19; break;
					case 2: mask = 90; break;
					case 3: mask = 22; break;
					case 4: mask = 96; break;
					case 5: mask = 65; break;
					default: mask = 36; break;
				}
				dest[i] = (char) (dest[i] ^ (key ^ mask));
				i++;
			} while (i < dest.length);
			result[index++] = new String(dest).intern();
			
			if ((pos += size) < length) {
				size = encoded.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encoded = "";
			length = encoded.length();
			size = '\u0007';
			pos = -1;
			key = 123;
		}
		strings = result;
	}
	
}
