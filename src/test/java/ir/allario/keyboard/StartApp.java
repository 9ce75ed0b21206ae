/*
 * Launches one app screen in Robolectric with a local backend and a TranslationServer, then
 * reports what it shows. Keyboard state, the activity and its action come from system properties.
 * The main looper and real time are advanced together for about four seconds before the decor view
 * is read. The view's texts are printed, and the view is drawn into a bitmap written as PNG;
 * native graphics mode makes the drawing produce real pixels.
 */
package ir.allario.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import ir.allario.keyboard.latin.Global;
import translate.TranslationServer;

/**
 * The start command (README): runs the app in Robolectric against the backend and translation
 * stand-ins, prints the texts on screen and saves it as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        BackendServer server = TestSupport.startBackend();
        Global.sp.edit().putString("ip", "127.0.0.1").putString("port", server.base().replaceAll(".*:", "")).commit(); // OCR's proxy
        ManifestProviders.install();
        TranslationServer translation = new TranslationServer();
        // An empty start.keyboard leaves the keyboard disabled, any value enables it, and only the
        // value "default" also makes it the default input method.
        String keyboard = System.getProperty("start.keyboard", "");
        TestSupport.setKeyboard(!keyboard.isEmpty(), keyboard.equals("default"));
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        // With no start.activity the package's launch intent is used; otherwise the given class
        // name is started inside the app's own package, and start.action, when set, replaces the
        // intent's action.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        if (System.getProperty("start.action") != null) intent.setAction(System.getProperty("start.action"));
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Forty rounds of a 100 ms sleep plus 100 ms of looper time give background threads real
        // time and advance the looper's clock about 4 seconds, so network replies and delayed
        // posts land before the screen is read.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + type.getName() + ":");
        for (String text : TestSupport.texts(root)) System.out.println("  " + text);
        // The decor view must be laid out by now; Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
        server.stop();
        translation.stop();
    }
}
