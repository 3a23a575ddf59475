/*
 * Extends WebView with two overlay children: a thin progress bar that is added when loading
 * display is first turned on, and a full-size error notice that is added on the first failure.
 * Both take AbsoluteLayout params, as WebView's children do. The private client keeps a failure
 * flag for each load, so that the start, error and finish callbacks reach OnWebViewEvent
 * consistently, while the chrome client moves the bar. Calls from pages go through a bridge object
 * that reposts each one through a main-looper Handler to the OnWebJsEvent listener.
 */
package com.valvonia.base.widget;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvonia.base.common.constants.UserConstants;

import java.io.File;

/**
 * The app's WebView. It reports page events through OnWebViewEvent, shows a progress line while
 * loading (setShowLoading), and covers a failed page with a "tap to reload" notice that calls
 * onWebViewRefresh. Pages of web type 1 may call the app through the "android" JavaScript object
 * (recordClick, selectorPhotoAlbum, onWebViewShareTo, setNoNetworkStatue), reported through
 * OnWebJsEvent.
 */
@SuppressWarnings("deprecation")
public class BaseWebView extends WebView {
	/** Request codes of selectPhotoMethod, answered to the fragment given to setTempContext. */
	public static final int REQUEST_PHOTO_ALBUM = 1010;
	public static final int REQUEST_PHOTO_CAMERA = 1011;
	/**
	 * The name pages call through, e.g. window.android.recordClick(); setWebType adds and removes
	 * the bridge under this name.
	 */
	public static final String JS_INTERFACE_NAME = "android";

	public interface OnWebViewEvent {
		void onWebViewUrlLoad(String url);

		void onWebViewStart(String url);

		void onWebViewReceivedError(int errorCode, String failingUrl);

		void onWebViewFinished(String url);

		void onWebViewRefresh();
	}

	public interface OnWebJsEvent {
		void setNoNetworkStatue();

		void recordClick();

		void selectorPhotoAlbum();

		void onWebViewShareTo(String title, String content, String linkurl);
	}

	/**
	 * Bound to the main looper whatever thread built the view; JsBridge posts every event through
	 * it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnWebViewEvent mOnWebViewEvent;
	private OnWebJsEvent mOnWebJsEvent;
	/**
	 * Used only to start the photo intents, so their results come back to this fragment's
	 * onActivityResult.
	 */
	private Fragment mTempContext;
	private boolean mShowLoading;
	/**
	 * Set by onReceivedError and cleared by onPageStarted; onPageFinished reads it to decide
	 * whether to report success.
	 */
	private boolean mLoadFailed;
	/**
	 * This bar and the error notice are created on first need, so a view that never shows loading
	 * or never fails holds no extra children.
	 */
	private ProgressBar mProgressBar;
	private TextView mErrorView;

