/*
 * For each field type code, builds a Field and asks the factory singleton for a component. It
 * checks the component's class, creates its view in a plain activity, and checks that the view
 * holds the shared title view. The cases pair each type code with the class it must produce; "A"
 * and "N" both give TTTextBoxNew. Each type code also serves as the assertion message, so a
 * failure names the case.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.address.TTAddress;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Prepared for src/test/java/com/cyvavik/umovandroid/component/ once component/ lands with the
 * cycle (not run yet): a form page's field widgets are chosen by field type and build their views
 * with the ids their code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsFactoryTest {

    @Test
    public void eachFieldTypeGetsItsWidgetAndItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskExecutionManager manager = TaskExecutionManager.getInstance();
        Object[][] cases = {
                {"A", TTTextBoxNew.class}, {"N", TTTextBoxNew.class}, {"D", TTDateNew.class},
                {"T", TTTimeNew.class}, {"B", TTLogic.class}, {"E", TTLabel.class},
                {"G", TTGeoCoordinateNew.class}, {"R", TTAddress.class}};
        for (Object[] c : cases) {
            // The type code is the last constructor argument and the only one that changes between
            // cases.
            Field field = new Field(true, "Field " + c[0], true, 20, (String) c[0]);
            // All components share the singleton TaskExecutionManager and the same host activity.
            TTComponent component = ComponentsFactory.getInstance().makeComponent(field, activity, manager);
            assertTrue((String) c[0], ((Class<?>) c[1]).isInstance(component));
            View view = component.createView(activity);
            assertNotNull((String) c[0], view);
            // Every widget's view must contain ttcomponent_title, the id its own code looks up.
            assertNotNull((String) c[0], view.findViewById(R.id.ttcomponent_title));
        }
    }
}
