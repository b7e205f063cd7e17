/*
 * Panel of type EX_DOWNLOAD_ITEM that pairs a download item wrapper with a voucher-conversion
 * qualification record. Both fields are null after construction and are filled through their
 * setters.
 */
package cn.brivovia.gamemanager.recommend.pojo;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.allowance.GameVoucherConvertQualificationDTO;

public class ExDownloadItemPanelData extends AbsPanelData {

    private DownLoadItemDataWrapper mDataWrapper;
    /**
     * Read and written independently of mDataWrapper.
     */
    private GameVoucherConvertQualificationDTO mAllowance;

    public ExDownloadItemPanelData() {
        mType = PanelType.EX_DOWNLOAD_ITEM;
    }

    public GameVoucherConvertQualificationDTO getAllowance() {
        return mAllowance;
    }

    public DownLoadItemDataWrapper getDataWrapper() {
        return mDataWrapper;
    }

    public void setAllowance(GameVoucherConvertQualificationDTO allowance) {
        mAllowance = allowance;
    }

    public void setDataWrapper(DownLoadItemDataWrapper dataWrapper) {
        mDataWrapper = dataWrapper;
    }
}
