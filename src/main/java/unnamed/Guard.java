package unnamed;

import geometry.AngleRange;

/**
 * Parses marker tokens from a source string and builds lookup keys from them.
 */
public class Guard {
  public String name;
  public String src;
  public String displayName;
  public boolean flagB;
  public boolean flagS;
  public boolean flagC;
  public boolean hasSwap;
  public boolean hasFlip;
  public int hand;   // 1 or 2, -1 if no hand marker
  public int gear;
  public boolean tagNeg;
  private static int[] controlFlags;
  private static final String[] STRINGS;

  static {
    String[] table = new String[34];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    setControlFlags(new int[5]);
    int segmentLength = 2;
    int position = -1;
    int key = 99;
    boolean lastPart = false;
    // the table is stored in two parts, each decoded with its own key
    while (true) {
      position++;
      String segment = data.substring(position, position + segmentLength);
      table[count++] = decode(segment, key);
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      segmentLength = 12;
      position = -1;
      key = 30;
      lastPart = true;
    }
    STRINGS = table;
  }

  /** Create guard and parse flags from the source. */
  public Guard(String source) {
    this.src = source;
    flagB = src.contains(STRINGS[15]);
    flagS = src.contains(STRINGS[27]);
    flagC = src.contains(STRINGS[20]);
    hand = -1;
    if (src.contains(STRINGS[23])) hand = 1;
    if (src.contains(STRINGS[8])) hand = 2;
    gear = parseIndex(src);
    hasSwap = src.contains(STRINGS[14]);
    hasFlip = src.contains(STRINGS[10]);
    tagNeg = src.contains(STRINGS[11]);
    // strip markers/tokens to leave a clean name
    name = cleanName(src);
    displayName = stripTokens(src, true, false);
  }

  /** Parse the index if the marker is present. Return -1 otherwise. */
  public static int parseIndex(String s) {
    int idx = -1;
    if (s.contains(STRINGS[12])) {
      String[] parts = s.split(STRINGS[25]);
      idx = Integer.parseInt(parts[1].split(STRINGS[0])[0]);
    }
    return idx;
  }

  /** Extract the marked segment, or an empty string if there is none. */
  public static String extractBase(String s) {
    String base = "";
    if (s.contains(STRINGS[12])) {
      String[] parts = s.split(STRINGS[24]);
      base = STRINGS[12] + parts[1].split(STRINGS[18])[0];
    }
    return base;
  }

  /** Strip swap/flip markers and, unless kept, the hand markers and the marked segment. */
  public static String stripTokens(String s, boolean keepHand, boolean keepBase) {
    String x = s;
    x = x.replace(STRINGS[14], "");
    x = x.replace(STRINGS[10], "");
    if (!keepHand) {
      x = x.replace(STRINGS[23], "");
      x = x.replace(STRINGS[8], "");
    }
    if (!keepBase) x = x.replace(extractBase(s), "");
    return x;
  }

  /** Clean base for formatting (remove all markers and the marked segment). */
  public static String cleanName(String s) {
    String base = extractBase(s);
    return s.replace(STRINGS[19], "")
            .replace(STRINGS[22], "")
            .replace(STRINGS[23], "")
            .replace(STRINGS[8], "")
            .replace(STRINGS[30], "")
            .replace(STRINGS[33], "")
            .replace(STRINGS[16], "")
            .replace(STRINGS[4], "")
            .replace(STRINGS[3], "")
            .replace(base, "");
  }

