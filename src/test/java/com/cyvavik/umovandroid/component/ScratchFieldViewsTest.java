package com.cyvavik.umovandroid.component;

import android.app.Activity;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ScratchFieldViewsTest {
    @Test
    public void views() {
        Activity screen = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();
        for (String type : new String[]{"I", "VD", "DC", "G", "R", "A"}) {
            Field field = new Field();
            field.setId(70);
            field.setFieldType(type);
            field.setAcceptNull(true);
            field.setTip("");
            field.setSubType("");
            try {
                TTComponent c = ComponentsFactory.getInstance().makeComponent(field, screen, new TaskExecutionManager());
                c.createView(screen, true);
                System.out.println("DBG ok " + type + " " + c.getClass().getSimpleName());
            } catch (Throwable e) {
                System.out.println("DBG FAIL " + type + " " + e);
                for (StackTraceElement s : e.getStackTrace()) if (s.getClassName().startsWith("com.cyvavik")) { System.out.println("DBG   at " + s); }
            }
        }
    }
}
