/*
 * Builds the component for an editable field of type RA through ComponentsFactory, gives it a view
 * inside a started WaitingNFCActivity, and drives it the way a wedge reader types. The wedge
 * helper puts a whole code in the component's box and then presses Enter. The test then reads the
 * answer as a JSON array of the codes, checks that the box is emptied, and removes one code
 * through the first row's delete icon.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A reader field fed by a keyboard-wedge reader: each code typed and ended with Enter becomes one
 * value of the field's answer; the delete icon of a row takes that value out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class UMovReaderTest {

    /**
     * Sets the full code at once and then sends a complete Enter press, down and then up, which is
     * how each code ends.
     */
    private static void wedge(EditText box, String code) {
        box.setText(code);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void eachCodeEndedByEnterIsOneValueOfTheAnswer() {
        Activity screen = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();
        Field field = new Field();
        field.setId(50);
        field.setFieldType("RA");
        field.setFieldSize(20);
        field.setAcceptNull(true);
        field.setEditable(true);
        TTComponent component = ComponentsFactory.getInstance().makeComponent(field, screen, new TaskExecutionManager());
        // The failure message is the name of the class the factory actually built, so a wrong
        // mapping for RA shows what came back.
        assertTrue(component.getClass().getName(), component instanceof UMovReader);
        UMovReader reader = (UMovReader) component;
        View view = reader.createView(screen, true);
        EditText box = reader.editText;

        wedge(box, "ABC123");
        wedge(box, "XYZ9");

        // Two codes give a two-element array in the order they were typed, and the box is empty
        // after each Enter so the next code starts fresh.
        assertEquals("[\"ABC123\",\"XYZ9\"]", reader.getAnswer());
        assertEquals("", box.getText().toString());

        ViewGroup rows = view.findViewById(R.id.uMovReaderValuesContainer);
        // Row 0 holds the first code, ABC123, so deleting it leaves only XYZ9 in the answer.
        rows.getChildAt(0).findViewById(R.id.uMovReaderDelete).performClick();
        assertEquals("[\"XYZ9\"]", reader.getAnswer());
    }
}
