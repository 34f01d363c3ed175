/*
 * Carries the four envelope fields that BaseCallback.fillResult copies from every reply, plus two
 * static checks callers apply to any result.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Reply envelope: {"resultCode":1,"resultMsg":"","success":0,"msg":"",...}.
 * resultCode 1 is success for checkSuccess; success 0 is the dating side's success flag.
 */
public class Result {
    /**
     * Missing keys in the reply leave these at 0 and null.
     */
    private int resultCode;
    private String resultMsg;
    private int success;
    private String msg;

    /**
     * Success is resultCode 1. On failure the server message (or a generic error) is toasted
     * through the given context, when there is one.
     */
    public static boolean checkSuccess(Context ctx, Result result) {
        // A null result counts as failure and, given a context, still toasts the generic text.
        if (result != null && result.getResultCode() == 1) {
            return true;
        }
        // With a null context the failure is silent. With one, an empty or null resultMsg falls
        // back to the generic text, e.g. resultCode 0 with resultMsg "".
        if (ctx != null) {
            String text = result == null ? null : result.getResultMsg();
            if (TextUtils.isEmpty(text)) {
                text = "请求失败";
            }
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Null-safe: a null result never matches any code.
     */
    public static boolean checkError(Result result, int code) {
        return result != null && result.getResultCode() == code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
