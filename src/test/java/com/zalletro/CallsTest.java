/*
 * Checks dialing and calls end to end against StandInSipServer. This covers the dial pad's keys,
 * tones, deletion and redial, an outgoing call through hold, DTMF and hang-up, and incoming calls
 * answered or missed. It also checks how each call is written to the call log database and listed
 * in the call log tab. Each test stores account 1001 before start, then has the server answer, end
 * or ring, and idles the looper so state changes reach the screen. Durations follow the looper's
 * clock, e.g. idle(2100) after answering shows "00:00:02".
 */
package com.zalletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.ToneGenerator;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalletro.activity.CallActivity;
import com.zalletro.activity.MainActivity;
import com.zalletro.db.DBHandlerCallLog;
import com.zalletro.fragment.CallLogListFragment;
import com.zalletro.model.StoreCallLog;

import org.junit.Test;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.StandInSipServer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.List;

public class CallsTest extends AppTestBase {

    /**
     * Tone types that ShadowToneGenerator recorded, in play order, ready to compare with
     * ToneGenerator constants.
     */
    private static List<Integer> tonesPlayed() {
        List<Integer> tones = new ArrayList<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            tones.add(tone.type());
        }
        return tones;
    }

    @Test
    public void dialPadKeysTonesDeleteAndRedial() {
        settings("1001", "secret");
        MainActivity main = start().get();
        EditText number = main.findViewById(R.id.phonedialpad);
        // Key clicks update the field and play tones at once, so no idle is needed before the
        // checks.
        for (int key : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.buttonstar, R.id.buttonpound}) {
            main.findViewById(key).performClick();
        }
        assertEquals("123*#", number.getText().toString());
        assertEquals(List.of(ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
                ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_P), tonesPlayed());

        // A long press on 0 appends "+".
        main.findViewById(R.id.button0).performLongClick();
        assertEquals("123*#+", number.getText().toString());
        // The cursor goes between "12" and "3", so delete removes the character before it:
        // "123*#+" becomes "13*#+".
        number.setSelection(2);
        main.findViewById(R.id.deletePhonepadDigit).performClick();
        assertEquals("13*#+", number.getText().toString());
        // A long press on delete clears the whole field.
        main.findViewById(R.id.deletePhonepadDigit).performLongClick();
        assertEquals("", number.getText().toString());

        click(main, R.id.make_call_button);
        assertEquals("No number to dial", ShadowToast.getTextOfLatestToast());
        // After a call to 1002, pressing Call with an empty field refills it with the last dialed
        // number.
        number.setText("1002");
        click(main, R.id.make_call_button);
        number.setText("");
        click(main, R.id.make_call_button);
        assertEquals("1002", number.getText().toString());
    }

    @Test
    public void outgoingCallHoldKeypadHangUpAndLog() throws Exception {
        settings("1001", "secret");
        ActivityController<MainActivity> controller = start();
        CallActivity screen = call(controller.get(), "1002");
        Call call = StandInSipServer.lastCall();
        // The remote URI is built from the dialed number and the saved server address 127.0.0.1.
        assertEquals("sip:1002@127.0.0.1", call.getInfo().getRemoteUri());
        assertEquals("1002", text(screen, R.id.tv_name));
        assertEquals("EARLY", text(screen, R.id.tv_call_state));

        StandInSipServer.answer(call);
        // 2100 ms after the answer, the one-second timer has ticked twice, giving 00:00:02, with
        // 100 ms spare for posted updates.
        idle(2100);
        assertEquals("CONFIRMED", text(screen, R.id.tv_call_state));
        assertEquals("00:00:02", text(screen, R.id.tv_duration));

        // Hold and resume are separate buttons, and each is checked against the call's held state.
        click(screen, R.id.btn_hold);
        assertTrue(call.isHeld());
        click(screen, R.id.btn_resume);
        assertFalse(call.isHeld());

        click(screen, R.id.btn_keypad);
        // The keypad is a dialog fragment tagged "dtmf".
        Dialog keypad = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dtmf")).getDialog();
        keypad.findViewById(R.id.button5).performClick();
        assertEquals("5", call.getDtmfSent());
        assertEquals("5", ((EditText) keypad.findViewById(R.id.digitsText)).getText().toString());

        // Hanging up shows DISCONNECTED, finishes the screen, and logs a dialed call that keeps
        // the 2 seconds counted before.
        click(screen, R.id.btn_hangup);
        assertEquals("DISCONNECTED", text(screen, R.id.tv_call_state));
        assertTrue(screen.isFinishing());
        assertLogged(controller, 1, "1002", "Dialed call", "00:00:02");
    }

    @Test
    public void loggedNumberDropsA000Prefix() {
        settings("1001", "secret");
        // The typed number becomes the logged name, and the logged number loses the leading 000:
        // "0001002" is logged as 1002.
        call(start().get(), "0001002");
        StandInSipServer.end(StandInSipServer.lastCall());
        idle(100);
        // Entry 0 is the newest call, as the two-call test below also shows.
        StoreCallLog log = new DBHandlerCallLog(app).getAllData().get(0);
        assertEquals("0001002", log.getName());
        assertEquals("1002", log.getNumber());
    }

    @Test
    public void callEndedBeforeItsFirstTickStopsTheTimer() {
        settings("1001", "secret");
        call(start().get(), "1002");
        StandInSipServer.answer(StandInSipServer.lastCall());
        idle(200);
        StandInSipServer.end(StandInSipServer.lastCall());
        idle(3000);
        StandInSipServer.ring("1001", "sip:3003@127.0.0.1");
        idle(100);
        // Hanging up an incoming call before answering logs it as missed.
        click(screenOf(shadowOf(app).getNextStartedActivity()), R.id.btn_hangup);
        StoreCallLog missed = new DBHandlerCallLog(app).getAllData().get(0);
        assertEquals("Missed call", missed.getCallType());
        assertEquals("00:00:00", missed.getDuration());
    }

    /** The call log tab, after the main screen's next resume, lists count calls, this one first. */
    private RecyclerView assertLogged(ActivityController<MainActivity> controller, int count, String name, String type, String duration) throws Exception {
        // The log tab reloads in the background on resume, so waitFor polls until the adapter
        // holds count rows.
        controller.pause().resume();
        RecyclerView log = tab(controller.get(), CallLogListFragment.class).findViewById(R.id.rv);
        waitFor(() -> log.getAdapter() != null && log.getAdapter().getItemCount() == count);
        MainActivity main = controller.get();
        // Showing the call log tab lays out its rows, so child 0, the newest call, exists to read.
        main.findViewById(R.id.navigation).findViewById(R.id.nav_calllog).performClick();
        idle(100);
        View row = log.getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(type, ((TextView) row.findViewById(R.id.tv_call_type)).getText().toString());
        assertEquals(duration, ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        return log;
    }

    @Test
    public void incomingCallsAnsweredOrMissedAndDeleteAll() throws Exception {
        settings("1001", "secret");
        ActivityController<MainActivity> controller = start();
        // ring must report true. The ringing call then starts the call screen, built next from the
        // recorded intent.
        assertTrue(StandInSipServer.ring("1001", "sip:3003@127.0.0.1"));
        idle(100);
        CallActivity screen = screenOf(shadowOf(app).getNextStartedActivity());
        assertEquals("3003", text(screen, R.id.tv_name));
        // The answer button shows while ringing and hides once the call is answered.
        assertTrue(shown(screen, R.id.btn_answer));
        click(screen, R.id.btn_answer);
        assertEquals("CONFIRMED", text(screen, R.id.tv_call_state));
        assertFalse(shown(screen, R.id.btn_answer));
        // One second answered gives a logged duration of 00:00:01.
        idle(1000);
        StandInSipServer.end(StandInSipServer.lastCall());
        idle(100);
        assertTrue(screen.isFinishing());
        assertLogged(controller, 1, "3003", "Incoming call", "00:00:01");

        StandInSipServer.ring("1001", "sip:3003@127.0.0.1");
        idle(100);
        screen = screenOf(shadowOf(app).getNextStartedActivity());
        // Rejecting the second call before answering adds a Missed call row, now first of two.
        click(screen, R.id.btn_hangup);
        assertTrue(screen.isFinishing());
        RecyclerView log = assertLogged(controller, 2, "3003", "Missed call", "00:00:00");

        shadowOf(controller.get()).clickMenuItem(R.id.action_delete);
        // The rows disappear only after the delete is handled, so waitFor polls the adapter.
        waitFor(() -> log.getAdapter().getItemCount() == 0);
    }
}
