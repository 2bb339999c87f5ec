package operation;

import core.CompoundWrite;
import core.Path2;

import snapshot.ChildKey;

/**
 * Merge of several child writes under path. A null from operationForChild means the child is
 * untouched.
 */
public class MergeOperation extends Operation {

    private final CompoundWrite children;

    public MergeOperation(OperationSource source, Path2 path, CompoundWrite children) {
        super(OperationType.Merge, source, path);
        this.children = children;
    }

    @Override
    public Operation operationForChild(ChildKey childKey) {
        // At the merge point, split the compound write by child key.
        if (this.path.isEmpty()) {
            CompoundWrite childTree = this.children.childCompoundWrite(new Path2(childKey));
            if (childTree.isEmpty()) {
                // This child is unaffected
                return null;
            } else if (childTree.getCompleteNode() != null) {
                // We have a snapshot for the child in question.  This becomes an overwrite of the child.
                return new OverwriteOperation(this.source, Path2.empty(), childTree.getCompleteNode());
            } else {
                // This is a merge at a deeper level
                return new MergeOperation(this.source, Path2.empty(), childTree);
            }
        } else {
            ChildKey childPath = this.path.getFront();
            // Above the merge point, only the child on the path continues, with children
            // unchanged.
            if (childPath.equals(childKey)) {
                return new MergeOperation(this.source, this.path.popFront(), this.children);
            } else {
                // Child not affected
                return null;
            }

        }
    }

    public CompoundWrite getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.format("Merge { path=%s, source=%s, children=%s }", getPath(), getSource(), this.children);
    }

}
