// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code code;

    OnRegStateParam(pjsip_status_code code) {
        this.code = code;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return code.reason;
    }

    /**
     * Fixed 300 on success here; pjsua2 reports the registrar's expiry.
     */
    public int getExpiration() {
        return code == pjsip_status_code.PJSIP_SC_OK ? 300 : 0;
    }
}
