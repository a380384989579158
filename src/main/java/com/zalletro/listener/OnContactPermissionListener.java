/*
 * Extends OnBaseListener with one no-argument callback named for allowing permission.
 */
package com.zalletro.listener;

public interface OnContactPermissionListener extends OnBaseListener {
    void permissionAllowPressed();
}
