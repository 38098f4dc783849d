/*
 * Checks for a newer build and installs it. getVersionUpdateInfo posts the current version and
 * release channel to the update action and hands the parsed VersionParamEntity to a VersionLister.
 * downHint then shows a dialog that cannot be cancelled, whose update button runs downloadApp;
 * downloadApp streams the package to external storage under a progress notification and reports
 * back through DownLister. The downloaded file is opened for install only when its signing
 * certificates match the installed app's, and for a forced update both cancelling and installing
 * end the process. The static isfirst flag makes consecutive downHint calls alternate between
 * showing the dialog and not showing it.
 */
package com.pridalio.youjifu_for_business.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.VersionParamEntity;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.protocol.netEntity.footer;
import com.pridalio.youjifu_for_business.view.HintView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class VersionUtil {
    /**
     * Toggled by every downHint call; true means the next call shows its dialog.
     */
    private static boolean isfirst = true;
    /**
     * Shared Gson, used to parse the update response and to build an empty failure footer.
     */
    public static Gson gson = new Gson();
    public static int getVersionNo(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = Mapplication.appContext.getPackageManager().getPackageInfo(Mapplication.appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to 1, unlike ConstUtil.getVersionNo, which falls back to 0 and is the value
        // sent to the server.
        return 1;
    }

    public static String getVersionName() {
        PackageInfo packageInfo = null;
                try {
                        packageInfo = Mapplication.appContext.getPackageManager().getPackageInfo(Mapplication.appContext.getPackageName(), 0);
                        return packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                }
                // The fallback name used when the package cannot be found.
                return "1.0.0";
        }

    public static void getVersionUpdateInfo(final VersionLister lister){
        final HttpNet net = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity respone) {

                // Only a successful footer whose body parses as JSON reaches the listener; a
                // failed status or a parse error ends here, and the caller hears nothing.
                if (respone.getmFooter().respStatus) {
                    try {
                        // The body string is parsed into a JSONObject first and serialized again
                        // for Gson, so malformed JSON lands in the catch below.
                        final JSONObject jo = new JSONObject(respone.getmBody().getParaORrest());
                        final VersionParamEntity versionParam = gson.fromJson(jo.toString(), VersionParamEntity.class);
                        lister.version(versionParam,respone);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }, ProtocolUtil.ACTION_VERSION_UPDATE);
        // The request body is built here in order; the response arrives later through the listener
        // above.
        net.Connect(getVersionUpdateJSON());
    }
    public interface  VersionLister{
         void version(VersionParamEntity versionParamEntity,ResultEnity respone);
     }

    /**
     * Uses the application context, so it can be called without an activity.
     */
    protected static void ToastInfo(String respMessage) {
        Toast.makeText(Mapplication.appContext, respMessage,Toast.LENGTH_SHORT).show();

    }
    private static String getVersionUpdateJSON() {
        JSONObject json = new JSONObject();
        try {
            // With APP_TYPE 1 and version code 12, the body holds clientType "1", currentVersion
            // 12 and releaseChannel "002". Any other APP_TYPE sends channel "110".
            json.put("clientType", "1");
            json.put("currentVersion", ConstUtil.getVersionNo());
            if(Mapplication.APP_TYPE==1){
                json.put("releaseChannel","002");
            }else{
                json.put("releaseChannel","110");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void downHint(final Activity activity , final VersionParamEntity versionParam) {
        final Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.version_hint, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);//禁止物理按键控制关闭Dialog
        dialog.setCanceledOnTouchOutside(false);//空白触摸不可以关闭Dialog
        ((TextView) view.findViewById(R.id.tv_hint_update_info)).setText(versionParam.updateExplain);
        view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Toast.makeText(activity, "正在后台下载客户端", Toast.LENGTH_SHORT).show();
                final HintView mHint = new HintView(activity);
                mHint.setMessage("正在下载更新文件");
                mHint.setCanClick(false);
                // The progress overlay appears only for a forced update. isForce must be non-null,
                // because equals is called on it.
                if(versionParam.isForce.equals("1")) {
                    mHint.show();
                }
                downloadApp(versionParam,new DownLister() {
                    @Override
                    public void downApp(ResultEnity respone) {
                        mHint.dismiss();
                        // downloadApp writes to this same path, since both build it from
                        // ConstUtil's SD path and APP_NAME.
                        File file = new File(ConstUtil.APP_SD_APP_PATH, ConstUtil.APP_NAME);
                        // Three outcomes: a failed download is only logged, a signature mismatch
                        // deletes the file, and otherwise the installer is started.
                        if (!respone.getmFooter().respStatus) {
                            android.util.Log.w("waring", "下载文件失败");
                        } else if (!isSignedAsThisApp(file)) {
                            android.util.Log.w("waring", "安装包签名校验失败");
                            file.delete();
                        } else {
                            Uri uri = Uri.fromFile(file);
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK lets the install screen start as a task of its own.
                            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                            activity.startActivity(installIntent);//调用安装
                            // For a forced update the process is killed right after the installer
                            // is launched, so the old build does not keep running.
                            if(versionParam.isForce.equals("1")) {
                                int pid = android.os.Process.myPid();
                                android.os.Process.killProcess(pid);
                            }
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.btn_canlce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining a forced update ends the process; declining an optional one just
                // closes the dialog.
                if(versionParam.isForce.equals("1")) {
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
                dialog.dismiss();

            }
        });

        // Because isfirst is static, the first call shows its dialog; the next call only dismisses
        // its own new, never-shown dialog and resets the flag, so showing alternates from call to
        // call.
        if(isfirst){
            dialog.show();
            isfirst=false;
        }else{
            dialog.dismiss();
            isfirst=true;
        }
    }

    public  interface DownLister{
        void downApp(ResultEnity result);
    }

    /**
     * Accepts the package only when it parses, carries at least one signature, names this app's
     * package, and has the same signature set as the installed app.
     */
    private static boolean isSignedAsThisApp(File apk) {
        PackageManager pm = Mapplication.appContext.getPackageManager();
        String packageName = Mapplication.appContext.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets ignore order and duplicates, so the same certificates listed in a different
            // order still match; any extra or missing certificate fails.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    public static void downloadApp(final VersionParamEntity versionParam,final DownLister down) {

        // A single notification with id 0 is reused, so each notify call replaces the previous
        // state instead of adding a new entry.
        final NotificationManager nm = (NotificationManager) Mapplication.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notif = new Notification();
        notif.tickerText = "下载";
        notif.icon = R.drawable.ujf_logo_big;
        notif.contentView = new RemoteViews(
                Mapplication.appContext.getPackageName(),
                R.layout.app_download_notification);
        notif.contentView.setTextViewText(
                R.id.update_notification_progresstext, "正在下载");
        // The bar starts at 50 of 100 until the first real percentage arrives from the download.
        notif.contentView.setProgressBar(
                R.id.update_notification_progressbar, 100, 50, false);
        nm.notify(0, notif);

        // The directory must exist before FileOutputStream opens the file; otherwise the open
        // fails and the failure path below runs.
        File f = new File(ConstUtil.APP_SD_APP_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        final File file = new File(ConstUtil.APP_SD_APP_PATH,
                ConstUtil.APP_NAME);
        new AsyncTask<String, Integer, Integer>() {
            private int progress = 0;
            // Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background work, so the listener sees it.
            private ResultEnity respone;
            @Override
            protected Integer doInBackground(String... params) {
                android.util.Log.i("info", "开始下载最新版本程序:" + file.getAbsolutePath());
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The listener still gets a response: the default footer, a failed download.
                    respone = new ResultEnity();
                    respone.setFooter(gson.toJson(new footer()));
                    return -1;
                }
                // startDown writes into the stream and returns the response that later goes to the
                // DownLister; progress arrives through the callback.
                respone = new HttpNet().startDown(outputStream, versionParam.dowaddress,new HttpNet.ListenerDownloadSpeed() {
                    @Override
                    public void downloadSpeed(int totalLen, int curLen) {
                        // Integer percent, e.g. 5000000 of 10000000 -> 50. Published only when it
                        // rises by at least one point; with no total (0) there is no percent.
                        if (totalLen <= 0) {
                            return;
                        }
                        int percent = (int) (curLen * 100L / totalLen);
                        if (percent - progress >= 1) {
                            progress = percent;
                            publishProgress(progress);
                        }

                    }
                });

                // The returned code is not read afterwards; success or failure travels in
                // respone's footer.
                return 0;
            }
            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the main thread with each published percent; 50, for example, shows 50%
                // in the text and sets the bar to 50 of 100.
                notif.contentView.setTextViewText(
                        R.id.update_notification_progresstext, "正在下载  "
                                + values[0] + "%");
                notif.contentView.setProgressBar(
                        R.id.update_notification_progressbar, 100, values[0],
                        false);
                nm.notify(0, notif);
            }

            @Override
            protected void onPostExecute(Integer result) {

                // The text is set to finished on both success and failure, and the listener
                // decides what happens next.
                notif.contentView.setTextViewText(
                        R.id.update_notification_progresstext, "下载完成 ");
                nm.notify(0, notif);

                down.downApp(respone);
            }
        }.execute("");

    }


}
