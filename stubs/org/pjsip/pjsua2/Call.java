// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public class Call {
    final Account account;
    int id;
    String remoteUri = "";
    pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private boolean held;
    private final StringBuilder dtmf = new StringBuilder();

    /** callId -1 is a new outgoing call; another id takes up the call that rang with it. */
    public Call(Account account, int callId) {
        this.account = account;
        id = callId;
        if (callId >= 0) {
            StandInSipServer.takeUp(this);
        }
    }

    public int getId() {
        return id;
    }

    public CallInfo getInfo() throws Exception {
        return new CallInfo(remoteUri, state);
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        StandInSipServer.dial(this, dstUri);
    }

    public void answer(CallOpParam prm) throws Exception {
        // Only 200 acts here; pjsua2 also sends provisional codes and rejects the call on an error
        // code.
        if (prm.getStatusCode() == pjsip_status_code.PJSIP_SC_OK) {
            StandInSipServer.changeState(this, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
        }
    }

    public void hangup(CallOpParam prm) throws Exception {
        StandInSipServer.changeState(this, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    public void setHold(CallOpParam prm) throws Exception {
        held = true;
        StandInSipServer.mediaChanged(this);
    }

    public void reinvite(CallOpParam prm) throws Exception {
        if ((prm.getOpt().getFlag() & pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue()) != 0) {
            held = false;
        }
        StandInSipServer.mediaChanged(this);
    }

    public void dialDtmf(String digits) throws Exception {
        // Only recorded here; pjsua2 sends the digits to the far side.
        dtmf.append(digits);
    }

    /** Stand-in only: whether the far side sees the call held. */
    public boolean isHeld() {
        return held;
    }

    /** Stand-in only: every DTMF digit sent on the call so far. */
    public String getDtmfSent() {
        return dtmf.toString();
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }
}
