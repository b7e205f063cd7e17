package componentevent

/**
 * 组件回调
 */
interface ComponentCallback {
    
    /**
     * 刷新组件数据回调
     *
     * @param uniqueId 组件唯一标识
     * @param dataOfComponentDTO 组件数据
     * @param extraParams 额外参数
     */
    fun updateComponentData(uniqueId: String, dataOfComponentDTO: Any, extraParams: Map<String, String>)

    /**
     * 组件标签变更回调
     *
     * @param uniqueId 组件唯一标识
     * @param oldTagId 旧标签
     * @param newTagId 新标签
     */
    fun onComponentTagChanaged(uniqueId: String, oldTagId: String, newTagId: String): Boolean
}
