/*
 * Edits one Account node in a Swing panel: its name, a duration with a time unit, a group, a
 * target element, one of that element's segments, an optional set of linked items, and a position.
 * The constructor takes the manager, catalog and view from the BaseFrame and reads a base position
 * from the node's resource matrix. It then builds the upper section (name, object, group) and the
 * transform section, and loads the node's values into the widgets with refreshFields. Typed
 * coordinates update currentVector and a per-axis offset from baseVector that the labels show,
 * while catalog, state and change events keep the combos and coordinate fields current.
 * applyChanges reads the widgets back into the node and the catalog, and label texts, button texts
 * and most layout constraints come from a static string table filled when the class loads.
 */
package unnamed;

import math.Plane;

import annotations.NotNull;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import math.Camera;
import math.Matrix2;
import math.Matrix3;
import math.Matrix4;

/**
 * Panneau de propriétés pour un nœud d'élément afin de compléter ou de modifier les détails pour l'élément affecté.
 */
public class ItemPropertiesPanel extends JPanel implements StateListener, VectorListener, ChangeObserver {

    /**
     * Frame that supplies the manager, catalog and view; when it is null the constructor stops
     * early and the panel stays empty.
     */
    protected BaseFrame context = null;
    protected MainWindow3 manager = null;
    protected Session2 catalog = null;
    protected Scene2 view = null;
    /**
     * The node's resource, cast once in the constructor; its matrix gives the starting baseVector.
     */
    protected ResourceSelection target = null;
    protected Account node = null;
    /**
     * Created only when the node has linked items at construction time, which is also the only
     * case in which initOptionSection builds the check box and the button that open it.
     */
    private ItemChooserFrame linkDialog = null;
    /**
     * Segment lookup by display name for the item combo. A later segment with the same name
     * replaces the earlier one here, although both names stay in the combo.
     */
    private HashMap<String, Segment> itemsByName = new HashMap<String, Segment>();
    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    /**
     * Group sent to node.update; set from the group combo and replaced by the node's own group in
     * refreshFields when it has one.
     */
    private NamedEntry currentGroup = null;
    private JComboBox objectCombo;
    private JComboBox groupCombo;
    JComboBox itemCombo = null;
    private JComboBox unitCombo;
    private JTextField nameField;
    private JTextField valueField;
    /**
     * Reference position for the offset labels, taken from the translation column (m03, m13, m23)
     * of the resource matrix and replaced whenever onVectorChanged receives a new one.
     */
    private Camera baseVector = new Camera();
    private JLabel zLabel;
    private JLabel yLabel;
    private JLabel xLabel;
    /**
     * Position shown in the x, y and z fields; the field listeners write parsed numbers back into
     * it, and onCoordinateButton places the object there.
     */
    private Camera currentVector = new Camera();
    /**
     * Per-axis offset shown in the labels. refreshFields loads it from the node's placement
     * matrix, and the field listeners later recompute it as currentVector minus baseVector.
     */
    private Camera deltaVector = new Camera();
    private JCheckBox groupCheck;
    private JPanel topPanel;
    JPanel transformPanel;
    private JCheckBox toggleCheck;

    /**
     * Point d'entrée de lancement de l'application.
     */
    public static void main(String[] args) {
        // Builds the UI through PanelLauncher on the Swing event dispatch thread, as Swing
        // requires.
        EventQueue.invokeLater(new PanelLauncher());
    }

    public Account getNode() {
        return this.node;
    }

    /**
     * Prefers the element bound to the node and falls back to the name chosen in the object combo,
     * so callers get the combo's choice only for nodes without an element.
     */
    private Element2 getActiveObject() {
        if (this.node == null) {
            return null;
        }
        if (this.node.getElement() != null) {
            return this.node.getElement();
        } else {
            return this.findSelectedObject();
        }
    }

    /**
     * Depends on objectCombo already existing, so this must not run before initObjectSection.
     */
    private Element2 findSelectedObject() {
        String objectName = (String) this.objectCombo.getSelectedItem();
        return this.catalog.findElement(objectName);
    }

