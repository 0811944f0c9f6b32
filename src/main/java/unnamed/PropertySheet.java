package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class PropertySheet implements PropertyView {

    private static final String[] strings;

    // Decodes the string table from two XOR-encoded blocks
    static {
        String[] table = new String[55];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int key = 102;
        boolean secondBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0016';
            key = 77;
            secondBlock = true;
            index = -1;
        }
        strings = table;
    }

    public static final PropertyItem emptyItem = new PropertyItem(
            new Messages(strings[45]), ItemBuilder.emptyKey, new PlaceholderBuilder(null), null);

    public static final int TYPE_ROW = 1;
    public static final int TYPE_PAIR = 2;
    public static final int TYPE_TRIPLE = 3;

    protected static GridLayoutBuilder localizeSpec = new GridLayoutBuilder().withTitle(strings[14]);
    protected static int fieldWidth = 32;
    static LayoutSpec group =
            new GridLayoutBuilder()
                    .withTitle(strings[33])
                    .withSubtitle(strings[20])
                    .withHint("")
                    .withHelp("");
    private static AtomicBoolean disabledFlag = new AtomicBoolean(false);
    private static AtomicBoolean enabledFlag = new AtomicBoolean(true);
    private static volatile int[] ordinalMap;

    @Override
    public JComponent createPanel(ItemBuilder builder) {
        return PanelFactory.build(this.buildItems(builder));
    }

    @Override
    public SheetElement[] buildItems(ItemBuilder builder) {
        return new SheetElement[] {
            new ElementGroup(null, new SheetElement[] {this.createRootGroup(builder)}),
            new ElementGroup(null, this.wrapItems(builder)),
            new ElementGroup(null, new SheetElement[] {this.createTrailingItem(builder)})
        };
    }

    @Override
    public String describe(@NotNull ItemBuilder builder) {
        String[] guard = LayoutSpec.guard();
        List<String> lines = new ArrayList<>();
        addHeaders(lines);
        String label = builder.getDisplayName();
        lines.add(strings[4] + label);
        SheetElement[] items = this.buildItems(builder);
        int index = 0;
        if (guard != null) {
            items[index++].appendTo(lines, 0);
        }
        for (; index < items.length; index++) {
            items[index].appendTo(lines, 0);
        }
        return String.join("\n", lines);
    }

    private static void addHeaders(List<String> lines) {
        lines.add(strings[23]);
        lines.add(strings[12]);
        lines.add(strings[24]);
        lines.add(strings[31]);
        lines.add(strings[27]);
    }

    @Override
    public ElementGroup createRootGroup(ItemBuilder builder) {
        List<SheetElement> items = new ArrayList<>(25);
        Messages title = new Messages(strings[2]);
        items.addAll(this.defaultItems(builder));
        List<SheetElement> rows = this.createFooterItems(builder);
        items.add(new ElementGroup(title, rows).withFlag(disabledFlag));
        SheetElement[] children = items.toArray(new SheetElement[items.size()]);
        return new ElementGroup(null, 0, group, children);
    }

    public List<SheetElement> defaultItems(ItemBuilder builder) {
        return this.createItems(
                builder,
                ItemState.HIDDEN,
                ItemState.HIDDEN,
                ItemState.ENABLED,
                ItemState.ENABLED,
                ItemState.ENABLED,
                ItemState.ENABLED,
                ItemState.HIDDEN,
                ItemState.ENABLED);
    }

    public List<SheetElement> createItems(
            ItemBuilder builder,
            ItemState localizeState,
            ItemState colorState,
            ItemState drawnInMapState,
            ItemState drawnInTerrainState,
            ItemState drawnState,
            ItemState transparencyState,
            ItemState propagateState,
            ItemState nameState) {
        PrimaryStates primary =
                new PrimaryStates(
                        colorState,
                        drawnInMapState,
                        drawnInTerrainState,
                        drawnState,
                        localizeState,
                        nameState);
        SecondaryStates secondary = new SecondaryStates(transparencyState, propagateState);
        ArrayList<SheetElement> result = new ArrayList<>();
        addPrimaryItems(builder, primary, result);
        if (builder instanceof LimitedBuilder) {
            return result;
        }
        addSecondaryItems(builder, secondary, result);
        addNameField(builder, nameState, result);
        return result;
    }

    private void addSecondaryItems(ItemBuilder builder, SecondaryStates secondary, List<SheetElement> result) {
        List<SheetElement> items = this.buildSecondaryItems(builder, secondary);
        GridLayoutBuilder gridBuilder = Borders.secondary();
        gridBuilder.withHelp("");
        result.add(new ElementGroup(null, 1, gridBuilder, items.toArray(new SheetElement[items.size()])));
    }

    private void addPrimaryItems(ItemBuilder builder, PrimaryStates primary, List<SheetElement> result) {
        List<SheetElement> items = this.buildPrimaryItems(builder, primary);
        GridLayoutBuilder gridBuilder = Borders.primary();
        gridBuilder.withHelp("");
        result.add(new ElementGroup(null, 1, gridBuilder, items.toArray(new SheetElement[items.size()])));
    }

    private void addNameField(ItemBuilder builder, ItemState nameState, List<SheetElement> result) {
        String[] guard = LayoutSpec.guard();
        if (nameState == ItemState.HIDDEN) {
            result.add(null);
            if (guard == null) {
                return;
            }
        }
        Messages skin = Messages.EMPTY;
        List<String> alternatives =
                ButtonFactory.options(
                        strings[39],
                        strings[49],
                        strings[51],
                        strings[36]);
        ButtonFactory buttonFactory =
                new ButtonFactory(
                        skin,
                        skin,
                        null,
                        alternatives,
                        Integer.valueOf(16),
                        ItemState.ENABLED,
                        Boolean.valueOf(false),
                        JToggleButton.class,
                        null,
                        null,
                        TextFieldFactory.defaultHandler);
        TextFieldFactory textField =
                new TextFieldFactory(
                        skin,
                        skin,
                        nameState,
                        JTextField.class,
                        Integer.valueOf(0),
                        Boolean.valueOf(true));
        GridLayoutBuilder spec = Borders.standard();
        result.add(
                new FieldItem(
                        new Messages(strings[13]),
                        Attribute.NAME,
                        ItemAction.SHOWNAME,
                        builder,
                        spec,
                        textField,
                        buttonFactory));
    }

    protected List<SheetElement> buildPrimaryItems(ItemBuilder builder, PrimaryStates primary) {
        String[] guard = LayoutSpec.guard();
        ArrayList<SheetElement> items = new ArrayList<>();
        if (builder instanceof LimitedBuilder) {
            items.add(null);
            if (guard != null) {
                items.add(this.createTypedItem(builder, PropertyKey.COLOR, primary.color));
            }
        } else {
            items.add(this.createTypedItem(builder, PropertyKey.COLOR, primary.color));
        }
        items.add(this.createTypedItem(builder, PropertyKey.DRAWN, primary.drawn));
        items.add(this.createTypedItem(builder, PropertyKey.DRAWN_IN_MAP, primary.drawnInMap));
        items.add(this.createTypedItem(builder, PropertyKey.DRAWN_IN_3D, primary.drawnIn3d));
        if (primary.localize == ItemState.HIDDEN) {
            items.add(emptyItem);
            if (guard == null) {
                return items;
            }
        }
        items.add(this.createLocalizeItem(builder, primary.localize));
        return items;
    }

    private List<SheetElement> buildSecondaryItems(ItemBuilder builder, SecondaryStates secondary) {
        String[] guard = LayoutSpec.guard();
        List<SheetElement> items = new ArrayList<>();
        if (secondary.transparency == ItemState.HIDDEN) {
            items.add(emptyItem);
            if (guard != null) {
                this.addTransparencyItem(builder, secondary.transparency, items);
            }
        } else {
            this.addTransparencyItem(builder, secondary.transparency, items);
        }
        if (secondary.propagate == ItemState.HIDDEN) {
            items.add(emptyItem);
            if (guard == null) {
                return items;
            }
        }
        this.addPropagateItem(builder, secondary.propagate, items);
        return items;
    }

    private void addTransparencyItem(ItemBuilder builder, ItemState state, List<SheetElement> result) {
        result.add(
                new TransparencyItem(
                        new Messages(strings[34]),
                        PropertyKey.TRANSPARENCY,
                        builder,
                        new GridLayoutBuilder()
                                .withTitle(strings[46])
                                .withSubtitle(strings[26])
                                .withHint("")
                                .withHelp(strings[37])));
    }

    private void addPropagateItem(ItemBuilder builder, ItemState state, List<SheetElement> result) {
        ButtonFactory buttonFactory =
                new ButtonFactory(
                        new Messages(strings[40]),
                        Messages.EMPTY,
                        (String) null,
                        Integer.valueOf(0),
                        state,
                        false,
                        JCheckBox.class);
        result.add(
                new ControlItem(
                        new Messages(strings[47]),
                        Setting.PROPAGATE,
                        builder,
                        buttonFactory,
                        null));
    }

    private PropertyItem createColorItem(
            ItemBuilder builder,
            PropertyKey slot,
            ItemState state,
            Messages skin,
            Messages model) {
        List<String> options;
        String label;
        if (state == ItemState.HIDDEN) {
            return emptyItem;
        }
        switch (propertySwitchMap()[slot.ordinal()]) {
            case 1: // 'DRAWN'
                options = this.defaultColors();
                ButtonFactory colorOptions =
                        new ButtonFactory(
                                skin,
                                model,
                                options,
                                Integer.valueOf(fieldWidth),
                                state,
                                false,
                                JToggleButton.class);
                return new ControlItem(
                        new Messages(strings[35]),
                        slot,
                        builder,
                        colorOptions,
                        null);
            case 2: // 'DRAWN_IN_3D'
                options = this.styleNames();
                ButtonFactory styleOptions =
                        new ButtonFactory(
                                skin,
                                model,
                                options,
                                Integer.valueOf(fieldWidth),
                                state,
                                false,
                                JToggleButton.class);
                return new ControlItem(
                        new Messages(strings[25]),
                        slot,
                        builder,
                        styleOptions,
                        null);
            case 3: // 'DRAWN_IN_MAP'
                options = this.sizeNames();
                ButtonFactory sizeOptions =
                        new ButtonFactory(
                                skin,
                                model,
                                options,
                                Integer.valueOf(fieldWidth),
                                state,
                                false,
                                JToggleButton.class);
                return new ControlItem(
                        new Messages(strings[5]),
                        slot,
                        builder,
                        sizeOptions,
                        null);
            case 6: // 'COLOR'
                boolean depth = builder instanceof Document3;
                if (depth) {
                    label = strings[10]
                            ;
                } else {
                    label = strings[8]
                            ;
                }
                return new PropertyItem(
                        new Messages(label),
                        PropertyKey.COLOR,
                        builder,
                        null);
        }
        return emptyItem;
    }

    protected PropertyItem createTypedItem(ItemBuilder builder, PropertyKey slot, ItemState state) {
        return this.createColorItem(builder, slot, state, Messages.EMPTY, Messages.EMPTY);
    }

    protected List<String> defaultColors() {
        return ButtonFactory.options(
                strings[3],
                strings[41],
                strings[11]);
    }

    protected List<String> sizeNames() {
        return ButtonFactory.options(
                strings[22],
                strings[6],
                strings[18]);
    }

    protected List<String> styleNames() {
        return ButtonFactory.options(
                strings[19],
                strings[7],
                strings[32]);
    }

    public PropertyItem createLocalizeItem(ItemBuilder builder, ItemState state) {
        LocalizeHandler handler = new LocalizeHandler(this, "");
        List<String> options =
                ButtonFactory.options(
                        strings[52],
                        strings[17]);
        ButtonFactory buttonFactory =
                new ButtonFactory(
                        Messages.EMPTY,
                        new Messages(strings[54]),
                        null,
                        options,
                        Integer.valueOf(fieldWidth),
                        state,
                        false,
                        JButton.class,
                        null,
                        null,
                        handler);
        String label = builder instanceof Entity
                        ? strings[28]
                        : strings[30];
        return new ControlItem(
                new Messages(label),
                ItemAction.LOCALIZE,
                builder,
                buttonFactory,
                localizeSpec);
    }

    public List<SheetElement> createFooterItems(ItemBuilder builder) {
        return this.emptyItems(
                builder,
                ItemState.ENABLED,
                ItemState.ENABLED,
                ItemState.ENABLED,
                ItemState.ENABLED);
    }

    public List<SheetElement> emptyItems(
            ItemBuilder builder,
            ItemState state1,
            ItemState state2,
            ItemState state3,
            ItemState state4) {
        return new ArrayList<>();
    }

    @Override
    public List<SheetElement> wrapItems(ItemBuilder builder) {
        ArrayList<SheetElement> result = new ArrayList<>();
        this.collectItems(result, builder);
        List<SheetElement> group = new ArrayList<>();
        group.add(
                new ElementGroup(
                        new Messages(strings[15]),
                        0,
                        result.toArray(new SheetElement[0])).withFlag(enabledFlag));
        return group;
    }

    public boolean collectItems(List<SheetElement> result, ItemBuilder builder) {
        Environment environment = Environment.getInstance();
        if (!environment.isActive()) {
            return false;
        }
        Consumer<TreeNode> addItem = node -> this.addLinkItems((LinkNode) node, builder, result);
        if (environment.getVerbosity() > 1) {
            Object value = builder.getAttribute(Attribute.NAME);
            Log2.logger.debug(strings[43] + value);
        }
        return environment.visitLinks(addItem, builder);
    }

    private boolean addLinkItems(
            LinkNode node,
            ItemBuilder builder,
            List<SheetElement> result) {
        String[] guard = LayoutSpec.guard();
        LinkInfo info = Environment.findLink(node, builder);
        if (info == null || info.step == null) {
            return false;
        }
        ImportStep step = info.step;
        items: {
            if (step == ImportStep.ALL) {
                LinkType.all()
                        .forEach(
                                linkType -> {
                                    if (linkType.getState(builder) == ItemState.ENABLED
                                            || Environment.isSet(builder.getLinkValue(linkType))) {
                                        result.add(
                                                new PropertyItem(
                                                        linkType.getLabel(),
                                                        linkType,
                                                        builder,
                                                        Borders.standard()));
                                    }
                                });
                if (guard == null) {
                    break items;
                }
            }
            if (builder.getValue(step, (Object) null) == ItemState.ENABLED
                    || Environment.isSet(builder.getStepValue(step))) {
                if (step.getType() == ItemType.HYPERPATH) {
                    FollowLinkHandler showHandler =
                            new FollowLinkHandler(
                                    this,
                                    "",
                                    builder,
                                    step);
                    result.add(
                            ItemType.createLinkItem(
                                    step.getLabel(),
                                    step,
                                    ItemAction.FOLLOW_LINK,
                                    builder,
                                    showHandler));
                    if (guard == null) {
                        break items;
                    }
                }
                result.add(
                        new PropertyItem(
                                step.getLabel(),
                                step,
                                builder,
                                Borders.standard()));
            }
        }
        Log2.logger.debug(
                strings[38] + step.name());
        return true;
    }

    @Override
    public SheetElement createTrailingItem(ItemBuilder builder) {
        return this.createRowItem(builder, ItemState.READ_ONLY, ItemState.ENABLED, ItemState.READ_ONLY);
    }

    public SheetElement createRowItem(
            ItemBuilder builder,
            ItemState createState,
            ItemState showState,
            ItemState removeState) {
        GridLayoutBuilder group =
                new GridLayoutBuilder(
                        strings[16],
                        strings[42],
                        strings[9]);
        GridLayoutBuilder appearance = Borders.standard();
        GridLayoutBuilder link =
                new GridLayoutBuilder(
                        strings[48],
                        strings[1],
                        "");
        link.withHelp(strings[21]);
        List<String> localizeOptions = ButtonFactory.options(strings[0], strings[29]);
        TextFieldFactory createField =
                new TextFieldFactory(Messages.EMPTY, Messages.EMPTY, createState, JTextField.class);
        ButtonFactory localizeButton =
                new ButtonFactory(
                        Messages.EMPTY,
                        Messages.EMPTY,
                        localizeOptions,
                        Integer.valueOf(32),
                        showState,
                        false,
                        JButton.class);
        TextFieldFactory releaseField =
                new TextFieldFactory(Messages.EMPTY, Messages.EMPTY, removeState, JTextField.class);
        return new ElementGroup(
                Messages.EMPTY,
                2,
                group,
                createState != null
                        ? new FieldItem(
                                new Messages(strings[50]),
                                Attribute.CREATOR,
                                builder,
                                createField,
                                appearance)
                        : emptyItem,
                showState != null
                        ? new ControlItem(
                                new Messages(strings[53]),
                                ItemAction.REMOVE,
                                builder,
                                localizeButton,
                                link)
                        : emptyItem,
                removeState != null
                        ? new FieldItem(
                                new Messages(strings[44]),
                                Attribute.DATE_CREATED,
                                builder,
                                releaseField,
                                appearance)
                        : emptyItem);
    }

    // Maps PropertyKey ordinals to the case numbers used in createColorItem
    static int[] propertySwitchMap() {
        int[] mapping;
        int[] cached = ordinalMap;
        if (cached != null) {
            return cached;
        }
        mapping = new int[PropertyKey.values().length];
        try {
            mapping[PropertyKey.CENTER_PIVOT.ordinal()] = 9;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.CENTER_TRANSLATE.ordinal()] = 8;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.COLOR.ordinal()] = 6;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.DRAWN.ordinal()] = 1;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.DRAWN_IN_3D.ordinal()] = 2;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.DRAWN_IN_MAP.ordinal()] = 3;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.EULER_ANGLES_PIVOT.ordinal()] = 10;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.HYPERLINK.ordinal()] = 5;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.POS_MAX.ordinal()] = 11;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.POS_MIN.ordinal()] = 12;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.STATIC_GEOMETRY.ordinal()] = 4;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        try {
            mapping[PropertyKey.TRANSPARENCY.ordinal()] = 7;
        } catch (NoSuchFieldError exception) {
            // ignore
        }
        ordinalMap = mapping;
        return mapping;
    }
}
