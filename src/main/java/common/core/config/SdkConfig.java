package common.core.config;

import java.util.List;

/**
 * Session values shared by the SDK: the user's token, the game's role info (JSON) and the login types.
 */
public class SdkConfig {
    public static String roleInfo;
    public static String userToken;
    public static List<String> oauthList;
}
