/*
 * Holds a table of twenty strings, unmasked once when the class loads, and exposes chosen entries
 * through final fields and getters, along with a schema version of 1.3 and a few writable flags.
 * The static block fills defs_strings first and then copies slots into the fields, so fields and
 * getters read the same table. buildSettings is separate: it builds a PropertyBag of thirteen
 * boolean keys for a ContentKind, and its result depends on whether AppPaths returns any states.
 */
package unnamed;

import annotations.NotNull;

public class Defaults {
   /**
    * Set to true by the static block; it is read and written only through isActive and setActive.
    */
   @Deprecated
   protected static boolean active;
   /**
    * hostKey and userKey are both assigned table slot 15, the same slot getSecretKey returns.
    */
   private static final String hostKey;
   private static final String userKey;
   private static final String scheme;
   public static final String label;
   public static final String endpoint;
   public static final String realm;
   public static final String origin;
   public static final String audience;
   public static final String issuer;
   public static final String path;
   public static final String host;
   public static final String agent;
   /**
    * Starts false after class loading; it is public and not final, so any caller can change it.
    */
   public static boolean enabled;
   @NotNull
   private static final String k1;
   @NotNull
   private static final String k2;
   @NotNull
   private static final String k3;
   /**
    * Taken from table slot 18 at class load, and public and writable after that.
    */
   public static String defaultName;
   /**
    * Combined with schemaMinor into the Version that getVersion returns, here 1.3.
    */
   private static final int schemaMajor = 1;
   private static final int schemaMinor = 3;
   private static final Version version;
   /**
    * Twenty slots, filled in the order the segments are unmasked; the index in each getter is a
    * position in that order.
    */
   private static final String[] defs_strings;

   /**
    * Created before the static block runs, which causes no trouble because the constructor reads
    * no state; get returns this one object each time.
    */
   private static final Defaults INSTANCE = new Defaults();

   /** The service defaults of this class as an object, for the records that keep which service they were made for. */
   public static Defaults get() {
      return INSTANCE;
   }

   @Deprecated
   public static void setActive(boolean value) {
      active = value;
   }

   @Deprecated
   public static boolean isActive() {
      return active;
   }

   public static Version getVersion() {
      return version;
   }

   /**
    * Delegates to Version.parse and treats a parsed 0.0 as no version, so it returns null; 0.1 or
    * 1.0 is returned unchanged.
    */
   public static Version parseVersion(String text) {
      Version parsed = Version.parse(text);
      return parsed.major == 0 && parsed.minor == 0 ? null : parsed;
   }

   /**
    * Protected, so only this package and subclasses can create instances; the shared instance
    * comes from get.
    */
   protected Defaults() {
   }

   /**
    * Reads table slot 15 directly, the same slot held in hostKey and userKey.
    */
   @NotNull
   public static String getSecretKey() {
      return defs_strings[15];
   }

   @NotNull
   public static String getAuthToken() {
      return defs_strings[11];
   }

   @NotNull
   public static String getSessionId() {
      return defs_strings[19];
   }

   @NotNull
   public static String getClientKey() {
      return defs_strings[17];
   }

   @NotNull
   public static String getSignature() {
      return defs_strings[10];
   }

   public static String getLabel() {
      return defs_strings[1];
   }

