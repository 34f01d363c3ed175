// Stand-in for Baidu OCR (com.baidu.ocr), written from its callers. The real recognition is a
// cloud service this app cannot reach, so every recognition answers, on the main thread, with an
// error.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static OCR instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        // Always reports an error in this stub, whereas Baidu OCR recognises the card and can
        // answer through onResult.
        mainHandler.post(() -> listener.onError(new OCRError("OCR service not available")));
    }
}
