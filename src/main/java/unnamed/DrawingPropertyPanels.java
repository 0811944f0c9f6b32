/*
 * Builds the tree of property items that a Swing panel shows for a drawable item, and a plain-text
 * description of that same tree. createItems puts three untitled groups in a fixed order: a root
 * group of drawing, layer, visibility and extra rows, a script/link group, and a creator summary
 * group. buildPanel hands these groups to SwingPanels, and describe walks the same array. Labels
 * and layout specs are indexes into a static string table that the class initializer fills before
 * any other static field is set. Many builders consult ThemeLoader.getChecks(): for a HIDDEN state
 * they add a placeholder, and when checks are non-null they still add the real item after it.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.logging.log4j.Logger;

public abstract class DrawingPropertyPanels implements PropertyItemSource {

	/**
	 * Shared placeholder used wherever a state is HIDDEN; one instance is reused by every panel
	 * this class builds.
	 */
	public static final ItemElement HIDDEN_ITEM;
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_DOUBLE = 2;
	public static final int TYPE_TRIPLE = 3;
	/**
	 * Column layout used only by the localize button item.
	 */
	protected static FormLayoutBuilder sharedStyle;
	/**
	 * Width passed to the choice-button factories; the static block sets it to 32.
	 */
	protected static int buttonWidth;
	/**
	 * Layout of the outer group returned by createRootGroup.
	 */
	static FormLayoutBuilder rootGroup;
	/**
	 * Shared by all instances and attached to the extra-items group; starts false.
	 */
	private static AtomicBoolean refreshFlag;
	/**
	 * Shared by all instances and attached to the script group; starts true.
	 */
	private static AtomicBoolean enabledFlag;
	/**
	 * Entries are read by position, so each index used below must match the order in which the
	 * initializer stores them.
	 */
	private static final String[] strings;

	// Decodes the packed string table, then sets up the shared items that depend on it.
	static {
		// The size 55 must cover the highest index read, which is 54.
		String[] unpackedStrings = new String[55];
		int unpackedIndex = 0;

		String packedData = "";
		int packedLength = packedData.length();
		// Holds the length of the next chunk, not a character to print; the first chunk is 3
		// characters long.
		char currentChar = 3;
		int chunkCounter = -1;
		decode:
		while (true) {
			int key = 78;
			chunkCounter++;
			String currentChunk = packedData.substring(chunkCounter, chunkCounter + currentChar);
			int mode = -1;
			while (true) {
				char[] charArray = currentChunk.toCharArray();
				int p = 0;
				do {
					int mask;
					// The mask repeats every 7 positions within a chunk, and each character is
					// XORed with key ^ mask.
					switch (p % 7) {
						case 0:
							mask = 46;
							break;
						case 1:
							mask = 89;
							break;
						case 2:
							mask = 100;
							break;
						case 3:
							mask = 100;
							break;
						case 4:
							mask = 126;
							break;
						case 5:
							mask = 54;
							break;
						default:
							mask = 104;
							break;
					}
					charArray[p] = (char) (charArray[p] ^ (key ^ mask));
					p++;
				} while (p < charArray.length);

				// Interning makes equal table entries share one instance.
				String decodedString = new String(charArray).intern();
				// Mode -1 belongs to the first packed source, which reaches the default branch;
				// mode 0 belongs to the second source.
				switch (mode) {
					case 0: {
						unpackedStrings[unpackedIndex++] = decodedString;
						// Skips past the chunk just read; the character found there gives the
						// length of the next chunk.
						chunkCounter += currentChar;
						if (chunkCounter < packedLength) {
							currentChar = packedData.charAt(chunkCounter);
							break;
						}
						// Leaves both loops once the second source runs out.
						break decode;
					}
					default: {
						unpackedStrings[unpackedIndex++] = decodedString;
						chunkCounter += currentChar;
						if (chunkCounter < packedLength) {
							currentChar = packedData.charAt(chunkCounter);
							continue decode;
						}
						// Switches to the second source, whose first chunk is 27 characters long
						// and is decoded with key 22.
						packedData = "";
						packedLength = packedData.length();
						currentChar = 27;
						chunkCounter = -1;
						break;
					}
				}
				key = 22;
				chunkCounter++;
				currentChunk = packedData.substring(chunkCounter, chunkCounter + currentChar);
				mode = 0;
			}
		}
		// Assigned only after the whole table is built, because every initializer after this reads
		// it.
		strings = unpackedStrings;
		// Built with an empty key and a null payload, so it carries no value of its own.
		HIDDEN_ITEM = new ItemElement(new Messages(strings[26]), DrawableItem.EMPTY_KEY, new ItemPayload(null), null);
		sharedStyle = new FormLayoutBuilder().withColumns(strings[35]);
		buttonWidth = 32;
		rootGroup = new FormLayoutBuilder().withColumns(strings[44]).withRows(strings[49]).withColumnGroups("").withRowGroups("");
		refreshFlag = new AtomicBoolean(false);
		enabledFlag = new AtomicBoolean(true);
	}

	@Override
	public JComponent buildPanel(DrawableItem item) {
		// Goes through createItems, so an override of createItems changes both the panel and
		// describe.
		PropertyItem[] items = createItems(item);
		return SwingPanels.createPanel(items);
	}

	@Override
	public PropertyItem[] createItems(DrawableItem item) {
		// The order root, scripts, summary is the order describe prints them in.
		return new PropertyItem[]{
				new ItemGroup(null,
						new PropertyItem[]{
								createRootGroup(item)
						}
				),
				new ItemGroup(null,
						createScriptItems(item)
				),
				new ItemGroup(null,
						new PropertyItem[]{
								createSummaryItem(item)
						}
				)
		};
	}

	@Override
	public String describe(@NonNull DrawableItem item) {
		// Output is five header lines, one name line, then whatever each top-level item appends at
		// indent 0, joined with newlines.
		List<String> lines = new ArrayList<>();
		DrawableItem target = item;
		addHeaderLines(lines);
		Checks[] status = ThemeLoader.getChecks();
		String displayName = target.getDisplayName();
		lines.add(strings[22] + displayName);
		PropertyItem[] items = createItems(target);
		int itemCount = items.length;
		int index = 0;
		// With checks present the first item is described before the bounds are tested.
		boolean checkBounds = status == null;

		// With checks present, the first item is read before any length test, so this path needs a
		// non-empty array; the base createItems always returns three.
		while (true) {
			if (checkBounds && index >= itemCount) {
				return String.join("\n", lines);
			}
			PropertyItem it = items[index];
			it.appendDescription(lines, 0);
			index++;
			checkBounds = true;
		}
	}

	private static void addHeaderLines(List<String> lines) {
		// Five fixed lines, always in this order.
		lines.add(strings[0]);
		lines.add(strings[39]);
		lines.add(strings[1]);
		lines.add(strings[27]);
		lines.add(strings[48]);
	}

	@Override
	public ItemGroup createRootGroup(DrawableItem item) {
		DrawableItem target = item;
		// 25 is only the starting capacity; the list can grow.
		List<PropertyItem> allItems = new ArrayList<>(25);
		Messages panelTitle = new Messages(strings[18]);
		List<PropertyItem> defaultItems = this.createDefaultItems(item);
		// Default rows come first; createDefaultItems can put null entries in the list, and
		// toArray keeps them.
		allItems.addAll(defaultItems);
		List<PropertyItem> extraItems = this.createExtraItems(target);
		// Extras always get a titled group, even when the list is empty, as it is in the base
		// createEmptyItems.
		allItems.add(new ItemGroup(panelTitle, extraItems).withFlag(refreshFlag));
		PropertyItem[] array = allItems.toArray(new PropertyItem[allItems.size()]);
		return new ItemGroup(null, 0, rootGroup, array);
	}

	public List<PropertyItem> createDefaultItems(DrawableItem item) {
		// The arguments are positional: layer selection, drawn and localization are HIDDEN, and
		// color, opacity, 3D, map and visibility are ENABLED.
		return this.createItemList(item, ItemState.HIDDEN, ItemState.HIDDEN, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.HIDDEN, ItemState.ENABLED);
	}

	public List<PropertyItem> createItemList(DrawableItem item, ItemState layerSelectionState, ItemState drawnState, ItemState colorState, ItemState opacityState, ItemState drawnIn3dState, ItemState drawnInMapState, ItemState localizationState, ItemState visibilityState) {
		DrawableItem target = item;
		DrawingFlags drawingFlags = new DrawingFlags(drawnState, colorState, opacityState, drawnIn3dState, drawnInMapState, visibilityState);
		LayerFlags layerFlags = new LayerFlags(layerSelectionState, localizationState);
		List<PropertyItem> items = new ArrayList<>();
		this.addColumnGroup(target, drawingFlags, items);
		// Sheet items get only the drawing group; all other items also get the layer group and the
		// visibility row.
		if (target instanceof SheetItem) {
			return items;
		} else {
			this.addRowGroup(target, layerFlags, items);
			this.addVisibilityRow(target, visibilityState, items);
			return items;
		}
	}

	private void addColumnGroup(DrawableItem item, DrawingFlags flags, List<PropertyItem> items) {
		DrawableItem target = item;
		List<PropertyItem> colItems = this.createDrawingItems(target, flags);
		FormLayoutBuilder colLayout = BorderUtil.drawingGroupLayout();
		// Row groups on the shared drawing layout are cleared before the group uses it.
		colLayout.withRowGroups("");
		items.add(new ItemGroup(null, 1, colLayout, colItems.toArray(new PropertyItem[colItems.size()])));
	}

	private void addRowGroup(DrawableItem target, LayerFlags layerFlags, List<PropertyItem> items) {
		List<PropertyItem> rowItems = this.createLayerItems(target, layerFlags);
		FormLayoutBuilder rowLayout = BorderUtil.layerGroupLayout();
		// The layer layout has its row groups cleared the same way.
		rowLayout.withRowGroups("");
		items.add(new ItemGroup(null, 1, rowLayout, rowItems.toArray(new PropertyItem[rowItems.size()])));
	}

	private void addVisibilityRow(DrawableItem target, ItemState visibilityState, List<PropertyItem> items) {
		DrawableItem item = target;
		Checks[] status = ThemeLoader.getChecks();
		// HIDDEN adds a null entry; with checks present the name row is still added after it.
		if (visibilityState == ItemState.HIDDEN) {
			items.add((PropertyItem)null);
			if (status == null) {
				return;
			}
		}

		// Four toggle choices with width 16.
		ButtonFactory buttonOptions = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, ButtonFactory.listOf(new String[]{strings[34], strings[36], strings[31], strings[15]}), 16, ItemState.ENABLED, false, JToggleButton.class, null, null, FieldModel.DEFAULT_ACTION);
		FieldModel fieldOptions = new FieldModel(Messages.EMPTY, Messages.EMPTY, visibilityState, JTextField.class, 0, true);
		FormLayoutBuilder rowLayout = BorderUtil.defaultLayout();
		items.add(new ValueItem(new Messages(strings[13]), ValueKey.NAME, ItemAction.SHOWNAME, item, rowLayout, fieldOptions, buttonOptions));
	}

	protected List<PropertyItem> createDrawingItems(DrawableItem item, DrawingFlags flags) {
		DrawableItem target = item;
		Checks[] checks = ThemeLoader.getChecks();
		List<PropertyItem> printset = new ArrayList<>();
		Checks[] status = checks;

		// For a sheet, a null placeholder takes the color slot; with checks present the color item
		// follows it.
		if (target instanceof SheetItem) {
			printset.add((PropertyItem)null);
			if (status != null) {
				printset.add(this.createColorItem(target, DrawingProperty.COLOR, flags.colorState));
			}
		} else {
			printset.add(this.createColorItem(target, DrawingProperty.COLOR, flags.colorState));
		}

		// The order is drawn, then map, then 3D, which differs from the argument order; a HIDDEN
		// state yields HIDDEN_ITEM from createDrawingItem. Example: a non-sheet with localize
		// HIDDEN and no checks gives five entries ending in HIDDEN_ITEM.
		printset.add(this.createColorItem(target, DrawingProperty.DRAWN, flags.drawnState));
		printset.add(this.createColorItem(target, DrawingProperty.DRAWN_IN_MAP, flags.drawnInMapState));
		printset.add(this.createColorItem(target, DrawingProperty.DRAWN_IN_3D, flags.drawnIn3dState));
		if (flags.localizeState == ItemState.HIDDEN) {
			printset.add(HIDDEN_ITEM);
			if (status == null) {
				return printset;
			}
		}

		printset.add(this.createLocalizeItem(target, flags.localizeState));
		return printset;
	}

	private List<PropertyItem> createLayerItems(DrawableItem target, LayerFlags layerFlags) {
		Checks[] status = ThemeLoader.getChecks();
		List<PropertyItem> items = new ArrayList<>();
		// Same placeholder-then-real-item rule as the drawing group, applied to transparency and
		// then propagate.
		if (layerFlags.transparencyState == ItemState.HIDDEN) {
			items.add(HIDDEN_ITEM);
			if (status != null) {
				this.addTransparencyRow(target, layerFlags.transparencyState, items);
			}
		} else {
			this.addTransparencyRow(target, layerFlags.transparencyState, items);
		}

		if (layerFlags.propagateState == ItemState.HIDDEN) {
			items.add(HIDDEN_ITEM);
			if (status == null) {
				return items;
			}
		}

		this.addPropagateRow(target, layerFlags.propagateState, items);
		return items;
	}

	private void addTransparencyRow(DrawableItem target, ItemState layerFlags, List<PropertyItem> items) {
		// A new layout is built on each call; the state argument does not reach the slider.
		FormLayoutBuilder layoutBuilder = (new FormLayoutBuilder()).withColumns(strings[46]).withRows(strings[12]).withColumnGroups("").withRowGroups(strings[5]);
		items.add(new SliderItem(new Messages(strings[25]), DrawingProperty.TRANSPARENCY, target, layoutBuilder));
	}

	private void addPropagateRow(DrawableItem target, ItemState layerFlags, List<PropertyItem> items) {
		// A checkbox with width 0 that carries the propagate state.
		ButtonFactory propagateButton = (new ButtonFactory(new Messages(strings[19]), Messages.EMPTY, (String) null, 0, layerFlags, false, JCheckBox.class));
		items.add(new ItemButton(new Messages(strings[11]), PropagateMode.PROPAGATE, target, propagateButton, null));
	}

	private ItemElement createDrawingItem(DrawableItem target, DrawingProperty drawingProperty, ItemState enabledState, Messages itemLabel, Messages helpText) {
		String stringRes;
		// A HIDDEN state returns before any property is inspected, so label and help are never
		// used in that case.
		if (enabledState == ItemState.HIDDEN) {
			return HIDDEN_ITEM;
		} else {
			Object buttonOptions;
			switch (drawingProperty) {
			// Each drawn variant gets a toggle button row whose choices come from the matching
			// overridable choice hook and whose width is buttonWidth.
			case DRAWN:
				buttonOptions = this.drawnChoices();
				stringRes = strings[8];
				return new ItemButton(new Messages(stringRes), drawingProperty, target, new ButtonFactory(itemLabel, helpText, (List)buttonOptions, Integer.valueOf(buttonWidth), enabledState, false, JToggleButton.class), null);
			case DRAWN_IN_3D:
				buttonOptions = this.drawnIn3dChoices();
				stringRes = strings[40];
				return new ItemButton(new Messages(stringRes), drawingProperty, target, new ButtonFactory(itemLabel, helpText, (List)buttonOptions, Integer.valueOf(buttonWidth), enabledState, false, JToggleButton.class), null);
			case DRAWN_IN_MAP:
				buttonOptions = this.drawnInMapChoices();
				stringRes = strings[6];
				return new ItemButton(new Messages(stringRes), drawingProperty, target, new ButtonFactory(itemLabel, helpText, (List)buttonOptions, Integer.valueOf(buttonWidth), enabledState, false, JToggleButton.class), null);
			case COLOR:
				// Color is a plain element with no button, and its label depends on whether the
				// target is a Bone.
				stringRes = target instanceof Bone ? strings[30] : strings[29];
				return new ItemElement(new Messages(stringRes), DrawingProperty.COLOR, target, null);
			// Any other property gives the placeholder.
			default:
				return HIDDEN_ITEM;
			}
		}
	}

	/**
	 * Used for every drawing property, not only color; it passes an empty label and empty help
	 * text.
	 */
	protected ItemElement createColorItem(DrawableItem target, DrawingProperty drawingProperty, ItemState enabledState) {
		Messages placeholder = Messages.EMPTY;
		return this.createDrawingItem(target, drawingProperty, enabledState, placeholder, placeholder);
	}

	protected List<String> drawnChoices() {
		// Three choices each; overriding these hooks changes the toggle options without touching
		// createDrawingItem.
		return ButtonFactory.listOf(new String[]{strings[28], strings[17], strings[50]});
	}

	protected List<String> drawnInMapChoices() {
		return ButtonFactory.listOf(new String[]{strings[7], strings[47], strings[33]});
	}

	protected List<String> drawnIn3dChoices() {
		return ButtonFactory.listOf(new String[]{strings[23], strings[4], strings[21]});
	}

	public ItemElement createLocalizeItem(DrawableItem target, ItemState localizationState) {
		List<String> buttonOptions;
		// The action is bound to this panel source and drives the button.
		ReportErrorAction refreshAction = new ReportErrorAction(this, "");
		// Two choices, shown as a plain button with its own help text.
		buttonOptions = ButtonFactory.listOf(new String[]{strings[20], strings[9]});
		ButtonFactory buttonFactory = new ButtonFactory(Messages.EMPTY, new Messages(strings[2]), null, buttonOptions, Integer.valueOf(buttonWidth), localizationState, false, JButton.class, null, null, refreshAction);
		// The label depends on whether the target is a LocalizableItem.
		String labelKey = target instanceof LocalizableItem ? strings[32] : strings[52];
		return new ItemButton(new Messages(labelKey), ItemAction.LOCALIZE, target, buttonFactory, sharedStyle);
	}

	public List<PropertyItem> createExtraItems(DrawableItem target) {
		// All four states are ENABLED; the base createEmptyItems ignores them.
		return this.createEmptyItems(target, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED, ItemState.ENABLED);
	}

	public List<PropertyItem> createEmptyItems(DrawableItem item, ItemState scriptMenuState, ItemState scriptRunState, ItemState reportErrorState, ItemState runReportState) {
		// Returns a new mutable empty list each call, so the extras group stays empty unless a
		// subclass overrides this.
		return new ArrayList<>();
	}

	@Override
	public List<PropertyItem> createScriptItems(DrawableItem item) {
		DrawableItem target = item;
		ArrayList<PropertyItem> scriptItems = new ArrayList<>();
		this.addScriptItems(scriptItems, target);
		List<PropertyItem> result = new ArrayList<>();
		// The script group is built even when addScriptItems adds nothing or returns false, so the
		// result always holds one element.
		ItemGroup scriptGroup = new ItemGroup(new Messages(strings[24]), 0, scriptItems.toArray(new PropertyItem[0]));
		result.add(scriptGroup.withFlag(enabledFlag));
		return result;
	}

	public boolean addScriptItems(List<PropertyItem> scriptItems, DrawableItem target) {
		Environment propertyPanel = Environment.getInstance();
		// A disabled environment adds nothing and returns false.
		if (!propertyPanel.isEnabled()) {
			return false;
		} else {
			// Each kind handed to the consumer must be an ItemKind because of this cast; the
			// boolean returned by addLinkItems is dropped.
			Consumer<ItemKindBase> linkAdder = kind -> this.addLinkItems((ItemKind) kind, target, scriptItems);
			// Logs only at a debug level of 2 or more.
			if (propertyPanel.getDebugLevel() > 1) {
				Logger log = Log.LOGGER;
				String itemName = String.valueOf(target.getValue(ValueKey.NAME));
				log.debug(strings[54] + itemName);
			}

			// The result is whatever forEachKind reports.
			return propertyPanel.forEachKind(linkAdder, target);
		}
	}

	private boolean addLinkItems(ItemKind kind, DrawableItem item, List<PropertyItem> propertyItems) {
		DrawableItem target = item;
		Checks[] status = ThemeLoader.getChecks();
		RegistryEntry registryEntry = Environment.lookup(kind, target);
		// A missing entry, or an entry without a link target, adds nothing and returns false.
		if (registryEntry != null && registryEntry.linkTarget != null) {
			LinkTarget linkType = registryEntry.linkTarget;
			links: {
				// For images, one element is added per image payload that is enabled or already
				// set; without checks the general link test is skipped.
				if (linkType == LinkTarget.IMAGES) {
					ImagePayload.getAll().forEach((imageLink) -> {
						if (imageLink.getState(item) == ItemState.ENABLED || Environment.isSet(item.getRawValue(imageLink))) {
							propertyItems.add(new ItemElement(imageLink.getLabel(), imageLink, item, BorderUtil.defaultLayout()));
						}

					});
					if (status == null) {
						break links;
					}
				}

				// A link is shown when it is enabled or its raw value is set.
				if (target.getState(linkType, (Object) null) == ItemState.ENABLED || Environment.isSet(target.getRawValue(linkType))) {
					// Hyperpath links get a follow-link item; without checks that item replaces
					// the plain element, and with checks both are added.
					if (linkType.getPosition() == AxisPosition.HYPERPATH) {
						LinkHandler linkHandler = new LinkHandler(this, "", target, linkType);
						propertyItems.add(AxisPosition.createLinkItem(linkType.getLabel(), linkType, ItemAction.FOLLOW_LINK, target, linkHandler));
						if (status == null) {
							break links;
						}
					}

					propertyItems.add(new ItemElement(linkType.getLabel(), linkType, target, BorderUtil.defaultLayout()));
				}
			}

			Logger log = Log.LOGGER;
			String decodedName = linkType.name();
			log.debug(strings[16] + decodedName);
			// Returns true whenever an entry with a target was found, even if no item was added.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public PropertyItem createSummaryItem(DrawableItem target) {
		// Creator and creation date are read-only, and the remove button is enabled.
		return this.createCreatorItem(target, ItemState.READ_ONLY, ItemState.ENABLED, ItemState.READ_ONLY);
	}

	public PropertyItem createCreatorItem(DrawableItem target, ItemState creatorState, ItemState removeButtonState, ItemState createdDateState) {
		FormLayoutBuilder creatorRow = new FormLayoutBuilder(strings[3], strings[38], strings[43]);
		FormLayoutBuilder removeRow = BorderUtil.defaultLayout();
		FormLayoutBuilder removeButtonLayout = new FormLayoutBuilder(strings[45], strings[41], "");
		removeButtonLayout.withRowGroups(strings[14]);
		List<String> removeChoices = ButtonFactory.listOf(new String[]{strings[42], strings[37]});
		FieldModel creatorFieldOptions = new FieldModel(Messages.EMPTY, Messages.EMPTY, creatorState, JTextField.class);
		ButtonFactory removeButtonOptions = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, removeChoices, Integer.valueOf(32), removeButtonState, false, JButton.class);
		FieldModel createdFieldOptions = new FieldModel(Messages.EMPTY, Messages.EMPTY, createdDateState, JTextField.class);
		// A kind-2 group of three cells; a null state swaps its cell for HIDDEN_ITEM, while HIDDEN
		// is passed through unchanged. The creator and date cells share one layout object.
		return new ItemGroup(Messages.EMPTY, 2, creatorRow, new PropertyItem[]{creatorState != null ? new ValueItem(new Messages(strings[51]), ValueKey.CREATOR, target, creatorFieldOptions, removeRow) : HIDDEN_ITEM, removeButtonState != null ? new ItemButton(new Messages(strings[10]), ItemAction.REMOVE, target, removeButtonOptions, removeButtonLayout) : HIDDEN_ITEM, createdDateState != null ? new ValueItem(new Messages(strings[53]), ValueKey.DATE_CREATED, target, createdFieldOptions, removeRow) : HIDDEN_ITEM});
	}
}
