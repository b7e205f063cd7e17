package app.offline;

import com.taobao.zcache.PackUpdateProgressCallback;
import com.taobao.zcache.network.DownloadFinishedCallback;
import com.taobao.zcache.network.DownloadRequest;

public class TelvoTecDownloader {

    public void download(DownloadRequest request, PackUpdateProgressCallback packUpdateProgressCallback, DownloadFinishedCallback
            finishedCallback) {
        // Passes the request and both callbacks unchanged to the TelvoTec network package.
        com.taobao.zcache.network.a_2.j(request, packUpdateProgressCallback, finishedCallback);
    }
}
