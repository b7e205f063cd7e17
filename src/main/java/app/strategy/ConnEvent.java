/*
 * Holds one connection outcome; a new instance reads as failed, with the largest duration.
 */
package app.strategy;

public class ConnEvent {
  // 是否连接成功
  public boolean success = false;
  public long durationMs = Long.MAX_VALUE;
  public boolean fallback = false;

  @Override
  public String toString() {
    return success ? "ConnEvent#Success" : "ConnEvent#Fail";
  }
}
