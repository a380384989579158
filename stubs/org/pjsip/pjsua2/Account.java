// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

public class Account {
    String user = "";
    pjsip_status_code regStatus = pjsip_status_code.PJSIP_SC_NULL;

    /** Registers with the stand-in server when the config names a registrar. */
    public void create(AccountConfig cfg) throws Exception {
        StandInSipServer.register(this, cfg);
    }

    public AccountInfo getInfo() throws Exception {
        return new AccountInfo(regStatus);
    }

    public void delete() {
        StandInSipServer.accounts.remove(this);
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
