package cn.brivovia.gamemanager.model.common;

/**
 * 带推荐算法打点参数的数据的基类
 */
public abstract class AlgorithmParamsAdapter {

    private AlgorithmParams algorithmParams;

    public AlgorithmParams getAlgorithmParams() {
        return algorithmParams;
    }

    public void setAlgorithmParams(AlgorithmParams algorithmParams) {
        this.algorithmParams = algorithmParams;
    }
}
