/*
 * Plain record for one saved account, serialized by Gson in AccountStore.
 */
package com.game.sdk.model;

public class UserRecord {
    public String username;
    public String password;
    public String token;
}
