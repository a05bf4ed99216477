/*
 * Runs a single Robolectric test, started either by JUnit or by main, in which a script on stdin
 * drives the game activity. run points data reports at a local collector, registers the Play Store
 * referrer service through the shared test helper and brings Flycar fully up before reading any
 * input. call finds each command's method by reflection, converts its arguments and queues it with
 * runOnGLThread. showScreen pumps the main looper and prints the loading screen only when it
 * changes. End of input pauses, stops and destroys the activity so its shutdown paths run too.
 */
package com.zennora.kukool.fish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennora.data.open.WKDataConfig;
import com.zennora.openapi.gpchannel.GooglePlayChannelTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import standin.Collector;

/**
 * The start: runs Flycar under Robolectric and reads stdin in place of the Lua scripts. Each line
 * is "class.method args" (a public static method of the game's Java side, run on the GL-thread
 * stand-in; a single String parameter takes the rest of the line) or "wait seconds". The Lua calls
 * that come back, the loading screen and toasts, and what reaches the collector are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class FlycarStart {
    private Flycar activity;
    private String screen = "";

    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the game runs in Robolectric's Android environment rather
        // than the bare JVM.
        Result result = JUnitCore.runClasses(FlycarStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the run passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Collector collector = new Collector().start();
        WKDataConfig.setReportUrl(collector.url() + "/wkdata");
        // The Play Store's install-referrer service stand-in, registered as the tests register it.
        GooglePlayChannelTest.freshPlayStore(RuntimeEnvironment.getApplication());
        // setup() drives create, start, postCreate, resume and visible, so the loading screen's
        // views exist before the first line is read.
        ActivityController<Flycar> controller = Robolectric.buildActivity(Flycar.class).setup();
        activity = controller.get();
        showScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("wait ")) {
                // Seconds become milliseconds, which are then taken in 50 ms steps. For example,
                // "wait 1.5" gives 1500 ms and so 30 steps, each advancing the looper clock 50 ms
                // and sleeping 50 ms of real time for other threads.
                long end = (long) (Double.parseDouble(line.substring(5).trim()) * 1000);
                for (long ms = 0; ms < end; ms += 50) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(50);
                    showScreen();
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                call(line);
            }
            // Each line gets a pause and a screen check, so its output prints before the next line
            // runs.
            Thread.sleep(100);
            showScreen();
        }
        System.out.println("stdin closed: the game goes to the background and ends");
        controller.pause().stop().destroy();
        Thread.sleep(500);
        showScreen();
        collector.stop();
    }

    private void call(String line) {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1).trim();
        // For example, "a.b.C.m 3 x" splits into class a.b.C, method m and rest "3 x". The class
        // needs its full name, and a name without a dot throws in substring, which is caught below
        // as "cannot call".
        int dot = name.lastIndexOf('.');
        try {
            Method method = null;
            for (Method m : Class.forName(name.substring(0, dot)).getMethods()) {
                // When the name is overloaded, whichever static match getMethods lists last is
                // used.
                if (m.getName().equals(name.substring(dot + 1)) && Modifier.isStatic(m.getModifiers())) {
                    method = m;
                }
            }
            if (method == null) {
                System.out.println("no public static method " + name);
                return;
            }
            Class<?>[] types = method.getParameterTypes();
            // A one-parameter method gets the whole rest of the line, spaces included. Otherwise
            // the rest splits on whitespace, and an empty rest means no arguments.
            String[] words = types.length == 1 ? new String[] {rest} : rest.isEmpty() ? new String[0] : rest.split("\\s+");
            if (words.length != types.length) {
                System.out.println(name + " takes " + types.length + " arguments");
                return;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Only int, long, boolean and double are converted; other parameters get the
                // String itself. Boolean.valueOf gives false for anything but "true", while a bad
                // number throws and is reported as "cannot call".
                values[i] = types[i] == int.class ? Integer.valueOf(words[i])
                        : types[i] == long.class ? Long.valueOf(words[i])
                        : types[i] == boolean.class ? Boolean.valueOf(words[i])
                        : types[i] == double.class ? Double.valueOf(words[i]) : words[i];
            }
            final Method target = method;
            activity.runOnGLThread(() -> {
                try {
                    Object back = target.invoke(null, values);
                    if (target.getReturnType() != void.class) {
                        System.out.println(name + " returned " + back);
                    }
                } catch (Exception e) {
                    // Prints the cause, which is what the method itself threw, rather than the
                    // reflection wrapper.
                    System.out.println(name + " failed: " + (e.getCause() == null ? e : e.getCause()));
                }
            });
        } catch (Exception e) {
            System.out.println("cannot call " + line + ": " + e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the loading screen and a new toast. */
    private void showScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView version = activity.findViewById(R.id.versionText);
        SeekBar bar = activity.findViewById(R.id.CustomProgressBar);
        String now = "loading screen: " + version.getText() + ", bar " + bar.getProgress() + ", "
                + (Flycar.wait_layout.getVisibility() == View.VISIBLE ? "shown" : "hidden");
        if (!now.equals(screen)) {
            System.out.println(screen = now);
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) {
            System.out.println("toast: " + text);
            // Cleared so the same toast is not printed again at the next check.
            ShadowToast.reset();
        }
    }
}
