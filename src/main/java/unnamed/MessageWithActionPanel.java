/*
 * Builds a message notification view with a confirm action, laid out on this panel itself. It
 * holds a bevel border, a bold title label in an etched sub-panel, a host-wired main button, a
 * wrapping text area and a confirm button. It implements ExpandableView, so an
 * ExpandableController wires the main button and receives refresh() and notifyHost() calls. Item
 * strings and the list index are per-instance state. Listeners registered through
 * addActionListener see this panel as the confirm event's source. applyState adjusts the main
 * button for the DisplayMode and returns this panel.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessageWithActionPanel extends JPanel implements ExpandableView {
   private static final long serialVersionUID = -6785104035489165107L;
   /**
    * Second action button; outside listeners reach it through addActionListener, which rewrites
    * their event source.
    */
   private JButton confirmButton;
   private JPanel labelPanel;
   private JLabel messageLabel;
   private List<String> items;
   private ExpandableController host;
   /**
    * -1 marks no list position yet; getListIndex maps any negative value to -1.
    */
   private int listIndex = -1;
   private JTextArea textArea;
   /**
    * Refers to this panel; it serves as applyState's return value and supplies the size read in
    * the constructor.
    */
   private MessageWithActionPanel self;
   private JButton mainButton;
   private static final NotificationType type;
   private static final String[] strings;

   // decodes the encrypted string table
   static {
      String[] decoded = new String[19];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      int chunkLength = 18;
      int pos = -1;
      int key = 120;
      boolean lastBlob = false;

      // Same chunked XOR pass as the plain message view, with its own masks, keys and chunk
      // lengths, filling a 19-entry table.
      while(true) {
         pos++;
         char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 67;
               break;
            case 1:
               mask = 103;
               break;
            case 2:
               mask = 68;
               break;
            case 3:
               mask = 102;
               break;
            case 4:
               mask = 6;
               break;
            case 5:
               mask = 124;
               break;
            default:
               mask = 71;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if(pos < blobLength) {
            chunkLength = blob.charAt(pos);
            continue;
         }

         if(lastBlob) {
            break;
         }

         blob = "";
         blobLength = blob.length();
         chunkLength = 12;
         pos = -1;
         key = 21;
         lastBlob = true;
      }

      strings = decoded;
      type = NotificationType.MESSAGEWITHACTION;
   }

   @Override
   public void setListIndex(int index) {
      this.listIndex = index;
   }

   @Override
   public int getListIndex() {
      return this.listIndex < 0?-1:this.listIndex;
   }

   @Override
   public NotificationType getType() {
      return type;
   }

   public MessageWithActionPanel(ExpandableController host) {
      super();
      this.items = new ArrayList<>();
      this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
      this.host = host;
      this.self = this;
      // Seeds the item list with two entries.
      this.items.add(strings[4]);
      this.items.add(strings[5]);
      // Components are laid directly on this panel rather than on a separate content panel.
      this.setLayout(new MigLayout("", strings[11], strings[1]));
      this.labelPanel = new JPanel();
      this.labelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      this.labelPanel.setOpaque(false);
      this.add(this.labelPanel, strings[8]);
      this.labelPanel.setLayout(new MigLayout(strings[12], strings[0], strings[7]));
      this.messageLabel = new JLabel(strings[15]);
      this.messageLabel.setFont(new Font(strings[9], Font.BOLD, 11));
      this.labelPanel.add(this.messageLabel, strings[6]);
      this.mainButton = new JButton("");
      this.add(this.mainButton, strings[16]);
      // Main-button clicks go through a listener the host builds for this view.
      this.mainButton.addActionListener(host.createActionListener(this));
      this.textArea = new JTextArea();
      // Width floor of 150 pixels; the height comes from this panel's size at the moment of
      // construction.
      this.textArea.setMinimumSize(new Dimension(150, (int)this.self.getSize().getHeight()));
      this.textArea.setWrapStyleWord(true);
      this.textArea.setLineWrap(true);
      this.textArea.setText(strings[17]);
      this.textArea.setOpaque(false);
      this.add(this.textArea, strings[18]);
      this.confirmButton = new JButton("");
      // Listener with no effect; real handlers are added through addActionListener.
      this.confirmButton.addActionListener((event) -> {
      });
      // Normal and selected icons are loaded as class-path resources relative to this class.
      this.confirmButton.setIcon(new ImageIcon(MessageWithActionPanel.class.getResource(strings[2])));
      this.confirmButton.setSelectedIcon(new ImageIcon(MessageWithActionPanel.class.getResource(strings[13])));
      this.add(this.confirmButton, strings[3]);
      // When ArrayUtil.getCache() returns null, a four-element array goes to FilterPanel.setGuard.
      // The guard read back by FilterPanel.getGuard() decides branches in applyState, addItems and
      // removeItems.
      if (ArrayUtil.getCache() == null) {
         FilterPanel.setGuard(new int[4]);
      }

   }

   @Override
   public void setMessage(String message) {
      // Shortened by StringUtils.truncate with a limit of 25, then upper-cased; getMessage returns
      // this displayed form, not the argument.
      String truncated = StringUtils.truncate(message, 25);
      this.messageLabel.setText(truncated.toUpperCase());
      this.refresh();
   }

   @Override
   public String getMessage() {
      return this.messageLabel.getText();
   }

   public void addActionListener(ActionListener listener) {
      // The wrapper sets the event's source to this panel before delegating, so the listener can
      // identify the view. The event is changed in place, so any confirm listener running after
      // the wrapper also sees the panel as source.
      ActionListener wrapper = (event) -> {
         event.setSource(this);
         listener.actionPerformed(event);
      };
      this.confirmButton.addActionListener(wrapper);
   }

   @Override
   public void setText(String text) {
      // No maximum-size cap here; refresh redraws the text area and relayouts the host.
      this.textArea.setText(text);
      this.refresh();
   }

   @Override
   public JPanel applyState(DisplayMode mode) {
      int[] switchMap = FilterPanel.getGuard();
      // HOVER clears the main button's text and icon. With a non-null guard it then joins LIST to
      // set the 16-pixel icon; with a null guard it returns at once. Other modes leave the button
      // unchanged, and every path returns this panel.
      switch(mode) {
      case HOVER:
         this.getMainButton().setText("");
         this.getMainButton().setIcon(null);
         if(switchMap != null) {
            break;
         }

         this.getPreferredSize();
         return this.self;
      case LIST:
         break;
      default:
         this.getPreferredSize();
         return this.self;
      }

      this.getMainButton().setText("");
      AbstractButton button = this.getMainButton();
      button.setIcon(IconLoader.load(strings[10], strings[14], 16));
      this.getPreferredSize();
      return this.self;
   }

   @Override
   @Nullable
   public Reporter getExtra() {
      // This view has no extra reporter, as the annotation declares.
      return null;
   }

   @Override
   public void refresh() {
      // Revalidates and repaints the text area, asks the host to relayout, then repaints this
      // panel so changed text or title is drawn.
      this.textArea.revalidate();
      this.textArea.repaint();
      this.host.relayout();
      this.repaint();
   }

   @Override
   public void setDetails(String first, String second) {
   }

   @Override
   public AbstractButton getMainButton() {
      return this.mainButton;
   }

   public AbstractButton getConfirmButton() {
      // Exposes the button itself, so callers can change it beyond the setters below.
      return this.confirmButton;
   }

   public void setConfirmToolTip(String toolTip) {
      this.confirmButton.setToolTipText(toolTip);
   }

   public void setConfirmText(String text) {
      this.confirmButton.setText(text);
   }

   public void setConfirm(String text, Icon icon) {
      // Replaces text and icon together; a null icon removes the image set in the constructor.
      this.confirmButton.setText(text);
      this.confirmButton.setIcon(icon);
   }

   @Override
   public List<String> getItems() {
      return this.items;
   }

   @Override
   public void addItem(String item) {
      this.items.add(item);
   }

   @Override
   public void addItems(String[] values) {
      // Values are appended in array order, duplicates included.
      int[] switchMap = FilterPanel.getGuard();
      int length = values.length;
      int index = 0;
      // the first element is taken unchecked when a switch map is set
      boolean checkBounds = switchMap == null;

      while(true) {
         if(checkBounds && index >= length) {
            return;
         }

         this.items.add(values[index]);
         index++;
         checkBounds = true;
      }
   }

   @Override
   public void removeItem(String item) {
      this.items.remove(item);
   }

   @Override
   public void removeItems(String[] values) {
      // Each value removes at most its first equal entry; values not present are skipped.
      int[] switchMap = FilterPanel.getGuard();
      int length = values.length;
      int index = 0;
      // the first element is taken unchecked when a switch map is set
      boolean checkBounds = switchMap == null;

      while(true) {
         if(checkBounds && index >= length) {
            return;
         }

         this.items.remove(values[index]);
         index++;
         checkBounds = true;
      }
   }

   @Override
   public void doLayout() {
      // After the first layout this pins the preferred size. Once set, getPreferredSize returns
      // the stored value, so later layouts store that same value again.
      super.doLayout();
      this.setPreferredSize(this.getPreferredSize());
   }

   @Override
   public void notifyHost() {
      // Passes this view to the host's viewChanged callback.
      this.host.viewChanged(this);
   }
}
