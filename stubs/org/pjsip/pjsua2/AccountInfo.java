// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public class AccountInfo {
    private final pjsip_status_code regStatus;

    AccountInfo(pjsip_status_code regStatus) {
        this.regStatus = regStatus;
    }

    public pjsip_status_code getRegStatus() {
        return regStatus;
    }

    public String getRegStatusText() {
        return regStatus.reason;
    }
}
