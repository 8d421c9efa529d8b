/*
 * Reports a request's outcome: a ResourceInfo on success, or the response, part name and resource
 * on failure.
 */
package unnamed;

public interface ResultCallback {

    void onResult(ResourceInfo result);

    void onFailure(final HttpResponse response, final String partname, ResourceInfo cfgResource);
}
