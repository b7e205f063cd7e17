/*
 * Computes a view's measured size from the video's pixel size, sample aspect ratio, rotation and
 * scale type, in the manner of View.onMeasure. The caller first sets the video properties, then
 * calls measure with the parent's specs, and then reads the result through getMeasuredWidth and
 * getMeasuredHeight. All values persist between calls, so one measure uses whatever was last set.
 * getDisplayAspectRatio is derived from the last stored result, not from the video size.
 */
package com.r2.diablo.arch.component.uniformplayer.player.render;

import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;

public final class MeasureHelper {

    /**
     * CENTER_INSIDE is used until setScaleType is called.
     */
    private int scaleType = IMediaRenderView.ScaleType.CENTER_INSIDE;

    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    /**
     * Both stay 0 until set, and the ratio is applied only when both are positive.
     */
    private int sarNum;
    private int sarDen;

    /**
     * Written by the end of measure or by the setters, and 0 before either has run.
     */
    private int measuredWidth;
    private int measuredHeight;

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }


    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    /**
     * The ratio of the last result, e.g. 1920x1080 gives 1.777; it is 0 while either side is 0 or
     * negative.
     */
    public float getDisplayAspectRatio(){
        if(measuredWidth > 0 && measuredHeight > 0){
            return (float)measuredWidth / (float)measuredHeight;
        }else{
            return 0;
        }
    }

    /**
     * Must be called by View.onMeasure(int, int)
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// A 90 or 270 degree rotation turns the view on its side, so the unrotated width must fit
		// the parent's height. Only these exact values swap, so -90 or 450 do not; the result
		// stays in unrotated coordinates.
		if(videoRotation == 90 || videoRotation == 270){
			int tmp = widthMeasureSpec;
			widthMeasureSpec = heightMeasureSpec;
			heightMeasureSpec = tmp;
			
		}

        // These defaults stand when the video size is unknown or the scale type is unrecognised:
        // an UNSPECIFIED spec gives the video size, and AT_MOST or EXACTLY gives the spec size.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (scaleType != IMediaRenderView.ScaleType.FIT_XY) {
            if (videoWidth > 0 && videoHeight > 0) {

                int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

                // When both modes match, the aspect ratios are compared to choose which side fills
                // its spec.
                if ((widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST)
                        || (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY)) {
                    float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                    float displayAspectRatio = (float) videoWidth / (float) videoHeight;
                    if (sarNum > 0 && sarDen > 0) {
                        // E.g. 720x576 gives 1.25, and a 16:15 sample ratio turns it into
                        // 1.25*16/15 = 1.333.
                        displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                    }
                    // E.g. a 16:9 video (1.778) in a 1080x1080 spec (1.0) gives true.
                    boolean shouldBeWider = displayAspectRatio > specAspectRatio;
                    switch (scaleType) {

                        case IMediaRenderView.ScaleType.CENTER_INSIDE:
                            if (shouldBeWider) {
                                // too wide, fit to width
                                width = widthSpecSize;
                                // E.g. 1080 / 1.778 = 607 after truncation, giving 1080x607.
                                height = (int) (width / displayAspectRatio);
                            } else {
                                // too high, fix to height
                                height = heightSpecSize;
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                        case IMediaRenderView.ScaleType.CENTER_CROP:
                            if (shouldBeWider) {
                                // not high enough, fix to height
                                height = heightSpecSize;
                                // The result exceeds the spec on one side, e.g. a 16:9 video in
                                // 1080x1080 gives 1920x1080.
                                width = (int) (height * displayAspectRatio);
                            } else {
                                // not wide enough, fit to width
                                width = widthSpecSize;
                                height = (int) (width / displayAspectRatio);
                            }
                            break;

                        // Reached only by values other than the three scale types, since FIT_XY
                        // skips this block.
                        default:
                            break;
                    }
                } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                    // only the width is fixed, adjust the height to match aspect ratio if possible
                    width = widthSpecSize;
                    // E.g. width 1080 with a 1920x1080 video gives 607. The sample ratio then
                    // divides the height, matching the wider display aspect used above.
                    height = width * videoHeight / videoWidth;
                    if (sarNum > 0 && sarDen > 0) {
                        height = height * sarDen / sarNum;
                    }
                    if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                        // couldn't match aspect ratio within the constraints
                        height = heightSpecSize;
                    }
                } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                    // only the height is fixed, adjust the width to match aspect ratio if possible
                    height = heightSpecSize;
                    // E.g. height 1080 with a 1920x1080 video gives 1920, and the sample ratio
                    // multiplies it.
                    width = height * videoWidth / videoHeight;
                    if (sarNum > 0 && sarDen > 0) {
                        width = width * sarNum / sarDen;
                    }
                    if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                        // couldn't match aspect ratio within the constraints
                        width = widthSpecSize;
                    }
                } else {
                    // neither the width nor the height are fixed, try to use actual video size
                    width = videoWidth;
                    // This covers UNSPECIFIED or mixed AT_MOST/UNSPECIFIED modes, and the sample
                    // ratio is not applied here. The height clamp runs first, so the width clamp
                    // after it can shrink the height again.
                    height = videoHeight;
                    if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                        // too tall, decrease both width and height
                        height = heightSpecSize;
                        width = height * videoWidth / videoHeight;
                    }
                    if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                        // too wide, decrease both width and height
                        width = widthSpecSize;
                        height = width * videoHeight / videoWidth;
                    }
                }
            }
        } else {
            // FIT_XY keeps the sizes of the (possibly swapped) measure specs as they are
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        Log.e("AVSDK", "doMeasure " + width + ", " + height);
        // Stored for the getters and getDisplayAspectRatio, and kept until the next measure or
        // setter call.
        measuredWidth = width;
        measuredHeight = height;
    }

    @IMediaRenderView.ScaleType
    public int getScaleType() {
        return scaleType;
    }

    /**
     * Overrides the measured value only until the next measure.
     */
    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    /**
     * The value is not checked; an unknown value leaves the getDefaultSize sizes in force at the
     * next measure.
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }
}
