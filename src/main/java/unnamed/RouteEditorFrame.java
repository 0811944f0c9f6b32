package unnamed;

import geometry.Point3d;
import geometry.TranslationVector;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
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

public class RouteEditorFrame extends JFrame implements KeyHandler, MouseListener
{
    private JPanel contentPanel;
    private JTextField inputField;
    JTable table;
    
    private ProjectModel plan = null;
    
    DefaultTableModel tableModel;
    
    //Route being created or edited by this frame
    FolderNode route = null;
    
    HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
    

    
    /**
     * Launch the application.
     */
    public static void main(String[] args) 
    {
        EventQueue.invokeLater(new RouteEditorLauncher());
    }
    
    public ProjectModel getPlan()
    {
        return plan;
    }
    
    public void setPlan(ProjectModel plan)
    {
        this.plan = plan;
    }
    
    public List<FolderNode> getRoutes()
    {
        return plan.getRoutes();
    }

    /**
     * Create the frame.
     */
    public RouteEditorFrame(ProjectModel plan, FolderNode route) 
    {
        boolean flagged = Flags.isFlagEnabled();
        
    	this.plan = plan;
    	this.route = route;
    	
    	setAlwaysOnTop(true);
    	
    	if (this.route == null)
    		this.route = plan.createRoute();
    	
    	setTitle( ((route == null) ? strings[64] : strings[48]) + strings[10]);
        setBounds(100, 100, 450, 300);
        
        setPreferredSize(new Dimension(500, 700));
        
        contentPanel = new JPanel();
        
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        
        contentPanel.setLayout(new MigLayout("",
                strings[22],
                strings[37]));
        
        addWindowFocusListener(new RouteEditorFocusListener(this, plan));
        
        JPanel routeNamePanel = new JPanel();
        routeNamePanel.setLayout(new MigLayout("",
                strings[43],
                strings[5]));
        
        routeNamePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[51], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        
        JPanel ctrlPanel = new JPanel();
        ctrlPanel.setLayout(new MigLayout("",
                strings[43],
                strings[34]));
        
        ctrlPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        
        contentPanel.add(routeNamePanel, strings[60]);
        contentPanel.add(ctrlPanel, strings[8]);
        
        {
            JLabel lblNewLabel_1 = new JLabel(strings[81]);
            routeNamePanel.add(lblNewLabel_1, strings[67]);
        }
        
        JTextField textField = new JTextField();
        textField.setText(this.route.getName());
        textField.setColumns(10);
        routeNamePanel.add(textField, strings[72]);
        
        {
            JLabel lblA = new JLabel(strings[11]);
            ctrlPanel.add(lblA, strings[67]);
        }
        
        JTextField textField_1 = new JTextField();
        textField_1.setText("");
        textField_1.setColumns(10);
        ctrlPanel.add(textField_1, strings[87]);
        
        JTextField textField_2 = new JTextField();
        textField_2.setText("");
        textField_2.setColumns(10);
        ctrlPanel.add(textField_2, strings[6]);
        
        JTextField textField_3 = new JTextField();
        textField_3.setText("");
        textField_3.setColumns(10);
        ctrlPanel.add(textField_3, strings[39]);
        
        {
            JLabel lblA = new JLabel(strings[28]);
            ctrlPanel.add(lblA, strings[40]);
        }
        
        JTextField textField_7 = new JTextField();
        textField_7.setText("");
        textField_7.setColumns(10);
        ctrlPanel.add(textField_7, strings[38]);
        
        String[] mNames = {"", "", ""};
        JComboBox comboBox = new JComboBox(mNames);
        ctrlPanel.add(comboBox, strings[16]);
        
        {
            JLabel lblA = new JLabel(strings[9]);
            ctrlPanel.add(lblA, strings[84]);
        }
        
        JTextField textField_4 = new JTextField();
        textField_4.setText("");
        textField_4.setColumns(10);
        ctrlPanel.add(textField_4, strings[47]);
        
        JTextField textField_5 = new JTextField();
        textField_5.setText("");
        textField_5.setColumns(10);
        ctrlPanel.add(textField_5, strings[18]);
        
        JTextField textField_6 = new JTextField();
        textField_6.setText("");
        textField_6.setColumns(10);
        ctrlPanel.add(textField_6, strings[44]);
        
        {
            JLabel lblA = new JLabel(strings[65]);
            ctrlPanel.add(lblA, strings[75]);
        }
        
        JTextField textField_10 = new JTextField();
        textField_10.setText("");
        textField_10.setColumns(10);
        ctrlPanel.add(textField_10, strings[82]);
        
        JComboBox comboBox_1 = new JComboBox(TimeUnit2.values());
        
        comboBox_1.setSelectedItem(TimeUnit2.SECONDS);
        
        ctrlPanel.add(comboBox_1, strings[69]);
        
        {
            JLabel lblStatement = new JLabel(strings[32]);
            ctrlPanel.add(lblStatement, strings[56]);
        }
        
        JTextField textField_11 = new JTextField();
        textField_11.setText("");
        textField_11.setColumns(10);
        ctrlPanel.add(textField_11, strings[3]);
        
        {
            JButton addButton = new JButton(strings[85]);
            addButton.addActionListener((ActionEvent e) ->
            {
                //Next row number
                int row = tableModel.getRowCount() + 1;
                
                //Scan x, y, and z
                double tf1_ = Double.parseDouble(textField_1.getText());
                double tf2_ = Double.parseDouble(textField_2.getText());
                double tf3_ = Double.parseDouble(textField_3.getText());
                
                
                Vector3 translation = CoordinateConverter.fromDisplay(tf1_, tf2_, tf3_);
                
                Point3d position = CoordinateConverter.toPoint(Double.parseDouble(textField_4.getText()),
                        Double.parseDouble(textField_5.getText()),
                        Double.parseDouble(textField_6.getText()));
                
                //Entered in degrees, stored in radians
                double azr = Double.parseDouble(textField_7.getText());
                float azimuth = (float) (azr * Math.PI / 180.0);
                
                String typeStr = (String) comboBox.getSelectedItem();
                
                double time = Double.parseDouble(textField_10.getText());
                TimeUnit2 unit = (TimeUnit2) comboBox_1.getSelectedItem();
                
                long millis = (long) TimeUnit2.convert(time, unit);
                
                String statement = textField_11.getText();
                
                TranslationVector type = Measurement.parseType(typeStr);
                
                this.route.addMeasurement(row, translation, azimuth, type, position, millis, statement);
                
                Object[] add =
                {
                    row,
                    tf1_,
                    tf2_,
                    tf3_,
                    azr,
                    typeStr,
                    DialogFactory.formatDuration(millis),
                    statement
                    
                };
                
                tableModel.addRow(add);
                
                //Reset things around the panel here
                textField_1.setText("");
                textField_2.setText("");
                textField_3.setText("");
                textField_7.setText("");
                
                comboBox.setSelectedItem("");

                textField_10.setText("");
                comboBox_1.setSelectedItem(TimeUnit2.SECONDS);
                textField_11.setText("");
            } );
            
            ctrlPanel.add(addButton, strings[21]);
        }
        
        {
            JSeparator separator = new JSeparator();
            ctrlPanel.add(separator, strings[55]);
        }
        
        {
            JSeparator separator = new JSeparator();
            ctrlPanel.add(separator, strings[68]);
        }
        
        JPanel tablePanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane();
        tablePanel.setLayout(new MigLayout("",
                strings[43],
                strings[34]));
        
        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[26], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        
        tablePanel.add(scrollPane, strings[1]);
        contentPanel.add(tablePanel, strings[83]);
        
        Object[] columnNames = {
            strings[76],
            strings[30],
            strings[4],
            strings[29],
            strings[53],
            strings[54],
            strings[19],
            strings[33]
        };
        
        if (flagged)
        {
            IntArrayHandler.handle(new int[2]);
        }
        
        for (int i = 0; i < columnNames.length; i++)
        {
            columnIndexes.put(columnNames[i].toString(), i);
        }
        
        tableModel = new RouteTableModel(this, null, columnNames);
        
        if (this.route.getMeasurements().size() > 0)
        {
            for (Measurement p : this.route.getMeasurements())
            {
                Vector3 translation = CoordinateConverter.toDisplay(p.getTranslation().x, p.getTranslation().y, p.getTranslation().z);
                String type = p.getType();
                double azimuth = p.getAzimuth();
                
                Object[] add = 
                {
                    p.getIndex(),
                    translation.x,
                    translation.y,
                    translation.z,
                    azimuth * 180.0 / Math.PI,
                    type,
                    DialogFactory.formatDuration(p.getTime()),
                    p.getStatement()
                };
                
                tableModel.addRow(add);
            }
        }
        
        table = new RouteTable(this, tableModel);
        
        scrollPane.setViewportView(table);
        
        table.addMouseListener(new RouteTableMouseListener(this));
        
        JPanel panel = new JPanel();
        contentPanel.add(panel, strings[61]);
        
        {
            JButton okButton = new JButton( route == null ? strings[86] : strings[79]);
            
            okButton.addActionListener((ActionEvent e) -> 
            {
                boolean enabled = Flags.isFlagEnabled();
                
                if (this.route.getMeasurements().size() == 0)
                {
                    String r = (route == null) ? strings[57] : strings[62];
                    
                    String title = (route == null) ? strings[90] : strings[66];
                    
                    int input = JOptionPane.showConfirmDialog(this,
                            strings[92] + r + strings[59],
                            title + strings[78],
                            JOptionPane.YES_NO_OPTION);
                    
                    if (input == JOptionPane.NO_OPTION)
                    {
                        return;
                    }
                }
                this.route.setName(textField.getText());
                
                this.route.refresh();

                if (route == null)
                {
                    if (getRoutes() != null)
                    {
                        plan.addRoute(this.route);
                        
                        if (!enabled)
                            this.plan.commitRoute(this.route);
                    }
                }
                else
                {
                    this.plan.commitRoute(this.route);
                }
                
                setVisible(false);
            } );
            
            panel.setLayout(new MigLayout("",
                    strings[49],
                    strings[27]));
            
            panel.add(okButton, strings[77]);
        }
        {
            JButton btnCancel = new JButton(strings[58]);
            btnCancel.addActionListener((ActionEvent e) -> 
            {
                setVisible(false);
            } );
            
            panel.add(btnCancel, strings[2]);
        }
        
        String toolTip = strings[52];
        
        String relativePath = strings[94];
        String imagePath = null;
        
        Messages messages = new Messages(null, describe() );
        
        JButton descriptionButton = ButtonFactory.createButton(null, 
                toolTip, 
                toolTip,
                toolTip,
                toolTip,
                relativePath,
                imagePath,
                new RouteEditorAction(this, ""),
                messages,
                32);
        
        descriptionButton.setSelected(false);
        
        panel.add(descriptionButton, strings[25]);
    }
    
