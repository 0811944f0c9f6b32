package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

import geometry.Point3d;

public class ControlPanel extends JPanel implements ActionListener {
    // --------------------------------------------------------------------------
    // -----------------------------    Class members    ------------------------
    // --------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    private DocumentView project;

    private JPanel parent;

    protected final SceneNode view;

    private int iconSize = 32;

    private int end = 200;

    private int start = 400;

    private int position;

    private int direction;

    private int increment;

    @NotNull
    public SceneNode getView() {
        return this.view;
    }

    public void setActive(boolean isActive) {
        this.view.setActive(isActive);
    }

    public void setReadOnly(boolean isReadOnly) {
        this.view.setReadOnly(isReadOnly);
    }

    public void drawScaled(Point3d camera, AppSettings args, float posX, float posY) {
        if (this.view == null) {
            return;
        }
        float scale = this.view.getDisplay().getZoom();
        this.view.draw(camera, args, posX * scale, posY * scale);
    }

    public void setProject(DocumentView project) {
        this.view.setProject(project);
    }

    public DocumentView getProject() {
        return this.view.getProject();
    }

    public Photo getNode() {
        return this.view.getNode();
    }

    public double getScale() {
        return this.view.getScale();
    }

    public void setNode(Photo node) {
        this.view.setNode(node);
    }

    public void applyToSiteLevel(Photo child) {
        int currentMode = getMode();
        if (this.view == null) {
            return;
        }
        Object value = this.project.getCommandManager().query(CommandType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, child);
        Anchor arguments = new Anchor();
        String[] string = strings;
        arguments.put(string[35], this.view);
        arguments.put(string[33], child);
        if (value == Boolean.valueOf(false)) {
            Executors.newSingleThreadExecutor().submit(() -> this.project.getCommandManager().execute(CommandType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, arguments));
            if (currentMode != 0) return;
        }
        this.project.getCommandManager().execute(CommandType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, arguments);
    }

    // --------------------------------------------------------------------------
    // -----------------------------     Constructors     -----------------------
    // --------------------------------------------------------------------------

    /**
     * Creates a new control panel with the
     * specified scene and node.
     *
     * @param scene scene to work on
     * @param start starting node
     * @param project project shown in the panel, may be null
     */
    public ControlPanel(Environment2 scene, Photo start, DocumentView project) {
        int currentMode = getMode();
        this.position = 200;
        this.increment = 100;
        int nextMode = currentMode;
        this.direction = 100;
        this.view = new SceneNode(scene, SceneMode.AUTOMATIC, "");
        try {
            scene.addElement((SceneElement) new SceneNode(scene, SceneMode.AUTOMATIC, ""));
            this.view.getCanvas().reset();
            this.view.showNode(start, null, null);

            String projectName = project != null ? project.getName() : strings[36];
            String nodeName = null;
            nodeName = project != null ? project.getNodeName() : strings[4];
            SceneNode sceneNode = this.view;
            String[] stringArray = strings;
            sceneNode.setProjectLabel(stringArray[28] + projectName);
            this.view.setNodeLabel(stringArray[32] + nodeName);
            this.view.setLabelsVisible(true);
            scene.addView(this.view);
            this.project = project;
            this.parent = this;
            Font sysFont = new Font(strings[17], Font.PLAIN, 3);
            this.setLayout(new BorderLayout());
            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new BorderLayout(0, 0));
            JPanel left = new JPanel();
            left.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
            bottomPanel.add(left, strings[0]);
            JPanel right = new JPanel();
            right.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
            bottomPanel.add(right, strings[16]);
            List actionListeners = ButtonFactory.listOf(scene.getIconLoader().load((Object) strings[13], strings[15]), scene.getIconLoader().load((Object) strings[23], strings[14]));
            JButton returnButton = ButtonFactory.createButton(Messages.DEFAULT, actionListeners, "", strings[39], null, new Messages(strings[18]), this.iconSize);
            returnButton.addMouseListener(new ReturnButtonMouseListener(this));
            returnButton.addActionListener(this);
            left.add(returnButton);
            List actionListeners2 = ButtonFactory.listOf(scene.getIconLoader().load((Object) strings[19], strings[8]), scene.getIconLoader().load((Object) strings[27], strings[3]));
            JButton backButton = ButtonFactory.createButton(Messages.DEFAULT, actionListeners2, "", strings[7], null, new Messages(strings[1]), this.iconSize);
            backButton.addMouseListener(new BackButtonMouseListener(this));
            backButton.addActionListener(this);
            left.add(backButton);
            List actionListeners3 = ButtonFactory.listOf(scene.getIconLoader().load((Object) strings[37], strings[25]), scene.getIconLoader().load((Object) strings[21], strings[22]));
            JButton clipboardButton = ButtonFactory.createButton(Messages.DEFAULT, actionListeners3, "", strings[29], null, new Messages(strings[11]), this.iconSize);
            clipboardButton.addMouseListener(new ClipboardButtonMouseListener(this));
            clipboardButton.addActionListener(this);
            right.add(clipboardButton);
            List actionListeners4 = ButtonFactory.listOf(scene.getIconLoader().load((Object) strings[34], strings[31]), scene.getIconLoader().load((Object) strings[30], strings[20]));
            JButton exitButton = ButtonFactory.createButton(Messages.DEFAULT, actionListeners4, "", strings[9], null, new Messages(strings[38]), this.iconSize);
            exitButton.addMouseListener(new ExitButtonMouseListener(this));
            exitButton.addActionListener(this);
            right.add(exitButton);
            this.add(bottomPanel, strings[24]);
            this.add(this.view, strings[10]);
        } catch (Exception e) {
            Log2.log.error(strings[26]);
            Log2.log.debug(Log2.describe(e));
        }

