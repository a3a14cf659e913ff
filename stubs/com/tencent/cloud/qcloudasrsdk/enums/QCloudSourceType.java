// Stand-in for the speech recognizer library (not served here): where the audio comes from.
package com.tencent.cloud.qcloudasrsdk.enums;

public enum QCloudSourceType {
    /** The audio is in the request's own bytes. */
    QCloudSourceTypeData
}
