/*
 * Tracks one listener's registration time, its last reported slow state and its expiry. Speeds
 * below 40.0 count as slow.
 */
package speed;

public class ListenerEntry {
		public  long timestamp;
		private final double threshold = 40.0;
		private    boolean  slow=false;
		private  boolean  active=true;
		/**
		 * 检查监听器是否在有效监听时长内
		 *
		 * @return true表示监听器仍然有效，false表示已过期
		 */

		public final boolean isValid() {
			if(active){
				// getTimeoutSeconds returns 0, so any elapsed time above zero milliseconds expires
				// the entry. Once active is false, isValid stays false.
				if (System.currentTimeMillis() - timestamp > getTimeoutSeconds() * 1000) {
					active =false;
				}else{
					return  true;
				}
			}
			return  false;
		}

		/**
		 * 判断网络速度是否慢
		 *
		 * @return true表示网络速度慢，false表示网络速度快
		 */
		public  final boolean isSlow() {
			return  slow;
		}

		//设置慢网状态
		public  final void setSlow(boolean  slow) {
			this.slow =slow;
		}
		public boolean  isBelowThreshold( double  currentDownloadSpeed){
			return  currentDownloadSpeed < threshold;
		}

	public int getTimeoutSeconds(){
		return  0;
		}

}
