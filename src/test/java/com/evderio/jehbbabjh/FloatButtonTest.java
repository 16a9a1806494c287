/*
 * Drives FloatButton under Robolectric. Each test starts from a fresh Activity with the button
 * shown for URL and found as the decor view's last child. Tests check the button's layout margins,
 * the panel added as the content view's last child, and that panel's WebView clients. Delayed work
 * runs by advancing the main looper. halfWidth, 24 dp in pixels, is the unit the margin checks
 * use.
 */
package com.evderio.jehbbabjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {
    private static final String URL = "https://example.com/";

    private Activity activity;
    private ImageView button;
    private int halfWidth;
    private int screenWidth;

    @Before
    public void showButton() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatButton.show(activity, URL);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Relies on show() adding the button as the decor view's last child.
        button = (ImageView) decor.getChildAt(decor.getChildCount() - 1);
        // Converted with FloatButton's own helper, so the expected values follow whatever display
        // density Robolectric uses.
        halfWidth = FloatButton.dp2px(24, activity);
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * After show(), leftMargin is -halfWidth, leaving half the button off the left edge, and
     * topMargin is 13 times halfWidth. The image is the drawable that getResourceId resolves from
     * the name floatconfig.
     */
    @Test
    public void showParksTheButtonHalfOffTheLeftEdge() {
        assertSame(activity.getWindow().getDecorView(), button.getParent());
        assertEquals(FloatButton.getResourceId(activity, "R.drawable.floatconfig"),
                shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(-halfWidth, margins().leftMargin);
        assertEquals(halfWidth * 13, margins().topMargin);
    }

    @Test
    public void dragMovesByAThirdOfTheTravelAndSnapsToANearEdge() {
        // A drag of 150 by -90 pixels moves the button a third as far: 50 right and 30 up from its
        // starting place.
        drag(150, -90);
        assertEquals(-halfWidth + 50, margins().leftMargin);
        assertEquals(halfWidth * 13 - 30, margins().topMargin);

        // A move far past the right edge ends with leftMargin at screenWidth - halfWidth, half off
        // the right edge.
        drag(3 * screenWidth, 0);
        assertEquals(screenWidth - halfWidth, margins().leftMargin);
    }

    @Test
    public void releaseAwayFromTheEdgesTucksBackAfterFiveSecondsUnlessCancelled() {
        // cancel() after the release stops the pending move back, so the margins stay put even
        // after five seconds.
        drag(150, -90);
        FloatButton.cancel();
        idleFor(5);
        assertEquals(-halfWidth + 50, margins().leftMargin);

        // After this release the button does not move at four seconds. At five seconds both
        // margins return to the starting values, even though it was dragged twice.
        drag(0, -90);
        idleFor(4);
        assertEquals(-halfWidth + 50, margins().leftMargin);
        idleFor(1);
        assertEquals(-halfWidth, margins().leftMargin);
        assertEquals(halfWidth * 13, margins().topMargin);
    }

    @Test
    public void tapOpensTheUrlInThePanel() {
        // With zero offsets, drag sends no MOVE, so the gesture is a tap. The tap loads URL into
        // the panel's WebView, with btnMax and btnMin hidden.
        drag(0, 0);
        assertEquals(URL, shadowOf(webView()).getLastLoadedUrl());
        assertEquals(View.GONE, panelView("btnMax").getVisibility());
        assertEquals(View.GONE, panelView("btnMin").getVisibility());

        // The panel built on an earlier activity is not reused on a new one.
        showButton();
        drag(0, 0);
        assertEquals(URL, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void panelClosesReopensAndShowsThePageTitle() {
        // Closing only hides the panel. A later openUrl on the same activity shows the same view
        // again rather than adding another.
        FloatButton.openUrl(activity, URL);
        View panel = panel();
        panelView("btnClose").performClick();
        assertEquals(View.GONE, panel.getVisibility());

        FloatButton.openUrl(activity, "https://example.org/");
        assertSame(panel, panel());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The title reaches the webTitle view through the WebChromeClient's onReceivedTitle.
        shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "Page title");
        assertEquals("Page title", ((TextView) panelView("webTitle")).getText().toString());
    }

    /**
     * onJsAlert and onJsConfirm must return true and show a dialog. The alert's positive button
     * confirms its result. The confirm's positive button is labelled with the platform's OK
     * string, and its negative button or cancelling the dialog cancels the result.
     */
    @Test
    public void pageAlertAndConfirmShowDialogs() {
        FloatButton.openUrl(activity, URL);
        JsResult alert = new JsResult(result -> { });
        assertTrue(shadowOf(webView()).getWebChromeClient().onJsAlert(webView(), URL, "Saved", alert));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(result -> { });
        assertTrue(shadowOf(webView()).getWebChromeClient().onJsConfirm(webView(), URL, "Delete?", confirm));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(android.R.string.ok),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());

        JsResult dismissed = new JsResult(result -> { });
        shadowOf(webView()).getWebChromeClient().onJsConfirm(webView(), URL, "Delete?", dismissed);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling lets the dialog deliver its cancel callback before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }

    @Test
    public void linksLoadInPlaceOrStartABrowsableIntentAndBackGoesBack() {
        FloatButton.openUrl(activity, URL);
        WebView webView = webView();
        ShadowWebView shadowWebView = shadowOf(webView);
        WebViewClient client = shadowWebView.getWebViewClient();
        // http, https and ftp links load in the same WebView and are reported as handled.
        for (String link : new String[] {"http://example.com/a", "https://example.com/b", "ftp://example.com/c"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
            assertEquals(link, shadowWebView.getLastLoadedUrl());
        }

        // Other schemes, such as mailto, start an Intent that has the link as its data and the
        // BROWSABLE category.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:someone@example.com"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:someone@example.com", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));

        // An intent: link is neither loaded nor started, and false hands it back to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, "intent:#Intent;S.x=1"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With history available, the back key is consumed and calls goBack exactly once.
        shadowWebView.setCanGoBack(true);
        // Robolectric's WebView has no engine to hand keys on, so the listener is called as the view would.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView.getGoBackInvocations());
    }

    /**
     * Every gesture starts at (200, 200) and keeps one down time. The MOVE is left out when both
     * offsets are zero, so the gesture reads as a tap.
     */
    private void drag(int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        float x = 200;
        float y = 200;
        touch(now, MotionEvent.ACTION_DOWN, x, y);
        if (dx != 0 || dy != 0) {
            touch(now, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        touch(now, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void touch(long downTime, int action, float x, float y) {
        // Only the event time is taken fresh for each event; downTime stays fixed for the whole
        // gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Advances the main looper's clock so any posts delayed within that span run.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Idles after the click so the button's dialog handler has run before the caller asserts.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FrameLayout.LayoutParams margins() {
        return (FrameLayout.LayoutParams) button.getLayoutParams();
    }

    /**
     * Relies on the panel being the content view's last child.
     */
    private View panel() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Resolves an id by name through FloatButton.getResourceId; for example, btnClose becomes
     * "R.id.btnClose".
     */
    private View panelView(String name) {
        return panel().findViewById(FloatButton.getResourceId(activity, "R.id." + name));
    }

    private WebView webView() {
        return (WebView) panelView("webview");
    }
}
