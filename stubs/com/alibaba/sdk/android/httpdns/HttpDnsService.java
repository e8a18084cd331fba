/* Stand-in for Aliyun HttpDns's HttpDnsService: resolves with the system resolver instead of Aliyun's servers. */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HttpDnsService {
    /**
     * The host's address, or null when it cannot be resolved.
     */
    public String getIpByHost(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
