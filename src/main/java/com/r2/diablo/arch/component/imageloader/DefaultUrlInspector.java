/*
 * Rewrites image URLs before loading. URLs that ImageUrlUtils recognises as OSS are resized by it.
 * Any other non-empty URL is rebuilt with its params cleared and a compression size derived from
 * the target width and height, snapped to a multiple of 12.
 */
package com.r2.diablo.arch.component.imageloader;

import android.text.TextUtils;

import app.imageloader.ImageUrlBuilder;
import app.imageloader.ImageUrlUtils;

public class DefaultUrlInspector implements AGUrlInspector {

    private String getOptimizeUrl(String url, int width, int height) {
        String mimeType = "";
        ImageUrlBuilder builder = new ImageUrlBuilder(url).clearParams();

        if (url.contains(".gif") || url.contains(".GIF")) {
            mimeType = "jpeg";
        }
        ImageUrlBuilder flaggedBuilder = builder.addFlag12();

        int size = 0;
        // Example: 300x200 has a ratio of exactly 1.5, so size is (300+200)/2 = 250. A 400x100
        // request is more elongated, so size is 400*0.8 = 320. A zero width or height skips the
        // compress parameter entirely.
        if (width != 0 && height != 0) {
            if ((width >= height && (width * 1f) / height <= 1.5f)
                    || (height >= width && (height * 1f) / width <= 1.5f)) {
                size = (width + height) / 2;
            } else {
                size = (int) (Math.max(width, height) * 0.8f);
            }

            // round the size to the nearest multiple of 12
            int modVal = size % 12;
            // Continuing the examples, 250 % 12 = 10 rounds up to 252 and 320 % 12 = 8 rounds up
            // to 324. A 5x5 request has size 5, rounds down to 0 and gets no compress parameter.
            if (modVal >= 6) {
                size = size - modVal + 12;
            } else if (modVal > 0) {
                size -= modVal;
            }
            if (size != 0) {
                flaggedBuilder.addCompressParam(String.valueOf(size));
            }
        }

        return flaggedBuilder.buildUrl(mimeType, "75");
    }

    @Override
    public void setOSSHostList(String[] hosts) {
        ImageUrlUtils.setOssHosts(hosts);
    }

    @Override
    public String inspectFinalUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (ImageUrlUtils.isOssUrl(url)) {
            return ImageUrlUtils.resizeUrl(url, width, height);
        } else {
            return getOptimizeUrl(url, width, height);
        }
    }


}
