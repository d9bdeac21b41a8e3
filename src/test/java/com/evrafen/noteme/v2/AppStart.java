/*
 * Runs the main screen under Robolectric with native graphics against a local sync server, seeded
 * with three notes in two folders. It prints the action bar title, then the drawer rows and the
 * note rows built from their adapters. It then draws the whole window into a PNG under target and
 * prints its path.
 */
package com.evrafen.noteme.v2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.SyncServer;

/** The start: does the Android host's part and shows the main screen. Run: mvn -B test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Port 0 is passed in and the real port is read back through port(). SYNC_SERVER is set
        // before the main screen starts, so the app sees the address from its first launch.
        SyncServer server = SyncServer.start(0);
        set("SYNC_SERVER", "http://127.0.0.1:" + server.port());
        // The notes are written before startMain, so the first list already holds them. A null
        // folder puts the file straight in the storage home.
        write(null, "Shopping list.txt", "Shopping list\nmilk, bread");
        write(null, "Ideas.txt", "Ideas\nwrite a song");
        write("Work", "Meeting.txt", "Meeting\nat ten");

        MainActivity main = startMain();
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.actionbar_title)).getText());
        System.out.println("Drawer:");
        print((ListView) main.findViewById(R.id.navigation_drawer_list), R.id.nd_title, R.id.nd_count);
        System.out.println("Notes:");
        print((ListView) main.findViewById(R.id.fragment_main_list), R.id.list_row_text1, R.id.list_row_text2);

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's current size after startMain's setup and idle.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        // The server is stopped only when every step above succeeds.
        server.stop();
    }

    /**
     * Builds each row from the adapter instead of reading visible children, so rows off screen are
     * printed too. text1 and text2 are the ids of the two text views read from each row.
     */
    private static void print(ListView list, int text1, int text2) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(text1)).getText()
                    + "  " + ((TextView) row.findViewById(text2)).getText());
        }
    }
}
