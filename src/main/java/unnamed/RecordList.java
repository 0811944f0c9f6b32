/*
 * Keeps serial records alongside a parallel list of node wrappers. setRecords replaces both lists,
 * buildTree builds a fresh root with one child per wrapper, and findRecordsByOwner filters the
 * records by owner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RecordList {
	
	private Registry registry = new Registry();
	
	public Registry getRegistry() {
		return registry;
	}
	
	/**
	 * Null until setRecords first runs, so getItems may return null. buildTree treats null as no
	 * children.
	 */
	protected ArrayList<RecordNode> items = null;
	public ArrayList<RecordNode> getItems() {
		return items;
	}

	protected App2 context;
	public App2 getContext() {
		return context;
	}

	/**
	 * After setRecords, entry i here is the record wrapped by entry i of items.
	 */
	protected ArrayList<SerialRecord> records = new ArrayList<SerialRecord>();
	
	private static final String logTag;
	
	// Decodes the log message: each char XORed with the key and a 7-entry mask
	static {
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 38;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 64;
					break;
			}
			chars[j] = (char) (chars[j] ^ (53 ^ mask));
			j++;
		} while (j < chars.length);
		logTag = new String(chars).intern();
	}

	public ArrayList<SerialRecord> getRecords() {
		return records;
	}
	
	public RecordList(App2 context) {
		this.context = context;
	}

	public RootNode buildTree() {
		Log2.logger.debug(logTag);
		
		RootNode root = new RootNode();
		root.setPayload(new Payload(null)); // making the data placeholder

		// Each call builds a new tree: two items give a root with two children, in list order.
		if (items != null) {
			for (RecordNode item : items) {
				RootNode subnode = new RootNode();
				root.addChild(subnode);
				subnode.setPayload(new Payload(item));
			}
		}

		return root;
	}

	public void setRecords(List<SerialRecord> records) {

		// The old list is emptied before it is replaced, so a list taken earlier from getItems
		// ends up empty.
		if (items != null) {
			items.clear();
		}

		this.records.clear();

		items = new ArrayList<RecordNode>();

		if (records != null) {
			for (SerialRecord o : records) {
				RecordNode node = new RecordNode(o);
				items.add(node);
				this.records.add(o);
			}
		}
	}
	
	public List<SerialRecord> findRecordsByOwner(Owner owner) {
		// A null owner yields null rather than an empty list.
		if (owner == null) {
			return null;
		}
		List<SerialRecord> recordList = new ArrayList<SerialRecord>();
		for (int i = 0; i < records.size(); i++) {
			SerialRecord record = records.get(i);
			// Compares by reference, so an equal but distinct owner object does not match.
			if (record.getOwner() == owner) {
				recordList.add(record);
			}
		}
		return recordList;
	}

}
