/*
 * Builds a Swing card with a header row (icon, bold title, main button, info button, date label,
 * status label and a toggle) above a collapsible detail area holding a subtitle, add and remove
 * buttons and a read-only wrapping text area. The toggle shows or hides the detail area and
 * switches the outer border; in HOVER mode it also asks the application view to refresh this card.
 * Label texts, layout constraints and icon names come from a static string table that the JVM
 * fills when the class loads, before any constructor runs. Title changes and actions are reported
 * to the ExpandableController passed in, and the card keeps a plain list of item strings and a
 * selected index for callers.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ExpandablePanel extends JPanel implements ExpandableView
{
    private static final long serialVersionUID = 7318150672720215839L;
    private static final String iconSource;
    private static final String layoutConstraints;
    
    /**
     * Starts with the two entries the constructor adds; duplicates are allowed, and removal drops
     * only the first equal entry.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Gets update calls after title changes and handleAction calls from notifyAction; the
     * constructor also asks it for an ActionListener for the main button.
     */
    @NotNull
    private ExpandableController listener;
    /**
     * Stays -1 until setSelectedIndex is called, and no range is checked when it is set.
     */
    private int selectedIndex = -1;
    private static final NotificationType type;
    
    private JLabel titleLabel;
    private JLabel subtitleLabel;
    private JButton addButton;
    private JButton removeButton;
    
    private JButton mainButton;
    private JTextArea descriptionArea;
    private JLabel statusLabel;
    
    private JButton infoButton;
    /**
     * Holds the last mode given to applyMode; the toggle refreshes the application view only while
     * this is HOVER, which is also the starting value.
     */
    private DisplayMode mode = DisplayMode.HOVER;
    
    
    /**
     * Filled once by the static block with 44 decoded entries; every numeric index in this class
     * refers to it.
     */
    private static final String[] strings;
    
    
    /**
     * Builds the whole component tree in place: the outer panel holds a header panel and a detail
     * panel, each using MigLayout with constraint strings from the table. Both border objects are
     * created once and then shared with the toggle's listener.
     */
    public ExpandablePanel(@NotNull ExpandableController containerPanel)
    {
        this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        listener = containerPanel;
        items.add(strings[16]);
        // Read before the UI is built but checked only at the end, where a non-null result leads
        // to the ArrayUtil call.
        final int[] switchMap = FilterPanel.getGuard();
        items.add(strings[7]);
        final LineBorder selectedBorder = new LineBorder(new Color(0, 0, 0), 2, true);
        final EtchedBorder notSelectedBorder = new EtchedBorder(EtchedBorder.LOWERED, null,
            null);
        // Replaces the bevel border set above, so the card starts with the etched, not-selected
        // look.
        this.setBorder(notSelectedBorder);
        this.setLayout(new MigLayout(strings[26], strings[4], strings[10]));
        final JPanel panel = new JPanel();
        panel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        this.add(panel, strings[38]);
        panel.setLayout(new MigLayout(strings[14], strings[27], strings[32]));
        final JLabel imageLabel = new JLabel();
        imageLabel.setIcon(IconLoader.load(strings[36], strings[0],
                        14));
        panel.add(imageLabel, strings[8]);
        this.titleLabel = new JLabel(strings[23]);
        this.titleLabel.setFont(new Font(strings[21], Font.BOLD, 11));
        panel.add(this.titleLabel, strings[18]);
        this.mainButton = new JButton();
        // Each click asks the controller for a listener for this card, and the returned value is
        // discarded here.
        mainButton.addActionListener(listener -> {
            containerPanel.createListener(this);
        });
        this.mainButton.setIcon(IconLoader.load(strings[36], strings[29],
            16));
        this.mainButton.setMaximumSize(new Dimension(40, 40));
        // Also registers the controller's listener itself, so when the controller is non-null the
        // main button has two action listeners: the lambda above and this one.
        if (this.listener != null) {
            mainButton.addActionListener((this.listener.createListener(this)));
        }
        panel.add((Component)this.mainButton, strings[37]);
        final JLabel jLabel = new JLabel();
        // The date label shows the date at construction time; the label is local and is not
        // updated afterwards.
        String content = DateFormats.currentDate();
        this.infoButton = new JButton("");
        this.infoButton.addActionListener(listener ->
        {
            
        });
        this.infoButton.setIcon(IconLoader.load(strings[2],
                strings[34], 16));
        this.infoButton.setMaximumSize(new Dimension(40, 40));
        this.infoButton.setMargin(new Insets(0, 0, 0, 0));
        panel.add((Component)this.infoButton, strings[13]);
        jLabel.setText(content);
        panel.setBackground(null);
        panel.add((Component)jLabel, strings[30]);
        this.statusLabel = new JLabel(strings[31]);
        panel.add((Component)this.statusLabel, strings[3]);
        final JPanel panel2 = new JPanel();
        final JToggleButton toggleButton = new JToggleButton();
        toggleButton.setIcon(IconLoader.load(strings[36], strings[19], 16));
        toggleButton.setMaximumSize(new Dimension(40, 30));
        toggleButton.setToolTipText(Messages.get(strings[35], new Object[0]));
        // Shows the detail panel exactly while the toggle is selected. When it is selected, the
        // rounded 2-pixel black border is applied unless the FilterPanel guard is non-null at
        // click time, in which case the etched border is set again; deselecting always restores
        // the etched border.
        toggleButton.addActionListener(listener ->
        {
            final int[] selectionMap = FilterPanel.getGuard();
            panel2.setVisible(toggleButton.isSelected());
            if (toggleButton.isSelected()) {
                this.setBorder(selectedBorder);
                if (selectionMap != null) {
                    this.setBorder(notSelectedBorder);
                }
            }
            else {
                this.setBorder(notSelectedBorder);
            }
            // Only HOVER, the mode the card starts in until applyMode changes it, triggers the
            // view refresh.
            if (mode == DisplayMode.HOVER) {
                AppContext3.getInstance().getView().refresh(this);
            }
        });
        panel.add((Component)toggleButton, strings[43]);
        this.add((Component)panel2, strings[39]);
        panel2.setLayout(new MigLayout(strings[14], strings[1], strings[12]));
        final JPanel panel3 = new JPanel();
        panel2.add((Component)panel3, strings[6]);
        panel3.setLayout(new MigLayout(strings[14], strings[20], strings[24]));
        this.subtitleLabel = new JLabel(strings[15]);
        panel3.add((Component)this.subtitleLabel, strings[40]);
        this.removeButton = new JButton();
        this.removeButton.setIcon(IconLoader.load(strings[36], strings[9], 16));
        this.addButton = new JButton();
        this.addButton.setIcon(IconLoader.load(strings[36], strings[11], 16));
        panel3.add((Component)this.addButton, strings[22]);
        panel3.add((Component)this.removeButton, strings[42]);
        final JScrollPane scrollPane = new JScrollPane();
        // With horizontal scrolling off, the word-wrapped text area wraps to the viewport width
        // and scrolls only vertically.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        panel2.add(scrollPane, strings[41]);
        (this.descriptionArea = new JTextArea()).setWrapStyleWord(true);
        this.descriptionArea.setLineWrap(true);
        this.descriptionArea.setText(strings[28]);
        this.descriptionArea.setEditable(false);
        this.descriptionArea.setToolTipText(strings[25]);
        scrollPane.setViewportView(this.descriptionArea);
        // A new JButton is not selected, so the detail panel starts hidden, matching the toggle,
        // which also starts unselected.
        panel2.setVisible(this.mainButton.isSelected());
        if (switchMap != null) {
            ArrayUtil.setInstances(new ArrayUtil[2]);
        }
    }
    
    @Override
    public void setTitle(String newtitle) {
        // Titles are shortened through StringUtils.truncate with a limit of 24 before display, and
        // notifyListener runs on every call, even when the text is unchanged.
        final String title = StringUtils.truncate(newtitle, 24);
        this.titleLabel.setText(title);
        notifyListener();
    }
    
    @Override
    public String getTitle() {
        return this.titleLabel.getText();
    }
    
    public void setSubtitle(String newtitle) {
        // Every subtitle gets the fixed table prefix strings[5]; string concatenation turns a null
        // argument into the text null.
        this.subtitleLabel.setText(strings[5] + newtitle);
    }
    
    public void setStatus(String status) {
        this.statusLabel.setText(status);
    }
    
    public void setDescription(String description) {
        this.descriptionArea.setText(description);
    }
    
    public void addAddListener(ActionListener listener) {
        this.addButton.addActionListener(listener);
    }
    
    public void setAddTooltip(String tooltip) {
        this.addButton.setToolTipText(tooltip);
    }
    
    public Component getAddButton() {
        return this.addButton;
    }
    
    public void addRemoveListener(ActionListener listener) {
        this.removeButton.addActionListener(listener);
    }
    
    public void setRemoveTooltip(String tooltip) {
        this.removeButton.setToolTipText(tooltip);
    }
    
    public Component getRemoveButton() {
        return this.removeButton;
    }
    
    public void addInfoListener(ActionListener listener) {
        this.infoButton.addActionListener(listener);
    }
    
    public void setInfoTooltip(String tooltip) {
        this.infoButton.setToolTipText(tooltip);
    }
    
    public Component getInfoButton() {
        return this.infoButton;
    }
    
    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    
    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    @Override
    public NotificationKind getType() {
        return type;
    }
    
    @Override
    public Component applyMode(DisplayMode mode) {
        // HOVER clears the main button's text and icon; if the FilterPanel guard is non-null it
        // then falls into LIST, which clears the text again and loads a 16-pixel icon from table
        // entries 33 and 17. In either case the card is left-aligned, made non-opaque and returned
        // so a caller can add it directly.
        final int[] switchMap = FilterPanel.getGuard();
        this.mode = mode;
        switch (this.mode) {
        case HOVER: {
            final AbstractButton mainButton;
            mainButton = this.getMainButton();
            final String s2 = "";
            mainButton.setText(s2);
            this.getMainButton().setIcon(null);
            if (switchMap == null) {
                break;
            }
        }
        // falls through when the switch map is set
        case LIST: {
            final AbstractButton mainButton2;
            mainButton2 = this.getMainButton();
            final String s3 = "";
            mainButton2.setText(s3);
            final AbstractButton mainButton3 = this.getMainButton();
            final String[] strings = ExpandablePanel.strings;
            final int n = 33;
            final String s4 = strings[n];
            final String[] strings2 = ExpandablePanel.strings;
            final int n2 = 17;
            final String s5 = strings2[n2];
            final int size = 16;
            mainButton3.setIcon(IconLoader.load(s4, s5, size));
            break;
        }
        }
        this.setAlignmentX(Component.LEFT_ALIGNMENT);
        boolean opaque;
        // The preferred size is computed here, but its value is not kept.
        this.getPreferredSize();
        opaque = false;
        this.setOpaque(opaque);
        return this;
    }

	@Override
	public void notifyListener() { listener.update(); }

	@Override
	public AbstractButton getMainButton() { return mainButton; }

	@Override
	public List<String> getItems() { return items; }

	@Override
	public void addItem(String item) { items.add(item); }

	@Override
	public void addItems(String[] items) {
		for (String item : items)
		{
		    this.items.add(item);
		}
	}

	@Override
	public void removeItems(String[] items) {
		for (String item : items)
		{
		    this.items.remove(item);
		}
	}

	@Override
	public void removeItem(String item) {
		this.items.remove(item);
	}

	@Override
	public void notifyAction() {
		// Hands this card itself to the controller's handleAction.
		listener.handleAction(this);
	}

	@Override
	@Nullable
	public Reporter getHelpInfo() {
		// Always null, which the Nullable marker permits, so callers must check the result before
		// use.
		return null;
	}

	@Override
	public void updateText(String title, String description) {
	}

	@Override
	public void setTitleText(String msg) {
		this.showMessage(msg);
		
	}
	
	static {
        // Decodes the packed string table.
        String[] stringArray = new String[44];
        // Next free slot in stringArray; the two passes together fill all 44 entries.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first entry; each later length is the single character stored right after
        // the previous entry.
        char partLength = '\f';
        int key = 57;
        boolean secondPart = false;
        // Starts at -1 because the substring call pre-increments it: the first entry covers
        // positions 0 to 11, position then becomes 12, the character at 12 gives the next length,
        // and the next entry starts at 13.
        int position = -1;
        while (true) {
            String part = data.substring(++position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the current key combined with one of seven masks
                // picked by its index modulo 7, so index 7 reuses the mask of index 0. Because XOR
                // undoes itself, the same step both packs and unpacks.
                switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 117;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share a single instance.
            stringArray[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // When the first block runs out, the loop resets the position and length and switches
            // to a second key for a second block; running out a second time ends the loop.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0016';
            position = -1;
            key = 75;
            secondPart = true;
        }
        strings = stringArray;
        // layoutConstraints and iconSource point to entries 14 and 36, the same entries the
        // constructor reads directly.
        layoutConstraints = ExpandablePanel.strings[14];
        iconSource = ExpandablePanel.strings[36];
        // Fixed for every instance and returned by getType.
        type = NotificationType.SUBSCRIPTIONNOTIFICATION;
    }
}
