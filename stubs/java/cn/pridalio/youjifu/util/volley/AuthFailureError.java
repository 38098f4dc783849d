package cn.pridalio.youjifu.util.volley;

/**
 * Stand-in for the app's own copy of Volley's AuthFailureError: the real
 * com.android.volley.AuthFailureError, so that getParams() overrides may declare it.
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {
}
