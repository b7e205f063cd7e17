package cn.brivovia.library.featurelist.pojo;

import java.util.List;
import java.util.Objects;

/**
 * The home page's tabs and the features opened as second-level pages; isRefresh tells whether
 * the tabs are to be rebuilt at once when they change.
 */
public class FeatureListConfig {
    public List<FeatureConfig> tabFeatureList;
    public List<FeatureConfig> secondPageFeatureList;
    public boolean isRefresh;

    public List<FeatureConfig> getTabFeatureList() { return tabFeatureList; }
    public List<FeatureConfig> getSecondPageFeatureList() { return secondPageFeatureList; }

    /** Same tabs and second-level pages. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeatureListConfig)) {
            return false;
        }
        FeatureListConfig that = (FeatureListConfig) o;
        return Objects.equals(tabFeatureList, that.tabFeatureList)
                && Objects.equals(secondPageFeatureList, that.secondPageFeatureList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tabFeatureList, secondPageFeatureList);
    }
}
