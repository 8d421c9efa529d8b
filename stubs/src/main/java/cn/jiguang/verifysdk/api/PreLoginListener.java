// Stand-in for JiGuang's verification SDK (see JVerificationInterface).
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
