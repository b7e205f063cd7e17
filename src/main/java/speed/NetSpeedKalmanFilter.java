/*
 * Turns a byte count and an elapsed time into a smoothed download speed. The first valid sample
 * seeds the estimate and the noise terms. The second only replaces the estimate. Later samples run
 * a Kalman-style update that clamps sudden rises and drops. reset clears the count and the output,
 * so the next valid sample reseeds the filter.
 */
package speed;

/**
 * 下载速度计算优化器
 */
public class NetSpeedKalmanFilter {

	private  final  static String TAG ="speed.NetWorkKalmanFilter";
	// 状态变量
	private long sampleCount = 0; // 样本计数

	private double lastSample = 0.0; // 前一个样本
	private double prevSample = 0.0; // 再前一个样本
	private double estimate;         // 当前估计值
	private double errorCovariance; // 误差协方差
	private double kalmanGain;     // 卡尔曼增益
	private double innovation;     // 创新量
	private double upperBound;
	private double lastOutput = 0.0; // 上一次输出值
	private double processVariance;
	private double processNoise;

	/**
	 * 重置
	 */
	public void reset() {
		// Estimate and covariances are kept. The next valid sample overwrites them in the
		// sampleCount == 0 branch.
		sampleCount = 0;
		lastOutput = 0.0;
	}

	/**
	 *
	 * @param bytesRead 多少字节
	 * @param elapsedSeconds 经过的秒数
	 * @return 估计的网速
	 */
	public double filter(double bytesRead, double elapsedSeconds) {
		double measuredValue = bytesRead / elapsedSeconds;
		// After the first counted sample, readings below 8 are ignored and the previous output is
		// returned. Before that, they are returned as is without being counted. An elapsedSeconds
		// of 0 gives Infinity or NaN, which skips this check.
		if (measuredValue < 8) {
			//不应该走这么小的网速
			if (sampleCount != 0) {
				return lastOutput;
			}
			lastOutput = measuredValue;
			return lastOutput;
		}
		if (sampleCount == 0) {
			// 第一个网速
			prevSample = measuredValue;
			estimate = measuredValue;
			processVariance = measuredValue * 0.1;
			processNoise = 0.02 * measuredValue;
			errorCovariance = 0.1 * measuredValue * measuredValue;
		} else if (sampleCount == 1) {
			lastSample = measuredValue;
			estimate = measuredValue;
		} else {
			double previousSample = lastSample;
			double actualChange = measuredValue - previousSample;
			// 更新状态
			prevSample = lastSample;
			lastSample = measuredValue;
			// 估计网速波动检测
			upperBound = measuredValue / 0.95;
			// Example: with estimate 100 and a measured 95, upperBound is 100 and innovation is
			// 100 - 95 = 5.
			innovation = upperBound - 0.95 * estimate;
			// Example: a first sample of 1000 sets processVariance to 100, giving a threshold of
			// 40.
			double adaptiveThreshold = 4 * Math.sqrt(processVariance);
			int swingFlag = 0; // 0=无波动, 1=暴涨, 2=暴跌
			if (innovation >= adaptiveThreshold) {
				// 检测到暴涨
				swingFlag = 1;
				innovation = 2 * Math.sqrt(processVariance) + 0.75 * innovation;
			} else if (innovation <= -adaptiveThreshold) {
				// 检测到暴跌
				swingFlag = 2;
				innovation = -1 * Math.sqrt(processVariance) + 0.75 * innovation;
			}
			// 动态调整过程方差，让模型更适应变化
			double dynamicSpeedFactor = 0.0025 * innovation * innovation;  // 根据波动大小调整
			double newVariance = Math.abs(1.05 * processVariance - dynamicSpeedFactor);
			// 平衡调整和稳定性
			newVariance = Math.max(newVariance,processVariance *0.8);
			// Per sample, the variance stays within 80% to 125% of its previous value.
			processVariance = Math.min( newVariance, processVariance *1.25);
			double predictedErrorCovariance = errorCovariance + processNoise;
			// 卡尔曼更新步骤
			double denominator = 0.9025 * errorCovariance + processVariance;
			kalmanGain = errorCovariance / denominator;
			estimate = estimate + 1.0526315789473684 * actualChange + kalmanGain * innovation;
			if (swingFlag == 1) {
				// 暴涨保护
				estimate = Math.min(estimate, upperBound);
			} else if (swingFlag == 2) {
				// 暴跌保护
				estimate = Math.max(estimate, upperBound);
			}
			// 更新误差协方差
			errorCovariance = (1 - 0.95 * kalmanGain) * predictedErrorCovariance;
		}
		sampleCount++;
		// A negative estimate falls back to 70% of the last raw sample; for example, 200 becomes
		// 140.
		if (estimate < 0) {
			//兜底
			estimate = lastSample * 0.7;
			lastOutput = estimate;
		} else {
			lastOutput = estimate;
		}
		return lastOutput; // 返回估计的网速
	}
}
