// Stand-in for the Hyphenate chat SDK: the error codes this app uses.
package com.hyphenate;

public class EMError {
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
}
