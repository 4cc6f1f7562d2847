// Stand-in for the wallet-app SDK (scrambled names kept): the client configuration.
package h.a.a.a;

public class b {
}
