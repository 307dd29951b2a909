/*
 * Hosts a WebView that loads a page, by default an app-list page, and keeps control of where its
 * links go. Schemes other than http and https are handed to the system as view intents. Once the
 * first page has finished loading, most http links open in ADActivityTwo instead of in place.
 * Downloads are sent out as a broadcast rather than fetched here. Creating the view also starts
 * DownLoadManagerService. The WebView is paused, resumed and destroyed in step with the fragment's
 * lifecycle.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.activity.ADActivityTwo;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.util.NetworkUtils;
import com.taltedex.rsz.R;

public class RecommendFragment extends android.support.v4.app.Fragment implements DownloadListener{

	public RecommendFragment() {
	}

	/**
	 * The URL is read only inside initWebView, so setUrl must be called before onCreateView to
	 * take effect; a null or empty value falls back to the default page.
	 */
	private String url="";
	private WebView webView;
	private View rootView;
	private long lastClickTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recommend, container, false);

		webView = (WebView) rootView.findViewById(R.id.web_view);

		initWebView();
		// The service is started again every time the view is recreated.
		intent = new Intent(getActivity(), DownLoadManagerService.class);
		getActivity().startService(intent);

		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 如果fragment可见，进行统计画面
		if (isVisibleToUser) {
			// The start and end events use the same event id and label, so each stretch of
			// visibility is recorded as one timed event.
			StatService.onEventStart(getContext(), "热点", "热点");
		} else {
			StatService.onEventEnd(getContext(), "热点", "热点");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		// pauseTimers applies to every WebView in the process, which is why onResume calls
		// resumeTimers to balance it.
		webView.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		webView.resumeTimers();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView.destroy();
		webView = null;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Replaces the web page with the error layout, whose text reads "No network, please check the
	 * network status!".
	 */
	private void showNetworkError() {
		webView.setVisibility(View.GONE);
		((LinearLayout) rootView.findViewById(R.id.lay_content)).setVisibility(View.VISIBLE);
		((TextView) rootView.findViewById(R.id.error_text)).setText("无网络，请检查网络状态！");
	}

	private void initWebView() {
		webView.setVisibility(View.VISIBLE);
		WebSettings settings = webView.getSettings();
		// Single-column layout together with a wide viewport and overview mode fits the page to
		// the screen width, with zoom turned off.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 有网络时按默认方式加载，无网络时优先使用缓存
		if (NetworkUtils.isNetworkAvailable(getContext())) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// webview从5.0开始默认不允许混合模式,https中不能加载http资源,需要设置开启。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// The database and the app cache share one directory under the app's files dir, named
		// webcache.
		String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/webcache";
		settings.setDatabasePath(cacheDirPath);//缓存数据的存储地址
		settings.setAppCachePath(cacheDirPath);
		settings.setAppCacheEnabled(true);
		// Images stay blocked so that text appears first; onPageFinished unblocks them.
		settings.setBlockNetworkImage(true);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		webView.setDownloadListener(this);
		webView.setWebViewClient(new WebViewClient() {
			// This flag stays false until the first onPageFinished, and it decides whether links
			// are intercepted.
			private boolean wasLoaded;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after firing the view intent stops the WebView from trying to
				// load a scheme it cannot handle.
				if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
					// 以下固定写法
					final Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setData(Uri.parse(url));
					// For the payment scheme, a failed launch shows a toast asking the user to
					// install the client; other schemes fail with only a stack trace.
					if (url.startsWith("weixin://wap/pay?")) {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
						}
					} else {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					return true;
				}

				// After the first load, a hit test with an extra and a type other than unknown or
				// image (for example, a tapped link) opens ADActivityTwo. A null hit test does the
				// same. Any other navigation opens ADActivityTwo only if its URL contains
				// "ddnskip=1", and otherwise loads in place.
				if (wasLoaded) {
					WebView.HitTestResult hitTestResult = view.getHitTestResult();
					if (hitTestResult != null) {
						int hitType = hitTestResult.getType();
						if (hitTestResult.getExtra() != null && hitType != WebView.HitTestResult.UNKNOWN_TYPE && hitType != WebView.HitTestResult.IMAGE_TYPE) {
							Intent intent = new Intent(getActivity(), ADActivityTwo.class);
							intent.putExtra("url", url);
							if (url.contains("ddnskip=1")) {
								getActivity().startActivity(intent);
							} else {
								getActivity().startActivity(intent);
							}
						} else {
							if (url.contains("ddnskip=1")) {
								Intent intent = new Intent(getActivity(), ADActivityTwo.class);
								intent.putExtra("url", url);
								getActivity().startActivity(intent);
								return true;
							}
							return false;
						}
					} else {
						Intent intent = new Intent(getActivity(), ADActivityTwo.class);
						intent.putExtra("url", url);
						if (url.contains("ddnskip=1")) {
							getActivity().startActivity(intent);
						} else {
							getActivity().startActivity(intent);
						}
					}
				} else {
					// 页面首次加载完成前，由WebView自行处理跳转
					return false;
				}
				// Returning true means the WebView does not load the URL itself, because
				// ADActivityTwo was started with it.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setBlockNetworkImage(false);
				super.onPageFinished(view, url);
				// Any later navigation, including redirects, now goes through the hit-test rules
				// above.
				wasLoaded = true;
				view.getTitle();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any reported load error hides the page and shows the error layout for the rest
				// of this view's life.
				showNetworkError();// 显示网络异常界面
			}
		});
		if (url==null||url.equals("")) {
			// The app center's address: -Dapp.center.url points it elsewhere (the stand-in in stubs/)
			url=System.getProperty("app.center.url", "https://www.appcenter.example:8080")+"/app_list/selectAppList?aidx=10";
		}
		webView.loadUrl(url);
	}
	private Intent intent;

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {	
		// Nothing is downloaded here: the URL goes out as a broadcast with "new" set to "yes", and
		// the toast tells the user the app was added to the download queue. The user agent, MIME
		// type and length are ignored.
		Intent intent=new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
		intent.putExtra("downloadUrl", url);
		intent.putExtra("new", "yes");
		getActivity().sendBroadcast(intent);
		Toast.makeText(getActivity(), "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
	}	
}
