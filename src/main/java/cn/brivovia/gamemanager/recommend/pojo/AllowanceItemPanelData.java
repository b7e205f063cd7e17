/*
 * Panel of type ALLOWANCE that holds one voucher-conversion qualification record. The record is
 * passed to the constructor or set later; the no-argument constructor leaves it null until
 * setDataWrapper is called.
 */
package cn.brivovia.gamemanager.recommend.pojo;

import cn.brivovia.gamemanager.allowance.GameVoucherConvertQualificationDTO;

public class AllowanceItemPanelData extends AbsPanelData {

    private GameVoucherConvertQualificationDTO mDataWrapper;

    public AllowanceItemPanelData(GameVoucherConvertQualificationDTO dataWrapper) {
        mType = PanelType.ALLOWANCE;
        mDataWrapper = dataWrapper;
    }

    public AllowanceItemPanelData() {
        mType = PanelType.ALLOWANCE;
    }


    public GameVoucherConvertQualificationDTO getDataWrapper() {
        return mDataWrapper;
    }

    public void setDataWrapper(GameVoucherConvertQualificationDTO dataWrapper) {
        mDataWrapper = dataWrapper;
    }
}
