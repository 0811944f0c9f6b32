package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A button that opens a menu below itself ({@link AutoHidePopupMenu}). The menu closes on a key
 * or on a click outside the menu and the button; a click on the button closes it as well.
 */
public class AnchorButton extends JButton {

    private static final long serialVersionUID = 1L;

    private static final long EVENTS = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK;

    private final MenuOwner owner;
    private AutoHidePopupMenu menu;

    /**
     * @param text the button's text
     * @param owner gives the menu's entries
     */
    public AnchorButton(String text, MenuOwner owner) {
        super(text);
        this.owner = owner;
        addActionListener(e -> toggleMenu());
    }

    /** Opens the menu, or closes it when it is open. */
    public void toggleMenu() {
        if (menu != null && menu.isVisible()) {
            menu.setVisible(false);
            return;
        }
        AutoHidePopupMenu m = new AutoHidePopupMenu(owner, this);
        owner.fillMenu(m);
        if (m.getComponentCount() == 0) {
            return;
        }
        m.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                Toolkit.getDefaultToolkit().addAWTEventListener(m, EVENTS);
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                Toolkit.getDefaultToolkit().removeAWTEventListener(m);
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                Toolkit.getDefaultToolkit().removeAWTEventListener(m);
            }
        });
        menu = m;
        m.show(this, 0, getHeight());
    }
}
