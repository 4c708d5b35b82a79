/*
 * The callback through which an adapter answers. NativeMarket treats r equal to 1 as success.
 */
package com.ixvivia.plugin;

import java.util.HashMap;

public interface CsSdkListener {
    void Callback(int r, int code, HashMap<String, Object> params);
}
