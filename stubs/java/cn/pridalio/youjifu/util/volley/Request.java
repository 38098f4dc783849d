package cn.pridalio.youjifu.util.volley;

/**
 * Stand-in for the app's own copy of Volley's Request: only the method constants, handed on
 * from the real Volley (com.android.volley.Request.Method).
 */
public class Request {

    private Request() {
    }

    /**
     * 请求方式，取值与 Volley 相同
     */
    public interface Method extends com.android.volley.Request.Method {
    }
}
