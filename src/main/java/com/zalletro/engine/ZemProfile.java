/*
 * Keeps one shared SIP calling session on top of the pjsua2 wrapper types MyApp, MyAccount and
 * MyCall. initPjSip builds or reuses an account from the stored user settings and re-adds it so
 * the settings take effect, then fetches a balance and a seconds-per-minute rate over HTTP.
 * makeCall and showIncomingCall set the static currentCall, and pjsua callbacks arrive through the
 * MyAppObserver methods. A confirmed call starts a Handler tick that counts and shows the
 * duration, and a disconnect stops it and writes a call-log row. Listeners registered by the
 * screens receive registration, call-state, duration and balance updates.
 */
package com.zalletro.engine;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.zalletro.Application;
import com.zalletro.R;
import com.zalletro.activity.CallActivity;
import com.zalletro.db.DBHandlerCallLog;
import com.zalletro.model.StoreCallLog;
import com.zalletro.model.StoreContacts;
import com.zalletro.utils.ContactUtils;
import com.zalletro.utils.UserDefaults;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjmedia_srtp_use;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_flag;

/**
 * Lazily created singleton that is also the observer given to MyApp.init, so engine callbacks and
 * UI calls share the fields below.
 */
public class ZemProfile implements MyAppObserver {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static ZemProfile instance = null;
    public static MyApp app = null;
    private MyAccount account = null;
    public static AccountConfig accCfg;
    /**
     * The one call the class tracks; null means no call, and showIncomingCall and makeCall refuse
     * to start another while it is set.
     */
    public static MyCall currentCall = null;
    SipRegisterListener registerListener;
    CallListener callListener;
    callDurationListener durationListener;
    BalanceListener balanceListener;
    private boolean isInComingCall = false;
    private String balance = "";
    private String callingNumber = "";
    /**
     * Set when a call is placed or shown and later written into the call-log row by updateCallLog.
     */
    private String CallInitiatedTime = "";
    private boolean isCallOngoing = false;
    private boolean userNotDisconnectedYet = true;
    /**
     * Rate text from CallMinAPI; the tick uses it to scale its interval, and while it is empty the
     * tick runs every 1000 ms.
     */
    private String minInSec="";

