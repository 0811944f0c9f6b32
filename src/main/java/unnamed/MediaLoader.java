/*
 * MediaLoader turns string-keyed command maps into actions on the loaded scene, and subclasses
 * supply the component, the media sources, path splitting, the context and the published
 * parameters. execute logs each command and either starts the shared CommandServer or hands it to
 * dispatch, which routes it by lowercased name to handlers for navigation, visibility and colour,
 * filter patterns, opening files, importing downloads and selection. A download copies each named
 * Media.Source to a local file and imports it in the background through downloadAsync, while
 * downloadFiles polls counters that the completion callbacks update. The static handler must be
 * set with setHandler before anything calls getHandler. The loadStates map links downloads to
 * later lookups by resolveSource and resolveItem.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point3d;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public abstract class MediaLoader extends AppController2 {
	/**
	 * The same number is assigned to the default port in the static initializer.
	 */
	public static final int REVISION = 14779;

	/**
	 * Filled once by the static block; every command name, map key and log message in this class
	 * is read from it by index.
	 */
	private static final String[] STRINGS;
	static final String PRIMARY_TEXT;
	static final String SECONDARY_TEXT;
	/**
	 * Static, so every instance and every static helper shares one server; getHandler throws
	 * IllegalStateException until setHandler has stored a non-null value.
	 */
	protected static CommandServer handler;

	/**
	 * Keyed by the url argument given to downloadAsync; resolveSource and resolveItem look entries
	 * up with label values from command maps, so both sides must carry the same string.
	 */
	protected Map<String, LoadState> loadStates = new HashMap<>();
	protected Record[] outputs = new Record[2];
	protected String label;
	protected Document3[] selections = new Document3[2];
	protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> pendingActions;
	protected LoadState currentEntry;
	/**
	 * Holds the default from the static block until startServer or setPort overwrites it; the
	 * server thread reads it when it calls start.
	 */
	protected static int port;
	protected boolean loaded;

	// Decodes the string table.
	static {
		String[] table = new String[144];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0013';
		int offset = -1;
		int key = 122;
		boolean secondPart = false;
		// Each pass reads length-prefixed chunks: the first length is preset, and each later
		// length is the character just after the previous chunk, which ++offset then skips. When
		// the first data is used up, the loop switches once to the second data and its own key,
		// and then stops.
		while (true) {
			table[count++] = decodeChunk(data.substring(++offset, offset + chunkLength), key);
			if ((offset += chunkLength) < length) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = '\b';
			offset = -1;
			key = 9;
			secondPart = true;
		}
		// Entries 143 and 15 are exposed as package-level constants.
		STRINGS = table;
		PRIMARY_TEXT = STRINGS[143];
		SECONDARY_TEXT = STRINGS[15];
		port = 14779;
		pendingActions = new ArrayList<>();
	}

	/**
	 * XORs each character with the key XORed with a mask chosen by position modulo 7, so the
	 * effective mask repeats every seven characters; the result is interned so equal decoded
	 * strings share one instance.
	 */
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Must run before execute, refreshUi, startServer, setPort or sendRequest reaches getHandler.
	 */
	public static void setHandler(CommandServer handler) {
		MediaLoader.handler = handler;
	}

	public static CommandServer getHandler() {
		if (handler == null) throw new IllegalStateException(STRINGS[96]);
		return handler;
	}

	/**
	 * Instance hook over the static handler; sendRequest and refresh go through it.
	 */
	public CommandServer currentHandler() {
		return getHandler();
	}

	@Override
	public boolean execute(Map<String, String> args, Placement p2) {
		// A missing command name becomes an empty string, which matches no table entry and so ends
		// in the superclass after dispatch.
		String s = args.getOrDefault(STRINGS[108], "");
		int iIdx = parseIntParam(args);
		Log.debug(STRINGS[122], s, iIdx);
		// Args are logged unless the command is one of two names, and one name logs them through
		// toString.
		if (!STRINGS[3].equalsIgnoreCase(s) && !STRINGS[119].equalsIgnoreCase(s)) {
			if (STRINGS[115].equalsIgnoreCase(s)) {
				Log.debug(args.toString());
			} else {
				Log.debug(STRINGS[88], args);
			}
		}
		if (STRINGS[24].equalsIgnoreCase(s)) {
			return startServer(args, s, iIdx);
		}
		return dispatch(s, iIdx, args, p2);
	}

	/**
	 * Posts a deferred action that runs dispatch later with the same args and a null placement. It
	 * may replace the port from args, where an unparsable value is logged and the old port kept.
	 * It then starts the handler on a new thread, so this returns without waiting for the bind. It
	 * returns true even when starting fails, because every exception is only logged.
	 */
	private boolean startServer(Map<String, String> args, String s, int iIdx) {
		try {
			Consumer<App2> runnable = c -> dispatch(s, iIdx, args, null);
			postAction(runnable, new TextKey(STRINGS[61]));

			if (args.containsKey(STRINGS[94])) {
				String sTxt = args.get(STRINGS[37]);
				try {
					port = Integer.parseInt(sTxt);
				} catch (NumberFormatException e) {
					Log.error(STRINGS[80], sTxt);
				}
			}
			if (!getHandler().isStarted()) {
				Runnable runnable2 = () -> {
					try {
						getHandler().start(port);
					} catch (Exception e) {
						Log.error(STRINGS[118]);
						Log.error(Log.stackTrace(e));
					}
				};
				Thread t2 = new Thread(runnable2);
				t2.start();
			}
		} catch (Exception e) {
			Log.error(e.getMessage());
			Log.error(Log.stackTrace(e));
		}
		return true;
	}

	/**
	 * Returns 0 when the key is absent, empty or not a number. downloadFiles treats the value as
	 * the entry count, so "3" means entries with prefixes "0", "1" and "2", and 0 means no
	 * entries.
	 */
	protected static int parseIntParam(Map<String, String> args) {
		int iIdx = 0;
		try {
			String strVal = args.get(STRINGS[99]);
			if (!CollectionUtil.isEmpty(strVal)) {
				iIdx = Integer.parseInt(strVal);
			}
		} catch (NumberFormatException e) {
			Log.warn(STRINGS[141]);
		}
		return iIdx;
	}

	@Override
	public void onEvent(XmlContext xml) {
		super.onEvent(xml);
		Component component = getComponent();
		if (component != null) getView().setContent(component);
	}

	protected abstract Component getComponent();

	/**
	 * The name is lowercased before comparison, so only lowercase table entries can match. A null
	 * name goes straight to the superclass, unknown names are logged and then passed to the
	 * superclass, and two names return false without doing anything.
	 */
	protected boolean dispatch(String s, int iIdx, Map<String, String> args, Placement p) {
		KernelSet su = EventBus.kernel();
		Registry kt = su.registry();
		Session ks = su.selection();
		if (s != null) {
			s = s.toLowerCase();
			Log.debug(STRINGS[0], s);
		} else {
			Log.debug(STRINGS[20]);
			return super.execute(args, p);
		}
		if (s.equals(STRINGS[2])) {
			return refreshUi();
		} else if (s.equals(STRINGS[69])) {
			return moveTo(args, ks);
		} else if (s.equals(STRINGS[28]) || s.equals(STRINGS[33]) || s.equals(STRINGS[126])) {
			return resolveSource(args, kt, s);
		} else if (s.equals(STRINGS[31])) {
			return openObject(args, ks);
		} else if (s.equals(STRINGS[54]) || s.equals(STRINGS[68])) {
			fillParams(p);
			return true;
		} else if (s.equals(STRINGS[74]) || s.equals(STRINGS[76]) || s.equals(STRINGS[131])
				|| s.equals(STRINGS[140])) {
			// The four names share one handler, and visibility is true when the name contains a
			// particular table substring.
			return applyVisibility(args, su, s.contains(STRINGS[91]));
		} else if (s.equals(STRINGS[112])) {
			return openFile(args, p);
		} else if (s.equals(STRINGS[62]) || s.equals(STRINGS[106]) || s.equals(STRINGS[129])
				|| s.equals(STRINGS[133])) {
			return compileFilter(args);
		} else if (s.equals(STRINGS[26]) || s.equals(STRINGS[56])) {
			return applyStyle(args, su);
		} else if (s.equals(STRINGS[34]) || s.equals(STRINGS[113])) {
			return downloadFiles(args, p, iIdx);
		} else if (s.equals(STRINGS[142])) {
			return addObject(args, ks);
		} else if (s.equals(STRINGS[32]) || s.equals(STRINGS[109])) {
			return matchesCurrent(args, ks);
		} else if (s.equals(STRINGS[116]) || s.equals(STRINGS[121])) {
			return false;
		}
		Log.debug(STRINGS[138], s);
		return super.execute(args, p);
	}

	/**
	 * False when there is no session or it has no tag; otherwise true only for an exact tag match.
	 */
	private boolean matchesCurrent(Map<String, String> action, Session ks) {
		String layerTag = action.get(STRINGS[81]);
		if (ks == null || ks.getTag() == null) return false;
		return ks.getTag().equals(layerTag);
	}

	/**
	 * The rebuild is queued on the Swing event thread while the reset runs at once on the calling
	 * thread, so the reset can finish first.
	 */
	private boolean refreshUi() {
		try {
			SwingUtilities.invokeLater(getView()::rebuild);
			getHandler().reset();
			return true;
		} catch (Exception e) {
			Log.error(STRINGS[22], e.getMessage());
		}
		return false;
	}

	private boolean applyStyle(Map<String, String> action, KernelSet su) {
		try {
			String label = action.get(STRINGS[47]);
			String color = action.get(STRINGS[1]);
			String layerName = "";
			if (action.containsKey(STRINGS[65])) {
				layerName = action.get(STRINGS[102]);
			}
			Color solidFill = null;
			if (color != null && !color.equals("")) {
				// The colour string is split into single characters and the first three are parsed
				// as red, green and blue, so "123" gives Color(1, 2, 3). A null or empty colour
				// passes a null fill to setColor.
				final String[] digits = color.split("");
				solidFill = new Color(Integer.parseInt(digits[0]), Integer.parseInt(digits[1]), Integer.parseInt(digits[2]));
			}
			Bone kv = resolveItem(label, layerName, su);
			if (kv != null) {
				setColor(kv, solidFill);
			}
			return true;
		} catch (Exception e) {
			Log.error(Log.stackTrace(e));
		}
		return false;
	}

	/**
	 * Replaces the shared TypeNode.pattern that findMatch uses during later imports. A missing or
	 * empty expression keeps the current pattern and returns true, and an invalid one keeps it and
	 * returns false.
	 */
	private boolean compileFilter(Map<String, String> params) {
		String expr = params.get(STRINGS[97]);
		if (expr != null && !"".equals(expr)) {
			try {
				TypeNode.pattern = Pattern.compile(expr);
			} catch (Exception e) {
				Log.error(STRINGS[59], expr);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false when no group resolves; otherwise every document in the group gets the
	 * visibility flag.
	 */
	private boolean applyVisibility(Map<String, String> action, KernelSet su, boolean isVisible) {
		try {
			String label = action.get(STRINGS[46]);
			String layerName = "";
			if (action.containsKey(STRINGS[102])) {
				layerName = action.get(STRINGS[102]);
			}
			Bone kv = resolveItem(label, layerName, su);
			if (kv == null) return false;
			setModified(kv, isVisible);
			return true;
		} catch (Exception e) {
			Log.error(Log.stackTrace(e));
		}
		return false;
	}

	/**
	 * For each index below iIdx it reads index-prefixed keys, opens the matching source,
	 * overwrites a local copy in the context directory and starts downloadAsync on it. The
	 * callbacks count results and write per-index status into the placement, and the method then
	 * blocks by polling until every index has been counted.
	 */
	private boolean downloadFiles(Map<String, String> action, Placement p, int iIdx) {
		final Context sj = AppFactory.get().context();
		AtomicInteger successCounter = new AtomicInteger(0);
		AtomicInteger errorCounter = new AtomicInteger(0);

		try {

			Map<String, Media.Source> sourcesMap = loadSources(action);

			if (sourcesMap != null) {
				Log.debug(STRINGS[70], sourcesMap.size());
				for (Map.Entry<String, Media.Source> entry : sourcesMap.entrySet()) {
					if (entry.getValue() != null) {
						Log.debug(STRINGS[130], entry.getKey(), entry.getValue().describe());
					} else {
						Log.debug(STRINGS[101], entry.getKey());
					}
				}
			} else {
				Log.debug(STRINGS[120]);
			}

			for (int i2 = 0; i2 < iIdx; i2++) {
				String si = String.valueOf(i2);
				String name = action.get(si + STRINGS[100]);
				String fileName = action.get(si + STRINGS[77]);
				// Names with no extension get the subclass default extension before the source
				// lookup.
				if ("".equals(FilenameUtils.getExtension(name))) {
					name = name + getDefaultExtension();
				}
				final String sourceType = action.get(si + STRINGS[123]);
				final String sourceFlag = action.get(si + STRINGS[63]);
				final String sourceExtra = action.get(si + STRINGS[90]);

				// The lookup uses the name after the extension is added, while downloadAsync below
				// receives the raw value as its url, which becomes the loadStates key.
				InputStream stream = (sourcesMap.get(name) != null) ? sourcesMap.get(name).open() : null;
				if (stream != null) {
					String localName = FileNames.DEFAULT.toFileName(name, false);
					File targetFile = sj.directory().resolve(localName).toFile();
					// A failed prepare is only logged, and writing the file is still attempted.
					if (!Config2.prepare(targetFile)) {
						Log.error(STRINGS[103], targetFile);
					}
					Log.debug(STRINGS[14], targetFile);
					// The output stream is closed by try-with-resources before the import starts
					// reading the file.
					try (FileOutputStream fos = new FileOutputStream(targetFile, false)) {
						IOUtils.copy(stream, fos);
						fos.flush();
					}

					final String finalFileName = fileName;
					downloadAsync(targetFile, action.get(si + STRINGS[100]), fileName, sourceType,
							sourceFlag,
							sourceExtra).thenApply(onDownloadSuccess(p, successCounter, errorCounter, si, targetFile, finalFileName)).exceptionally(onDownloadFailure(p, errorCounter, si, finalFileName));

				} else {
					Log.error(STRINGS[93], fileName, action.get(si + STRINGS[100]));
					// A missing source counts as an error at once, so the wait loop below still
					// reaches the total.
					errorCounter.incrementAndGet();
					if (p != null) {
						p.put((Object) (si + STRINGS[23]), (Object) STRINGS[44]);
					}
				}
			}

			// Each index adds one to one counter, either here or in a completion callback, so the
			// sum reaches iIdx once all futures have finished; it is checked every 250 ms.
			while (successCounter.get() + errorCounter.get() < iIdx) {
				try {
					Thread.sleep(250L);
				} catch (Exception e) {
					Log.error(Log.stackTrace(e));
					return false;
				}
			}
			Log.debug(STRINGS[8], successCounter.get(), iIdx);
		} catch (Exception e) {
			Log.error(Log.stackTrace(e));
			return false;
		}
		return true;
	}

	/**
	 * Runs only when the future completes exceptionally. It records the failure under the
	 * index-prefixed key and returns false so the chain completes normally.
	 */
	private Function<Throwable, Boolean> onDownloadFailure(Placement p, AtomicInteger errorCounter, String si, String finalFileName) {
		return ex -> {
			Log.error(STRINGS[124], finalFileName);
			Log.error(Log.stackTrace(ex));
			errorCounter.incrementAndGet();
			if (p != null) {
				p.put((Object) (si + STRINGS[45]), (Object) STRINGS[137]);
			}
			return false;

		};
	}

	/**
	 * True from the import counts as a success and anything else as an error. Either way the local
	 * copy is deleted because the import has finished with it, and the value passes through
	 * unchanged.
	 */
	private UnaryOperator<Boolean> onDownloadSuccess(Placement p, AtomicInteger successCounter, AtomicInteger errorCounter, String si, File targetFile, String finalFileName) {
		return aBoolean -> {
			Log.debug(STRINGS[127], aBoolean, successCounter.get(), errorCounter.get());
			if (Boolean.TRUE.equals(aBoolean)) {
				successCounter.incrementAndGet();
				if (p != null) {
					p.put((Object) (si + STRINGS[23]), (Object) STRINGS[13]);
				}
				Log.debug(STRINGS[107], finalFileName);
			} else {
				errorCounter.incrementAndGet();
				if (p != null) {
					p.put((Object) (si + STRINGS[23]), (Object) STRINGS[44]);
				}
				Log.error(STRINGS[75], finalFileName);
			}
			Config2.remove(targetFile.toPath());
			return aBoolean;
		};
	}

	private boolean resolveSource(Map<String, String> action, Registry kt, String s) {
		// Stays null for one command name, which opens a record below; otherwise it is true for
		// one name (focus the document) and false for the rest.
		Boolean focusFlag = null;
		if (!s.toLowerCase().equals(STRINGS[105])) {
			focusFlag = s.toLowerCase().equals(STRINGS[60]);
		}
		String layerName = action.get(STRINGS[9]);
		String label2 = action.get(STRINGS[136]);
		if (layerName == null) layerName = action.get(STRINGS[102]);
		if (layerName == null) return false;
		ItemRef parent = kt.rootItem();
		// The search starts from the parent stored by an earlier download for this label, or the
		// label plus a suffix, and falls back to the registry root.
		LoadState state = loadStates.get(label2);
		if (state == null) state = loadStates.get(label2.concat(STRINGS[10]));
		if (state != null && state.parent != null) {
			parent = state.parent;
		}
		SourceMatch nr = findSource(layerName, parent);
		Bone anchor = CollectionUtil.mapOrDefault(nr, item -> item.group, null);
		Document2 layer = CollectionUtil.mapOrDefault(nr, item -> item.document, null);

		Document2 effW = EventBus.activeDocument();
		// The active document wins when its property equals the layer name, unless the focus flag
		// is true.
		if (effW != null && layerName.equals(effW.getProperty(STRINGS[132]))) {
			if (focusFlag == null || !focusFlag) {
				layer = effW;
			}
		}
		if (layer == null && anchor != null) {
			// A one-element array lets the lambda keep the first document it sees and skip later
			// ones.
			Document2[] tmp = {null};
			anchor.forEachDocument(item -> {
				if (tmp[0] != null)
					return;
				tmp[0] = item;
			});
			if (tmp[0] != null) {
				layer = tmp[0];
			}
		}
		if (layer != null) {
			if (focusFlag != null) {
				EventBus.viewer().focusDocument(layer);
			} else {
				Record opt = createRecord(layer, null, true, false);
				if (opt != null) {
					openRecord(opt, false, false);
				}
			}
		} else if (anchor != null) {
			EventBus.viewer().focusGroup(anchor);
		}

		// True whenever a lookup ran, even if nothing matched, because resolvePath always returns
		// a non-null result.
		return (nr != null);
	}

	/**
	 * The name comes from one key, or a fallback key when the first is empty. A name with one
	 * suffix is rebuilt under its parent directory from a fixed segment and Session.EXTENSION as
	 * path segments. Only names ending in Session.EXTENSION go to the superclass, after this
	 * method puts the name into the caller's map and removes another key.
	 */
	private boolean openFile(Map<String, String> action, Placement p) {
		try {
			String name = action.get(STRINGS[4]);
			if (name == null || name.equals(""))
				name = action.get(STRINGS[35]);
			if (name == null)
				return false;

			if (name.toLowerCase().endsWith(STRINGS[11]))
			{

				Path path = Paths.get(name);
				Path parent = path.getParent();
				path = parent.resolve(STRINGS[38]);
				Path filePath = path.resolve(Session.EXTENSION);
				name = filePath.toString();
			}
			if (!name.endsWith(Session.EXTENSION)) {
				return false;

			}
			action.put(STRINGS[82], name);
			action.remove(STRINGS[51]);
			return super.execute(action, p);
		} catch (Throwable t) {
			Log.error(t.getMessage());
		}
		return false;
	}

	private boolean moveTo(Map<String, String> action, Session ks) {
		String x, y, z;
		// The presence of one key chooses which of two key sets supplies x, y and z.
		if (action.containsKey(STRINGS[125])) {
			x = action.get(STRINGS[114]);
			y = action.get(STRINGS[79]);
			z = action.get(STRINGS[36]);
		} else {
			x = action.get(STRINGS[117]);
			y = action.get(STRINGS[49]);
			z = action.get(STRINGS[110]);
		}
		boolean rawCoordinates = false;
		boolean applyToRecord = false;
		// One mode value keeps the coordinates as given, and another makes the record look at the
		// point, which also skips the local conversion. Any other value converts the point with
		// the context's toLocal.
		if (action.containsKey(STRINGS[12])) {
			rawCoordinates = action.get(STRINGS[57]).toLowerCase().equals(STRINGS[42]);
			applyToRecord = action.get(STRINGS[57]).toLowerCase().equals(STRINGS[19]);
		}
		try {
			Context sj = ks.context();
			// Null or non-numeric coordinates throw here and end in the catch, which returns
			// false.
			Point3d pt = new Point3d(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
			AppState oe = AppState.current();
			Record fc = (oe != null) ? oe.getRecord() : null;
			if (fc != null) {
				if (applyToRecord) fc.lookAt(pt);
				else if (!rawCoordinates) pt = sj.toLocal(pt, true);
				oe.view().moveTo(oe.view().getCamera(null), null, pt, sj, true, true);
				return true;
			} else Log.error(STRINGS[128]);
		} catch (Throwable t) {
			Log.error(STRINGS[29], action.toString());
			Log.error(Log.stackTrace(t));
		}
		return false;
	}

	/**
	 * Selects the found document in the viewer, then asks the scene model to show it; returns
	 * false when there is no model.
	 */
	private boolean addObject(Map<String, String> action, Session ks) {
		try {
			Document3 selectionOld = ks.find(action.get(STRINGS[17]));
			EventBus.viewer().select(selectionOld);
			return (getComponentModel() != null) && getComponentModel().show(selectionOld, null, null, true);
		} catch (Exception e) {
			Log.error(e.getMessage());
		}
		return false;
	}

	/**
	 * Any failure to open or show the record is logged and gives false.
	 */
	private boolean openObject(Map<String, String> action, Session ks) {
		try {
			String localSourceUri = action.get(STRINGS[7]);
			Record sel = ks.open(localSourceUri);
			showDocument(sel, null);
			return true;
		} catch (Exception e) {
			Log.error(e.getMessage());
		}

		return false;
	}

	/**
	 * downloadFiles appends this to names with no extension; subclasses may override it.
	 */
	protected String getDefaultExtension() {
		return FileTypes.DEFAULT.extension();
	}

	protected abstract Map<String, Media.Source> loadSources(Map<String, String> param) throws IOException, MalformedURLException;

	/**
	 * Null when either argument is null; otherwise the subclass splits the path and resolvePath
	 * walks it.
	 */
	protected SourceMatch findSource(String sourcePath, ItemRef e) {
		if (e == null || sourcePath == null) return null;
		String[] chain = splitPath(sourcePath);
		return resolvePath(chain, e);
	}

	Bone resolveItem(String label, String layer, KernelSet su) {
		Bone anchor = null;
		// With no stored state for the label, the first direct child of the context group whose
		// property equals the label supplies the group; otherwise the stored group is used.
		if (!loadStates.containsKey(label)) {
			LayerFactory lf = su.layers();
			final ItemRef root = lf.groupFor(getContext()).item();
			if (root != null && !root.children().isEmpty()) {
				for (Iterator<?> iterator = root.children().iterator(); iterator.hasNext(); ) {
					ItemRef ea = (ItemRef) iterator.next();
					if (label.equals(ea.getProperty(STRINGS[134]))) {
						anchor = ea.group();
						break;
					}
				}
			}
		} else {
			anchor = loadStates.get(label).group;
		}
		// A null or empty layer returns the anchor as it is, possibly null.
		if (layer == null || layer.equals(""))
			return anchor;

		SourceMatch resolvedSources = findSource(layer, anchor.item());
		// The deeper group replaces the anchor only when the layer path resolved to one.
		if (resolvedSources.group != null)
			anchor = resolvedSources.group;

		return anchor;
	}

	protected abstract String[] splitPath(String input);

	/**
	 * The last element is the search key and the rest are path segments walked from r3. Empty or
	 * unknown segments leave the walk where it is, so ["a","","b","x"] moves to a and then b
	 * before looking for child x. If x is a child, its group and first document are used;
	 * otherwise the current group is used with its first document named x. Fewer than two elements
	 * return an empty match.
	 */
	protected SourceMatch resolvePath(String[] layerName, ItemRef r3) {
		ItemRef ref = r3;
		SourceMatch resolved = new SourceMatch();
		if (layerName.length < 2) return resolved;
		final String searchKey = layerName[layerName.length - 1];
		String[] path = Arrays.copyOfRange(layerName, 0, layerName.length - 1, String[].class);
		for (int i = 0; i < path.length; i++) {
			String name = path[i];
			if (!name.equals("")) {
				ItemRef dst = ref.child(name, (Boolean) null);
				ref = (dst != null) ? dst : ref;
			}
		}
		ItemRef found = ref.child(searchKey, (Boolean) null);
		Bone anchor = (found != null) ? found.group() : null;

		if (anchor != null) {
			resolved.document = anchor.firstDocument();
			resolved.group = anchor;
		} else {
			resolved.group = ref.group();
			if (resolved.group != null) {
				Document2[] resolvedLayer = {null};
				resolved.group.forEachDocument(d -> {
					if (resolvedLayer[0] != null) return;
					if (d.getName().equals(searchKey)) {
						resolvedLayer[0] = d;
					}
				});
				resolved.document = resolvedLayer[0];
			}
		}
		return resolved;
	}


	/**
	 * Three flags take the next argument as the path, and another flag takes the next three as x,
	 * y and z converted to local coordinates, resetting to the origin if any fails to parse. Any
	 * argument ending in one of two suffixes also becomes the path, with the last one winning. The
	 * path is opened if set and then shown.
	 */
	public void processArgs(String[] arg) {
		Session ks = EventBus.selection();
		Context sj = ks.context();
		Log.debug(STRINGS[48], this, Arrays.toString(arg));
		Point3d pt = null;
		String path = "";
		for (int ai = 0; ai < arg.length; ai++) {
			String argument = arg[ai];
			String matchEnd = argument.toLowerCase();
			if (matchEnd.equals(STRINGS[52]) || matchEnd.equals(STRINGS[84]) || matchEnd.equals(STRINGS[40])) {
				path = "";
				ai++;
				if (ai < arg.length) {
					path = arg[ai];
				}
				continue;
			} else if (matchEnd.equals(STRINGS[50])) {
				pt = new Point3d();
				// Three values must follow the flag; otherwise the point stays at the unconverted
				// origin.
				if (arg.length > ai + 3) {
					String Cfg = arg[++ai].replace("", "");
					String cfg = arg[++ai].replace("", "");
					String CFgs = arg[++ai].replace("", "");
					try {
						pt.set(Double.parseDouble(Cfg),
								Double.parseDouble(cfg),
								Double.parseDouble(CFgs));
						pt = sj.toLocal(pt, true);
					} catch (NumberFormatException nfe) {
						Log.error(nfe.getMessage());
						Log.debug(STRINGS[104]);
						pt.set(0.0F, 0.0F, 0.0F);
					}
				}
			}
			if (argument.endsWith(STRINGS[72]) || argument.endsWith(STRINGS[30])) {
				path = arg[ai];
			}
		}
		Record out = null;
		if (!path.equals("")) {
			out = ks.open(path);
		}
		showDocument(out, pt);
	}

	/**
	 * The placement carries the record and a flag, plus the point and an explicit null entry when
	 * a point is given. The scene model shows the record's document at its extent and scale at
	 * once, while the placement is applied later through postAction.
	 */
	protected void showDocument(Record rc, Point3d pt) {
		Placement p21 = new Placement();
		p21.put(STRINGS[86], rc);
		p21.put(STRINGS[87], Boolean.valueOf(true));

		if (pt != null) {
			p21.put(STRINGS[25], pt);
			p21.put((Object) STRINGS[66], (Object) null);
		}
		Scene2 jk = getComponentModel();
		if (jk != null) {
			jk.show(CollectionUtil.mapOrDefault(rc.getEntity(), Entity::getDocument, null), rc.getExtent(), rc.getScale(), true);
		}
		postAction(m -> m.apply(p21), new TextKey(STRINGS[78]));
	}


	//filePath - сохраняемый файл, не исходный
	protected CompletableFuture<Boolean> downloadAsync(File filePath, String url, String sLabel, String sourceType, String sourceFlag, String sourceExtra)
			throws Exception {
		// Gets or creates the LoadState for this url, so repeat downloads reuse its group and get
		// a redraw request. One source type goes to extractAsync instead. Otherwise a new group is
		// titled by the last separator-delimited part of the label, which is the whole label when
		// it has no separator. The future gives true only when the status ends OK.
		Log.debug(STRINGS[55], filePath);
		KernelSet su = EventBus.kernel();
		LayerFactory np1 = su.layers();
		Registry kt = su.registry();
		Session ks = su.selection();
		LoadState entry = loadStates.get(url);
		if (entry == null) {
			entry = new LoadState(sLabel, url);
			loadStates.put(url, entry);
		}
		final LoadState state = entry;
		if (STRINGS[98].equals(sourceType))
			return extractAsync(filePath, su, ks, state);
		Bone found = null;
		state.status = LoadStatus.LOADING;
		if (state.group != null) {
			found = state.group;
			requestRedraw(found);
		}
		if (found == null) {
			final String[] nameComponents = sLabel.split(STRINGS[39]);
			String titleField = nameComponents[nameComponents.length - 1];
			found = loadNewEntry(url, np1, kt, titleField, state);
		}
		final Bone anchor = found;
		ItemRef parent = anchor.item();
		ProgressHandle handle = new ProgressHandle(false, STRINGS[135]);
		ImportTask th = new ImportTask(this, handle);
		th.runInBackground = true;
		// Group and parent are stored before the background task starts, so resolveSource can use
		// the parent while the import runs.
		state.group = anchor;
		state.parent = parent;
		MediaLoader m = this;

		boolean importParams = false;
		CompletableFuture<Boolean> listener = CompletableFuture.supplyAsync(() -> {
					ImportItem sb1 = new ImportItem(m, filePath);
					boolean typeMatches = STRINGS[5].equals(sourceType);
					boolean flagMatches = STRINGS[43].equals(sourceFlag);
					ProgressDialog4 pg = new ProgressDialog4();
					pg.setIndeterminate(true);
					sb1.setProgress(pg);
					ProgressMonitor qp = new ProgressMonitor(sb1);
					boolean importFailed = false;
					try {
						try {
							sb1.setParent(parent);
							sb1.setColor((Color) null);
							sb1.setReplace(false);
							sb1.setMerge(true);
							sb1.setMode(typeMatches, importParams, flagMatches);
							sb1.setCenter(false);
							sb1.setZoom(false);
							sb1.setSelect(true);
							sb1.setAppend(false);
							sb1.setNotify(true);
							sb1.setValidate(false);
							if (STRINGS[16].equals(sourceType)) applyDefaults(sb1);

							// Runs the import on this background thread; a null result means
							// nothing was imported, and the load is marked ERROR.
							Bone imported = th.run(sb1);
							if (imported != null) {
								long start = System.nanoTime();
								if (anchor != null)
									Log.debug(String.format(STRINGS[21], (float) ((System.nanoTime() - start) / 1e6)));

								final String[] prevName = {null};
								// Labels are applied while holding this controller's monitor, so
								// two imports finishing together decorate one after the other.
								// prevName carries the previous document's path match, so
								// consecutive documents with the same match get the path
								// decoration once.
								synchronized (m) {
									imported.forEachDocument(layer -> {
										String labelMatch = findMatch(new String[]{layer.getLabel()});
										String pathMatch = findMatch(layer.getOriginFile().getPath().split(""));
										appendLabel(prevName, layer, labelMatch, pathMatch);
										prevName[0] = pathMatch;
									});
								}
								state.status = LoadStatus.OK;

							} else {
								loadStates.remove(url, anchor);
								Log.error(STRINGS[95]);
								state.status = LoadStatus.ERROR;
							}
						} catch (Throwable t) {
							Log.error(STRINGS[89]);
							Log.error(Log.stackTrace(t));
							loadStates.remove(url, anchor);
							state.status = LoadStatus.ERROR;
							importFailed = true;
						}
					} finally {
						// Fails the progress sink with one of two messages, depending on whether
						// an exception or a null result caused the failure, or finishes it on OK.
						ErrorSink to1 = qp.getSink();
						if (state.status != LoadStatus.OK) {
							to1.fail(importFailed ? STRINGS[41] : STRINGS[6]);
						} else {
							to1.finish();
						}
					}
					if (state.status == LoadStatus.OK) return true;
					return false;
				},
				Executors.newSingleThreadExecutor()).exceptionally(ex -> {
			Log.error(STRINGS[67]);
			Log.error(ex.getMessage());
			loadStates.remove(url, anchor);
			state.status = LoadStatus.ERROR;
			handle.fail(STRINGS[27]);
			return false;
		});
		return listener;
	}

	/**
	 * The new group sits under the context group's id, or id 0 when there is none. The url is
	 * registered through a submitted RegisterTask and stored as a property on the group.
	 */
	private Bone loadNewEntry(String url, LayerFactory np1, Registry kt, String titleField, LoadState state) {
		Bone root = np1.groupFor(getContext());
		long href = (root != null) ? root.getId() : 0L;
		final Bone anchor = kt.createGroup(titleField, 0, href, null).group();
		registerEntry(url, state);
		anchor.setProperty(STRINGS[85], (Object) url, true);
		return anchor;
	}

	private void registerEntry(String url, LoadState state) {
		AppFactory.get().submit(new RegisterTask(this, url, state));
	}

	/**
	 * Runs on the common pool. It switches all app states to the default view mode, then handles
	 * the first non-directory entry with the expected suffix: writes it beside the downloaded
	 * file, deletes it, loads the session, switches to the nearest-site mode and reloads layer
	 * views on the Swing thread. It stops after that entry and reports OK and true even when no
	 * entry matched; an exception gives false and leaves the status unchanged.
	 */
	private CompletableFuture<Boolean> extractAsync(File filePath, KernelSet su, Session ks, LoadState state) {
		ImportSession session = new ImportSession(su, null);
		return CompletableFuture
				.supplyAsync(() -> {
					try {
						ZipInputStream zipIn = new ZipInputStream(new FileInputStream(filePath));
						getSettings().put(STRINGS[139], Integer.valueOf(ViewMode.DEFAULT.code()));
						for (AppState oe1 : AppState.all()) {
							oe1.viewMode = ViewMode.DEFAULT;
						}
						ZipEntry entry;
						while ((entry = zipIn.getNextEntry()) != null) {
							if (entry.isDirectory() || !entry.getName().endsWith(STRINGS[58])) continue;
							File tempFile = filePath.toPath().getParent().resolve(entry.getName()).toFile();
							// entries must stay inside the target directory
							if (!tempFile.toPath().normalize().startsWith(filePath.toPath().getParent().normalize())) continue;
							tempFile.createNewFile();
							Log.debug(STRINGS[92], tempFile.getAbsolutePath());
							FileOutputStream fos = new FileOutputStream(tempFile);
							IOUtils.copy(zipIn, fos);
							fos.flush();
							fos.close();
							zipIn.closeEntry();
							tempFile.delete();

							ks.load(session);
							getSettings().put(STRINGS[18], Integer.valueOf(ViewMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS.code()));
							for (AppState oe1 : AppState.all()) {
								oe1.viewMode = ViewMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
								LayerView vi = oe1.view().getLayerView();
								if (vi != null) {
									SwingUtilities.invokeLater(() -> vi.reload(su));
								}
							}
							break;
						}
						state.status = LoadStatus.OK;
						return Boolean.TRUE;
					} catch (Exception e) {
						Log.error(STRINGS[71]);
						Log.error(Log.stackTrace(e));
					}
					return Boolean.FALSE;
				})
				.exceptionally(ex -> {
					Log.error(ex.getMessage());
					ex.printStackTrace();
					return Boolean.FALSE;
				});
	}

	/**
	 * Used only for one source type; the edited builder is written back into the item.
	 */
	private void applyDefaults(ImportItem sb1) {
		Builder opt = sb1.getOptions();
		opt.setSimplify(false);
		opt.setKeepAttributes(true);
		opt.setFlatten(false);
		opt.setIndex(true);
		opt.setStyle(true);
		sb1.setOptions(opt);
	}

	/**
	 * A label match takes precedence. A path match is skipped when it equals the previous
	 * document's, and nothing is added when both are null.
	 */
	private void appendLabel(@NonNull String[] prevLabel, @NonNull Document2 layer, String sLabel, String sLabel1) {
		Decoration prop = null;
		if (sLabel != null) {
			prop = new Decoration();
			prop.attach(layer, new TextKey(String.format(STRINGS[83], sLabel, sLabel)));
		} else if (sLabel1 != null) {
			if (!sLabel1.equals(prevLabel[0])) {
				prop = new Decoration();
				prop.attach(layer, new TextKey(String.format(STRINGS[53], sLabel1, sLabel1)));
			}
		}
		if (prop != null) {
			layer.addDecoration(prop);
		}
	}

	// Returns the last value that fully matches the configured pattern.
	private String findMatch(String... labels) {
		// The pattern is shared with compileFilter, which replaces it; matches() needs the whole
		// string to match, and with no match the result stays null.
		Pattern p = TypeNode.pattern;
		String out = null;
		for (String matchEnd : labels) {
			Matcher m = p.matcher(matchEnd);
			if (m.matches()) {
				out = m.group();
			}
		}
		return out;
	}

	protected abstract FlagKind getContext();

	/**
	 * Posts a REFRESH placement that points at the group's item with two fixed flags.
	 */
	protected void requestRedraw(Bone anchor) {
		Placement p21 = new Placement();
		ItemRef v = anchor.item();
		p21.put(STRINGS[73], Boolean.valueOf(true));
		p21.put(STRINGS[111], Boolean.valueOf(false));
		p21.put(STRINGS[64], v);
		postParams(p21, ExportMode.REFRESH);
	}

	private void setColor(Bone anchor, Color solidFill) {
		Registry.applyColor(anchor, solidFill, true);
	}

	/**
	 * Each document gets the visibility and a shape recalculation, then the group fires one light
	 * group-modified change for its last-modified field.
	 */
	private void setModified(Bone anchor, boolean isVisible) {
		anchor.forEachDocument(layer -> {
			layer.setVisible(isVisible, false);
			layer.fireChange(ChangeType.RECALCULATE_SHAPE, false);
		});
		anchor.fireChange(ChangeType.GROUP_MODIFIED_LIGHT, false, ChangeField.datelastmodified);
	}

	/**
	 * Unlike startServer, this starts the handler on the calling thread; if it is already started,
	 * the port is only stored.
	 */
	public static void setPort(int parseInt) {
		port = parseInt;
		if (!getHandler().isStarted()) {
			try {
				getHandler().start(port);
			} catch (Exception e) {
				Log.error(Log.stackTrace(e));
			}
		}
	}

	/**
	 * The cast throws ClassCastException when the active app is not a MediaLoader.
	 */
	public static MediaLoader getInstance() {
		return (MediaLoader) App2.getActive();
	}

	/**
	 * Prefers the active instance's currentHandler, which subclasses may override, and falls back
	 * to the static handler.
	 */
	public static void sendRequest(Map<String, String> params, Consumer<Map<String, String>> resultAction) {
		if (getInstance() != null) {
			getInstance().currentHandler().request(params, resultAction);
			return;
		}
		getHandler().request(params, resultAction);
	}

	/**
	 * Publishes the parameters the subclass writes in fillParams.
	 */
	public void refresh() {
		currentHandler().publish(buildParams());
	}

	/**
	 * Final, so refresh and the parameter commands in dispatch both rely on the same fillParams
	 * output.
	 */
	protected final Map<String, String> buildParams() {
		Placement p = new Placement();
		fillParams(p);
		return p.toMap();
	}

	protected abstract void fillParams(Placement p);

	public abstract void applyOptions(boolean useDefaults, boolean autoClose);

}
