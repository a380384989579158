/*
 * Wraps one pjsua2 call and forwards its state and media changes to MyApp.observer, passing itself
 * so the observer knows which call changed.
 */
package com.zalletro.engine;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;

public class MyCall extends Call {

    /**
     * callId -1 makes a new outgoing call; an incoming call passes the id the library gave it.
     */
    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        // MyApp.init must have set the observer before any call reports.
        MyApp.observer.notifyCallState(this);
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        MyApp.observer.notifyCallMediaState(this);
    }
}
