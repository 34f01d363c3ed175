// Stand-in for Baidu OCR (com.baidu.ocr), written from its callers: the answer to a recognition.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
