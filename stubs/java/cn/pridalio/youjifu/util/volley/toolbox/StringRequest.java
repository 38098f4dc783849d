package cn.pridalio.youjifu.util.volley.toolbox;

import cn.pridalio.youjifu.util.volley.Response;
import cn.pridalio.youjifu.util.volley.VolleyError;

/**
 * Stand-in for the app's own copy of Volley's toolbox.StringRequest: the real
 * com.android.volley.toolbox.StringRequest. getParams() is the real request's own (a subclass
 * may override it declaring this package's AuthFailureError), so an override becomes the POST
 * form body; errors reach the ErrorListener as this package's VolleyError.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, handOn(errorListener));
    }

    private static com.android.volley.Response.ErrorListener handOn(
            final Response.ErrorListener errorListener) {
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                errorListener.onErrorResponse(new VolleyError(error));
            }
        };
    }
}
