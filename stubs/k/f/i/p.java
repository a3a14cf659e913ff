// Stand-in for the HTTP request library (not served here): p.n(path) starts a form POST to
// path under the base address. The base address is the system property api.base, by default
// the config server that stubs/configserver runs on this machine.
package k.f.i;

public class p {
    public static r n(String path) {
        return new r(System.getProperty("api.base", "http://localhost:8089/") + path);
    }
}
