/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics; not served here, it needs Play
 * services). It takes events and user properties and does nothing with them: nothing is recorded,
 * logged or sent. Holds the Event and Param names the app uses.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setUserProperty(String name, String value) {
    }

    public static final class Event {
        public static final String PURCHASE = "purchase";
        public static final String SELECT_ITEM = "select_item";
        public static final String SIGN_UP = "sign_up";

        private Event() {}
    }

    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";

        private Param() {}
    }
}
