/*
 * Stand-in for FirebaseUI Auth's IdpResponse (com.firebase.ui.auth; not served here). There is no
 * sign-in screen in this build, so no result ever carries a response: fromResultIntent always
 * returns null (what the library returns when the user cancelled sign-in).
 */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private IdpResponse() {}

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return null;
    }

    public Exception getError() {
        return null;
    }
}
