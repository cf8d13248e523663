// Stand-in for Fotoapparat (lens position selectors).
package io.fotoapparat.selector;

import io.fotoapparat.parameter.LensPosition;
import kotlin.jvm.functions.Function1;

public final class LensPositionSelectorsKt {
    private LensPositionSelectorsKt() {}

    private static Function1<Iterable<? extends LensPosition>, LensPosition> pick(LensPosition wanted) {
        return available -> {
            for (LensPosition p : available) if (p == wanted) return p;
            return null;
        };
    }

    public static Function1<Iterable<? extends LensPosition>, LensPosition> back() { return pick(LensPosition.Back.INSTANCE); }
    public static Function1<Iterable<? extends LensPosition>, LensPosition> front() { return pick(LensPosition.Front.INSTANCE); }
    public static Function1<Iterable<? extends LensPosition>, LensPosition> external() { return pick(LensPosition.External.INSTANCE); }
}
