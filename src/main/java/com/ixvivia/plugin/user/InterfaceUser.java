/*
 * The account side of an adapter. The int returns are status codes that the adapter defines, and
 * SubmitUserData receives the game's event fields as strings.
 */
package com.ixvivia.plugin.user;

import com.ixvivia.plugin.BaseModule;

import java.util.HashMap;

public interface InterfaceUser {
    void SetUserModule(BaseModule _module);
    String GetInterfaceName();
    int IsNeedShowLogoutBtn();
    int ShowBubbleView();
    int ShowToolBar(int isShow);
    int EnterPlatform();
    int IsNeedShowUserPlatform();
    int AccountSwitch();
    int RealNameRegister();
    int IsLogined();
    int Login();
    int Logout();
    int SubmitUserData(HashMap<String, String> params);
}
