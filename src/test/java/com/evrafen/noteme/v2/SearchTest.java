package com.evrafen.noteme.v2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrafen.noteme.v2.lib.CipherHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {
    private ListView list;

    private String text(int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    private void longPress(int pos, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, pos), pos, 0);
        choose(item);
    }

    @Test
    public void searchOpenDeleteMoveAndMic() throws Exception {
        write(null, "Shopping.txt", "Shopping list\nMilk and bread");
        write(null, "Other.txt", "Other\nnothing");
        write("Work", "Meeting.txt", "Meeting\nbuy MILK");
        write("Ideas", "Song.txt", "Song\nla la");
        MainActivity m = startMain();
        m.ab_search_click(null);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        EditText field = a.findViewById(R.id.actionbar_searchbar_text);
        list = a.findViewById(R.id.search_list);
        String homeLabel = str(R.string.nd_home);

        field.setText("milk");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Shopping list", text(0, R.id.list_row_text1));
        assertEquals(homeLabel, text(0, R.id.list_row_text2));
        assertEquals("Meeting", text(1, R.id.list_row_text1));
        assertEquals("Work", text(1, R.id.list_row_text2));

        list.performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Shopping.txt", open.getStringExtra("filename"));

        longPress(0, 2);
        assertTrue(new File(home, ".Trash/Shopping.txt").exists());
        assertFalse(new File(home, "Shopping.txt").exists());
        assertEquals(1, list.getAdapter().getCount());

        longPress(0, 3);
        choose(0); // Home, first in the list for a note in a folder
        assertTrue(new File(home, "Meeting.txt").exists());
        assertEquals(homeLabel, text(0, R.id.list_row_text2));
        longPress(0, 3);
        choose(0); // Ideas, first for a note at home
        assertTrue(new File(home, "Ideas/Meeting.txt").exists());
        assertEquals("Ideas", text(0, R.id.list_row_text2));

        field.setText("zzz");
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_text).getVisibility());

        useMaster();
        writeEncrypted(null, "S.enctxt", "Secret\nkey", "pw");
        field.setText("key");
        list.performItemClick(row(list, 0), 0, 0);
        ActivityController<EditorActivity> e =
                Robolectric.buildActivity(EditorActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        e.get().findViewById(R.id.editbtn).performClick();
        e.get().editor.setText("Secret\nlock");
        e.pause();
        File[] saved = home.listFiles((d, n) -> n.endsWith(".enctxt"));
        assertEquals(1, saved.length);
        assertFalse(new File(home, "Secret.txt").exists());
        assertEquals("Secret\r\nlock", new String(new CipherHelper().verifyAndDecrypt(master,
                Files.readAllBytes(saved[0].toPath()))));
        field.setText("");
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.actionbar_searchbar_clear).performClick();
        assertEquals(str(R.string.speech_not_supported), toast());
    }
}
