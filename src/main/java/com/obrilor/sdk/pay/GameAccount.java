/*
 * Holds the four values that FunSdkHelper's login flow reads from a successful login response and
 * passes to LoginResultCallback.onSuccess. Each field is set once in the constructor and only read
 * afterwards, since the class has no setters.
 */
package com.obrilor.sdk.pay;

import java.io.Serializable;

/**
 * This class holds information related to FUN user account.<br>
 * 
 */
public class GameAccount implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible. Changing it makes previously serialized
     * objects fail to deserialize.
     */
    private static final long serialVersionUID = -8998908956636234168L;

    private String funUserName;

    private int funUserType;

    private String gameLoginId;

    private String gamePwd;

    public GameAccount(String funUserName, int funUserType, String gameLoginId, String gamePwd) {
        this.funUserName = funUserName;
        this.funUserType = funUserType;
        this.gameLoginId = gameLoginId;
        this.gamePwd = gamePwd;
    }

    public String getFunUserName() {
        return funUserName;
    }

    public int getFunUserType() {
        return funUserType;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    public String getGamePwd() {
        return gamePwd;
    }

    @Override
    public String toString() {
        // Lists all four fields in declaration order inside brackets, separated by commas, with no
        // null checks.
        StringBuilder builder = new StringBuilder();
        builder.append("GameAccount: [");
        builder.append("funUserName=");
        builder.append(funUserName);
        builder.append(", ");
        builder.append("funUserType=");
        builder.append(funUserType);
        builder.append(", ");
        builder.append("gameLoginId=");
        builder.append(gameLoginId);
        builder.append(", ");
        builder.append("gamePwd=");
        builder.append(gamePwd);
        builder.append("]");
        return builder.toString();
    }
}
