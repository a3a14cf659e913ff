// Stand-in for the HTTP request library (not served here): RxHttp.postForm(path) starts a form POST to
// path under the base address. The base address is the system property api.base, by default
// the config server that stubs/configserver runs on this machine.
package rxhttp.wrapper.param;

public class RxHttp {
    public static RxHttpFormParam postForm(String path) {
        return new RxHttpFormParam(System.getProperty("api.base", "http://localhost:8089/") + path);
    }
}
