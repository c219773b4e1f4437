package app.classic.com;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.classic.com.fragments.ChangeLanguageFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * README's start command (not one of the tests: its name keeps it out of the default run). Starts
 * the backend stand-in, launches ContentActivity as the launcher does, prints the first screen's
 * texts and saves its picture to target/first-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        waitForScreen(ChangeLanguageFragment.class);
        View root = controller.get().getWindow().getDecorView();
        System.out.println("First screen: " + shown().getClass().getSimpleName());
        System.out.println("Texts shown:\n" + texts(root));
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture saved: target/first-screen.png");
    }
}
