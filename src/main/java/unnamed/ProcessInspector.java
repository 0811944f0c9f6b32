package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessInspector {
    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = '#';
        int offset = -1;
        int key = 14;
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
                        mask = 54;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 77;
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
            packedLength = "".length();
            segmentLength = '\u0002';
            offset = -1;
            key = 74;
            lastBlock = true;
        }
        strings = decoded;
    }

    private ProcessInspector() {
        throw new IllegalStateException(strings[15]);
    }

    public static long getProcessId() {
        String jvmName = ManagementFactory.getRuntimeMXBean().getName();
        if (jvmName == null || jvmName.length() <= 0) {
            return 0;
        }
        try {
            return Long.parseLong(jvmName.split("")[0]);
        } catch (Exception e) {
            Log.logger.error(strings[2] + jvmName);
            return 0;
        }
    }

    public static boolean isProcessRunning(String name) {
        String[] command = CommandSource.getCommand();
        String sys = System.getProperty(strings[7]).toLowerCase();
        String[] check = new String[] {strings[1], strings[16], strings[8]};
        String[] params;
        // the listing command only runs while no command source is set
        if (sys.indexOf(strings[13]) >= 0) {
            params = new String[] {strings[17], strings[9],
                strings[6] + name + ""};
            if (command == null) {
                return commandContains(name, params);
            }
        }
        if (sys.indexOf(strings[12]) >= 0 || sys.indexOf(strings[3]) >= 0) {
            params = new String[] {strings[5], strings[10], strings[4]};
            if (command == null) {
                return commandContains(name, params);
            }
        }
        Log.logger.error(strings[14], name);
        return false;
    }

    private static boolean commandContains(String name, String[] command) {
        Log.logger.debug(strings[11], String.join(" ", command));
        ProcessBuilder pb = new ProcessBuilder(command);
        Process proc = null;
        try {
            proc = pb.start();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        String ln = null;
        try {
            BufferedReader stdin = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            while ((ln = stdin.readLine()) != null) {
                boolean wrapped = ln.contains(" " + name + " ");
                if (wrapped) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.logger.warn(strings[0] + String.join(" ", command));
            Log.logger.warn(Log.stackTrace(e));
        }
        return false;
    }

    public static int getWorkerCount() {
        return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
    }
}
