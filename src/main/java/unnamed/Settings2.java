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

import javax.swing.JOptionPane;

public class Settings2 {
    private static final String key;
    private static final String optionKey;
    private static final String dirKey;
    private static final String pathKey;
    private static final String enabledKey;
    private static final String checkKey;
    private static final String includeKey;
    private static final String pathListKey;
    @Deprecated
    private static final String legacyKey;
    private static final String hostKey;
    private static final String themeKey;
    private static final String languageKey;
    private static final String displayKey;
    private static final List<String> excludedNames;
    public static final String defaultKey;
    private Placement store;
    private List<String> includes;
    private List<String> excludes;
    private Placement overrides;
    public static final String configFile;
    public static final String logFile;
    private String lastValue;
    private Context project;
    private boolean loaded;
    private Boolean cachedResult;
    private static String keySuffix;
    static final Pattern wildcardPattern;
    static final Pattern starPattern;
    static final Pattern escapePattern;
    static final Pattern questionPattern;
    static final String prefix;
    private static final String[] strings;

    public boolean isEnabled(final String name) {
        final String value = (String) this.store.get(name + Settings2.keySuffix);
        return value != null && Boolean.valueOf(value);
    }

    public void setValue(final Object o, Object o2, final boolean b) {
        final String[] names = ImagePayload.getNames();
        final String name = o.toString();
        if (!b && this.isEnabled(name.toString())) {
            if (AppContext.stringValue(this.store, name).equals(o2.toString())) {
                return;
            }
            if (Log.logger != null) {
                Log.logger.error(Settings2.strings[20] + name.toString() + Settings2.strings[82] + o2.toString() + "");
                if (names == null) {
                    return;
                }
            }
            System.err.println(Settings2.strings[74] + name.toString() + Settings2.strings[30] + o2.toString() + "");
            if (names == null) {
                return;
            }
        }
        if (o2.toString().startsWith("")) {
            this.store.put(name + Settings2.keySuffix, Settings2.strings[98]);
            o2 = o2.toString().substring(1, o2.toString().length());
        }
        this.store.put(name, o2);
    }

    public Settings2(final Context project) {
        this.store = new Placement();
        this.includes = new ArrayList<String>(50);
        this.excludes = new ArrayList<String>(50);
        this.overrides = new Placement();
        this.lastValue = Settings2.strings[60];
        this.project = project;
        this.setDefaults();
    }

    public void setDefaults() {
        this.setValue(Settings2.strings[12], Settings2.strings[97], false);
        this.setValue(Settings2.strings[40], Settings2.strings[63], false);
        this.setValue(Settings2.strings[95], Settings2.strings[37], false);
        this.setValue(Settings2.strings[15], false, false);
        this.setValue(Settings2.strings[66], new ArrayList(), false);
        this.setValue(Settings2.strings[26], Settings2.strings[62], false);
        this.setValue(Settings2.strings[70], Settings2.strings[43], false);
        this.setValue(Settings2.strings[73], Settings2.strings[47], false);
        this.setValue(Settings2.strings[52], Settings2.strings[23], false);
        this.setValue(Settings2.strings[7], "", false);
        this.setValue(Settings2.strings[18], true, false);
        this.setValue(Settings2.strings[32], true, false);
        this.setValue(Settings2.strings[53], false, false);
    }

    public boolean load(final boolean b) {
        if (this.cachedResult == null) {
            this.cachedResult = this.loadProject(this.project, b);
        }
        return Nullables.test(this.cachedResult);
    }

    private boolean loadProject(final Context context, final boolean b) {
        Path path = Path.of("");
        try {
            path = this.findConfigPath(context, b);
        }
        catch (Exception ex) {
            final String message = Messages.format(Settings2.strings[89], new Object[0]) + context;
            final String title = Messages.format(Settings2.strings[27], new Object[0]);
            JOptionPane.showMessageDialog((App2.getInstance() == null) ? null : App2.getInstance().getFrame(), message, title, JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
                Log.logger.error(message);
            }
        }
        if (!this.readConfig(b, path)) {
            return false;
        }
        ImageIo.setEnabled(this.store.getBoolean(Settings2.strings[31], false));
        SettingsManager.optionFlag = this.store.getBoolean(Settings2.strings[61], false);
        final boolean check = this.store.getBoolean(Settings2.strings[59], false);
        Checks.setEnabled(check);
        return !Nullables.test(path);
    }

