/*
 * Builds the context-menu entries for one page item and refreshes that item in the click model
 * when a page event's context points at the same item. createMenuItems first lets a resolver chain
 * starting at the manager's root item supply the whole list. Otherwise it assembles actions for
 * the page, its partner and some feature-gated selection and title actions. Property, attribute
 * and formatting lookups delegate to the page and return null or an empty string when it or its
 * placement is absent. The labels and lookup keys come from a static table filled once by the
 * class initializer.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

@Exported
public class PageContextMenu implements PageEventListener, Pluggable, Contributor, Evaluable, Labelled
{
	
    private ClickModel manager;
    
	private Item page;

	public ClickModel getManager() {
		return this.manager;
	}

	public Item getPage() {
		return this.page;
	}

	public boolean isVisible() {
		return true;
	}

	/**
	 * Resolution is delegated to PropertyResolver with the page as target; without a page nothing
	 * is resolved.
	 */
	@Exported
	public Object getProperty(String property) {
		if(page == null) return null;
		Object result = PropertyResolver.resolve(property, page);
		return result;
	}
	
	/**
	 * A missing value yields an empty string, so callers can print the result without a null
	 * check.
	 */
	public Object getPropertyText(String property) {
		Object o = getProperty(property);
		if(o == null){
			return new String("");
		}
		return o.toString();
	}

	/**
	 * Attributes come from the page's placement, so both the page and its placement must exist.
	 */
	public Object getAttribute(String property) {
		if(page == null) return null;
		if(page.getPlacement() == null) return null;
		return page.getPlacement().lookup(property);
	}

	public String getAttributeText(String property) {
		if(page == null) return "";
		if(page.getPlacement() == null) return "";
		return page.getPlacement().getText(property);
	}

	public PageContextMenu(ClickModel manager, Item item)
	{
		this.manager = manager;
		page = item;
	}

	/**
	 * A resolver match on the root item, followed by a match on its target under the filter,
	 * replaces the whole default menu. Otherwise entries are appended in this order: open,
	 * builder-supplied, options, partner block, remove, then either the feature block or the path
	 * entry.
	 */
	@Override
	public List<MenuEntry> createMenuItems(ItemFilter filter)
	{
		Item root = manager.getRootItem();
		String[] sn = MainToolBar.getStringTable();		
		PropertyResolver resolver = new PropertyResolver(strings[29], root);
		if(resolver.matches(manager.getRootItem()) != null){
			Object o = resolver.getTarget();
			if(o != null){				
				resolver = new PropertyResolver(strings[13], o);
				if(resolver.matches(o, filter) != null){
					return (List<MenuEntry>) resolver.getValue(filter.apply(this));
				}
			}
		}
		
		// The default list is built only when delegation did not return; with no page it stays
		// empty.
		List<MenuEntry> result = new ArrayList<>();
		if(page == null) return result;
		
		Item other = Settings.findPartner(page);

		App2 app = page.getApp();
		OptionsPanel2 optionsPanel = app.getOptions();

		new Placement().put(strings[16], page);
		MenuAction openItemAction = new MenuAction(new Messages(strings[5]), strings[20], () -> app.openItem(page, null, false, OpenMode.V));

		result.add(openItemAction);
		final OptionsPanel2 co = optionsPanel;

		// Builder entries for the page are appended after the open action, so they appear before
		// the options and partner entries.
		MenuBuilder.addItems(page, false, result);		
		
		if(app.canEdit() && optionsPanel != null) {
			// open item in option panel			
			result.add(new MenuAction(new Messages(strings[30]), strings[14], () -> app.openItemWithOptions(page, co, null)));			
			result.add(new MenuSeparator()); // separator
		}

		if(other != null) {						
			// select partner item			
			MenuAction selectPartner = new MenuAction(new Messages(strings[11], other.getLabel()),"", () -> Session.current().select(other));
			result.add(selectPartner);
			
			new Placement().put(strings[17], other);
			MenuAction openPartner = new MenuAction(new Messages(strings[3], other.getLabel()),strings[31], () -> app.openItem(other, null, false, OpenMode.V));
			result.add(openPartner);

			MenuBuilder.addItems(other, false, result);

			if(app.canEdit() && optionsPanel != null) {
				// open partner in option panel
				result.add(new MenuAction(new Messages(strings[6], other.getLabel()), strings[7], () -> app.openItemWithOptions(other, co, null) ));
			}
			
			result.add(new MenuSeparator()); // separator
		}
		
		// Expandable pages get a removal entry that calls remove on the page when run.
		if(page.isExpandable()){
			result.add(new MenuAction(new Messages(strings[26]), strings[18], () -> {
				page.remove();			
			}));
			result.add(new MenuSeparator());
		}
		
		// When the feature is enabled, the method returns at the end of this block, so the path
		// entry is never added in that case.
		if(Feature.PLATINE_DETECTION.isEnabled()) {
			result.add(new MenuAction(new Messages(strings[28]), null, () -> {
				ItemEvent ie = new ItemEvent(page);
				ie.prepare();
				Session.current().post(ie,null);
			}));

			List<Item> selectedItems = new ArrayList<Item>();
			selectedItems.add(page);
			MenuAction addSelectAction = new MenuAction(new Messages(strings[12]), strings[19], () -> manager.getSelection().addItems(selectedItems));
			// The byte argument 2 is passed unchanged to isEnabled for both selection actions and
			// the title entries.
			addSelectAction.setEnabled(page.isEnabled((byte) 2));
			result.add(addSelectAction);

			if(page.isExpandable()){
				MenuAction addAction = new MenuAction(new Messages(strings[10]), strings[23], () -> manager.getSelection().addItem(page));
				addAction.setEnabled(page.isEnabled((byte) 2));
				result.add(addAction);
			}

			result.add(new MenuSeparator()); // separator

			addFavoriteItems(result);		

			result.add(new MenuSeparator()); // separator

			boolean isOpen = page.isOpen();
			// isOpen is captured when the menu is built, so the action flips that snapshot. For
			// example, with isOpen true and a null string table, the label uses index 15 and
			// running it calls apply(false, true).
			MenuAction openAll = new MenuAction(new Messages(isOpen && sn == null ? strings[15] : strings[22]), null, (Runnable) () -> page.apply(!isOpen, true));
			result.add(openAll);

			return result;
		}
				
		addPathItem(result);
						
		return result;
	}	
	
	private void addPathItem(List<MenuEntry> result){				
		// The check goes through CollectionUtil.isEmpty, so a page without a usable title adds no
		// entry.
		if(page == null || CollectionUtil.isEmpty(page.getTitle())) return;
		
		String pt = page.getTitle().trim();		
		// The entry is built with the selected flag set and a null action, so it has a label and
		// icon but runs nothing.
		MenuAction pta = new MenuAction(new Messages(strings[21] + pt), true, strings[9], null);
		result.add(pta);		
	}
	

  /**
   * Adds one entry per known item label; the entry matching the page title is marked as selected.
   */
	private void addFavoriteItems(List<MenuEntry> result){
		String[] sn = MainToolBar.getStringTable();		
			
    if(Item.labelNames == null) return;
      
    for(String label: Item.labelNames) {
    	// Empty labels are skipped only when the string table is null; with a table present they
    	// still produce an entry.
    	if(label.equals("") && sn == null) continue;
    			
      label = label.trim();
      Messages mi = new Messages(strings[2] + label);
      String icon = strings[4];
      boolean selected = false;
      if(mi.toString().equals(page.getTitle())) {
        Log.verbose.debug(strings[0], page.getTitle());
        // A label that trims to empty is never marked selected, even when its text matches the
        // title. For example, " " passes the skip check, becomes "", and keeps the default icon.
        if(!label.equals("")) {
          icon = strings[1];
          selected = true;
        }
      }

      MenuAction ma = new MenuAction(mi, selected, icon, () -> page.setTitle(mi.toString()));
      ma.setEnabled(page.isEnabled((byte) 2));
      result.add(ma);
    }
	}

	@Override
	public void onStarted(PageEvent event) {
	  
	}

	@Override
	public void onStopped(PageEvent event) {
	  
	}

	@Override
	public void onCreated(PageEvent event) {
	  
	}

	@Override
	public void onDestroyed(PageEvent event) {
	}

	/**
	 * The handler refreshes only when the context entry's placement holds this exact page
	 * instance, compared by identity, so events for other pages are ignored.
	 */
	@Override
	public void onActivated(PageEvent event) {
		XmlContext xenv =  (XmlContext) event.getContext().lookup(strings[27]);
		if(xenv == null) return;
		Placement plac = xenv.getPlacement();
		if(plac == null) return;
		Item cpage = (Item) plac.lookup(strings[25]);
		if(cpage != page) return;
		
		manager.refreshItem(page);
	}

	@Override
	public void onSelected(PageEvent event) {
		XmlContext xenv =  (XmlContext) event.getContext().lookup(strings[27]);
		if(xenv == null) return;
		Placement plac = xenv.getPlacement();
		if(plac == null) return;
		Item cpage = (Item) plac.lookup(strings[25]);
		if(cpage != page) return;
		
		manager.refreshItem(page);
	  
	}

	/**
	 * Unlike activation and selection, removal reads its context and page entries under different
	 * keys.
	 */
	@Override
	public void onRemoved(PageEvent event) {
		XmlContext xenv =  (XmlContext) event.getContext().lookup(strings[8]);
		if(xenv == null) return;
		Placement plac = xenv.getPlacement();
		if(plac == null) return;
		Item cpage = (Item) plac.lookup(strings[24]);
		if(cpage != page) return;
		
		manager.refreshItem(page);
	}

	@Override
	public Object getFormatted(String format, String... args) {
	  if(page == null) return "";
	  
	  return page.format(format, args);
	}
	
	/**
	 * An Item argument is compared by identity with the wrapped page; any other argument falls
	 * back to Object equality.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof Item){
			return page ==  (Item)obj;
		}else return super.equals(obj);
	}

	/**
	 * Indexes 0 through 31 are read by the methods above, matching the 32 slots that decrypt
	 * allocates.
	 */
	private static final String[] strings;
	private static final String EMPTY = "";

	static {
		strings = decrypt();
	};

	private static String[] decrypt() {
		String[] result = new String[32];
		int k = 0;

		// Each block writes consecutive slots starting at k and returns the next free index, which
		// the second block continues from.
		k = decryptBlock("", (char) 12, 85, result, k);
		k = decryptBlock("", '&', 35, result, k);

		return result;
	}

	/**
	 * Decodes a block of length-prefixed segments; each segment's length is stored in the char preceding it.
	 */
	private static int decryptBlock(String data, int firstLength, int key, String[] result, int k) {
		int length = data.length();
		int segmentLength = firstLength;
		// pos starts at -1 so the increment in the loop lands on the first character. On later
		// passes the same increment steps past the length character.
		int pos = -1;
		while (true) {
			pos++;
			result[k++] = unscramble(data.substring(pos, pos + segmentLength), key);
			// Once pos reaches the end, no length character follows, so the block ends. For
			// example, with firstLength 3, characters 0 to 2 are read, pos becomes 3, and the char
			// at 3 gives the next segment's length if the data is longer.
			if ((pos += segmentLength) >= length) {
				return k;
			}
			segmentLength = data.charAt(pos);
		}
	}

	private static String unscramble(String str, int key) {
		char[] ca = str.toCharArray();
		int i = 0;
		do {
			int mask;
			// The mask cycles with period 7 over the character index. For example, index 8 uses
			// the case-1 mask, and cases 5 and 6 share a value.
			switch (i % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 58;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 3;
					break;
			}
			// Each character is XORed with the key combined with the positional mask. Applying the
			// same operation twice restores the input.
			ca[i] = (char) (ca[i] ^ (key ^ mask));
			i++;
		} while (i < ca.length);

		// Interning returns the JVM's canonical instance for equal text.
		return new String(ca).intern();
	}
	

}
