package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.List;

@Localized
public class ItemMenuProvider implements MenuContributor, Listener, Provider, IItemMeta, Evaluable {

    private static final String[] strings;
    static {String[] decoded = new String[32];int i = 0;String source = "";int sourceLength = "".length();char step = '+';int pos = -1;l1: while (true) {int seed = 72;pos++;String chunk = source.substring(pos, pos + step);int state = -1;while (true) {int mode = state;int modeCopy = state;char[] chars = chunk.toCharArray();int charCount = chars.length;int index = 0;int limit = charCount;char[] buffer = chars;int key = seed;int phase;if (charCount <= 1){phase = 0;}else {phase = 1;}while (true){if (phase != 0){int limitCopy = limit;char[] bufferCopy = buffer;int keyCopy = key;limit = limitCopy;if (limitCopy <= index){String value = new String(buffer).intern();int lastLimit = limit;switch (mode){case 0:decoded[i++] = value;if ((pos += step) < sourceLength){step = source.charAt(pos);break;}strings = decoded;break l1;default:decoded[i++] = value;if ((pos += step) < sourceLength){step = source.charAt(pos);continue l1;}source = "";sourceLength = "".length();step = '\u0004';pos = -1;break;}seed = 71;pos++;chunk = source.substring(pos, pos + step);state = 0;break;}phase = 0;continue;}int xorKey = key;char[] target = buffer;int targetIndex = index;while(true){char[] out = target;int outIndex = targetIndex;int keyValue = xorKey;char ch = target[targetIndex];int mask;switch(index % 7){case 0:mask = 46;break;case 1:mask = 14;break;case 2:mask = 95;break;case 3:mask = 101;break;case 4:mask = 5;break;case 5:mask = 85;break;default:mask = 14;break;}out[outIndex] = (char) (ch ^ (keyValue ^ mask));index++;if (key != 0){phase = 1;break;}xorKey = key;target = buffer;targetIndex = key;}}}}}

    private Host context;
    private ModelItem item;


    private static final String EMPTY_TEXT = "";

    public Host getContext() {
        return this.context;
    }

    public ModelItem getItem() {
        return this.item;
    }

    public boolean isAvailable() {
        return true;
    }

    @Localized
    public Object findValue(String selector) {
        if (this.item == null) {
            return null;
        }

        return Evaluator.evaluate(selector, this.item);
    }

    public Object findText(String selector) {
        Object value = findValue(selector);
        if (value == null) {
            return new String(EMPTY_TEXT);
        }
        return value.toString();
    }

    public Object lookupItemValue(String selector) {
        if (this.item == null) {
            return null;
        }

        if (this.item.getMeta() == null) {
            return null;
        }

        return this.item.getMeta().getValue(selector);
    }

    public String lookupItemText(String selector) {
        if (this.item == null) {
            return EMPTY_TEXT;
        }

        if (this.item.getMeta() == null) {
            return EMPTY_TEXT;
        }

        return this.item.getMeta().getText(selector);
    }

