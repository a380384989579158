/*
 * Shows the stored username and password and the current balance, and offers buttons that each
 * start HtmlActivity with a different integer under the "value" extra. onCreateView only binds the
 * views. The values are read afresh in setUserVisibleHint each time the page becomes visible:
 * credentials come from UserDefaults and the balance from the shared ZemProfile instance.
 */
package com.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalletro.R;
import com.zalletro.activity.HtmlActivity;
import com.zalletro.engine.ZemProfile;
import com.zalletro.utils.UserDefaults;

public class InfoFragment extends Fragment {

    private UserDefaults zemSettings;
    private TextView userName;
    private TextView password;
    private TextView balance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, null);
        userName = view.findViewById(R.id.tv_username);
        password = view.findViewById(R.id.tv_password);
        balance = view.findViewById(R.id.tv_balance);
        Button about=view.findViewById(R.id.btn_about);
        // The about button keeps the listener set below, but it cannot be tapped while its
        // visibility is GONE.
        about.setVisibility(View.GONE);
        Button terms=view.findViewById(R.id.btn_terms);
        Button disclaimer=view.findViewById(R.id.btn_disclaimer);
        Button privacy=view.findViewById(R.id.btn_privacy);
        about.setOnClickListener(view1 -> showAbout());
        terms.setOnClickListener(view1 -> showTerms());
        disclaimer.setOnClickListener(view1 -> showDisclaimer());
        privacy.setOnClickListener(view1 -> showPrivacyPolicy());

        return view;
    }

    /**
     * The four show methods differ only in the integer they put under the "value" extra: 1001
     * here, 1003 for the disclaimer, 1002 for privacy and 1004 for terms.
     */
    private void showAbout() {
        Intent intent = new Intent(getActivity(), HtmlActivity.class);
        intent.putExtra("value", 1001);
        startActivity(intent);
    }

    private void showDisclaimer() {
        Intent intent = new Intent(getActivity(), HtmlActivity.class);
        intent.putExtra("value", 1003);
        startActivity(intent);
    }

    private void showPrivacyPolicy() {
        Intent intent = new Intent(getActivity(), HtmlActivity.class);
        intent.putExtra("value", 1002);
        startActivity(intent);
    }

    private void showTerms() {
        Intent intent = new Intent(getActivity(), HtmlActivity.class);
        intent.putExtra("value", 1004);
        startActivity(intent);
    }

    /**
     * Relies on onCreateView having already bound the three text views; if this runs with
     * isVisibleToUser true before that, setText throws on a null view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A new UserDefaults over the application context is built on every visible event.
            zemSettings = new UserDefaults(getActivity().getApplicationContext());
            String uName = "Username : " + zemSettings.getUserName();
            String passwd = "Password : " + zemSettings.getPassword();
            String wallet = "Balance  : " + ZemProfile.getInstance().getBalance();
            userName.setText(uName);
            password.setText(passwd);
            balance.setText(wallet);
        }
    }
}
