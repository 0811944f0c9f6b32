/*
 * Shows the media items of one MediaDocument in a modeless dialog, with a list on the left and, on
 * the right, a card panel that switches between an image panel, an embedded JavaFX video view and
 * an empty placeholder. Selecting a list entry runs valueChanged, then showItem, which picks the
 * card and passes any video Media to playMedia. playMedia replaces the single shared MediaPlayer
 * on the JavaFX application thread. Documents arrive through showDocument, usually triggered from
 * onSelectionEvent, and refreshList rebuilds the list model from the document while keeping the
 * previous selection when it still exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as its own list-selection listener, change and selection listener, and key handler;
 * key-handler registration follows setVisible, so keys reach handleKey only while the dialog is
 * shown.
 */
public class MediaViewerDialog extends JDialog implements ListSelectionListener,
        ChangeListener2, KeyHandler, KeyEventHandler {
    private static final boolean DEBUG = false;
    private JList<ListItem> list;
    private JSplitPane splitPane;
    private JScrollPane listScroll;
    /**
     * Tracks whether the content pane currently holds dropTarget; setDropEnabled compares against
     * it and does nothing when the value is unchanged.
     */
    private boolean dropEnabled;
    /**
     * The document whose items are listed; null means nothing is shown, and refreshList and
     * removeSelected check for it.
     */
    private MediaDocument document;
    private String title;
    private JPanel panel;
    private JToolBar toolBar;
    private JButton addButton;
    private JButton removeButton;
    private JButton previewButton;
    private DefaultListModel<ListItem> listModel;
    private JLabel infoLabel;

    BorderPane videoPane;
    private final ImagePanel imagePanel;
    final JFXPanel fxPanel;
    /**
     * The one live player. playMedia replaces it, releasePlayer disposes it, and each error
     * handler compares itself against it so that errors from players already replaced are ignored.
     */
    private MediaPlayer mediaPlayer;
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private final MediaView mediaView;

    private static final String imageCardName;
    private static final String videoCardName;
    private static final String emptyCardName;

    static final FileNameExtensionFilter mediaFilter;

    private final DropTarget dropTarget;

    /**
     * Lookup table for the text this class uses, filled once in the static initializer and indexed
     * by position everywhere else.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: two encoded blocks of length-prefixed chunks with different keys
        String[] decoded = new String[83];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first chunk of each block has a fixed length (3 here, 5 for the second block); every
        // later chunk length is read from the single character that follows the previous chunk.
        int chunkLength = 3;
        int pos = -1;
        int key = 106;
        boolean secondBlock = false;

        while (true) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 character positions and is combined with the block key,
                // so each character is XORed with key ^ mask for its position.
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Entries are interned, so equal strings in the table share one instance.
            decoded[count++] = new String(chars).intern();
            // Worked positions: pos starts at -1, the loop's pos++ makes it 0, chars 0..2 form the
            // first chunk, pos += 3 gives 3, and the char at 3 becomes the next length L; the next
            // pass's pos++ skips that char and reads chars 4..4+L.
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // When the first block runs out, the state is reset for the second block with its own
            // key and start length; running out of the second block ends the loop.
            if (secondBlock) {
                break;
            }

            encoded = "";
            length = encoded.length();
            chunkLength = 5;
            pos = -1;
            key = 51;
            secondBlock = true;
        }

        strings = decoded;
        // The card names and file filter index into the table, so they can only be assigned after
        // it is complete.
        imageCardName = strings[23];
        emptyCardName = strings[4];
        videoCardName = strings[82];
        mediaFilter = new FileNameExtensionFilter(
                strings[38], new String[]{strings[64], strings[55], strings[74], strings[63], strings[1], strings[0]});
    }

    /**
     * The name must not be null because equals is called on it; an empty name gives the base
     * title, and any other name is appended to a prefix.
     */
    public void updateTitle(String name) {
        if (name.equals("")) {
            this.title = Messages.format(strings[56], "");
            this.setTitle(this.title);
        } else {
            this.title = Messages.format(strings[68], "") + name;
            this.setTitle(this.title);
        }

    }

    /**
     * Requires a current document. The index returned by addMedia is selected after the rebuild,
     * which fires valueChanged and shows the new item.
     */
    void addFile(File file) {
        Path path = file.toPath();
        int index = this.document.addMedia(path, false, true);
        this.refreshList();
        this.list.setSelectedIndex(index);
    }

    public MediaViewerDialog(Window parent) {
        super(parent, Dialog.ModalityType.MODELESS);
        this.dropEnabled = false;
        this.title = "";
        this.panel = new JPanel();
        // Created before the content pane is configured so the same handler can be installed now
        // and reinstalled later by setDropEnabled.
        this.dropTarget = new DropHandler(this);
        Toolkit kit = Toolkit.getDefaultToolkit();
        this.setIconImage(kit.getImage(ResourceLocator.toFileUrl(strings[19])));
        this.toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        this.toolBar.setFloatable(false);
        this.addButton = this.createAddButton();
        this.removeButton = this.createRemoveButton();
        this.previewButton = this.createPreviewButton();
        if (this.addButton != null) {
            this.toolBar.add(this.addButton);
        }

        if (this.removeButton != null) {
            this.toolBar.add(this.removeButton);
        }

        if (this.previewButton != null) {
            this.toolBar.add(this.previewButton);
        }

        this.listModel = new DefaultListModel();
        this.list = new JList(this.listModel);
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Runs on the still-empty model before this dialog is added as a listener, so no showItem
        // call happens during construction.
        this.list.setSelectedIndex(0);
        this.list.addListSelectionListener(this);
        this.list.setCellRenderer(new ItemCellRenderer());
        this.listScroll = new JScrollPane(this.list);
        this.imagePanel = new ImagePanel(null, "", "");
        this.panel.setLayout(new MigLayout(strings[26], strings[28], strings[27]));
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.listScroll, this.panel);
        this.splitPane.setOneTouchExpandable(true);
        this.splitPane.setDividerLocation(150);
        this.listScroll.setMinimumSize(new Dimension(100, 50));
        this.imagePanel.setMinimumSize(new Dimension(100, 200));
        this.infoLabel = new JLabel(strings[14]);
        this.splitPane.setPreferredSize(new Dimension(700, 500));
        this.updateTitle("");
        this.getContentPane().add(strings[73], this.toolBar);
        this.getContentPane().add(this.splitPane);
        this.getContentPane().setDropTarget(this.dropTarget);
        this.pack();
        // Hiding rather than disposing on close keeps the dialog and its JavaFX panel for later
        // reuse.
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.addWindowListener(new WindowCloseHandler(this));
        this.fxPanel = new JFXPanel();
        // mediaPlayer is still null here, so the view starts without a player until playMedia sets
        // one.
        this.mediaView = new MediaView(this.mediaPlayer);
        this.videoPane = new BorderPane(this.mediaView);
        // The Scene and the bindings are set up on the JavaFX thread. Binding the fit size to the
        // pane makes the video follow the panel's size while keeping its aspect ratio.
        Platform.runLater(() -> {
            Scene scene = new Scene(this.videoPane);
            this.mediaView.fitWidthProperty().bind(this.videoPane.widthProperty());
            this.mediaView.fitHeightProperty().bind(this.videoPane.heightProperty());
            this.mediaView.setPreserveRatio(true);
            this.fxPanel.setScene(scene);
            this.fxPanel.addComponentListener(new ResizeListener2(this));
        });
        this.cardLayout = new CardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        this.cardPanel.add(this.imagePanel, strings[23]);
        this.cardPanel.add(this.fxPanel, videoCardName);
        JPanel emptyPanel = new JPanel(new BorderLayout());
        emptyPanel.add(new JLabel(strings[25], SwingConstants.CENTER), strings[67]);
        this.cardPanel.add(emptyPanel, emptyCardName);
        this.panel.add(this.infoLabel, strings[29]);
        this.panel.add(this.cardPanel, strings[32]);
        // Starts on the placeholder card until a selection arrives.
        this.cardLayout.show(this.cardPanel, emptyCardName);
    }

    private JButton createAddButton() {
        // The third argument is compared with a table entry inside openFileChooser and decides
        // whether the chosen files are added at all.
        return this.createButton(new Messages(strings[79]),
                e -> this.openFileChooser(Messages.format(strings[11], new Object[0]), strings[17], strings[42]));
    }

    /**
     * Shared helper for toolbar buttons: builds icons from a resource key, creates a button at
     * size 32 and attaches the given listener.
     */
    private JButton createButton(Messages message, ActionListener listener) {
        List icons = ButtonFactory.createIcons(strings[52]);
        JButton button = ButtonFactory.createButton(Messages.EMPTY, icons, strings[61], "", null, message, 32);
        button.addActionListener(listener);
        return button;
    }

    private JButton createRemoveButton() {
        List icons = ButtonFactory.createIcons(strings[9]);
        JButton button = ButtonFactory.createButton(Messages.EMPTY, icons, strings[48], "", null, new Messages(strings[31]), 32);
        button.addActionListener(e -> this.removeSelected());
        return button;
    }

    /**
     * Prints Swing-side state at once on the calling thread, then queues the JavaFX-side state
     * with runLater, because the MediaView and player belong to the FX thread.
     */
    private void printDiagnostics() {
        System.out.println(strings[43]);
        System.out.println(strings[45]);
        System.out.println(strings[80] + this.isVisible());
        System.out.println(strings[20] + this.fxPanel.isShowing());
        System.out.println(strings[15] + this.fxPanel.getParent().getClass().getSimpleName());
        int width = this.fxPanel.getWidth();
        int height = this.fxPanel.getHeight();
        System.out.println(strings[51] + width + "" + height);
        System.out.println(strings[50] + this.fxPanel.getLocationOnScreen());

        // Reports only the first visible card
        for (Component comp : this.cardPanel.getComponents()) {
            if (comp.isVisible()) {
                if (comp == this.fxPanel) {
                    System.out.println(strings[78]);
                } else if (comp == this.imagePanel) {
                    System.out.println(strings[72]);
                } else {
                    System.out.println(strings[6]);
                }
                break;
            }
        }

        Platform.runLater(() -> {
            System.out.println(strings[40]);
            if (this.mediaPlayer == null) {
                System.out.println(strings[44]);
                String viewPlayerState;
                if (this.mediaView.getMediaPlayer() == null) {
                    viewPlayerState = strings[66];
                } else {
                    viewPlayerState = strings[3];
                }

                System.out.println(strings[57] + viewPlayerState);
            } else {
                System.out.println(strings[5] + this.mediaPlayer.hashCode() + "");
                System.out.println(strings[59] + this.mediaPlayer.getStatus());
                if (this.mediaPlayer.getError() != null) {
                    System.out.println(strings[21] + this.mediaPlayer.getError());
                }

                String viewPlayerState;
                if (this.mediaView.getMediaPlayer() == null) {
                    viewPlayerState = strings[70];
                } else {
                    viewPlayerState = strings[58] + this.mediaView.getMediaPlayer().hashCode();
                }

                System.out.println(strings[60] + viewPlayerState);
            }

            System.out.println(strings[62] + this.mediaView.isVisible());
            String parentName;
            if (this.mediaView.getParent() != null) {
                parentName = this.mediaView.getParent().getClass().getSimpleName();
            } else {
                parentName = strings[41];
            }

            System.out.println(strings[76] + parentName);
            System.out.println(strings[22] + this.mediaView.getScene());
            Bounds layoutBounds = this.mediaView.getLayoutBounds();
            System.out.println(strings[46] + layoutBounds.getWidth() + "" + layoutBounds.getHeight());

            // localToScreen may return null when the view is not in a shown window; any exception
            // is printed instead of escaping the FX task.
            try {
                Bounds screenBounds = this.mediaView.localToScreen(layoutBounds);
                if (screenBounds != null) {
                    System.out.println(strings[47] + screenBounds.getMinX() + strings[34] + screenBounds.getMinY());
                    System.out.println(strings[8] + screenBounds.getWidth() + "" + screenBounds.getHeight());
                } else {
                    System.out.println(strings[39]);
                }
            } catch (Exception e) {
                System.out.println(strings[36] + e.getMessage());
            }

            System.out.println(strings[71] + this.videoPane.getWidth() + "" + this.videoPane.getHeight());
            System.out.println(strings[16]);
        });
    }

    /**
     * Removal is by list index, which matches the document's order only because refreshList copies
     * getMediaItems in order; with no selection (index -1) nothing happens.
     */
    private void removeSelected() {
        if (this.list != null) {
            int index = this.list.getSelectedIndex();
            if (index == -1) {
                return;
            }

            if (this.document != null) {
                this.document.removeMedia(index, true);
                this.refreshList();
            }
        }
    }

    private JButton createPreviewButton() {
        List icons = ButtonFactory.createIcons(strings[7]);
        JButton button = ButtonFactory.createButton(Messages.EMPTY, icons, strings[65], "", null,
                new Messages(strings[69]), 32);
        // Acts only when the selection is an image, reloading that image into the image panel;
        // other items are ignored.
        button.addActionListener(e -> {
            if (this.getSelectedItem() instanceof ImageItem) {
                ImageItem image = (ImageItem)this.getSelectedItem();
                this.imagePanel.setImage(image.getImage());
            }
        });
        return button;
    }

    /**
     * Allows several plain files, limited to mediaFilter. Files are added only when the user
     * approves and the type id matches, and the list is rebuilt once after all adds rather than
     * once per file; a current document is required.
     */
    private void openFileChooser(String title, String currentDirectory, String attachmentTypeID) {
        FileChooser chooser = new FileChooser();
        chooser.setCurrentDirectory(new File(currentDirectory));
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(mediaFilter);
        int result = chooser.showDialog(this, Messages.format(strings[33], new Object[0]));
        if (result == JFileChooser.APPROVE_OPTION) {
            List<File> selectedFiles = Arrays.asList(chooser.getSelectedFiles());
            if (attachmentTypeID.equals(strings[24])) {
                int fileIter = 0;

                while (fileIter < selectedFiles.size()) {
                    File file = selectedFiles.get(fileIter++);
                    this.document.addMedia(file.toPath(), false, true);
                }

                this.refreshList();
            }
        }

    }

    /**
     * A null or unrecognised item shows the placeholder card. playMedia is called for images too,
     * with null media, so any running video is stopped whenever a non-video item is shown.
     */
    private void showItem(ListItem item) {
        Media defaultMedia = null;

        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem)item;
            defaultMedia = videoItem.getMedia();
            this.infoLabel.setText(strings[53] + videoItem.getName());
            this.infoLabel.setToolTipText(videoItem.getPath().toString());
            this.imagePanel.setImage(null);
            this.cardLayout.show(this.cardPanel, strings[81]);
        } else if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem)item;
            this.infoLabel.setText(strings[35] + imageItem.getName());
            this.infoLabel.setToolTipText(imageItem.getPath().toString());
            this.imagePanel.setImage(imageItem.getImage());
            this.cardLayout.show(this.cardPanel, strings[18]);
        } else {
            this.imagePanel.setImage(null);
            this.infoLabel.setText(Messages.format(strings[77], new Object[0]));
            this.cardLayout.show(this.cardPanel, strings[37]);
        }

        // 5 is the retry budget handed to playMedia for failed playback.
        this.playMedia(defaultMedia, 5);
    }

    /**
     * Calls from other threads re-queue themselves on the FX thread, so the player field is
     * replaced there; the previous player is stopped and disposed before a new one is made.
     */
    private void playMedia(final Media media, int attempts) {
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> {
                this.playMedia(media, attempts);
            });
        } else {
            String threadName = Thread.currentThread().getName();
            String mediaSrc = media != null ? media.getSource() : strings[2];
            this.log("" + threadName + strings[12] + mediaSrc);
            if (this.mediaPlayer != null) {
                this.log("" + threadName + strings[30] + this.mediaPlayer.hashCode());
                this.mediaPlayer.stop();
                this.mediaPlayer.dispose();
                this.mediaPlayer = null;
            }

            if (media != null) {
                String s = media.getSource();
                this.log("" + threadName + strings[13] + s);
                this.mediaPlayer = new MediaPlayer(media);
                // Captured so the error handler can tell whether its own player is still current;
                // errors from a player already replaced are dropped.
                final MediaPlayer currentPlayer = this.mediaPlayer;
                // Retries playback a limited number of times if the current player fails
                this.mediaPlayer.setOnError(() -> {
                    if (currentPlayer == this.mediaPlayer) {
                        System.err.println(strings[10] + this.mediaPlayer.getError());
                        // Worked count: starting at 5, a failure retries with 4, then 3, and so on
                        // down to 0, whose failure prints the final message, so at most 6 players
                        // are tried. The handler runs on the FX thread, so the retry goes straight
                        // to the else branch.
                        if (attempts > 0) {
                            this.playMedia(media, attempts - 1);
                        } else {
                            System.err.println(strings[75]);
                        }
                    }
                });
                this.mediaView.setMediaPlayer(this.mediaPlayer);
                this.mediaPlayer.play();
                this.log("" + threadName + strings[54] + this.mediaPlayer.hashCode());
                return;
            }

            this.log("" + threadName + strings[49]);
            // With no media, the view is detached from any player, so it does not keep the one
            // just disposed.
            this.mediaView.setMediaPlayer((MediaPlayer)null);
        }
    }

    private void log(String msg) {
    }

    /**
     * The player is copied to a local so the queued FX task disposes that instance even after the
     * field changes; the field is cleared right away on the calling thread.
     */
    final void releasePlayer() {
        MediaPlayer p = this.mediaPlayer;
        if (p != null) {
            Platform.runLater(() -> {
                p.stop();
                p.dispose();
            });
            this.mediaPlayer = null;
        }

    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Intermediate events during a drag selection are skipped, so showItem runs once the
        // selection settles.
        if (!event.getValueIsAdjusting()) {
            ListItem selectedItem = this.getSelectedItem();
            this.showItem(selectedItem);
        }

    }

    private ListItem getSelectedItem() {
        return this.list.getSelectedValue();
    }

    private void setDropEnabled(boolean enableDrop){
        if (enableDrop != this.dropEnabled) {
            this.dropEnabled = enableDrop;
            if (enableDrop) {
                this.getContentPane().setDropTarget(this.dropTarget);
            } else {
                this.getContentPane().setDropTarget((DropTarget)null);
            }
        }

    }

    /**
     * The selection is read before the model is cleared, because removeAllElements drops it. If
     * the old item is still present (by equals) it is reselected and scrolled to; otherwise the
     * first item is selected, or nothing if the document is empty. Those selection calls also fire
     * valueChanged, so showItem may run twice for one refresh.
     */
    private void refreshList() {
        ListItem selected = this.getSelectedItem();
        this.listModel.removeAllElements();
        if (this.document == null) {
            this.showItem((ListItem)null);
        } else {
            this.listModel.addAll(this.document.getMediaItems());
            if (this.listModel.contains(selected)) {
                this.list.setSelectedValue(selected, true);
            } else if (!this.listModel.isEmpty()) {
                this.list.setSelectedIndex(0);
            }

            this.showItem(this.getSelectedItem());
        }

    }

    /**
     * Clears the list, shows the placeholder through refreshList and resets the title.
     */
    private void clearDocument(){
        this.document = null;
        this.refreshList();
        this.updateTitle("");
    }

    /**
     * Compared by identity, so only the exact document being shown clears the dialog.
     */
    public void onDocumentRemoved(Document2 source) {
        if (this.document == source) {
            this.clearDocument();
        }

    }

    @Override
    public boolean handleKey(KeyEvent event) {
        // Delete removes the selection on key press only. Every key code, Delete included, ends at
        // return true.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.VK_DELETE:
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    this.removeSelected();
                }
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
            default:
                return true;
        }
    }

    /**
     * The document must be non-null because isDropEnabled is called on it. clearDocument runs
     * first so the old list and title are reset before the new document's items are loaded.
     */
    public void showDocument(MediaDocument document) {
        if (!this.isVisible()) {
            this.setVisible(true);
        }

        this.clearDocument();
        this.document = document;
        this.refreshList();
        this.setDropEnabled(this.document.isDropEnabled());
        this.toFront();
    }

    /**
     * Registration happens before the superclass shows or hides the window, so the handler is in
     * place as soon as the dialog appears.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            App2.getInstance().registerKeyHandler((KeyHandler) this);
        } else {
            App2.getInstance().unregisterKeyHandler((KeyHandler) this);
        }

        super.setVisible(b);
    }

    @Override
    public void onModelEvent(ChangeEvent2 event) {
        ChangeType eventType = event.getType();
        switch(eventType) {
            case ITEM_DELETED:
                this.clearDocument();
                break;
            default:
                break;
        }

    }

    @Override
    public void onSelectionEvent(SelectionEvent event) {
        SelectionEventType type = event.getType();
        switch(type) {
            case SELECTION_CHANGED: {
                MediaDocument mediaDocument = null;

                Set selectedDocuments = event.getDocuments();

                if (!CollectionUtil.isEmpty((Collection) selectedDocuments) && selectedDocuments.size() == 1) {
                    Document2 doc = (Document2) CollectionUtil.first(selectedDocuments);
                    if (doc instanceof MediaDocument) mediaDocument = (MediaDocument)doc;
                }

                if (mediaDocument != null) {
                    this.addButton.setEnabled(true);
                    this.removeButton.setEnabled(true);
                    if (this.isShowing() && this.document != mediaDocument) {
                        this.showDocument(mediaDocument);
                    }
                    break;
                }

                if (this.isVisible()) {
                    this.addButton.setEnabled(false);
                    this.removeButton.setEnabled(false);
                    this.updateTitle("");
                    if(!this.isVisible()){
                        return;
                    }
                    this.clearDocument();
                    this.setVisible(false);
                    this.dispose();
                }
                break;
            }
            default:
                break;
        }

    }
}
