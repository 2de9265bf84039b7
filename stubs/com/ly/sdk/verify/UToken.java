// Stand-in for the LY SDK's UToken (outside code that can't be had): a signed-in account's id and token.
package com.ly.sdk.verify;

public class UToken {
    private final int userID;
    private final String token;

    public UToken(int userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
