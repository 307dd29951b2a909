/*
 * Drives a settings page where taps open other screens, log analytics events, check for an app
 * update or step through a guide overlay. The update check posts to a server on a background
 * thread and reports back through messageHandler using the codes 50, 45 and 55. A recommended-app
 * grid is loaded in the background; parseRecommend fills recommendList, a list it shares with
 * AppSpreadAdapter, and swaps it in on the UI thread. Broadcasts then update download progress and
 * installed flags in that grid.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.HelpActivity;
import com.taltedex.alarmcolck.activity.FeedBackActivity;
import com.taltedex.alarmcolck.activity.LockThemeActivity;
import com.taltedex.alarmcolck.activity.SettingsActivity;
import com.taltedex.alarmcolck.calendar.CalendarSetupAlarmRings;
import com.taltedex.alarmcolck.listener.AppSpreadAdapter;
import com.taltedex.alarmcolck.lunar.NoteItem;
import com.taltedex.alarmcolck.util.GuideState;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.EventLogger;
import com.taltedex.alarmcolck.util.NetworkUtils;
import com.taltedex.alarmcolck.util.OkHttpUtil;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings page. Its click targets are wired in initViews, its two broadcast receivers are
 * registered when the view is created and unregistered in onDestroyView(), and it hosts a one-time two-step
 * guide overlay.
 */
