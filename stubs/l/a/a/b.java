// Stand-in for the recorder library (not served here): its listener, see a.
package l.a.a;

public interface b {
    /** Saving failed. */
    void a(String message);

    /** The WAV file is saved. */
    void b(String path);

    /** Samples just read from the microphone. */
    void c(short[] samples, int length);

    /** Recording started. */
    void f();

    /** Recording stopped. */
    void g();
}
