package unnamed;

import geometry.AngleRange;

public class StationName {
    private static final String[] DATA;
    public String rawName;
    public String displayName;
    public String cleanName;
    public int level;
    public int index;
    public boolean hasPrimaryMark;
    public boolean hasSecondaryMark;
    public boolean hasTertiaryMark;
    public boolean hasSuffixA;
    public boolean hasSuffixB;
    public boolean hasSuffixC;
    private static String sharedKey;

    static {
        String[] table = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int pos = -1;
        setSharedKey(null);
        int key = 61;
        boolean secondPart = false;
        // Decodes the packed string table: each chunk is XORed with the key and a 7-value mask,
        // the char following a chunk gives the length of the next one.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            pos = -1;
            key = 83;
            secondPart = true;
        }
        DATA = table;
    }

    /**
     * Constructor: parses a name string and computes all label properties.
     */
    public StationName(String name) {
        this.rawName = name;
        this.hasPrimaryMark = this.rawName.contains(DATA[9]);
        this.hasSecondaryMark = this.rawName.contains(DATA[15]);
        this.hasTertiaryMark = this.rawName.contains(DATA[28]);
        this.level = -1;
        if (this.rawName.contains(DATA[32])) {
            this.level = 1;
        }

        if (this.rawName.contains(DATA[7])) {
            this.level = 2;
        }

        this.index = parseIndex(this.rawName);
        this.hasSuffixA = this.rawName.contains(DATA[23]);
        this.hasSuffixB = this.rawName.contains(DATA[14]);
        this.cleanName = normalize(this.rawName);
        this.displayName = stripMarkers(this.rawName, true, false);
        this.hasSuffixC = this.rawName.contains(DATA[33]);
    }

    /**
     * Extracts the numeric index from a name. Returns -1 if none found.
     */
    public static int parseIndex(String name) {
        int index = -1;
        String marker = "";
        if (name.contains(DATA[0])) {
            String[] parts = name.split(DATA[11]);
            String digits = parts[1].split(DATA[3])[0];
            index = Integer.parseInt(digits);
            marker = DATA[0] + digits;
            String unused = marker + "";
        }

        return index;
    }

    /**
     * Extracts the index part (marker and digits) of a name, or an empty string if none.
     */
    public static String extractBase(String name) {
        String base = "";
        if (name.contains(DATA[0])) {
            String[] parts = name.split(DATA[26]);
            base = DATA[0] + parts[1].split(DATA[17])[0];
            String unused = base + "";
        }

        return base;
    }

    /**
     * Removes suffixes and optionally the level markers and the index part.
     */
    public static String stripMarkers(String name, boolean keepLevel, boolean keepIndex) {
        String stripped = name.replace(DATA[23], "").replace(DATA[14], "");
        if (!keepLevel) {
            stripped = stripped.replace(DATA[32], "").replace(DATA[7], "");
        }

        if (!keepIndex) {
            stripped = stripped.replace(extractBase(name), "");
        }

        return stripped;
    }

    /**
     * Reduces a raw name to a cleaned canonical name by removing all known markers.
     */
    public static String normalize(String name) {
        String base = extractBase(name);
        return name.replace(DATA[23], "")
                .replace(DATA[14], "")
                .replace(DATA[32], "")
                .replace(DATA[7], "")
                .replace(DATA[8], "")
                .replace(DATA[13], "")
                .replace(DATA[31], "")
                .replace(DATA[28], "")
                .replace(DATA[22], "")
                .replace(base, "");
    }

    /**
     * Constructs a lookup name from components (prefix, level suffix, index and marker flags).
     */
    public static String buildName(String baseName, int level, int index, boolean tertiaryMark, boolean primaryMark, boolean secondaryMark, boolean suffixMark, boolean extraMark) {
        String key = getSharedKey();
        String prefix = DATA[19];
        if (DATA[24].equals(baseName)) {
            String name = prefix + DATA[4];
            switch (level) {
                case 1:
                    name = name + DATA[20];
                    if (key == null) {
                        break;
                    }
                case 2:
                    name = name + DATA[10];
                default:
                    break;
            }

            if (index != -1) {
                String indexText = String.valueOf(index);
                name = name + DATA[27] + indexText + "";
            }

            return name;
        } else if (secondaryMark) {
            String name = prefix + DATA[1];
            switch (level) {
                case 1:
                    name = name + DATA[32];
                    if (key == null) {
                        break;
                    }
                case 2:
                    name = name + DATA[7];
                default:
                    break;
            }

            if (index != -1) {
                String indexText = String.valueOf(index);
                name = name + DATA[0] + indexText + "";
            }

            if (suffixMark) {
                name = name + DATA[12];
            }

            return name;
        } else {
            if (primaryMark) {
                prefix = prefix + DATA[29];
            }

            String name = prefix + "" + baseName;
            if (!primaryMark) {
                if (!baseName.toLowerCase().contains(DATA[21]) && !baseName.toLowerCase().contains(DATA[30])) {
                    name = name + (tertiaryMark ? DATA[6] : DATA[18]);
                }
            }

            switch (level) {
                case 1:
                    name = name + DATA[32];
                    if (key == null) {
                        break;
                    }
                case 2:
                    name = name + DATA[7];
                default:
                    break;
            }

            if (index != -1) {
                String indexText = String.valueOf(index);
                name = name + DATA[0] + indexText + "";
            }

            if (suffixMark) {
                name = name + DATA[23];
            }

            if (!primaryMark && extraMark) {
                name = name + DATA[5];
            }

            return name;
        }
    }

    /**
     * Builds a simple lookup key from base name and optional level and index.
     */
    public static String buildKey(String baseName, int level, int index) {
        String key = getSharedKey();
        String name = qualify(baseName);
        switch (level) {
            case 1:
                name = name + DATA[32];
                if (key == null) {
                    break;
                }
            case 2:
                name = name + DATA[7];
            default:
                break;
        }

        if (index != -1) {
            String indexText = String.valueOf(index);
            name = name + DATA[0] + indexText + "";
        }

        return name;
    }

    /**
     * Prefixes a base name with a fixed marker, or returns a fixed name for one special base name.
     */
    public static String qualify(String baseName) {
        return DATA[25].equalsIgnoreCase(baseName) ? DATA[2] : DATA[16] + DATA[9] + "" + baseName;
    }

    /**
     * Looks up a value using several qualified and fallback key variants. Returns null if not found.
     */
    public static Object lookupValue(Anchor store, String baseName, int level, int index, boolean tertiaryMark, boolean primaryMark, boolean secondaryMark, boolean suffixMark, boolean extraMark) {
        String fullKey = buildName(baseName, level, index, tertiaryMark, primaryMark, secondaryMark, suffixMark, extraMark);
        if (store.hasKey(fullKey)) {
            return store.getValue(fullKey);
        } else {
            String withoutLevel = buildName(baseName, -1, index, tertiaryMark, primaryMark, secondaryMark, suffixMark, extraMark);
            if (store.hasKey(withoutLevel)) {
                return store.getValue(withoutLevel);
            } else {
                String bare = buildName(baseName, -1, -1, tertiaryMark, primaryMark, secondaryMark, suffixMark, extraMark);
                return store.hasKey(bare) ? store.getValue(bare) : null;
            }
        }
    }

    /**
     * Looks up a value for a {@code StationName} using its stored fields.
     */
    public static Object lookupForStation(Anchor store, StationName station) {
        return lookupValue(store, station.cleanName, station.level, station.index, station.hasTertiaryMark, station.hasPrimaryMark, station.hasSecondaryMark, false, false);
    }

    /**
     * Checks whether the angle stored for the given name falls within the given range.
     * Returns: -1 if the value cannot be found;
     *          0 if found but the angle is outside the range;
     *          1 if found and inside the range.
     */
    public static int matchRange(Anchor store, String baseName, int level, int index, AngleRange range) {
        String key = getSharedKey();
        if (store != null && baseName != null && range != null) {
            Object found = lookupValue(store, baseName, level, index, false, false, false, false, false);
            if (found == null) {
                return -1;
            } else {
                double angle = (Double) found;
                if (Settings.containsThirdFlag(buildName(baseName, level, index, false, false, false, false, false))) {
                    double folded = angle;
                    boolean checkBound;
                    if (folded < 0.0) {
                        folded += Math.PI;
                        checkBound = key == null;
                    } else {
                        checkBound = true;
                    }

                      while(true) {
                         if (checkBound) {
                            if (!(folded > (Math.PI))) {
                               if (!(folded > range.x) || !(folded < range.y)) {
                                  if (!(folded - (Math.PI) > range.x) || !(folded - (Math.PI) < range.y)) {
                                     return 0;
                                  }

                                  return 1;
                               }

                               return 1;
                            }

                            checkBound = false;
                         } else {
                            folded -= (Math.PI);
                            checkBound = true;
                         }
                      }
                }

                return !(angle > range.x) || !(angle < range.y) ? 0 : 1;
            }
        } else {
            return -1;
        }
    }

    public static void setSharedKey(String key) {
        sharedKey = key;
    }

    public static String getSharedKey() {
        return sharedKey;
    }
}