    private int time_counter = 0;
    private String CallDuration = "00:00:00";
    boolean timerRunning = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs it, so getInstance
     * must first run on a thread that has a looper.
     */
    private Handler timerHandler = new Handler();
    /**
     * Duration tick. Each run adds one to time_counter, reformats CallDuration, pushes it to
     * durationListener and posts itself again, so the chain runs until removeCallbacks is called.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timerRunning = true;
            ++time_counter;
            CallDuration = ConvertSecondToHHMMString(time_counter);
            if (durationListener != null)
                durationListener.UpdateDuration(CallDuration);
            if (timerHandler != null) {

                // Tick interval scales with the configured seconds per minute
                String mint=ZemProfile.getInstance().getMinInSec().trim();
                // Fallback when the rate is empty or does not parse.
                int interval=1000;
                if(!TextUtils.isEmpty(mint))
                {
                    try {
                        // The interval is rate divided by 60 in seconds. A rate of "60" gives 1000
                        // ms, and "30.0" gives 500 ms, so the counter then shows two units per
                        // real second.
                        interval=Math.round(Float.parseFloat(mint) / 60.0F * 1000.0F);
                        Log.e("interval",""+interval);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }


                timerHandler.postDelayed(runnable, interval);
            }

        }
    };

    /**
     * Formats a second count as HH:mm:ss by treating it as a UTC instant, so the result wraps
     * after 24 hours: 3661 gives "01:01:01", and 90061 also gives "01:01:01".
     */
    private String ConvertSecondToHHMMString(int seconds) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss"); // HH for 0-23
        df.setTimeZone(tz);
        return df.format(new Date(seconds * 1000L));
    }

    /**
     * Pulls the user part out of a SIP remote URI. For "\"Desk\" <sip:1234@host>" group 2 is
     * "1234" and is returned. With an empty user part the display name in group 1 is returned, and
     * text that does not match the pattern comes back unchanged.
     */
    public String formatPhoneNumber(String remoteUri) {

        String regex = "^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(remoteUri);
        if (matcher.matches()) {
            if (!TextUtils.isEmpty(matcher.group(2)))
                return matcher.group(2);
            else if (!TextUtils.isEmpty(matcher.group(1)))
                return matcher.group(1);
        }
        return remoteUri;
    }

    public static ZemProfile getInstance() {
        if (instance == null) {
            instance = new ZemProfile();
        }
        return instance;
    }

    public interface SipRegisterListener {
        void notifyRegistrationState();
    }

    public interface BalanceListener {
        void notifyBalanceChange();
    }

    public interface CallListener {
        void notifyCallState(CallInfo ci);
    }

    public interface callDurationListener {
        void UpdateDuration(String updatedTime);
    }

    public void setMinInSec(String minInSec) {
        this.minInSec = minInSec;
    }

    public String getMinInSec() {
        return minInSec;
    }

    public void setInComingCall(boolean inComingCall) {
        isInComingCall = inComingCall;
    }

    public boolean isInComingCall() {
        return isInComingCall;
    }

    public void setUserNotDisconnectedYet(boolean userNotDisconnectedYet) {
        this.userNotDisconnectedYet = userNotDisconnectedYet;
    }

    public boolean isUserNotDisconnectedYet() {
        return userNotDisconnectedYet;
    }

    public void setCallOngoing(boolean callOngoing) {
        isCallOngoing = callOngoing;
    }

    public boolean isCallOngoing() {
        return isCallOngoing;
    }

    public void setRegisterListener(SipRegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void setDurationListener(callDurationListener durationListener) {
        this.durationListener = durationListener;
    }

    public void setCallListener(CallListener listener) {
        this.callListener = listener;
    }

    /**
     * Notifies the new listener at once so it can show the balance already stored, before any new
     * fetch completes.
     */
    public void setBalanceListener(BalanceListener balanceListener) {
        this.balanceListener = balanceListener;
        if(this.balanceListener!=null)
        {
            this.balanceListener.notifyBalanceChange();
        }
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Clears only the duration listener; the other listeners stay set.
     */
    public void cancelListener() {
        durationListener = null;
    }

    public void setCallingNumber(String callingNumber) {
        this.callingNumber = callingNumber;
    }

    public String getCallingNumber() {
        return callingNumber;
    }

    /**
     * Only one call at a time: when a call is already current, the new call is left as it is and
     * no screen opens. The raw remote URI is stored as the calling number, and updateCallLog
     * formats it later.
     */
    public void showIncomingCall(MyCall c, Context activity) {
        try {
            if (currentCall != null) {
                return;
            }
            currentCall = c;
            isInComingCall = true;
            CallInitiatedTime = getTimeDate();
            setCallingNumber(c.getInfo().getRemoteUri());
            Intent intent = new Intent(activity, CallActivity.class);
            // NEW_TASK is needed because the given Context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the account's registration code to display text. 100 and unlisted codes return early.
     * Unlisted codes show the number and the library's reason text, for example "480 " followed by
     * that text. Any exception, such as account still being null, is caught and yields an empty
     * string.
     */
    public String getStatusText(Activity activity) {
        String statusText = "";

        try {
            int regCode = account.getInfo().getRegStatus().swigValue();
            if (regCode == 200) {
                statusText += activity.getResources().getString(R.string.acct_registered);
            } else if (regCode == 100) {
                statusText += "Trying to register...";

                return statusText;
            } else if (regCode == 403) {
                statusText += activity.getResources().getString(R.string.user_not_found);
            } else if (regCode == 408) {

                statusText += activity.getResources().getString(R.string.request_time_out);
            } else if (regCode == 404) {

                statusText += activity.getResources().getString(R.string.user_not_found);
            } else if (regCode == 401) {
                statusText += activity.getResources().getString(R.string.wrong_password);


            } else if (regCode == 503) {
                statusText += activity.getResources().getString(R.string.check_internet);

            } else {
                statusText += regCode + " " + account.getInfo().getRegStatusText();

                return statusText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusText;
    }




    /**
     * Red by default; only code 200 turns the colour green. A null account, a null status or code
     * 0 returns red before any lookup.
     */
    public int getStatusColor(Activity activity) {
        int statusColor = activity.getResources().getColor(R.color.red_400);
        try {
            if (account == null) return statusColor;
            if (account.getInfo() == null) return statusColor;
            if (account.getInfo().getRegStatus() == null) return statusColor;
            if (account.getInfo().getRegStatus().swigValue() == 0) {
                return statusColor;
            }
            int regCode = account.getInfo().getRegStatus().swigValue();
            if (regCode == 200) {
                statusColor = activity.getResources().getColor(R.color.green_400);
            } else if (regCode == 403) {
                statusColor = activity.getResources().getColor(R.color.red_400);

            } else if (regCode == 408) {
                statusColor = activity.getResources().getColor(R.color.red_400);


            } else if (regCode == 404) {
                statusColor = activity.getResources().getColor(R.color.red_400);


            } else if (regCode == 503) {
                statusColor = activity.getResources().getColor(R.color.red_400);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusColor;
    }

    public void holdCall() {
        // The parameter object is built before the null check, so it is created even when there is
        // no call.
        CallOpParam prm = new CallOpParam(true);
        if (currentCall == null) {
            return;
        }

        try {

            currentCall.setHold(prm);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void unHoldCall() {
        CallOpParam prm = new CallOpParam(true);
        if (currentCall == null) {
            return;
        }

        // The UNHOLD flag on the re-INVITE is what takes the call off hold; without it reinvite
        // would not resume a held call.
        prm.getOpt().setFlag(pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue());
        try {

            currentCall.reinvite(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void sendDTMF(String dtmf) {
        // Reads the static into a local once, so the null check and the dial use the same call
        // object.
        MyCall call = currentCall;
        if (call == null) return;
        try {
            call.dialDtmf(dtmf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the engine once per process, then applies the stored SIP settings to the first
     * account. It must be called again after the stored credentials or server change, because the
     * account only picks up a new config when it is re-added.
     */
    public void initPjSip(Activity context) {
        if (app == null) {
            app = new MyApp();
            app.init(this, context.getFilesDir().getAbsolutePath());
        }

        // With no accounts yet, a placeholder account on sip:localhost is added so the code below
        // always has an account and a config to edit.
        if (app.accList.size() == 0) {
            accCfg = new AccountConfig();
            accCfg.setIdUri("sip:localhost");
            accCfg.getNatConfig().setIceEnabled(false);
            accCfg.getVideoConfig().setAutoTransmitOutgoing(false);
            accCfg.getVideoConfig().setAutoShowIncoming(false);
            account = app.addAcc(accCfg);

        } else {
            account = app.accList.get(0);
            accCfg = account.cfg;
        }

        // Set sip credential for the Account object


        UserDefaults userDefaults = new UserDefaults(Application.getInstance().getApplicationContext());
        String user = userDefaults.getUserName();
        String password = userDefaults.getPassword();
        String server = userDefaults.getSipServer();

        // The identity is the user name as display name followed by its SIP URI; user "100" on
        // server "host" gives "100<sip:100@host>".
        String id = user + "<sip:" + user + "@" + server + ">";

        String registrar = "sip:" + server;

        accCfg.setIdUri(id);
        accCfg.getRegConfig().setRegistrarUri(registrar);
        accCfg.getRegConfig().setRetryIntervalSec(30);


        // Set credentials
        AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
        creds.clear();
        if (user.length() != 0) {
            // Digest credentials with realm "*" answer any realm. An empty user name leaves the
            // list empty, so no authentication is offered.
            creds.add(new AuthCredInfo("Digest", "*", user, 0, password));
        }

        String proxy = "";
        // Without a stored proxy, requests are routed through the SIP server itself, using loose
        // routing over UDP.
        if (userDefaults.getSipProxy().equals("")) {
            proxy = "sip:" + server + ";lr;transport=udp";
        } else {
            proxy = "sip:" + userDefaults.getSipProxy() + ";lr;transport=udp";
        }


        // Set SIP proxy
        StringVector proxies = accCfg.getSipConfig().getProxies();
        proxies.clear();
        if (proxy.length() != 0) {
            proxies.add(proxy);

        }

        accCfg.getNatConfig().setIceEnabled(false);
        accCfg.getNatConfig().setTurnEnabled(false);
        // Must run before the account is re-added below, because it writes into accCfg, which the
        // new account is built from.
        setMediaTransport(3);
        try {
            // The old account is removed from MyApp and its native object freed before a new one
            // is added from the updated config; if any step throws, account may be left pointing
            // at the deleted object.
            app.delAcc(account);
            account.delete();
            account = app.addAcc(accCfg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hitBalanceAPI();
        hitMinInSecAPI();
    }

    private void hitBalanceAPI() {
        UserDefaults userDefaults = new UserDefaults(Application.getInstance().getApplicationContext());
        String user = userDefaults.getUserName();
        String linkBalance = userDefaults.getBalanceLink();
        // The stored link holds the placeholder "##user##", which is replaced by the user name to
        // form the request URL.
        linkBalance = linkBalance.replace("##user##", user);
        new CallBalanceAPI(linkBalance).execute();

    }

    private void hitMinInSecAPI() {
        UserDefaults userDefaults = new UserDefaults(Application.getInstance().getApplicationContext());
        String user = userDefaults.getUserName();
        String linkMinInSec = userDefaults.getMinInSec();
        linkMinInSec = linkMinInSec.replace("##user##", user);
        new CallMinAPI(linkMinInSec).execute();

    }

    /**
     * Fetches the balance text on a background thread and publishes it on the main thread through
     * onPostExecute.
     */
    class CallBalanceAPI extends AsyncTask<String, String, String> {
        String url;

        public CallBalanceAPI(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the response body, or null on any non-200 status or exception. The body is read
         * one byte at a time and decoded with the platform default charset.
         */
        @Override
        protected String doInBackground(String... strings) {
            InputStream is = null;
            String s = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int i;
                    while ((i = is.read()) != -1) {
                        baos.write(i);
                    }
                    s = new String(baos.toByteArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(String baseResponse) {
            super.onPostExecute(baseResponse);
            // Null and empty responses leave the previous balance in place. CR and LF are removed
            // so a trailing newline from the server does not show in the UI.
            if (baseResponse != null && !baseResponse.equalsIgnoreCase("")) {
                if (baseResponse.contains("\r")) {
                    baseResponse = baseResponse.replace("\r", "");
                }
                if (baseResponse.contains("\n")) {
                    baseResponse = baseResponse.replace("\n", "");
                }
                ZemProfile.this.setBalance(baseResponse);
                if(balanceListener!=null)
                {
                    balanceListener.notifyBalanceChange();
                }

            }


        }
    }

    /**
     * Fetches the seconds-per-minute rate the duration tick uses, in the same way as
     * CallBalanceAPI.
     */
    class CallMinAPI extends AsyncTask<String, String, String> {
        String url;

        public CallMinAPI(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            InputStream is = null;
            String s = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int i;
                    while ((i = is.read()) != -1) {
                        baos.write(i);
                    }
                    s = new String(baos.toByteArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(String baseResponse) {
            super.onPostExecute(baseResponse);
            if (baseResponse != null && !baseResponse.equalsIgnoreCase("")) {
                if (baseResponse.contains("\r")) {
                    baseResponse = baseResponse.replace("\r", "");
                }
                if (baseResponse.contains("\n")) {
                    baseResponse = baseResponse.replace("\n", "");
                }
                // "-1", zero, negative or unparsable values all fall back to "60", which gives a
                // 1000 ms tick. A positive value is rewritten by Float, for example "30" becomes
                // "30.0".
                if(baseResponse.equals("-1")){
                    baseResponse="60";
                }
                else{
                    try {
                        float min=Float.parseFloat(baseResponse);
                        if(min>0){
                            baseResponse=""+min;
                        }
                        else{
                            baseResponse="60";
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        baseResponse="60";
                    }


                }
                // A null or empty response skips this line, so minInSec keeps its earlier value.
                ZemProfile.this.setMinInSec(baseResponse);

            }


        }
    }

    /**
     * Hands the stored key to the config through the custom SetSipKey and RtpSipKey calls. When
     * the key is the string "0" both enable flags passed are 0, and otherwise both are 1. Standard
     * SRTP is switched off in every case.
     */
    private void setMediaTransport(int value) {
        // Transport settings
        UserDefaults userDefaults = new UserDefaults(Application.getInstance().getApplicationContext());
        String key = userDefaults.getEncryptionKey();
        int KeyLength = key.length();
        boolean is_encrypted = true;
        boolean has_it_encrypted = true;
        if (key.equals("0")) {
            is_encrypted = false;
            has_it_encrypted = false;
        }
        accCfg.SetSipKey((has_it_encrypted ? 1 : 0), key, KeyLength);
        accCfg.RtpSipKey((is_encrypted ? 1 : 0), key, KeyLength, 0, 0, 0);
        accCfg.getMediaConfig().setSrtpUse(pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED);
        accCfg.getMediaConfig().setSrtpSecureSignaling(0);

    }

    /**
     * Forwards only the fact that the state changed; listeners read the details through
     * getStatusText and getStatusColor.
     */
    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
        if (registerListener != null)
            registerListener.notifyRegistrationState();
    }

    @Override
    public void notifyIncomingCall(MyCall call) {
    }

    /**
     * Ignores callbacks for any call other than currentCall, so events from a call refused while
     * another was active do not affect the tracked call.
     */
    @Override
    public void notifyCallState(MyCall call) {
        if (currentCall == null || call.getId() != currentCall.getId())
            return;

        CallInfo ci;
        try {
            // If the call info can't be read, the method returns before the listener or the timer
            // sees anything.
            ci = call.getInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (callListener != null)
            callListener.notifyCallState(ci);
        // CONFIRMED means the call was answered, so counting and in-call audio mode start here
        // rather than when dialling starts.
        if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            ZemProfile.getInstance().startTimer();
            try {
                AudioManager audioManager = (AudioManager) Application.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            // stopTimer runs before currentCall is cleared because it writes the call log. The
            // call listener is dropped so a later call's screen must register again. The balance
            // is fetched again after each disconnect.
            ZemProfile.getInstance().stopTimer();
            currentCall = null;
            callListener = null;
            try {
                AudioManager audioManager = (AudioManager) Application.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hitBalanceAPI();

        }

    }

    @Override
    public void notifyCallMediaState(MyCall call) {

    }

    @Override
    public void notifyChangeNetwork() {


    }

    @Override
    public void notifyBuddyState(MyBuddy buddy) {
    }

    /**
     * Does not set timerRunning itself; the first run of the tick does. A stop before that first
     * tick still removes the posted tick.
     */
    public void startTimer() {
        timerHandler.postDelayed(runnable, 1000);
    }

    /**
     * The order matters: updateCallLog reads CallDuration and the calling number, so both are
     * reset only after it has run.
     */
    public void stopTimer() {
        timerHandler.removeCallbacks(runnable);
        timerRunning = false;
        Log.e("Sipprofile", "stopTimer");
        time_counter = 0;
        this.setCallOngoing(false);
        updateCallLog();
        CallDuration = "00:00:00";
        this.setCallingNumber("");
    }

    /**
     * Local time in 12-hour form with an AM/PM marker, for example "05/03/2024 02:30 PM"; this
     * text is stored as the call's start time.
     */
    public String getTimeDate() {
        String pattern = "dd/MM/yyyy hh:mm a";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = Calendar.getInstance().getTime();
        return simpleDateFormat.format(date);
    }

    /**
     * Builds one call-log row from the finished call. It uses the formatted number, a contact name
     * when one is found, the start time and the last shown duration.
     */
    private void updateCallLog() {
        String Number = formatPhoneNumber(getCallingNumber());
        String Duration = CallDuration;
        CallDuration = "00:00:00";
        StoreCallLog storeCallLog = new StoreCallLog();
        StoreContacts contact = ContactUtils.getContactNameAndPhotoUri(Number);
        DBHandlerCallLog dbHandlerCallLog = new DBHandlerCallLog(Application.getInstance().getApplicationContext());
        // When no contact matches, the number itself is used as the name. This happens before the
        // "000" prefix is stripped, so the name keeps the prefix.
        if (contact.getContactName() == null || contact.getContactName().equalsIgnoreCase("")) {
            storeCallLog.setName(Number);
        } else {
            storeCallLog.setName(contact.getContactName());
        }
        // Only the stored number loses a leading "000"; for example "0001234" is stored as "1234".
        if (Number.startsWith("000")) {
            Number = Number.substring(3);
        }
        storeCallLog.setNumber(Number);
        storeCallLog.setImageUri(contact.getPhotoUri());
        storeCallLog.setDatetime(CallInitiatedTime);
        storeCallLog.setDuration(Duration);
        String CallType = "Dialed call";

        // Outgoing calls are always "Dialed call". An incoming call whose duration stayed at
        // "00:00:00", meaning it was never confirmed, is logged as "Missed call".
        if (getInstance().isInComingCall()) {
            if (Duration.equalsIgnoreCase("00:00:00"))
                CallType = "Missed call";
            else
                CallType = "Incoming call";
        }

        storeCallLog.setCallType(CallType);
        dbHandlerCallLog.add(storeCallLog);
    }

    /**
     * Places a call only after the contacts and microphone permissions are granted, no call is
     * current, and the account's registration code is 200. When not registered it does nothing and
     * shows no message.
     */
    public void makeCall(final String number, final Activity activity) {
        Permissions.check(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO}, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                try {
                    if (currentCall != null){
                        Toast.makeText(activity, "Call exist", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (account == null) {
                        Toast.makeText(activity, "Invalid account", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (account.getInfo().getRegStatus().swigValue() == 200) {
                        setInComingCall(false);
                        setCallingNumber(number);
                        makeCallWithOptions(number);
                        // CallService is started only if it is not already running, so repeated
                        // calls do not start it twice.
                        if (!isMyServiceRunning(activity, CallService.class)) {
                            activity.startService(CallService.createIntent(activity));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                super.onDenied(context, deniedPermissions);
            }
        });
    }

    /**
     * Matches running services by class name against the given class.
     */
    public boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any leftover tick is cancelled and the counter reset, so a new call starts at "00:00:00".
     */
    public void makeCallWithOptions(String callTarget) {

        if (this.account == null) return;


        currentCall = null;
        // An id of -1 creates a call object that is not yet bound to an existing call; makeCall
        // binds it.
        MyCall call = new MyCall(this.account, -1);
        CallOpParam prm = new CallOpParam(true);

        timerHandler.removeCallbacks(runnable);
        this.timerRunning = false;

        time_counter = 0;
        CallDuration = "00:00:00";
        try {
            call.makeCall(callTarget, prm);
            CallInitiatedTime = getTimeDate();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // currentCall is set only after makeCall succeeds; when dialling throws, it stays null and
        // further calls are not blocked.
        ZemProfile.currentCall = call;

    }



}
