// Stand-in for the speech recognizer library (not served here): the parameters of one request.
package f.e.a.a.b;

import f.e.a.a.a.b;

public class c {
    byte[] data;
    b sourceType;

    public static c x() {
        return new c();
    }

    /** The audio file's bytes. */
    public void O(byte[] data) {
        this.data = data;
    }

    public void U(b sourceType) {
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
