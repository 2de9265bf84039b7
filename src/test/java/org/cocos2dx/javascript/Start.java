/*
 * Each line is matched to the first public SdkClass method with that name and that number of
 * arguments, then invoked with System.exit trapped. After each call the test takes every activity
 * the call started, granting any permission request, and prints any new toast and the return
 * value. It then settles the reports before reading the next line. A trapped exit ends the run.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: AppActivity under Robolectric with a loopback log server, then the JS layer's calls from
 * the file named by the system property "calls", one a line: an SdkClass method name and its String
 * arguments after '|'. A parameter of another type gets a new instance of that type. Not part of the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Robolectric's log goes to stdout, so SDK and report lines appear among the calls.
        ShadowLog.stream = System.out;
        AppActivity activity = Host.start().get();
        // The startup reports are sent before the first call, so they do not mix with that call's
        // output.
        Host.settle();
        // Holds the toast count already printed, so only a toast shown by the latest call is
        // printed.
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // The -1 limit keeps trailing empty fields: "m|" gives ["m", ""], a call with one
            // empty String; without it the split would look for a method with no arguments.
            String[] parts = line.split("\\|", -1);
            // getMethods also lists inherited public methods. When two overloads have the same
            // name and argument count, the first one in the order reflection returns is used.
            Method method = Arrays.stream(SdkClass.class.getMethods())
                    .filter(m -> m.getName().equals(parts[0]) && m.getParameterCount() == parts.length - 1)
                    .findFirst().orElseThrow(() -> new NoSuchMethodException(line));
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // A non-String parameter needs an accessible no-argument constructor; otherwise
                // the reflective call throws and ends the run.
                args[i] = type == String.class ? parts[i + 1] : type.getDeclaredConstructor().newInstance();
            }
            // A static method is invoked with a null target.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : SdkClass.getInstance();
            Object[] result = {null};
            System.out.println("> " + line);
            Integer exit = Host.exitStatus(() -> {
                try {
                    result[0] = method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Each branch removes the intent it peeked (answerPermissions takes it through
            // getNextStartedActivity), so the loop ends once the queue is empty.
            for (Intent started; (started = shadowOf(activity).peekNextStartedActivity()) != null; ) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    System.out.println("the system grants " + Arrays.toString(started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                    Host.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
                } else {
                    System.out.println("started " + shadowOf(activity).getNextStartedActivity());
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            // After an exit the process would be gone, so no further lines are run.
            if (exit != null) {
                System.out.println("= process ended: System.exit(" + exit + "), activity finishing: " + activity.isFinishing());
                return;
            }
            System.out.println("= " + result[0]);
            // Sends this call's reports before the next line runs.
            Host.settle();
        }
    }
}
