package convert;

import conversion.ConversionResult;
import progress.MtopContext;

public interface Converter {
    /**
     * Reads the state of one mtop call, and the result is returned directly.
     */
    ConversionResult convert(MtopContext context);
}
