/*
 * Stand-in for Firebase Dynamic Links' DynamicLink (not served here; the service is shut down). Only
 * its Builder is used: setLongLink, then buildShortDynamicLink, which completes successfully at once
 * with a ShortDynamicLink whose short and preview links are that long link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private DynamicLink() {}

    public static final class Builder {
        private Uri longLink;

        Builder() {}

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri link = longLink;
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return link;
                }

                @Override
                public Uri getPreviewLink() {
                    return link;
                }
            });
        }
    }
}
