// Stand-in for the speech recognizer library (not served here): where the audio comes from.
package f.e.a.a.a;

public enum b {
    /** The audio is in the request's own bytes. */
    QCloudSourceTypeData
}
