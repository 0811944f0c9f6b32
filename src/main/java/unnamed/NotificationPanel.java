/*
 * A bordered card that implements FilterItem. Its header row holds a type icon, a clipped title,
 * expand and close buttons, a date, a time and a select toggle; its collapsible body holds a
 * subtitle, two action buttons and a read-only word-wrapping detail area. Callers fill it through
 * the setters and attach their own listeners to the primary, secondary and close buttons. The
 * MessageSink controller is told of each title change through onAction and is asked to unregister
 * the card on dismiss. displayMode controls the expand button's look and whether toggling
 * selection updates the application-wide selection.
 */
package unnamed;

import annotations.NonNull;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The Class NotificationPanel.
 */
public class NotificationPanel extends JPanel implements FilterItem {
    private static final long serialVersionUID = 7318150672720215839L;
    /**
     * Filled by the static block below; the layout, label and icon fields read fixed positions in
     * it.
     */
    private static final String[] strings;

    static {
        // decodes the packed string table
        String[] decoded = new String[44];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 16;
        int position = -1;
        int key = 45;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Pieces are stored in the order they are produced, so each table index refers to a
            // fixed position in the packed data.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // The char right after each chunk holds the next chunk's length.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The second pass uses a new key and initial length, and the loop stops after it.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 12;
            position = -1;
            key = 28;
            secondPart = true;
        }
        strings = decoded;
    }

    private final static String iconGroup = strings[37];
    private final static String layoutConstraints = strings[33];
    /**
     * Plain ArrayList of tags: duplicates are kept, and a remove deletes only the first match.
     */
    private List<String> items = new ArrayList<>();
    
    @NonNull private MessageSink controller;
    /**
     * Stays -1 until setState is called; any int is accepted.
     */
    private int state = -1;
    /**
     * Shared by every instance, so each card reports the same notification type.
     */
    private final static NotificationType notificationType = NotificationType.SUBSCRIPTIONNOTIFICATION;
    private JLabel titleLabel;
    private JLabel subtitleLabel;
    private JButton primaryButton;
    private JButton secondaryButton;
    private JButton expandButton;
    private JTextArea detailArea;
    private JLabel timeLabel;
    private JButton closeButton;
    /**
     * Starts as HOVER, so selection clicks update the global selection until updateDisplay picks
     * another mode.
     */
    private ViewStyle displayMode = ViewStyle.HOVER;

    /**
     * Instantiates a new notification panel.
     *
     * @param controller the controller
     */
    public NotificationPanel(@NonNull MessageSink controller) {boolean onFilter_ = FilterToolbar.isActive();
        //setup selectable highlited border
        setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        
        this.controller = controller;
        this.items.add(strings[30]);
        this.items.add(strings[16]);
        
        // Captured by the select toggle's listener and swapped in while the card is selected under
        // an active filter.
        LineBorder selectBorder_ = new LineBorder(new java.awt.Color(0, 0, 0), 2, true);
        EtchedBorder defaultBorder_ = new EtchedBorder(EtchedBorder.LOWERED, null, null);
        // Replaces the bevel border set above, so cards start with the etched border.
        setBorder(defaultBorder_);
        setLayout(new MigLayout(strings[21], strings[32], strings[7]));
        JPanel panel = new JPanel();
        panel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
        add(panel, strings[36]);
        panel.setLayout(new MigLayout(strings[33], strings[3], strings[1]));
        
        JLabel typeIndicatorIconLabel = new JLabel();
        typeIndicatorIconLabel.setIcon(IconLoader.loadIcon(strings[24], strings[22], 14));
        panel.add(typeIndicatorIconLabel, strings[4]);
        titleLabel = new JLabel(strings[9]);
        titleLabel.setFont(new Font(strings[13], Font.BOLD, 11));
        panel.add(titleLabel, strings[42]);
        expandButton = new JButton();expandButton.addActionListener((evt_) -> controller.listenerFor(this));
        expandButton.setIcon(IconLoader.loadIcon(strings[37], strings[18], 16));
        expandButton.setMaximumSize(new Dimension(40, 40));
        // The controller-supplied listener is added only when a controller was passed in.
        if(this.controller != null){
            expandButton.addActionListener(controller.listenerFor(this));
        }panel.add(expandButton, strings[34]);
        
        JLabel dateLabel = new JLabel();
        String dateNow = DateFormats.currentDate();
        // The built-in listener does nothing; closing behaviour comes only from listeners added
        // through addCloseListener.
        closeButton = new JButton("");closeButton.addActionListener((e)->{});
        closeButton.setIcon(IconLoader.loadIcon(strings[23], strings[39], 16));
        closeButton.setMaximumSize(new Dimension(40, 40));
        closeButton.setMargin(new Insets(0, 0, 0, 0));
        panel.add(closeButton, strings[25]);
        // The date is read once here and is not refreshed afterwards.
        dateLabel.setText(dateNow);
        
        panel.setBackground(null);          panel.add(dateLabel, strings[2]);
        
        timeLabel = new JLabel(strings[0]);
        panel.add(timeLabel, strings[43]);
        
        JPanel panel_1 = new JPanel();
        
        JToggleButton selectedIndicatorButton = new JToggleButton();
        selectedIndicatorButton.setIcon(IconLoader.loadIcon(strings[37], strings[29], 16));
        selectedIndicatorButton.setMaximumSize(new Dimension(40, 30));
        selectedIndicatorButton.setToolTipText(Messages.format(strings[10]));
        // Each click shows the body while the toggle is selected and hides it otherwise. The
        // highlight border is kept only when the filter toolbar is active at click time; otherwise
        // the default border comes back. In HOVER mode every click, in either direction, passes
        // this card to the application-wide selection.
        selectedIndicatorButton.addActionListener((evt) -> {boolean onFilter = FilterToolbar.isActive();//activate look on button
            panel_1.setVisible(selectedIndicatorButton.isSelected());
            if (selectedIndicatorButton.isSelected()) {// highlight selctable
                setBorder(selectBorder_);
                if(!onFilter){
                    setBorder(defaultBorder_);
                }
            } else setBorder(defaultBorder_);
            if (this.displayMode == ViewStyle.HOVER) {
                AppController2.instance().selection().select(this);
            }
        });
        panel.add(selectedIndicatorButton, strings[38]);
        add(panel_1, strings[17]);
        panel_1.setLayout(new MigLayout(strings[33], strings[11], strings[5]));
        
        JPanel panel_3 = new JPanel();
        panel_1.add(panel_3, strings[31]);
        panel_3.setLayout(new MigLayout(strings[33], strings[8], strings[28]));
        
        subtitleLabel = new JLabel(strings[12]);
        panel_3.add(subtitleLabel, strings[26]);
        
        secondaryButton = new JButton();
        secondaryButton.setIcon(IconLoader.loadIcon(strings[37], strings[41], 16));
        
        primaryButton = new JButton();
        primaryButton.setIcon(IconLoader.loadIcon(strings[37], strings[6], 16));
        panel_3.add(primaryButton, strings[15]);
        panel_3.add(secondaryButton, strings[20]);
        
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        panel_1.add(scrollPane, strings[19]);
        
        this.detailArea = new JTextArea();
        detailArea.setWrapStyleWord(true);
        detailArea.setLineWrap(true);
        detailArea.setText(strings[40]);
        detailArea.setEditable(false);
        detailArea.setToolTipText(strings[35]);
        scrollPane.setViewportView(detailArea);
        
        // The body starts with the expand button's selected state; Checks.verify runs only when
        // the filter toolbar was inactive at construction.
        panel_1.setVisible(expandButton.isSelected());if(!onFilter_){
            Checks.verify(new int[4]);
        }
    }

    /*
     * ************************************************************************************************************
     * ********* Setting up appearance of the notification ********************************************************
     * ************************************************************************************************************
     */

    /**
     * Sets the title.
     *
     * @param title the new title
     */
    @Override
    public void setTitle(String title) {
        // The text passes through Strings2.clip with a limit of 24 before it is shown, and
        // onAction then tells the controller, so every setTitle call also fires a change
        // notification.
        String preparedTitle = Strings2.clip(title, 24);
        titleLabel.setText(preparedTitle);
        onAction();
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    @Override
    public String getTitle() {
        return titleLabel.getText();
    }

    /**
     * Sets the subtitle.
     *
     * @param subtitle the new subtitle
     */
    public void setSubtitle(String subtitle) {
        // A fixed prefix from the table is prepended; a null subtitle shows as the prefix followed
        // by "null" through string concatenation.
        subtitleLabel.setText(strings[27] + subtitle);
    }

    /**
     * Sets the time.
     *
     * @param time the new time
     */
    public void setTime(String time) {
        timeLabel.setText(time);
    }

    /**
     * Sets the details.
     *
     * @param details the new details
     */
    public void setDetails(String details) {
        detailArea.setText(details);
    }

    /**
     * Adds the primary action listener.
     *
     * @param listener the listener
     */
    public void addPrimaryListener(ActionListener listener) {
        // Listeners add up: each call adds another listener, and nothing here removes one.
        primaryButton.addActionListener(listener);
    }

    /**
     * Sets the primary tooltip.
     *
     * @param text the new primary tooltip
     */
    public void setPrimaryTooltip(String text) {
        primaryButton.setToolTipText(text);
    }

    /**
     * Gets the primary button.
     *
     * @return the primary button
     */
    public Component getPrimaryButton() {
        return primaryButton;
    }

    /**
     * Adds the secondary action listener.
     *
     * @param listener the listener
     */
    public void addSecondaryListener(ActionListener listener) {
        secondaryButton.addActionListener(listener);
    }

    /**
     * Sets the secondary tooltip.
     *
     * @param text the new secondary tooltip
     */
    public void setSecondaryTooltip(String text) {
        secondaryButton.setToolTipText(text);
    }

    /**
     * Gets the secondary button.
     *
     * @return the secondary button
     */
    public Component getSecondaryButton() {
        return secondaryButton;
    }

    /**
     * Adds the close action listener.
     *
     * @param listener the listener
     */
    public void addCloseListener(ActionListener listener) {
        // Caller listeners run next to the empty one attached in the constructor.
        closeButton.addActionListener(listener);
    }

    /**
     * Sets the close tooltip.
     *
     * @param text the new close tooltip
     */
    public void setCloseTooltip(String text) {
        closeButton.setToolTipText(text);
    }

    /**
     * Gets the close button.
     *
     * @return the close button
     */
    public Component getCloseButton() {
        return closeButton;
    }

    /*
     * ************************************************************************************************************
     * ********* Setting/retrieving State *************************************************************************
     * ************************************************************************************************************
     */

    /* (non-Javadoc)
     * @see unnamed.FilterItem#setState(int)
     */
    @Override
    public void setState(int state) {
        // No range check is applied; the value is just stored for getState.
        this.state = state;
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#getState()
     */
    @Override
    public int getState() {
        return state;
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#getNotificationType()
     */
    @Override
    public NotificationKind getNotificationType() {
        return notificationType;
    }

    //Published Events**********************************************************************************************/
    //
    /**
     * Update display.
     *
     * @param displayMode the display mode
     * @return a ref to this
     */
    @Override
    public Component updateDisplay(ViewStyle displayMode) {boolean onFilter = FilterToolbar.isActive();
        this.displayMode = displayMode;boolean passed2 = onFilter;
        switch (this.displayMode) {
            case HOVER: 
                getExpandButton().setText("");
                getExpandButton().setIcon(null);
            	if(passed2){
            	 break;
            	}
            case LIST:
                getExpandButton().setText("");
                getExpandButton().setIcon(IconLoader.loadIcon(strings[37], strings[14], 16));
                break;
            default:
                break;
        }
        this.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.getPreferredSize();
        this.setOpaque(false);
        return this;
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#onAction()
     */
    @Override
    public void onAction(){
        // The single place where the controller hears of a change; setTitle calls it after each
        // update.
        controller.notifyChanged();
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#getExpandButton()
     */
    @Override
    public AbstractButton getExpandButton(){
        return expandButton;
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#getItems()
     */
    @Override
    public List<String> getItems(){
        // Returns the live list, so a caller's changes to it change this card's tags directly.
        return items;
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#addItem(java.lang.String)
     */
    @Override
    public void addItem(String item){
        items.add(item);
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#addItems(java.lang.String[])
     */
    @Override
    public void addItems(String[] itemArray){boolean onFilter = FilterToolbar.isActive();
        // Each element is appended in order, duplicates included; a null array throws from the
        // for-each loop.
        for(String nameOfItem: itemArray){
            items.add(nameOfItem);
        }
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#removeItems(java.lang.String[])
     */
    @Override
    public void removeItems(String[] itemArray){boolean onFilter = FilterToolbar.isActive();
        // Each name removes at most one occurrence, so a tag added twice survives one removal.
        for(String nameOfItem: itemArray){
            items.remove(nameOfItem);
        }
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#removeItem(java.lang.String)
     */
    @Override
    public void removeItem(String item){
        items.remove(item);
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#dismiss()
     */
    @Override
    public void dismiss(){
        // Only asks the controller to unregister this card; the shown code does not remove it from
        // its Swing parent.
        controller.unregister(this);
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#getExtra()
     */
    @Override
    @Nullable
    public ExportSink getExtra(){
        // This card type never supplies an extra sink, so callers must handle null.
        return null;
    }

    /**
     * Both arguments are ignored; state updates reach this card only through setState.
     */
    @Override
    public void onUpdate(String state, String message){
        
    }

    /* (non-Javadoc)
     * @see unnamed.FilterItem#updateTitle(java.lang.String)
     */
    @Override
    public void updateTitle(String title){
        // Goes through applyTitle rather than setTitle, so clipping and the change notification
        // happen only if applyTitle does them.
        applyTitle(title);
    }
}
