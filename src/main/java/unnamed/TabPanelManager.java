package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A Class to handle the aspects of displaying tabs in a Dialog
 */
public class TabPanelManager 
{
    public static final String keyChars;
    public static final String keyBytes;
    public static final String keyTitle;
    public static final String keyIcon;
    public static final String keyTipText;

    /** Default size used when no size argument is present */
    public static final int defaultSize = 18;
    
    protected static final String tabKeys[];

    /** Main panel */
    protected JPanel panel;
    /** TabbedPane container */
    protected JTabbedPane tabbedPane = null;

    /** Current active tab panel */
    private JPanel currentPanel = null;
    
    public static Color okColor;
    
    /**
     * Create a new TabPanelManager using the given main panel
     * @param panel Parent panel that manages the TabbedPane
     */
    public TabPanelManager(JPanel panel) {
        this.panel = panel;
    }    

    /**
     * Create a new Tab in the tab panel
     * @param item Tab related item
     * @param settings Settings set
     * @param fact PanelFactory for the panel
     * @return Panel of the new tab
     */
    public JPanel createPanel(TabInfo item, Placement settings, PanelFactory fact) {
        FormLayoutBuilder builder = new FormLayoutBuilder(strings[22], strings[7], strings[5]);
        JPanel p = PanelFactory.createPanel(item, settings, fact, builder, tabKeys);
        addTab(p, item.getTitle(), item.getIcon(), item.getToolTip());
        return p;
    }

    /**
     * Add a TabbedPane tab holding the given panel to the tabbed pane.<p>
     * If no tab panel is yet in use, the tab panel is displayed.
     * The given panel is flagged as current.
     * 
     * @param panel Panel to add
     * @param title Title of the new tab
     * @param icon Optional Icon
     * @param toolTip Optional ToolTip
     */
    public void addTab(JPanel panel,
            String title, Icon icon, String toolTip) 
    {
        if (tabbedPane == null) {
            // first panel being displayed - make a tabbed panel
            tabbedPane = new JTabbedPane();
            // place the tabbed panel
            this.panel.add(tabbedPane);
        }

        currentPanel = panel;
        tabbedPane.addTab(title, icon, panel, toolTip);
    }

    /**
     * Create a Basic Panel (TabItem has no Dialog properties).<p>
     * The panel is added to the TabbedPane.
     * @param item TabItem for the new panel
     * @return Basic Tabbed Panel
     */
    public JPanel createBasicPanel(TabItem item) {
        JPanel p = new JPanel(new BorderLayout());
        addTab(p, item.getTitle(), null, item.getToolTip());
        return p;
    }

    /**
     * If at most one tab is left, this method replaces the tabbed pane
     * with the current panel.
     */
    public void collapseTabs() {
        if ((getCurrentPanel() != null) &&
            (tabbedPane != null) && 
            (tabbedPane.getTabCount() <= 1))
        {
            panel.remove(tabbedPane);
            tabbedPane.removeTabAt(0);
            tabbedPane = null;
            panel.add(getCurrentPanel());
        }
    }

    /**
     * Copy Positional arguments from source to the given target
     * with optional Index appended to the key.
     * @param source Source Placement to copy values from
     * @param target Target Placement to copy to or null to create a new Placement
     * @param index Optional "Index" of the copy
     * @return Target added with values (or one newly created)
     */
    public static Placement copySettings(Placement source, Placement target, String index) {
        String id = (CollectionUtil.isEmpty(index) ? "" : ("" + index));
        String labelKey = keyChars + id;
        String ttKey = strings[9] + id;
        String iconKey = keyTitle + id;
        String fontKey =  keyIcon + id;
        
        if (target == null) {
            target = new Placement();
        }     

        if (source.containsKey(labelKey)) {
            target.put(labelKey, ((String) source.get(labelKey)).split(""));
        }
        if (source.containsKey(iconKey)) {
            String base64 = (String) source.get(iconKey);
            if (base64 != null) {
                target.put(iconKey, Codec.decodeIcon(base64));
            }
        }            
        if (source.containsKey(fontKey)) {
            String fontCode = (String) source.get(fontKey);
            target.put(fontKey, Codec.decodeFont(fontCode));
        }
        if (source.containsKey(ttKey)) {
            target.put(ttKey, source.get(ttKey));
        }
        return target;
    }    
    
    // Utility Functions
    
