// Stand-in for the TapTap Login SDK's AccessToken (not served by any registry): the signed-in user's MAC token.
package com.taptap.sdk;

public class AccessToken {

    public String access_token;
    public String kid;
    public String token_type;
    public String mac_key;
    public String mac_algorithm;
}
