/*
 * Turns the terminal's asynchronous printer API into a blocking call that returns the printer
 * status. startPirnt logs into DeviceService, starts a Printer.Progress whose doPrint runs the
 * supplied Print job, then sleeps in 100 ms steps until onFinish or onCrash replaces the -1
 * sentinel in mState. Each ending path logs out of the service. printExchageBillItem sends a JiLu
 * record through this path to PrinterHelper.
 */
package com.pridalio.youjifu_for_business.print;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.entity.JiLu;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;

/**
 * @category <驱动打印机>
 */
public class PrinterHandle {

    /**
     * Written by the Progress callbacks and read by the polling loop; volatile makes the
     * callback's write visible to the loop.
     */
    private volatile int mState;

    /**
     * 启动打印机
     *
     * @return 打印机返回的状态码
     */
    public int startPirnt(final Print print) {
        // Stays -1 if login, start or sleep throws, and PrintCoupon shows its fault dialog for -1.
        int state = -1;
        // -1 表示打印尚未结束
        mState = -1;
        try {
            DeviceService.login(Mapplication.appContext);
            Printer.Progress progress = new Printer.Progress() {

                @Override
                public void doPrint(Printer printer) throws Exception {
                    print.doPrint();
                }

                @Override
                public void onFinish(int code) {
                    try {
                        // The code passed to onFinish is not used; the printer's own status
                        // becomes the result.
                        mState = Printer.getInstance().getStatus();
                    } catch (RequestException e) {
                        e.printStackTrace();
                        // An unreadable status is a fault like a crash, and it ends the polling loop.
                        mState = -2;
                    } finally {
                        DeviceService.logout();
                    }
                }

                @Override
                public void onCrash() {
                    mState = -2;
                    DeviceService.logout();
                }

            };
            progress.start();
            // The loop has no time limit; it ends only when a callback moves mState away from -1.
            do {
                Thread.sleep(100);
            } while (mState == -1);
            state = mState;
        } catch (Exception e) {
            e.printStackTrace();
            DeviceService.logout();

        }
        return state;
    }

    /**
     * 打印或自己需求打印条目
     *
     * @return 打印机返回的状态码
     */
    public int printExchageBillItem(final JiLu exchange) {
        return startPirnt(new Print() {

            @Override
            public void doPrint() {
                try {
                    // Exceptions and the return value of printExchange are dropped, so the result
                    // comes only from the printer status.
                    PrinterHelper.getInstance().printExchange(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 自己定义的打印行为
     */
    public interface Print {
        public void doPrint();
    }
}
