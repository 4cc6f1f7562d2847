// Stand-in for the device-tracking SDK's session mode type (SDK not available here).
package device.tracking.sdk.core.api;

public enum TickerLogger {
    DEFAULT
}
