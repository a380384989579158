// Stand-in for com.nabinbhandari.android.permissions, which no registry here serves.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {

    /** How to ask; the stand-in only checks, so it holds nothing. */
    public static class Options {
    }

    /** onGranted when every permission is granted, else onDenied with those that are not. */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Unlike the library, nothing is requested from the user, and the rationale and
            // options go unused.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, denied);
        }
    }
}
