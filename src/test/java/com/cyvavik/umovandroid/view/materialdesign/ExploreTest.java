package com.cyvavik.umovandroid.view.materialdesign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ExploreTest {
    private SyncedBackend backend;
    @Before public void setUp() throws Exception { ShadowLog.stream = System.out; backend = new SyncedBackend(); }
    @After public void tearDown() { backend.stop(); }

    static void dump(View v, String indent) {
        String id = "-"; try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println(indent + v.getClass().getSimpleName() + " id=" + id + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v.hasOnClickListeners() ? " CLICK" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() throws Exception {
        ActivityTasks tasks = backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = tasks.findViewById(R.id.listNavigationDrawer);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object o = menu.getAdapter().getItem(i);
            System.out.println("MENU " + i + " " + (o instanceof MenuItem ? ((MenuItem) o).getDescription() : o));
        }
        String which = System.getProperty("explore.menu", "Application status");
        ((DrawerLayout) tasks.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object o = menu.getAdapter().getItem(i);
            if (o instanceof MenuItem && which.equals(((MenuItem) o).getDescription())) menu.performItemClick(null, i, i);
        }
        DrawerLayout dl = tasks.findViewById(R.id.drawerLayout);
        java.lang.reflect.Field f = ActivityTasks.class.getDeclaredField("menuAction"); f.setAccessible(true);
        System.out.println("OPEN " + dl.isDrawerOpen(GravityCompat.START) + " action " + f.get(tasks) + " listener " + menu.getOnItemClickListener() + " attached " + dl.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("OPEN " + dl.isDrawerOpen(GravityCompat.START) + " action " + f.get(tasks));
        Activity next = SyncedBackend.next(Activity.class);
        System.out.println("NEXT " + next.getClass());
        dump(next.getWindow().getDecorView(), "");
    }
}
