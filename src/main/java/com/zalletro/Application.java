/*
 * Keeps the running Application in a static field that getInstance returns, so code without a
 * Context, such as MyAccount's incoming-call handler, can reach the application context.
 */
package com.zalletro;

import com.zalletro.utils.ContactUtils;

public class Application extends android.app.Application {
    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        instance = this;
        // ZemProfile looks up contact names at each call's end, whether or not the contacts tab
        // ever loaded, so ContactUtils gets its context at the start.
        new ContactUtils(this);
    }
}
