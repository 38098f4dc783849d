package cn.pridalio.youjifu.util.volley;

/**
 * Stand-in for the app's own copy of Volley's VolleyError: wraps the real
 * com.android.volley.VolleyError, keeping its message.
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage(), error);
    }
}
