// Stand-in for the speech recognizer library (not served here): the parameters of one request.
package com.tencent.cloud.qcloudasrsdk.param;

import com.tencent.cloud.qcloudasrsdk.enums.QCloudSourceType;

public class QCloudFileRecognitionParams {
    byte[] data;
    QCloudSourceType sourceType;

    public static QCloudFileRecognitionParams defaultRequestParams() {
        return new QCloudFileRecognitionParams();
    }

    /** The audio file's bytes. */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSourceType(QCloudSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public byte[] data() {
        return data;
    }

    // Options of the hosted service (audio format, filters, engine) that the local recogniser has no use for.
    public void Q(int value) {
    }

    public void R(int value) {
    }

    public void N(int value) {
    }

    public void S(String value) {
    }
}
