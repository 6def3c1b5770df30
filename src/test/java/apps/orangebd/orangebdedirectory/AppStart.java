/*
 * Robolectric test that starts whichever activity the package's launch intent names. It walks that
 * activity's view tree to print every visible text, then renders the decor view into a PNG at
 * target/start-screen.png. printTexts recurses depth first, so the texts print in layout order.
 */
package apps.orangebd.orangebdedirectory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app's launcher activity under Robolectric, the host,
 * on the stand-ins, prints the texts on its screen and saves a picture of it in target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Host {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        // Uses the decor view's laid-out size; createBitmap throws if either the width or the
        // height is zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty TextView, such as an EditText before any typing, prints its hint in
            // brackets; a missing hint prints as [null].
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
