/*
 * Acknowledges a user write at a path, using a tree of Boolean marks for the locations the write
 * touched and a flag for whether it is reverted. operationForChild narrows the operation one child
 * key at a time as it is pushed down through the locations.
 */
package operation;

import core.Path2;

import utilities.ImmutableTree;
import utilities.Validation;

import snapshot.ChildKey;

public class AckUserWriteOperation extends Operation {

    private final ImmutableTree<Boolean> affectedTree;
    private final boolean revert;

    public AckUserWriteOperation(Path2 path, ImmutableTree<Boolean> affectedTree, boolean revert) {
        super(OperationType.AckUserWrite, OperationSource.USER, path);
        this.affectedTree = affectedTree;
        this.revert = revert;
    }

    @Override
    public Operation operationForChild(ChildKey childKey) {
        // While the path is non-empty, the child must be its first key; the path drops that key
        // and the marks are kept, so path /a/b with child a gives /b.
        if (!this.path.isEmpty()) {
            Validation.assertTrue(this.path.getFront().equals(childKey),
                    "operationForChild called for unrelated child.");
            return new AckUserWriteOperation(this.path.popFront(), this.affectedTree, this.revert);
        } else if (this.affectedTree.getValue() != null) {
            Validation.assertTrue(this.affectedTree.getChildren().isEmpty(),
                    "affectedTree should not have overlapping affected paths.");
            // All child locations are affected as well; just return same operation.
            return this;
        } else {
            // With no root value, the child's own subtree of marks is taken at an empty path, and
            // it may hold nothing for that child.
            ImmutableTree<Boolean> childTree = this.affectedTree.subtree(new Path2(childKey));
            return new AckUserWriteOperation(Path2.empty(), childTree, this.revert);
        }
    }

    public ImmutableTree<Boolean> getAffectedTree() {
        return this.affectedTree;
    }

    public boolean isRevert() {
        return this.revert;
    }

    @Override
    public String toString() {
        return String.format("AckUserWrite { path=%s, revert=%s, affectedTree=%s }", getPath(),
                this.revert, this.affectedTree);
    }

}