	public BaseWebView(Context context) {
		super(context);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		// JavaScript must be on for the bridge to be callable; DOM storage enables localStorage
		// for the pages.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		setWebViewClient(new BaseWebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (mProgressBar != null) {
					mProgressBar.setProgress(newProgress);
					// The bar shows only while loading display is on and progress is under 100:
					// progress 40 with setShowLoading(true) shows it, and 100 hides it.
					mProgressBar.setVisibility(mShowLoading && newProgress < 100 ? VISIBLE : GONE);
				}
			}
		});
	}

	public void setShowLoading(boolean showLoading) {
		mShowLoading = showLoading;
		if (showLoading && mProgressBar == null) {
			// Horizontal style, so setProgress draws a filling line rather than a spinner.
			mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			mProgressBar.setMax(100);
			mProgressBar.setVisibility(GONE);
			// Three dp tall: at density 2.0 that is 6 pixels.
			int height = (int) (3 * getResources().getDisplayMetrics().density);
			addView(mProgressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		} else if (!showLoading && mProgressBar != null) {
			// Turning loading off keeps the bar for later reuse and only hides it.
			mProgressBar.setVisibility(GONE);
		}
	}

	public void setOnWebViewEvent(OnWebViewEvent onWebViewEvent) {
		mOnWebViewEvent = onWebViewEvent;
	}

	public void setOnWebJsEvent(OnWebJsEvent onWebJsEvent) {
		mOnWebJsEvent = onWebJsEvent;
	}

	/** Type 1 marks the app's own pages, which get the JavaScript bridge; other types do not. */
	public void setWebType(int webType) {
		// Calling again with any other type removes a bridge that was added earlier.
		if (webType == 1) {
			addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
		} else {
			removeJavascriptInterface(JS_INTERFACE_NAME);
		}
	}

	public void setTempContext(Fragment fragment) {
		mTempContext = fragment;
	}

	/**
	 * Asks for the photo source. The album answers REQUEST_PHOTO_ALBUM with the picked Uri; the
	 * camera answers REQUEST_PHOTO_CAMERA and writes UserConstants.IMGURL + "temp_faceImage.png".
	 */
	public void selectPhotoMethod() {
		// Without a fragment the results would have nowhere to go, so no dialog appears.
		if (mTempContext == null) {
			return;
		}
		new AlertDialog.Builder(getContext()).setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped item: 0 for the first entry (album), 1 for the
				// second (camera).
				if (which == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					mTempContext.startActivityForResult(intent, REQUEST_PHOTO_ALBUM);
				} else {
					File file = new File(UserConstants.IMGURL + "temp_faceImage.png");
					// The parent directory is made first so the camera app can write the file into
					// it.
					file.getParentFile().mkdirs();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera writes the full image to this file instead of
					// returning it in the result.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					mTempContext.startActivityForResult(intent, REQUEST_PHOTO_CAMERA);
				}
			}
		}).show();
	}

	private void showError(boolean show) {
		// Built once and then reused; later failures only toggle its visibility.
		if (show && mErrorView == null) {
			mErrorView = new TextView(getContext());
			mErrorView.setText("网页加载失败，点击屏幕刷新");
			mErrorView.setGravity(Gravity.CENTER);
			mErrorView.setBackgroundColor(Color.WHITE);
			mErrorView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The notice hides itself before asking the listener to refresh.
					showError(false);
					if (mOnWebViewEvent != null) {
						mOnWebViewEvent.onWebViewRefresh();
					}
				}
			});
			addView(mErrorView, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
		}
		if (mErrorView != null) {
			mErrorView.setVisibility(show ? VISIBLE : GONE);
			if (show) {
				// The notice sits at the content origin, so the view scrolls back to it;
				// bringToFront puts it above the page and the progress bar.
				scrollTo(0, 0);
				mErrorView.bringToFront();
			}
		}
	}

	private class BaseWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (mOnWebViewEvent != null) {
				mOnWebViewEvent.onWebViewUrlLoad(url);
			}
			// Returning false lets this WebView load web links itself.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				return false;
			}
			// tel:, mailto: and the like go to the apps that handle them.
			try {
				// Any other scheme goes to the system; if no app handles it, the exception is
				// printed and the URL is still consumed.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A new load clears the previous failure, so its finish is reported normally.
			mLoadFailed = false;
			showError(false);
			if (mOnWebViewEvent != null) {
				mOnWebViewEvent.onWebViewStart(url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// This stays true until the next onPageStarted.
			mLoadFailed = true;
			showError(true);
			if (mOnWebViewEvent != null) {
				mOnWebViewEvent.onWebViewReceivedError(errorCode, failingUrl);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mProgressBar != null) {
				// Hidden at the end of every load, failed or not, since progress may never have
				// reached 100.
				mProgressBar.setVisibility(GONE);
			}
			// A failed load was already reported by onWebViewReceivedError.
			if (!mLoadFailed && mOnWebViewEvent != null) {
				mOnWebViewEvent.onWebViewFinished(url);
			}
		}
	}

	/** Called by the page on the WebView's own thread; every event is passed on on the main thread. */
	private class JsBridge {
		/**
		 * The listener is checked on the main thread when the event runs, so a listener cleared
		 * between the call and the run drops the event instead of failing.
		 */
		private void post(final Runnable event) {
			mHandler.post(new Runnable() {
				public void run() {
					if (mOnWebJsEvent != null) {
						event.run();
					}
				}
			});
		}

		/**
		 * Each bridge method returns at once and the listener runs later on the main thread, so
		 * the page gets no result back.
		 */
		@JavascriptInterface
		public void recordClick() {
			post(new Runnable() {
				public void run() {
					mOnWebJsEvent.recordClick();
				}
			});
		}

		@JavascriptInterface
		public void selectorPhotoAlbum() {
			post(new Runnable() {
				public void run() {
					mOnWebJsEvent.selectorPhotoAlbum();
				}
			});
		}

		@JavascriptInterface
		public void setNoNetworkStatue() {
			post(new Runnable() {
				public void run() {
					mOnWebJsEvent.setNoNetworkStatue();
				}
			});
		}

		@JavascriptInterface
		public void onWebViewShareTo(final String title, final String content, final String linkurl) {
			post(new Runnable() {
				public void run() {
					mOnWebJsEvent.onWebViewShareTo(title, content, linkurl);
				}
			});
		}
	}
}
