package app.personal

import listmodel.BaseListModel
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalHomePageTabViewModel
import cn.brivovia.library.network.ListDataCallback

/**
 * 列表数据加载类
 */
class PersonalHomeListLoader(private val viewModel: PersonalHomePageTabViewModel) :
    BaseListModel {

    // 是否还有下一页
    override fun hasNext(): Boolean {
        return viewModel.getPageInfo().hasNext()
    }

    // 加载下一页
    override fun loadNext(callBack: ListDataCallback?) {
        // Requests nextPage with the current page size; paging state lives in the view model's
        // page info.
        viewModel.getHomePageList(
            viewModel.getPageInfo().nextPage,
            viewModel.getPageInfo().size,
            callBack
        )
    }

    // 刷新
    override fun refresh(force: Boolean, callBack: ListDataCallback?) {
        // force is ignored; refresh always restarts from the first page index.
        viewModel.getHomePageList(
            viewModel.getPageInfo().firstPageIndex(),
            viewModel.getPageInfo().size,
            callBack
        )
    }

}
