/*
 * Phone-style dial pad that builds a number in an EditText, gives feedback for each key and places
 * a SIP call through the ZemProfile singleton. Keypad buttons insert characters at the cursor
 * through updatePhonePad. The delete key removes the character before the cursor, or every
 * character on a long press, and a long press on 0 inserts "+". The call button first checks
 * RECORD_AUDIO, then either recalls the last dialed number into an empty field or builds a sip:
 * URI from the field and the stored SIP server, calls, and saves the number. Between onResume and
 * onPause the fragment is ZemProfile's balance and registration listener, updating its status text
 * on the UI thread.
 */
package com.zalletro.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.zalletro.R;
import com.zalletro.activity.LoginActivity;
import com.zalletro.engine.ZemProfile;
import com.zalletro.utils.DialingFeedback;
import com.zalletro.utils.StaticVars;
import com.zalletro.utils.UserDefaults;

import java.util.ArrayList;

public class DialerFragment extends Fragment implements View.OnClickListener, ZemProfile.BalanceListener, ZemProfile.SipRegisterListener {

    private DialingFeedback dialFeedback;
    private EditText et_dialed_number;
    private TextView acc_status, header, footer, balance;
    private ImageView deleteDialpadDigit;
    private TextView makeCallButton;
    UserDefaults userDefaults;

    /**
     * Moving the cursor to 0 keeps updatePhonePad's next insert at the start of the now-empty
     * text.
     */
    private void deleteAllCharacterInDialpad() {
        et_dialed_number.setText("");
        et_dialed_number.setSelection(0);
    }

    private void deleteCharacterInDialpad() {
        // Works from the selection end: with "12345" and the cursor at 3, index 2 is removed,
        // leaving "1245" with the cursor at 2; a cursor at 0 removes nothing.
        int cursorPosition = et_dialed_number.getSelectionEnd();
        StringBuilder sb = new StringBuilder(et_dialed_number.getText().toString());
        if (cursorPosition > 0) {
            sb.deleteCharAt(cursorPosition - 1);
            et_dialed_number.setText(sb.toString());
            et_dialed_number.setSelection(cursorPosition - 1);
        }
    }

    private void dialButtonPressed(View v) {

        // Each of the twelve ids that onCreateView registers maps to exactly one character below.
        String keyPressed = "";
        switch (v.getId()) {
            case R.id.button0:
                keyPressed = "0";
                break;
            case R.id.button1:
                keyPressed = "1";
                break;
            case R.id.button2:
                keyPressed = "2";
                break;
            case R.id.button3:
                keyPressed = "3";
                break;
            case R.id.button4:
                keyPressed = "4";
                break;
            case R.id.button5:
                keyPressed = "5";
                break;
            case R.id.button6:
                keyPressed = "6";
                break;
            case R.id.button7:
                keyPressed = "7";
                break;
            case R.id.button8:
                keyPressed = "8";
                break;
            case R.id.button9:
                keyPressed = "9";
                break;
            case R.id.buttonstar:
                keyPressed = "*";
                break;
            case R.id.buttonpound:
                keyPressed = "#";
                break;
            default:
                break;
        }
        System.out.println("pressed key" + keyPressed);
        updatePhonePad(keyPressed);
        // A digit's tone is TONE_DTMF_0 to TONE_DTMF_9, whose values are the digits themselves. ==
        // matches here because keyPressed holds one of the string literals, which are interned.
        dialFeedback.giveFeedback((keyPressed == "*")? ToneGenerator.TONE_DTMF_S : (keyPressed == "#")? ToneGenerator.TONE_DTMF_P : Integer.valueOf(keyPressed));
    }

    /**
     * Fills the caller's array in a fixed order, digits 0 to 9 at indexes 0 to 9, star at 10 and
     * pound at 11; onCreateView relies on index 0 being the zero key for its "+" long press, and
     * the array needs twelve slots.
     */
    private void setButtonView(LinearLayout[] mButton, View v) {
        mButton[0] = v.findViewById(R.id.button0);
        mButton[1] = v.findViewById(R.id.button1);
        mButton[2] = v.findViewById(R.id.button2);
        mButton[3] = v.findViewById(R.id.button3);
        mButton[4] = v.findViewById(R.id.button4);
        mButton[5] = v.findViewById(R.id.button5);
        mButton[6] = v.findViewById(R.id.button6);
        mButton[7] = v.findViewById(R.id.button7);
        mButton[8] = v.findViewById(R.id.button8);
        mButton[9] = v.findViewById(R.id.button9);
        mButton[10] = v.findViewById(R.id.buttonstar);
        mButton[11] = v.findViewById(R.id.buttonpound);
    }

    private void updatePhonePad(String t) {
        // Inserts at the selection start without replacing a selected range; with "123" and the
        // cursor at 1, pressing 9 gives "1923".
        int cursorPosition = et_dialed_number.getSelectionStart();
        et_dialed_number.getText().insert(cursorPosition, t);
    }

