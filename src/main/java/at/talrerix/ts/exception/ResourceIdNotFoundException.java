/*
 * Checked exception whose message is fixed text followed by the given resource id.
 */
package at.talrerix.ts.exception;

public class ResourceIdNotFoundException extends Exception {

    public ResourceIdNotFoundException(String resourceId) {
        super("ResourceID Not Found: " + resourceId);
    }

}
