package selletor.ordertaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The program's start, as `mvn -B test -Dtest=StartTest` runs it (see README): the launcher that
 * the manifest names loads the store's settings from the server and opens the first screen, whose
 * texts are printed and which is written to target/screenshots/start.png.
 */
public class StartTest extends AppTestCase {

    @Test
    public void theLauncherOpensTheFirstScreenWithTheStoresSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        main.setClassName(app, launchers.get(0).activityInfo.name);

        Activity launcher = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        Activity first = next(launcher, ActivityPager.class);

        List<String> texts = texts(first);
        System.out.println("First screen: " + first.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + screenshot(first, "start").getAbsolutePath());
        // The store's settings put it in customer mode, which the intro shows as "Get started".
        assertTrue(texts.toString(), texts.contains(first.getString(selletor.ordertaker.vishalstoremorbi.R.string.get_started)));
        assertTrue(launcher.isFinishing());
    }
}
