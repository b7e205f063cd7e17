/*
 * Read-only views of network results: DataChunk describes one indexed piece of received data, and
 * FinishInfo describes completion with an HTTP code and statistics.
 */
package network.api;

import anetwork.channel.statist.StatisticData;

public class NetResults {

	public interface DataChunk {

		public byte[] getBytedata();

		public int getIndex();

		public int getTotal();

		public String getDesc();

		public int getSize();
	}

	public interface FinishInfo {

		public String getDesc();

		public int getHttpCode();

		public StatisticData getStatisticData();
	}
}
