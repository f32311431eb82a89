/*
 * Tracks the offset between a server timestamp and the local clock at the moment setTime ran.
 * getTime adds it to the current local time, and adjustTime maps a server time back to local time.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerClock implements TimeSource {

	final Logger LOG = LoggerFactory.getLogger(this.getClass());

	protected long serverTime;
	protected long localTime = serverTime = System.currentTimeMillis();

	@Override
	public void setTime(long serverTime) {
		this.serverTime = serverTime;
		this.localTime = System.currentTimeMillis();
	}

	@Override
	public final long getTime() {
		// E.g. server 1000 while local 900 gives offset 100, so local 950 reads as 1050; before
		// any setTime both fields are equal and the offset is 0.
		long offset = serverTime - localTime;
		return offset + System.currentTimeMillis();
	}

	@Override
	public final long adjustTime(long parsedTime) {
		long offset = localTime - serverTime;
		return offset + parsedTime;
	}

	@Override
	public boolean isSynced() {
		return false;
	}
}
