/*
 * Checks that template enums decode from their JSON names through kotlinx.serialization's default
 * Json, including a name that differs from its constant ("flex" gives Weight). It also checks that
 * the aspectFill content mode maps to Android's center-crop scale type.
 */
package message.template.consts;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import kotlinx.serialization.json.Json;
import org.junit.Test;

public class TemplateConstsTest {
    @Test
    public void templateItemTypesAndSizesDecodeFromTheirJsonNames() {
        // Each input is a quoted JSON string, which is the form the enum serializers read.
        assertEquals(ViewType.TextButton, Json.Default.decodeFromString(ViewType.Companion.serializer(), "\"textButton\""));
        assertEquals(ViewType.CascadeView, Json.Default.decodeFromString(ViewType.Companion.serializer(), "\"cascadeView\""));
        assertEquals(DimensionType.Weight, Json.Default.decodeFromString(DimensionType.Companion.serializer(), "\"flex\""));
        assertEquals(DimensionType.Fixed, Json.Default.decodeFromString(DimensionType.Companion.serializer(), "\"fixed\""));
    }

    @Test
    public void aspectFillCropsTheImage() {
        ContentMode mode = Json.Default.decodeFromString(ContentMode.Companion.serializer(), "\"aspectFill\"");
        assertEquals(ImageView.ScaleType.CENTER_CROP, mode.getScaleType());
    }
}