    private boolean readConfig(final boolean b, final Path path) {
        final String[] names = ImagePayload.getNames();
        String line = null;
        int lineNumber = 0;
        if (Nullables.test(path)) {
            return true;
        }
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(path.toFile()))) {
            // set while the lines belong to a filter block or an override block
            boolean inFilterBlock = false;
            boolean inOverrideBlock = false;
            while ((line = bufferedReader.readLine()) != null) {
                ++lineNumber;
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("") && names == null) {
                    continue;
                }
                final String[] parts = line.split(Settings2.strings[77]);
                if (parts.length == 0 && names == null) {
                    continue;
                }
                String name = parts[0].trim();
                String value;
                if (parts.length == 1 && names == null) {
                    value = "";
                }
                else {
                    final String[] cut = Parser.splitOnce(parts[1], Settings2.strings[4], true);
                    if (!cut[1].isEmpty()) {
                        parts[1] = cut[1];
                    }
                    value = parts[1].trim();
                }
                final int section;
                if (name.equals(Settings2.strings[94])) {
                    section = 0;
                }
                else if (name.equals(Settings2.strings[0])) {
                    section = 1;
                }
                else if (name.equals(Settings2.strings[2])) {
                    section = 2;
                }
                else if (name.equals(Settings2.strings[69]) || name.equals(Settings2.strings[7]) || name.equals(Settings2.strings[8])
                        || name.equals(Settings2.strings[71]) || name.equals(Settings2.strings[28])) {
                    section = 3;
                }
                else if (name.equals(Settings2.strings[10])) {
                    section = 4;
                }
                else if (name.equals(Settings2.strings[21])) {
                    section = 5;
                }
                else {
                    section = 6;
                }
                switch (section) {
                    case 0:
                        // opens a filter or an override block
                        if (value.equals(Settings2.strings[39]) && !inOverrideBlock) {
                            inFilterBlock = true;
                            if (names == null) {
                                continue;
                            }
                        }
                        if (value.equals(Settings2.strings[25]) && !inFilterBlock) {
                            inOverrideBlock = true;
                            if (names == null) {
                                continue;
                            }
                        }
                        if (Log.logger == null) {
                            continue;
                        }
                        Log.logger.error(Settings2.strings[13]);
                        if (names == null) {
                            continue;
                        }
                        // fall through
                    case 1:
                        // closes a filter or an override block
                        if (value.equals(Settings2.strings[90]) && !inOverrideBlock) {
                            inFilterBlock = false;
                            if (names == null) {
                                continue;
                            }
                        }
                        if (value.equals(Settings2.strings[50]) && !inFilterBlock) {
                            inOverrideBlock = false;
                            if (names == null) {
                                continue;
                            }
                        }
                        if (Log.logger == null) {
                            continue;
                        }
                        Log.logger.error(Settings2.strings[36]);
                        if (names == null) {
                            continue;
                        }
                        // fall through
                    case 2: {
                        if (inFilterBlock || inOverrideBlock) {
                            if (Log.logger == null) {
                                continue;
                            }
                            Log.logger.error(Settings2.strings[22]);
                            if (names == null) {
                                continue;
                            }
                        }
                        final Desktop2<Path> option = new Desktop2<>(value, Path.class).resolve(this.store, this.project);
                        final String label = parts.length >= 3 ? parts[2].trim() : null;
                        if (!option.isPresent()) {
                            continue;
                        }
                        this.addPath(option.get(), null, label);
                        if (names == null) {
                            continue;
                        }
                    }
                        // fall through
                    case 3:
                        if (inFilterBlock || inOverrideBlock) {
                            if (Log.logger == null) {
                                continue;
                            }
                            Log.logger.error(name + Settings2.strings[41]);
                            if (names == null) {
                                continue;
                            }
                        }
                        value = value.replaceAll("", "");
                        this.setValue(name, value, b);
                        if (names == null) {
                            continue;
                        }
                        // fall through
                    case 4:
                        if (inFilterBlock || inOverrideBlock) {
                            if (Log.logger == null) {
                                continue;
                            }
                            Log.logger.error(Settings2.strings[51]);
                            if (names == null) {
                                continue;
                            }
                        }
                        this.lastValue = value;
                        this.setValue(name, value, b);
                        if (names == null) {
                            continue;
                        }
                        // fall through
                    case 5:
                        if (inFilterBlock || inOverrideBlock) {
                            if (Log.logger == null) {
                                continue;
                            }
                            Log.logger.error(Settings2.strings[65]);
                            if (names == null) {
                                continue;
                            }
                        }
                        this.setValue(Settings2.strings[42], value, b);
                        if (names == null) {
                            continue;
                        }
                        // fall through
                    default:
                        filter: {
                            if (!inFilterBlock) {
                                break filter;
                            }
                            final String[] words = value.split("");
                            if (words.length <= 0) {
                                continue;
                            }
                            if (words[0].trim().toLowerCase().equals(Settings2.strings[68])) {
                                this.includes.add(name);
                                if (names == null) {
                                    continue;
                                }
                            }
                            this.excludes.add(name);
                            if (names == null) {
                                continue;
                            }
                        }
                        override: {
                            if (!inOverrideBlock) {
                                break override;
                            }
                            final String[] words = value.split("");
                            if (words.length <= 0) {
                                continue;
                            }
                            if (words[0].trim().toLowerCase().equals(Settings2.strings[24])) {
                                this.overrides.put(name, value);
                                if (names != null) {
                                    break override;
                                }
                            }
                            continue;
                        }
                        validate: {
                            if (name.startsWith("")) {
                                name = name.substring(1, name.length());
                                if (names == null) {
                                    break validate;
                                }
                            }
                            if (Settings2.excludedNames.contains(name)) {
                                if (Log.logger == null) {
                                    break validate;
                                }
                                Log.logger.info(Settings2.strings[85] + name + Settings2.strings[29] + value);
                                if (names == null) {
                                    break validate;
                                }
                            }
                            if (!this.store.has(name) && Log.logger != null) {
                                Log.logger.warn(Settings2.strings[45] + name + Settings2.strings[79] + value);
                            }
                        }
                        this.setValue(name, value, b);
                }
            }
            return true;
        }
        catch (Exception ex) {
            final String s = Messages.format(Settings2.strings[87], new Object[0]) + path + Settings2.strings[75] + lineNumber + Settings2.strings[5] + line + "";
            final String title = Messages.format(Settings2.strings[9], new Object[0]);
            JOptionPane.showMessageDialog(App2.withInstance(App2::getFrame, null), s, title, JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
                Log.logger.error(Settings2.strings[92] + path + Settings2.strings[35] + lineNumber + Settings2.strings[19] + line + "");
                Log.logger.error(Log.stackTrace(ex));
            }
            return false;
        }
    }

    public boolean save(@Nullable final String s) {
        if (s == null) {
            return false;
        }
        final Path path = this.findConfigPath(this.project, false);
        if (path == null) {
            return false;
        }
        Config2.write(path, s, true);
        return true;
    }

    public static Path resolveFile(final Path path) {
        return new AppConfig2(null, path, false).getDirectory().resolve(Settings2.strings[34]);
    }

    @Nullable
    private Path findConfigPath(@Nullable final Context context, final boolean b) {
        final String[] names = ImagePayload.getNames();
        if (context == null) {
            return null;
        }
        Path resolve = null;
        if (!b) {
            final Path directory = context.getDirectory();
            if (Nullables.test(directory)) {
                return resolve;
            }
            resolve = directory.resolve(Settings2.strings[76]);
            if (resolve.toFile().exists()) {
                if (Log.logger == null) {
                    return resolve;
                }
                Log.logger.info(Settings2.strings[6] + resolve);
                if (names == null) {
                    return resolve;
                }
            }
            if (Log.logger != null) {
                Log.logger.error(Settings2.strings[81] + resolve);
            }
            resolve = null;
            if (names == null) {
                return resolve;
            }
        }
        resolve = Paths.get(AppContext.current().getBaseDirectory(), Settings2.strings[84]);
        if (resolve.toFile().exists()) {
            System.out.println(Settings2.strings[83] + resolve);
            if (names == null) {
                return resolve;
            }
        }
        resolve = null;
        return resolve;
    }

    public boolean isIncluded(final String s) {
        if (this.project.includesAll()) {
            return true;
        }
        if (matchesAny(s, this.excludes)) {
            return false;
        }
        if (matchesAny(s, this.includes)) {
            return true;
        }
        final String s2 = Settings2.strings[80];
        return !this.store.has(s2) || Boolean.parseBoolean(this.store.getString(s2, Settings2.strings[57]));
    }

    private static boolean matchesAny(final String s, final Iterable<String> iterable) {
        final String[] names = ImagePayload.getNames();
        final Iterator<String> iterator = iterable.iterator();
        if (names == null && !iterator.hasNext()) {
            return false;
        }
        do {
            if (matchesPattern(iterator.next(), s)) {
                return true;
            }
        } while (iterator.hasNext());
        return false;
    }

    static boolean matchesPattern(final String s, final String s2) {
        final String[] names = ImagePayload.getNames();
        if ("".equals(s)) {
            return true;
        }
        if (!hasWildcard(s)) {
            return s2.equals(s);
        }
        if (s.startsWith("") && s.endsWith("")) {
            final String inner = s.substring(1, s.length() - 1);
            if (hasWildcard(inner)) {
                return matchesPattern(inner, s2);
            }
            return s2.contains(inner);
        }
        else if (s.startsWith("")) {
            final String suffix = s.substring(1, s.length());
            if (hasWildcard(suffix)) {
                return matchesPattern(suffix, s2);
            }
            return s2.endsWith(suffix);
        }
        else if (s.endsWith("")) {
            final String start = s.substring(0, s.length() - 1);
            if (hasWildcard(start)) {
                return matchesPattern(start, s2);
            }
            return s2.startsWith(start);
        }
        else {
            if (s.contains("")) {
                final String[] pieces = Settings2.wildcardPattern.split(s);
                switch (pieces.length) {
                    case 1: {
                        if (s.startsWith(pieces[0]) && s2.startsWith(pieces[0])) {
                            return true;
                        }
                        if (s.endsWith(pieces[0]) && s2.endsWith(pieces[0])) {
                            return true;
                        }
                        return false;
                    }
                    case 2: {
                        if (s.length() > s2.length()) {
                            return false;
                        }
                        if (matchesPattern(pieces[0], s2.substring(0, pieces[0].length())) && matchesPattern(pieces[1], s2.substring(s2.length() - pieces[1].length()))) {
                            return true;
                        }
                        return false;
                    }
                    default: {
                        Log.logger.warn(Settings2.strings[1] + s + Settings2.strings[3]);
                        break;
                    }
                }
            }
            if (s2.length() != s.length()) {
                return false;
            }
            // '+' stands for a digit, '?' for any character
            for (int i = 0; i < s2.length(); ++i) {
                final char expected = s.charAt(i);
                final char actual = s2.charAt(i);
                switch (expected) {
                    case '+':
                        if (actual < '0' || actual > '9') {
                            return false;
                        }
                        break;
                    case '?':
                        if (names != null && (actual < '0' || actual > '9')) {
                            return false;
                        }
                        break;
                    default: {
                        if (actual != expected) {
                            return false;
                        }
                        break;
                    }
                }
            }
            return true;
        }
    }

    static Pattern compileGlob(final String s) {
        final String s2 = Settings2.starPattern.matcher(Settings2.questionPattern.matcher(Settings2.escapePattern.matcher(s).replaceAll(Settings2.strings[93])).replaceAll(Settings2.strings[88])).replaceAll(Settings2.strings[56]);
        return Pattern.compile(Settings2.strings[33] + s2 + Settings2.strings[14], Pattern.MULTILINE);
    }

    private static boolean hasWildcard(final String s) {
        return s.contains("") || s.contains("") || s.contains("");
    }

    public String findOverride(final String s) {
        final String[] names = ImagePayload.getNames();
        final Iterator<?> iterator = this.overrides.entries().iterator();
        if (names == null && !iterator.hasNext()) {
            return Settings2.strings[48];
        }
        do {
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
            if (matchesPattern(entry.getKey().toString(), s)) {
                return entry.getValue().toString();
            }
        } while (iterator.hasNext());
        return Settings2.strings[48];
    }

    public boolean containsPath(@Nullable final Path path) {
        final String[] names = ImagePayload.getNames();
        final Iterator<Path> iterator = this.getPaths().iterator();
        if (names == null && !iterator.hasNext()) {
            return false;
        }
        do {
            if (iterator.next().equals(path)) {
                return true;
            }
        } while (iterator.hasNext());
        return false;
    }

    public List<Path> getPaths() {
        return this.store.getList(Settings2.strings[2], Path.class);
    }

    @Nullable
    public Path getFirstPath() {
        final List<Path> paths = this.getPaths();
        if (paths.isEmpty()) {
            return null;
        }
        return paths.get(0);
    }

    public RemoveOutcome addPath(@Nullable final Path path, @Nullable final String s, @Nullable final String s2) {
        if (this.containsPath(path)) {
            Log.logger.error(Settings2.strings[44], path);
            return RemoveOutcome.SKIP;
        }
        this.project.getRegistry().register(path, s2);
        this.store.getList(Settings2.strings[2], Path.class).add(path);
        if (s != null) {
            return this.save(s) ? RemoveOutcome.SUCCESS : RemoveOutcome.FAIL;
        }
        return RemoveOutcome.SUCCESS;
    }

    public Object getValue() {
        return this.lastValue;
    }

    public Path getDemoPath(final AppConfig2 n) {
        if (!Feature.DEMOL_VIEW.isEnabled()) {
            return null;
        }
        return AppContext.resolvePath(this.store, Settings2.strings[72], false, n);
    }

    public String getDisplayName(final AppConfig2 n) {
        return AppContext.resolveValue(this.store, false, n, this.store.getString(Settings2.strings[28], Settings2.strings[55]));
    }

    public String getLanguage() {
        return this.store.getString(Settings2.strings[71], Settings2.strings[16]);
    }

    public String getTheme() {
        return this.store.getString(Settings2.strings[8], Settings2.strings[49]);
    }

    public Path getOutputPath(final AppConfig2 n) {
        return AppContext.resolvePath(this.store, Settings2.strings[54], false, n);
    }

    public boolean shouldCheckUpdates() {
        return this.store.getBoolean(Settings2.strings[78], true);
    }

    public boolean isAutoStart() {
        return this.store.getBoolean(Settings2.strings[64], true);
    }

    public boolean isDebug() {
        return this.store.getBoolean(Settings2.strings[86], false);
    }

    public List<String> getDefaultList() {
        return Collections.unmodifiableList(Arrays.asList(this.store.getString(Settings2.strings[42], "")));
    }

    public String getLocation(final String s) {
        return AppContext.resolveValue(this.store, true, this.project, s);
    }

    static {
        // decodes the string constants
        final String[] decoded = new String[99];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        int xorKey = 53;
        boolean secondBlob = false;
        while (true) {
            ++pos;
            final char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            xorKey = 24;
            secondBlob = true;
        }
        strings = decoded;
        configFile = Settings2.strings[34];
        logFile = Settings2.strings[38];
        prefix = Settings2.strings[46];
        key = Settings2.strings[31];
        dirKey = Settings2.strings[53];
        enabledKey = Settings2.strings[78];
        pathListKey = Settings2.strings[2];
        checkKey = Settings2.strings[59];
        themeKey = Settings2.strings[8];
        hostKey = Settings2.strings[7];
        includeKey = Settings2.strings[80];
        pathKey = Settings2.strings[32];
        defaultKey = Settings2.strings[72];
        displayKey = Settings2.strings[28];
        languageKey = Settings2.strings[71];
        legacyKey = Settings2.strings[96];
        optionKey = Settings2.strings[61];
        excludedNames = Arrays.asList(Settings2.strings[91]);
        Settings2.keySuffix = Settings2.strings[67];
        wildcardPattern = Pattern.compile("", 24);
        starPattern = Pattern.compile(Settings2.strings[17]);
        escapePattern = Pattern.compile(Settings2.strings[11]);
        questionPattern = Pattern.compile(Settings2.strings[58]);
    }
}
