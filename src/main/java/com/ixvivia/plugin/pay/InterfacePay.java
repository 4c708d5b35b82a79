/*
 * The payment side of an adapter. InitPayment answers through its callback, while Pay and
 * CallbackOrderFinish carry the game's purchase requests and its verdict on a handed-over order.
 */
package com.ixvivia.plugin.pay;

import com.ixvivia.plugin.BaseModule;
import com.ixvivia.plugin.CsSdkListener;

import java.util.HashMap;

public interface InterfacePay {
    void SetPayModule(BaseModule _module);
    boolean Pay(HashMap<String, Object> params);
    void InitPayment(String paramsJson, CsSdkListener callback);
    void CallbackOrderFinish(String codeString);
}
