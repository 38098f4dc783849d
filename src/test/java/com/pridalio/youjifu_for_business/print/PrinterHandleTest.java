/*
 * Checks the printer code under Robolectric. An exchange bill printed through PrinterHandle must
 * leave exactly the expected receipt text in the file named by DeviceService.PRINTER_OUTPUT. A
 * print whose status read fails must end with -2.
 */
package com.pridalio.youjifu_for_business.print;

import static org.junit.Assert.assertEquals;

import com.landicorp.android.eptapi.DeviceService;
import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.entity.JiLu;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinterHandleTest {

    @Test
    public void exchangeBillPrintsReceiptLines() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.setUsername("13800000000");
        // The saved user's name is what the receipt prints after 收单人帐号, so it has to be in the
        // database before printing.
        Mapplication.db.save(user);
        JiLu item = new JiLu();
        item.setShopName("一号店");
        item.setMerchandiseName("咖啡");
        item.setReceiveId("R0001");
        item.setMerchandiseNumber("2");
        // Money is in fen: 1250 is printed as 12.50.
        item.setMerchandiseClearMoney("1250");
        // The 14-digit yyyyMMddHHmmss time comes out on the receipt as yyyy/MM/dd HH:mm:ss.
        item.setReceiveTime("20240102030405");

        // 0 is the success result this call must return.
        assertEquals(0, new PrinterHandle().printExchageBillItem(item));

        File out = new File(Mapplication.appContext.getFilesDir(), DeviceService.PRINTER_OUTPUT);
        // The output starts with the title bitmap, written as its size in bytes read from the
        // asset file, then the receipt lines, then five blank lines after the date line.
        assertEquals("[image " + new File("src/main/assets/title.bmp").length() + " bytes]\n"
                        + "门店名称:\n一号店\n兑换产品:咖啡\n收单人帐号:13800000000\n收单流水号:\nR0001\n"
                        + "本次兑换数量：2\n金额：12.50\n日期/时间(DATE/TIME):\n2024/01/02 03:04:05\n\n\n\n\n\n",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failedStatusReadEndsThePrintAsAFault() throws Exception {
        // Starts at 1, so a print thread that never returns leaves a value that fails the -2
        // check.
        AtomicInteger state = new AtomicInteger(1);
        // 打印中设备服务断开，打完读打印机状态时抛出异常
        Thread print = new Thread(() -> state.set(new PrinterHandle().startPirnt(DeviceService::logout)));
        // A daemon thread and a 5 second join keep a hung print from blocking the run.
        print.setDaemon(true);
        print.start();
        print.join(5000);
        assertEquals(-2, state.get());
    }
}
