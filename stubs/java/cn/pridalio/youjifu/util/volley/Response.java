package cn.pridalio.youjifu.util.volley;

/**
 * Stand-in for the app's own copy of Volley's Response: the two callback interfaces.
 * Listener is the real Volley listener; ErrorListener receives this package's VolleyError
 * (see toolbox.StringRequest, which hands the real error on).
 */
public class Response {

    private Response() {
    }

    /**
     * 请求成功的回调
     */
    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    /**
     * 请求失败的回调
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
