/*
 * Report section that writes every setting held by CacheLocator, then the 3D settings section and
 * then the mouse settings section, under a title decoded once when the class loads.
 */
package unnamed;

import java.io.PrintWriter;

class ThemeReportSection implements ReportSection {

    private static final String title;


    static {
        String encstrings = "";
        char[] nextCharacters = encstrings.toCharArray();
        int x = 0;
        do {
            // Each character is XORed with key 5 combined with a value picked by its position
            // modulo 7.
            int y = (int)nextCharacters[x] ^ (5 ^ ((x % 7 == 0) ? 11 : ((x % 7 == 1) ? 114 : ((x % 7 == 2) ? 100 : ((x % 7 == 3) ? 1 : ((x % 7 == 4) ? 97 : ((x % 7 == 5) ? 70 : 28)))))));
            nextCharacters[x] = (char)y;
            x++;
        } while (nextCharacters.length > x);
        String decstrings = (new String(nextCharacters)).intern();
        title = decstrings;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getWildcard() {
        // A lone asterisk, returned as this section's wildcard.
        return "*";
    }

    @Override
    public void writeReport( PrintWriter writer ) {
        for ( Object setting : CacheLocator.getSettings() ) {
            // Every cached setting is cast to AppController.Setting, so the cache must hold only
            // that type or the cast fails.
            writeEntry(writer, ((AppController.Setting) setting).getEntry());
        }
        Settings3D.writeSection(this, writer);
        SettingsMouse.writeSection(this, writer);
    }
}
