/*
 * Sends a request to a URL and returns the server's response.
 */
package app.net.http;

public interface HttpClient {
    public ServerResponse newCall(String url, RequestSpec request);
}
