/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks; not served here, and the
 * service has been shut down). getDynamicLink(intent) completes successfully with the intent's data
 * Uri as the link, or with null when the intent has no data; createDynamicLink() builds a "short"
 * link that is the long link itself. No server, no link shortening, no analytics parameters.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {}

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
