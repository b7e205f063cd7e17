package cn.brivovia.gamemanager;

import cn.brivovia.download.fore.view.DownloadBtnConstant;

/**
 * 下载按钮被点击, 带点击时按钮的状态
 */
public interface ButtonClickListener {
    void onButtonClick(DownloadBtnConstant type);
}
