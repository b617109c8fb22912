/*
 * Reads the device's IPv4 address from its network interfaces and checks strings against a
 * dotted-quad IPv4 pattern.
 */
package cn.calmebex.yoyolib.core.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

public class NetWorkUtil {
    private static final Pattern IPV4 =
            Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * This device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getIPAddress() {
        try {
            // Interfaces and addresses come in the order the platform lists them, so with several
            // networks up, the first non-loopback IPv4 address wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the search, and "" is returned.
            SLogUtils.e("getIPAddress: " + e);
        }
        return "";
    }

    public static boolean ipCheck(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }
}
