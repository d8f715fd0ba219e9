/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (not served here): the result of the
 * stand-in DynamicLink.Builder; both links are the long link it was given (nothing is shortened).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
