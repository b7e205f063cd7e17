/*
 * Tracks the progress of reading an encoded image stream into a buffer supplied by the caller. The
 * reader calls addBytes after each chunk, which updates the byte count, reports progress to the
 * consumer when a new step is reached, and checks whether the request was cancelled. setData
 * supplies the buffer, and toEncodedData wraps the bytes read so far, marked complete when no more
 * data is expected. A totalSize of zero or less means the length is unknown.
 */
package image.stream;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.entity.EncodedData;
import com.taobao.phenix.request.ImageRequest;
import com.taobao.rxm.consume.Consumer;

public class ImageStreamTracker {

    private final Consumer<?, ImageRequest> consumer;
    private final int progressSteps;
    public final int totalSize;
    private int bytesRead;
    private boolean cancelled;
    private byte[] data;
    private int lastReportedPercent;

    public ImageStreamTracker(Consumer<?, ImageRequest> consumer, int totalSize, int progressSteps) {
        this.consumer = consumer;
        this.totalSize = totalSize;
        this.progressSteps = progressSteps;
    }

    public EncodedData toEncodedData() {

        // Wraps bytes 0 to bytesRead of the buffer, marked final when hasMoreData is false.
        return new EncodedData(!this.hasMoreData(), this.data, 0, this.bytesRead);
    }

    public int getBytesRead() {
        return this.bytesRead;
    }

    public boolean hasRoomFor(int length) {
        // When the size is unknown there is always room; otherwise the chunk must fit. Example:
        // total 1000 with 900 read fits a length of 100 but not 101.
        return this.totalSize <= 0 || this.bytesRead + length <= this.totalSize;
    }

    public boolean isCancelled2() {
        return this.cancelled;
    }

    public boolean hasMoreData() {
        // More data is expected while no buffer is set, or while a known size has not been reached
        // exactly; with an unknown size and a buffer set, it reports done.
        return this.data == null || this.totalSize > 0 && this.bytesRead != this.totalSize;
    }

    /**
     * Returns false only when the request was cancelled, after onCancellation has already been
     * called; the updates happen under the object lock.
     */
    public synchronized boolean addBytes(int length) {
        this.bytesRead += length;
        if (this.consumer == null) {
            return true;
        } else {
            if (this.totalSize > 0 && this.progressSteps > 0) {
                float progress = (float) this.bytesRead / (float) this.totalSize;
                // The value rises once per progressSteps percent. Example: progressSteps 10 and
                // total 1000 give 100*0.25/10 = 2 after 250 bytes, so an update fires about every
                // 100 bytes.
                int percent = (int) (100.0F * progress / (float) this.progressSteps);
                // Reaching the full size always triggers an update even when the step is
                // unchanged, so the consumer sees completion.
                if (percent > this.lastReportedPercent || this.bytesRead == this.totalSize) {
                    this.lastReportedPercent = percent;
                    this.consumer.onProgressUpdate(progress);
                }
            }

            // Cancellation is checked after every chunk, including the last one.
            if (this.consumer.getContext().isCancelled()) {
                UnitedLog.i("Stream", this.consumer.getContext(), "Request is cancelled while reading stream");
                this.consumer.onCancellation();
                this.cancelled = true;
                return false;
            } else {
                return true;
            }
        }
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
