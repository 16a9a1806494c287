/*
 * Puts a draggable floating button on an activity, docks it half-hidden against a screen edge, and
 * opens a WebView panel when it is tapped. All state is static and shared: the image, its layout
 * params, measured sizes, screen size, the web layout and a Handler for delayed checks.
 * show(Activity,String) must run first, because scheduleTimeout, the private show and the touch
 * listener all read img and buttonParams, which it creates. On release, the touch listener snaps
 * the button to an edge or treats a small move as a tap and calls openUrl. The delayed check moves
 * a button that is not docked back to the left edge.
 */
package com.evderio.jehbbabjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URISyntaxException;

 public  class FloatButton {
	/**
	 * Replaced by a new ImageView on every call to show(Activity,String).
	 */
	private static ImageView img;
	static FrameLayout.LayoutParams wmParamsChat;
	private static final long TIMEOUT_MILLIS = 5000;
	/**
	 * 24 dp in pixels. Each docked position is a margin of -halfWidth, or the screen size minus a
	 * multiple of halfWidth.
	 */
	static int halfWidth;
	static int shownWidth;
	 static int hiddenWidth;
	 /**
	  * Pixel size of the default display, set in show(Activity,String).
	  */
	 static 	int screen_height = 0;
	 static 		int screen_width = 0;
	static Activity context;
	private static ViewGroup htmlLayout;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that loads the class,
	 * so the class must first be touched on a thread that has one.
	 */
	static Handler handlerHide = new Handler();
	/**
	 * Splits a string such as "R.drawable.floatconfig" on dots, taking index 1 as the resource
	 * type and index 2 as the name, then looks it up in the app's package. getIdentifier returns 0
	 * when no such resource exists, and a string with fewer than three parts throws.
	 */
	public static int getResourceId(Context context, String str) {
		String idStr = str.split("\\.")[2];
		String resType = str.split("\\.")[1];
		return context.getResources().getIdentifier(idStr, resType,
				context.getPackageName());
	}
   /**
    * The button's position is held in its left and top margins. The touch listener,
    * scheduleTimeout and show all change these, then apply them with setLayoutParams.
    */
   static FrameLayout.LayoutParams buttonParams;
	public static  void show( final Activity context,final String url) {
		 		shownWidth = FloatButton.dp2px(47,context);
		 		hiddenWidth = FloatButton.dp2px(47,context);

		 	    halfWidth = FloatButton.dp2px(24,context);
		 		int offset = dp2px(47,context);

		 		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		 		FloatButton.screen_height = wm.getDefaultDisplay().getHeight();
		 		FloatButton.screen_width = wm.getDefaultDisplay().getWidth();

		   	    // Anchored top-left, so the margins are pixel offsets from the top-left corner.
		   	    // The 47 dp offset is both the height and the starting margin.
		   	    buttonParams =  new FrameLayout.LayoutParams(FloatButton.hiddenWidth, offset,Gravity.TOP | Gravity.LEFT);
		 	    buttonParams.setMargins(offset,offset,0,0);
		 		// 容器悬浮按钮
		 	 	img = new ImageView(context);
		img.setImageResource(FloatButton.getResourceId(context,
				"R.drawable.floatconfig"));

		if (img.getParent() != null) {
			return;
		}
		ViewGroup view = (ViewGroup) context.getWindow().getDecorView();

		view.addView(img, FloatButton.buttonParams);
			img.bringToFront();
			// Raises the button again on each tick and at the finish over about two seconds,
			// keeping it above views added to the window in that time.
			new CountDownTimer(2000, 1000) {
				public void onTick(long millisUntilFinished) {
					if(img != null) {
						img.bringToFront();
					}

				}

				public void onFinish() {
					if(img != null) {
						img.bringToFront();
					}

				}
			}.start();
		img.setOnTouchListener(new View.OnTouchListener() {
		float lastX, lastY;
		// Per-gesture state kept by this listener. The offsets are the margins where the gesture
		// began.
		int oldOffsetX, oldOffsetY, moved = 0;// 悬浮球 所需成员变量

			@Override
				   public boolean onTouch(View v, MotionEvent event) {
							 final int action = event.getAction();
							 float x = event.getX();
							 float y = event.getY();
							 // moved is 0 until a move happens, so the starting margins are captured
							 // only at the start of a gesture and reset when it ends.
							 if (moved == 0) {
								 oldOffsetX = FloatButton.buttonParams.leftMargin; // 偏移量
								 oldOffsetY = FloatButton.buttonParams.topMargin; // 偏移量
							 }
							 if (action == MotionEvent.ACTION_DOWN) {
								 lastX = x;
								 lastY = y;
							 } else if (action == MotionEvent.ACTION_MOVE) {
								 // getX and getY are relative to the button, and lastX and lastY
								 // are set only on ACTION_DOWN. Each move event therefore adds a
								 // third of the finger's offset from where it first touched the
								 // button: an offset of 30 px moves the margin 10 px.
								 FloatButton.buttonParams.leftMargin += (int) (x - lastX) / 3;
								 FloatButton.buttonParams.topMargin += (int) (y - lastY) / 3;
								 moved = 1;
								 img.setLayoutParams(FloatButton.buttonParams);
							 } else if (action == MotionEvent.ACTION_UP) {
									final int newOffsetX = FloatButton.buttonParams.leftMargin; // 偏移量
							final int newOffsetY = FloatButton.buttonParams.topMargin; // 偏移量

							int pos = 0;
							// Each release restarts the 5-second check.
							FloatButton.scheduleTimeout();
									// The four edge checks run in turn against the margins as
									// updated so far. A corner can trigger two of them, and pos
									// keeps the last one.
									if (FloatButton.buttonParams.topMargin <= 10) {
										pos = 1;
								FloatButton.buttonParams.topMargin = -1 * FloatButton.halfWidth;
								FloatButton.show(false,context,pos);
									}
									if (FloatButton.buttonParams.leftMargin <= 10) {
										pos = 2;
								FloatButton.buttonParams.leftMargin = -1 * FloatButton.halfWidth;
								FloatButton.show(false,context, pos);
									}
									// At 3x density halfWidth is 72 px. On a 1080 px wide screen,
									// a leftMargin of 864 or more docks the button at 1008, with
									// half of it off screen.
									if (FloatButton.buttonParams.leftMargin >= FloatButton.screen_width - FloatButton.halfWidth * 3) {
										pos = 3;
								FloatButton.buttonParams.leftMargin = FloatButton.screen_width - FloatButton.halfWidth;
								FloatButton.show(false,context,pos);
									}
									// The threshold and the docked margin are the same, so the
									// bottom edge holds the button fully visible rather than half
									// hidden.
									if (FloatButton.buttonParams.topMargin >= FloatButton.screen_height - FloatButton.halfWidth * 5) {
										pos = 4;
								FloatButton.buttonParams.topMargin = FloatButton.screen_height - FloatButton.halfWidth * 5;
								FloatButton.show(false,context,pos);
									}
									// 移动很小时视为点击
									if (Math.abs(oldOffsetX - newOffsetX) <= 20
											&& Math.abs(oldOffsetY - newOffsetY) <= 20) {
										show(true,context, pos);
										FloatButton.openUrl(context,url);
									}
									// Resets so the next gesture records its starting margins
									// again.
									moved = 0;
							 }
				   			// Consumes every event, so the button never passes touches to views
				   			// underneath.
				   			return true;
						}
					});
		scheduleTimeout();
				// pos 5 places the button docked on the left edge, 13 halfWidths from the top.
				show(true,context,5);
	}

	/**
	 * Cancels first so only one check is pending. After 5 s it reads the margins back from img. It
	 * does nothing at any of the four docked positions, otherwise it docks the button to the left
	 * edge.
	 */
	public static void scheduleTimeout() {
		cancel();
		handlerHide.postDelayed(() -> {
			buttonParams = ((FrameLayout.LayoutParams) img.getLayoutParams());
			if (buttonParams.topMargin == halfWidth * -1
					|| buttonParams.leftMargin == halfWidth * -1
					|| buttonParams.leftMargin == screen_width - (halfWidth)
					|| buttonParams.topMargin == screen_height - halfWidth * 5)
			{

			} else {
				show(false, context, 5);
				// show(false, ..., 5) schedules a new check because the old margins were not
				// docked. This call removes that check, so nothing stays pending once the button
				// is docked.
				cancel();
			}
		}, TIMEOUT_MILLIS);
	}

	public static void cancel() {
		// A null token removes every pending callback and message on handlerHide.
		handlerHide.removeCallbacksAndMessages(null);
	}
 	/**
 	 * When isShow is true, it moves the button out from edge pos: top and left to a halfWidth
 	 * margin, right to screen width minus 10 halfWidths, and bottom kept where it docked.
 	 */
 	private static void show(boolean isShow,Activity context,int pos) {
 		if(isShow) {
			scheduleTimeout();

	 		if (pos == 1) {
	 			FloatButton.buttonParams.topMargin = halfWidth;
	 		}
			if (pos == 2) {
				FloatButton.buttonParams.leftMargin = halfWidth;
	 		}
			if (pos == 3) {
				FloatButton.buttonParams.leftMargin = screen_width - halfWidth * 10;
			}
			if (pos == 4) {
				FloatButton.buttonParams.topMargin = screen_height - halfWidth * 5;
			}
			// pos 0 is a tap without a snap and pos 5 is the default dock; both keep the pending
			// check. The check below schedules a new one whenever the margins are not at a docked
			// position.
			if(pos != 0 && pos != 5) {
				cancel();
			}

		}

		boolean side = false;
		if((FloatButton.buttonParams.topMargin == halfWidth * -1 )
				|| (FloatButton.buttonParams.leftMargin == halfWidth * -1 )
				|| (FloatButton.buttonParams.leftMargin == screen_width - (halfWidth) )
				|| (FloatButton.buttonParams.topMargin == screen_height - halfWidth * 5))
		{
			side = true;
		}
		if(!side) {
			scheduleTimeout();
		}
		// Applied after the docked-position check, so that check sees the margins from before this
		// reposition.
		if( pos == 5) {
			FloatButton.buttonParams.topMargin = halfWidth * 13 ;
			FloatButton.buttonParams.leftMargin = halfWidth * -1;
		}
	 		 // shownWidth and hiddenWidth are both 47 dp, so either branch yields the same width.
	 		 FloatButton.buttonParams.width = !isShow ? hiddenWidth: shownWidth;
			img.setLayoutParams(FloatButton.buttonParams);
 	}

	public static int dp2px(int dp, Context cxt) {
		// The result is truncated: 47 dp at a density of 2.75 gives 129.25, which becomes 129 px.
		return applyDimension(dp, cxt, TypedValue.COMPLEX_UNIT_DIP);
	}
	private static int applyDimension(int value, Context cxt, int unit) {
		DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(unit, value, dm);
	}

	/**
	 * The layout is built once per activity and then only shown again, so later calls there ignore
	 * a different url.
	 */
	public static void openUrl(final Activity context, String url ) {
		// A panel that already belongs to this activity is shown again instead of being rebuilt.
		if (htmlLayout != null && htmlLayout.getContext() == context) {
			htmlLayout.setVisibility(View.VISIBLE);
			htmlLayout.bringToFront();
			return;
		}
		htmlLayout = (ViewGroup) RelativeLayout.inflate(context,
				getResourceId(context, "R.layout.gamefloattwo_layout"), null);
		WebView webView = htmlLayout.findViewById(getResourceId(context,
				"R.id.webview"));
		// Only the close button is kept. It hides the panel rather than removing it, so the branch
		// above can reuse it.
		htmlLayout.findViewById(getResourceId(context, "R.id.btnMax"))
				.setVisibility(View.GONE);
		htmlLayout.findViewById(getResourceId(context, "R.id.btnMin"))
				.setVisibility(View.GONE);
		htmlLayout.findViewById(getResourceId(context, "R.id.btnClose"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						htmlLayout.setVisibility(View.GONE);
					}
				});
		if (htmlLayout.getParent() != null) {
			return;
		}
		// The panel goes into the content view, while the button goes into the decor view.
		ViewGroup view = context.findViewById(android.R.id.content);
		view.addView(htmlLayout);
		htmlLayout.bringToFront();
		new CountDownTimer(2000, 1000) {
			public void onTick(long millisUntilFinished) {
				if(htmlLayout != null) {
					htmlLayout.bringToFront();
				}

			}

			public void onFinish() {
				if(htmlLayout != null) {
					htmlLayout.bringToFront();
				}

			}
		}.start();

		TextView tv_title = htmlLayout.findViewById(FloatButton
				.getResourceId(context, "R.id.webTitle"));
		// The WebView is configured before the first load, so the clients below handle that page
		// as well.
		setSettings(context, webView, tv_title);
		webView.loadUrl(url);
	}

	/**
	 * 设置webview参数
	 * 
	 * @param context
	 * @param mWebView
	 * @param tv_title
	 */
	private static void setSettings(final Activity context,
			final WebView mWebView, final TextView tv_title) {
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setDomStorageEnabled(true);

		// Only the last call counts, so network images are allowed.
		mWebSettings.setBlockNetworkImage(true);
		mWebSettings.setBlockNetworkImage(false);

		mWebSettings.setSupportMultipleWindows(false);
		mWebSettings.setBlockNetworkImage(false);
				// Cached resources are used even when stale, and the network is used only when
				// nothing is cached.
				mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		mWebSettings.setNeedInitialFocus(false);

		// History, cache and form data are cleared each time a new panel is built.
		mWebView.clearHistory();
		mWebView.clearCache(true);
		mWebView.clearFormData();

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		mWebView.requestFocusFromTouch();

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web URLs stay in this WebView. Any other scheme is parsed as an intent URI and
				// given to other apps; if parsing fails, false returns the URL to the WebView.
				if (url.startsWith("http") || url.startsWith("https")
						|| url.startsWith("ftp")) {
					view.loadUrl(url);
					return true;
				} else {
					Intent intent = null;
					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						return false;
					}
					// Limits the intent to browsable activities, drops any explicit component or
					// selector and removes URI permission grant flags. The page's URL therefore
					// cannot name a target component or pass URI access.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					intent.setFlags(intent.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
							| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
					// 如果在App中找不到可以响应该intent的activity则会抛出异常
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// When no activity can handle the intent, false returns the URL to the
						// WebView.
						return false;
					}
					return true;
				}
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page title is shown in the panel header.
				tv_title.setText(title);
				super.onReceivedTitle(view, title);
			}

			  /*
			    *以下代码为弹框样式
			    */
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 final JsResult result) {

				// Returning true means this dialog replaces the WebView's own alert. It cannot be
				// cancelled, so the page waits until OK confirms.
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle("提示");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
									   final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle("提示");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								result.confirm();
							}
						});
				b.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								result.cancel();
							}
						});
				// Back or a tap outside the dialog cancels the page's confirm.
				b.setOnCancelListener(dialog -> result.cancel());
				b.create().show();
				return true;

			}

		});

		// Back goes to the previous page in the WebView while there is one. Otherwise false passes
		// the key on to the activity.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (mWebView.canGoBack()) {
							mWebView.goBack();
							return true;
						}
						break;
					default:
						break;
					}
				}
				return false;
			}

		});
	}
}
