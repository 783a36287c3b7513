/*
 * Tests the splash screen the launcher opens: the agreement dialog on first start, what agreeing
 * and declining store and start, the two links in the dialog text, and ForegroundCallbacks. Each
 * test launches through start(), which also checks that the manifest's launcher entry is
 * WelcomeActivity. The choice is read back from the default SharedPreferences under first_input.
 * Robolectric gives each test fresh preferences, so every test begins as a first start.
 */
package com.raltara.app.translation.trext.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltara.app.translation.trext.R;
import com.raltara.app.translation.trext.app.ForegroundCallbacks;
import com.raltara.app.translation.trext.ui.dialog.XieyiDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static ActivityController<WelcomeActivity> start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltara.app.translation.trext");
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the dialog is already
        // showing when the test looks.
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
    }

    private static boolean agreed() {
        // Gives false when the key is absent, so an unset choice reads the same as not agreed.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("first_input", false);
    }

    @Test
    public void firstStartShowsAgreementDialogThatBackDoesNotClose() {
        WelcomeActivity activity = start().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof XieyiDialog);
        assertTrue(dialog.isShowing());
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.xieyi_text)).getText();
        for (String link : new String[]{"《服务协议》", "《隐私政策》"}) {
            int at = text.toString().indexOf(link);
            // getSpans returns the spans overlapping the link's range. The first of them must have
            // colour 0xFF4378FF and end exactly where the link text ends.
            ForegroundColorSpan[] colours = text.getSpans(at, at + link.length(), ForegroundColorSpan.class);
            assertEquals(0xFF4378FF, colours[0].getForegroundColor());
            assertEquals(at + link.length(), text.getSpanEnd(colours[0]));
        }

        // Both key down and key up are sent because a Dialog handles back on key up. The dialog
        // still showing and the activity not finishing show that back is swallowed.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeStoresChoiceOpensMainScreenAndNextStartSkipsDialog() {
        WelcomeActivity activity = start().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking by id runs the same listener a tap would.
        dialog.findViewById(R.id.tv_xieyi_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(agreed());
        assertEquals(MainDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        WelcomeActivity again = start().get();
        // ShadowDialog was not reset between the two starts, so a count of 1 means the second
        // start, finding first_input set, showed no dialog and went straight to the main screen.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainDrawerActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void declineEndsAppAndNextStartAsksAgain() {
        WelcomeActivity activity = start().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_xieyi_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Declining finishes the activity without starting anything and leaves first_input unset.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(agreed());

        start();
        // The count spans both starts, so 2 means the second start showed the dialog again.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertLinkOpensPage(String link, String title, String url) {
        WelcomeActivity activity = start().get();
        TextView textView = ShadowDialog.getLatestDialog().findViewById(R.id.xieyi_text);
        Spanned text = (Spanned) textView.getText();
        int at = text.toString().indexOf(link);
        // Calls the link's ClickableSpan directly, as a tap on that text would.
        text.getSpans(at, at + link.length(), ClickableSpan.class)[0].onClick(textView);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MywebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("weburl_title"));
        assertEquals(url, intent.getStringExtra("url"));

        MywebviewActivity page = Robolectric.buildActivity(MywebviewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void serviceAgreementLinkOpensAgreementPage() throws Exception {
        assertLinkOpensPage("《服务协议》", "用户协议", "file:///android_asset/mgreement.html");
        // A missing asset would throw, and a first byte above zero shows the file is present and
        // not empty.
        assertTrue(RuntimeEnvironment.getApplication().getAssets().open("mgreement.html").read() > 0);
    }

    @Test
    public void privacyLinkOpensPrivacyPolicyPage() {
        assertLinkOpensPage("《隐私政策》", "隐私政策", "https://txt.fyi/-/PRIVACY_POLICY_ID/");
    }

    @Test
    public void foregroundCallbacksTellWhenAppLeavesAndComesBack() {
        ActivityController<WelcomeActivity> controller = start();
        List<String> heard = new ArrayList<>();
        ForegroundCallbacks.Listener listener = new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                heard.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                heard.add("background");
            }
        };
        // The expected events need this to be the instance that already counted the activity's
        // start; one created only now would begin at zero and not reach zero again on the stop
        // below.
        ForegroundCallbacks callbacks = ForegroundCallbacks.get(controller.get());
        callbacks.addListener(listener);
        // Stopping the only started activity takes the count to zero, so background fires.
        controller.pause().stop();
        // Starting it again takes the count from zero to one, so foreground fires.
        controller.restart().start().resume();
        assertEquals(List.of("background", "foreground"), heard);

        callbacks.removeListener(listener);
        // After removal, further lifecycle steps add nothing, so the list keeps its two entries.
        controller.pause().stop().destroy();
        assertEquals(2, heard.size());
    }
}
