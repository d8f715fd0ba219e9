/*
 * Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (not served here): holds the link that
 * the stand-in FirebaseDynamicLinks.getDynamicLink took from the intent's data Uri.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
