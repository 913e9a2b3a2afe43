// Sign-in stand-in for the old Weibo SDK's app info (app key, redirect url, scope).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * All arguments are ignored here, unlike the Weibo SDK's AuthInfo, which keeps them.
 */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
