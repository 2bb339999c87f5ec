/*
 * Replaces the data at a path with a snapshot node, and narrows that replacement child by child.
 */
package operation;

import core.Path2;

import snapshot.ChildKey;
import snapshot.Node;

public class OverwriteOperation extends Operation {

    private final Node snapshot;

    public OverwriteOperation(OperationSource source, Path2 path, Node snapshot) {
        super(OperationType.Overwrite, source, path);
        this.snapshot = snapshot;
    }

    @Override
    public Operation operationForChild(ChildKey childKey) {
        // At the target, each child receives its own slice of the snapshot via getImmediateChild.
        if (this.path.isEmpty()) {
            return new OverwriteOperation(this.source, Path2.empty(), this.snapshot.getImmediateChild(childKey));
        } else {
            // Above the target, the path loses its first key and the full snapshot is kept; the
            // key is not compared with childKey.
            return new OverwriteOperation(this.source, this.path.popFront(), this.snapshot);
        }
    }

    public Node getSnapshot() {
        return snapshot;
    }

    @Override
    public String toString() {
        return String.format("Overwrite { path=%s, source=%s, snapshot=%s }", getPath(), getSource(), this.snapshot);
    }

}
