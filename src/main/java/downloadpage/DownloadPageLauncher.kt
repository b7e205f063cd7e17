package downloadpage

/**
 * State of the download page opened from a web page: it shows loading until the external download
 * it asked for has been handed to the downloader.
 */
object DownloadPageLauncher {

    @Volatile
    private var loading = false

    @JvmStatic
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
