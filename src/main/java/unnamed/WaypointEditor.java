/*
 * Builds a Swing window for editing one route: a name field, inputs for a single waypoint's
 * position, heading, plane, rotations, duration and note, and a table listing the route's bodies.
 * Every label, layout constraint and help text is taken by index from STRINGS, which the static
 * initializer fills once. The constructor copies the route's existing bodies into the table model.
 * The add button parses the inputs, appends a body to the route and a matching row to the model.
 * The OK button names and saves the route, then sets or adds it on the project depending on
 * whether the caller passed a route.
 */
package unnamed;

import math.Matrix;
import math.Plane;
import math.Point3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as a key handler that consumes every key and as a mouse listener whose callbacks are all
 * empty; table clicks go to the TableMouseHandler registered in the constructor.
 */
public class WaypointEditor extends JFrame implements KeyHandler, MouseListener
{
   private JPanel contentPanel ;
   private JTextField textField ;
   /**
    * Built only after the model has been loaded, so it shows the existing bodies as soon as it
    * appears.
    */
   JTable table ;
   private Session2 project = null ;
   /**
    * Rows follow the order of the columns array: id, x, y, z, heading in degrees, plane name,
    * formatted duration and note.
    */
   DefaultTableModel tableModel ;
   /**
    * When the constructor receives null, this becomes the project's current route, while the null
    * parameter still decides titles and the save branch.
    */
   NamedEntry route = null ;
   /**
    * Filled in the constructor from the header texts; if two headers were equal, the later index
    * would win.
    */
   HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
   /**
    * Read only by index, so each index must match the position at which the decoder stored its
    * part.
    */
   private static final String[] STRINGS ;

