/*
 * Adapts a home-page tab view model to the paged list model interface. It keeps no page state of
 * its own: every call reads the view model's pageInfo, so page position and size are whatever the
 * view model last stored there. Refresh asks for the first page and loadNext asks for the next
 * page, both with the same page size.
 */
package app.personal

import item.ListItem
import listmodel.BaseListModel
import cn.brivovia.gamemanager.model.content.ContentFlowVO
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalHomePageTabViewModel
import cn.brivovia.library.network.ListDataCallback
import cn.brivovia.library.network.protocal.model.PageInfo

/**
 * 列表数据加载类
 */
@Suppress("UNCHECKED_CAST")
class PersonalHomeListLoader(private val viewModel: PersonalHomePageTabViewModel) :
    BaseListModel<List<ListItem<*>>, PageInfo> {

    // 是否还有下一页
    override fun hasNext(): Boolean {
        // Paging stops as soon as the view model's pageInfo reports no further page.
        return viewModel.pageInfo.hasNext()
    }

    // 加载下一页
    override fun loadNext(callBack: ListDataCallback<List<ListItem<*>>, PageInfo>?) {
        // The unchecked cast narrows the callback's item type to the view model's ContentFlowVO
        // items. Because generic types are erased at runtime, the cast itself cannot fail, and the
        // callback is passed on unchanged.
        viewModel.getHomePageList(
            viewModel.pageInfo.nextPage,
            viewModel.pageInfo.size, callBack as ListDataCallback<List<ListItem<ContentFlowVO>>, PageInfo>?)
    }

    // 刷新
    override fun refresh(force: Boolean, callBack: ListDataCallback<List<ListItem<*>>, PageInfo>?) {
        // The force flag is ignored, so every refresh reloads from the first page index.
        viewModel.getHomePageList(
            viewModel.pageInfo.firstPageIndex(),
            viewModel.pageInfo.size, callBack as ListDataCallback<List<ListItem<ContentFlowVO>>, PageInfo>?)
    }

}
