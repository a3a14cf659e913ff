// Stand-in for the speech recognizer library (not served here): the recognizer's listener.
package f.e.a.a.d;

public interface c {
    /** Status 2 brings the words in text, status 3 the failure in e. */
    void f(b recognizer, long requestId, String text, int status, Exception e);
}
