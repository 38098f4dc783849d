/*
 * Checks that UserInfoManager clears old user rows on first start and reads a saved user back
 * after a restart. restartProcess clears the singleton field by reflection, so the next
 * getInstance builds a new manager as a new process would.
 */
package com.pridalio.youjifu_for_business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    /** 模拟应用进程重启：单例连同它的 DbUtils 重新创建 */
    private static void restartProcess() throws Exception {
        // Depends on the private static field being named userInfoMan.
        Field f = UserInfoManager.class.getDeclaredField("userInfoMan");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void firstStartEmptiesOnceThenStoredUserIsReadBack() throws Exception {
        restartProcess();
        UserInfoEntity old = new UserInfoEntity();
        old.setUsername("old-install");
        // Saved before the manager exists, standing in for data left by an earlier install.
        Mapplication.db.save(old);

        // 首次启动：表被清空，只留一个空用户
        UserInfoEntity user = UserInfoManager.getInstance().getUserInfoEntity();
        assertNull(user.getUsername());
        user.setUsername("13800000000");
        user.setUserId("u-1");
        UserInfoManager.getInstance().saveUserInfo(user);

        restartProcess();
        UserInfoEntity read = UserInfoManager.getInstance().getUserInfoEntity();
        assertEquals("13800000000", read.getUsername());
        assertEquals("u-1", read.getUserId());
        // One row: the old one is gone and saving the user added no second row.
        assertEquals(1, Mapplication.db.findAll(UserInfoEntity.class).size());
    }
}
