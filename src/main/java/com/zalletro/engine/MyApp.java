/*
 * Sets up the pjsua2 stack and keeps its accounts. init must run before addAcc, because it stores
 * the observer that every MyAccount and MyCall callback reports to, then creates, initializes and
 * starts the endpoint. The endpoint and observer are static so those callbacks can reach them
 * without a MyApp reference.
 */
package com.zalletro.engine;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

import java.util.ArrayList;

/**
 * Owns the SIP library: one endpoint with a UDP transport, and the accounts added to it.
 */
public class MyApp {
    public static Endpoint ep = new Endpoint();
    public static MyAppObserver observer;
    public ArrayList<MyAccount> accList = new ArrayList<>();

    public void init(MyAppObserver obs, String app_dir) {
        observer = obs;
        // The four steps must run in this order. A failure is only printed, and the steps after it
        // are skipped.
        try {
            ep.libCreate();
            ep.libInit(new EpConfig());
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, new TransportConfig());
            ep.libStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the library refuses the configuration.
     */
    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        try {
            acc.create(cfg);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Only accounts the library accepted are added to the list.
        accList.add(acc);
        return acc;
    }

    public void delAcc(MyAccount acc) {
        // Removes the account from the list only; nothing is called on acc itself.
        accList.remove(acc);
    }
}