        try {
            if (ArrayUtil.getCurrent() == null) {
                nextMode++;
                setMode(nextMode);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Sets the hand cursor to the canvas.
     */
    final void setHandCursor() {
        this.project.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * Restores the default canvas mode.
     */
    final void resetState() {
        this.project.setCanvasMode(CanvasMode.DEFAULT);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int offset = getOffset();
        DocumentView project = this.view.getProject();
        String actionCommand = e.getActionCommand();
        step: {
            focus: {
                switch (actionCommand.hashCode()) {
                    case -1112098810:
                        if (!actionCommand.equals(strings[12])) {
                            return;
                        }
                        break focus;
                    case -226246349:
                        if (!actionCommand.equals(strings[6])) {
                            return;
                        }
                        break step;
                    case 591859729:
                        if (!actionCommand.equals(strings[5])) {
                            return;
                        }
                        this.view.resetView();
                        if (offset != 0) {
                            ArrayUtil.setAll(new ArrayUtil[3]);
                            break;
                        }
                        return;
                    case 1360003169:
                        if (!actionCommand.equals(strings[2])) {
                            return;
                        }
                        break;
                    default:
                        return;
                }
                if (project == null) {
                    return;
                }
                CanvasSelection cameraNode = project.getCanvas().getSelection();
                if (cameraNode == null || cameraNode.getNode() == null) return;
                if (!this.view.focusOn(cameraNode.getNode().getLocation(), cameraNode.getNode().getOrientation(), this.view.getScale())) return;
                revalidate();
                this.view.repaintView();
                if (offset == 0) return;
            }
            if (project == null) {
                return;
            }
            // Moves back and forth between the lower and upper bound.
            bounce: {
                if (this.position >= this.start) {
                    this.direction = -this.increment;
                    if (offset == 0) break bounce;
                }
                if (this.position <= this.end) {
                    this.direction = this.increment;
                }
            }
            this.position += this.direction;
            project.resize(this.position, this.position);
            revalidate();
            if (offset == 0) return;
        }
        Log2.log.debug(actionCommand);
        if (project != null) {
            project.setDirty(true);
        }
        revalidate();
    }

    private static int mode;

    public static void setMode(int mode0) {
       mode = mode0;
    }

    public static int getMode() {
        return mode;
    }

    public static int getOffset() {
       return getMode() == 0 ? 54 : 0;
    }

    private static final String[] strings;

    // Decodes the string table used by this panel.
    static {
        String[] decoded = new String[40];
        int count = 0;
        setMode(48);
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int key = 126;
            position++;
            String part = source.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean decodedAll = charCount > 1;
                while (true) {
                    if (decodedAll) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += partLength) < sourceLength) {
                                        partLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += partLength) < sourceLength) {
                                        partLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    partLength = '"';
                                    position = -1;
                                    break;
                            }
                            key = 119;
                            position++;
                            part = source.substring(position, position + partLength);
                            stage = 0;
                            break;
                        }
                        decodedAll = false;
                        continue;
                    }
                    int charIndex = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 105;
                                break;
                            case 1:
                                mask = 68;
                                break;
                            case 2:
                                mask = 109;
                                break;
                            case 3:
                                mask = 22;
                                break;
                            case 4:
                                mask = 3;
                                break;
                            case 5:
                                mask = 34;
                                break;
                            default:
                                mask = 110;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            decodedAll = true;
                            break;
                        }
                        charIndex = key;
                    }
                }
            }
        }
    }

}
