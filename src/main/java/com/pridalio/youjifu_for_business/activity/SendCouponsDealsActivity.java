/*
 * Lets the user give a coupon product to a phone number: it collects a bill amount, a phone
 * number, a count and an optional receipt photo, then posts them through HttpNet to
 * ProtocolUtil.GIVE_AWAY_CARD and clears the form on success. The photo comes from the camera or
 * the gallery via CaramerDialog, is compressed, shown in the receipt view, and base64-encoded on
 * submit. The count lives in both the num field and the mNum text. Taps and long presses on the
 * plus and minus buttons, and direct edits through the keypad popup, all change it, and each path
 * clamps it to MaxNum. View binding runs from onContentChanged, and camera and storage permissions
 * are re-checked on each resume under the isRequireCheck flag.
 */
package com.pridalio.youjifu_for_business.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.entity.CardCouponsEntity;
import com.pridalio.youjifu_for_business.entity.CardDealsEntity;
import com.pridalio.youjifu_for_business.net.HttpNet;
import com.pridalio.youjifu_for_business.protocol.ProtocolUtil;
import com.pridalio.youjifu_for_business.protocol.netEntity.GiveCardPostEntity;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.Arith;
import com.pridalio.youjifu_for_business.util.BitmapCompression;
import com.pridalio.youjifu_for_business.util.BitmapUtils;
import com.pridalio.youjifu_for_business.util.Commons;
import com.pridalio.youjifu_for_business.util.ConstUtil;
import com.pridalio.youjifu_for_business.util.Conver;
import com.pridalio.youjifu_for_business.util.Log;
import com.pridalio.youjifu_for_business.util.PermissionsChecker;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.view.KeyboardPopupWindow_1;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.pridalio.youjifu_for_business.view.wheel.CaramerDialog;
import com.pridalio.youjifu_for_business.view.wheel.ImageDialog;

import java.lang.reflect.Method;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object listens for clicks, touches, gestures, text changes, editor actions and CaramerDialog
 * choices, so every callback switches on the view id or on the last touched id.
 */
