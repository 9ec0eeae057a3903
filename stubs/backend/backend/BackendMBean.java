package backend;

import java.util.Map;

/** The running backend's operations, reachable from any class loader (see Backend.start). */
public interface BackendMBean {
	String lastSms(String mobile);

	boolean paid(String sn);

	boolean orderState(String orderId, int state);

	String orderOfPaySn(String paySn);

	Map<String, Object> memberCopy(String nameOrMobile);

	void reload();

	void shutdown();
}
