package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import math.Camera;
import math.Matrix4;
import math.Vector3;

public class SequenceEditor extends BaseFrame {
		
	JTable table;
	private RowEditorPanel rowEditor = null;
	DefaultTableModel tableModel;
	AccountGroup sequence;
	private List<Account> newItems = new ArrayList<Account>();

	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();

	private JTextField zInput = new JTextField();	
	private JTextField yInput = new JTextField();
	private JTextField xInput = new JTextField();
	private JTextField nameField = new JTextField();
	private Camera position = new Camera();
	
	private final EventListenerList listeners2 = new EventListenerList();	
	private ButtonGroup buttonGroup = null;
	private JPanel namePanel;
	JPanel detailPanel;
	private static String sessionName;
	public List<AccountGroup> getSequences() {
		return profile.getGroups();
	}
	public JRadioButton getSelectedRadio() {
		for (Enumeration<AbstractButton> buttons = buttonGroup.getElements();
				buttons.hasMoreElements();) {
			AbstractButton button2 = buttons.nextElement();
			if(button2.isSelected()) {
				return (JRadioButton)button2;
			}
		}
		return null;
	}
	public void addSequenceListener(SequenceListener listener) {
		
		SequenceListener[] listeners = listeners2.getListeners(SequenceListener.class);
		
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == listener) {
				return;
			}
		}
		listeners2.add(SequenceListener.class, listener);
	}
	
	public void removeSequenceListener(SequenceListener listener) {
		listeners2.remove(SequenceListener.class, listener);
	}
	
	public SequenceListener[] getSequenceListeners() {
		return listeners2.getListeners(SequenceListener.class);
	}
	
	public SequenceEditor(String name, WindowMain preferences, AccountGroup group) {
		super(name, preferences, (byte) 6);
		this.sequence = group;
		if(sequence == null) {
			Matrix4 matrix4 = new Matrix4();
			matrix4.setIdentity();
			sequence = new AccountGroup(profile.createGroupName(),  "" + (this.getSequences() != null ? this.getSequences().size() : 0) ,
					"",0L, matrix4);
			Matrix4 matrix5 = new Matrix4();
			matrix5.setIdentity();
			sequence.setMatrix(matrix5);
		}
		initComponents();
	}
	@Override
	protected void initMiddlePanel() {
		middlePanel = new MiddlePanel(this, (byte)7);
		contentPanel.add(middlePanel, strings4[69]);
		onMiddlePanelBuilt();
	}
	@Override
	protected void onOk() {
		okButton.setName(strings4[14]);
		if(sequence.getAccounts().size() == 0 && newItems.size() == 0) {
			if(JOptionPane.showConfirmDialog(this, strings4[55], strings4[37], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				return;
		}
		applyFields();
		sequence.getAccounts().addAll(newItems);
		if(!profile.getGroups().contains(sequence)) {
			if(getSequences() != null) {
				profile.addGroup(sequence);
				if(SequenceEditor.getSessionName() != null) {
					profile.removeGroup(sequence);
				}
			}
		}		
		setVisible(false);
	}
	@Override
	protected void onCancel() {
		if(JOptionPane.showConfirmDialog(this, strings4[57], strings4[6], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			setVisible(false);
		}
	}
	private void applyFields() {
		sequence.setName(nameField.getText());
		float x = Float.parseFloat(zInput.getText());
		float y = Float.parseFloat(yInput.getText());
		float z = Float.parseFloat(xInput.getText());
		AppSettings document2 = App.getCurrent().getDocument();
		Camera vector3 = document2.toCamera(x, y, z, true);
		Vector3 dataPoint = new Vector3(vector3);
		Matrix4 matrix40 = new Matrix4();
		 matrix40.setIdentity();
		 matrix40.m03 = dataPoint.x;
		 matrix40.m13 = dataPoint.y;
		 matrix40.m23 = dataPoint.z;
		sequence.setMatrix(matrix40);
		for (Base item : sequence.getAccounts()) {		
			Account account = (Account) item;
			account.getMatrix();
			account.updateTransform();
		}
		if( getSelectedRadio().getText() == (strings4[21])) {
			sequence.setType(SequenceType.valueOf(strings4[46]));
			if(SequenceEditor.getSessionName() != null) {
				sequence.setType(SequenceType.valueOf(strings4[67]));
			}
		 } else {
			sequence.setType(SequenceType.valueOf(strings4[67]));
		 }
	}
	public void buildTablePanel(JPanel mainPanel, JPanel psp) {
		mainPanel.add(psp, strings4[38]);
		psp.setLayout(new MigLayout("", strings4[0], strings4[43]));
		psp.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings4[64], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JScrollPane sp = new JScrollPane();
		psp.add(sp, strings4[4]);

		Object[] columns = {
				strings4[32], strings4[12], strings4[5], strings4[16], strings4[25], strings4[7], strings4[60], strings4[36],
		};
		tableModel = new SequenceTableModel(this, null, columns);
		

		if(this.sequence.getAccounts().size() > 0) {
			for (Base obj : sequence.getAccounts()) {
				try {
					Account geoData = (Account) obj;
					addTableRow(geoData);
				} catch(Throwable e) {
					System.out.println(e.toString());
				}
			}
		}
		

		table = new SequenceTable(this, tableModel);		
		sp.setViewportView(table);
		table.addMouseListener(new TableMouseListener(this));
	}
	public void buildPositionPanel(JPanel panelViewport) {
		panelViewport.setLayout(new MigLayout("", strings4[23], strings4[2]));

		panelViewport.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings4[68], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		

		// =========================== objet Name ==========================================
		
		namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", strings4[23], strings4[2]));
		panelViewport.add(namePanel, strings4[63]);
		
		// =========================== multi ==========================================
		
		JCheckBox enable = new JCheckBox(strings4[54]);
		panelViewport.add(enable, strings4[17]);
		enable.addActionListener(new CheckBoxListener(this, panelViewport));
		

		// =========================== Updatable panel ==========================================
		
		detailPanel = new DetailPanel(this);
		detailPanel.setLayout(new MigLayout("", strings4[23], strings4[2]));
		
		// =========================== objet name ==========================================
		 
		buildNameRow(namePanel);
		
		
		// =========================== Position ==========================================
		
		buildCoordinateRow(detailPanel, true);
		

	}


	private void buildNameRow(JPanel updatePanel) {
		

		JLabel nameLabel = new JLabel(strings4[29]);

		updatePanel.add(nameLabel, strings4[53]);

		nameField = new JTextField();
		nameField.setText(sequence.getName());
		updatePanel.add(nameField, strings4[61]);
		nameField.setColumns(10);

	}
	private void buildCoordinateRow(JPanel updatePanel, boolean enabled) {
		JLabel posLabel = new JLabel(strings4[48]);
		posLabel.setEnabled(enabled);
		
		updatePanel.add(posLabel, strings4[45]);
		Matrix4 matrix4 = sequence.getMatrix();
		Camera point3d =new Camera();
		AppSettings document2 = App.getCurrent().getDocument();
		if(matrix4 != null) {
			point3d = document2.toPoint3(matrix4.getM03(), matrix4.getM13(), matrix4.getM23(), true);
		}

		position = new Camera(point3d.x,point3d.y,point3d.z);

		zInput.setEnabled(enabled);
		updatePanel.add(zInput, strings4[44]);

		zInput.setColumns(10);
		zInput.setText(position.x + "");
		
		ChangeListener listener = (ChangeEvent changeEvent) -> {
			position.x = Float.parseFloat(zInput.getText()) ;
			xDisplay.setText(FormUtil.truncate3(position.x) + "");
			fireChanged();
		};
		TextFieldListeners.addChangeListener(zInput, listener);
		
		yInput.setEnabled(enabled);
		updatePanel.add(yInput, strings4[50]);

		yInput.setColumns(10);
		yInput.setText(position.y + "");
		ChangeListener listener2 = (ChangeEvent changeEvent) -> {
			position.y = Float.parseFloat(yInput.getText()) ;
			yDisplay.setText(FormUtil.truncate3(position.y) + "");
			fireChanged();
		};
		
		TextFieldListeners.addChangeListener(yInput, listener2);
		
		xInput.setEnabled(enabled);
		updatePanel.add(xInput, strings4[10]);
		xInput.setColumns(10);
		xInput.setText(position.z + "");
		
		ChangeListener listener3 = (ChangeEvent changeEvent) -> {
			position.z = Float.parseFloat(xInput.getText()) ;
			zDisplay.setText(FormUtil.truncate3(position.z) + "");
			fireChanged();
		};
		
		TextFieldListeners.addChangeListener(xInput, listener3);
		JLabel typeLabel = new JLabel(strings4[20]);
		typeLabel.setEnabled(enabled);
		updatePanel.add(typeLabel, strings4[28]);
		
		JRadioButton rdbtnNewRadioButton = new JRadioButton(strings4[22]);		
		JRadioButton rdbtnNewRadioButton_1 = new JRadioButton(strings4[34]);

		if(sequence.getType() == SequenceType.Sequenceur_Camera) {
			rdbtnNewRadioButton_1.setSelected(true);
			if(SequenceEditor.getSessionName() != null)
				rdbtnNewRadioButton.setSelected(true);
		} else {
			rdbtnNewRadioButton.setSelected(true);
		}
		buttonGroup = new ButtonGroup();
		buttonGroup.add(rdbtnNewRadioButton);
		buttonGroup.add(rdbtnNewRadioButton_1);
		rdbtnNewRadioButton.setEnabled(enabled);
		rdbtnNewRadioButton_1.setEnabled(enabled);
		updatePanel.add(rdbtnNewRadioButton, strings4[51]);
		updatePanel.add(rdbtnNewRadioButton_1, strings4[1]);
		
		
	}

	
	// =========================== data  ==========================================
	
	public void buildEditorPanel(JPanel mainPanel, JPanel dataPanel) {
		

		JPanel v = new JPanel();
		v.setLayout(new MigLayout("", strings4[23], strings4[2]));

		mainPanel.add(v, strings4[27]);
		rowEditor = new RowEditorPanel(this, new Account(this.sequence));
		addSequenceListener(rowEditor);
		addStateListener(rowEditor);
		preferences.addFocusListener(rowEditor);
		v.add(rowEditor, strings4[45]);
		buildAddButton(v);
		
	}

	private void buildAddButton(JPanel dataPanel) {
		

		JButton button = new JButton(strings4[58]);
		button.addActionListener((ActionEvent e) -> {
			Account data = new Account(this.sequence);
			rowEditor.applyTo(data);
			data.setTitle("" + (tableModel.getRowCount() + 1));
			addTableRow(data);
			newItems.add(data);
		});
		dataPanel.add(button, strings4[27]);
	}
	
	private void addTableRow(Account geoData2) {
		
		String title = geoData2.getTitle();
		String name = geoData2.getName();
		String type = geoData2.getKind().getCode();
		String valueType = geoData2.getUnit().getLabel();
		String value = geoData2.getUnit() != null ? FormUtil.truncate3(geoData2.getUnit().getValue()) : "";		
		String objName = geoData2.getDescription();
		String objUuid = geoData2.getExtra();
		String objCode = geoData2.getNotes() != null ? geoData2.getNotes() : "";
		Object[] values1 = { title, name, type, valueType, value, objName,objUuid,objCode};
		tableModel.addRow(values1);
		
	}
	
	@Override
	public String buildTitle() {
		String name = strings4[26];
		String title = strings4[39] + strings4[56];
		if (name != null)
			title += strings4[52] + name + strings4[35];
		title += strings4[30];
		title += strings4[47];
		title += strings4[41];
		title += strings4[65];
		title += strings4[24];
		title += strings4[11];
		title += strings4[18];
		title += strings4[19];
		title += strings4[49];
		title += strings4[70];
		title += strings4[33];
		title += strings4[19];
		title += strings4[15];
		title += strings4[66];
		title += strings4[3];
		title += strings4[19];
		title += strings4[62];
		title += strings4[9];
		title += strings4[19];
		title += strings4[42];
		title += strings4[31];
		title += strings4[19];
		title += strings4[59];
		title += strings4[8];
	    if(SequenceEditor.getSessionName() != null) {
	    ArrayUtil.reset(new ArrayUtil[3]);
	    }
		return title;
	}	
	private void fireChanged() {
		
		PositionEvent event = new PositionEvent();
		event.setValue(strings4[40], position);
		
		for (SequenceListener listener : getSequenceListeners()) {		
			listener.positionChanged(event);
		}
		
	}

	private void fireSelectionChanged() {
		
		if( getStateListeners() != null && getStateListeners().length > 0 ) {	
			PositionEvent event = new PositionEvent();
			event.setValue(strings4[13], position);
			
			for (SequenceListener listener : getSequenceListeners()) {		
				listener.positionChanged(event);
			}
		}
		
	}

	public static void setSessionName(String name) {
		sessionName = name;
	}

	public static String getSessionName() {
		return sessionName;
	}
	
    private final static String strings4[] ;

    // the strings are kept encoded and decoded once when the class is loaded
    static {
      String[] decoded = new String[71];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char partLength = '\u0006';
      int pos = -1;
      setSessionName((String) null);
      int key = 126;
      boolean lastPart = false;
      while (true) {
        pos++;
        char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
        int j = 0;
        do {
          int mask;
          switch (j % 7) {
            case 0:
              mask = 110;
              break;
            case 1:
              mask = 68;
              break;
            case 2:
              mask = 95;
              break;
            case 3:
              mask = 90;
              break;
            case 4:
              mask = 80;
              break;
            case 5:
              mask = 9;
              break;
            default:
              mask = 90;
              break;
          }
          chars[j] = (char) (chars[j] ^ (key ^ mask));
          j++;
        } while (j < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += partLength;
        if (pos < length) {
          partLength = encoded.charAt(pos);
          continue;
        }
        if (lastPart) {
          break;
        }
        encoded = "";
        length = encoded.length();
        partLength = '\r';
        pos = -1;
        key = 21;
        lastPart = true;
      }
      strings4 = decoded;
    }
}
