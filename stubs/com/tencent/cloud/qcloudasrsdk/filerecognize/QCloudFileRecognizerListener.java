// Stand-in for the speech recognizer library (not served here): the recognizer's listener.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

public interface QCloudFileRecognizerListener {
    /** Status 2 brings the words in text, status 3 the failure in e. */
    void recognizeResult(QCloudFileRecognizer recognizer, long requestId, String text, int status, Exception e);
}
