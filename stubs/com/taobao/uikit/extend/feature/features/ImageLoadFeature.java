// Stand-in for the Taobao UI kit's image-load feature of a TUrlImageView: it loads a URL through
// Phenix into its host, showing the placeholder first and the error image when the load fails.
package com.taobao.uikit.extend.feature.features;

import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import feature.ViewFeature;
import imageoptions.ImageOptionsBuilder;

public class ImageLoadFeature extends ViewFeature<ImageView> {
    private PhenixTicket ticket;
    private int placeHoldResId;
    private int errorResId;
    private String lastUrl;
    private ImageOptionsBuilder lastOptions;
    private boolean loaded;

    public void setPlaceHoldImageResId(int resId) {
        placeHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    /**
     * Loads finalUrl into the host, cancelling the load before; a null url shows the placeholder.
     * Returns the ticket of the load, or null when none was started.
     */
    public PhenixTicket load(String finalUrl, ImageOptionsBuilder options) {
        final ImageView host = getHost();
        if (host == null) return null;
        if (ticket != null) ticket.cancel();
        ticket = null;
        lastUrl = finalUrl;
        lastOptions = options;
        loaded = false;
        if (placeHoldResId != 0) {
            host.setImageResource(placeHoldResId);
        } else {
            host.setImageDrawable(null);
        }
        if (finalUrl == null || finalUrl.isEmpty()) return null;
        // The image reaches the host through setImageBitmap, so the host's shape and fade-in apply.
        PhenixCreator creator = Phenix.instance().load(finalUrl)
                .limitSize(host, decodeWidth(host), decodeHeight(host))
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        loaded = true;
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        if (errorResId != 0) host.setImageResource(errorResId);
                        return true;
                    }
                });
        if (options != null) creator.bitmapProcessors(options.getBitmapProcessors());
        ticket = creator.into(host);
        return ticket;
    }

    /** the largest width the image is decoded at (0: no limit) */
    protected int decodeWidth(ImageView host) {
        return host.getWidth();
    }

    /** the largest height the image is decoded at (0: no limit) */
    protected int decodeHeight(ImageView host) {
        return host.getHeight();
    }

    /** Loads the last url again when its image is not shown and no load of it is under way. */
    public void resume() {
        if (!loaded && lastUrl != null && (ticket == null || ticket.isDone())) load(lastUrl, lastOptions);
    }

    /** Drops the shown image and stops the load; resume brings it back. */
    public void release() {
        if (ticket != null) ticket.cancel();
        ticket = null;
        loaded = false;
        ImageView host = getHost();
        if (host != null && lastUrl != null) host.setImageDrawable(null);
    }
}
