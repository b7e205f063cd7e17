package convert;

import conversion.ConversionResult;
import progress.MtopContext;

public interface Converter {
    /**
     * Progress goes through the callback, and the result is returned directly.
     */
    ConversionResult convert(MtopContext context);
}
