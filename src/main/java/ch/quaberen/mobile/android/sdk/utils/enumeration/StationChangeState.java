package ch.quaberen.mobile.android.sdk.utils.enumeration;

/**
 * Whether the user took the station the SDK found (AUTOMATIC) or picked another one (MANUALLY).
 * Requests send it as its code, travel days carry it by name.
 */
public enum StationChangeState {
    AUTOMATIC(0),
    MANUALLY(1);

    private final int code;

    StationChangeState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
