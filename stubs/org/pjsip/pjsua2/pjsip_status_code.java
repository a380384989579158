// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_NULL(0, ""), PJSIP_SC_OK(200, "OK"), PJSIP_SC_UNAUTHORIZED(401, "Unauthorized"),
    PJSIP_SC_NOT_FOUND(404, "Not Found");

    private final int value;
    final String reason;

    pjsip_status_code(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int swigValue() {
        return value;
    }
}
