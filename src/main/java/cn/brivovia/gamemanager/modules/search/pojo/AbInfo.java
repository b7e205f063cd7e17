package cn.brivovia.gamemanager.modules.search.pojo;

/**
 * AB test a search result page came from.
 */
public class AbInfo {
    private String experimentId;
    private String abtest;

    public String getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public String getAbtest() {
        return abtest;
    }

    public void setAbtest(String abtest) {
        this.abtest = abtest;
    }
}
