/*
 * Builds a Swing window that lists the page references of one cache file, grouped first by page
 * kind and then by runs of equal key. The constructor lays out a top panel with a status label and
 * the file name, shown with the full path as a tooltip and with clicks handled by
 * PathClickHandler. Below it sit a scrolling column of sections, filled by addSections and
 * addSection, and a close button that only hides the frame. Label, title and layout texts come
 * from a static string table built once when the class loads. setMessages rewrites the status
 * label, show brings the frame forward, and get hands the frame out as a Supplier.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class PageInfoWindow implements Supplier<JFrame> {

    /**
     * Root pane of the frame, laid out by MigLayout with the top panel, the scroll pane and the
     * button row.
     */
    private JPanel contentPanel;
    /**
     * Status label whose text setMessages replaces and getText reads back.
     */
    private JLabel textLabel;
    private JLabel fileLabel;
    final JFrame frame;

    /**
     * Text table filled by the static initializer and indexed by position throughout the
     * constructor and addSections.
     */
    private static final String[] strings;

    // Decodes the text table: two blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk; every later chunk length is read from the character that
        // follows the previous chunk.
        char chunkLength = '\r';
        int position = -1;
        int key = 45;
        boolean secondBlock = false;

        while (true) {
            // Steps past the length character; starting at -1 makes the first chunk begin at
            // offset 0.
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            int index = 0;
            // The first character is processed without a bounds check; every later one is checked.
            boolean checkBounds = length > 1;

            while (true) {
                if (checkBounds && length <= index) {
                    break;
                }
                int mask;
                // The mask repeats every seven characters, and each character is XORed with key ^
                // mask, so applying the same step twice restores the input.
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                checkBounds = true;
            }

            decoded[count++] = new String(chars).intern();
            // Moves to the length character of the next chunk, if one is left.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!secondBlock) {
                data = "";
                dataLength = ""
                        .length();
                chunkLength = ')';
                position = -1;
                secondBlock = true;
                key = 119;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public PageInfoWindow(Component parent, CacheFile cacheFile) {
        final int id = cacheFile.getId();
        frame = new JFrame(strings[14] + id + strings[10]);
        contentPanel = new JPanel();
        frame.setContentPane(contentPanel);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", strings[17], strings[15]));

        // Screen size, captured before layout, is used at the end to size the frame.
        final Dimension maxExtent = Toolkit.getDefaultToolkit().getScreenSize();

        final JPanel decoderPanel = new JPanel();
        decoderPanel.setLayout(new MigLayout("", strings[2], strings[3]));

        final AppSettings3[] decoders = MainWindow.getPlugins();
        contentPanel.add(decoderPanel, strings[9]);

        textLabel = new JLabel(strings[5]);
        decoderPanel.add(textLabel, strings[4]);

        Path path = cacheFile.getPath().getFileName();
        String name = String.valueOf(path);

        fileLabel = new JLabel(strings[6] + name + strings[13]);
        String fullPath = cacheFile.getPath().toString();
        fileLabel.setToolTipText(fullPath);
        decoderPanel.add(fileLabel, strings[7]);
        // The handler receives this window and the cache file, so a click on the file name can act
        // on both.
        fileLabel.addMouseListener(new PathClickHandler(this, cacheFile));

        final JPanel scrollPanel = new JPanel();
        Component scrollPane = new JScrollPane(scrollPanel);
        JScrollPane scrollPaneCast = (JScrollPane)scrollPane;
        scrollPaneCast.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
        scrollPaneCast.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        final JScrollBar verticalScrollBar = scrollPaneCast.getVerticalScrollBar();
        // Scrolls ten times the default step per wheel notch, for example 10 pixels when the
        // default is 1.
        verticalScrollBar.setUnitIncrement(
                verticalScrollBar.getUnitIncrement() * 10);
        scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.Y_AXIS));

        final int scIdx = cacheFile.getId();
        // Puts the file id into the status label before the sections are built.
        showMessage(strings[16] + scIdx);
        addSections(cacheFile.getPageIndex(), scrollPanel);
        // Glue after the sections keeps them packed at the top when they are shorter than the
        // viewport.
        scrollPanel.add(Box.createVerticalGlue());

        contentPanel.add(scrollPaneCast, strings[0]);

        final JLabel headerLabel = new JLabel(strings[8]);
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        scrollPaneCast.setColumnHeaderView(headerLabel);

        JPanel bottomPanel = new JPanel();
        contentPanel.add(bottomPanel, strings[12]);
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

        Component horizontalGlue = Box.createHorizontalGlue();
        bottomPanel.add(horizontalGlue);

        JButton closeBtn = new JButton(Messages.get(strings[11], new Object[0]));
        // Closing only hides the frame, so show can display the same instance again.
        closeBtn.addActionListener(e -> frame.setVisible(false));
        bottomPanel.add(closeBtn);

        this.frame.pack();
        this.frame.setLocationRelativeTo(parent);
        // Overrides the packed size with a third of the screen width and two thirds of its height,
        // for example 640 by 720 on a 1920 by 1080 screen.
        this.frame.setSize(new Dimension(maxExtent.width / 3, 2 * maxExtent.height / 3));
        if (AppSettings3.getActive() == null) {
            // Installs a new three-slot plugin array, with every slot null, when no active
            // settings exist.
            MainWindow.setPlugins(new AppSettings3[3]);
        }
    }

    public void show() {
        this.frame.setVisible(true);
        this.frame.toFront();
        this.frame.repaint();
        this.frame.requestFocus();
    }

    /**
     * Walks every PageKind in declaration order, keeps the refs that are not ignored, and adds a
     * section only for kinds with at least one kept ref, so empty kinds leave no trace.
     */
    private void addSections(PageIndex index, JPanel scrollPanel) {
        AppSettings3[] decoders = MainWindow.getPlugins();
        PageKind[] kinds = PageKind.values();
        int kindCount = kinds.length;
        int kindIndex = 0;

        // With plugins present, the first element of each loop is taken before any bounds check.
        boolean checkKind = decoders == null;
        while (true) {
            if (checkKind && kindIndex >= kindCount) {
                return;
            }

            PageKind kind = kinds[kindIndex];
            if (index == null) {
                // A missing index is logged, and the method stops here when no plugin array is
                // set.
                Log.LOGGER.error(strings[1]);
                if (decoders == null) {
                    return;
                }
            }

            List<PageRef> list = index.getRefs(kind);
            ArrayList visibleRefs = new ArrayList();
            int count = 0;
            Iterator<PageRef> iterator = list.iterator();

            boolean checkRef = decoders == null;
            while (true) {
                if (checkRef && !iterator.hasNext()) {
                    break;
                }
                PageRef ref = iterator.next();
                // Ignored refs are left out of both the count and the list passed to addSection.
                if (!ref.isIgnored()) {
                    ++count;
                    visibleRefs.add(ref);
                }
                checkRef = true;
            }

            if (count != 0) {
                this.addSection(scrollPanel, kind, count, visibleRefs);
            }
            ++kindIndex;
            checkKind = true;
        }
    }

    /**
     * Builds one section's text: the formatted count, then for each run of consecutive refs
     * sharing a key, that key followed by the run's page numbers. Refs keyed A, A, B with pages 1,
     * 2, 7 give count 3, then A with 1 and 2, then B with 7.
     */
    private void addSection(JPanel scrollPanel, PageKind kind, int count, List<PageRef> p) {
        SectionBuilder sb = new SectionBuilder(kind);
        StringBuilder sbb = new StringBuilder();
        ArrayList parts = new ArrayList();
        AppSettings3[] decoders = MainWindow.getPlugins();
        sbb.append(SectionBuilder.formatCount(count));
        String lastKey = "";
        Iterator<PageRef> iterator = p.iterator();

        boolean checkNext = decoders == null;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                // Flushes the last pending run, because the loop only writes a run when the key
                // changes.
                sbb.append(SectionBuilder.formatKey(lastKey));
                sbb.append(SectionBuilder.formatPages(parts));
                sb.setContent(sbb.toString());
                scrollPanel.add(sb);
                return;
            }

            PageRef ref = iterator.next();
            // The empty starting key stops a flush on the first ref; after that, any change of key
            // writes out the run collected so far.
            if (!Strings.isEmpty(lastKey) && !lastKey.equals(ref.getKey())) {
                if (Strings.isNotEmpty(lastKey)) {
                    sbb.append(SectionBuilder.formatKey(lastKey));
                    sbb.append(SectionBuilder.formatPages(parts));
                }

                // Starts a fresh page list for the new key.
                parts.clear();
            }

            parts.add(ref.getPageNumber());
            lastKey = ref.getKey();
            checkNext = true;
        }
    }

    public void showMessage(String message) {
        this.setMessages(new String[]{message});
    }

    public String getText() {
        return this.textLabel.getText();
    }

    /**
     * Joins the messages with a newline after each one, so ["a", "b"] becomes "a\nb\n", and shows
     * the result in the status label.
     */
    public void setMessages(String[] messages) {
        AppSettings3[] decoders = MainWindow.getPlugins();
        StringBuilder buf = new StringBuilder("");
        int count = messages.length;
        int index = 0;

        boolean checkNext = decoders == null;
        while (true) {
            if (checkNext && index >= count) {
                this.textLabel.setText(buf.toString());
                this.textLabel.repaint();
                return;
            }

            String msg = messages[index];
            buf.append(msg + '\n');
            ++index;
            checkNext = true;
        }
    }

    /**
     * Gives callers the frame itself, not a copy.
     */
    @Override
    public JFrame get() {
        return this.frame;
    }

}
