/*
 * Holds the content URI that AccountStore queries for the user id and token.
 */
package com.obrilor.sdk.internal;

import android.net.Uri;

public class AccountUri {
    public static final Uri accountUri = Uri.parse("content://com.lanvezo.ott.contentprovider.AccountProvider/account");
}