   // Decodes the encoded UI texts: two blocks of length-prefixed parts, each with its own key
   static
   {
      // Holds 95 parts; count grows by one per part across both blocks, so more parts would throw
      // ArrayIndexOutOfBoundsException.
      String[] decoded = new String[95];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // Only the first part's length is fixed here; each later length is read from the data
      // character that follows the previous part.
      char partLength = 22;
      // Starts at -1 so the increment at the top of the loop lands on 0; later the increment steps
      // past the length character.
      int pos = -1;
      int key = 89;
      boolean lastBlock = false;
      while (true)
      {
         pos++;
         char[] chars = data.substring(pos, pos + partLength).toCharArray();
         int j = 0;
         do
         {
            int mask;
            // The mask depends only on the character's position within its part and repeats every
            // seven characters.
            switch (j % 7)
            {
               case 0:
                  mask = 99;
                  break;
               case 1:
                  mask = 91;
                  break;
               case 2:
                  mask = 82;
                  break;
               case 3:
                  mask = 94;
                  break;
               case 4:
                  mask = 32;
                  break;
               case 5:
                  mask = 113;
                  break;
               default:
                  mask = 22;
                  break;
            }
            // Each character is XORed with key ^ mask, so its result depends on both the block key
            // and the position.
            chars[j] = (char)(chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         // Interning makes equal texts share a single instance.
         decoded[count++] = new String(chars).intern();
         pos += partLength;
         // While data remains, the character at pos is the next part's length, and the loop
         // continues with it.
         if (pos < dataLength)
         {
            partLength = data.charAt(pos);
            continue;
         }
         // At the end of the first block the loop switches to the second block, which has its own
         // first length and key; at the end of the second block it stops.
         if (lastBlock)
            break;
         // Switch to the second block
         lastBlock = true;
         data = "";
         dataLength = data.length();
         partLength = 14;
         pos = -1;
         key = 9;
      }
      STRINGS = decoded;
   }


   public static void main (String[] args)
   {
      // Defers window creation to the event dispatch thread, where Swing components must be built.
      EventQueue.invokeLater(new WaypointEditorLauncher());
   }


   public Session2 getProject()
   {
      return project;
   }

 public void setProject(Session2 project)
   {
      this.project = project;
   }

 /**
  * Delegates to the project, so it throws NullPointerException if the project field is null.
  */
 public List<NamedEntry> getRoutes () {
    return project.getRoutes();
 }

   public WaypointEditor (Session2 project, final NamedEntry route)
   {
      this.project = project;
      // Read once here; null later causes the marker array to be reset before the table is built.
      final String fileName = SatelliteTableFrame.getPendingTitle();

      this.route = route;
      setAlwaysOnTop(true);

      // If null, then we assume they didn't pass in a route.
      if (this.route == null)
         this.route = project.getCurrentRoute();

      // Tests the parameter, not the field, so a fallback route still gets the title meant for a
      // missing argument.
      setTitle((route==null ? STRINGS[51] : STRINGS[76])+STRINGS[48]);

      setBounds(100, 100, 450, 300);
      setPreferredSize(new Dimension(500, 700)) ;

      contentPanel = new JPanel();
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      setContentPane(contentPanel);
      contentPanel.setLayout(new MigLayout("", STRINGS[15], STRINGS[63]));

      addWindowFocusListener(new WindowFocusHandler(this, project));

      JPanel nameInputPanel = new JPanel();
      nameInputPanel.setLayout(new MigLayout("", STRINGS[71], STRINGS[39]));
      nameInputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));

      JPanel trackInputPanel = new JPanel();
      trackInputPanel.setLayout(new MigLayout("", STRINGS[71], STRINGS[70]));
      trackInputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[61], TitledBorder.CENTER, TitledBorder.TOP, null, null));

      contentPanel.add(nameInputPanel, STRINGS[23]) ;
      contentPanel.add(trackInputPanel, STRINGS[56]) ;

      // Name...
      JLabel nameLabel = new JLabel(STRINGS[77]);
      nameInputPanel.add(nameLabel, STRINGS[21]);

      final JTextField nameField = new JTextField();
      // Uses the field, so when no route is passed in, the name field is prefilled from the
      // project's current route.
      nameField.setText(this.route.getName());
      nameField.setColumns(10);
      nameInputPanel.add(nameField, STRINGS[79]);

      // Waypoint x y z 
      JLabel xyzLabel = new JLabel(STRINGS[40]) ;
      trackInputPanel.add(xyzLabel, STRINGS[21]);

      JTextField xField = new JTextField();
      xField.setText("");
      xField.setColumns(10);
      trackInputPanel.add(xField, STRINGS[86]);

      JTextField yField = new JTextField();
      yField.setText("");
      yField.setColumns(10);
      trackInputPanel.add(yField, STRINGS[7]);
      JTextField zField = new JTextField();
      zField.setText("");
      zField.setColumns(10);
      trackInputPanel.add(zField, STRINGS[68]);


      // Angle and Orientation

      JLabel headingLabel = new JLabel(STRINGS[50]);
      trackInputPanel.add(headingLabel, STRINGS[57]);

      final JTextField angleField = new JTextField ();
      angleField.setText("");
      angleField.setColumns(10);
      trackInputPanel.add(angleField, STRINGS[64]) ;

      String[] squares = new String[]{"", "", ""};
      final JComboBox<String> planeCombo = new JComboBox<String>(squares);
      trackInputPanel.add(planeCombo, STRINGS[66]);

      // Rotations

      JLabel rotationLabel = new JLabel(STRINGS[29]) ;
      trackInputPanel.add(rotationLabel, STRINGS[1]);

      final JTextField rotX = new JTextField();
      rotX.setText ("");
      rotX.setColumns(10);
      trackInputPanel.add(rotX, STRINGS[88]);

      final JTextField rotY = new JTextField();
      rotY.setText ("");
      rotY.setColumns(10);
      trackInputPanel.add(rotY, STRINGS[59]);
      final JTextField rotZ = new JTextField();
      rotZ.setText ("");
      rotZ.setColumns(10);
      trackInputPanel.add(rotZ, STRINGS[41]);


      // Duration & Timeunit

      JLabel durationLabel = new JLabel(STRINGS[90]);
      trackInputPanel.add(durationLabel, STRINGS[93]);

      final JTextField durationField = new JTextField();
      durationField.setText("");
      durationField.setColumns(10);
      trackInputPanel.add(durationField, STRINGS[83]);

      // Defaults to SECONDS, the same unit the add button restores after each insert.
      final JComboBox<TimeUnit2> timeUnitCombo = new JComboBox<TimeUnit2>(TimeUnit2.values());
      timeUnitCombo.setSelectedItem(TimeUnit2.SECONDS) ;
      trackInputPanel.add(timeUnitCombo, STRINGS[37]);

      // Note
      JLabel noteLabel = new JLabel(STRINGS[20]);
      trackInputPanel.add(noteLabel, STRINGS[18]);

      final JTextField noteField = new JTextField();
      noteField.setText("");
      noteField.setColumns(10);
      trackInputPanel.add(noteField, STRINGS[65]);

      JButton addBodyButton = new JButton(STRINGS[38]) ;
      addBodyButton.addActionListener(__ -> {
         // Every parse below runs before addBody, so a blank or non-numeric field throws
         // NumberFormatException and leaves the route and the table unchanged.
         int n = tableModel.getRowCount() + 1 ;

         // Coordinates
         double x = Double.parseDouble(xField.getText());
         double y = Double.parseDouble(yField.getText());
         double z = Double.parseDouble(zField.getText());

         Matrix xyz = Converter.fromCoordinates(x, y, z);

         // Rotations...
         Point3 xyzRotation = Converter.toPoint3(Double.parseDouble(rotX.getText()),
                                                Double.parseDouble(rotY.getText()),
                                                Double.parseDouble(rotZ.getText()));
         // Heading in degrees
         double aDouble = Double.parseDouble(angleField.getText()) ;
         // Converts degrees to radians; for example, 90 becomes about 1.5708, which is stored as a
         // float.
         float heading = (float)(Math.PI * aDouble / 180.0f) ;
         // Plane
         String planeName = (String)planeCombo.getSelectedItem() ;

         // Duration
         double aTime = Double.parseDouble(durationField.getText());
         TimeUnit2 tu = (TimeUnit2)timeUnitCombo.getSelectedItem();
         // The cast to long drops any fractional part of the converted duration.
         long duration = (long)TimeUnit2.convert(aTime, tu);

         // Note
         String  note = noteField.getText() ;
            
         // Plane to use...
         Plane plane = Body.toPlane(planeName) ;

         // Add the body and show it in the table.
         this.route.addBody (
            n, // id
            // Coordinates...
            xyz,
            // Heading...
            heading,
            // Plane...
            plane,
            // Rotations...
            xyzRotation,
            duration,
            note) ;
         // The row keeps the typed degrees rather than the float radians, so the table shows
         // exactly what was entered.
         Object[] row = {
               n,
               x,
               y,
               z,
               aDouble,
               planeName,
               FormUtil.formatDuration(duration),
               note} ;
            tableModel.addRow(row);

            // Clear out fields.
            xField.setText ("");
            yField.setText ("");
            zField.setText ("");

            angleField.setText ("");
            // Resets the plane choice along with the text fields, so the next body starts from
            // empty inputs.
            planeCombo.setSelectedItem("");

            durationField.setText ("") ;
            timeUnitCombo.setSelectedItem(TimeUnit2.SECONDS) ;

            noteField.setText("");
      });


      trackInputPanel.add (addBodyButton, STRINGS[45]);
      trackInputPanel.add(new JSeparator(), STRINGS[27]) ;
      trackInputPanel.add(new JSeparator(), STRINGS[42]) ;

      // The list of the data
      JPanel bodyListPanel = new JPanel();
      JScrollPane scrollPane = new JScrollPane();
      bodyListPanel.setLayout(new MigLayout ("", STRINGS[71], STRINGS[70]));
      bodyListPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[34], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      bodyListPanel.add (scrollPane, STRINGS[6]);
      contentPanel.add (bodyListPanel, STRINGS[72]) ;


      // Set up the columns:
      Object[] columns = {
         STRINGS[80], STRINGS[14],
         STRINGS[22], STRINGS[55],
         STRINGS[46], STRINGS[28],
         STRINGS[47], STRINGS[35]};

      // With no pending title, the markers are replaced by a new two-slot array.
      if (fileName == null)
         Marker.setMarkers(new Marker[2]);

      // Init map of column names
      for (int i = 0 ; i < columns.length; i++) {
         columnIndexes.put(columns[i].toString(), i);
      }

      // The model starts with no rows and is filled from the route just below.
      tableModel = new WaypointTableModel (this, null, columns);

      // And load up the data...
      if (this.route.getBodies ().size () > 0)
      {
         
         for (Iterator<Body> iter = this.route.getBodies ().iterator () ; iter.hasNext () ;)
         {
           Body body = iter.next () ;
           // The stored position is turned into a matrix, and its x, y and z fill the coordinate
           // columns.
           Matrix xyzCoords = Converter.toMatrix(body.getPosition().x, body.getPosition().y, body.getPosition().z);
           // The plane column is filled from the body's name.
           String planeName = body.getName();
           double h = body.getHeading();
           // Converts radians back to degrees; for example, π/2 gives 90, the same unit the add
           // button shows.
           double aDouble = 180 * h / Math.PI ;  // radians to degrees

           Object[] row = {
               body.getId(),
               xyzCoords.x,
               xyzCoords.y,
               xyzCoords.z,
               aDouble,
               planeName,
               FormUtil.formatDuration(body.getDuration()),
               body.getNote ()} ;
            tableModel.addRow(row);
         }
      }

      table = new WaypointTable (this, tableModel) ;

      scrollPane.setViewportView(table);

      // Add MouseListener
      table.addMouseListener(new TableMouseHandler (this));

      // Save or cancel...
      JPanel buttonPanel = new JPanel();
      contentPanel.add(buttonPanel, STRINGS[94]);

      JButton okButton_ = new JButton (route==null ? STRINGS[87] : STRINGS[32]) ;
      okButton_.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // Read again at click time, so it may differ from the value seen when the window was
            // built.
            String fileNameArg = SatelliteTableFrame.getPendingTitle();;

            // For an empty route, only an explicit NO cancels the save; YES or closing the dialog
            // lets the save continue.
            if (WaypointEditor.this.route.getBodies().size()==0) {
               String modText = (route==null ? STRINGS[91] : STRINGS[12]);
               int resp = JOptionPane.showConfirmDialog(
                     WaypointEditor.this,
                     STRINGS[5]+modText+STRINGS[9],
                     (route==null ? STRINGS[44] : STRINGS[10])+STRINGS[82],
                     JOptionPane.YES_NO_OPTION);
               if (resp == JOptionPane.NO_OPTION)
                  return;
            }
            // Save the route
            WaypointEditor.this.route.setName (nameField.getText()) ;
            WaypointEditor.this.route.save () ;

            // When no route was passed in, the route becomes the project's route only if the
            // project's route list is not null. It is added to that list only when no title is
            // pending.
            if (route==null) {
               List<NamedEntry> routes = getRoutes();
               if (routes != null)
               {
                  project.setRoute(WaypointEditor.this.route) ;
                  if (fileNameArg == null)
                     WaypointEditor.this.project.addRoute(WaypointEditor.this.route);
               }
            } else {
               WaypointEditor.this.project.addRoute(WaypointEditor.this.route);
            }

            // Only hides the window; nothing is disposed here.
            setVisible(false) ;
         }
      });

      buttonPanel.setLayout(new MigLayout("", STRINGS[49], STRINGS[25]));
      buttonPanel.add(okButton_, STRINGS[69]);

      JButton cancelButton = new JButton(STRINGS[74]);
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            setVisible(false) ;
         }
      });
      buttonPanel.add(cancelButton, STRINGS[16]);

      // The help text is built once, at construction time.
      Messages helpMessages = new Messages (null, buildDescription ());
      JButton helpButton = ButtonFactory.create(null, STRINGS[19], STRINGS[19],
            STRINGS[19],
            STRINGS[19], STRINGS[84],
            null, new SelectionListener(this, ""), helpMessages, 32);
      helpButton.setSelected(false);
      buttonPanel.add(helpButton, STRINGS[78]);
            
   } // End of WaypointEditor ctor

   /**
    * Joins fixed entries of STRINGS in order; the entry at index 67 is placed between two wrapper
    * entries whenever it is not null.
    */
   public String buildDescription () {
      String optionalPart = STRINGS[67] ;
      StringBuilder hdr = new StringBuilder().append(STRINGS[52]).append(STRINGS[62]);
      if (optionalPart != null)
         hdr.append(STRINGS[58])
            .append(optionalPart)
            .append(STRINGS[36]);

      hdr.append(STRINGS[24])
         .append(STRINGS[43])
         .append(STRINGS[33])
         .append(STRINGS[92])
         .append(STRINGS[17]);
      //
      hdr.append(STRINGS[3])
         .append(STRINGS[31])
         .append(STRINGS[4]);
      //
      hdr.append(STRINGS[11])
         .append(STRINGS[85])
         .append(STRINGS[81])
         .append(STRINGS[30])
         .append(STRINGS[4]);
      //
      hdr.append(STRINGS[26])
         .append(STRINGS[73])
         .append(STRINGS[54])
         .append(STRINGS[8])
         .append(STRINGS[60])
         .append(STRINGS[13]);
      //
      hdr.append(STRINGS[89])
         .append(STRINGS[53])
         .append(STRINGS[4]);
      //
      hdr.append(STRINGS[2])
         .append(STRINGS[75]);

      return hdr.toString();
     
   }



   /**************************************************
    * Interface Impl: {@link KeyHandler}
    *************************************************/
   @Override
   public boolean shouldConsumeKey(KeyEvent event)
   {
   
      // The CONTROL branch does nothing, so the method returns true for every key.
      switch (event.getKeyCode())
      {
         case KeyEvent.VK_CONTROL :
         {


            break;
         }
      }

      return true;
   } // End of shouldConsumeKey


   /**
    * Empty, like the other four mouse callbacks; they exist only to satisfy MouseListener.
    */
   public void mouseClicked(MouseEvent arg0)
   {
   }


   public void mouseEntered(MouseEvent arg0)
   {
   }


   public void mouseExited(MouseEvent arg0)
   {
   }


   public void mousePressed(MouseEvent arg0)
   {
   }


   public void mouseReleased(MouseEvent arg0)
   {
   }


} // End of WaypointEditor class
