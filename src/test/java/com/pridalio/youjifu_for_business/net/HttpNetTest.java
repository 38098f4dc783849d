/*
 * Tests HttpNet and VersionUtil against the TestBackend server and against local failure setups.
 * call sends an entity through HttpNet and waits up to 10 seconds for its listener; the tests
 * check the parsed header, body and footer, the default footer on failure, the broadcasts sent,
 * and that repeated calls reuse the same Volley dispatcher threads. The download tests use a JDK
 * HttpServer that sends a chunked body, and a directory placed where the downloaded file should
 * go.
 */
package com.pridalio.youjifu_for_business.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.NetworkDispatcher;
import com.pridalio.youjifu_for_business.TestBackend;
import com.pridalio.youjifu_for_business.entity.VersionParamEntity;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.GetUserInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.Login;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.VersionUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpNetTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Sends the entity through HttpNet and waits for the listener. */
    private static ResultEnity call(String action, Object request) {
        AtomicReference<ResultEnity> got = new AtomicReference<>();
        // The listener is got::set, so the first result delivered is the one returned.
        HttpNet net = new HttpNet(got::set, action);
        net.Connect(net.getJsonString(request));
        TestBackend.idleUntil(() -> got.get() != null, 10000);
        return got.get();
    }

    private static GetUserInfo userInfo(String userId) {
        GetUserInfo user = new GetUserInfo();
        user.userId = userId;
        return user;
    }

    private static boolean broadcast(String action) {
        // Scans every broadcast the application has sent so far for the given action.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void replyPartsReachTheListener() throws Exception {
        ResultEnity r = call(ProtocolUtil.GET_USER_INFO, userInfo("U1001"));
        assertTrue(r.getmFooter().respStatus);
        assertEquals("webserver", r.getmHeader().desChannel);
        assertEquals("U1001", r.getmHeader().token.userId);
        // The body's paraORrest is a JSON string that holds the user fields.
        assertEquals("boss01", new JSONObject(r.getmBody().getParaORrest()).getString("username"));
    }

    @Test
    public void failedReplyStoresNoBody() {
        Login login = new Login();
        login.loginId = "boss01";
        login.loginPsw = "wrong-password";
        ResultEnity r = call(ProtocolUtil.LOGIN, login);
        assertFalse(r.getmFooter().respStatus);
        assertEquals("密码错误", r.getmFooter().respMessage);
        // A failed reply leaves the body null and carries only the footer.
        assertNull(r.getmBody());
    }

    @Test
    public void idleSessionAsksForTheGestureOnce() {
        backend.server().idleSession("U1001");
        ResultEnity r = call(ProtocolUtil.GET_USER_INFO, userInfo("U1001"));
        assertEquals("1140000014", r.getmFooter().respCode);
        assertTrue(broadcast("need to verify gesture"));
        // The second call succeeds, so the gesture is asked for only once.
        assertTrue(call(ProtocolUtil.GET_USER_INFO, userInfo("U1001")).getmFooter().respStatus);
    }

    @Test
    public void refusedConnectionGivesTheDefaultFooter() {
        // With the server stopped the connection is refused.
        backend.server().stop();
        ResultEnity r = call(ProtocolUtil.GET_USER_INFO, userInfo("U1001"));
        assertFalse(r.getmFooter().respStatus);
        assertEquals("获取数据失败，请注意检查您的网络", r.getmFooter().respMessage);
        assertTrue(broadcast("Server not responding"));
    }

    @Test
    public void callsShareOneQueueAndANonJsonReplyGivesTheDefaultFooter() {
        call(ProtocolUtil.GET_USER_INFO, userInfo("U1001"));
        // Counted after the first call, once the request queue and its dispatcher threads exist.
        long dispatchers = dispatchers();
        call(ProtocolUtil.GET_USER_INFO, userInfo("U1001"));
        // The full URL is passed as the action; a PNG reply cannot be parsed as JSON.
        ResultEnity r = call(ProtocolUtil.BASE_URL + "/files/logo.png", userInfo("U1001"));
        // The same count shows the later calls started no new dispatcher threads.
        assertEquals(dispatchers, dispatchers());
        assertFalse(r.getmFooter().respStatus);
        assertEquals("获取数据失败，请注意检查您的网络", r.getmFooter().respMessage);
    }

    private static long dispatchers() {
        // Counts the live threads that are Volley NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** VersionUtil.downloadApp from url; waits for what it hands to its listener. */
    private static ResultEnity downloadApp(String url) {
        VersionParamEntity v = new VersionParamEntity();
        v.dowaddress = url;
        // The array wrapper lets a null result still count as delivered.
        AtomicReference<ResultEnity[]> got = new AtomicReference<>();
        VersionUtil.downloadApp(v, r -> got.set(new ResultEnity[]{r}));
        TestBackend.idleUntil(() -> got.get() != null, 10000);
        return got.get()[0];
    }

    @Test
    public void updateDownloadWithoutContentLengthKeepsEveryChunk() throws Exception {
        byte[] body = new byte[100000];
        // Port 0 binds any free port, read back below from getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // 长度 0：分块传输，没有 Content-Length
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        http.start();
        try {
            assertTrue(downloadApp("http://127.0.0.1:" + http.getAddress().getPort() + "/a.apk").getmFooter().respStatus);
        } finally {
            http.stop(0);
        }
        // The file's length matches the 100000 bytes sent, so every chunk was written.
        assertEquals(body.length, new File(ConstUtil.APP_SD_APP_PATH, ConstUtil.APP_NAME).length());
    }

    @Test
    public void updateFileThatCannotBeWrittenIsAFailedDownload() {
        File apk = new File(ConstUtil.APP_SD_APP_PATH, ConstUtil.APP_NAME);
        apk.delete();
        // A directory at the apk path keeps the download from writing the file; the assert checks
        // that the setup worked.
        assertTrue(apk.mkdirs());
        try {
            assertFalse(downloadApp(ProtocolUtil.BASE_URL + "/files/youjifu_merth.apk").getmFooter().respStatus);
        } finally {
            // Removes the empty directory so later tests can write the file.
            apk.delete();
        }
    }

    @Test
    public void versionCheckHandsOverTheParsedEntity() {
        AtomicReference<VersionParamEntity> got = new AtomicReference<>();
        // The listener's first argument is the parsed version entity.
        VersionUtil.getVersionUpdateInfo((v, response) -> got.set(v));
        TestBackend.idleUntil(() -> got.get() != null, 10000);
        assertEquals("YES", got.get().isToUpdate);
        assertEquals("0", got.get().isForce);
        assertTrue(got.get().dowaddress.endsWith("/webserver/files/youjifu_merth.apk"));
    }
}
