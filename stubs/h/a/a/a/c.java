// Stand-in for the wallet-app SDK (scrambled names kept): results a ready, b success, c aborted, d no wallet app.
package h.a.a.a;

public enum c {
    a, b, c, d
}
