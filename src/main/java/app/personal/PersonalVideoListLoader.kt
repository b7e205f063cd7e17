/*
 * Adapts a video tab view model to the paged list model interface. Page position and size always
 * come from the view model's pageInfo, so this loader holds no state; refresh loads the first page
 * and loadNext loads the following one.
 */
package app.personal

import item.ListItem
import listmodel.BaseListModel
import cn.brivovia.gamemanager.model.content.ContentFlowVO
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalVideoTabViewModel
import cn.brivovia.library.network.ListDataCallback
import cn.brivovia.library.network.protocal.model.PageInfo

@Suppress("UNCHECKED_CAST")
class PersonalVideoListLoader(private val viewModel: PersonalVideoTabViewModel):BaseListModel<List<ListItem<*>>, PageInfo> {

    override fun hasNext(): Boolean {
        return viewModel.pageInfo.hasNext()
    }

    override fun loadNext(callBack: ListDataCallback<List<ListItem<*>>, PageInfo>?) {
        // The unchecked cast only changes the callback's compile-time item type; the same callback
        // object reaches the view model.
        viewModel.getPersonalVideoList(viewModel.pageInfo.nextPage,viewModel.pageInfo.size, callBack as ListDataCallback<List<ListItem<ContentFlowVO>>, PageInfo>?)
    }

    override fun refresh(force: Boolean, callBack: ListDataCallback<List<ListItem<*>>, PageInfo>?) {
        // The force flag has no effect here.
        viewModel.getPersonalVideoList(viewModel.pageInfo.firstPageIndex(),viewModel.pageInfo.size, callBack as ListDataCallback<List<ListItem<ContentFlowVO>>, PageInfo>?)
    }
}
