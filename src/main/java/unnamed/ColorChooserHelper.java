/*
 * Binds a JButton to a ColorSelectionModel so that the button shows the model's selected color as
 * its background and opens a color chooser when pressed. bindColorButton does the wiring. Its
 * action listener calls showColorDialog, which writes the chosen color back into the model. A
 * ChooserSyncListener keeps a change listener on the model while the button has an ancestor, so
 * each model change reruns updateButtonColors. Dialog and log texts come from a two-entry string
 * table that the static initializer builds once.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JRootPane;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * Provides utility methods for JButton components that display colors and
 * show the color selection dialog when pressed.
 *
 */
public class ColorChooserHelper {
    /**
     * Cutoff on the HSB brightness component, which runs from 0 to 1, above which the button text
     * is set black for contrast.
     */
    private static final float brightnessThreshold = .5f;
    /**
     * Filled by the static initializer: index 0 is formatted as the dialog title, and index 1 is
     * logged when no model is given.
     */
    private static final String[] strings;

    private ColorChooserHelper(){
        // Prevents instantiation
    }
    /**
     * Reads the model's color on every call, so the method can serve directly as a change
     * listener; brightness is element 2 of the array returned by Color.RGBtoHSB.
     */
    public static void updateButtonColors(JButton component, ColorSelectionModel model){
        Color clr = model.getSelectedColor();
        Checks[] flags=Registry.e();
        component.setBackground(clr);
        float brightness = Color.RGBtoHSB(clr.getRed(), clr.getGreen(), clr.getBlue(), null)[2];
        // Example: yellow (255,255,0) has brightness 1.0 and enters this branch, while (0,0,100)
        // has brightness about 0.39 and falls through to white text.
        if (brightness>brightnessThreshold) {
            component.setForeground(Color.black);
            if (flags!=null) return;
        }
        component.setForeground(Color.white);
    }
    /**
     * Logs and returns without a dialog when model is null. JColorChooser.showDialog blocks until
     * the dialog closes, starts on fallbackColor and returns null on cancel, which leaves the
     * model's color unchanged.
     */
    public static void showColorDialog(JRootPane owner, ColorSelectionModel model, Color fallbackColor){
        if (model==null){
            Log.info(strings[1]);
            return;
        }
        CollectionUtil.getFlag();
        Color color = JColorChooser.showDialog(owner, Messages.format(strings[0]), fallbackColor);
        if (color!=null)
            model.setSelectedColor(color);
    }
    /**
     * Uses the given button or creates one; model must be non-null because fallbackColor is read
     * from it when specialColor is null, and the configured button is returned.
     */
    public static JButton bindColorButton(@Nullable JButton button,@NonNull ColorSelectionModel model, @Nullable JRootPane ownerPane, @Nullable Color specialColor){
        JButton component = button!=null?button:new JButton();
        Color fallbackColor=specialColor!=null?specialColor:model.getSelectedColor();
        final AtomicBoolean actionPending = new AtomicBoolean(false);
        // Double-click protection
        component.addActionListener(e->{
            // compareAndExchange returns the previous value, so an event that arrives while the
            // flag is already true returns at once; the flag is cleared only after the modal
            // dialog has closed.
            if (actionPending.compareAndExchange(false,true))return;
            component.setEnabled(false);
            final JRootPane finalOwnerPane = ownerPane;
            JRootPane targetPane;
            // The owner is the given pane; otherwise it is the root pane of App2's frame when both
            // the instance and the frame exist; otherwise it is null, and the dialog then has no
            // parent.
            targetPane =finalOwnerPane!=null?finalOwnerPane:App2.getInstance() != null&&App2.getInstance().getFrame() !=null? App2.getInstance().getFrame().getRootPane() :null;
            showColorDialog(targetPane,model,fallbackColor);
            component.setEnabled(true);
            actionPending.set(false);
        });
        ChangeListener modelChangeListener = (event)->updateButtonColors(component,model);
        // Keeps the button colors in sync with the model while the button is shown.
        ChooserSyncListener selectionChangeResponder = new ChooserSyncListener(model, modelChangeListener);
        // The change listener is added to the model on ancestorAdded and removed on
        // ancestorRemoved, so a button taken out of its container stops following the model.
        component.addAncestorListener(selectionChangeResponder);
        // Initialize button colors
        updateButtonColors(component, model);
        return component;
    }

    static {
        // Fills the table in order: the character just before each segment gives that segment's
        // length, the first length is the initial segmentLength, and every segment passes through
        // decode.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u001e';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segmentLength));
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * XORs each character with the constant combined with one of seven masks, chosen by index
     * modulo 7, so the masks repeat every seven characters and a second pass restores the input;
     * interning makes equal results share one instance.
     */
    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (24 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
