/*
 * Runs a caller-supplied print job on a background thread while a "printing" hint is shown, then
 * handles the job's return code on the thread that created the Handler. print shows the hint,
 * installs the Handler and only then starts the thread, because the thread posts its result to
 * mHandler. Code 0 just closes the hint; 240 asks the user to load paper and reruns the same job;
 * any other code shows a fault dialog that finishes the activity. print needs a thread with a
 * Looper, normally the UI thread, since the Handler is created there.
 */
package com.pridalio.youjifu_for_business.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.pridalio.youjifu_for_business.view.HintView;

/**
 * @category <打印消费凭证>
 */
public class PrintCoupon {

    /**
     * Replaced on each print call; a job thread reads it only when it finishes, so it posts to
     * whichever handler is current then.
     */
    private Handler mHandler;

    private HintView mHint;

    /**
     * One printer wrapper per PrintCoupon, handed to the first job and to every retry.
     */
    private PrinterHandle mPrint;

    public interface OnPrintListener {
        public int onPrint(PrinterHandle mPrint);
    }

    public PrintCoupon(Context context) {
        mHint = new HintView(context);
        mPrint = new PrinterHandle();
        mHint.setMessage("正在打印，请稍后...");
    }

    // 启动一个子线程，专程进行打印动作
    private void startPrintThread(
            final OnPrintListener printOnlistener) {
        new Thread() {
            public void run() {
                // With no listener the state stays 1, which falls to the fault dialog.
                int state = 1;
                if (printOnlistener != null) {
                    state = printOnlistener.onPrint(mPrint);
                }
                // The job's return code becomes msg.what on the handler's thread.
                Message.obtain(mHandler, state).sendToTarget();
            }
        }.start();
    }

    // 在UI线程接收打印结果消息进行相应的处理
    private void setHandler(final Activity context,
            final OnPrintListener printOnlistener) {
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case 0:// 打印成功
                    mHint.dismiss();
                    break;
                case 240:// 打印机缺纸
                    mHint.dismiss();
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setMessage("打印机缺纸")
                            .setPositiveButton("已放好纸",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Retries with the same listener and handler, so the
                                            // out-of-paper dialog can come back after each run.
                                            mHint.show();
                                            startPrintThread(printOnlistener);
                                        }
                                    })
                            .setNegativeButton("算了，不打了",
                                    new DialogInterface.OnClickListener() {

                                        // Cancelling leaves the hint closed and the activity open.
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }
                                    }).show();
                    // getButton returns the buttons only after show(), which the builder chain has
                    // already called.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
                    break;
                default:// 发生错误，提示并退出
                    mHint.dismiss();
                    new AlertDialog.Builder(context)
                            .setMessage("哎呀！打印机故障了!")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Closing the fault dialog also finishes the calling
                                            // activity.
                                            context.finish();
                                        }
                                    }).show();
                    break;
                }

                // Returning false lets Handler.handleMessage run too, which does nothing by
                // default.
                return false;
            }
        });
    }

    public void print(Activity context,
            OnPrintListener printOnlistener) {
        mHint.show();
        setHandler(context, printOnlistener);
        startPrintThread(printOnlistener);
    }

}