    public ItemMenuProvider(Host context, ModelItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public List<MenuEntry> buildMenu(ActionTarget actionTarget) {
        Object view = null;
        String _emptyCheck = MainToolBar.getState();
        // A configured template may supply the whole menu
        Evaluator templateLookup = new Evaluator(strings[27], this.context.getConfig());
        if (templateLookup.lookup(this.context.getConfig()) != null) {
            Object itemTemplate = templateLookup.getResult();
            if (itemTemplate != null) {
                Evaluator edittemplate = new Evaluator(strings[28], itemTemplate);
                if (edittemplate.lookupFor(itemTemplate, actionTarget) != null) {
                    return (List) edittemplate.apply(actionTarget.getSelection(this));
                }
            }
        }

        // Default menu
        List<MenuEntry> menu = new ArrayList<>();

        if (this.item == null) {
            return menu;
        }

        ModelItem tweaked_target = Settings3.findLinked(this.item);

        Environment2 session = this.item.getEnvironment();
        PlayListState library = session.getPlayListState();

        String lbl  = strings[5];
        String icon = strings[29];

        new Anchor()
                .put(strings[7], this.item);

        MenuEntry playNowMenu = new MenuItem(new MenuLabelText(lbl), icon, () -> { session.play(item, null, false, Settings.cursorHidden); });
        menu.add(playNowMenu);

        Sections.addEntries(this.item, false, menu);

        if (session.canEnqueue() && (library != null)) {
            lbl = strings[18];
            icon = strings[25];
            MenuEntry addNow = new MenuItem(new MenuLabelText(lbl), icon, () -> { session.enqueue(item, library, null); });
            menu.add(addNow);
            menu.add(new MenuSeparator());
        }


        if (tweaked_target != null) {
            lbl = strings[14];
            icon = "";
            MenuEntry playNowTweaked = new MenuItem(new MenuLabelText(lbl, tweaked_target.getDisplayName()), icon, () -> { App.getInstance().show(tweaked_target); });
            menu.add(playNowTweaked);

            lbl  = strings[0];
            icon = strings[9];

            new Anchor()
                    .put(strings[4], tweaked_target);
            MenuEntry playNowMenu2 = new MenuItem(new MenuLabelText(lbl, tweaked_target.getDisplayName()), icon, () -> { session.play(tweaked_target, null, false, Settings.cursorHidden); });
            menu.add(playNowMenu2);


            Sections.addEntries(tweaked_target, false, menu);

            if (session.canEnqueue() && (library != null)) {
                lbl = strings[3];
                icon = strings[10];

                MenuEntry addTweak = new MenuItem(new MenuLabelText(lbl, tweaked_target.getDisplayName()), icon, () -> { session.enqueue(tweaked_target, library, null); });
                menu.add(addTweak);
            }

            menu.add(new MenuSeparator());
        }

        if (this.item.isValid()) {
            menu.add(new MenuItem(new MenuLabelText(strings[11]), strings[16], () -> { this.item.reload(); }));
            menu.add(new MenuSeparator());
        }


        if (Entitlement.PLATINE_DETECTION.isGranted()) {
            menu.add(new MenuItem(new MenuLabelText(strings[23]), null,
                                        () -> { ItemTask event = new ItemTask(this.item); event.prepare(); App.getInstance().submit(event, null); }));


            List<ModelItem> _actions = new ArrayList<>();
            _actions.add(this.item);
            MenuItem   fetchItem = new MenuItem(new MenuLabelText(strings[19]), strings[24], () -> { this.context.getFetcher().fetchAll(_actions); });
            fetchItem.setEnabled(this.item.hasPermission((byte) 2));
            menu.add(fetchItem);

            if (this.item.isValid()) {
                MenuItem   manual_fetch = new MenuItem(new MenuLabelText(strings[1]), strings[31], () -> {this.context.getFetcher().fetch(this.item); });
                manual_fetch.setEnabled(this.item.hasPermission((byte) 2));
                menu.add(manual_fetch);
            }

            menu.add(new MenuSeparator());

            addRecentItems(menu);

            menu.add(new MenuSeparator());
            boolean marked = this.item.isMarked();
            MenuLabelText label;
            toggle: {
                if (marked) {
                    label = new MenuLabelText(strings[21]);
                    if (_emptyCheck == null) {
                        break toggle;
                    }
                }
                label = new MenuLabelText(strings[12]);
            }
            menu.add(new MenuItem(label, null, () -> { item.setMarked(!marked, true); }));
        } else {
            addTitleItem(menu);
        }

        return menu;
    }

    private void addTitleItem(List<MenuEntry> menu) {
        if ((this.item != null) && (CollectionUtil.isEmpty(this.item.getListName()) == false)) {
            String playList = this.item.getListName().trim();
            String slabel   = (strings[8] + playList);
            menu.add(new MenuItem(new MenuLabelText(slabel), true, strings[26], null));
        }
    }

    private void addRecentItems(List<MenuEntry> menu) {
        String _emptyCheck    = MainToolBar.getState();
        final String[] lists  = ModelItem.recentLists;
        if (lists != null) {
            int recent_list_cnt = lists.length;
            int jj = 0;
            // The bound is checked before each entry; without a state the first entry is taken unchecked
            boolean checkBound = _emptyCheck == null;

            while (true) {
                if (checkBound) {
                    if (jj >= recent_list_cnt) {
                        return;
                    }
                    checkBound = false;
                } else {
                    String playList = lists[jj];
                    if (!playList.equals("") || !(_emptyCheck == null)) {
                        playList = playList.trim();
                        String  slabel   = strings[22] + playList;
                        MenuLabelText label = new MenuLabelText(slabel);
                        String itemIcon = strings[17];
                        boolean current = false;
                        if (label.toString().equals(this.item.getListName())) { // Mark the current list
                            Log2.logger.debug(strings[20], this.item.getListName());
                            if (!playList.equals("")) {
                                current = true;
                                itemIcon = strings[2];
                            }
                        }
                        MenuItem anItem  = new MenuItem(label, current, itemIcon, () -> { this.item.selectList(label.toString()); });

                        anItem.setEnabled(this.item.hasPermission((byte) 2));
                        menu.add(anItem);
                    }
                    jj++;
                    checkBound = true;
                }
            }
        }
    }

    @Override
    public void onUpdate(ChangeEvent event) {
        XmlContext xmlContext = (XmlContext) event.getProperties().get(strings[15]);
        if (xmlContext == null) {
            return;
        }
        Anchor anchor = xmlContext.getAnchor();
        if (anchor == null) {
            return;
        }
        // Only react to events for the item we are attached to
        ModelItem result = (ModelItem) anchor.getValue(strings[13]);
        if (result != this.item) {
            return;
        }
        this.context.refresh(this.item);
    }

    @Override
    public void onOpen(ChangeEvent event) {

    }

    @Override
    public void onClose(ChangeEvent event) {

    }

    @Override
    public void onShow(ChangeEvent event) {

    }

    @Override
    public void onHide(ChangeEvent event) {

    }

    @Override
    public void onAdd(ChangeEvent event) {
        XmlContext xmlContext = (XmlContext) event.getProperties().get(strings[30]);
        if (xmlContext == null) {
            return;
        }
        Anchor anchor = xmlContext.getAnchor();
        if (anchor == null) {
            return;
        }
        // Only react to events for the item we are attached to
        ModelItem result = (ModelItem) anchor.getValue(strings[6]);
        if (result != this.item) {
            return;
        }
        this.context.refresh(this.item);
    }

    @Override
    public void onRemove(ChangeEvent event) {
        XmlContext xmlContext = (XmlContext) event.getProperties().get(strings[30]);
        if (xmlContext == null) {
            return;
        }
        Anchor anchor = xmlContext.getAnchor();
        if (anchor == null) {
            return;
        }

        // Only react to events for the item we are attached to
        ModelItem result = (ModelItem) anchor.getValue(strings[6]);
        if (result != this.item) {
            return;
        }
        this.context.refresh(this.item);
    }



    /**
     * Evaluates the selector against the item.
     *
     * @param selector the expression to evaluate
     * @param arguments zero or more arguments
     * @return the resulting value, or an empty string when there is no item
     */
    @Override
    public Object evaluate(String selector, String... arguments) {
        if (this.item == null) {
            return EMPTY_TEXT;
        }

        return this.item.evaluate(selector, arguments);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ModelItem) {
            // check for reference equality.
            if (this.item == ((ModelItem) obj)) {
                return true;
            }
            return false;
        }

        return super.equals(obj);
    }

}
