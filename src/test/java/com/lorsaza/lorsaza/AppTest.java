package com.lorsaza.lorsaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.lorsaza.lorsaza.activity.LorsazaActivity;
import com.lorsaza.lorsaza.activity.VacatureDetailsActivity;
import com.lorsaza.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-ins serve, each test starts on an empty database, and the
 * helpers drive the screens as a user would and wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startStandIns() throws Exception {
        StandInServer.start();
    }

    /**
     * Ends the test's background work, forgets its screens' broadcast receivers (the broadcast
     * manager is a process-wide singleton that outlives the test's application) and closes the
     * database.
     */
    @After
    public void endTest() throws Exception {
        settle();
        CONTROLLERS.clear();
        CALLERS.clear();
        REQUESTS.clear();
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            DatabaseHelper.closeDbSession();
        } catch (NullPointerException notOpened) {
            // no screen opened the database
        }
    }

    /** Waits until no background task runs and the main looper is idle. */
    public static void settle() {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the background tasks", () -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();
    private static final Map<Activity, Activity> CALLERS = new HashMap<>();
    private static final Map<Activity, Intent> REQUESTS = new HashMap<>();

    /** The activity that this one started next, created and resumed as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T started = start(type, next);
        CALLERS.put(started, from);
        if (forResult != null && forResult.intent.filterEquals(next)) {
            shadowOf(from).getNextStartedActivityForResult();
            REQUESTS.put(started, next);
        }
        return started;
    }

    /** The activity as the system recreates it, for example after a rotation. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) CONTROLLERS.get(activity);
        T recreated = controller.recreate().get();
        CONTROLLERS.put(recreated, controller);
        return recreated;
    }

    /** The finished activity's caller comes back: it gets the result, if it asked for one, and resumes. */
    public static void returnFrom(Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        Activity caller = CALLERS.get(finished);
        CONTROLLERS.get(caller).pause();
        if (REQUESTS.containsKey(finished)) {
            shadowOf(caller).receiveResult(REQUESTS.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        CONTROLLERS.get(caller).resume();
        waitFor("the caller", () -> true);
    }

    /** Creates and resumes the activity; the stand-ins answer once it is resumed. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        StandInServer.holdAnswers(true);
        try {
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } finally {
            StandInServer.holdAnswers(false);
        }
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and waits for the splash to hand over. */
    public static LorsazaActivity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> start = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = start(start, main);
        waitFor("the splash to open the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        LorsazaActivity main2 = follow(splash, LorsazaActivity.class);
        waitFor("the newest vacancies", () -> main2.findViewById(R.id.lvLastVacaList).getVisibility() == View.VISIBLE);
        return main2;
    }

    /** Runs the step with the network down: the connections to the stand-ins are refused. */
    public static <T> T withoutNetwork(Callable<T> step) throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            return step.call();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** What LorsazaActivity records when it opens: the date of the last fetch. */
    public static void mainScreenOpenedAfterFetchAt(Date lastFetch) throws Exception {
        Field lastDate = LorsazaActivity.class.getDeclaredField("lastDate");
        lastDate.setAccessible(true);
        lastDate.set(null, lastFetch);
    }

    /** Taps the home tab's newest vacancy and follows it to its details. */
    public static VacatureDetailsActivity openNewest(LorsazaActivity main) {
        ListView newest = (ListView) main.findViewById(R.id.lvLastVacaList);
        newest.performItemClick(newest.getChildAt(0), 0, 0);
        return follow(main, VacatureDetailsActivity.class);
    }

    /** The texts of the TextViews in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
