// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public class CallInfo {
    private final String remoteUri;
    private final pjsip_inv_state state;

    CallInfo(String remoteUri, pjsip_inv_state state) {
        this.remoteUri = remoteUri;
        this.state = state;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    /** The state's name, such as CONFIRMED. */
    public String getStateText() {
        // Gives DISCONNECTED, where pjsip's own state name is DISCONNCTD.
        return state.name().substring("PJSIP_INV_STATE_".length());
    }
}