    public String describe()
    {
        String desc = strings[45];
        
        String explanation = strings[93] + strings[14];
        
        if (desc != null)
            explanation += strings[41] + desc + strings[35];
        
        explanation += strings[20];
        
        explanation += strings[91];
        explanation += strings[74];
        explanation += strings[63];
        explanation += strings[88];
        explanation += strings[17];
        explanation += strings[70];
        explanation += strings[71];
        explanation += strings[36];
        explanation += strings[0];
        explanation += strings[50];
        explanation += strings[80];
        explanation += strings[71];
        explanation += strings[89];
        explanation += strings[23];
        explanation += strings[7];
        explanation += strings[12];
        explanation += strings[13];
        explanation += strings[46];
        explanation += strings[42];
        explanation += strings[73];
        explanation += strings[71];
        explanation += strings[24];
        explanation += strings[31];
        
        return explanation;
    }

    @Override
    public boolean handleKey(KeyEvent e)
    {
        switch (e.getKeyCode() )
        {
        case KeyEvent.VK_CONTROL:
            return true;
        }
        
        return true;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }
    
    private static final String[] strings;
    
    static
    {
        String[] decoded = new String[95];
        int count = 0;
        
        //Two encoded chunks, each a run of length-prefixed segments
        String data = "";
        int dataLength = data.length();
        int segmentLength = '5';
        int pos = -1;
        int key = 122;
        boolean lastChunk = false;
        
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            
            int index = 0;
            do
            {
                int mask;
                
                switch (index % 7)
                {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 7;
                    break;
                }
                
                chars[index] = (char)(chars[index] ^ (key ^ mask) );
                index++;
            }
            while (index < chars.length);
            
            decoded[count++] = new String(chars).intern();
            
            pos += segmentLength;
            
            if (pos < dataLength)
            {
                //Next segment length precedes the segment
                segmentLength = data.charAt(pos);
                continue;
            }
            
            if (lastChunk)
            {
                break;
            }
            
            data = "";
            dataLength = data.length();
            segmentLength = '\u0006';
            pos = -1;
            key = 116;
            lastChunk = true;
        }
        
        strings = decoded;
    }
}
