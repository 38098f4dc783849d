/*
 * Sends POST requests through a single Volley queue shared by every instance, and downloads files
 * over a plain HttpURLConnection. Connect turns a JSON object string into request parameters. A
 * reply goes to mListener, which splits the JSON into footer, header and body strings on the one
 * ResultEnity this object holds, calls the ListenerBack, then may broadcast an intent for certain
 * response codes. A network error goes to mErrorListener, which puts a default footer on that same
 * entity, calls back and broadcasts. startDown is separate and synchronous: it blocks its caller
 * until the file is written.
 */
package com.pridalio.youjifu_for_business.net;

import android.content.Intent;
import android.util.Log;

import cn.pridalio.youjifu.util.volley.AuthFailureError;
import cn.pridalio.youjifu.util.volley.Request;
import cn.pridalio.youjifu.util.volley.RequestQueue;
import cn.pridalio.youjifu.util.volley.Response;
import cn.pridalio.youjifu.util.volley.VolleyError;
import cn.pridalio.youjifu.util.volley.toolbox.StringRequest;
import cn.pridalio.youjifu.util.volley.toolbox.Volley;

import com.google.gson.Gson;
import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.protocol.netEntity.footer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络连接方法,用来向指定的服务器发送和获取数据
 *
 */
public class HttpNet {

    private static final String TAG = "pridalio_youjifu";

    //回调接口
    private ListenerBack mBack;
    //解析json对象
    private Gson gson = new Gson();
    //定义一个应答实体类
    private ResultEnity entity = new ResultEnity();
    //网址或后缀名
    private String mAction;
    //判断网络请求是否应该停止
    private boolean stop;
    //整个进程共用的请求队列，第一次联网时创建
    private static RequestQueue mQueue;

    /**
     * Called once per request with the filled entity, both after a reply and after a network
     * error, unless a reply is dropped (null, or stop set).
     */
    public interface ListenerBack {
        void onRespone(ResultEnity entity);
    }

    /**
     * 无参构造方法
     */
    public HttpNet() {
    }

    /**
     * 有参构造方法，用于联网
     * back 监听接口
     * action 服务器地址
     */
    public HttpNet(ListenerBack back, String action) {
        mBack = back;
        mAction = action;
    }

    /**
     * 把实体类生成json对象
     *
     * @param object
     */
    public String getJsonString(Object object) {
        // Returned as is when Gson throws while serializing.
        String dataString = "目标异常";
        try {
            dataString = gson.toJson(object);
        } catch (Exception e) {
        }
        return dataString;
    }

