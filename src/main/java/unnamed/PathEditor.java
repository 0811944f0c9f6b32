/*
 * Shows a Swing window for editing a path, which is a list of measurements; each measurement
 * records how far a chosen scene object has moved, and how much one angle has changed, since the
 * previous reference pose. The constructor builds the UI, indexes the scene objects by name,
 * snapshots their placements and fills the table with the measurements already stored. Picking an
 * object in the combo sets the reference origin and angles. The add button measures again, appends
 * to the path and the table, and moves the reference forward. OK renames and saves the path, and
 * both OK and Cancel restore the object placements through applyTransforms before hiding.
 */
package unnamed;

import geometry.Matrix;
import geometry.Transform;
import geometry.TranslationVector;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Implements KeyHandler by reporting every key as handled, and MouseListener with empty callbacks;
 * table clicks go to a separate TableMouseListener.
 */
public class PathEditor extends JFrame implements KeyHandler, MouseListener 
{
	/**
	 * Holds all UI text and is filled once by the static initializer; code reads it only by fixed
	 * index, so the order of the decoded segments defines every lookup.
	 */
	private static final String[] strings;
	private JPanel mainPanel;
	private JTextField valueField;
	JTable table;
	ProjectModel document;
	private DefaultTableModel tableModel;
	Booking selection;
	private List<SceneObject> objects;
	/**
	 * Reference position for the next measurement; each new measurement stores its position as the
	 * difference from this point, and then this point moves to the measured one.
	 */
	private TranslationVector origin;
	/**
	 * Reference angles paired with origin; they are replaced when an object is picked in the combo
	 * and after every added measurement.
	 */
	private double[] angles;
	HashMap<String, SceneObject> objectsByName;
	/**
	 * Placement of each object as read when the editor opened, used by applyTransforms to put
	 * objects back; with duplicate names only the last object's placement is kept.
	 */
	private HashMap<String, Placement> transformsByName;
	HashMap<String, Document4> pathsByName;
	private JTextField noteField;
	/**
	 * Path being edited; a null constructor argument is replaced by the project's default
	 * document.
	 */
	Document4 path;
	
