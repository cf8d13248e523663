/*
 * Checks the stub's two sides. Handed itself, asInterface returns the local object. The anonymous
 * stub's dispatchRequest writes a no-exception header, a marker 1 and the position into the reply,
 * which IxraDexProxy reads back as a LatLng equal to the original.
 */
package ixradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IxraDexStubTest {
    private final LatLng here = new LatLng(-30.0, -51.0);
    private final IxraDexStub stub = new IxraDexStub() {
        @Override
        public LatLng getPosition() {
            return here;
        }

        @Override
        public boolean dispatchRequest(int code, Parcel data, Parcel reply) {
            // Reply order matters: the header first, then the marker, then the LatLng's parcel
            // form.
            reply.writeNoException();
            reply.writeInt(1);
            here.writeToParcel(reply, 0);
            return true;
        }
    };

    @Test
    public void aLocalStubIsFoundByAsInterface() {
        assertSame(stub, IxraDexStub.asInterface(stub));
    }

    @Test
    public void theStubAnswersItsProxy() throws Exception {
        // The proxy sends its call through the stub's dispatchRequest and reads the same position
        // back from the reply.
        assertEquals(here, new IxraDexProxy(stub, "com.google.android.gms.maps.model.internal.IIxraDex").getPosition());
    }
}
