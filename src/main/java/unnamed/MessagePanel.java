/*
 * Builds a message notification view: a bordered panel whose top row holds a title label and a
 * button, with a wrapping, transparent text area below. It implements ExpandableView so an
 * ExpandableController can drive it. The controller supplies the button's action listener and is
 * called back through refresh() and notifyHost(). Per-instance state is the visible text, a list
 * of item strings and a list index. Layout constraints, initial texts and icon arguments come from
 * a static string table filled once at class load. applyState adjusts the button for the given
 * DisplayMode and returns the inner content panel, not this component.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements ExpandableView {
   private static final long serialVersionUID = 2703316629242484504L;
   private JTextArea textArea;
   private ExpandableController host;
   /**
    * Item strings kept in insertion order; duplicates are allowed, and the constructor seeds one
    * entry.
    */
   private List<String> items;
   /**
    * Content panel returned by applyState; it holds innerPanel on top and textArea below.
    */
   private JPanel panel;
   private JButton button;
   private JLabel titleLabel;
   /**
    * Position in the host's list; -1 means unset.
    */
   private int listIndex;
   private JPanel innerPanel;
   /**
    * Shared by every instance; set to MESSAGE at the end of the static initializer.
    */
   private static final NotificationType type;
   private static final String[] strings;

   // decodes the encrypted string table
   static {
      String[] decoded = new String[14];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      int chunkLength = 13;
      int pos = -1;
      int key = 99;
      boolean lastBlob = false;

      // Each pass takes one chunk of the blob and XORs every character with the key combined with
      // a mask chosen by its position modulo 7. It interns the result and reads the next chunk's
      // length from the character after the chunk. When the first blob runs out, a second blob
      // with its own key and starting length is processed once, and the loop then ends.
      while(true) {
         pos++;
         char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 69;
               break;
            case 1:
               mask = 36;
               break;
            case 2:
               mask = 31;
               break;
            case 3:
               mask = 70;
               break;
            case 4:
               mask = 116;
               break;
            case 5:
               mask = 17;
               break;
            default:
               mask = 70;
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
         chunkLength = 6;
         pos = -1;
         key = 40;
         lastBlob = true;
      }

      // Assigned only after the loop, so the table is published as a whole.
      strings = decoded;
      type = NotificationType.MESSAGE;
   }

   /**
    * Assembles the component tree without adding panel to this JPanel; callers obtain it from
    * applyState.
    */
   public MessagePanel(ExpandableController host) {
      super();
      this.titleLabel = new JLabel(strings[10]);
      this.items = new ArrayList<>();
      this.listIndex = -1;
      this.host = host;
      this.items.add(strings[11]);
      this.panel = new JPanel();
      this.panel.setLayout(new MigLayout("", strings[12], strings[7]));
      this.innerPanel = new JPanel();
      this.panel.add(this.innerPanel, strings[5]);
      this.innerPanel.setLayout(new MigLayout("", strings[2], strings[6]));
      Component glue = Box.createHorizontalGlue();
      Box titleBox = Box.createHorizontalBox();
      this.innerPanel.add(titleBox, strings[0]);
      titleBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      titleBox.add(this.titleLabel);
      // Glue after the label takes the remaining width, keeping the label at the left of the box.
      titleBox.add(glue);
      this.button = new JButton("");
      this.innerPanel.add(this.button, strings[3]);
      // Clicks go through a listener the host builds for this particular view.
      this.button.addActionListener(host.createActionListener(this));
      this.textArea = new JTextArea();
      this.textArea.setWrapStyleWord(true);
      this.panel.add(this.textArea, strings[1]);
      this.textArea.setLineWrap(true);
      this.textArea.setText(strings[9]);
      // Non-opaque so the panel's background shows behind the text.
      this.textArea.setOpaque(false);
      this.panel.validate();
   }

   @Override
   public void setListIndex(int index) {
      this.listIndex = index;
   }

   @Override
   public int getListIndex() {
      // Any negative index reads back as -1; e.g. after setListIndex(-7) this returns -1, and
      // after setListIndex(3) it returns 3.
      return this.listIndex < 0?-1:this.listIndex;
   }

   @Override
   public NotificationType getType() {
      return type;
   }

   @Override
   public void setText(String text) {
      // Caps the text area's maximum size at Telemetry.maxTextSize before the new text changes its
      // preferred size; refresh then asks the host to relayout.
      this.textArea.setMaximumSize(Telemetry.maxTextSize);
      this.textArea.setText(text);
      this.refresh();
   }

   @Override
   public void setMessage(String message) {
      // The message must not be null. Titles longer than 40 characters keep their first 40 plus
      // the strings[4] suffix. For example, a 55-character title becomes 40 characters plus that
      // suffix, while a 40-character one is shown unchanged.
      if(message.length() > 40) {
         message = message.substring(0, 40) + strings[4];
      }

      this.titleLabel.setText(message);
      this.refresh();
   }

   @Override
   public String getMessage() {
      // Returns the body text from the text area, not the title set by setMessage.
      return this.textArea.getText();
   }

   @Override
   public JPanel applyState(DisplayMode mode) {
      // HOVER clears the button's text and icon. LIST, and HOVER when FilterPanel.getGuard() is
      // non-null, fall through to clear the text and set the 16-pixel icon. HOVER with a null
      // guard leaves the button without an icon, and any other mode leaves the button untouched.
      int[] switchMap = FilterPanel.getGuard();
      listIcon: {
         switch(mode) {
         case HOVER:
            this.getMainButton().setText("");
            this.getMainButton().setIcon(null);
            if(switchMap != null) {
               break;
            }

            break listIcon;
         case LIST:
            break;
         default:
            break listIcon;
         }

         this.getMainButton().setText("");
         AbstractButton button = this.getMainButton();
         button.setIcon(IconLoader.load(strings[13], strings[8], 16));
      }

      // Runs for every mode: a raised bevel plus 1-pixel top and 5-pixel side padding, with no
      // bottom padding.
      this.panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
      this.panel.setAlignmentX(Component.LEFT_ALIGNMENT);
      this.getPreferredSize();
      return this.panel;
   }

   @Override
   public Reporter getExtra() {
      // This view has no extra reporter; callers must handle null.
      return null;
   }

   @Override
   public void refresh() {
      // Only asks the host to relayout; this panel does no revalidation of its own here.
      this.host.relayout();
   }

   @Override
   public void setDetails(String first, String second) {
   }

   @Override
   public AbstractButton getMainButton() {
      return this.button;
   }

   @Override
   public List<String> getItems() {
      // Returns the live list, so changes made by callers alter this view's items.
      return this.items;
   }

   @Override
   public void addItem(String item) {
      this.items.add(item);
   }

   @Override
   public void addItems(String[] values) {
      // Values are appended in array order, and duplicates of existing items are appended again.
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
      // List.remove(Object) drops only the first equal entry for each value and ignores values not
      // present; e.g. items [a, b, a] with values {a} leave [b, a].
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
   public void notifyHost() {
      // Passes this view to the host's viewChanged callback.
      this.host.viewChanged(this);
   }
}
