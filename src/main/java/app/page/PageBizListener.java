/*
 * Declares a single callback that receives one long id when notified.
 */
package app.page;

public interface PageBizListener {
    void onPageBizFinished(long m_vod_id);
}
