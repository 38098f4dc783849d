package cn.pridalio.youjifu.util.volley.toolbox;

import android.content.Context;

import cn.pridalio.youjifu.util.volley.RequestQueue;

/**
 * Stand-in for the app's own copy of Volley's toolbox.Volley: a queue made by the real
 * com.android.volley.toolbox.Volley.
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
    }
}
