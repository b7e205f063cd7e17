package cn.brivovia.gamemanager.modules.search.searchviews;

public interface OnCategoryClickListener<T> {
}
