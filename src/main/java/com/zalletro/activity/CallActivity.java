/*
 * Shows the one call held in ZemProfile.currentCall. onCreate fills in the name, photo and
 * buttons. onResume makes this screen ZemProfile's call and duration listener and draws the
 * current state at once, and onPause removes it again. Updates arrive off the UI thread, so both
 * callbacks post to it. When the state reaches DISCONNECTED, or no call is left on resume, close()
 * stops CallService and finishes the screen.
 */
package com.zalletro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletro.R;
import com.zalletro.engine.CallService;
import com.zalletro.engine.ZemProfile;
import com.zalletro.fragment.DtmfDialogFragment;
import com.zalletro.utils.ContactUtils;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * The call screen: the other party, the call's state and running duration, and its controls. It
 * listens to the call while it shows and closes once the call is disconnected.
 */
public class CallActivity extends AppCompatActivity implements ZemProfile.CallListener, ZemProfile.callDurationListener {
    private TextView callState, duration;
    private View answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        ZemProfile profile = ZemProfile.getInstance();
        String number = profile.formatPhoneNumber(profile.getCallingNumber());
        ContactUtils contactUtils = new ContactUtils(getApplicationContext());
        // When no contact matches, getName returns null and the formatted number is shown as the
        // title instead.
        String name = contactUtils.getName(number);
        ((TextView) findViewById(R.id.tv_name)).setText(name != null ? name : number);
        ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(contactUtils.getContactsPhoto(number));
        callState = findViewById(R.id.tv_call_state);
        duration = findViewById(R.id.tv_duration);
        answer = findViewById(R.id.btn_answer);

        answer.setOnClickListener(v -> answer());
        findViewById(R.id.btn_hangup).setOnClickListener(v -> hangUp());
        findViewById(R.id.btn_hold).setOnClickListener(v -> profile.holdCall());
        findViewById(R.id.btn_resume).setOnClickListener(v -> profile.unHoldCall());
        // The keypad dialog needs a live call's id, so with no current call the tap does nothing.
        findViewById(R.id.btn_keypad).setOnClickListener(v -> {
            if (ZemProfile.currentCall != null) {
                DtmfDialogFragment.newInstance(ZemProfile.currentCall.getId()).show(getSupportFragmentManager(), "dtmf");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are set before the state is read, so a change that lands between the two
        // steps is still delivered and not lost.
        ZemProfile.getInstance().setCallListener(this);
        ZemProfile.getInstance().setDurationListener(this);
        try {
            // A null currentCall and a failing getInfo both end up in the catch below.
            notifyCallState(ZemProfile.currentCall.getInfo());
        } catch (Exception e) {
            // No call left: it ended while this screen was away.
            close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing both listeners stops callbacks into a hidden screen; onResume sets them again
        // and redraws.
        ZemProfile.getInstance().setCallListener(null);
        ZemProfile.getInstance().cancelListener();
    }

    private void answer() {
        // Answers with 200 OK. A failure is only printed, and the screen changes only when the
        // next state callback arrives.
        CallOpParam prm = new CallOpParam(true);
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        try {
            ZemProfile.currentCall.answer(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Ends the call, or declines it while an incoming call is unanswered. */
    private void hangUp() {
        try {
            ZemProfile.currentCall.hangup(new CallOpParam(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void close() {
        // Stopping a service that is not running does nothing, so close can run even when no
        // CallService was started.
        stopService(CallService.createIntent(this));
        finish();
    }

    @Override
    public void notifyCallState(final CallInfo ci) {
        runOnUiThread(() -> {
            callState.setText(ci.getStateText());
            // The answer button shows only while the state is INCOMING, so it goes away once the
            // call is answered or ended, and never shows on outgoing calls.
            answer.setVisibility(ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_INCOMING ? View.VISIBLE : View.GONE);
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                close();
            }
        });
    }

    @Override
    public void UpdateDuration(final String updatedTime) {
        // Like state updates, duration ticks come from outside the UI thread, and TextViews may
        // change only on it.
        runOnUiThread(() -> duration.setText(updatedTime));
    }
}
