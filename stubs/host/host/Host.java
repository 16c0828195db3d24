// Stand-in for the Android system's part in running the app, which Robolectric leaves to its
// caller: it starts the launcher activity from the manifest, keeps the activity stack (new
// activities, CLEAR_TOP and SINGLE_TOP intents, finishing, results for startActivityForResult,
// activities ended in the background and rebuilt from their saved state) and
// waits for the app's network calls to be answered. AppHost and the tests drive the app through it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavia.baselibrary.network.RetrofitHelper;
import com.zaldavia.lequ.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import okhttp3.OkHttpClient;

public class Host {
    private static class Entry {
        ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        Activity caller;
        /** The state of an activity the system ended in the background, to rebuild it from. */
        Bundle saved;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    /** Intents for other apps (a contact pick, a web page), which don't run here; a test may answer one. */
    private final List<Entry> outside = new ArrayList<>();

    /** The backend stand-in, on the port of the app's base_url setting. */
    public static Backend startBackend(PrintStream log) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.base_url)).getPort();
        return new Backend(Path.of("stubs/server"), log).start(port);
    }

    /** Starts the manifest's launcher activity, as tapping the app's icon does. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry e : stack) list.add(e.controller.get());
        return list;
    }

    /** Lets the given time pass on the app's clock, then settles. */
    public Activity advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
        return top();
    }

    /** Runs the app until it waits for nothing: queued work, network answers, started and finished activities. */
    public Activity settle() {
        long end = System.currentTimeMillis() + 15_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followActivities();
            OkHttpClient client = RetrofitHelper.getRetrofit() == null ? null : (OkHttpClient) RetrofitHelper.getRetrofit().callFactory();
            boolean busy = client != null && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
            quiet = changed || busy ? 0 : quiet + 1;
            // the app's own threads (the payment and polling ones) get time to post their work
            sleep();
        }
        return top();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean followActivities() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i >= stack.size()) continue;
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                start(started.intent, started.requestCode, activity);
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().isFinishing()) {
                finish(entry);
                changed = true;
            }
        }
        return changed;
    }

    /** Ends an activity beneath the top, as the system does in the background; it is rebuilt from its saved state when the user returns to it. */
    public void endInBackground(Activity activity) {
        Entry entry = stackEntry(activity);
        entry.saved = new Bundle();
        entry.controller.saveInstanceState(entry.saved).destroy();
    }

    /** Answers the last intent for another app with a result, as that app would. */
    public Intent answerOutside(int resultCode, Intent data) {
        Entry asked = outside.remove(outside.size() - 1);
        shadowOf(asked.caller).receiveResult(asked.intent, resultCode, data);
        settle();
        return asked.intent;
    }

    private void start(Intent intent, int requestCode, Activity caller) {
        // An intent without a component never reaches the app's own activities here; it waits in
        // outside until answerOutside answers it. Android instead resolves such an intent through
        // intent filters and may pick one of this app's activities.
        if (intent.getComponent() == null) {
            outside.add(new Entry(null, intent, requestCode, caller));
            return;
        }
        String target = intent.getComponent().getClassName();
        // Only CLEAR_TOP, and SINGLE_TOP together with it, are read here. Manifest launch modes
        // and flags such as NEW_TASK or CLEAR_TASK are ignored, and a SINGLE_TOP intent without
        // CLEAR_TOP stacks a second instance. Android instead passes that intent to the target
        // through onNewIntent when the target is already on top.
        boolean reuse = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; reuse && i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.controller.get().getClass().getName().equals(target) && !entry.controller.get().isFinishing()) {
                while (stack.size() > i + 1) finish(stack.get(stack.size() - 1));
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    entry.controller.newIntent(intent);
                    return;
                }
                finish(entry);
                break;
            }
        }
        Activity below = top();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target);
            if (below != null && !below.isFinishing()) stackEntry(below).controller.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (below != null && !below.isFinishing()) stackEntry(below).controller.stop();
            stack.add(new Entry(controller, intent, requestCode, caller));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + target, e);
        }
    }

    private Entry stackEntry(Activity activity) {
        for (Entry e : stack) if (e.controller.get() == activity) return e;
        return null;
    }

    private void finish(Entry entry) {
        boolean wasTop = entry == stack.get(stack.size() - 1);
        Activity activity = entry.controller.get();
        if (!activity.isFinishing()) activity.finish();
        stack.remove(entry);
        // The finished activity is stopped and destroyed before the one below restarts, whereas
        // Android resumes the one below first and only then stops and destroys the finished one.
        entry.controller.pause().stop().destroy();
        Entry below = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        Bundle saved = below == null ? null : below.saved;
        if (saved != null) rebuild(below, entry);
        if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isFinishing()) {
            shadowOf(entry.caller).receiveResult(entry.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (saved != null) below.controller.resume().visible();
        else if (below != null) below.controller.restart().resume();
    }

    /** A new instance from the saved state, up to where its result comes; results meant for the old one come to it. */
    private void rebuild(Entry entry, Entry finishing) {
        Activity old = entry.controller.get();
        entry.controller = Robolectric.buildActivity(old.getClass(), entry.intent)
                .create(entry.saved).start().restoreInstanceState(entry.saved).postCreate(entry.saved);
        entry.saved = null;
        if (finishing.caller == old) finishing.caller = entry.controller.get();
        for (Entry e : stack) if (e.caller == old) e.caller = entry.controller.get();
    }

    /** The activity's name and the texts a person sees on it; [hint] for an empty field. */
    public static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return "== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")\n   " + String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) texts.add(text.getText().toString());
            else if (view instanceof EditText && text.getHint() != null) texts.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
