// Stand-in for the device-session SDK: hands out a fresh random session id per call.
package vendor.device.session.core.api;

import java.util.UUID;

public class DeviceSessionManager {
    private static final DeviceSessionManager instance = new DeviceSessionManager();

    public static DeviceSessionManager getInstance() {
        return instance;
    }

    public String getSessionId() {
        return UUID.randomUUID().toString();
    }
}
