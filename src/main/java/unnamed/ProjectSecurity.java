/*
 * Holds one project's settings in a PropertyBag. The constructor seeds them through loadDefaults,
 * and a line-based config file then overlays them; isAvailable locates and parses that file once
 * and caches the outcome. parseFile sorts each line by its key into block markers, declared paths,
 * plain settings, and, inside open blocks, allow/ignore path rules or per-token rules. setValue is
 * the write path these use, and it can refuse changes to keys that isEnabled reports as locked.
 * isAllowed and lookup later match paths and tokens against the collected rules through
 * matchesGlob. Keys, messages and patterns all come from the strings table that the static
 * initializer builds.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import patching.PatchManager;

public class ProjectSecurity {
	private static final String localeKey;
	public static final String overlayKey;
	private static final String rootKey;
	private static final String cacheKey;
	private static final String debugKey;
	private static final String enabledKey;
	private static final String fileKey;
	private static final String gameKey;
	private static final String hostKey;
	@Deprecated
	private static final String legacyKey;
	private static final String jarKey;
	private static final String keyStore;
	private static final String logKey;
	private static final String modeKey;
	public static final String tempKey;
	public static final String urlKey;
	/**
	 * Keys that parseFile reports at info level when a file sets them; it holds a single table
	 * entry, and the value is still stored.
	 */
	private static final List<String> protectedNames;
	/**
	 * Holds the last value parsed for the strings[11] key; getValue returns it.
	 */
	private String lastValue = strings[3];
	private DocumentFile gameInstall;
	private boolean loaded;
	/**
	 * Stays null until isAvailable first runs and afterwards holds its result, so each instance
	 * locates and parses the file at most once.
	 */
	private Boolean cachedAvailable;
	private PropertyBag settings = new PropertyBag();
	/**
	 * Path-block keys whose value's first field equals strings[72]; isAllowed checks this list
	 * only after ignoredPaths, so an ignore match wins.
	 */
	private List<String> allowedPaths = new ArrayList(50);
	/**
	 * Every other path-block key is added here, whatever its value, and isAllowed consults this
	 * list first.
	 */
	private List<String> ignoredPaths = new ArrayList(50);
	/**
	 * Rule-block entries whose first field equals strings[81], keyed by glob; lookup scans them in
	 * the bag's iteration order.
	 */
	private PropertyBag ruleSettings = new PropertyBag();
	/**
	 * Appended to a key to name its companion entry, which isEnabled reads to decide whether the
	 * key is locked.
	 */
	private static String keySuffix;
	static final Pattern splitPattern;
	static final Pattern cleanPattern;
	static final Pattern starPattern;
	static final Pattern dotPattern;
	static final String separator;
	private static final String[] strings;

	/**
	 * Gives true only when the companion entry exists and Boolean.valueOf accepts it as "true",
	 * ignoring case; a missing entry or any other text gives false.
	 */
	public boolean isEnabled(String key) {
		String raw = (String)this.settings.get(key + keySuffix);
		if(raw != null && Boolean.valueOf(raw).booleanValue()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Used for defaults and parsed values. When mayChange is false and the key is locked, an equal
	 * value, compared through AppDirs.readValue, is a no-op. A differing value is reported to the
	 * logger if one exists, and to stderr otherwise or in verbose mode. Outside verbose mode the
	 * write is then dropped.
	 */
	public void setValue(Object k, Object v, boolean mayChange) {
		boolean i = DebugFlags.isVerboseMode();
		String key = k.toString();
		if(!mayChange && this.isEnabled(key.toString())) {
			if(AppDirs.readValue(this.settings, key).equals(v.toString())) {
				return;
			}

			if(Log.logger != null) {
				Log.logger.error(strings[95] + key.toString() + strings[60] + v.toString() + "");
				if(!i) {
					return;
				}
			}

			System.err.println(strings[23] + key.toString() + strings[74] + v.toString() + "");
			if(!i) {
				return;
			}
		}

		// Stores strings[63] under the suffixed companion key, which isEnabled reads back, and
		// strips the value's first character before storing it.
		if(v.toString().startsWith("")) {
			this.settings.put(key + keySuffix, strings[63]);
			v = v.toString().substring(1, v.toString().length());
		}

		this.settings.put(key, v);
	}

	/**
	 * The constructor fills in defaults only; the config file is read later, when isAvailable is
	 * first called.
	 */
	public ProjectSecurity(DocumentFile install) {
		this.gameInstall = install;
		this.loadDefaults();
	}

	/**
	 * Each default goes through setValue with mayChange false, so a later call would not overwrite
	 * keys that have been locked since.
	 */
	public void loadDefaults() {
		this.setValue(strings[14], strings[12], false);
		this.setValue(strings[97], strings[59], false);
		this.setValue(strings[50], strings[76], false);
		this.setValue(strings[94], Boolean.valueOf(false), false);
		this.setValue(strings[32], new ArrayList(), false);
		this.setValue(strings[28], strings[9], false);
		this.setValue(strings[13], strings[15], false);
		this.setValue(strings[90], strings[67], false);
		this.setValue(strings[78], strings[5], false);
		this.setValue(strings[22], "", false);
		this.setValue(strings[26], Boolean.valueOf(true), false);
		this.setValue(strings[64], Boolean.valueOf(true), false);
		this.setValue(strings[40], Boolean.valueOf(false), false);
	}

	/**
	 * syntaxOnly only has an effect on the first call; later calls return the cached result
	 * whatever the argument.
	 */
	public boolean isAvailable(boolean syntaxOnly) {
		if(this.cachedAvailable == null) {
			this.cachedAvailable = Boolean.valueOf(this.locateFile(this.gameInstall, syntaxOnly));
		}

		return CollectionUtil.check(this.cachedAvailable);
	}

	/**
	 * If findPath throws, an error dialog is shown over the current scene's frame, or with no
	 * parent when there is none, and the message is logged. Parsing then continues with the empty
	 * Path set above.
	 */
	private boolean locateFile(DocumentFile install, boolean syntaxOnly) {
		Path source = Path.of("");

		try {
			source = this.findPath(install, syntaxOnly);
		} catch (Exception e) {
			String message = Messages.get(strings[43]) + install;
			String title = Messages.get(strings[70]);
			JFrame parent = Scene2.getCurrent() == null ? null : Scene2.getCurrent().getFrame();

			JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
			if(Log.logger != null) {
				Log.logger.error(message);
			}
		}

		// The ByteTransform, Preferences and PatchManager settings are applied only after a
		// successful parse, each defaulting to false when unset. The result is the negation of
		// CollectionUtil.check on the source.
		if(!this.parseFile(syntaxOnly, source)) {
			return false;
		} else {
			ByteTransform.apply(this.settings.getBoolean(strings[61], false));
			Preferences.motionSmoothing = this.settings.getBoolean(strings[6], false);
			boolean syntaxAllowed = this.settings.getBoolean(strings[16], false);
			PatchManager.setEnabled(syntaxAllowed);
			return !CollectionUtil.check(source);
		}
	}

	/**
	 * Reads the file line by line, trimming each line and splitting it on strings[71] into a key,
	 * a value and an optional third field, then dispatches on the key. pathSection and ruleSection
	 * track the open block, and either one can open only while the other is closed. Any exception
	 * shows a dialog, logs the file, line number and line text, and returns false. line and
	 * lineNumber are declared outside the try so that message can use them.
	 */
	private boolean parseFile(boolean syntaxOnly, Path source) {
		boolean i = DebugFlags.isDebug();
		String line = null;
		int lineNumber = 0;
		if(CollectionUtil.check(source)) {
			return true;
		} else {
			try (BufferedReader reader = new BufferedReader(new FileReader(source.toFile()))) {
				boolean pathSection = false;
				boolean ruleSection = false;

				while((line = reader.readLine()) != null) {
					++lineNumber;
					line = line.trim();
					if(line.isEmpty() || line.startsWith("") && i) {
						continue;
					}

					String[] split = line.split(strings[71]);
					if(split.length == 0 && i) {
						continue;
					}

					String key = split[0].trim();
					String value;
					if(split.length == 1 && i) {
						value = "";
					} else {
						// The value is split again on strings[41]; a non-empty second part
						// replaces it, and otherwise the text before the split is kept.
						String[] parts = TextUtils.split(split[1], strings[41], true);
						if(!parts[1].isEmpty()) {
							split[1] = parts[1];
						}

						value = split[1].trim();
					}

					// Section 0 opens a block and 1 closes one. 2 declares a path, 3 and 4 are
					// plain settings (4 also records lastValue), and 5 is stored under
					// strings[92]. -1 covers block entries and ordinary keys.
					int section;
					if(key.equals(strings[89])) {
						section = 0;
					} else if(key.equals(strings[0])) {
						section = 1;
					} else if(key.equals(strings[32])) {
						section = 2;
					} else if(key.equals(strings[47]) || key.equals(strings[22]) || key.equals(strings[90]) || key.equals(strings[13]) || key.equals(strings[35])) {
						section = 3;
					} else if(key.equals(strings[11])) {
						section = 4;
					} else if(key.equals(strings[92])) {
						section = 5;
					} else {
						section = -1;
					}

					// Unless the flag is set, a section runs on into the next one
					switch(section) {
					case 0:
						if(value.equals(strings[69]) && !ruleSection) {
							pathSection = true;
							if(i) {
								continue;
							}
						}

						if(value.equals(strings[84]) && !pathSection) {
							ruleSection = true;
							if(i) {
								continue;
							}
						}

						if(Log.logger == null) {
							continue;
						}

						Log.logger.error(strings[1]);
						if(i) {
							continue;
						}
					case 1:
						if(value.equals(strings[21]) && !ruleSection) {
							pathSection = false;
							if(i) {
								continue;
							}
						}

						if(value.equals(strings[54]) && !pathSection) {
							ruleSection = false;
							if(i) {
								continue;
							}
						}

						if(Log.logger == null) {
							continue;
						}

						Log.logger.error(strings[8]);
						if(i) {
							continue;
						}
					case 2:
						if(pathSection || ruleSection) {
							if(Log.logger == null) {
								continue;
							}

							Log.logger.error(strings[57]);
							if(i) {
								continue;
							}
						}

						// The value is resolved through BrowserLauncher against the settings and
						// the install, and values that do not resolve are skipped. The optional
						// third field becomes the registry details that addPath passes on.
						BrowserLauncher launcher = new BrowserLauncher(value, Path.class);
						launcher = launcher.launch(this.settings, this.gameInstall);
						String identifier = split.length >= 3 ? split[2].trim() : null;
						if(!launcher.isValid()) {
							continue;
						}

						this.addPath(launcher.getTarget(), null, identifier);
						if(i) {
							continue;
						}
					case 3:
						// Plain settings appearing inside an open block are reported as errors.
						if(pathSection || ruleSection) {
							if(Log.logger == null) {
								continue;
							}

							Log.logger.error(key + strings[24]);
							if(i) {
								continue;
							}
						}

						value = value.replaceAll("", "");
						this.setValue(key, value, syntaxOnly);
						if(i) {
							continue;
						}
					case 4:
						if(pathSection || ruleSection) {
							if(Log.logger == null) {
								continue;
							}

							Log.logger.error(strings[29]);
							if(i) {
								continue;
							}
						}

						this.lastValue = value;
						this.setValue(key, value, syntaxOnly);
						if(i) {
							continue;
						}
					case 5:
						if(pathSection || ruleSection) {
							if(Log.logger == null) {
								continue;
							}

							Log.logger.error(strings[48]);
							if(i) {
								continue;
							}
						}

						this.setValue(strings[92], value, syntaxOnly);
						if(i) {
							continue;
						}
					default:
						// Inside the path block, the key itself is the rule. It joins allowedPaths
						// when the value's first field, trimmed and lower-cased, equals
						// strings[72], and ignoredPaths otherwise.
						if(pathSection) {
							String[] rule = value.split("");
							if(rule.length <= 0) {
								continue;
							}

							if(rule[0].trim().toLowerCase().equals(strings[72])) {
								this.allowedPaths.add(key);
								if(i) {
									continue;
								}
							}

							this.ignoredPaths.add(key);
							if(i) {
								continue;
							}
						}

						// Inside the rule block only entries whose first field equals strings[81]
						// are kept, with the whole value stored for lookup.
						if(ruleSection) {
							String[] rules = value.split("");
							if(rules.length <= 0 || !rules[0].trim().toLowerCase().equals(strings[81])) {
								continue;
							}

							this.ruleSettings.put(key, value);
							if(i) {
								continue;
							}
						}

						checked: {
							if(key.startsWith("")) {
								key = key.substring(1, key.length());
								if(i) {
									break checked;
								}
							}

							// Protected names get an info line, and keys with no existing setting
							// get a warning, but in both cases setValue below still stores the
							// value.
							if(protectedNames.contains(key)) {
								if(Log.logger == null) {
									break checked;
								}

								Log.logger.info(strings[37] + key + strings[45] + value);
								if(i) {
									break checked;
								}
							}

							if(!this.settings.containsKey(key) && Log.logger != null) {
								Log.logger.warn(strings[49] + key + strings[55] + value);
							}
						}

						this.setValue(key, value, syntaxOnly);
					}
				}

				return true;
			} catch (Exception e) {
				String message = Messages.get(strings[91]) + source + strings[87] + lineNumber + strings[79] + line + "";
				String title = Messages.get(strings[30]);
				JOptionPane.showMessageDialog(Scene2.find(Scene2::getFrame, null), message, title, JOptionPane.ERROR_MESSAGE);
				if(Log.logger != null) {
					Log.logger.error(strings[31] + source + strings[10] + lineNumber + strings[46] + line + "");
					Log.logger.error(Log.describe(e));
				}

				return false;
			}
		}
	}

	/**
	 * A null name returns false without touching disk. Otherwise the file is written to the path
	 * findPath gives with syntaxOnly false, and the result is false only when that path is null.
	 */
	public boolean writeFile(@Nullable String name) {
		if(name == null) {
			return false;
		} else {
			Path source = this.findPath(this.gameInstall, false);
			if(source == null) {
				return false;
			} else {
				EmptyPath.write(source, name, true);
				return true;
			}
		}
	}

	/**
	 * Builds a throwaway ConnectionConfig for the root and resolves the strings[25] name under its
	 * root path.
	 */
	public static Path resolveConfigPath(Path root) {
		ConnectionConfig host = new ConnectionConfig(null, root, false);
		return host.getRootPath().resolve(strings[25]);
	}

	/**
	 * A null install gives null. Unless syntaxOnly is set, the strings[39] file under the install
	 * root is tried first and its presence or absence is logged. The strings[44] file under the
	 * AppDirs root comes next, and null is returned when no candidate exists.
	 */
	@Nullable
	private Path findPath(@Nullable DocumentFile install, boolean syntaxOnly) {
		boolean i = DebugFlags.isDebug();
		Path source = null;
		if(install == null) {
			return null;
		} else {
			if(!syntaxOnly) {
				Path root = install.getRootPath();
				if(CollectionUtil.check(root)) {
					return null;
				}

				source = root.resolve(strings[39]);
				if(source.toFile().exists()) {
					if(Log.logger == null) {
						return source;
					}

					Log.logger.info(strings[96] + source);
					if(i) {
						return source;
					}
				}

				if(Log.logger != null) {
					Log.logger.error(strings[51] + source);
				}

				source = null;
				if(i) {
					return source;
				}
			}

			String rootDir = AppDirs.get().getRoot();
			source = Paths.get(rootDir, strings[44]);
			if(source.toFile().exists()) {
				System.out.println(strings[77] + source);
				if(i) {
					return source;
				}
			}

			source = null;
			return source;
		}
	}

	/**
	 * Checks run in a set order. An unrestricted install allows everything, a match in
	 * ignoredPaths denies, and a match in allowedPaths permits. Otherwise the strings[33] setting
	 * decides through Boolean.parseBoolean, and an absent key means allowed. A path matching both
	 * lists is therefore denied.
	 */
	public boolean isAllowed(String path) {
		if(this.gameInstall.isUnrestricted()) {
			return true;
		} else if(matchesAny(path, this.ignoredPaths)) {
			return false;
		} else if(matchesAny(path, this.allowedPaths)) {
			return true;
		} else {
			String checkKey = strings[33];
			if(this.settings.containsKey(checkKey)) {
				return Boolean.parseBoolean(this.settings.getString(checkKey, strings[98]));
			} else {
				return true;
			}
		}
	}

	private static boolean matchesAny(String path, Iterable<String> rules) {
		boolean i = DebugFlags.isDebug();
		Iterator<String> iterator = rules.iterator();
		// Without the flag the first element is taken unchecked
		boolean unchecked = !i;

		while(unchecked || iterator.hasNext()) {
			unchecked = false;
			String rule = iterator.next();
			if(matchesGlob(rule, path)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A rule without wildcards needs an exact match. With wildcards, a marker at both ends, the
	 * start or the end turns the remaining core into a contains, endsWith or startsWith test,
	 * recursing while the core still holds wildcards. An inner marker splits the rule into a head
	 * and a tail. Otherwise rule and path must have equal length and are compared character by
	 * character.
	 */
	static boolean matchesGlob(String rule, String path) {
		boolean i = DebugFlags.isDebug();
		String core;
		if("".equals(rule)) {
			return true;
		} else if(hasWildcard(rule)) {
			if(rule.startsWith("") && rule.endsWith("")) {
				core = rule.substring(1, rule.length() - 1);
				return hasWildcard(core) ? matchesGlob(core, path) : path.contains(core);
			} else if(rule.startsWith("")) {
				core = rule.substring(1, rule.length());
				return hasWildcard(core) ? matchesGlob(core, path) : path.endsWith(core);
			} else if(rule.endsWith("")) {
				core = rule.substring(0, rule.length() - 1);
				return hasWildcard(core) ? matchesGlob(core, path) : path.startsWith(core);
			} else if(rule.contains("")) {
				String[] split = splitPattern.split(rule);
				switch(split.length) {
				case 1:
					return rule.startsWith(split[0]) && path.startsWith(split[0]) ? true : rule.endsWith(split[0]) && path.endsWith(split[0]);
				case 2:
					// A rule longer than the path fails at once. Otherwise, with a 5-character
					// head and a 3-character tail on a 20-character path, path characters 0 to 4
					// are matched against the head and 17 to 19 against the tail.
					return rule.length() > path.length() ? false : matchesGlob(split[0], path.substring(0, split[0].length())) && matchesGlob(split[1], path.substring(path.length() - split[1].length()));
				default:
					// A rule that splits into more than two parts only draws a warning, then drops
					// to the length and character comparison below.
					Log.logger.warn(strings[52] + rule + strings[42]);
				}
			}

			if(path.length() != rule.length()) {
				return false;
			} else {
				for(int index = 0; (!i && index == 0) || index < path.length(); ++index) {
					char a = rule.charAt(index);
					char b = path.charAt(index);
					// '+' accepts only characters 48 to 57, the ASCII digits '0' to '9'; any other
					// rule character must equal the path's character.
					switch(a) {
					case '?':
						if(i) {
							break;
						}
					case '+':
						if(b < 48 || b > 57) {
							return false;
						}
						break;
					default:
						if(b != a) {
							return false;
						}
					}
				}

				return true;
			}
		} else {
			return path.equals(rule);
		}
	}

	/**
	 * Rewrites the glob with the star, dot and clean patterns in turn, wraps it in strings[73] and
	 * strings[75], and compiles it with flag 8, Pattern.MULTILINE.
	 */
	static Pattern compileGlob(String s) {
		s = cleanPattern.matcher(dotPattern.matcher(starPattern.matcher(s).replaceAll(strings[53])).replaceAll(strings[4])).replaceAll(strings[56]);
		return Pattern.compile(strings[73] + s + strings[75], 8);
	}

	private static boolean hasWildcard(String value) {
		return value.contains("") || value.contains("") || value.contains("");
	}

	/**
	 * Returns the stored value of the first rule whose key glob matches the token, or strings[80]
	 * when none does.
	 */
	public String lookup(String token) {
		boolean l = DebugFlags.isVerboseMode();
		Iterator iterator = this.ruleSettings.entrySet().iterator();
		boolean unchecked = l;

		while(unchecked || iterator.hasNext()) {
			unchecked = false;
			Map.Entry entry = (Map.Entry)iterator.next();
			if(matchesGlob(entry.getKey().toString(), token)) {
				return entry.getValue().toString();
			}
		}

		return strings[80];
	}

	/**
	 * Compares declared paths by Path.equals, which does not normalize, so paths that are spelled
	 * differently but point to the same place do not count as equal.
	 */
	public boolean containsPath(@Nullable Path source) {
		boolean i = DebugFlags.isDebug();
		List declaredPaths = this.getPathList();
		Iterator iterator = declaredPaths.iterator();
		boolean unchecked = !i;

		while(unchecked || iterator.hasNext()) {
			unchecked = false;
			Path path = (Path)iterator.next();
			if(path.equals(source)) {
				return true;
			}
		}

		return false;
	}

	public List<Path> getPathList() {
		return this.settings.getList(strings[32], Path.class);
	}

	@Nullable
	public Path getFirstPath() {
		List pathList = this.getPathList();
		if(pathList.isEmpty()) {
			return null;
		} else {
			return (Path)pathList.get(0);
		}
	}

	/**
	 * A path already in the declared list is logged and gives SKIP. Otherwise it is registered
	 * with its details, appended to the strings[68] list, and, when a name is given, the file is
	 * written, with a failed write giving FAIL.
	 */
	public UpdateResult addPath(@Nullable Path source, @Nullable String name, @Nullable String details) {
		if(this.containsPath(source)) {
			Log.logger.error(strings[27], source);
			return UpdateResult.SKIP;
		} else {
			this.gameInstall.getRegistry().register(source, details);
			this.settings.getList(strings[68], Path.class).add(source);
			if(name != null) {
				return this.writeFile(name) ? UpdateResult.SUCCESS : UpdateResult.FAIL;
			} else {
				return UpdateResult.SUCCESS;
			}
		}
	}

	public Object getValue() {
		return this.lastValue;
	}

	/**
	 * Returns null unless the DEMOL_VIEW entitlement is granted.
	 */
	public Path getViewPath(ConnectionConfig root) {
		if(Entitlement.DEMOL_VIEW.isGranted()) {
			return AppDirs.resolvePath(this.settings, overlayKey, false, root);
		} else {
			return null;
		}
	}

	/**
	 * Reads modeKey, defaulting to strings[88], and resolves it through AppDirs.readName against
	 * the given root.
	 */
	public String getSkinName(ConnectionConfig root) {
		String raw = this.settings.getString(modeKey, strings[88]);
		return AppDirs.readName(this.settings, false, root, raw);
	}

	public String getServerName() {
		return this.settings.getString(strings[86], strings[85]);
	}

	public String getRegion() {
		return this.settings.getString(strings[93], strings[20]);
	}

	public Path getBackupPath(ConnectionConfig root) {
		return AppDirs.resolvePath(this.settings, strings[2], false, root);
	}

	public boolean isLogging() {
		return this.settings.getBoolean(strings[58], true);
	}

	public boolean isVerbose() {
		return this.settings.getBoolean(strings[82], true);
	}

	public boolean isStrict() {
		return this.settings.getBoolean(strings[17], false);
	}

	/**
	 * Returns a one-element unmodifiable list holding the raw strings[36] setting, or the empty
	 * string when it is unset; the value is not split.
	 */
	public List<String> getIgnoredNames() {
		return Collections.unmodifiableList(Arrays.asList(new String[] {this.settings.getString(strings[36], "")}));
	}

	public String resolveName(String name) {
		return AppDirs.readName(this.settings, true, this.gameInstall, name);
	}

	static {
		// Decodes the string table from its two encoded parts
		String[] decoded = new String[99];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		int key = 5;
		boolean lastPart = false;

		// Each part is read as chunks. Every character of a chunk is XORed with the running key
		// combined with a mask that cycles through seven fixed values by index, and the character
		// after each chunk gives the next chunk's length. When the first part runs out, the second
		// part restarts with its own length and key, and the loop ends once that part is
		// exhausted.
		while(true) {
			++position;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 30;
					break;
				}

				chars[index] = (char)(chars[index] ^ (key ^ mask));
				++index;
			} while(index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < dataLength) {
				chunkLength = data.charAt(position);
			} else if(lastPart) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				chunkLength = '\u0011';
				position = -1;
				key = 98;
				lastPart = true;
			}
		}

		// The named keys and patterns are assigned only after the table is complete, because each
		// of them reads from it.
		strings = decoded;
		localeKey = strings[14];
		rootKey = strings[97];
		jarKey = strings[22];
		urlKey = strings[65];
		cacheKey = strings[40];
		hostKey = strings[32];
		overlayKey = strings[7];
		tempKey = strings[25];
		enabledKey = strings[26];
		debugKey = strings[64];
		separator = strings[34];
		fileKey = strings[94];
		keyStore = strings[90];
		gameKey = strings[50];
		modeKey = strings[28];
		legacyKey = strings[62];
		logKey = strings[13];
		protectedNames = Arrays.asList(new String[]{strings[19]});
		keySuffix = strings[18];
		// Flags 24 combine Pattern.LITERAL (16) and Pattern.MULTILINE (8).
		splitPattern = Pattern.compile("", 24);
		cleanPattern = Pattern.compile(strings[83]);
		starPattern = Pattern.compile(strings[66]);
		dotPattern = Pattern.compile(strings[38]);
	}
}
