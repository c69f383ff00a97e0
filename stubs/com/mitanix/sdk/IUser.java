// Stand-in for the host framework's IUser (com.mitanix.sdk): the user module a channel overrides.
package com.mitanix.sdk;

import android.app.Activity;

public class IUser {
    protected Activity activity;

    public IUser(Activity activity) {
        this.activity = activity;
    }

    public void activePermissions(String requestData) {
    }

    public void login() {
    }

    public void switchUser() {
    }

    public void logout() {
    }

    public void showBindDialog() {
    }

    public boolean checkAccountBind() {
        return false;
    }

    public void createRole(String gameRoleData) {
    }

    public void enterServer(String enterServerData) {
    }

    public void enterGame(String enterGameRoleInfo) {
    }

    public void roleGradeUp(String roleUpData) {
    }

    public void onClickUIToSDK(String type, String data) {
    }
}
