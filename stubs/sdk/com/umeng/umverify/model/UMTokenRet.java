// Stand-in for Umeng verify (UMVerify) SDK (not served by any registry here): only the members this app calls.
package com.umeng.umverify.model;

/**
 * Result of a token request. The app only names this type (OnAuthVerifyListener.onGetTokenFail);
 * the stand-in never issues tokens.
 */
public class UMTokenRet {
}