	static
	{
		// the texts are stored XOR-encoded in two blocks of length-prefixed segments
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first segment only; each later length is read from the character that
		// follows the previous segment.
		int segmentLength = 20;
		int key = 72;
		boolean lastBlock = false;
		int offset = -1;
		while(true)
		{
			// Steps past the length-prefix character before each segment; starting at -1 makes the
			// first segment begin at 0.
			offset++;
			char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles with period 7 over the position in the segment and is combined
				// with the block key; for example, index 9 gives 9 % 7 = 2, so mask 31, and with
				// key 72 the character is XORed with 72 ^ 31 = 87.
				switch(index % 7)
				{
					case 0:
						mask = 92;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 65;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while(index < chars.length);
			// Interned results are stored in decode order, which fixes the indices used throughout
			// the class.
			decoded[count++] = new String(chars).intern();
			offset += segmentLength;
			// While characters remain in the block, the next char value is taken as the length of
			// the following segment.
			if(offset < dataLength)
			{
				segmentLength = data.charAt(offset);
				continue;
			}
			// When the first block ends, the loop restarts once on the second block with its own
			// key and first-segment length; reaching the end of the second block stops decoding.
			if(lastBlock) break;
			data = "";
			dataLength = data.length();
			segmentLength = 14;
			key = 2;
			lastBlock = true;
			offset = -1;
		}
		strings = decoded;
	}
	
	public static void main(String[] args) 
	{
		// Builds the window on the Swing event thread through Launcher.
		EventQueue.invokeLater(new Launcher());
	}

	public ProjectModel getDocument()
	{
		return document;
	}
	
	public void setDocument(ProjectModel doc) 
	{
		this.document = doc;
	}
	
	public HashMap<String, SceneObject> getObjectsByName()
	{
		return objectsByName;
	}
	
	public HashMap<String, Document4> getPathsByName()
	{
		return pathsByName;
	}
	
	public List<Document4> getPaths()
	{
		return document.getDocuments();
	}

	public List<Document4> getPathList()
	{
		return document.getDocuments();
	}
	
	public PathEditor(ProjectModel document, Document4 path) 
	{
		this.document = null;
		origin = new TranslationVector();
		angles = new double[3];
		objectsByName = new HashMap<String, SceneObject>();
		transformsByName = new HashMap<String, Placement>();
		pathsByName = new HashMap<String, Document4>();
		this.path = null;
		
		setTitle(strings[53]);
		this.document = document;
		this.path = path;
		// Falls back to the project's default document, so later code can dereference this.path.
		if(this.path == null) this.path = this.document.getDefaultDocument();
				
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);
		mainPanel.setLayout(new MigLayout("", strings[25], strings[13]));
		// WindowFocusHandler2 receives both this frame and the project.
		addWindowFocusListener(new WindowFocusHandler2(this, document));
		
		JPanel panel = new JPanel();
		mainPanel.add(panel, strings[26]);
		panel.setLayout(new MigLayout("", strings[4], strings[34]));
		
		objects = null;
		// Without a project, objects stays null and the object combo is created empty.
		if(this.document != null) objects = this.document.getObjects();
		
		panel.add(new JLabel(strings[20]), strings[23]);

		JTextField textField = new JTextField();
		textField.setText(this.path.getName());
		textField.setColumns(10);
		panel.add(textField, strings[29]);
		
		String[] names = null;
		if(objects != null)
		{
			names = new String[objects.size()];
			for(int i = 0; i < objects.size(); i++) 
			{
				SceneObject object = objects.get(i);
				names[i] = object.getName();
				// Indexing by name lets combo selections, which are strings, be mapped back to
				// objects; a later object with the same name replaces an earlier one in both maps,
				// while the combo still lists both.
				objectsByName.put(object.getName(), object);
				// The snapshot is taken before any editing, so applyTransforms can later restore
				// these placements.
				transformsByName.put(object.getName(), object.getPlacement());
			}
			
			
		}
		JComboBox<String> comboBox = new JComboBox<String>();
		// Lists the names only when at least one object exists; otherwise the empty default combo
		// is kept.
		if(names != null && names.length > 0) comboBox = new JComboBox<String>(names);
		final JComboBox<String> comboBox1 = comboBox;
		// Picking an object resets the reference: its translation becomes origin and its
		// orientation becomes angles, so the next measurement is relative to this pose.
		comboBox1.addActionListener(e ->
		{
			String selection = (String) comboBox1.getSelectedItem();
		
			SceneObject object = objectsByName.get(selection);
			if(object instanceof Bone)
			{
				// For bones, computeAngles writes the local translation into the origin field and
				// takes the angles from the descriptor's world matrix.
				angles = computeAngles(object, origin);
			}
			else
			{
				Transform t = object.getWorldMatrix();
				// m03, m13 and m23 are the translation column of the world matrix.
				origin.set(t.m03, t.m13, t.m23);
				angles = Angles.fromTransform(new Matrix(t));
			}
		});
		panel.add(new JLabel(strings[18]), strings[5]);
		panel.add(comboBox1, strings[33]);
		
		/* N.B.
		 * Viene mostrata la lista di tutti gli oggetti così come presenti 
		 * nel modello.
		 */
		
		JButton btnShow2 = new JButton(strings[2]);
		final JComboBox<String> comboBox2 = comboBox1;
		btnShow2.addActionListener(e ->
		{
			String selection = (String) comboBox2.getSelectedItem();
			
			SceneObject object = objectsByName.get(selection);
			// Passes the selected object, or null for a name not in the map, to MainWindow2.
			MainWindow2.handleEvent(object);
		});
		panel.add(btnShow2, strings[30]);
		
		JButton btnDoJob = new JButton(strings[8]);
		final JComboBox<String> comboBox3 = comboBox1;
		// Opens a separate window showing the selected object's position and angles.
		btnDoJob.addActionListener(e -> showCoordinates(comboBox3));
		panel.add(btnDoJob, strings[40]);
		panel.add(new JLabel(strings[41]), strings[17]);
		
		String[] labels = { "", "", "" };
		JComboBox<String> labelsBox = new JComboBox<String>(labels);
		panel.add(labelsBox, strings[31]);
		panel.add(new JLabel(strings[48]), strings[45]);
		
		valueField = new JTextField();
		panel.add(valueField, strings[27]);
		valueField.setColumns(10);
		valueField.setText("");
		
		JComboBox<TimeUnit2> units = new JComboBox<TimeUnit2>(TimeUnit2.values());
		panel.add(units, strings[39]);
		panel.add(new JLabel(strings[35]), strings[21]);
		
		noteField = new JTextField();
		panel.add(noteField, strings[46]);
		noteField.setColumns(10);
		
		JButton button = new JButton(strings[16]);
		final JComboBox<String> comboBox4 = comboBox1;
		// Adds one measurement: measures the selected object again, stores the change since the
		// reference along with a converted timing value and a note, shows the result as a new row,
		// then makes this pose the new reference.
		button.addActionListener(e ->
		{
			// The current row count becomes the measurement id, so new ids follow table order.
			int k = tableModel.getRowCount();
			String selection = (String) comboBox4.getSelectedItem();
			SceneObject object = objectsByName.get(selection);
			double[] target = null;
			double[] values = new double[3];
			// This local origin shadows the field; this.origin below still holds the previous
			// reference.
			TranslationVector origin = new TranslationVector();
			if(object instanceof Bone)
			{
				target = computeAngles(object, origin);
			}
			else
			{
				Transform t = object.getWorldMatrix();
				origin.set(t.m03, t.m13, t.m23);
				target = Angles.fromTransform(new Matrix(t));
			}

			String value = valueField.getText();
			// Non-numeric text throws NumberFormatException here, before anything is added.
			double f = Double.parseDouble(value);

			TimeUnit2 unit = (TimeUnit2) units.getSelectedItem();
			// The converted value is cast to long, dropping any fraction.
			long q = (long) TimeUnit2.convert(f, unit);

			value = noteField.getText();
			
			String label = (String) labelsBox.getSelectedItem(); 
			
			float q1 = 0;
			// The label chosen in labelsBox picks which angle component is measured; q1 is that
			// component's change since the reference, and it stays 0 when no branch matches.
			if(label.equalsIgnoreCase("")) 
				q1 = (float) (((float) target[0]) - angles[0]);
			else if(label.equalsIgnoreCase("")) 
				q1 = (float) (((float) target[1]) - angles[1]);
			else if(label.equalsIgnoreCase("")) 
				q1 = (float) (((float) target[2]) - angles[2]);
			
			TranslationVector position = new TranslationVector();
			// The stored position is relative: a reference at (1, 2, 0) and a new translation at
			// (4, 2, 1) store (3, 0, 1).
			position.set(origin.x - this.origin.x, origin.y - this.origin.y, origin.z - this.origin.z);
			
			Measurement m = this.path.addMeasurement(k, position, q1, label, q, value);

			double x = m.getPosition().x;
			double y = m.getPosition().y;
			double z = m.getPosition().z;
			// The angle column shows q1 converted to degrees, so 0.5 becomes about 28.65.
			Object[] data = { k, x, y, z, q1 * 180 / Math.PI, label, DialogFactory.format(q), value };
			tableModel.addRow(data);
			
			// Moving the reference forward chains the measurements, each one relative to the one
			// before it.
			this.origin.set(origin);
			this.angles = target;
		});
		panel.add(button, strings[36]);
		
		JScrollPane scrollPane = new JScrollPane();
		mainPanel.add(scrollPane, strings[28]);
		Object[] columns = { strings[43], strings[42], strings[38], strings[6], strings[22], strings[55], strings[14], strings[49] };

		// The table model starts with no rows; rows are added below from the stored measurements.
		tableModel = new PathTableModel(this, null, columns);
		
		// Existing measurements are shown in stored order using their own ids.
		if(this.path.getMeasurements().size() > 0)
		{
			Iterator<Measurement> iterator = this.path.getMeasurements().iterator();
			while(iterator.hasNext()) 
			{
				Measurement m = iterator.next();
				double x = m.getPosition().x;
				double y = m.getPosition().y;
				double z = m.getPosition().z;
				double q = m.getValue();
				String label = m.getLabel();
				float precision = m.getPrecision();
				String note = m.getNote();

				Object[] data = { m.getId(), x, y, z, q, label, DialogFactory.format(m.getPrecision()), m.getNote() };
				tableModel.addRow(data);
			}
		}
		
		table = new PathTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableMouseListener(this));
		
