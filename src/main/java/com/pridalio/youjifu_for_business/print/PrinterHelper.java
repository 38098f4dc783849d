/*
 * Lays out an exchange receipt on the terminal printer: logo, shop name, product, account, serial
 * number, quantity, amount and time, then a paper feed. One lazily created instance is shared, and
 * printExchange is synchronized on it, so two jobs cannot mix their lines. The account name comes
 * from the first UserInfoEntity row in the app database.
 */
package com.pridalio.youjifu_for_business.print;

import android.widget.Toast;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.entity.JiLu;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.landicorp.android.eptapi.device.Printer;
import com.lidroid.xutils.exception.DbException;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PrinterHelper {

    private static PrinterHelper _instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PrinterHelper getInstance() {
        if (_instance == null) {
            _instance = new PrinterHelper();
        }
        return _instance;
    }

    private PrinterHelper() {
    }

    /**
     * 兑换凭证
     *
     * @param item
     * @throws Exception
     */
    public synchronized int printExchange(JiLu item) throws Exception {
        Printer printer = Printer.getInstance();
        Printer.Format format = new Printer.Format();
        UserInfoEntity userInfoEntity;
        try {
            // On a database error it shows a toast and returns -1 before anything is printed.
            userInfoEntity = Mapplication.db.findFirst(UserInfoEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
            Toast.makeText(Mapplication.appContext, "账户数据异常", Toast.LENGTH_SHORT).show();
            return -1;
        }
        // 1.打印LOGO
        InputStream inputStream = Mapplication.appContext.getAssets()
                .open("title.bmp");
        try {
            printer.printImage(0, inputStream);
        } finally {
            // Closed in finally even when printImage throws.
            inputStream.close();
        }

        // 2.标题及门店名称
        format.setHzScale(Printer.Format.HZ_SC1x1);
        format.setHzSize(Printer.Format.HZ_DOT24x24);
        printer.setFormat(format);
        printer.println("门店名称:");

        // Same font as the label above, applied again before the shop name line.
        format.setHzScale(Printer.Format.HZ_SC1x1);
        format.setHzSize(Printer.Format.HZ_DOT24x24);
        printer.setFormat(format);
        printer.println(item.getShopName());

        // 3.产品名称及用户信息
        format.setAscScale(Printer.Format.ASC_SC1x1);
        printer.setFormat(format);
        printer.println("兑换产品:" + item.getMerchandiseName());
        printer.println("收单人帐号:" + userInfoEntity.getUsername());
        printer.println("收单流水号:");
        printer.println(item.getReceiveId());
        printer.println("本次兑换数量："+item.getMerchandiseNumber());
        printer.println("金额："+ ConstUtil.moneyFormat(item.getMerchandiseClearMoney()));

        // 4.日期时间
        String date = "";
        SimpleDateFormat printFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        // The receive time must match yyyyMMddHHmmss; otherwise the parse exception is printed and
        // date stays empty, so the date line prints blank.
        SimpleDateFormat receiveTimeFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());
        try {
            date = printFormat.format(receiveTimeFormat.parse(item.getReceiveTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        printer.println("日期/时间(DATE/TIME):");
        printer.println(date);
        printer.feedLine(5);
        // Returning 0 means only that the lines were sent; printer errors reach the caller through
        // PrinterHandle's status.
        return 0;
    }

}
