package com.tortavo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import c.AppChecker;

import cn.laibiji.hz.R;

import com.tortavo.act.HomeActivity;
import com.tortavo.utils.ShareUtils;

import java.io.File;
import java.net.BindException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sharestub.ShareServer;

/** Starts the stub share server on this machine and the app against it, as the README does. */
final class AppTestSupport {
    static final String SHARE_SERVER = "http://127.0.0.1:18090";

    private AppTestSupport() {
    }

    static HomeActivity startApp() throws Exception {
        return startApp(null);
    }

    /** Starts the app with the Intent given (null: the launcher's). */
    static HomeActivity startApp(Intent start) throws Exception {
        try {
            ShareServer.start(18090, new File("stubs/server/data"),
                    RuntimeEnvironment.getApplication().getString(R.string.aes_key));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class in this JVM
        }
        System.setProperty("share.server", SHARE_SERVER);
        return Robolectric.buildActivity(HomeActivity.class, start).setup().get();
    }

    /** Starts the app and waits until its fetch has filled the share sources and blacklist from the stub's data. */
    static HomeActivity startAppWithSources() throws Exception {
        HomeActivity home = startApp();
        waitFor(() -> AppChecker.friendPackages.length == 3 && AppChecker.quanPackages.length == 3
                && ShareUtils.getShareQunInfo().size() == 1 && ShareUtils.blackList.size() == 2);
        return home;
    }

    /** Installs apps in Robolectric's package manager. */
    static void install(String... packages) {
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.signatures = new Signature[] {new Signature("0123")};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Waits for the next activity Intent the app starts (shares start theirs on a thread of their own). */
    static Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (xUtils posts its results there). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