		JPanel panel_1 = new JPanel();
		mainPanel.add(panel_1, strings[24]);
		
		JButton okButton = new JButton(strings[9]);
		okButton.addActionListener(e ->
		{
			this.path.setName(textField.getText());
			
			this.path.save();

			// Here path is the constructor argument captured by the lambda, not the field, so the
			// path is added to the project only when the editor was opened without one.
			if(path == null)
			{
				if(getPathList() != null)
				{
					document.addDocument(this.path);
				}
			}
			
			// Placements are restored after saving on OK, just as on Cancel.
			applyTransforms();
			setVisible(false);
		});
		panel_1.setLayout(new MigLayout("", strings[57], strings[44]));
		panel_1.add(okButton, strings[52]);
		
		JButton cancelButton = new JButton(strings[1]);
		cancelButton.addActionListener(e ->
		{
			applyTransforms();
			setVisible(false);
		});
		panel_1.add(cancelButton, strings[7]);
		
		// Flags is enabled only when ValueLock.isLocked() returns null.
		if(ValueLock.isLocked() == null) Flags.setEnabled(true);
	}
	
	/**
	 * Reads a bone's pose: writes the translation of its local matrix into the given origin and
	 * returns angles from its descriptor's world matrix; the argument must be a Bone, or the cast
	 * throws ClassCastException.
	 */
	private double[] computeAngles(SceneObject object, TranslationVector origin)
	{
		double[] target = null;
		Bone bone = (Bone) object;
		Transform t = bone.getDescriptor().getWorldMatrix();
		Transform r = object.getLocalMatrix();
		/* origin contiene il riferimento per
		 * la nuova misura.
		 * Viene recuperato dalla posizione
		 * di r 
		 */
		origin.set(r.m03, r.m13, r.m23);
		target = Angles.fromTransform(new Matrix(t));

		return target;
	}
	
	private void showCoordinates(JComboBox<String> comboBox)
	{
		String selection = (String) comboBox.getSelectedItem();
		SceneObject object = objectsByName.get(selection);
		double[] target = null;
		double[] values = new double[3];
		TranslationVector origin = new TranslationVector();
		if(object instanceof Bone)
		{
			target = computeAngles(object, origin);
		}
		else
		{
			// Unlike the combo listener and the add handler, this reads non-bone objects from the
			// local matrix, not the world matrix.
			Transform t = object.getLocalMatrix();
			origin.set(t.m03, t.m13, t.m23);
			target = Angles.fromTransform(new Matrix(t));
		}
		// The position is passed through DefaultRoot.create before display.
		Vector3 vector = DefaultRoot.create(origin.x, origin.y, origin.z);

		JFrame frame = new JFrame(strings[12]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", strings[50], strings[32]));

		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[50], strings[37]));
		panel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[12], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		frame.getContentPane().add(panel, strings[11]);
		panel.add(new JLabel(strings[0]), strings[11]);

		JTextField xField = new JTextField();
		xField.setText("" + DialogFactory.format(vector.x));
		xField.setColumns(10);
		panel.add(xField, strings[51]);

		xField = new JTextField();
		xField.setText("" + DialogFactory.format(vector.y));
		xField.setColumns(10);
		panel.add(xField, strings[3]);

		xField = new JTextField();
		xField.setText("" + DialogFactory.format(vector.z));
		xField.setColumns(10);
		panel.add(xField, strings[19]);
		
		panel.add(new JLabel(strings[10]), strings[47]);

		xField = new JTextField();
		// Angles are shown in degrees, converted from the values returned by Angles.fromTransform.
		xField.setText("" + DialogFactory.format(target[0] * 180 / Math.PI));
		xField.setColumns(10);
		panel.add(xField, strings[54]);

		xField = new JTextField();
		xField.setText("" + DialogFactory.format(target[1] * 180 / Math.PI));
		xField.setColumns(10);
		panel.add(xField, strings[15]);

		xField = new JTextField();
		xField.setText("" + DialogFactory.format(target[2] * 180 / Math.PI));
		xField.setColumns(10);
		panel.add(xField, strings[56]);
		
		frame.pack();
		frame.setVisible(true);
	}
	
	/*
	 * Metodo impiegato per riportare
	 * al valore iniziale una eventuale trasformazione subita da un oggetto.
	 * 
	 * L'apply si effettua in 2 circostanze:
	 * - quando si clicca su cancel;
	 * - quando si clicca su OK.
	 */
	private void applyTransforms()
	{
		// Iterates the list captured in the constructor, giving each object an identity matrix
		// plus its recorded placement; objects that share a name all receive the last-recorded
		// placement.
		for(int i = 0; i < objects.size(); i++) 
		{
			SceneObject object = objects.get(i);
			Transform transform = null;
			Placement placement = transformsByName.get(object.getName());
			Matrix m = new Matrix();
			m.setIdentity();
			object.apply(m, placement, true, true, true);
		}
	}
	
	@Override
	public boolean handleKey(KeyEvent e)
	{
		switch(e.getKeyCode()) 
		{
			case KeyEvent.VK_CONTROL:
				break;
			
			default:
				break;
		}
		
		// Returns true for every key code; the VK_CONTROL case behaves the same as the default
		// case.
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}
}
