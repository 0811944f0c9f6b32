package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The program's notice panel: short notices for the user (an export is running, it is done),
 * newest first. A window can hold the panel ({@link #getComponent()}); while no window shows
 * it, a notice pops up for a few seconds at the bottom right of the screen. The program's
 * messages ({@link App2#getMessageSink()}) come here.
 */
public class FilterDialog extends MessageSink implements ExpandableController {

    /** How long a notice pops up, in milliseconds. */
    private static final int POPUP_TIME = 4000;
    /** How many notices the panel keeps. */
    private static final int KEPT = 20;

    private static final FilterDialog INSTANCE = new FilterDialog();

    private final JPanel panel = new JPanel();
    /** What a window holds: the tags button above the notices. */
    private final JPanel component = new JPanel(new BorderLayout());
    /** The progress items of the tasks that the program's messages started (see {@link #show(String, int)}). */
    private final Map<ErrorSink, ProgressItem> progressItems = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The notifications of the panel ({@link ExpandableView}s), by id, in the order they came.
     * The notices above are plain lines; notifications carry tags, by which the tag filter
     * ({@link TagFilterPanel}) lists them.
     */
    final Map<String, ExpandableView> notifications = new LinkedHashMap<>();
    /** The tag the tag filter lists the notifications of ("" for all). */
    String selectedTag = "";
    /** The component that holds the notices and notifications. */
    final Component noticeComponent = panel;
    /** The button that opens the tag filter. */
    final JButton tagsButton = new JButton(Messages.get("Tags"));
    /** The size of the tag filter's popup. */
    static Dimension tagFilterSize = new Dimension(360, 420);
    /** The popup menu of the panel shown now, or null (see {@link ContextMenu}). */
    JPopupMenu currentPopup;

    private TagFilterPanel tagFilter;
    private int nextId;
    /** The component that holds the panel (see {@link #attach}), or null. */
    private Component owner;
    /** The controller whose window the notices pop up over while the panel is hidden (see {@link #setModel}), or null. */
    private AppController2 model;

    /** A notice: one line of text. */
    public static final class Notice extends JLabel {
        private static final long serialVersionUID = 1L;

        private Notice(String text) {
            super(text);
            setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        }
    }

    protected FilterDialog() {
        super("", "", null);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        component.add(tagsButton, BorderLayout.NORTH);
        component.add(panel, BorderLayout.CENTER);
        tagsButton.addActionListener(e -> openTagFilter());
        panel.addMouseListener(new PopupTriggerListener() {
            @Override
            protected void showPopup(MouseEvent e) {
                showMenu(e);
            }
        });
    }

    /** The panel's context menu: clears the notices and notifications. */
    private void showMenu(MouseEvent e) {
        ContextMenu menu = new ContextMenu(this);
        JMenuItem clear = new JMenuItem(Messages.get("Clear"));
        clear.addActionListener(event -> clear());
        menu.add(clear);
        currentPopup = menu;
        menu.show(panel, e.getX(), e.getY());
    }

    /** Removes every notice and notification. */
    public void clear() {
        notifications.clear();
        panel.removeAll();
        refreshNotifications();
    }

    /** Opens the tag filter on the tags button (it pops up above the button). */
    private void openTagFilter() {
        if (tagFilter == null) {
            tagFilter = new TagFilterPanel(this);
            // the list of the popup borrows the notification views: they go back when it closes
            tagFilter.popupMenu.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    update();
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        } else {
            tagFilter.rebuild(selectedTag);
        }
    }

    /** The size the tag filter's popup takes: a quarter of the screen's width, half its height. */
    Dimension getTagFilterSize() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(Math.max(360, screen.width / 4), Math.max(420, screen.height / 2));
    }

    /** Shows the notifications again: in the panel, and in the tag filter when it is open. */
    void refreshNotifications() {
        update();
        if (tagFilter != null && tagFilter.popupMenu != null && tagFilter.popupMenu.isVisible()) {
            tagFilter.rebuild(selectedTag);
        }
    }

    /**
     * Adds a notification to the panel.
     *
     * @return the notification's id
     */
    public String post(ExpandableView view) {
        String id = Integer.toString(++nextId);
        notifications.put(id, view);
        view.setListIndex(notifications.size() - 1);
        refreshNotifications();
        return id;
    }

    /** Adds a message with a button that confirms an action to the panel. */
    public String postAction(String title, String text, ActionListener action) {
        MessageWithActionPanel view = new MessageWithActionPanel(this);
        view.setMessage(title);
        view.setText(text);
        view.addActionListener(action);
        return post(view);
    }

    /** Removes a notification from the panel. */
    public void remove(String id) {
        if (notifications.remove(id) != null) {
            refreshNotifications();
        }
    }

    /** The button that opens the tag filter (it stands above the notices in {@link #getComponent()}). */
    public JButton getTagsButton() {
        return tagsButton;
    }

    /** Lays the notifications out again: newest first, below the notices and the jobs' progress. */
    @Override
    public void update() {
        Runnable layout = () -> {
            for (Component c : panel.getComponents()) {
                if (!(c instanceof Notice) && !(c instanceof ProgressItem)) {
                    panel.remove(c);
                }
            }
            ExpandableView[] views = notifications.values().toArray(new ExpandableView[0]);
            for (int i = views.length - 1; i >= 0; i--) {
                panel.add(views[i].applyMode(DisplayMode.LIST));
            }
            panel.revalidate();
            panel.repaint();
        };
        if (SwingUtilities.isEventDispatchThread()) {
            layout.run();
        } else {
            SwingUtilities.invokeLater(layout);
        }
    }

    /** The main button of a notification lays the list out again (the view has changed its state). */
    @Override
    public ActionListener createListener(ExpandableView view) {
        return e -> update();
    }

    /** The user is done with a notification: it leaves the panel. */
    @Override
    public void handleAction(ExpandableView view) {
        notifications.values().remove(view);
        refreshNotifications();
    }

    /** Shows the progress of a job at the top of the panel (on the event thread). */
    public void addProgress(ProgressItem item) {
        SwingUtilities.invokeLater(() -> {
            panel.add(item, 0);
            panel.revalidate();
            panel.repaint();
        });
    }

    /** The job is over: its progress leaves the panel (on the event thread). */
    public void removeProgress(ProgressItem item) {
        SwingUtilities.invokeLater(() -> {
            panel.remove(item);
            panel.revalidate();
            panel.repaint();
        });
    }

    /** The program's notice panel. */
    public static FilterDialog getInstance() {
        return INSTANCE;
    }

    /**
     * The notice panel for a window to hold ({@link #getComponent()}): the program's one, so that
     * the notices posted to it show wherever it is held.
     */
    public static FilterDialog create() {
        return INSTANCE;
    }

    /** Records the component that holds the panel (notices pop up over its window while the panel is hidden). */
    public void attach(Component owner) {
        this.owner = owner;
    }

    /** The component that holds the panel, or null. */
    public Component getOwner() {
        return owner;
    }

    /** Sets the controller over whose main window the notices pop up while the panel is hidden (null: none). */
    public void setModel(AppController2 model) {
        this.model = model;
    }

    /** The controller set with {@link #setModel}, or null. */
    public AppController2 getModel() {
        return model;
    }

    /** The panel that shows the notices, with the tags button, for a window to hold. */
    public JComponent getComponent() {
        return component;
    }

    /** A notice with the text of the key. */
    public Notice createNotice(String key) {
        return new Notice(Messages.get(key));
    }

    /** A message of the program: it is shown as a notice. */
    @Override
    public MessageSink show(String message) {
        display(new Notice(message));
        return this;
    }

    /** A task of the program starts: its progress shows in the panel until it is dismissed. */
    @Override
    public ErrorSink show(String title, int progress) {
        ErrorSink task = super.show(title, progress);
        ProgressItem item = new ProgressItem(this);
        item.setTitle(title);
        item.setProgress(progress / 100f);
        task.withListener((percent, text) -> {
            if (percent != null) {
                item.setProgress(percent / 100f);
            } else {
                item.setStatus(text);
            }
        });
        progressItems.put(task, item);
        addProgress(item);
        return task;
    }

    /** The task is over: its progress leaves the panel. */
    @Override
    public void dismiss(ErrorSink task) {
        super.dismiss(task);
        ProgressItem item = progressItems.remove(task);
        if (item != null) {
            removeProgress(item);
        }
    }

    /** Shows a notice (on the event thread). */
    public void display(Notice notice) {
        if (SwingUtilities.isEventDispatchThread()) {
            show(notice);
        } else {
            SwingUtilities.invokeLater(() -> show(notice));
        }
    }

    private void show(Notice notice) {
        panel.add(notice, 0);
        int notices = 0;
        for (Component c : panel.getComponents()) {
            if (c instanceof Notice && ++notices > KEPT) {
                panel.remove(c);
            }
        }
        panel.revalidate();
        panel.repaint();
        if (!panel.isShowing()) {
            popUp(notice.getText(), popUpArea());
        }
    }

    /**
     * Where a notice pops up: the bounds of the controller's main window or of the window of the
     * panel's holder, whichever is showing, else the screen (without its task bars).
     */
    private java.awt.Rectangle popUpArea() {
        Window window = model == null ? null : model.getWindow();
        if ((window == null || !window.isShowing()) && owner != null) {
            window = owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
        }
        if (window != null && window.isShowing()) {
            return window.getBounds();
        }
        return java.awt.GraphicsEnvironment.isHeadless() ? null
                : java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }

    private static void popUp(String text, java.awt.Rectangle area) {
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            Log.logger.info(text);
            return;
        }
        JWindow popup = new JWindow((Window) null);
        JLabel label = new JLabel(text);
        label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY),
                BorderFactory.createEmptyBorder(8, 12, 8, 12)));
        popup.getContentPane().add(label, BorderLayout.CENTER);
        popup.pack();
        popup.setLocation(area.x + area.width - popup.getWidth() - 16,
                area.y + area.height - popup.getHeight() - 16);
        popup.setAlwaysOnTop(true);
        popup.setVisible(true);
        Timer close = new Timer(POPUP_TIME, e -> popup.dispose());
        close.setRepeats(false);
        close.start();
    }
}
