/*
 * Callback interface that MyApp.init stores in MyApp.observer. MyAccount and MyCall call it from
 * library callbacks, each passing the object the event concerns.
 */
package com.zalletro.engine;

import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Receives what the SIP library reports: registration, calls, media, network and buddies.
 */
public interface MyAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallMediaState(MyCall call);

    void notifyChangeNetwork();

    void notifyBuddyState(MyBuddy buddy);
}
