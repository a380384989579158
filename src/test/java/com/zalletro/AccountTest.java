package com.zalletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletro.activity.CallActivity;
import com.zalletro.activity.LoginActivity;
import com.zalletro.activity.MainActivity;
import com.zalletro.engine.ZemProfile;
import com.zalletro.utils.UserDefaults;

import org.junit.Test;
import org.pjsip.pjsua2.StandInSipServer;
import org.robolectric.Robolectric;

public class AccountTest extends AppTestBase {

    /** Settings from the dialer's menu, the fields typed, Save: the main screen that opens again. */
    private MainActivity saveInSettings(String user, String password, String header, String footer) {
        MainActivity main = start().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Opening settings finishes the main screen, so the settings intent is the next activity
        // it started.
        assertTrue(main.isFinishing());
        Intent settings = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, settings).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_sip_server)).setText("127.0.0.1");
        ((EditText) login.findViewById(R.id.et_header)).setText(header);
        ((EditText) login.findViewById(R.id.et_footer)).setText(footer);
        click(login, R.id.btn_save);
        assertTrue(login.isFinishing());
        // The returned screen is built from the intent Save started, not the first main screen,
        // which has already finished.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        idle(100);
        return again;
    }

    private void assertStatus(MainActivity main, int text, int colour) {
        TextView status = main.findViewById(R.id.acc_status_text);
        assertEquals(main.getString(text), status.getText().toString());
        // The colour is compared as well as the text, because success shows green and each failure
        // shows red.
        assertEquals(main.getResources().getColor(colour), status.getCurrentTextColor());
    }

    @Test
    public void settingsSaveRegistersAndShowsHeaderAndFooter() {
        MainActivity main = saveInSettings("1001", "secret", "Welcome", "Support 24/7");
        assertStatus(main, R.string.acct_registered, R.color.green_400);
        assertEquals("Welcome", text(main, R.id.header));
        assertEquals("Support 24/7", text(main, R.id.footer));
    }

    @Test
    public void registrationFailuresShowInRed() {
        // A wrong password and an unknown user (1009) each show their own message in red, and each
        // goes through a complete new settings round trip.
        assertStatus(saveInSettings("1001", "wrong", "", ""), R.string.wrong_password, R.color.red_400);
        assertStatus(saveInSettings("1009", "secret", "", ""), R.string.user_not_found, R.color.red_400);
    }

    @Test
    public void balanceIsShownAndFetchedAgainAfterEachCall() throws Exception {
        MainActivity main = startWithBalance();

        // A 404 leaves the balance as it was.
        pages.remove("/balance/1001");
        endCall(call(main, "1002"));
        waitFor(() -> hits.get("/balance/1001") == 2);
        idle(100);
        assertEquals("Balance: 12.50", text(main, R.id.balance_text));

        // With the page back, the next call's end fetches 11.75, and the text updates to match.
        pages.put("/balance/1001", "11.75\n");
        endCall(call(main, "1002"));
        waitFor(() -> text(main, R.id.balance_text).equals("Balance: 11.75"));
    }

    private void endCall(CallActivity screen) {
        StandInSipServer.end(StandInSipServer.lastCall());
        idle(100);
        // The call screen must close when the call disconnects, which CallActivity does through
        // close().
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateSetsTheCallTimersPace() throws Exception {
        pages.put("/rate", "45\n");
        UserDefaults defaults = settings("1001", "secret");
        // The rate link points at a page that answers 45, which ZemProfile keeps as "45.0".
        defaults.setMinInSec(link("/rate"));
        defaults.save();
        MainActivity main = start().get();
        waitFor(() -> ZemProfile.getInstance().getMinInSec().equals("45.0"));

        CallActivity screen = call(main, "1002");
        StandInSipServer.answer(StandInSipServer.lastCall());
        idle(100);
        // At a rate of 45, each timer second passes in 45/60 of a real second, 750 ms. 100 + 1750
        // = 1850 ms of idle therefore gives two ticks, 00:00:02, where a rate of 60 would show
        // 00:00:01.
        idle(1000 + 750);
        assertEquals("00:00:02", text(screen, R.id.tv_duration));

        // A negative rate and a non-number both leave ZemProfile at "60". setMinInSec("") clears
        // the value between rounds, so the second wait cannot pass on the first round's "60".
        for (String rate : new String[]{"-1", "abc"}) {
            pages.put("/rate", rate);
            start();
            waitFor(() -> ZemProfile.getInstance().getMinInSec().equals("60"));
            ZemProfile.getInstance().setMinInSec("");
        }
    }
}