    /**
     * Get an Array of String from the given Placement arguments
     * with optional Index appended to the key.
     * @param arguments Placement with values for this method
     * @param index Optional index of the argument
     * @return Array of String created from the arguments
     */
    public static String[] loadStringArray(Placement arguments, String index) {
        if (arguments == null) {
            return null;
        }
        String id = (CollectionUtil.isEmpty(index) ? "" : ("" + index));
        String[] args = (String[]) arguments.get(strings[0] + id);
        if (args == null) {
            args = (String[]) arguments.get(strings[18]);
        }
        return args;
    }

    /**
     * Get a List of Placement from the given Placement arguments
     * with optional Index appended to the key.
     * @param arguments Placement with values for this method
     * @param index Optional index of the argument
     * @return List of Placement created from the arguments
     */
    @SuppressWarnings("unchecked")
    public static List<Placement> loadList(Placement arguments, String index) {
        if (arguments == null) {
            return null;
        }
        String id = (CollectionUtil.isEmpty(index) ? "" : ("" + index));
        List<Placement> args = (List<Placement>) arguments.get(strings[8] + id);
        if (args == null) {
            args = (List<Placement>) arguments.get(strings[12]);
        }
        return args;
    }
    
    /**
     * Get a Section from the given Placement arguments
     * with optional Index appended to the key.
     * @param arguments Placement with values for this method
     * @param index Optional index of the argument
     * @return Section with the arguments
     */
    public static Placement loadSection(Placement arguments, String index) {
        if (arguments == null) {
            return null;
        }
        String id = (CollectionUtil.isEmpty(index) ? "" : ("" + index));
        Placement section = (Placement) arguments.get(strings[13] + id);
        if (section == null) {
            section = (Placement) arguments.get(strings[19]);
        }
        return section;
    }
    
    /**
     * Get a Text entry from the given Placement arguments
     * with optional Index appended to the key.
     * @param arguments Placement with values for this method
     * @param index Optional index of the argument
     * @return Text with the arguments
     */
    public static String loadText(Placement arguments, String index) {
        String id = (CollectionUtil.isEmpty(index) ? "" : ("" + index));
        return (String) arguments.get(strings[16] + id);
    }

    /**
     * Get the size from the given Placement arguments
     * with optional Index appended to the key.<p>
     * Defaults to the default size if no argument is present.
     * @param arguments Placement with values for this method
     * @param index Optional index of the argument
     * @return Size to use for this tab
     */
    public static int loadSize(Placement arguments, String index) {
        if (arguments == null) {
            return defaultSize;
        }
        String id = (CollectionUtil.isEmpty(index) ? "" : ("" + index));
        String key = strings[14] + id;
        if (arguments.containsKey(key)) {
            return Integer.parseInt((String) arguments.get(key));
        }
        return defaultSize;
    }

    /**
     * Check to see if this component is enabled or not from the given Placement
     * with optional Index appended to the key.
     * @param arguments Placement with values for this method
     * @param quest Index of the argument
     */
    public static boolean isEnabled(Placement arguments, String quest) {
        if (arguments == null) {
            return true;
        }
        String id = (CollectionUtil.isEmpty(quest) ? "" : ("" + quest));
        String key = strings[1] + id;
        if (arguments.containsKey(key)) {
            String val = (String) arguments.get(key);
            return !val.equalsIgnoreCase(strings[4]);
        }        
        return true;
    }

    /**
     * Get a label from the given Placement arguments
     * with optional Index appended to the key.
     * @param arguments Placement with values for this method
     * @param index Optional index of the argument
     * @return Label for this field
     */
    public static String loadLabel(Placement arguments, String index) {
        if (arguments == null) {
            return null;
        }
        String id = (CollectionUtil.isEmpty(index) ? "" : ("" + index));
        return (String) arguments.get(strings[2] + id);
    }
    
    /**
     * Get the current tab's panel.
     * @return Panel most recently added as a tab.
     */
    public JPanel getCurrentPanel() {
        return currentPanel;
    }
    
    /**
     * Get the visible component of the Dialog Panel.
     * @return Component visible in the Dialog Panel.
     */
    public Component getVisibleComponent() {
        if (tabbedPane != null) {
            return tabbedPane;
        }
        return currentPanel;
    }    

    private static final String[] strings;
    // decodes the string table, which is stored in two parts with different masks
    static {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 21;
        int factor = 103;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (factor ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
            } else if (!secondPart) {
                data = "";
                dataLength = data.length();
                partLength = 74;
                pos = -1;
                factor = 102;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        keyTitle = strings[20];
        keyBytes = strings[10];
        keyChars = strings[3];
        keyTipText = strings[6];
        keyIcon = strings[17];

        okColor = new Color(0f,0.5f,0f);
        tabKeys = new String[] { strings[15], strings[11], strings[21] };
    }
}
