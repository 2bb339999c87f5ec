/*
 * Signals that listening at a path has completed. The constructor asserts that the source is not
 * the user.
 */
package operation;

import core.Path2;

import utilities.Validation;

import snapshot.ChildKey;

public class ListenCompleteOperation extends Operation {

    public ListenCompleteOperation(OperationSource source, Path2 path) {
        super(OperationType.ListenComplete, source, path);
        Validation.assertTrue(!source.isFromUser(), "Can't have a listen complete from a user source");
    }

    @Override
    public Operation operationForChild(ChildKey childKey) {
        // An empty path stays empty for every child, so the completion reaches all descendants;
        // otherwise the first key is dropped without comparing it to childKey.
        if (this.path.isEmpty()) {
            return new ListenCompleteOperation(this.source, Path2.empty());
        } else {
            return new ListenCompleteOperation(this.source, this.path.popFront());
        }
    }

    @Override
    public String toString() {
        return String.format("ListenComplete { path=%s, source=%s }",  getPath(), getSource());
    }

}
