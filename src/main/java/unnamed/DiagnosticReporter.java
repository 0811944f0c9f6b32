package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class DiagnosticReporter {
    public static final String banner;
    private AppEnvironment settings = null;
    private static String userName;
    private static String userId;
    private static ReportLevel level;
    public Placement collector;
    private static final String[] strings;

    static {
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = '\u000f';
        int offset = -1;
        int key = 13;
        boolean lastBlock = false;
        // Decodes the string table: length-prefixed segments XORed with a rotating mask
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            segmentLength = '(';
            offset = -1;
            key = 61;
            lastBlock = true;
        }
        strings = decoded;
        banner = strings[8];
        userName = "";
        userId = "";
        level = ReportLevel.UNDEFINED;
    }

    public DiagnosticReporter(AppEnvironment settings) {
        this.settings = settings;
        collector = new Placement();
    }
    
    public static ReportLevel getLevel() {
        return level;
    }

    public static boolean isAvailable(Context ac) {
        if (ac == null) {
            return false;
        }
        if (ac.isActive()) {
            return true;
        }
        if (Selection.find(ac, false) != null) {
            return true;
        }
        return false;
    }

    private boolean sendReport() {
        LicenseSettings licSettings = AppContext2.getInstance().get(LicenseSettings.class);
        String whom = licSettings.getReportAddress();
        String what = strings[4];
        try {
            String user1 = licSettings.getUserName();
            String body = strings[14] + user1 + strings[9];
            body += "\n";
            String ver = BuildInfo.getVersionInfo();
            String date = BuildInfo.getBuildDate();
            body += strings[17] + ver + strings[20] + date + "\n";
            body += "\n";
            body += strings[16];

            String os = licSettings.getOsName();
            body += strings[5] + os + "\n";
            String java = licSettings.getJavaVersion(true);
            body += strings[18] + java + "\n";

            String appDir = licSettings.getAppDirectory();
            body += strings[0] + appDir + "\n";
            String dataDir = licSettings.getDataDirectory();
            body += strings[2] + dataDir + "\n";
            String supportDir = licSettings.getSupportDirectory();
            body += strings[10] + supportDir + "\n";

            int spareSys = licSettings.getSystemCode();
            body += strings[1] + spareSys + "\n";

            String userName = licSettings.getUserName();
            String userId = String.valueOf(licSettings.getUserId());
            body += strings[11] + userName + strings[15] + userId + "\n";

            String addr = licSettings.getHostAddress();
            String macs = licSettings.getMacAddresses();
            body += strings[7] + addr + strings[24] + macs + "\n";

            String javaDetail = settings.getJavaDetails();
            body += strings[19] + javaDetail + "\n";
            int level = DiagnosticReporter.level.getValue();
            body += strings[3] + level + "\n";

            body += strings[6];
            body += "\n";
            body += strings[13];

            openBrowser(whom, what, body + "\n");
            return true;
        } catch (Exception e) {
            Log.logger.error(strings[23] + e.getMessage());
            return false;
        }
    }

    public static boolean openBrowser(String address, String subject, String text) throws IOException, URISyntaxException {
        String uri = String.format(strings[22], address, urlEncode(subject), urlEncode(text));
        
        Desktop desktop = null;
        if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
        }

        if (desktop != null && desktop
                .isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(uri));
        } else {
            return false;
        }
        return true;
    }

    private static final String urlEncode(String fieldValue) {
        try {
            return URLEncoder.encode(fieldValue, strings[21])
                    .replace("", strings[12]);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
