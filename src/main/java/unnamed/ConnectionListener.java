/*
 * Connection callbacks: ready, a received request, and failure with a numeric code.
 */
package unnamed;

public interface ConnectionListener {
    void onReady();

    void onResponse(Request request);

    void onFailure(int code);
}
