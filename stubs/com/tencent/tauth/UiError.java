// Sign-in stand-in for the QQ SDK's UI error.
package com.tencent.tauth;

public class UiError {
}
