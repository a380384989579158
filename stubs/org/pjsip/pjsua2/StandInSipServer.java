// Stand-in for the provider's SIP server, which can't be had here. A run or test adds its accounts,
// plays the far side of each call and reads what reached it. Its answers reach the accounts and
// calls one network delay later, on the main thread, after the call that asked for them returns.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInSipServer {
    public static final long NETWORK_DELAY_MS = 50;
    private static final Map<String, String> passwords = new HashMap<>();
    static final List<Account> accounts = new ArrayList<>();
    /** Every call by its id, outgoing and incoming; an incoming one is null until taken up. */
    private static final List<Call> calls = new ArrayList<>();
    private static final Map<Integer, String> ringing = new HashMap<>();

    public static void addUser(String user, String password) {
        passwords.put(user, password);
    }

    public static void reset() {
        passwords.clear();
        accounts.clear();
        calls.clear();
        ringing.clear();
    }

    /** The most recent call, as the server sees it. */
    public static Call lastCall() {
        return calls.get(calls.size() - 1);
    }

    /** The far side answers the call. */
    public static void answer(Call call) {
        changeState(call, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
    }

    /** The far side rejects or ends the call. */
    public static void end(Call call) {
        changeState(call, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    /** remoteUri rings the registered account of user; false when no such account is registered. */
    public static boolean ring(String user, String remoteUri) {
        for (Account account : accounts) {
            // Rings only the first registered account of user, where a SIP proxy may fork to every
            // registered contact.
            if (account.user.equals(user) && account.regStatus == pjsip_status_code.PJSIP_SC_OK) {
                int id = calls.size();
                calls.add(null);
                ringing.put(id, remoteUri);
                later(() -> account.onIncomingCall(new OnIncomingCallParam(id)));
                return true;
            }
        }
        return false;
    }

    static void register(Account account, AccountConfig cfg) throws Exception {
        String registrar = cfg.getRegConfig().getRegistrarUri();
        if (registrar.isEmpty()) {
            return;
        }
        Matcher id = Pattern.compile("sips?:([^@>]*)@").matcher(cfg.getIdUri());
        if (registrar.matches("sips?:") || !id.find()) {
            throw new Exception("Invalid URI");
        }
        account.user = id.group(1);
        String password = passwords.get(account.user);
        AuthCredInfoVector creds = cfg.getSipConfig().getAuthCreds();
        // Only the first credential's data is compared, directly, where a SIP registrar would
        // challenge and check a digest; an unknown user gives 404.
        pjsip_status_code answer = password == null ? pjsip_status_code.PJSIP_SC_NOT_FOUND
                : !creds.isEmpty() && password.equals(creds.get(0).getData()) ? pjsip_status_code.PJSIP_SC_OK
                : pjsip_status_code.PJSIP_SC_UNAUTHORIZED;
        accounts.add(account);
        later(() -> {
            if (accounts.contains(account)) {
                account.regStatus = answer;
                account.onRegState(new OnRegStateParam(answer));
            }
        });
    }

    static void dial(Call call, String dstUri) {
        call.id = calls.size();
        calls.add(call);
        call.remoteUri = dstUri;
        changeState(call, pjsip_inv_state.PJSIP_INV_STATE_CALLING);
        changeState(call, pjsip_inv_state.PJSIP_INV_STATE_EARLY);
    }

    static void takeUp(Call call) {
        call.remoteUri = ringing.remove(call.id);
        call.state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
        calls.set(call.id, call);
    }

    static void changeState(Call call, pjsip_inv_state state) {
        later(() -> {
            if (call.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                return;
            }
            call.state = state;
            call.onCallState(new OnCallStateParam());
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                call.onCallMediaState(new OnCallMediaStateParam());
            }
        });
    }

    static void mediaChanged(Call call) {
        later(() -> call.onCallMediaState(new OnCallMediaStateParam()));
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, NETWORK_DELAY_MS);
    }
}
