package com.pridalio.youjifu_for_business.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridalio.youjifu_for_business.TestBackend;
import com.pridalio.youjifu_for_business.entity.VersionParamEntity;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.GetUserInfo;
import com.pridalio.youjifu_for_business.protocol.netEntity.Login;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.VersionUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpNetTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Sends the entity through HttpNet and waits for the listener. */
    private static ResultEnity call(String action, Object request) {
        AtomicReference<ResultEnity> got = new AtomicReference<>();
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
        assertNull(r.getmBody());
    }

    @Test
    public void idleSessionAsksForTheGestureOnce() {
        backend.server().idleSession("U1001");
        ResultEnity r = call(ProtocolUtil.GET_USER_INFO, userInfo("U1001"));
        assertEquals("1140000014", r.getmFooter().respCode);
        assertTrue(broadcast("need to verify gesture"));
        assertTrue(call(ProtocolUtil.GET_USER_INFO, userInfo("U1001")).getmFooter().respStatus);
    }

    @Test
    public void refusedConnectionGivesTheDefaultFooter() {
        backend.server().stop();
        ResultEnity r = call(ProtocolUtil.GET_USER_INFO, userInfo("U1001"));
        assertFalse(r.getmFooter().respStatus);
        assertEquals("获取数据失败，请注意检查您的网络", r.getmFooter().respMessage);
        assertTrue(broadcast("Server not responding"));
    }

    @Test
    public void versionCheckHandsOverTheParsedEntity() {
        AtomicReference<VersionParamEntity> got = new AtomicReference<>();
        VersionUtil.getVersionUpdateInfo((v, respone) -> got.set(v));
        TestBackend.idleUntil(() -> got.get() != null, 10000);
        assertEquals("YES", got.get().isToUpdate);
        assertEquals("0", got.get().isForce);
        assertTrue(got.get().dowaddress.endsWith("/webserver/files/youjifu_merth.apk"));
    }
}
