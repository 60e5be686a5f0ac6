/*
 * launch follows a chain of at most five activities: each is built from the intent the previous
 * one started, the main looper is idled, and show prints the visible texts through printTexts
 * before drawing the decor view into a PNG. installStore must run before the first activity is
 * built, so that binding to the billing service can resolve when the app asks for it.
 */
package com.garsavan.android.quitpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.garsavan.android.quitpro.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way a launcher does, with Robolectric as its host: the store's billing
 * service is installed, MainActivity gets the launcher intent, and each activity the app starts
 * is followed. Every screen's visible texts are printed and its picture is written to
 * target/screens/. Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /** Makes the store's billing service bindable, as an installed store would be. */
    public static void installStore() {
        // The component is added to the package manager together with an intent filter for the
        // bind action, so an implicit bind intent for that action resolves to it.
        Application app = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName("com.android.vending", StoreBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // A bind to that component returns the binder from onBind of a service Robolectric creates
        // here, so the app talks to StoreBillingService in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(store,
                Robolectric.setupService(StoreBillingService.class).onBind(new Intent()));
    }

    @Test
    public void launch() throws Exception {
        installStore();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The limit of five stops the chain even when activities keep starting one another; a null
        // intent means nothing further was started.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            // The class is loaded by the name in the started intent; asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            show(activity, screen);
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as an implicit share or browser intent, names no
            // activity to build, so the chain ends there.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("starts outside the app: " + intent);
                intent = null;
            }
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // dimension is 0.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens under the working directory when it does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole; empty texts are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