    @Override
    public void notifyBalanceChange() {
        // runOnUiThread makes the view update run on the UI thread whatever thread calls this
        // listener method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balance.setText("Balance: " + ZemProfile.getInstance().getBalance());
            }
        });
    }

    @Override
    public void notifyRegistrationState() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the text and the color are read from the profile when the runnable runs,
                // not when the notification arrived.
                acc_status.setText(ZemProfile.getInstance().getStatusText(getActivity()));
                acc_status.setTextColor(ZemProfile.getInstance().getStatusColor(getActivity()));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rebuilt on each attach; the call button's handler reads the last dialed number and the
        // SIP server from it.
        userDefaults = new UserDefaults(getActivity());

        // DialingFeedback is created only on the first attach of this instance and resumed on
        // each attach. onDetach pauses it.
        if (dialFeedback == null) {
            dialFeedback = new DialingFeedback(getActivity(), false);
        }
        dialFeedback.resume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deletePhonepadDigit:
                deleteCharacterInDialpad();
                System.out.println("comes here");
                break;
            case R.id.make_call_button:
                // The whole call flow below runs only after RECORD_AUDIO is granted; on denial
                // nothing happens beyond the library's default handling.
                Permissions.check(getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // Three cases: an empty field with a saved last number only fills the
                        // field, so a second press places the call; a non-empty field places a
                        // call, so "5551234" with server value S dials "sip:5551234@S"; an empty
                        // field and no saved number shows a toast.
                        if (!userDefaults.getLastDialedNumber().equals("") && (et_dialed_number.getText().toString().equals(""))) {
                            et_dialed_number.setText(userDefaults.getLastDialedNumber());
                            et_dialed_number.setSelection(userDefaults.getLastDialedNumber().length());
                        } else if (!et_dialed_number.getText().toString().equals("")) {
                            String sipUri = "sip:" + et_dialed_number.getText().toString().trim() + "@" + userDefaults.getSipServer();
                            ZemProfile.getInstance().makeCall(sipUri, getActivity());
                            // The saved number is trimmed the same way as in the URI and is stored
                            // only after makeCall returns.
                            userDefaults.setLastDialedNumber(et_dialed_number.getText().toString().trim());
                            userDefaults.save();
                        } else {
                            Toast.makeText(getActivity(), "No number to dial", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                    }

                });

                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_settings, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_dialpad, null);

        acc_status = fragmentView.findViewById(R.id.acc_status_text);
        header = fragmentView.findViewById(R.id.header);
        footer = fragmentView.findViewById(R.id.footer);
        balance = fragmentView.findViewById(R.id.balance_text);

        et_dialed_number = fragmentView.findViewById(R.id.phonedialpad);
        // Together with the touch listener, the field still takes touches for cursor placement
        // while the soft keyboard is hidden, so digits come only from the on-screen pad; returning
        // true consumes the event.
        et_dialed_number.setTextIsSelectable(true);
        et_dialed_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return true;
            }
        });

        deleteDialpadDigit = fragmentView.findViewById(R.id.deletePhonepadDigit);
        deleteDialpadDigit.setOnClickListener(this);
        // Returning true consumes the long press, so the ordinary click that deletes one character
        // does not also fire.
        deleteDialpadDigit.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                deleteAllCharacterInDialpad();
                dialFeedback.hapticFeedback();
                return true;
            }
        });

        makeCallButton = fragmentView.findViewById(R.id.make_call_button);
        makeCallButton.setOnClickListener(this);

        View dialkeyboard = fragmentView.findViewById(R.id.dialkeyboard);
        // Twelve slots match the twelve keys that setButtonView assigns.
        LinearLayout[] mButton = new LinearLayout[12];
        setButtonView(mButton, dialkeyboard);

        for (LinearLayout b : mButton) {
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialButtonPressed(v);
                }
            });
        }

        // Returning true suppresses the click, so a long press on 0 adds only "+" and plays no "0"
        // tone.
        mButton[0].setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialFeedback.hapticFeedback();
                updatePhonePad("+");
                return true;
            }
        });

        setHasOptionsMenu(true);
        return fragmentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the resume in onAttach, so feedback is paused while the fragment is detached.
        dialFeedback.pause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startLoginActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both listeners stops ZemProfile from calling into this fragment while it is
        // paused; onResume registers them again.
        ZemProfile.getInstance().setRegisterListener(null);
        ZemProfile.getInstance().setBalanceListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ZemProfile.getInstance().setRegisterListener(this);
        ZemProfile.getInstance().setBalanceListener(this);
        // Header and footer are reread from UserDefaults on each resume, so values saved elsewhere
        // show up when the fragment returns.
        if (header != null) {
            UserDefaults userDefaults = new UserDefaults(getActivity());
            header.setText(userDefaults.getHeader());
            footer.setText(userDefaults.getFooter());
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // carryNum is taken only once the number field exists; if the view is not built yet, the
        // value stays set for a later visibility change.
        if (visible && StaticVars.carryNum.length() != 0) {
            if (et_dialed_number != null) {
                et_dialed_number.setText(StaticVars.carryNum.trim());
                et_dialed_number.setSelection(StaticVars.carryNum.length());
                StaticVars.carryNum = "";
            }
        }
    }

    /**
     * Finishing the host activity means Back does not return to the dialer after opening
     * LoginActivity.
     */
    void startLoginActivity() {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(loginIntent);
        getActivity().finish();
    }

}
