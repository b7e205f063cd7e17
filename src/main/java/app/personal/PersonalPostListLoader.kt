package app.personal

import listmodel.BaseListModel
import cn.brivovia.gamemanager.modules.community.personal.model.PersonalPostTabViewModel
import cn.brivovia.library.network.ListDataCallback

class PersonalPostListLoader(private val viewModel: PersonalPostTabViewModel):BaseListModel {

    override fun hasNext(): Boolean {
        return viewModel.getPageInfo().hasNext()
    }

    override fun loadNext(callBack: ListDataCallback?) {
        // Page index and size come from the view model's page info.
        viewModel.getPersonalThreadList(viewModel.getPageInfo().nextPage,viewModel.getPageInfo().size,callBack)
    }

    /**
     * force is ignored; refresh always starts at the first page index.
     */
    override fun refresh(force: Boolean, callBack: ListDataCallback?) {
        viewModel.getPersonalThreadList(viewModel.getPageInfo().firstPageIndex(),viewModel.getPageInfo().size,callBack)
    }
}
