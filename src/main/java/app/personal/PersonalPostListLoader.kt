/*
 * Adapts a post tab view model to the paged list model interface, reading page position and size
 * from the view model's pageInfo on every call. Refresh requests the first page and loadNext
 * requests the next one, each passing the callback on to the view model's thread list request.
 */
package app.personal

import item.ListItem
import listmodel.BaseListModel
import cn.brivovia.gamemanager.model.content.ContentFlowVO
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalPostTabViewModel
import cn.brivovia.library.network.ListDataCallback
import cn.brivovia.library.network.protocal.model.PageInfo

@Suppress("UNCHECKED_CAST")
class PersonalPostListLoader(private val viewModel: PersonalPostTabViewModel):BaseListModel<List<ListItem<*>>, PageInfo> {

    override fun hasNext(): Boolean {
        return viewModel.pageInfo.hasNext()
    }

    override fun loadNext(callBack: ListDataCallback<List<ListItem<*>>, PageInfo>?) {
        // The cast widens the type arguments to nullable ones to match the view model's signature;
        // it is unchecked and erased at runtime.
        viewModel.getPersonalThreadList(viewModel.pageInfo.nextPage,viewModel.pageInfo.size, callBack as ListDataCallback<List<ListItem<ContentFlowVO>>?, PageInfo?>?)
    }

    override fun refresh(force: Boolean, callBack: ListDataCallback<List<ListItem<*>>, PageInfo>?) {
        // The force flag is not used, so refresh always restarts at the first page index.
        viewModel.getPersonalThreadList(viewModel.pageInfo.firstPageIndex(),viewModel.pageInfo.size, callBack as ListDataCallback<List<ListItem<ContentFlowVO>>?, PageInfo?>?)
    }
}
