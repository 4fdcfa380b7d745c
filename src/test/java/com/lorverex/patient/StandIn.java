package com.lorverex.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorverex.patient.activity.login.LoginActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorverex.patient.util.GetPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in (stubs/server) once per JVM and points this JVM's HTTP and HTTPS
 * proxy at it, so every request of the app stays on this machine.
 */
public final class StandIn {
    static final File WORK = new File("target/standin");
    private static Process server;

    private StandIn() {
    }

    public static synchronized void start() throws Exception {
        // a test in another Robolectric sandbox (another graphics mode) has its own copy of this class: the JVM's property tells
        if (server != null || System.getProperty("standin.port") != null) {
            return;
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        WORK.mkdirs();
        String bin = System.getProperty("java.home") + "/bin/";
        File classes = new File(WORK, "classes");
        List<String> javac = new java.util.ArrayList<>(java.util.Arrays.asList(bin + "javac", "-nowarn", "-d", classes.getPath()));
        for (File f : new File("stubs/server").listFiles((d, n) -> n.endsWith(".java"))) {
            javac.add(f.getPath());
        }
        assertTrue("server stand-in does not compile", new ProcessBuilder(javac).inheritIO().start().waitFor() == 0);
        server = new ProcessBuilder(bin + "java", "-cp", classes.getPath(), "Server", "" + port, WORK.getPath(),
                "stubs/server/data.json").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("STANDIN READY")) {
            System.out.println(line);
        }
        assertTrue("server stand-in did not start", line != null);
        final BufferedReader rest = out;
        Thread drain = new Thread(() -> {
            try {
                while (rest.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "" + port);
        }
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("standin.port", "" + port);
        System.setProperty("javax.net.ssl.trustStore", new File(WORK, "truststore.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The activity the last one started (from itself or, with NEW_TASK, from the application). */
    public static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity the last one started, which must be of this class. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent i = next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The rows of the first RecyclerView under the view, each bound by its adapter. */
    @SuppressWarnings("unchecked")
    public static List<View> recyclerRows(View root) {
        RecyclerView rv = recycler(root);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        List<View> r = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            r.add(h.itemView);
        }
        return r;
    }

    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** A finger's tap on the middle of the view, reaching whatever is drawn there. */
    public static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The length of the stand-in's log, to read what comes after it. */
    public static long mark() {
        return new File(WORK, "server.log").length();
    }

    /** Waits until the stand-in has answered a request to this path after the mark, then lets the reply's callbacks run. */
    public static void answered(String path, long mark) throws Exception {
        waitFor(() -> {
            byte[] all = Files.readAllBytes(new File(WORK, "server.log").toPath());
            String since = new String(all, (int) mark, all.length - (int) mark, "UTF-8");
            return since.contains("RES") && since.contains(path);
        });
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step while the stand-in answers this path with 503, as when the network is down, and waits for that answer. */
    public static void answeredWhileDown(String path, Step step) throws Exception {
        File down = new File(WORK, "down");
        Files.write(down.toPath(), path.getBytes("UTF-8"));
        try {
            long mark = mark();
            step.run();
            answered(path, mark);
        } finally {
            down.delete();
        }
    }

    /** A pull from the bottom, released: the end it drags, then the listener its release calls. */
    @SuppressWarnings("unchecked")
    public static <T extends View> void pullUp(PullToRefreshBase<T> pull) throws Exception {
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        java.lang.reflect.Field released = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        released.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<T>) released.get(pull)).onPullUpToRefresh(pull);
    }

    /** Logs in through the app's login screen with the SMS code the stand-in issues. */
    public static void logIn(String phone) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.phoneNo)).setText(phone);
        long mark = mark();
        a.findViewById(R.id.validate).performClick();
        answered("getClientCode.do", mark);
        ((EditText) a.findViewById(R.id.password)).setText(smsCode(phone));
        mark = mark();
        a.findViewById(R.id.login).performClick();
        answered("clientlogin.do", mark);
        assertTrue("logged in", GetPreference.getAlreadyLogin(a));
    }

    /** The last SMS code the stand-in wrote to its log for this phone number. */
    public static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(new File(WORK, "server.log").toPath());
        Pattern p = Pattern.compile("SMS CODE " + phone + " (\\d+)");
        String code = null;
        for (String l : lines) {
            Matcher m = p.matcher(l);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }
}
