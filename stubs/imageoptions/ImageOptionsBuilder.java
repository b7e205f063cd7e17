// Stand-in for the Taobao UI kit's image options: how one URL load into a TUrlImageView is done
// (the bitmap processors, fade-in, progressive decoding).
package imageoptions;

import com.taobao.phenix.bitmap.BitmapProcessor;

public class ImageOptionsBuilder {
    BitmapProcessor[] processors = new BitmapProcessor[0];
    Boolean fadeIn;
    boolean progressive;

    public ImageOptionsBuilder setBitmapProcessors(BitmapProcessor... processors) {
        this.processors = processors == null ? new BitmapProcessor[0] : processors;
        return this;
    }

    public ImageOptionsBuilder setBitmapProcessor(BitmapProcessor processor) {
        return setBitmapProcessors(processor);
    }

    public ImageOptionsBuilder bitmapProcessors(BitmapProcessor... processors) {
        return setBitmapProcessors(processors);
    }

    public ImageOptionsBuilder setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    /** Images are decoded whole here, so this is only kept. */
    public ImageOptionsBuilder setProgressive(boolean progressive) {
        this.progressive = progressive;
        return this;
    }

    public BitmapProcessor[] getBitmapProcessors() {
        return processors;
    }

    /** null when not set: the view's own fade-in applies */
    public Boolean getFadeIn() {
        return fadeIn;
    }
}
