// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public class AccountConfig {
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();
    private final AccountMediaConfig mediaConfig = new AccountMediaConfig();
    /** What SetSipKey and RtpSipKey were given, kept as they are: no cipher runs here. */
    public int sipKeyOn, rtpKeyOn;
    public String sipKey, rtpKey;

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public String getIdUri() {
        return idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AccountMediaConfig getMediaConfig() {
        return mediaConfig;
    }

    public void SetSipKey(int on, String key, int keyLength) {
        sipKeyOn = on;
        sipKey = key;
    }

    public void RtpSipKey(int on, String key, int keyLength, int a, int b, int c) {
        rtpKeyOn = on;
        rtpKey = key;
    }

    public static class AccountRegConfig {
        private String registrarUri = "";

        public void setRegistrarUri(String registrarUri) {
            this.registrarUri = registrarUri;
        }

        public String getRegistrarUri() {
            return registrarUri;
        }

        /**
         * The interval is dropped, unlike pjsua2's config, which keeps it for retrying
         * registration.
         */
        public void setRetryIntervalSec(long seconds) {
        }
    }

    public static class AccountSipConfig {
        private final AuthCredInfoVector authCreds = new AuthCredInfoVector();
        private final StringVector proxies = new StringVector();

        public AuthCredInfoVector getAuthCreds() {
            return authCreds;
        }

        public StringVector getProxies() {
            return proxies;
        }
    }

    public static class AccountNatConfig {
        /**
         * These NAT, video and media setters discard their arguments, while pjsua2's config stores
         * each value for later use.
         */
        public void setIceEnabled(boolean enabled) {
        }

        public void setTurnEnabled(boolean enabled) {
        }
    }

    public static class AccountVideoConfig {
        public void setAutoTransmitOutgoing(boolean on) {
        }

        public void setAutoShowIncoming(boolean on) {
        }
    }

    public static class AccountMediaConfig {
        public void setSrtpUse(pjmedia_srtp_use use) {
        }

        public void setSrtpSecureSignaling(int level) {
        }
    }
}
