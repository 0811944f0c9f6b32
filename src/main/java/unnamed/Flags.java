/*
 * Shows one folder node's measurements in an always-on-top Swing window, with a table and two
 * buttons that only hide the frame. A static initializer first builds a table of strings, and the
 * constructor uses it for the title, the MigLayout constraints, the column headers and the button
 * labels. Building the frame reads the project and node once and adds one table row per
 * measurement. The class also keeps a static on/off flag, which class loading sets to true.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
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

public class Flags extends JFrame implements KeyHandler, MouseListener {
	
	/**
	 * Holds 23 entries. The constructor uses them by fixed index, so their order must match the
	 * decoding order below.
	 */
	private static final String[] strings;
// Decodes the string table: length-prefixed chunks, XOR-masked per character.
static {
    String[] result = new String[23];
    int index = 0;
    // Runs during class initialisation, so isFlagEnabled reports true as soon as the class is
    // loaded.
    Flags.setFlagEnabled(true);
    String encoded = "";
    int encodedLength = "".length();
    // unit is the length of the chunk being read. After each word, pos += unit lands on the next
    // length character, and the continue's pos++ steps past it.
    char unit = (char) 2;
    int pos = -1;
    outer:
    while (true) {
        int limit = 23;
        pos++;
        String chunk = encoded.substring(pos, pos + unit);
        int state = -1;
        while (true) {
            int mode = state;
            char[] chars = chunk.toCharArray();
            int chunkLength = chars.length;
            int charIndex = 0;
            int loop;
            // The loop alternates between a completion check (loop != 0) and masking one
            // character. Single-character chunks start straight at the masking step.
            if (chunkLength <= 1) loop = 0; else loop = 1;
            while (true) {
                if (loop != 0) {
                    if (chunkLength <= charIndex) {
                        String word = new String(chars).intern();
                        // mode is -1 in the first segment and 0 in the second. The default branch
                        // either continues with the next chunk or resets encoded, unit and pos to
                        // switch to the second segment. Case 0 ends everything with break outer
                        // once the second segment runs out.
                        switch (mode) {
                            case 0:
                                result[index++] = word;
                                if ((pos += unit) < encodedLength) {
                                    unit = encoded.charAt(pos);
                                    break;
                                }
                                break outer;
                            default:
                                result[index++] = word;
                                if ((pos += unit) < encodedLength) {
                                    unit = encoded.charAt(pos);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                unit = (char) 9;
                                pos = -1;
                                break;
                        }
                        limit = 100;
                        pos++;
                        chunk = encoded.substring(pos, pos + unit);
                        state = 0;
                        break;
                    }
                    loop = 0;
                    continue;
                }
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                // The key is limit ^ mask, with mask cycling every 7 characters. For example, the
                // first character of the first segment uses 23 ^ 122 = 109.
                chars[charIndex] = (char) (chars[charIndex] ^ (limit ^ mask));
                charIndex++;
                loop = 1;
            }
        }
    }
    strings = result;
    
}

	public static void main(String[] args) {
		// Queues startup on the AWT event dispatch thread, where Swing components are meant to be
		// created.
		EventQueue.invokeLater(new AppStarter2());
	}
	

		private JPanel contentPane;
		private JTextField searchField;
		private JTable table;
		private ProjectModel project = null;
		private FolderNode node = null;
		private DefaultTableModel tableModel;
		/**
		 * Both maps are returned as-is by their getters, so callers share and can modify these
		 * instances.
		 */
		private HashMap<String, Item2> itemsByName = new HashMap<>();
		private HashMap<String, FolderNode> nodesByName = new HashMap<>();

		////////////////////////////////////////////////////
		/////////// Getters, Setters And Constructor ///////
		////////////////////////////////////////////////////

		public ProjectModel getProject() {
			return project;
		}

		public void setProject(ProjectModel project) {
			this.project = project;
		}

		public HashMap<String, Item2> getItemsByName() {
			return itemsByName;
		}

		public HashMap<String, FolderNode> getNodesByName() {
			return nodesByName;
		}

		/**
		 * Delegates to the project, so it needs project to be non-null.
		 */
		public List<TreeNode> getTracks() {
			return project.getTreeNodes();
		}
		
		/**
		 * Creates the frame with a table of the folder's measurements.
		 */
		public Flags(ProjectModel project, FolderNode node) {
		
			setTitle(strings[3]);
			setAlwaysOnTop(true);
			setBounds(100, 100, 450, 300);
			contentPane = new JPanel();
			contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			setContentPane(contentPane);
			contentPane.setLayout(new MigLayout("", strings[12], strings[6]));
			// The focus listener is given this frame and the project passed in, which are stored
			// only a few lines later.
			addWindowFocusListener(new FocusHandler3(this, project));

			JPanel projectPanel = new JPanel();
			contentPane.add(projectPanel, strings[10]);
			projectPanel.setLayout(new MigLayout("", strings[8], strings[0]));

			this.project = project;
			this.node = node;
			// node must be non-null here, because its name labels the panel.
			JLabel projectNameLabel = new JLabel(this.node.getName());
			projectPanel.add(projectNameLabel, strings[5]);
		
			JScrollPane scrollPane = new JScrollPane();
			contentPane.add(scrollPane, strings[13]);
		
			// Replaces the 5-pixel EmptyBorder set above with an etched border that has an empty
			// centred title.
			contentPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
			// There are eight headers, and each row built below must list its values in this same
			// order.
			Object[] columns = {strings[20], strings[7], strings[2], strings[4], strings[1], strings[21], strings[11], strings[22]};
			tableModel = new ColumnTableModel(this, null, columns);

			table = new ResultTable(this, tableModel);	

			for (Measurement measurement : this.node.getMeasurements()) {
				int id = measurement.getId();
				double x = measurement.getPosition().x;
				double y = measurement.getPosition().y;
				double z = measurement.getPosition().z;
				// stored in radians, shown in degrees
				double pitch = measurement.getPitch() * 180.0 / Math.PI; 
				String name = measurement.getName();
				long nanoTimeStamp = measurement.getTimestamp();
				String setup = measurement.getSetup();
				// The timestamp is in nanoseconds and is turned into text by Utility before
				// display.
				Object[] row = {id, x, y, z, pitch, name, Utility.formatTimestamp(nanoTimeStamp), setup};
				tableModel.addRow(row);
			}
	
			scrollPane.setViewportView(table);
			table.addMouseListener(new ClickHandler(this));

			JPanel buttonRow = new JPanel();
			contentPane.add(buttonRow, strings[18]);

			JButton firstCloseButton = new JButton(strings[15]);
			// Both buttons just hide the frame, so it and its table stay in memory and can be
			// shown again.
			firstCloseButton.addActionListener(e -> setVisible(false));

			buttonRow.setLayout(new MigLayout("", strings[16], strings[9]));
			buttonRow.add(firstCloseButton, strings[19]);
					
			JButton secondCloseButton = new JButton(strings[14]);
			secondCloseButton.addActionListener(e -> setVisible(false));
			buttonRow.add(secondCloseButton, strings[17]);
		}

		@Override
		public boolean handleKey(KeyEvent keyEvent) {
			int keyCode = keyEvent.getKeyCode();
			switch (keyCode) {
				case KeyEvent.VK_CONTROL:
					return true;
				default:
			}
			return true;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			
		}

		@Override
		public void mousePressed(MouseEvent e) {

		}

		@Override
		public void mouseReleased(MouseEvent e) {

		}

		@Override
		public void mouseEntered(MouseEvent e) {

		}

		@Override
		public void mouseExited(MouseEvent e) {

		}
		
		private static boolean enabled;
		
		public static void setFlagEnabled(boolean enabled) {
			Flags.enabled = enabled;
		}
		
		public static boolean isFlagEnabled() {
		    return enabled;
		}
		
		/**
		 * Simply the negation of isFlagEnabled.
		 */
		public static boolean isDisabled() {
	    	if (!isFlagEnabled()) {
	    		return true;
	    	}
	    	return false;
	    }
		
	
}
