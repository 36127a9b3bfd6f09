/*
 * Finds the device's local IPv4 address by walking every network interface and each of its
 * addresses; getLocalIP delegates to getLocalIpAddress.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

    public static String getLocalIP(Context context) {
        return getLocalIpAddress();
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为 127.0.0.1
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are visited in the order the system lists them, so the
            // first match wins. IPv6 and loopback addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has a non-loopback IPv4 address or when listing the interfaces
        // throws.
        return "127.0.0.1";
    }
}