    /**
     * Crée le panneau d'édition de propriétés pour le nœud indiqué.
     */
    public ItemPropertiesPanel(BaseFrame context, @NotNull Account node) {
        // Each of the early returns leaves a bare JPanel with no child widgets, so methods that
        // touch the fields must not be called on such a panel.
        this.context = context;
        if (context == null) {
            return;
        }
        manager = context.getManager();
        catalog = context.getCatalog();
        view = context.getView();
        this.node = node;

        target = (ResourceSelection) node.getResource();
        if (node == null || manager == null || catalog == null) {
            return;
        }
        // The numbers are x, y, width and height in pixels; a parent layout manager can override
        // them.
        setBounds(100, 100, 450, 300);
        String[] strs = strings;
        // MigLayout takes layout, column and row constraints in that order; the last two are table
        // entries.
        setLayout(new MigLayout("", strs[82], strs[63]));
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strs[6], TitledBorder.CENTER,
            TitledBorder.TOP, null, null));
        // The chooser exists only when the node already has linked items, and initOptionSection
        // then shows its option controls for the same reason.
        if (!node.getLinkedItems().isEmpty()) {
            linkDialog = new ItemChooserFrame(strs[36], catalog, node);
        }
        Matrix4 matrix = target.getMatrix();
        CoordinateConverter documentActionFactory = Config.getInstance().getCoordinateConverter();
        // Without a resource matrix, baseVector stays at the Camera default created by the field
        // initializer.
        if (matrix != null) {
            baseVector = documentActionFactory.convert(matrix.m03,
                matrix.m13, matrix.m23, true);
        }
        // Widgets must exist before refreshFields writes to them, hence this order.
        this.initPanels();
        this.refreshFields();
    }

    private void refreshFields() {
        if (node != null) {
            // JComboBox notifies its action listeners when setSelectedItem is called, so this also
            // runs onObjectSelection, which rewrites the name field, the coordinates and the item
            // list for that element.
            if (node.getElement() != null) {
                objectCombo.setSelectedItem(node.getElement().getName());
            }
            // Also fires onGroupSelection, which looks the name up in the catalog; the following
            // lines then use the node's group object directly.
            if (node.getGroup() != null) {
                groupCombo.setSelectedItem(node.getGroup().getName());
            }
            NamedEntry newGroup = node.getGroup();
            if (newGroup != null) {
                this.currentGroup = newGroup;
            }
            long duration = node.getDuration();
            // The displayed value is the duration divided by one unit in base terms: for a unit
            // whose base factor is 1000, a duration of 2500 shows as 2.5, and applyChanges
            // multiplies back through toBase.
            TimeUnit2 unit = FormUtil.unitFor(duration);
            double value = duration / TimeUnit2.toBase(1, unit);
            valueField.setText(value + "");
            this.unitCombo.setSelectedItem(unit);
            Matrix4 mat = node.getMatrix();
            Matrix4 placementMatrix = node.getPlacementMatrix();
            CoordinateConverter documentActionFactory = Config.getInstance().getCoordinateConverter();
            // Without a node matrix, currentVector keeps its previous value, but the fields are
            // cleared below.
            if (mat != null) {
                currentVector = documentActionFactory.convert(mat
                    .getM03(), mat.getM13(), mat.getM23(), true);
            }
            Camera delta = new Camera();
            // Without a placement matrix, the offset becomes a fresh default Camera and replaces
            // any previous delta.
            if (placementMatrix != null) {
                delta = documentActionFactory.convert(
                    placementMatrix.getM03(), placementMatrix
                        .getM13(), placementMatrix.getM23(),
                    true);
            }
            deltaVector = delta;
            this.xField.setText((mat != null) ? "" + FormUtil.round(this.currentVector.x) : "");
            this.yField.setText((mat != null) ? "" + FormUtil.round(this.currentVector.y) : "");
            this.zField
                .setText((mat != null) ? "" + FormUtil.round(this.currentVector.z) : "");
            // A table entry is added before non-negative values as a sign prefix; negative numbers
            // already carry a minus sign from the number-to-text conversion.
            float f = FormUtil.round(this.deltaVector.x);
            xLabel
                .setText(strings[28]
                    + ((this.deltaVector.x >= 0) ? strings[31] : "") + f + "");
            f = FormUtil.round(this.deltaVector.y);
            yLabel
                .setText(strings[47]
                    + ((this.deltaVector.y >= 0) ? strings[31] : "") + f + "");
            f = FormUtil.round(this.deltaVector.z);
            zLabel
                .setText(strings[0]
                    + ((this.deltaVector.z >= 0) ? strings[31] : "") + f + "");
            // This must come after the object selection above, because onObjectSelection replaces
            // the item combo's model and would drop this choice.
            if (node.hasItem()) {
                this.itemCombo.setSelectedItem(node.getItem());
            }
        }
    }

    /**
     * Create the panel.
     */
    protected void initPanels() {
        // Upper section first, then the toggle box and the transform section; initLayout fills the
        // upper part, and setFieldsEnabled builds the transform widgets.
        this.topPanel = new JPanel();
        this.topPanel.setLayout(new MigLayout("", strings[39], strings[13]));
        this.add(this.topPanel, strings[2]);
        this.toggleCheck = new JCheckBox(strings[23]);
        this.add(toggleCheck, strings[77]);
        // The listener gets the panel itself, so it can reach the package-visible transformPanel
        // and itemCombo.
        toggleCheck.addActionListener(new ToggleActionListener(this));
        transformPanel = new SectionPanel(this);
        transformPanel.setLayout(new MigLayout("", strings[39], strings[40]));
        this.initLayout();
        this.setFieldsEnabled(true);
        this.validate();
        // Asks Swing to repaint within 50 milliseconds.
        this.repaint(50);
    }

    private void initNameField() {
        JLabel nameLabel = new JLabel(strings[79]);
        topPanel.add(nameLabel, strings[32]);
        nameField = new JTextField();
        // refreshFields may overwrite this through onObjectSelection when the node has an element.
        nameField.setText((node != null) ? node.getName() : "");
        nameField.setColumns(10);
        topPanel.add(nameField, strings[78]);
    }

    /**
     * The object combo is created here and must exist before any transform section calls
     * getActiveObject.
     */
    private void initLayout() {
        this.initNameField();
        this.initObjectSection();
        this.initGroupSection();
    }

    /**
     * Despite its name, this creates the four transform sections in order (value, option,
     * coordinates, link), and the flag sets the enabled state of their widgets.
     */
    private void setFieldsEnabled(boolean value) {
        this.initValueSection(value);
        this.initOptionSection(value);
        this.initCoordinateSection(value);
        this.initLinkSection(value);
    }

    private void initLinkSection(boolean value) {
        // The cast fixes the lambda's target type; onLinkButton later calls accept with the chosen
        // document.
        Consumer edit = (Consumer<Document2>) this::onLinkRequested;
        JLabel linkLabel = new JLabel(strings[73]);
        linkLabel.setEnabled(value);
        transformPanel.add(linkLabel, strings[65]);
        this.initItemCombo(value);
        JButton linkButton = new JButton(strings[74]);
        linkButton.setEnabled(true);
        // The handler receives the same consumer on every click.
        linkButton.addActionListener(e -> this.onLinkButton(edit, e));
        // Applied after the earlier setEnabled(true), so the flag decides the final state.
        linkButton.setEnabled(value);
        transformPanel.add(linkButton, strings[17]);
    }

    private void initValueSection(boolean value) {
        JLabel valueLabel = new JLabel(strings[14]);
        valueLabel.setEnabled(value);
        transformPanel.add(valueLabel, strings[81]);
        valueField = new JTextField();
        valueField.setEnabled(value);
        transformPanel.add(valueField, strings[22]);
        valueField.setColumns(10);
        // Left empty here; refreshFields fills it with the node's duration in the chosen unit.
        valueField
            .setText("");
        // Lists every TimeUnit2 constant, and applyChanges casts the selection back to TimeUnit2.
        this.unitCombo = new JComboBox(TimeUnit2.values());
        unitCombo.setEnabled(value);
        transformPanel.add(unitCombo, strings[4]);
    }

    private void initGroupSection() {
        JLabel groupLabel = new JLabel(strings[30]);
        topPanel.add(groupLabel, strings[60]);
        this.initGroupCombo();
        JButton addGroupButton = new JButton(strings[57]);
        // Opens a table window for the current group; it is not refreshed when the group changes
        // afterwards.
        addGroupButton.addActionListener(this::onGroupButton);
        topPanel.add(addGroupButton, strings[21]);
    }

    private void initOptionSection(boolean value) {
        // Without linked items, groupCheck stays null, which applyChanges checks before reading
        // the chooser.
        if (node.getLinkedItems().size() == 0) return;
        this.groupCheck = new JCheckBox(strings[5]);
        JButton optionButton = new JButton(strings[41]);
        optionButton.setEnabled(false);
        if (!node.getLinkedItems().isEmpty()) {
            optionButton.setEnabled(true);
            this.groupCheck.setSelected(true);
        }
        // The option button follows the check box, so the chooser can be opened only while linked
        // items are in use.
        groupCheck.addActionListener(e -> {
            optionButton.setEnabled(((JCheckBox) (e.getSource())).isSelected());

        });
        this.groupCheck.setEnabled(value);
        transformPanel.add(this.groupCheck, strings[76]);
        // Safe to open only because linkDialog was created under the same linked-items condition.
        optionButton.addActionListener(this::onOptionButton);
        transformPanel.add(optionButton, strings[7]);
    }

    @Deprecated
    private void initCoordinateSection(boolean value) {
        JLabel coordLabel = new JLabel(strings[24]);
        coordLabel.setEnabled(value);
        transformPanel.add(coordLabel, strings[56]);
        initCoordinateFields(value);
        // Places the active object at the typed position through onCoordinateButton.
        JButton coordButton = new JButton(strings[64]);
        coordButton.addActionListener(this::onCoordinateButton);
        coordButton.setEnabled(value);
        transformPanel.add(coordButton, strings[27]);
    }

    /**
     * The combo is filled from the catalog's elements, and its listener keeps the name,
     * coordinates and items in step with the choice.
     */
    private void initObjectSection() {
        JLabel objectLabel = new JLabel(strings[35]);
        topPanel.add(objectLabel, strings[12]);
        this.initObjectCombo();
        JButton addObjectButton = new JButton(strings[52]);
        addObjectButton.addActionListener(this::onObjectButton);
        topPanel.add(addObjectButton, strings[15]);
    }

    /**
     * Applique les valeurs des champs en tant que nouvelles valeurs pour le nœud cible.
     */
    public void applyToNode() {
        // Writes the widget values into the node this panel was built for.
        this.applyChanges(node);
    }

    public void applyChanges(Account node) {
        // A blank or non-numeric value field throws NumberFormatException to the caller before the
        // node is touched.
        double duration = Double.parseDouble(valueField.getText());
        TimeUnit2 unit = (TimeUnit2) this.unitCombo.getSelectedItem();
        long durationMillis = (long) TimeUnit2.toBase(duration, unit);
        Config.getInstance().getCoordinateConverter();
        String objectName = (String) itemCombo.getSelectedItem();
        Segment item = itemsByName.get(objectName);
        if (node != null) {
            Element2 object = this.getActiveObject();
            ArrayList<Segment> items = null;
            // Linked items are sent only while the check box exists and is ticked; otherwise null
            // is passed.
            if (this.groupCheck != null && this.groupCheck.isSelected()) {
                items = this.linkDialog.getSelectedItems();
            }
            Anchor anchor = null;
            // Without an active object, both the object and the anchor are passed to update as
            // null.
            if (object != null) {
                anchor = catalog.findAnchor(object.getAnchorId());
            }
            Matrix2 offset = Angles.createMatrix2();
            // The duration goes as milliseconds computed from the value and the unit, together
            // with the name field's current text.
            node.update(durationMillis, nameField.getText(),
                this.currentGroup, object, anchor, offset, items);
        }
        if (node != null) {
            // Passes the node's resource to the catalog after the node has been updated.
            catalog.update((ResourceSelection) (node.getResource()));
        }
    }

    private void initItemCombo(boolean value) {
        String[] itemNames;
        // Calls getActiveObject twice; for nodes without an element, both calls read the object
        // combo's current choice.
        List<Segment> items = (this.getActiveObject() != null) ? this.getActiveObject().getSegments()
            : null;
        itemNames = null;
        if (items != null) {
            itemNames = new String[items.size()];
            for (int index = 0; index < items.size(); index++) {
                Segment item = (Segment) items.get(index);
                itemNames[index] = item.getName();
                // Unlike the other rebuilds, this first fill does not clear the map before adding
                // names.
                itemsByName.put(item.getName(), item);
            }
        }
        // An empty combo is used when there is no active object or it has no segments.
        if (itemNames != null && itemNames.length > 0) {
            this.itemCombo = new JComboBox(itemNames);
        } else {
            this.itemCombo = new JComboBox();
        }
        this.itemCombo.setEnabled(value);
        this.transformPanel.add(itemCombo, strings[75]);
    }

    private void initCoordinateFields(boolean value) {
        xField = new JTextField();
        xField.setEnabled(value);
        transformPanel.add(xField, strings[20]);
        xField.setColumns(10);
        // The fields show currentVector only when there is an active object; refreshFields sets
        // their final text later.
        xField.setText((this.getActiveObject() != null) ? "" + FormUtil.round(this.currentVector.x) : "");
        ChangeListener listener = (this::onXFieldChanged);
        // Borders attaches the listener; each axis handler parses its own field and recomputes
        // that axis of the offset.
        Borders.addChangeListener(xField, listener);
        // Each axis label starts from its own table entry, then the sign prefix and the rounded
        // offset, for example a text followed by 2.5 for an offset of 2.5.
        this.xLabel = new JLabel(strings[19]
            + ((this.deltaVector.x >= 0) ? strings[31] : "")
            + FormUtil.round(this.deltaVector.x) + "");
        xLabel.setEnabled(value);
        transformPanel.add(xLabel, strings[1]);
        yField = new JTextField();
        yField.setEnabled(value);
        transformPanel.add(yField, strings[3]);
        yField.setColumns(10);
        yField.setText((this.getActiveObject() != null) ? "" + FormUtil.round(this.currentVector.y) : "");
        ChangeListener listener2 = (this::onYFieldChanged);
        Borders.addChangeListener(yField, listener2);
        yLabel = new JLabel(strings[10]
            + ((this.deltaVector.y >= 0) ? strings[31] : "")
            + FormUtil.round(this.deltaVector.y) + "");
        yLabel.setEnabled(value);
        transformPanel.add(yLabel, strings[38]);
        zField = new JTextField();
        zField.setEnabled(value);
        transformPanel.add(zField, strings[8]);
        zField.setColumns(10);
        zField.setText((this.getActiveObject() != null) ? "" + FormUtil.round(this.currentVector.z) : "");
        ChangeListener listener3 = (this::onZFieldChanged);
        Borders.addChangeListener(zField, listener3);
        zLabel = new JLabel(strings[49]
            + ((this.deltaVector.z >= 0) ? strings[31] : "")
            + FormUtil.round(this.deltaVector.z) + "");
        zLabel.setEnabled(value);
        transformPanel.add(zLabel, strings[67]);
    }

    /**
     * Names are listed in the catalog's order, and an empty catalog gives an empty combo.
     */
    private void initGroupCombo() {
        String[] groupNames;
        List<NamedEntry> groups = catalog.getGroups();
        groupNames = null;
        if (groups != null) {
            groupNames = new String[groups.size()];
            for (int index = 0; index < groups.size(); index++) {
                groupNames[index] = groups.get(index).getName();
            }
        }
        if (groupNames != null && groupNames.length > 0) {
            groupCombo = new JComboBox(groupNames);
        } else {
            groupCombo = new JComboBox();
        }
        // Starts from the combo's first name, or null when it is empty; refreshFields later
        // prefers the node's own group.
        String groupName = (String) groupCombo.getSelectedItem();
        currentGroup = catalog.findGroup(groupName);
        // Attached after the first lookup, so the listener runs only on later selections.
        groupCombo.addActionListener(this::onGroupSelection);
        this.topPanel.add(groupCombo, strings[58]);
    }

    private void initObjectCombo() {
        String[] objectNames = null;
        List<Element2> objects = catalog.getElements();
        if (objects != null) {
            objectNames = new String[objects.size()];
            for (int index = 0; index < objects.size(); index++) {
                objectNames[index] = objects.get(index).getName();
            }
        }
        if (objectNames != null && objectNames.length > 0) {
            objectCombo = new JComboBox(objectNames);
        } else {
            objectCombo = new JComboBox();
        }
        topPanel.add(objectCombo, strings[42]);
        // Attached after the combo is placed, so building the combo does not fire
        // onObjectSelection.
        objectCombo.addActionListener(this::onObjectSelection);
    }

    /**
     * Construit la chaîne de description du panneau.
     */
    public String buildDescription() {
        // Joins fixed table entries into one text; the conditional part is added only when
        // objectName is not null.
        String objectName = strings[59];
        String description = strings[9]
            + strings[71];
        if (objectName != null) description += strings[25] + objectName
            + strings[33];
        description += strings[48];
        description += strings[29];
        description += strings[50];
        description += strings[53];
        description += strings[83];
        description += strings[66];
        description += strings[70];
        description += strings[68];
        description += strings[18];
        description += strings[80];
        description += strings[16];
        description += strings[68];
        description += strings[44];
        description += strings[51];
        description += strings[69];
        description += strings[68];
        description += strings[11];
        description += strings[46];
        description += strings[68];
        description += strings[72];
        description += strings[45];
        // A side effect: StateFlag is set when ArrayUtil reports no state.
        if (ArrayUtil.getState() == null) {
            StateFlag.set("");
        }
        return description;
    }

    /**
     * Resets every catalog element to an identity offset against its own anchor, without
     * refreshing the main window.
     */
    public void updateObjectPositions() {
        List<Element2> objects = catalog.getElements();
        for (int index = 0; index < objects.size(); index++) {
            Element2 object = objects.get(index);
            Anchor anchor = catalog.findAnchor(object.getAnchorId());
            {
                Matrix2 offset = new Matrix2();
                offset.setIdentity();
                // Same call as onObjectButton, applied to each element in turn.
                object.setTransform(offset, anchor, true, true, true);
            }
        }
    }

    private void refreshObjectCombo() {
        String[] objectNames = null;
        List<Element2> objects = catalog.getElements();
        if (objects != null) {
            objectNames = new String[objects.size()];
            for (int index = 0; index < objects.size(); index++) {
                objectNames[index] = objects.get(index).getName();
            }
        }
        // The previous choice is selected again in the new model, so the choice survives a rebuild
        // as long as its name still exists.
        Object selected = objectCombo.getSelectedItem();
        objectCombo.setModel(new DefaultComboBoxModel(objectNames));
        objectCombo.setSelectedItem(selected);
    }

    /**
     * Same rebuild as refreshObjectCombo for group names; it runs on group add and remove events.
     */
    private void refreshGroupCombo() {
        String[] groupNames = null;
        List<NamedEntry> groups = catalog.getGroups();
        if (groups != null) {
            groupNames = new String[groups.size()];
            for (int index = 0; index < groups.size(); index++) {
                groupNames[index] = groups.get(index).getName();
            }
        }
        Object selected = groupCombo.getSelectedItem();
        groupCombo.setModel(new DefaultComboBoxModel(groupNames));
        groupCombo.setSelectedItem(selected);
    }

    @Override
    public void onEntityMoved(Attributes2 event) {
        String controller = strings[37];
        Session2 catalog = (Session2) event
            .get(controller);
        controller = strings[62];
        Entity object = (Entity) event.get(controller);
        // Compares by identity, so the fields update only when the moved entity is the very object
        // being edited.
        if (this.getActiveObject() == object) {
            // The global matrix's translation column replaces currentVector, and baseVector and
            // the offset labels stay as they were.
            Matrix4 mat = this.getActiveObject().getGlobalMatrix();
            currentVector = Config.getInstance().getCoordinateConverter().convert(mat
                .getM03(), mat.getM13(), mat.getM23(), true);
            this.xField.setText("" + FormUtil.round(this.currentVector.x));
            this.yField.setText("" + FormUtil.round(this.currentVector.y));
            this.zField.setText("" + FormUtil.round(this.currentVector.z));
        }
    }

    @Override
    public void onSessionOpened(Attributes2 event) {
    }

    @Override
    public void onSessionClosed(Attributes2 event) {
    }

    @Override
    public void onSessionSaved(Attributes2 event) {
    }

    @Override
    public void onSessionModified(Attributes2 event) {
    }

    @Override
    public void onEntitySelected(Attributes2 event) {
    }

    @Override
    public void onEntityDeselected(Attributes2 event) {
    }

    @Override
    public void onEntityAdded(Attributes2 event) {
    }

    @Override
    public void onEntityRemoved(Attributes2 event) {
    }

    @Override
    public void onEntityRenamed(Attributes2 event) {
    }

    @Override
    public void onSelectionCleared(Attributes2 event) {
    }

    @Override
    public void onViewChanged(Attributes2 event) {
    }

    @Override
    public void onGroupAdded(Attributes2 event) {
        // Keeps the group combo in step with the catalog; the current group object is not looked
        // up again.
        this.refreshGroupCombo();
    }

    @Override
    public void onGroupModified(Attributes2 event) {
    }

    @Override
    public void onGroupRemoved(Attributes2 event) {
        this.refreshGroupCombo();
    }

    @Override
    public void onElementAdded(Attributes2 event) {
        // Add and remove events rebuild the object list; other element events leave it as it is.
        this.refreshObjectCombo();
    }

    @Override
    public void onElementModified(Attributes2 event) {
    }

    @Override
    public void onElementRemoved(Attributes2 event) {
        this.refreshObjectCombo();
    }

    @Override
    public void onItemAdded(Attributes2 event) {
    }

    @Override
    public void onItemRemoved(Attributes2 event) {
    }

    @Override
    public void onItemModified(Attributes2 event) {
    }

    @Override
    public void onStateSaved(Attributes2 event) {
    }

    @Override
    public void onStateRestored(Attributes2 event) {
    }

    @Override
    public void onVectorAdded(VectorEvent event) {
    }

    @Override
    public void onVectorRemoved(VectorEvent event) {
    }

    @Override
    public void onVectorSelected(VectorEvent event) {
    }

    @Override
    public void onVectorDeselected(VectorEvent event) {
    }

    @Override
    public void onVectorCleared(VectorEvent event) {
    }

    @Override
    public void onVectorChanged(VectorEvent event) {
        // The new base vector is read from the event under a table key.
        String key = strings[34];
        this.baseVector = ((Camera) event.get(key));
        // Each field shows the new base plus the existing offset, so a user's offset stays in
        // place when the base moves; currentVector itself is not assigned here.
        xField.setText("" + FormUtil.round(this.baseVector.x + this.deltaVector.x));
        yField.setText("" + FormUtil.round(this.baseVector.y + this.deltaVector.y));
        zField.setText("" + FormUtil.round(this.baseVector.z + this.deltaVector.z));
    }

    @Override
    public void onChange(ChangeEvent2 event) {
        // Only SPECIFIC_DATA_MODIFIED changes the panel; every other change type is ignored.
        ChangeType type = event.getType();
        switch (type) {
        case SPECIFIC_DATA_MODIFIED:
            Segment item;
            Entity object = event.getEntity();
            List<Segment> items = null;
            // For an event about any other entity, or with no entity, items stays null and the
            // item combo is emptied.
            if (object != null && this.getActiveObject() == object) {
                items = object.getSegments();
            }

            String[] itemNames;
            itemNames = new String[0];
            itemsByName.clear();
            if (items != null) {
                itemNames = new String[items.size()];
                for (int index = 0; index < items.size(); index++) {
                    item = items.get(index);
                    itemNames[index] = item.getName();
                    itemsByName.put(item.getName(), item);
                }
            }
            // The map is cleared above, so names and lookup stay aligned with the new model.
            this.itemCombo.setModel(new DefaultComboBoxModel(itemNames));
            break;
        default:
            break;
        }

    }

    /**
     * Entities go to the entity editor and other Document3 values to the document editor; the
     * early return keeps an object that is both from being opened twice.
     */
    private void onLinkRequested(Document2 d) {
    	if (d instanceof Entity) {
    		Entity it = (Entity)d;
    		this.catalog.getEditorHandler().editEntity(it, this.context);
    		return;
    	}

    	if (d instanceof Document3) {
    		Document3 object = (Document3)d;
    		this.catalog.getEditorHandler().editDocument(object, this.context);
    	}
    }

    private void onLinkButton(Consumer edit, ActionEvent e) {
        // Uses the object combo's choice even when the node has its own element, and does nothing
        // when that choice is not a Document2.
        if (this.findSelectedObject() instanceof Document2 it) {
            edit.accept(it);
        }
    }

    private void onGroupButton(ActionEvent e) {
        SatelliteTableFrame frame = new SatelliteTableFrame(
            catalog, currentGroup);
        frame.setVisible(true);
    }

    private void onOptionButton(ActionEvent e) {
        // Shows the chooser before packing it, so it takes its preferred size after it becomes
        // visible.
        linkDialog.setVisible(true);
        linkDialog.pack();
    }

    private void onCoordinateButton(ActionEvent e) {
        Config.getInstance().getCoordinateConverter();
        // Translation comes from currentVector, that is, the values last parsed from the fields.
        Matrix4 placementMatrix = Angles.createMatrix4();
        placementMatrix.setTranslation(new Plane(Converter.convert(currentVector)));
        Element2 object = this.getActiveObject();
        if (object != null) {
            Anchor anchor = object.getAnchor();
            // Rotation and scale are copied from the object's absolute transform, so the button
            // moves the object without turning it.
            Matrix4 objFrame = Account.getAbsoluteTransform(anchor, object);
            Matrix3 rotation = new Matrix3();
            objFrame.getRotationScale(rotation);
            placementMatrix.setRotation(rotation);
            Log2.logger.error(strings[43]);
            // The object's transform changes before the main window is asked to redraw it.
            object.placeAt(new Matrix2(placementMatrix), anchor, true, true);
            MainWindow3.refresh(object);
        }
    }

    /**
     * Snaps the active object back onto its anchor with an identity offset and then redraws it.
     */
    private void onObjectButton(ActionEvent e) {
        Element2 object = this.getActiveObject();
        if (object != null) {
            Anchor anchor = catalog.findAnchor(object.getAnchorId());
            Matrix2 offset = new Matrix2();
            offset.setIdentity();
            object.setTransform(offset, anchor, true, true, true);
            MainWindow3.refresh(object);
        }
    }

    private void onXFieldChanged(ChangeEvent e) {
        try {
            this.currentVector.x = Float.parseFloat(xField.getText());
        } catch (NumberFormatException notNumber) {
            return; // blank or partly typed: keep the last value until the field holds a number
        }
        // Worked example: with a base x of 10 and a typed 12.5, the offset becomes 2.5 and the
        // label shows the prefix, the sign text and 2.5.
        this.deltaVector.x = currentVector.x - baseVector.x;
        float f = FormUtil.round(this.deltaVector.x);
        xLabel
            .setText(strings[54]
                + ((this.deltaVector.x >= 0) ? strings[26] : "") + f + "");
    }

    /**
     * Same steps as the x handler, applied to the y field, currentVector.y and yLabel.
     */
    private void onYFieldChanged(ChangeEvent e) {

        try {
            this.currentVector.y = Float.parseFloat(yField.getText());
        } catch (NumberFormatException notNumber) {
            return; // blank or partly typed: keep the last value until the field holds a number
        }
        this.deltaVector.y = currentVector.y - baseVector.y;
        float f = FormUtil.round(this.deltaVector.y);
        yLabel
            .setText(strings[55]
                + ((this.deltaVector.y >= 0) ? strings[31] : "") + f + "");
    }

    /**
     * Same steps as the x handler, applied to the z field, currentVector.z and zLabel.
     */
    private void onZFieldChanged(ChangeEvent e) {
        try {
            this.currentVector.z = Float.parseFloat(zField.getText());
        } catch (NumberFormatException notNumber) {
            return; // blank or partly typed: keep the last value until the field holds a number
        }
        this.deltaVector.z = currentVector.z - baseVector.z;
        float f = FormUtil.round(this.deltaVector.z);
        zLabel
            .setText(strings[61]
                + ((this.deltaVector.z >= 0) ? strings[31] : "") + f + "");
    }

    private void onGroupSelection(ActionEvent e) {
        String groupName = (String) groupCombo.getSelectedItem();
        // A name missing from the catalog leaves currentGroup as whatever findGroup returns for
        // it.
        this.currentGroup = catalog.findGroup(groupName);
    }

    /**
     * Follows the combo's choice even when the node has an element of its own, which
     * getActiveObject would prefer.
     */
    private void onObjectSelection(ActionEvent e) {
        Element2 object = this.findSelectedObject();
        this.nameField.setText((object != null) ? object.getName() : "");
        Matrix4 mat = (object != null) ? object.getMatrix() : null;
        CoordinateConverter documentActionFactory = Config.getInstance().getCoordinateConverter();
        // An object without a matrix keeps the previous currentVector, which is shown again below.
        if (mat != null) {
            currentVector = documentActionFactory.convert(mat.getM03(),
                mat.getM13(), mat.getM23(), true);
        }
        this.xField.setText((object != null) ? "" + FormUtil.round(this.currentVector.x) : "");
        this.yField.setText((object != null) ? "" + FormUtil.round(this.currentVector.y) : "");
        this.zField.setText((object != null) ? "" + FormUtil.round(this.currentVector.z) : "");
        String[] itemNames;
        List<Segment> items = (object != null) ? object.getSegments() : null;
        // Starts from an empty list, so with no object or no segments the item combo is emptied.
        itemNames = new String[0];
        itemsByName.clear();
        if (items != null) {
            itemNames = new String[items.size()];
            for (int index = 0; index < items.size(); index++) {
                Segment item = items.get(index);
                itemNames[index] = item.getName();
                itemsByName.put(item.getName(), item);
            }
        }
        this.itemCombo.setModel(new DefaultComboBoxModel(itemNames));
    }

    /**
     * Filled once by the static initializer below; indexes used in the code must stay below its 84
     * slots.
     */
    private static final String[] strings;

    // Déchiffrement de la table des chaînes : deux blocs, chacun découpé en segments préfixés par leur longueur.
    static {
        String[] decoded = new String[84];
        int count = 0;
        String defString = "";
        int len = defString.length();
        int step = 27;
        int mask = 4;
        int begin = -1;
        boolean lastPart = false;
        while (true) {
            begin++;
            // Takes the next segment of the current block; its length is held in step.
            char[] c = defString.substring(begin, begin + step).toCharArray();
            // Every character is XORed with the mask and one of seven constants chosen by its
            // position modulo 7.
            for (int i = 0, max = c.length; i < max; ++i)
                c[i] = (char) (c[i] ^ (mask ^ (i % 7 == 0 ? 82 : i % 7 == 1 ? 1 : i % 7 == 2 ? 84
                    : i % 7 == 3 ? 15 : i % 7 == 4 ? 105 : i % 7 == 5 ? 112 : 32)));
            // Entries are interned and stored in the order in which they are read.
            decoded[count++] = (new String(c)).intern();
            begin += step;
            if (begin < len) {
                // The character after a segment gives the length of the next one.
                step = defString.charAt(begin);
                continue;
            }
            // After the second block the loop ends; after the first it switches to the second
            // block with a new step and mask.
            if (lastPart) {
                break;
            }
            defString = "";
            len = defString.length();
            step = 6;
            begin = -1;
            mask = 127;
            lastPart = true;
        }
        strings = decoded;
    }
}
