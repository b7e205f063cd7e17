package app.config.store

/**
 * @desc 配置更新监听接口
 **/
interface ConfigUpdateListener{
    /**
     * Takes no arguments, so listeners must read the new values themselves.
     */
    fun onUpdated()
}
