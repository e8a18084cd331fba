/* Stand-in for Aliyun HttpDns's HttpDns: gives the resolving service. */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {
    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService();
    }
}
