/*
 * Stand-in for the licence library's hardware id (the library is not served).
 * The id is computed from this machine's host name.
 */
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HardwareID {

    private HardwareID() {
    }

    public static String getHardwareIDFromHostName() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
        return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
    }
}
