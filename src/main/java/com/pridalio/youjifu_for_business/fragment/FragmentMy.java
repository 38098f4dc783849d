/*
 * Builds the account tab shown inside MainActivity. It inflates the layout, pads a status-bar
 * spacer on KitKat and later, shows the stored user's name and sends every menu row to one click
 * handler. onClick routes each row to another screen, a call dialog or a version check. The
 * version callback writes its result into a label and sets the shared Mapplication.newVersionApp
 * flag, so later views of this tab show the new-version text without checking again.
 */
package com.pridalio.youjifu_for_business.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.youjifu_for_business.Mapplication;
import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.activity.AboutOurActivity;
import com.pridalio.youjifu_for_business.activity.FeedBackActivity;
import com.pridalio.youjifu_for_business.activity.MainActivity;
import com.pridalio.youjifu_for_business.activity.MyAccountActivity;
import com.pridalio.youjifu_for_business.activity.SafeSettingActivity;
import com.pridalio.youjifu_for_business.entity.UserInfoEntity;
import com.pridalio.youjifu_for_business.entity.VersionParamEntity;
import com.pridalio.youjifu_for_business.protocol.netEntity.ResultEnity;
import com.pridalio.youjifu_for_business.util.ScreenUtils;
import com.pridalio.youjifu_for_business.util.VersionUtil;
import com.pridalio.youjifu_for_business.view.MyTitleView;
import com.lidroid.xutils.exception.DbException;

