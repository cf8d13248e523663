// Stand-in for Fotoapparat (flash selectors).
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Flash;
import kotlin.jvm.functions.Function1;

public final class FlashSelectorsKt {
    private FlashSelectorsKt() {}

    private static Function1<Iterable<? extends Flash>, Flash> pick(Flash wanted) {
        return available -> {
            for (Flash f : available) if (f == wanted) return f;
            return null;
        };
    }

    public static Function1<Iterable<? extends Flash>, Flash> off() { return pick(Flash.Off.INSTANCE); }
    public static Function1<Iterable<? extends Flash>, Flash> on() { return pick(Flash.On.INSTANCE); }
    public static Function1<Iterable<? extends Flash>, Flash> autoFlash() { return pick(Flash.Auto.INSTANCE); }
    public static Function1<Iterable<? extends Flash>, Flash> torch() { return pick(Flash.Torch.INSTANCE); }
}