public class SendCouponsDealsActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnGestureListener,
        TextWatcher, OnEditorActionListener, CaramerDialog.OnCaramerClick {

    private MyTitleView mTitle;
    private RelativeLayout mPhoto;
    private EditText mResultMoney, mPhoneNumber, mPiao;
    private ImageView mPiaoJu;
    private Button mEnter;
    /**
     * The compressed receipt image decoded in doPhoto: shown in mPiaoJu, enlarged by ImageDialog,
     * base64-encoded by formationData and recycled after a successful send.
     */
    private Bitmap mBitmap;
    private String imageBase64;
    /**
     * Read from the "SENDCOUPONS" extra; it supplies the title and productId and is passed on to
     * RechargeActivity.
     */
    private CardCouponsEntity mCardCoupons;
    private CaramerDialog mDialogs;
    private GestureDetector gestureScanner;

    public static final String KEY_PHOTO_PATH = "photo_path";
    /**
     * Set before the camera starts, because with EXTRA_OUTPUT the camera returns no uri, or
     * replaced by the gallery result; doPhoto resolves it to a file path.
     */
    private Uri mPhotoUri;
    /** 相机权限 **/
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    private boolean isRequireCheck; // 是否需要系统权限检测, 防止和系统提示框重叠

    private PermissionsChecker mPermissionsChecker; // 权限检测器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, so the views are bound and listeners set
        // before the status bar adjustment below.
        setContentView(R.layout.activity_send_coupons_deals);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LayoutParams layoutParams = findViewById(R.id.view_status).getLayoutParams();
            // Mutates the existing params object before the first layout pass, so the placeholder
            // view reserves exactly the status bar height.
            layoutParams.height = ScreenUtils.getStatusHeight(this);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mTitle = new MyTitleView(findViewById(R.id.top_in));
        mTitle.setTitleLeftButton(this);
        mTitle.setTitleRightButton(this, "流水明细");
        try {
            initView();
            initData();
            setListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EditText mNum;
    private ImageButton mAdd, mSub;
    /**
     * Upper bound for the count; when it equals 1, onLongPress and onSingleTapUp ignore the
     * stepper entirely.
     */
    protected int MaxNum = 10000;

    private void initView() {
        mDialogs = new CaramerDialog(this);
        mPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
        mResultMoney = (EditText) findViewById(R.id.et_fee_money);
        mPhoneNumber = (EditText) findViewById(R.id.et_fee_phonenumber);
        mPiao = (EditText) findViewById(R.id.et_fee_piao);
        mPiaoJu = (ImageView) findViewById(R.id.iv_xiaopiao);
        mEnter = (Button) findViewById(R.id.btn_card);
        mAdd = (ImageButton) findViewById(R.id.bt_increase);
        mSub = (ImageButton) findViewById(R.id.bt_reduce);
        mNum = (EditText) findViewById(R.id.tv_dialog_num);
    }

    private void initData() {
        mPermissionsChecker = new PermissionsChecker(this);
        // getExtras() is null when the intent carries no extras, which throws here and is caught
        // in onContentChanged.
        mCardCoupons = (CardCouponsEntity) this.getIntent().getExtras().getSerializable("SENDCOUPONS");
        mTitle.setTitleText(mCardCoupons.getProductName());
        gestureScanner = new GestureDetector(this, this);
        mPiao.setCursorVisible(false);
        isRequireCheck = true;
        // random is a field set to false at construction, so its declaration further down does not
        // matter here.
        keyboardPopupWindow = new KeyboardPopupWindow_1(this, random, mNum);
        // Both fields suppress the system keyboard; mNum gets the keypad popup instead, toggled in
        // onClick.
        disableShowSoftInput(mNum);
        disableShowSoftInput(mPiao);
    }

    /**
     * 键盘
     */
    private boolean random = false;
    private KeyboardPopupWindow_1 keyboardPopupWindow;

    private void setListen() {
        mPhoto.setOnClickListener(this);
        mResultMoney.setOnEditorActionListener(this);
        mPhoneNumber.setOnEditorActionListener(this);
        mPiaoJu.setOnClickListener(this);
        mEnter.setOnClickListener(this);
        // The stepper buttons take touch events rather than clicks so gestureScanner can tell a
        // single tap from a long press.
        mAdd.setOnTouchListener(this);
        mSub.setOnTouchListener(this);
        mNum.setOnClickListener(this);
        mNum.addTextChangedListener(this);

        mDialogs.setmOnCaramerClick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_photo:
                mDialogs.show();
                break;
            case R.id.iv_xiaopiao:
                // The drawable stays null until doPhoto sets a picture and again after a
                // successful send clears it, so the preview opens only when there is something to
                // show.
                if (mPiaoJu.getDrawable() != null) {
                    initDialog();
                }
                break;
            case R.id.tv_dialog_num:
                // Moves the caret to the end before the keypad popup is toggled, so keypad input
                // appends.
                mNum.setSelection(mNum.getText().length());

                if (keyboardPopupWindow.isShowing()) {
                    keyboardPopupWindow.dismiss();
                } else {
                    keyboardPopupWindow.showPopupWindow(mNum);
                }
                break;
            case R.id.btn_card:
                startaway();
                break;
            case R.id.rl_title_right:
                Intent intent = new Intent(this, RechargeActivity.class);
                Bundle bundle = new Bundle();
                // The same entity goes out under a different key, "SENDCARDDEALS".
                bundle.putSerializable("SENDCARDDEALS", mCardCoupons);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Request codes for startActivityForResult; doPhoto reads a uri from the result intent only
     * for the pick code.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    private void takePhoto() {
        // Needs mounted external storage, because the photo is written to a MediaStore external
        // images row; otherwise only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent imgCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // Inserting an empty row yields a content uri that the camera fills with the full
            // image.
            mPhotoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            imgCapture.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);//指定图片输出地址  
            startActivityForResult(imgCapture, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent();// 调用图库
        intent.setType("image/*");
        // Any picker that handles image content can answer, and it returns the chosen uri in
        // data.getData().
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    private String picPath;

    /**
     * 处理拍照或从相册选取的图片在界面上显示
     */
    private void doPhoto(int requestCode, Intent data) {
        // A gallery result must carry a uri; both missing-intent and missing-uri cases toast and
        // return before mPhotoUri is used.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) { // 从相册取图片，有些手机有异常情况，请注意
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            mPhotoUri = data.getData();
            if (mPhotoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // For a camera result the intent is ignored and mPhotoUri from takePhoto is used.
        picPath = BitmapUtils.getPath(this, mPhotoUri);
        Log.i("imagePath = " + picPath);
        // Only the exact suffixes .png, .PNG, .jpg and .JPG pass; for example "a.jpeg" or "a.Jpg"
        // is rejected with a toast.
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
            // The compressed copy goes under /myImage/ on external storage, named with the value
            // of Conver.ConverToSystemyy() followed by "compressPic.jpg".
            String cachPath = Environment.getExternalStorageDirectory().getPath() + "/myImage/" + Conver.ConverToSystemyy() + "compressPic.jpg";// 缓存路径
            String compressedPath = BitmapCompression.compressImage(picPath, cachPath, 30);
            // The compressed file, not the original, is what gets displayed and later uploaded.
            mBitmap = BitmapFactory.decodeFile(compressedPath);
            mPiaoJu.setImageBitmap(mBitmap);
        } else {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }

    private ImageDialog mDialog;

    private void initDialog() {
        // A new ImageDialog is built for each preview so it always shows the current mBitmap.
        mDialog = new ImageDialog(this);
        mDialog.setmBitmap(mBitmap);
        mDialog.shows();
    }

    /**
     * Shared submit entry for the send button and for the GO or Enter action in the money and
     * phone fields.
     */
    private void startaway() {
        formationData();

    }

    public void disableShowSoftInput(EditText editText) {
        // On API 10 and below, TYPE_NULL alone keeps the soft keyboard away.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;

            try {
                // Each of the two method names is tried in turn; whichever one the running
                // platform lacks throws, and the empty catch ignores it.
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }

            try {
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the keypad popup is showing, back closes it first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardPopupWindow == null) {
                finish();
            } else if (keyboardPopupWindow.isShowing()) {
                keyboardPopupWindow.dismiss();
            } else {
                finish();
            }
        }
        return false;
    }

    private void formationData() {
        // The hint dialog stays up until the response callback dismisses it.
        mHint.setMessage("正在赠送，请稍候...");
        mHint.show();
        GiveCardPostEntity give = new GiveCardPostEntity();
        double fen = 0;
        try {
            // Converts the entered amount to fen: "12.5" becomes 1250.0. Empty or non-numeric text
            // throws, leaves fen at 0, and the request is still sent with billMoney "0".
            fen = Arith.mul(Double.parseDouble(mResultMoney.getText().toString()), 100D).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pattern "0" prints no decimals, so 1250.0 becomes "1250"; any fraction of a fen is
        // rounded by DecimalFormat's default HALF_EVEN mode.
        DecimalFormat d = new DecimalFormat("0");
        give.billMoney = d.format(fen);
        give.posUserId = userInfo.getUserId();
        give.telphone = mPhoneNumber.getText().toString();
        give.productId = mCardCoupons.getProductId();
        // Sent as the raw field text, which afterTextChanged keeps between "0" and MaxNum.
        give.productNumber = mNum.getText().toString();
        if (mBitmap != null) {
            try {
                // '+' is pre-escaped as %2B because in form encoding a bare '+' decodes to a
                // space.
                imageBase64 = Commons.str_replace("+", "%2B", Commons.getBitmapStrBase64(mBitmap));
                Log.i(imageBase64);
                give.imgFile = imageBase64;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpNet net = new HttpNet(new HttpNet.ListenerBack() {
            @Override
            public void onRespone(ResultEnity respone) {
                mHint.dismiss();
                // On success the server message is toasted and the body is parsed as JSON; if
                // parsing throws, the form reset that follows is skipped as well.
                if (respone.getmFooter().respStatus) {
                    Toast.makeText(SendCouponsDealsActivity.this, respone.getmFooter().respMessage, Toast.LENGTH_SHORT).show();
                    CardDealsEntity entity = new CardDealsEntity();
                    try {
                        JSONObject jo = new JSONObject(respone.getmBody().getParaORrest());
                        entity.setBillMoney(ConstUtil.jsonValue(jo, "billMoney"));
                        entity.setBillUrl(ConstUtil.jsonValue(jo, "billUrl"));
                        entity.setCreateTime(ConstUtil.jsonValue(jo, "createTime"));
                        entity.setPkid(ConstUtil.jsonValue(jo, "pkid"));
                        entity.setPosUserId(ConstUtil.jsonValue(jo, "posUserId"));
                        entity.setProductId(ConstUtil.jsonValue(jo, "productId"));
                        entity.setProductNumber(ConstUtil.jsonValue(jo, "productNumber"));
                        entity.setReceiveFlag(ConstUtil.jsonValue(jo, "receiveFlag"));
                        entity.setReceiveTime(ConstUtil.jsonValue(jo, "receiveTime"));
                        entity.setRecordId(ConstUtil.jsonValue(jo, "recordId"));
                        entity.setRemark1(ConstUtil.jsonValue(jo, "remark1"));
                        entity.setRemark2(ConstUtil.jsonValue(jo, "remark2"));
                        entity.setRemark3(ConstUtil.jsonValue(jo, "remark3"));
                        entity.setShopId(ConstUtil.jsonValue(jo, "shopId"));
                        entity.setUserId(ConstUtil.jsonValue(jo, "userId"));
                        entity.setUserTelphone(ConstUtil.jsonValue(jo, "userTelphone"));
                        // Setting "1" runs afterTextChanged, which brings num back to 1 too.
                        mNum.setText("1");
                        mResultMoney.setText("");
                        mPhoneNumber.setText("");
                        mPiao.setText("");
                        if (null != mBitmap) {
                            // releaseImageViewResouce finds the drawable's bitmap already recycled
                            // and skips it. Clearing the drawable then stops the receipt click
                            // from opening a preview.
                            mBitmap.recycle();
                            releaseImageViewResouce(mPiaoJu);
                            mPiaoJu.setImageDrawable(null);
                            mPiaoJu.invalidate();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    toastInfo(respone.getmFooter().respMessage);
                }
            }
        }, ProtocolUtil.GIVE_AWAY_CARD);
        mHint.setHttpNet(net);
        // The request body is the JSON form of the filled GiveCardPostEntity.
        net.Connect(net.getJsonString(give));
    }

    /**
     * 释放iamgeview 持有的bitmap
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        // After a denial the flag is false, so the resume that follows the permission prompt only
        // resets it. The next resume, for example on return from app settings, checks again.
        if (isRequireCheck) {
            // Requests the camera and storage permissions together whenever judgePermissions
            // reports true.
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE);
            }
        } else {
            isRequireCheck = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A foreign request code or any denied entry, for example [GRANTED, DENIED], clears the
        // flag and shows the help dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
        } else {
            isRequireCheck = false;
            showPermissionDialog();
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Returns at the first DENIED entry; the loop only looks for denials.
        for (int grantResult : grantResults) {
            // An empty result array, which is what a cancelled request
            // returns, counts as all granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示信息
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-打开所需权限。");

        // 拒绝, 退出应用
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        // Not cancelable, so the user must either leave the activity or open settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // "package:" plus this package name targets this app's own details page.
        Uri uri = Uri.parse(PACKAGE_URL_SCHEME + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; any successful request code other than the pick code is
        // handled as a camera result.
        if (resultCode == Activity.RESULT_OK) {
            doPhoto(requestCode, data);
        }
    }

    /**
     * Set by onLongPress and cleared on ACTION_UP or at a bound; volatile because the repeat
     * thread polls it while the UI thread writes it.
     */
    private volatile boolean longPressFlag;
    /** Starts at the "1" the count field opens with. */
    protected volatile int num = 1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Releasing the finger ends any running repeat loop on its next check.
            longPressFlag = false;
        }
        // Remembered for onLongPress and onSingleTapUp, which receive only the event, not the
        // view.
        ViewId = v.getId();
        // A false result still lets the button's own touch handling run.
        return gestureScanner.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private int ViewId;

    @Override
    public void onLongPress(MotionEvent e) {
        if (MaxNum == 1) {
            return;
        }
        switch (ViewId) {
            case R.id.bt_reduce:
                longPressFlag = true;
                new Thread() {
                    public void run() {
                        while (longPressFlag) {
                            // From 3: the display shows 2, then 1; the next step gives 0, so num
                            // resets to 1, the loop stops and the minus icon switches to
                            // jian_ico_nc.
                            num--;
                            if (num >= 1) {
                                mNum.post(new Runnable() {
                                    public void run() {
                                        mNum.setText(num + "");
                                        mAdd.setBackgroundResource(R.drawable.btn_jia_selector);
                                    }
                                });
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                num = 1;
                                longPressFlag = false;
                                mSub.post(new Runnable() {
                                    public void run() {
                                        mSub.setBackgroundResource(R.drawable.jian_ico_nc);
                                        mNum.setText(num + "");
                                    }
                                });
                                break;
                            }

                        }
                    }
                }.start();
                break;
            case R.id.bt_increase:
                longPressFlag = true;
                new Thread() {
                    public void run() {
                        while (longPressFlag) {
                            num++;
                            // Stops when num reaches MaxNum: from 9998 the display shows 9999; the
                            // next step makes 10000, enters the else branch, stops and switches
                            // the plus icon to jia_ico_nc.
                            if (num < MaxNum) {
                                mNum.post(new Runnable() {
                                    public void run() {
                                        mNum.setText(num + "");
                                        mSub.setBackgroundResource(R.drawable.btn_jian_selector);
                                    }
                                });
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                num = MaxNum;
                                longPressFlag = false;
                                mAdd.post(new Runnable() {
                                    public void run() {
                                        mAdd.setBackgroundResource(R.drawable.jia_ico_nc);
                                        mNum.setText(num + "");
                                    }
                                });
                                break;
                            }
                        }
                    }
                }.start();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (MaxNum == 1) {
            return false;
        }
        switch (ViewId) {
            case R.id.bt_reduce:
                num -= 1;
                if (num <= 1) {
                    num = 1;
                    mSub.setBackgroundResource(R.drawable.jian_ico_nc);
                } else {
                    mSub.setBackgroundResource(R.drawable.btn_jian_selector);
                }
                mAdd.setBackgroundResource(R.drawable.btn_jia_selector);
                mNum.setText(String.valueOf(num));
                break;
            case R.id.bt_increase:
                num += 1;
                if (num >= MaxNum) {
                    num = MaxNum;
                    mAdd.setBackgroundResource(R.drawable.jia_ico_nc);
                } else {
                    mAdd.setBackgroundResource(R.drawable.btn_jia_selector);
                }
                mSub.setBackgroundResource(R.drawable.btn_jian_selector);
                mNum.setText(String.valueOf(num));
            default:
                break;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text becomes "0", and text over the bound, for example "12345", becomes "10000".
        // Each setText re-enters this watcher, but the second pass sees an in-range value and
        // writes nothing, so the recursion ends.
        String temp = mNum.getText().toString();
        if (temp == null || temp.isEmpty()) {
            // Unlike the stepper, typing allows 0; the next plus tap moves it to 1.
            num = 0;
            mNum.setText("0");
        } else {
            num = Integer.parseInt(temp);
            if (num > MaxNum) {
                num = MaxNum;
                mNum.setText(String.valueOf(num));
            }
        }
        // The caret is moved to the end after every change, including the rewrites above.
        mNum.setSelection(mNum.getText().length());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_fee_money:
            case R.id.et_fee_phonenumber:
                // Submits on the GO action or on a hardware Enter key; the event is null for pure
                // IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before submitting so the hint dialog is not covered.
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    startaway();
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCaramerClick() {
        // Launches the camera first, then closes the chooser dialog.
        takePhoto();
        mDialogs.dismiss();
    }

    @Override
    public void onPhotoClick() {
        // Launches the gallery picker, then closes the chooser dialog.
        pickPhoto();
        mDialogs.dismiss();
    }

}