public class SettingsFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

	// 给个好评
	private LinearLayout goodReputationLayout;
	// 设置
	private LinearLayout goSettingLayout;
	// 检测更新
	private RelativeLayout updateLayout;
	// 锁屏显示
	private LinearLayout lockScreenLayout;
	// 版本号
	TextView versionText;
	// 热门推荐
	private LinearLayout recommendLayout;
	// 帮助须知
	private LinearLayout helpLayout;
	//铃声设置
	private LinearLayout ringSettingLayout;

	/**
	 * First guide overlay, shown when GuideState says the guide is still due.
	 */
	private View guide1View;
	/**
	 * Second guide overlay, reached by tapping the first.
	 */
	private View guide2View;


	View rootView;

	// recyclerView
	RecyclerView recyclerView;
	/**
	 * Set from packageInfo in registerReceivers.
	 */
	String packageName;

	// 推荐数据
	List<NoteItem> recommendList = new ArrayList<>();

	// 热门推荐列表适配器
	AppSpreadAdapter adapter;

	private String apkUrl;

	private PackageInfo packageInfo;

	/**
	 * Counts taps on the first guide overlay; 0 until the first tap.
	 */
	int guideStep = 0;
	
	/**
	 * Holds the flag that decides whether the guide overlay is still to be shown.
	 */
	GuideState guideState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated anew on every view creation, unlike a cached root.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_settings, container, false);

		guideState = new GuideState(getActivity());

		// Must run before registerReceivers, which writes the version into versionText, and before
		// loadRecommend, whose result updates these views.
		initViews();

		registerReceivers();

		loadRecommend();

		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	// 初始化View
	private void initViews() {

		goSettingLayout = (LinearLayout) rootView.findViewById(R.id.go_setting);
		goodReputationLayout = (LinearLayout) rootView.findViewById(R.id.good_reputation);
		lockScreenLayout = (LinearLayout) rootView.findViewById(R.id.lock_screen);
		// 版本号
		versionText = (TextView) rootView.findViewById(R.id.versions);

		// 热门推荐
		recommendLayout = (LinearLayout) rootView.findViewById(R.id.rem_layout);

		updateLayout = (RelativeLayout) rootView.findViewById(R.id.setting_update);
		// 帮助须知
		helpLayout = (LinearLayout) rootView.findViewById(R.id.help_layout);
		// 铃声设置
		ringSettingLayout = (LinearLayout) rootView.findViewById(R.id.ring_setting);
		// 意见反馈
		rootView.findViewById(R.id.feedback).setOnClickListener(this);

		updateLayout.setOnClickListener(this);
		goSettingLayout.setOnClickListener(this);
		goodReputationLayout.setOnClickListener(this);
		lockScreenLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		ringSettingLayout.setOnClickListener(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		// The adapter gets the same list object, so in-place changes to recommendList appear after
		// a notify.
		adapter = new AppSpreadAdapter(getActivity(),recommendList);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		// A five-column grid.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);

		guide1View = rootView.findViewById(R.id.guide_1);
		guide1View.setOnClickListener(this);

		guide2View = rootView.findViewById(R.id.guide_2);
		guide2View.setOnClickListener(this);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// setUserVisibleHint can run before onCreateView, while guideState is still null; the flag
		// is then left alone and checked on a later visible call.
		if(isVisibleToUser){

			if(guideState != null){
				if(guideState.isShowGuide()){
					if(guide1View != null){
						guide1View.setVisibility(View.VISIBLE);
					}
					// The flag is cleared as soon as the guide is shown, so it appears once even
					// if the user never taps through.
					guideState.setShowGuide(false);
				}
			}

		}


	}


	// 注册广播用以更新软件下载状态
	private void registerReceivers() {

		PackageManager manager = getActivity().getPackageManager();
		try {
			packageInfo = manager.getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		packageName = packageInfo.packageName;
		// E.g. versionName "2.1" is shown as "V2.1".
		versionText.setText("V" + packageInfo.versionName);

		// 注册下载广播监听
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
		intentFilter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
		intentFilter.addAction("DouDouDownloadComplete.com.taltedex.alarmcolck");
		// The three download actions that downloadReceiver handles.
		getContext().registerReceiver(downloadReceiver, intentFilter);

		// 应用安装/卸载广播
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package install and remove broadcasts carry a package: URI, so the filter needs this
		// scheme to match them.
		packageFilter.addDataScheme("package");
		getContext().registerReceiver(packageReceiver, packageFilter);

	}

	/**
	 * Built when the fragment is constructed, so messages sent from the update thread are handled
	 * on that thread's looper. 50 means no update, 45 means the check failed and 55 means an
	 * update exists, which opens the app store.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try{
				// The check may finish after the fragment has left its host, so nothing is shown
				// when getContext() is null.
				if (getContext() != null) {
					switch (msg.what) {
						case 50:
							Toast.makeText(getContext(),getContext().getResources().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
							break;

						case 45:
							Toast.makeText(getContext(),getContext().getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
							break;

						case 55:
							AppUtils.openChannelStore(getActivity());
							break;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// Returning true marks the message as handled.
			return true;
		}
	});

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Pairs with the registration in onCreateView, so each view lifetime registers and
		// unregisters both receivers once.
		if (downloadReceiver != null) {
			getContext().unregisterReceiver(downloadReceiver);
		}

		if (packageReceiver != null) {
			getContext().unregisterReceiver(packageReceiver);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设置
		case R.id.go_setting:
			EventLogger.logEvent(getActivity(), "clock18", "权限设置");
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
			break;

		// 给个好评
		case R.id.good_reputation:

			EventLogger.logEvent(getActivity(), "clock19", "给个好评");

			AppUtils.openChannelStore(getActivity());
			
			// Records in the "comment_event" preferences that the rating entry was used.
			SharedPreferences sharedPreferences = getContext().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = sharedPreferences.edit();
			localEditor.putInt("openCount", 3);
			localEditor.putBoolean("clickComment", true);
			localEditor.apply();

			break;

		// 检测更新
		case R.id.setting_update:
			StatService.onEvent(getContext(), "检查更新", "检查更新");

			checkUpdate();

			break;

		// 锁屏显示
		case R.id.lock_screen:

			startActivity(new Intent(getActivity(), LockThemeActivity.class));
			getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);

			break;

		// 意见反馈
		case R.id.feedback:

			startActivity(new Intent(getContext(), FeedBackActivity.class));
			getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

			break;

		// guide1
		case R.id.guide_1:
			// The first tap on guide 1 swaps to guide 2. Any later tap on guide 1 only hides it.
			if (guideStep == 0) {
				guide1View.setVisibility(View.GONE);
				guide2View.setVisibility(View.VISIBLE);
				guideStep++;
			} else {
				guide1View.setVisibility(View.GONE);
			}
			break;

		// guide2
		case R.id.guide_2:

			guide2View.setVisibility(View.GONE);

			break;

		// 帮助须知
		case R.id.help_layout:
			StatService.onEvent(getContext(), "帮助须知", "帮助须知");

			startActivity(new Intent(getContext(), HelpActivity.class));
			getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

			break;

		// 铃声设置
		case R.id.ring_setting:
			StatService.onEvent(getContext(), "提醒铃声设置", "提醒铃声设置");

			startActivity(new Intent(getContext(), CalendarSetupAlarmRings.class));
			getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

			break;

		// 默认类型
		default:

			break;
		}

	}

	// 检查更新
	protected void checkUpdate() {
		// Without a network only a toast is shown and no request is made.
		if (NetworkUtils.isNetworkAvailable(getContext())) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						Map<String, String> param = new HashMap<String, String>();
						param.put("aidx", "10");
						param.put("apkname", getContext().getPackageName());
						// The installed version code, sent so the server can compare it.
						param.put("currentversion", String.valueOf(AppUtils.getVersionCode(getActivity())));
						// The base URL comes from a system property, with a built-in fallback.
						String result = OkHttpUtil.post(System.getProperty("update.server.url", "https://www.appvendor.example:8080") + "/app_service/AppUpdate", param);
						// A null or empty reply sends no message, so the user sees nothing.
						if (result != null && !result.equals("")) {
							JSONObject jsonObject = new JSONObject(result);
							// Only isUpdate equal to 1 counts as an update; a missing or other
							// value sends 50.
							if (jsonObject.optInt("isUpdate") == 1) {
								apkUrl = String.valueOf(jsonObject.opt("apkUrl"));
								messageHandler.sendEmptyMessage(55);
							} else {
								messageHandler.sendEmptyMessage(50);
							}
						}

					} catch (Exception e) {
						// Any failure, including unparsable JSON or a detached fragment, sends 45;
						// the handler shows nothing if the fragment has no context.
						messageHandler.sendEmptyMessage(45);
						e.printStackTrace();
					}

				}
			}).start();
		} else {
			Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
		}
	}

	// 加载推荐列表: the app center's list, handed to parseRecommend off the main thread
	private void loadRecommend() {
		// Without a network nothing is loaded, and the grid keeps its empty list and current
		// visibility.
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Map<String, String> param = new HashMap<String, String>();
						param.put("aidx", "10");
						// parseRecommend runs on this background thread, not the UI thread.
						parseRecommend(OkHttpUtil.post(System.getProperty("app.center.url", "https://www.appcenter.example:8080") + "/app_list/selectAppList", param));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	// ApkDownloadService 的广播
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		// Intents carry the grid position and an integer percent.
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {
				int position = intent.getIntExtra("position", 10);
				// Percent 0–100 is scaled to 0–1 below, e.g. 45 becomes 0.45; a missing position
				// defaults to 10.
				int progress = intent.getIntExtra("result", 0);
				// 数据变更
				if (adapter != null) {
					updateProgress(position, (float) progress / 100);
				}

			} else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
				int position = intent.getIntExtra("position", 0);
				if (adapter != null) {
					adapter.setCompletedPosition(position);
				}

				// The failure toast is shown even when the adapter is null.
				Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
				

			} else if ("DouDouDownloadComplete.com.taltedex.alarmcolck".equals(intent.getAction())) {
				int position = intent.getIntExtra("position", 0);
				if (adapter != null) {
					adapter.setCompletedPosition(position);
				}

			}

		}

	};

	// 接收包变化的广播
	BroadcastReceiver packageReceiver = new BroadcastReceiver() {

		// Both branches look the package up in recommendList and flip its installed flag.
		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the first item whose packageName equals the package name is flipped. The list is then
			// re-sorted, so the ordering depends on NoteItem's compareTo and installed.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				if (recommendList != null) {
					// The scheme-specific part of the package: URI is the bare package name.
					String packageName = intent.getData().getSchemeSpecificPart();
					for (int i = 0; i < recommendList.size(); i++) {
						NoteItem appTemp = recommendList.get(i);
						if (appTemp.packageName.equals(packageName)) {
							appTemp.installed = true;
							break;
						}
					}

					Collections.sort(recommendList);

					if (adapter != null) {
						adapter.removeCompletedApps();
					}

				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				if (recommendList != null) {
					String packageName = intent.getData().getSchemeSpecificPart();

					for (int i = 0; i < recommendList.size(); i++) {
						NoteItem appTemp = recommendList.get(i);
						if (appTemp.packageName.equals(packageName)) {
							appTemp.installed = false;
							break;
						}
					}

					Collections.sort(recommendList);

					if (adapter != null) {
						adapter.removeCompletedApps();

					}

				}
			}

		}
	};

	// 更新 progress
	private void updateProgress(int position, float finishPercent) {

		// Returns null for a row that is not laid out, e.g. scrolled off screen; that progress
		// update is then dropped.
		RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);

		if (holder == null)
			return;

		if (holder instanceof AppSpreadAdapter.AppViewHolder) {
			AppSpreadAdapter.AppViewHolder viewHolder = (AppSpreadAdapter.AppViewHolder) holder;
			viewHolder.progressView.setVisibility(View.VISIBLE);
			viewHolder.progressView.setProgress(finishPercent);
		}
	}
	
	// 解析推荐列表
	public void parseRecommend(String result) {

		try {
			if (result != null && !result.equals("")) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("is_recommend")) {
					// Any is_recommend value other than 1 leaves the current list and layout as
					// they are.
					if (jsonObject.optInt("is_recommend") == 1) {
						// 新数据先放入临时列表
						final List<NoteItem> newList = new ArrayList<>();
						// A missing recomVos array also leaves everything unchanged.
						JSONArray jsonArray = jsonObject.optJSONArray("recomVos");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// The keys imgUrl, title, apkUrl and apkname must all be present.
								// A missing key throws, and that aborts the whole parse, leaving
								// the list as it was.
								JSONObject jo = (JSONObject) jsonArray.get(i);
								NoteItem rec = new NoteItem();
								// imgURL 作为图片地址
								rec.iconUrl = String.valueOf(jo.get("imgUrl"));
								// 标题
								rec.name = String.valueOf(jo.get("title"));

								rec.apkUrl = String.valueOf(jo.get("apkUrl"));

								rec.packageName = String.valueOf(jo.get("apkname"));

								// Installed apps are marked installed but never added, so the list
								// only ever holds apps not yet installed.
								if (!AppUtils.isPackageInstalled(getActivity(),String.valueOf(jo.get("apkname")))) {
									rec.installed = false;
									newList.add(rec);

								} else {
									rec.installed = true;
								}

							}

							// Ordered by NoteItem's own compareTo.
							Collections.sort(newList);

							// If the fragment is detached, getActivity() is null; the call then
							// throws and the outer catch skips the update.
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									// 先移除前一次的数据
									recommendList.clear();
									// Cleared and refilled in place rather than replaced, so the
									// adapter keeps the same list reference.
									recommendList.addAll(newList);
									// An empty result hides the recommendation block; otherwise
									// the block is shown and the grid redrawn.
									if (recommendList != null && recommendList.size() > 0) {
										// 显示推荐列表
										if (recommendLayout != null) {
											recommendLayout.setVisibility(View.VISIBLE);
										}
										if (adapter != null) {
											adapter.notifyDataSetChanged();

										}

									} else {
										// 隐藏推荐列表
										if (recommendLayout != null) {
											recommendLayout.setVisibility(View.GONE);
										}

									}


								}
							});

						}
					}

				}
			} else {
				// 隐藏推荐列表
				if (recommendLayout != null) {
					// Posted to the view because this method runs off the UI thread.
					recommendLayout.post(new Runnable() {

						@Override
						public void run() {
							recommendLayout.setVisibility(View.GONE);
						}
					});
				}
				
			}
		} catch (Exception e) {
			// Any parse or lookup failure is only printed, and the shown list stays as it was.
			e.printStackTrace();
		}
	}
	
}
