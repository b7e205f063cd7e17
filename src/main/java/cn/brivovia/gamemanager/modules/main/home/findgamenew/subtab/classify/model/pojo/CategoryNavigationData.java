package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 分类导航: the categories with their sub categories and options.
 */
@Keep
public class CategoryNavigationData {
    public List<CategoryNavigationDTO> categoryNavigationDTOList;
}
