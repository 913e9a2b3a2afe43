// Sign-in stand-in for the old Weibo SDK's authorisation error.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
