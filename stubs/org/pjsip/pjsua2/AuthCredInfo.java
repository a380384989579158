// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    private final String username;
    private final String data;

    /**
     * Unlike pjsua2, scheme, realm and dataType are dropped.
     */
    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.username = username;
        this.data = data;
    }

    public String getUsername() {
        return username;
    }

    public String getData() {
        return data;
    }
}
