package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TreeModel2 implements StateListener {
	
	private Registry registry = new Registry();
	
	public Registry getRegistry() {
		return registry;
	}
	
	private final EventListenerList listeners = new EventListenerList();
	
	protected TreeNode2 root = null;
	public TreeNode2 getRoot() {
		return root;
	}

	protected App2 context;
	public App2 getContext() {
		return context;
	}

	protected Session2 scope = null;

	
	private static final String[] keys;

	// Decodes the string table: chunks of two blocks, each char XORed with the block key and a 7-entry mask
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 122;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 93;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 117;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 21;
						break;
					default:
						mask = 84;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\n';
			pos = -1;
			key = 37;
			lastBlock = true;
		}
		keys = decoded;
	}

	public Session2 getScope() {
		return scope;
	}
	
	public TreeModel2(Session2 scope, App2 context, List<Item> items) {
		this.scope = scope;
		this.context = context;
		load(items);
	}
	
	public void addListener(ChangeListener2 listener) {
		ChangeListener2[] listeners = this.listeners.getListeners(ChangeListener2.class);
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == listener) {
				return;
			}
		}
		
		this.listeners.add(ChangeListener2.class, listener);
	}
	
	public void removeListener(ChangeListener2 listener) {
		this.listeners.remove(ChangeListener2.class, listener);
	}
	
	public ChangeListener2[] getListeners() {
		return listeners.getListeners(ChangeListener2.class);
	}
	
	public RootNode buildTree() {
		return root.buildTree(true);
	}
	
	public void load(List<Item> items) {
		root = new TreeNode2(this);
		root.setItem((Item)null); // making the data placeholder
			
		if (items != null) {
			for (Item item : items) {
				TreeNode2 ln = new TreeNode2(this);
				ln.setItem(item);
				root.addChild(ln);
			}
		}
	}

	@Override
	public void onInit(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[10],this);
			ev.put(keys[8],s);

			for (ChangeListener2 l : getListeners()) {
				l.modelChanged(ev);
			}
		}
	}

	@Override
	public void onStart(Attributes2 ev) {
	}

	@Override
	public void onStop(Attributes2 ev) {
	}

	@Override
	public void onPrepare(Attributes2 ev) {
	}

	@Override
	public void onPause(Attributes2 ev) {
	}

	@Override
	public void onResume(Attributes2 ev) {
	}

	@Override
	public void onFinish(Attributes2 ev) {
	}

	@Override
	public void onChange(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[10],this);
			ev.put(keys[8],s);
			ev.put(keys[1],e.get(keys[4]));

			for (ChangeListener2 l : getListeners()) {
				l.modelChanged(ev);
			}
		}
	}

	@Override
	public void onSave(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[10],this);
			ev.put(keys[8],s);

			for (ChangeListener2 l : getListeners()) {
				l.modelChanged(ev);
			}
		}
	}

	@Override
	public void onReload(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[8]);
		List<Item> items = (ArrayList<Item>)e.get(keys[2]);

		load(items);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[10],this);
			ev.put(keys[8],s);

			for (ChangeListener2 l : getListeners()) {
				l.modelChanged(ev);
			}
		}
	}
	
	@Override
	public void onClose(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[10],this);
			ev.put(keys[8],s);

			for (ChangeListener2 l : getListeners()) {
				l.modelClosed(ev);
			}
		}
	}

	@Override
	public void onAddChild(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[8]);
		
		Item owner = (Item)e.get(keys[5]);
		if (owner == null) {
			return;
		}

		root.addItem(owner);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[10],this);
			ev.put(keys[8],s);
			ev.put(keys[5],e.get(keys[5]));

			for (ChangeListener2 l : getListeners()) {
				l.itemAdded(ev);
			}
		}
	}

	@Override
	public void onRemoveChild(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[7]);
		
		Item owner = (Item)e.get(keys[0]);
		if (owner == null) {
			return;
		}

		root.removeItem(owner);
			
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[3],this);
			ev.put(keys[8],s);
			ev.put(keys[5],e.get(keys[5]));

			for (ChangeListener2 l : getListeners()) {
				l.itemRemoved(ev);
			}
		}
	}

	@Override
	public void onSelect(Attributes2 ev) {
	}

	@Override
	public void onDeselect(Attributes2 ev) {
	}

	@Override
	public void onEnter(Attributes2 ev) {
	}

	@Override
	public void onExit(Attributes2 ev) {
	}

	@Override
	public void onHover(Attributes2 ev) {
	}

	@Override
	public void onLeave(Attributes2 ev) {
	}

	@Override
	public void onFocus(Attributes2 ev) {
	}

	@Override
	public void onBlur(Attributes2 ev) {
	}

	@Override
	public void onUpdate(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[10],this);
			ev.put(keys[8],s);
			ev.put(keys[5],e.get(keys[5]));

			for (ChangeListener2 l : getListeners()) {
				l.itemUpdated(ev);
			}
		}
	}

	@Override
	public void onRender(Attributes2 e) {
		Session2 s = (Session2)e.get(keys[8]);
		
		if (getListeners() != null && getListeners().length > 0) {
			Event ev = new Event();
			ev.put(keys[10],this);
			ev.put(keys[8],s);
			ev.put(keys[9],e.get(keys[6]));

			for (ChangeListener2 l : getListeners()) {
				l.modelChanged(ev);
			}
		}
	}
}
