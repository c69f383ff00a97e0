/*
 * Adapts the channel SDK to the IUser interface. Each account and role call goes through the XcSDK
 * singleton to the matching XcInstance method, and login passes along the Activity held by IUser.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IUser;

public class XcUser extends IUser {
    public XcUser(Activity activity) {
        super(activity);
        // Constructing the user module registers the Activity lifecycle callbacks. This is init(),
        // not init(Application), so RaltaRaSDK is not started here.
        XcSDK.getInstance().init();

    }

    @Override
    public void activePermissions(String requestData) {
        XcSDK.getInstance().activePermissions(requestData);
    }

    @Override
    public void login() {
        XcSDK.getInstance().login(activity);
    }

    @Override
    public void switchUser() {
        XcSDK.getInstance().switchAccount();
    }

    @Override
    public void logout() {
        XcSDK.getInstance().logout();
    }

    @Override
    public void showBindDialog() {
        XcSDK.getInstance().showBindDialog();
    }

    @Override
    public boolean checkAccountBind() {
        return XcSDK.getInstance().checkAccountBind();
    }

    @Override
    public void createRole(String gameRoleData) {
        XcSDK.getInstance().createGameRole(gameRoleData);
    }

    /**
     * Server entry is not reported to the channel; role data is sent in enterGame instead.
     */
    @Override
    public void enterServer(String enterServerData) {

    }

    @Override
    public void enterGame(String enterGameRoleInfo) {
        XcSDK.getInstance().enterGame(enterGameRoleInfo);
    }

    @Override
    public void roleGradeUp(String roleUpData) {
        // XcInstance only logs level-ups.
        XcSDK.getInstance().roleLevelUpgrade(roleUpData);
    }

    @Override
    public void onClickUIToSDK(String type, String data) {
        XcSDK.getInstance().onClickUIToSdk(type, data);
    }
}
