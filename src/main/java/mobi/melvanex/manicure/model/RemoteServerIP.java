/*
 * Holds a mutable server address string and strips any colon-led port suffix from it, yielding the
 * bare host.
 */
package mobi.melvanex.manicure.model;

public class RemoteServerIP {

    public static String SERVER_IP = "server.example";

    private static String trimDomain(String ip) {
        if (ip.contains(":")) {
            return ip.substring(0, ip.indexOf(":"));
        } else {
            return ip;
        }
    }

    public static String getDomain() {
        return trimDomain(SERVER_IP);
    }
}