@SuppressLint("ValidFragment")
public class FragmentMy extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, cast in onCreateView. It is the context for intents, dialogs and toasts, and
	 * it is finished when the account screen returns result code 1.
	 */
	private MainActivity mainActivity;
	/**
	 * Root view inflated in onCreateView; setView looks up every row inside it, so it must be
	 * assigned first.
	 */
	private View my;
	/**
	 * First UserInfoEntity row from Mapplication.db, read again in setView and on every resume.
	 */
	private UserInfoEntity userInfo;
	private RelativeLayout rl_men_dian_zhang_hao;// 门店账号
	private RelativeLayout rl_ke_fu_re_xian;// 客服热线
	private RelativeLayout rl_feedback;// 意见反馈
	private RelativeLayout rl_safe;// 安全设置
	private TextView men_dian_zhang_hao;// 店铺账号用户名
	/**
	 * Version label, which is also clickable to run the update check again.
	 */
	private TextView ban_ben_geng_xin;// 版本更新提示
	private MyTitleView title;
	private RelativeLayout about_our;// 关于我们

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The cast requires the host to be MainActivity.
		mainActivity = (MainActivity) getActivity();
		// The translucent status bar lets content draw under it, which is why the spacer below is
		// given the status bar's height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mainActivity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		my = inflater.inflate(R.layout.fragment_my, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			my.findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils
					.getStatusHeight(mainActivity);
		}
		// Must follow the inflation, since setView finds its views inside my.
		setView();

		// Once a check in this process has found a newer version, the label is filled directly;
		// otherwise a check runs each time the view is created.
		if (Mapplication.newVersionApp) {
			ban_ben_geng_xin.setText("发现新版本");
		} else {
			appUpdate();
		}
		return my;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reading again on resume lets a name changed on the account screen appear when the
			// user returns.
			userInfo = Mapplication.db.findFirst(UserInfoEntity.class);
			men_dian_zhang_hao.setText(userInfo.getUsername());
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	private void setView() {
		try {
			userInfo = Mapplication.db.findFirst(UserInfoEntity.class);
		} catch (DbException e) {

			e.printStackTrace();
		}

		// The title wraps the included top bar: the left image is cleared so no back icon shows,
		// and the right message icon is hidden.
		title = new MyTitleView(my.findViewById(R.id.top_in));
		title.setBackground(0xff29c191);
		title.getLeftButton().setImageBitmap(null);
		title.setTitleText("我的");
		title.getRightImage().setImageResource(R.drawable.message);
		title.getRightImage().setVisibility(View.GONE);

		rl_men_dian_zhang_hao = (RelativeLayout) my
				.findViewById(R.id.rl_men_dian_zhang_hao);
		// Every row uses this fragment as its listener; onClick tells them apart by view id.
		rl_men_dian_zhang_hao.setOnClickListener(this);

		about_our = (RelativeLayout) my.findViewById(R.id.about_our);
		about_our.setOnClickListener(this);

		rl_ke_fu_re_xian = (RelativeLayout) my
				.findViewById(R.id.rl_ke_fu_re_xian);
		rl_ke_fu_re_xian.setOnClickListener(this);

		rl_feedback = (RelativeLayout) my.findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);

		rl_safe = (RelativeLayout) my.findViewById(R.id.rl_safe);
		rl_safe.setOnClickListener(this);

		men_dian_zhang_hao = (TextView) my.findViewById(R.id.men_dian_zhang_hao);
		men_dian_zhang_hao.setText(userInfo.getUsername());

		ban_ben_geng_xin = (TextView) my.findViewById(R.id.ban_ben_geng_xin);
		ban_ben_geng_xin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_men_dian_zhang_hao:
				Intent intent = new Intent(mainActivity, MyAccountActivity.class);
				// Started for a result so that onActivityResult can react to the account screen's
				// result code.
				startActivityForResult(intent, 0);
				break;
			case R.id.rl_safe:
				Intent SafeIntent = new Intent(mainActivity, SafeSettingActivity.class);
				startActivity(SafeIntent);
				break;
			case R.id.rl_ke_fu_re_xian:
				contactNumber();
				break;
			case R.id.rl_feedback:
				Intent feedBackIntent = new Intent(mainActivity, FeedBackActivity.class);
				startActivity(feedBackIntent);
				break;
			case R.id.ban_ben_geng_xin:
				// Tapping the label runs the check again, which toasts when the app is already the
				// latest version.
				appUpdate();
				break;
			case R.id.about_our:
				Intent aboutOur = new Intent(mainActivity, AboutOurActivity.class);
				startActivity(aboutOur);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 1 closes the host activity. Activity.RESULT_OK is -1 and RESULT_CANCELED is 0,
		// so neither of them triggers this.
		if (resultCode == 1) {
			mainActivity.finish();
		}
	}

	private void contactNumber() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		final AlertDialog dialog = builder.create();
		// show() runs before the window content is replaced, because an AlertDialog installs its
		// own layout when first shown and would otherwise cover the custom view.
		dialog.show();
		Window window = dialog.getWindow();
		View view = View.inflate(mainActivity, R.layout.phone_alert_dialog, null);
		TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_phone.setText(getString(R.string.phone_num));
		Button bt_exit = (Button) view.findViewById(R.id.bt_exit);
		Button bt_phone = (Button) view.findViewById(R.id.bt_phone);

		bt_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();

			}
		});
		bt_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					dialog.dismiss();
					// ACTION_CALL dials straight away. Any exception from starting it, such as a
					// missing call permission, is caught and reported with a toast.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.phone_num)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					mainActivity.toastInfo("无法拨打电话");
				}
			}
		});
		window.setContentView(view);
	}


	/**
	 * 检查版本更新
	 */
	protected void appUpdate() {
		VersionUtil.getVersionUpdateInfo(new VersionUtil.VersionLister() {
			@Override
			public void version(VersionParamEntity versionParam,
								ResultEnity respone) {
				// A failed response only logs its message and leaves the label as it was.
				if (!respone.getmFooter().respStatus) {
					Log.i("info", respone.getmFooter().respMessage);
				} else {
					// The comparison ignores case, so "yes" also counts as an update; any other
					// value, including null, is treated as up to date.
					if (!"YES".equalsIgnoreCase(versionParam.isToUpdate)) {
						Log.i("info", "已是最新版本");
						Toast.makeText(mainActivity, "已是最新版本",
								Toast.LENGTH_SHORT).show();
						ban_ben_geng_xin.setText("已是最新版本");
					} else {
						ban_ben_geng_xin.setText("发现新版本");
						// Setting the shared flag makes later onCreateView calls skip the check;
						// the version data is then passed to VersionUtil.downHint with the
						// activity as context.
						Mapplication.newVersionApp = true;
						VersionUtil.downHint(mainActivity, versionParam);
					}
				}
			}
		});
	}

}
