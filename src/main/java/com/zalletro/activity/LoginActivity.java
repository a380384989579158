/*
 * Edits the stored account settings. onCreate fills each field from UserDefaults. save copies the
 * fields back, commits them once, starts a new MainActivity and finishes itself. The same
 * UserDefaults instance reaches save because its setters stage changes on the one editor that
 * save() commits.
 */
package com.zalletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.zalletro.R;
import com.zalletro.utils.UserDefaults;

/**
 * The account settings. Save stores them and opens the main screen again, which registers with them.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText userName, password, sipServer, sipProxy, encryptionKey, balanceLink, rateLink, header, footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.et_username);
        password = findViewById(R.id.et_password);
        sipServer = findViewById(R.id.et_sip_server);
        sipProxy = findViewById(R.id.et_sip_proxy);
        encryptionKey = findViewById(R.id.et_encryption_key);
        balanceLink = findViewById(R.id.et_balance_link);
        rateLink = findViewById(R.id.et_rate_link);
        header = findViewById(R.id.et_header);
        footer = findViewById(R.id.et_footer);

        UserDefaults userDefaults = new UserDefaults(this);
        userName.setText(userDefaults.getUserName());
        password.setText(userDefaults.getPassword());
        sipServer.setText(userDefaults.getSipServer());
        sipProxy.setText(userDefaults.getSipProxy());
        encryptionKey.setText(userDefaults.getEncryptionKey());
        balanceLink.setText(userDefaults.getBalanceLink());
        // The rate field holds the rate link, which is stored and read through getMinInSec and
        // setMinInSec.
        rateLink.setText(userDefaults.getMinInSec());
        header.setText(userDefaults.getHeader());
        footer.setText(userDefaults.getFooter());

        findViewById(R.id.btn_save).setOnClickListener(v -> save(userDefaults));
    }

    private void save(UserDefaults userDefaults) {
        // User name, server, proxy and links are trimmed. Password, encryption key, header and
        // footer are kept exactly as typed, so any leading or trailing spaces in them remain.
        userDefaults.setUserName(userName.getText().toString().trim());
        userDefaults.setPassword(password.getText().toString());
        userDefaults.setSipServer(sipServer.getText().toString().trim());
        userDefaults.setSipProxy(sipProxy.getText().toString().trim());
        userDefaults.setEncryptionKey(encryptionKey.getText().toString());
        userDefaults.setBalanceLink(balanceLink.getText().toString().trim());
        userDefaults.setMinInSec(rateLink.getText().toString().trim());
        userDefaults.setHeader(header.getText().toString());
        userDefaults.setFooter(footer.getText().toString());
        // All fields are committed in one step before MainActivity starts, so the new screen reads
        // the saved values.
        userDefaults.save();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
