// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public class CallOpParam {
    private final CallSetting opt = new CallSetting();
    private pjsip_status_code statusCode = pjsip_status_code.PJSIP_SC_NULL;

    /**
     * Ignores the flag, which in pjsua2 loads default call settings.
     */
    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public CallSetting getOpt() {
        return opt;
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }
}