    /**
     * 连接服务器
     *
     * @param mData 请求数据
     */
    public void Connect(final String mData) {
        // mData must be a JSON object string; any other text makes getParams print the exception
        // and send an empty parameter map, so the POST still goes out.
        Log.i(TAG, "(" + mAction + ":)" + mData);
        // One request queue, with its dispatcher threads, is shared by every call.
        if (mQueue == null) {
            // Mapplication.appContext must already be set when the first request is made.
            mQueue = Volley.newRequestQueue(Mapplication.appContext);
        }
        StringRequest request = new StringRequest(Request.Method.POST, mAction,
                new mListener(), new mErrorListener()) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    Iterator<String> iter = jsonObject.keys();
                    // Each top-level key becomes one parameter through getString, so numbers
                    // become their text and nested objects or arrays their JSON text, e.g.
                    // {"a":1,"b":{"c":2}} gives a="1" and b="{"c":2}".
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = jsonObject.getString(key);
                        map.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return map;
            }

        };
        // Returns at once; the outcome reaches mBack only through one of the two listeners below.
        mQueue.add(request);
    }

    /**
     * 返回数据监听
     */
    public class mListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            Log.i(TAG, "(" + mAction + ":)" + response);
            // A null reply, or one arriving after setAnsyStatus(true), is dropped with no callback
            // and no broadcast.
            if (response != null && !stop) {
                try {
                    // A reply that is not JSON, or has no footer, gets the default failure footer.
                    entity.setFooter(gson.toJson(new footer()));
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.has("footer")) {
                        entity.setFooter(jobj.getString("footer"));
                    }
                    // The body is copied only when the footer read from this reply reports
                    // success.
                    if (entity.getmFooter().respStatus) {
                        if (jobj.has("body")) {
                            entity.setBody(jobj.getString("body"));
                        }
                    }
                    // The header is copied whatever the status.
                    if (jobj.has("header")) {
                        entity.setHeader(jobj.getString("header"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if parsing threw, with the default footer if none was read.
                mBack.onRespone(entity);
                // Checked after the callback, on the footer read from this reply or the default
                // one.
                String code = entity.getmFooter().respCode;
                // Matches codes of at least 10 characters that start with 114 and end in 00014,
                // 00015 or 00016, e.g. 1140000014 matches, while 11400014 has both ends but only 8
                // characters and is skipped.
                if (null != code && code.length() >= 10) {
                    if ((code.startsWith("114") && code.endsWith("00014"))
                            || (code.startsWith("114") && code.endsWith("00015"))
                            || (code.startsWith("114") && code.endsWith("00016"))) {
                        // Reaches only receivers registered for this exact action string; no
                        // extras are attached.
                        Intent intent = new Intent("need to verify gesture");
                        Mapplication.appContext.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * 服务器连接失败监听处理类
     */
    class mErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.i("VolleyError", (error.getMessage() != null && !error.getMessage().isEmpty())
                    ? error.getMessage() : "无返回数据");
            // Unlike a reply, an error ignores stop, so a stopped instance still calls back and
            // broadcasts.
            entity.setFooter(gson.toJson(new footer()));
            mBack.onRespone(entity);
            Intent intent = new Intent("Server not responding");
            Mapplication.appContext.sendBroadcast(intent);
        }

    }

    /**
     * Affects only requests whose reply arrives after the call; queued requests are still sent.
     */
    public void setAnsyStatus(boolean stop) {
        this.stop = stop;
    }

    /**
     * 文件下载方法
     *
     * @param outputStream
     * @param fileName
     * @param speedListener
     */
    public ResultEnity startDown(FileOutputStream outputStream, String fileName,
                                 ListenerDownloadSpeed speedListener) {
        // fileName is the full URL; outputStream is written but not closed here, so the caller
        // keeps ownership of it.
        HttpURLConnection connection = null;
        ResultEnity resultEntity = new ResultEnity();
        footer f = new footer();
        try {
            URL url = new URL(fileName);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Each read takes at most 30720 bytes.
            byte[] b = new byte[30 * 1024];
            int len = 0;
            InputStream input = connection.getInputStream();
            // getHeaderFieldInt gives 0 when the header is missing or not a number.
            int total = connection.getHeaderFieldInt("Content-Length", 0);
            int length = 0;
            while ((len = input.read(b)) > 0) {
                outputStream.write(b, 0, len);
                length += len;
                if (speedListener != null) {
                    speedListener.downloadSpeed(total, length);
                }
                // Without a Content-Length (total 0), e.g. chunked, reading goes on to the end.
                if (total > 0 && total <= length) {
                    // E.g. with total 61440 and reads that fill the buffer, the loop stops after
                    // the second read.
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception (bad URL, HTTP error, write failure) ends with respStatus false;
            // finally still disconnects before this return.
            f.respStatus = false;
            resultEntity.setFooter(gson.toJson(f));
            return resultEntity;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when the loop ended without an exception.
        f.respStatus = true;
        resultEntity.setFooter(gson.toJson(f));
        return resultEntity;
    }

    /**
     * Called on the thread running startDown, once after each chunk is written.
     */
    public interface ListenerDownloadSpeed {
        /**
         * Called with the Content-Length total first (0 when the reply has none), then the bytes
         * counted so far, this chunk included.
         */
        void downloadSpeed(int totalLen, int curLen);
    }

}
