package pdf.flatten;

import com.itextpdf.io.resolver.resource.LimitedInputStream;
import com.itextpdf.kernel.utils.annotationsflattening.PdfAnnotationFlattenFactory;

import java.util.function.Supplier;

// Supplier whose result is chosen by the kind it was created with.
public final class SwitchingSupplier implements Supplier {
    public final int kind;

    public SwitchingSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Only kind 0 selects the first source; every other value, negatives included, selects the
        // second.
        switch (kind) {
            case 0:
                return LimitedInputStream.e();
            default:
                return PdfAnnotationFlattenFactory.h();
        }
    }
}
