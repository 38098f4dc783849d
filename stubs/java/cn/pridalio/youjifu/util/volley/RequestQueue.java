package cn.pridalio.youjifu.util.volley;

/**
 * Stand-in for the app's own copy of Volley's RequestQueue: hands requests on to a real
 * com.android.volley.RequestQueue.
 */
public class RequestQueue {

    private final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    public <T> com.android.volley.Request<T> add(com.android.volley.Request<T> request) {
        return queue.add(request);
    }
}
