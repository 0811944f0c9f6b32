/*
 * Runs a two-argument action that builds an Entity from a ConfigSource and a Reporter, and turns
 * any Exception it throws into a logged warning and a null result. The warning carries the
 * action's code and label, wrapped in entries from the string table that the static block fills
 * once at class load.
 */
package unnamed;

import java.util.function.BiFunction;

class GuardedAction
{
   /**
    * Read only when building the failure warning.
    */
   private final int code;
   final String label;
   private final BiFunction<ConfigSource, Reporter, Entity> action;
   private static final String[] strings;

   // Decodes the class's string table
   static
   {
      String[] decoded = new String[3];
      int count = 0;
      int[] mask = {72, 47, 115, 119, 9, 63, 62};
      String encoded = "";
      int encodedLength = encoded.length();
      int chunkLength = '"';
      int pos = -1;
      while(true)
      {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do
         {
            chars[index] = (char) (chars[index] ^ (37 ^ mask[index % 7]));
            index++;
         }
         while(index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if(pos >= encodedLength)
            break;
         chunkLength = encoded.charAt(pos);
      }
      strings = decoded;
   }


   GuardedAction(int code, String label, BiFunction<ConfigSource, Reporter, Entity> action)
   {
      this.code = code;
      this.label = label;
      this.action = action;
   }

   /**
    * Callers must treat null as a failed action, since successful results pass through unchanged.
    */
   public Entity applySafely(ConfigSource cfgSource, Reporter reporter)
   {
      try
      {
         return action.apply(cfgSource, reporter);
      }
      catch(Exception e)
      {
         int code = this.code;
         // Table entries are used in the order 0, 2, 1 around the code and label.
         LogUtils.logger.warn(strings[0] + code + strings[2] + label + strings[1]);
         LogUtils.logger.error(LogUtils.describe(e));
         return null;
      }
   }
}
