package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageExportDialog extends JDialog implements KeyHandler {

    protected static final String title;
    private final JPanel buttonPanel = new JPanel();
    private final ButtonGroup formatGroup = new ButtonGroup();
    private FolderChooser pathPanel;
    private MainFrame owner;

    ActionListener escAction = e -> close();
    private AppContext3 visibilityListener;
    private static final String[] strings;

    // Decodes the string table: the first data block with seed 120, the second with seed 110.
    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int pos = -1;
        int seed = 120;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 72;
                    case 1 -> 12;
                    case 2 -> 58;
                    case 3 -> 89;
                    case 4 -> 1;
                    case 5 -> 26;
                    default -> 73;
                };
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\n';
            pos = -1;
            seed = 110;
            secondBlock = true;
        }
        strings = decoded;
        title = strings[18];
    }

    public ImageExportDialog(MainFrame owner, BufferedImage image, AppContext3 visibilityListener) {
        super(owner);

        this.visibilityListener = visibilityListener;
        this.owner = owner;

        setModal(true);
        setModalityType(ModalityType.APPLICATION_MODAL);

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        var esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(escAction, esc, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setBounds(100, 100, 450, 247);
        getContentPane().setLayout(new BorderLayout());

        buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(buttonPanel, strings[8]);
        buttonPanel.setLayout(new MigLayout("", strings[7], strings[11]));

        JPanel pathPanelParent = new JPanel();
        var config = Config.get();
        pathPanel
            = new FolderChooser(pathPanelParent, null, null, strings[6], strings[17], strings[5], false, false, true);

        buttonPanel.add(pathPanel, strings[13]);

        {
            JPanel formatPanel = new JPanel();
            formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
            buttonPanel.add(formatPanel, strings[1]);
            formatPanel.setLayout(new MigLayout("", strings[12], strings[15]));

            {
                var formatLabel = new JLabel(strings[10]);
                formatPanel.add(formatLabel, strings[4]);
            }

            {
                JRadioButton pngBtn= new JRadioButton(ImageFormat.PNG.toString());
                pngBtn.setActionCommand(ImageFormat.PNG.toString());
                formatGroup.add(pngBtn);
                pngBtn.setSelected(true);
                formatPanel.add(pngBtn, strings[14]);
            }

            {
                JRadioButton jpgBtn= new JRadioButton(ImageFormat.JPG.toString());
                jpgBtn.setActionCommand(ImageFormat.JPG.toString());
                formatGroup.add(jpgBtn);
                formatPanel.add(jpgBtn, strings[2]);
            }

        }

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, strings[3]);
        {
            JButton cancelButton= new JButton(strings[0]);
            cancelButton.addActionListener(e -> setVisible(false));
            buttonPane.add(cancelButton);
        }
        {
            JButton saveButton= new JButton(strings[9]);
            saveButton.addActionListener(e -> {
                ImageFormat imageFormat
                    = ImageFormat.forName(formatGroup.getSelection().getActionCommand());
                File file;
                Path dir = pathPanel.getPath();
                file = dir.toFile();
                if (file.isDirectory()) {
                    // Number the file name until it does not collide with an existing file
                    int dupe = 0;
                    String postfix = dupe != 0 ? Integer.toString(dupe) : "";
                    do {
                        String ext = imageFormat.getExtension();
                        Path path = dir.resolve(strings[16] + postfix + ext);
                        file = path.toFile();
                        dupe++;
                        postfix = Integer.toString(dupe);
                    } while (file.exists());
                }
                saveImage(image, file, imageFormat);
            });
            buttonPane.add(saveButton);
            getRootPane().setDefaultButton(saveButton);
        }

        if (config != null) {
            ArrayUtil.store(new ArrayUtil[1]);
        }
    }

    @Override
    public boolean consumeKey(KeyEvent keyEvent) {
        return true;
    }

    public void saveImage(BufferedImage image, File file, ImageFormat imageFormat) {
        boolean b = ImageSizer.write(image, file, imageFormat);
        if (!b) {
            Log.logger.error(strings[19]);
        }
        owner.setSavePath(file.toPath());
        owner.refresh();
        this.setVisible(false);
    }

    @Override
    public void setVisible(boolean b) {
        var config = Config.get();
        if (b) {
            setLocationRelativeTo(owner);
            visibilityListener.dialogShown(this);
            if (config != null) {
                visibilityListener.dialogHidden(this);
            }

        } else {
            visibilityListener.dialogHidden(this);
        }
        super.setVisible(b);
    }

    private void close() {
        this.setVisible(false);
    }
}