   /**
    * Starts with all thirteen keys true, then each case overwrites them. When states is null, each
    * case returns its own pattern; for example, Subscriptions leaves only keys 3, 5, 6, 7 and 11
    * true. When states is not null, control falls through every later case and ends at
    * TagElements, so any listed kind returns the TagElements pattern. A null kind throws
    * NullPointerException at the switch.
    */
   public static PropertyBag buildSettings(ContentKind kind) {
      AppState2[] states = AppPaths.getStates();
      PropertyBag bag = new PropertyBag();
      bag.put(1, true);
      bag.put(2, true);
      bag.put(3, true);
      bag.put(4, true);
      bag.put(5, true);
      bag.put(6, true);
      bag.put(7, true);
      bag.put(8, true);
      bag.put(9, true);
      bag.put(10, true);
      bag.put(11, true);
      bag.put(12, true);
      bag.put(13, true);
      // cases fall through into the next one while the state list is present
      switch (kind) {
      // NULL and any constant not listed keep the all-true starting bag.
      case NULL:
      default:
         return bag;
      case Subscriptions:
         bag.put(1, false);
         bag.put(2, false);
         bag.put(3, true);
         bag.put(4, false);
         bag.put(5, true);
         bag.put(6, true);
         bag.put(7, true);
         bag.put(8, false);
         bag.put(9, false);
         bag.put(10, false);
         bag.put(11, true);
         bag.put(12, false);
         bag.put(13, false);
         if (states == null) {
            return bag;
         }
      case ImportedFiles:
         bag.put(1, false);
         bag.put(2, false);
         bag.put(3, true);
         bag.put(4, false);
         bag.put(5, true);
         bag.put(6, true);
         bag.put(7, true);
         bag.put(8, false);
         bag.put(9, false);
         bag.put(10, false);
         bag.put(11, true);
         bag.put(12, false);
         bag.put(13, true);
         if (states == null) {
            return bag;
         }
      case RecycleBin:
         bag.put(1, false);
         bag.put(2, false);
         bag.put(3, true);
         bag.put(4, false);
         bag.put(5, false);
         bag.put(6, false);
         bag.put(7, true);
         bag.put(8, false);
         bag.put(9, false);
         bag.put(10, false);
         bag.put(11, true);
         bag.put(12, false);
         bag.put(13, false);
         if (states == null) {
            return bag;
         }
      case ViewportObjects:
         bag.put(1, false);
         bag.put(2, false);
         bag.put(3, false);
         bag.put(4, true);
         bag.put(5, true);
         bag.put(6, false);
         bag.put(7, true);
         bag.put(8, true);
         bag.put(9, true);
         bag.put(10, false);
         bag.put(11, true);
         bag.put(12, false);
         bag.put(13, false);
         if (states == null) {
            return bag;
         }
      // AutoloadFiles leaves only key 3 true.
      case AutoloadFiles:
         bag.put(1, false);
         bag.put(2, false);
         bag.put(3, true);
         bag.put(4, false);
         bag.put(5, false);
         bag.put(6, false);
         bag.put(7, false);
         bag.put(8, false);
         bag.put(9, false);
         bag.put(10, false);
         bag.put(11, false);
         bag.put(12, false);
         bag.put(13, false);
         if (states == null) {
            return bag;
         }
      case DacElements:
         bag.put(1, false);
         bag.put(2, true);
         bag.put(3, true);
         bag.put(4, false);
         bag.put(5, true);
         bag.put(6, true);
         bag.put(7, true);
         bag.put(8, false);
         bag.put(9, true);
         bag.put(10, true);
         bag.put(11, true);
         bag.put(12, true);
         bag.put(13, true);
         if (states == null) {
            return bag;
         }
      case ConnectedImports:
         bag.put(1, false);
         bag.put(2, false);
         bag.put(3, false);
         bag.put(4, false);
         bag.put(5, true);
         bag.put(6, false);
         bag.put(7, false);
         bag.put(8, false);
         bag.put(9, false);
         bag.put(10, false);
         bag.put(11, false);
         bag.put(12, false);
         bag.put(13, false);
         if (states == null) {
            return bag;
         }
      // ValidationProcess sets all thirteen keys false, and that bag is returned when states is
      // null.
      case ValidationProcess:
         bag.put(1, false);
         bag.put(2, false);
         bag.put(3, false);
         bag.put(4, false);
         bag.put(5, false);
         bag.put(6, false);
         bag.put(7, false);
         bag.put(8, false);
         bag.put(9, false);
         bag.put(10, false);
         bag.put(11, false);
         bag.put(12, false);
         bag.put(13, false);
         if (states == null) {
            return bag;
         }
      // PlanningImports sets no keys itself, so when states is null it returns the all-true
      // starting bag.
      case PlanningImports:
         if (states == null) {
            return bag;
         }
      // The last case is reached directly or by fall-through, and it always returns, with only
      // keys 1 and 8 false.
      case TagElements:
         bag.put(1, false);
         bag.put(2, true);
         bag.put(3, true);
         bag.put(4, true);
         bag.put(5, true);
         bag.put(6, true);
         bag.put(7, true);
         bag.put(8, false);
         bag.put(9, true);
         bag.put(10, true);
         bag.put(11, true);
         bag.put(12, true);
         bag.put(13, true);
         return bag;
      }
   }

   static {
      // decodes the string table from two length-prefixed, xor-masked parts
      String[] decoded = new String[20];
      // The next free slot in decoded; each unmasked segment takes one slot.
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // The first segment's length is fixed here; each later length is read from the character
      // that follows the previous segment.
      char segmentLength = 18;
      // Starts at -1 because the loop increments before it reads, so the first segment begins at 0
      // and each later one begins just past its length character.
      int position = -1;
      int key = 58;
      boolean secondPart = false;
      while (true) {
         position++;
         char[] chars = data.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask repeats every seven characters, so index 7 reuses the mask of index 0, and
            // each value is combined with the part's key before the xor.
            switch (index % 7) {
            case 0:
               mask = 84;
               break;
            case 1:
               mask = 72;
               break;
            case 2:
               mask = 62;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 56;
               break;
            case 5:
               mask = 116;
               break;
            default:
               mask = 21;
               break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning makes equal entries share one String instance.
         decoded[count++] = new String(chars).intern();
         // Skips past the segment; if characters remain, the one at position holds the next
         // segment's length, and the next increment steps over it.
         if ((position += segmentLength) < dataLength) {
            segmentLength = data.charAt(position);
            continue;
         }
         // When the second part runs out the loop ends; when the first part runs out, position,
         // length and key reset for the second part.
         if (secondPart) {
            break;
         }
         secondPart = true;
         data = "";
         dataLength = data.length();
         segmentLength = 5;
         position = -1;
         key = 18;
      }

      // These assignments must come after the table is filled, since each one reads a slot of it,
      // and Java requires each static final field to be assigned exactly once before the class
      // finishes loading.
      defs_strings = decoded;
      issuer = defs_strings[2];
      k3 = defs_strings[7];
      userKey = defs_strings[15];
      realm = defs_strings[3];
      host = defs_strings[13];
      scheme = defs_strings[4];
      path = defs_strings[8];
      hostKey = defs_strings[15];
      origin = defs_strings[12];
      audience = defs_strings[16];
      agent = defs_strings[14];
      k2 = defs_strings[0];
      endpoint = defs_strings[9];
      k1 = defs_strings[5];
      label = defs_strings[6];
      // The deprecated flag starts true, while enabled below starts false.
      active = true;
      version = new Version(schemaMajor, schemaMinor);
      enabled = false;
      defaultName = defs_strings[18];
   }
}
