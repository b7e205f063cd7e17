package app.personal

import listmodel.BaseListModel
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalVideoTabViewModel
import cn.brivovia.library.network.ListDataCallback

class PersonalVideoListLoader(private val viewModel: PersonalVideoTabViewModel):BaseListModel {

    override fun hasNext(): Boolean {
        return viewModel.getPageInfo().hasNext()
    }

    override fun loadNext(callBack: ListDataCallback?) {
        // Next page index and size are read from the view model's page info.
        viewModel.getPersonalVideoList(viewModel.getPageInfo().nextPage,viewModel.getPageInfo().size,callBack)
    }

    override fun refresh(force: Boolean, callBack: ListDataCallback?) {
        // force has no effect; refresh always reloads from the first page index.
        viewModel.getPersonalVideoList(viewModel.getPageInfo().firstPageIndex(),viewModel.getPageInfo().size,callBack)
    }
}
