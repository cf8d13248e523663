package com.cyvavik.umovandroid.view.sidemenu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Test support: the user's steps on the task list's side menu and its dialogs. */
final class SideMenu {

    private SideMenu() {
    }

    /** Opens the drawer and picks the entry with the given text, as the user does. */
    static void choose(ActivityTasks tasks, String entry) {
        ListView list = open(tasks);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && entry.equals(((MenuItem) item).getDescription())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry \"" + entry + "\" in " + entries(tasks));
    }

    /** Opens the drawer and reads the texts of its entries. */
    static List<String> entries(ActivityTasks tasks) {
        ListView list = open(tasks);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem) entries.add(((MenuItem) item).getDescription());
        }
        return entries;
    }

    /** Opens the drawer: its list of entries. */
    private static ListView open(ActivityTasks tasks) {
        DrawerLayout drawer = tasks.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START);
        return drawer.findViewWithTag("menuNavigationDrawerWithMenu");
    }

    /** Answers yes to a confirmation. */
    static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Changes the system parameters as the sync keeps them. */
    static void parameters(Context context, Consumer<SystemParameters> change) {
        SystemParametersService service = new SystemParametersService(context);
        SystemParameters parameters = service.getSystemParameters();
        change.accept(parameters);
        service.update(parameters);
    }

    /** The shown text view with the given text, or null. */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
