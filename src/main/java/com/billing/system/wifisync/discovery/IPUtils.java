package com.billing.system.wifisync.discovery;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public  class IPUtils {

    /**
     * Lists every address of the main interface, one per line.
     */
    public static String getIpAddresses() {
        NetworkInterface ni = getMainNetworkInterface();
        String ipAddresses = getIpAddresses(ni);
        return ipAddresses==null? "localhost" :  ipAddresses;

    }
    private static String getIpAddresses(NetworkInterface ni){
        StringBuilder ipsString = null;
        if (ni!=null) {
            try {
                Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if(ipsString == null)
                        ipsString = new StringBuilder(inetAddress.getHostAddress());
                    else{
                        ipsString.append("\n");
                        ipsString.append(inetAddress.getHostAddress());
                    }
                }
                // An interface with no addresses yields null, so the caller falls back to
                // "localhost".
                if (ipsString != null)
                    return ipsString.toString();
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * BroadcastOnline uses this as the datagram destination.
     */
    static String getBroadcastAddress() {

        NetworkInterface ni = getMainNetworkInterface();
        String ipAddress = getBroadcastAddress(ni);
        return ipAddress==null? "255.255.255.255" :  ipAddress;
    }

    private static String getBroadcastAddress(NetworkInterface ni){
        if (ni!=null) {
            try {
                // InterfaceAddress.getBroadcast returns null for IPv6 entries, so this returns the
                // first IPv4 broadcast address found.
                for(InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()){
                    InetAddress address = interfaceAddress.getBroadcast();
                    if(address!=null){
                        String ipAddress = address.getHostAddress();
                        if (ipAddress != null)
                            return ipAddress;
                    }
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Order of preference: the first up interface that has addresses and a broadcast address;
     * otherwise the last one with addresses but no broadcast address; then wlan0; then eth0 or
     * wl0.1; then rmnet0; and finally the last up interface.
     */
    private static NetworkInterface getMainNetworkInterface(){
        List<NetworkInterface> interfacesUp = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while(networkInterfaces.hasMoreElements()){
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // Down interfaces are skipped, but an up loopback interface stays a candidate.
                if(networkInterface.isUp())
                    interfacesUp.add(networkInterface);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }

        int activeInterfaces = interfacesUp.size();
        // Null makes both public lookups use their fallback values.
        if(activeInterfaces == 0)
            return null;
        // A single up interface is returned without checking its addresses.
        if(activeInterfaces ==1)
            return interfacesUp.get(0);

        // Later matches overwrite this, so the last interface with addresses but no broadcast
        // address wins.
        NetworkInterface hotspot = null;
        for(NetworkInterface ni : interfacesUp){
            String ipAddresses = getIpAddresses(ni);
            if(ipAddresses!=null){
                String broadcastAddress = getBroadcastAddress(ni);
                if(broadcastAddress !=null)
                    return ni;
                else
                    hotspot = ni;
            }
        }
        if(hotspot !=null)
            return hotspot;

        for(NetworkInterface ni : interfacesUp){
            if (ni.getDisplayName().equals("wlan0"))
                return ni;
        }

        for(NetworkInterface ni : interfacesUp){
            String iface = ni.getDisplayName();
            if ("eth0".equals(iface) || "wl0.1".equals(iface))
                return ni;
        }

        for(NetworkInterface ni : interfacesUp){
            if (ni.getDisplayName().equals("rmnet0"))
                return ni;
        }

        // This is the last resort: the final up interface in enumeration order.
        return interfacesUp.get(activeInterfaces-1);
    }
}
