/*
 * Builds MainActivity against a ServiceStandIn with Alice signed in and waits for the first toast.
 * It then walks the visible view tree to print its texts and renders the decor view into a PNG.
 * The service is stopped before drawing, so the picture shows the screen as it stood after the
 * first load.
 */
package com.norvotro.zldl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import standin.ServiceStandIn;

/**
 * The start (see README), not a test: opens the start activity under Robolectric, the app's host
 * here, against the service stand-in with a signed-in user, prints the texts the screen shows and
 * saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ServiceStandIn service = Harness.startService();
        Harness.signIn(Harness.ALICE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first toast marks the end of the package list load.
        Harness.waitFor(() -> ShadowToast.shownToastCount() > 0);
        service.stop();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw()
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children, so only what the
        // screen shows is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
