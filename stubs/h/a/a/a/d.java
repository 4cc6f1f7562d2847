// Stand-in for the wallet-app SDK (scrambled names kept): receives the result of a request.
package h.a.a.a;

public interface d {
    void a(c result);
}
