// Stand-in for the app's backend server (test scope): one area's set of endpoints.
package backend;

/** One area's endpoints. Returns null when the request is not one of its own. */
public interface Route {
    Reply handle(Req req, Store store) throws Exception;
}
