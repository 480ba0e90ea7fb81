/*
 * Runs the app by hand from a console. main hands Session to JUnit, so Robolectric builds the
 * application and activity. Session then reads commands, turns each into a prompt button press or
 * a reflective call on the page bridge, and advances the main looper. Session remembers how many
 * toasts, loaded URLs and log lines it has already printed, so each show() prints only what
 * appeared since the previous command. Test failures are printed to the original standard error,
 * and the exit status reports them.
 */
package com.fj.bingchuan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's application and launcher activity under Robolectric, driven by lines on
 * standard input: "agree" or "refuse" press the privacy prompt's buttons, any other line is the page
 * calling the FJWLSDK bridge as "Method [argument]". After each line the main looper runs what is
 * due with the clock 2 s on, and what a user and the page would see is printed.
 */
public class AppLauncher {
    /**
     * Exits with 1 when Session fails and 0 otherwise. Traces go to the saved console, because
     * System.err now points to the log file.
     */
    public static void main(String[] args) throws Exception {
        // The X5 SDK prints its stack traces to standard error: they go to a file, not among what is shown.
        PrintStream console = System.err;
        System.setErr(new PrintStream(new FileOutputStream("target/launcher-stderr.log"), true));
        // runClasses is what gives Session its Robolectric runner; calling run() directly would
        // have no Android environment.
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) console.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /**
         * The dialog that show() printed last, so a prompt that stays open is not printed again
         * after every command.
         */
        private Dialog lastDialog;
        /**
         * toasts, urls and logs count the entries already printed. show() prints from each index
         * up to the current size and moves the index forward.
         */
        private int toasts;
        private int urls;
        private int logs;

        @Test
        public void run() throws Exception {
            // Built with new GameApp(), not open(), so the session starts at the privacy prompt
            // and the user must type agree.
            GameApp app = new GameApp();
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            // Ends at end of input. Blank lines are skipped and do not advance the clock.
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) continue;
                System.out.println("> " + line);
                if (line.equals("agree") || line.equals("refuse")) {
                    press(app, line.equals("agree") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
                } else {
                    call(app, line);
                }
                // Every command moves the clock 2000 ms, the same delay between agreeing and the
                // game page opening, so one agree line is enough to open the page.
                app.idle(2000);
                show();
            }
        }

        /**
         * Presses only when the latest dialog is an AlertDialog that is showing; otherwise
         * GameApp.press would fail on the cast or on a missing dialog.
         */
        private void press(GameApp app, int which) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                app.press(which);
            } else {
                System.out.println("no prompt is open");
            }
        }

        /**
         * Splits at the first run of whitespace into a method name and at most one argument, kept
         * whole even with spaces, so JSON arguments work. It invokes the first public bridge
         * method with that name and 0 or 1 parameters: "Login {}" picks Login(String), "Login"
         * picks Login().
         */
        private void call(GameApp app, String line) throws Exception {
            // mX5WebView stays null until 2 s after agreeing, and bridge() would throw before
            // then.
            if (app.activity.mX5WebView == null) {
                System.out.println("the game page is not open yet");
                return;
            }
            Object bridge = app.bridge();
            String[] parts = line.split("\\s+", 2);
            // getMethods includes inherited public methods such as toString, so those can be
            // called from the console too.
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(parts[0]) && method.getParameterCount() == parts.length - 1) {
                    Object value = parts.length == 1 ? method.invoke(bridge) : method.invoke(bridge, parts[1]);
                    // Only return values are printed; what a void call does shows up in the next
                    // show().
                    if (method.getReturnType() != void.class) System.out.println("return: " + value);
                    return;
                }
            }
            System.out.println("FJWLSDK has no " + parts[0] + " with " + (parts.length - 1) + " argument(s)");
        }

        private void show() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each dialog is printed once, and only while it is showing.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                StringBuilder text = new StringBuilder("dialog: ");
                if (dialog instanceof AlertDialog) {
                    text.append(shadowOf((AlertDialog) dialog).getTitle()).append(" | ").append(shadowOf((AlertDialog) dialog).getMessage());
                    // Lists only buttons that exist and are visible, in positive, neutral,
                    // negative order.
                    for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                        Button button = ((AlertDialog) dialog).getButton(which);
                        if (button != null && button.getVisibility() == Button.VISIBLE) text.append(" [").append(button.getText()).append(']');
                    }
                }
                System.out.println(text);
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("toast: " + GameApp.text(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(toasts)));
            }
            // URLS includes the javascript: URLs, so every message to the page is printed here
            // too.
            for (; urls < RecordingWebView.URLS.size(); urls++) {
                System.out.println("web view loads: " + RecordingWebView.URLS.get(urls));
            }
            // What the Q1 SDK and ads stand-ins log is what those services would have received.
            for (; logs < ShadowLog.getLogs().size(); logs++) {
                ShadowLog.LogItem item = ShadowLog.getLogs().get(logs);
                if (item.tag.equals("Q1PlatformSDK") || item.tag.equals("Advertiser")) System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
