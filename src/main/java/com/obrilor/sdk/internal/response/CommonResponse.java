/*
 * Serializable login result whose user name, user type, game login id and password are fixed at
 * construction and exposed only through getters.
 */
package com.obrilor.sdk.internal.response;

import java.io.Serializable;

public class CommonResponse implements Serializable {

    private String userName;
    private int userType;
    private String gameLoginId;
    private String gamePwd;

    public CommonResponse(String userName, int userType, String gameLoginId, String gamePwd) {
        this.userName = userName;
        this.userType = userType;
        this.gameLoginId = gameLoginId;
        this.gamePwd = gamePwd;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    public String getGamePwd() {
        return gamePwd;
    }

    @Override
    public String toString() {
        // The label and key names in this text differ from the class and field names, so log
        // searches must use the printed names.
        return "Common2Response: [" + "funUserName=" + userName + ", funUserType=" + userType + ", gameLoginId=" + gameLoginId + ", gamePwd=" + gamePwd + "]";
    }
}
