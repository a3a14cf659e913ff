// Stand-in for the recorder library (not served here): its listener, see IdealRecorder.
package tech.oom.idealrecorder;

public interface StatusListener {
    /** Saving failed. */
    void onFileSaveFailed(String message);

    /** The WAV file is saved. */
    void onFileSaveSuccess(String path);

    /** Samples just read from the microphone. */
    void onRecordData(short[] samples, int length);

    /** Recording started. */
    void onStartRecording();

    /** Recording stopped. */
    void onStopRecording();
}