  /** Build the lookup key from the base name and flags. */
  public static String buildKey(
      String base,
      int hand, int gear, boolean flagC,
      boolean flagB, boolean flagS, boolean hasSwap, boolean hasFlip
  ) {
    String key = STRINGS[21];
    if (STRINGS[32].equals(base)) {
      key += STRINGS[28];
      switch (hand) {
        case 1 : key += STRINGS[23]; break;
        case 2 : key += STRINGS[8]; break;
      }
      if (gear != -1) key += STRINGS[12] + gear;
      return key;
    }
    if (flagS) {
      key += STRINGS[5];
      switch (hand) {
        case 1 : key += STRINGS[23]; break;
        case 2 : key += STRINGS[8]; break;
      }
      if (gear != -1) key += STRINGS[12] + gear;
      if (hasSwap) key += STRINGS[14];
      return key;
    }
    if (flagB) key += STRINGS[15];
    key += base;
    if (!flagB) {
      if (!base.toLowerCase().contains(STRINGS[1]) &&
          !base.toLowerCase().contains(STRINGS[13])) {
        key += flagC ? STRINGS[20] : STRINGS[6];
      }
    }
    switch (hand) {
      case 1 : key += STRINGS[23]; break;
      case 2 : key += STRINGS[8]; break;
    }
    if (gear != -1) key += STRINGS[12] + gear;
    if (hasSwap) key += STRINGS[14];
    if (!flagB && hasFlip) key += STRINGS[10];
    return key;
  }

  /** Build the prefixed name with hand and index suffixes. */
  public static String buildSuffix(String value, int hand, int gear) {
    String v = of(value);
    switch (hand) {
      case 1 : v += STRINGS[7]; break;
      case 2 : v += STRINGS[2]; break;
    }
    if (gear != -1) v += STRINGS[26] + gear;
    return v;
  }

  /** Add the prefix to a name. */
  public static String of(String value) {
    if (STRINGS[31].equalsIgnoreCase(value)) return STRINGS[29];
    return STRINGS[17] + STRINGS[9] + value;
  }

  /** Look the key up, falling back to no hand and then to no index. */
  public static Object lookupValue(
      ActionLogger table, String base,
      int hand, int gear, boolean flagC, boolean flagB, boolean flagS, boolean hasSwap, boolean hasFlip
  ) {
    String key = buildKey(base, hand, gear, flagC, flagB, flagS, hasSwap, hasFlip);
    if (table.contains(key)) return table.get(key);
    key = buildKey(base, -1, gear, flagC, flagB, flagS, hasSwap, hasFlip);
    if (table.contains(key)) return table.get(key);
    key = buildKey(base, -1, -1, flagC, flagB, flagS, hasSwap, hasFlip);
    if (table.contains(key)) return table.get(key);
    return null;
  }

  /** Look up the value for a parsed guard. */
  public static Object lookupFor(ActionLogger table, Guard guard) {
    return lookupValue(table, guard.name, guard.hand, guard.gear, guard.flagC, guard.flagB, guard.flagS, false, false);
  }


  /** Return angle class for guard based on value. */
  public static int angleClass(ActionLogger table, String base, int hand, int gear, AngleRange range) {
    if (table == null || base == null || range == null) return -1;
    Object val = lookupValue(table, base, hand, gear, false, false, false, false, false);
    if (val == null) return -1;
    double value = (Double)val;
    String key = buildKey(base, hand, gear, false, false, false, false, false);
    if (Settings.containsThirdFlag(key)) {
      double v = value;
      if (v < 0) v += Math.PI;
      while (v > Math.PI) v -= Math.PI;
      if (v > range.x && v < range.y) return 1;
      if (v - Math.PI > range.x && v - Math.PI < range.y) return 1;
      return 0;
    } else {
      if (value > range.x && value < range.y) return 1;
      return 0;
    }
  }

  public static void setControlFlags(int[] flags) {
    controlFlags = flags;
  }

  public static int[] getFlags() {
    return controlFlags;
  }

  /** Decodes one table entry with the given key. */
  private static String decode(String segment, int key) {
    char[] chars = segment.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 16;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 19;
          break;
        case 3:
          mask = 40;
          break;
        case 4:
          mask = 30;
          break;
        case 5:
          mask = 81;
          break;
        default:
          mask = 32;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
