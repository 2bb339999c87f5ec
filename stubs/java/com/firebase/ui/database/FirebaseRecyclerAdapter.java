/* Stand-in for FirebaseUI Database (com.firebaseui:firebase-ui-database), whose dependencies no registry serves:
   only the members this app calls, over the stand-in Realtime Database. */
package com.firebase.ui.database;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A RecyclerView adapter over the children of a query: while listening, each change of the children is
 * reported through onChildChanged (which updates the list and notifies the RecyclerView), then onDataChanged.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirebaseRecyclerOptions<T> options;
    private final ObservableSnapshotArray<T> snapshots;
    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            apply(snapshot);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            onError(error);
        }
    };
    private boolean listening;

    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options) {
        this.options = options;
        this.snapshots = new ObservableSnapshotArray<>(options.parser);
    }

    public void startListening() {
        if (!listening) {
            listening = true;
            options.query.addValueEventListener(listener);
        }
    }

    public void stopListening() {
        if (listening) {
            listening = false;
            options.query.removeEventListener(listener);
            snapshots.snapshots.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    @NonNull
    public T getItem(int position) {
        return snapshots.get(position);
    }

    @NonNull
    public DatabaseReference getRef(int position) {
        return snapshots.getSnapshot(position).getRef();
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);

    /** Applies one change to the list and tells the RecyclerView. */
    public void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex) {
        switch (type) {
            case ADDED:
                notifyItemInserted(newIndex);
                break;
            case CHANGED:
                notifyItemChanged(newIndex);
                break;
            case REMOVED:
                notifyItemRemoved(oldIndex);
                break;
            case MOVED:
                notifyItemMoved(oldIndex, newIndex);
                break;
        }
    }

    /** Called after a batch of changes has been applied. */
    public void onDataChanged() {
    }

    public void onError(@NonNull DatabaseError error) {
    }

    /**
     * FirebaseUI follows child events, but this stub receives the whole query value on every
     * change and diffs it against the current list by key.
     */
    private void apply(DataSnapshot snapshot) {
        List<DataSnapshot> list = snapshots.snapshots;
        List<DataSnapshot> next = new ArrayList<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            next.add(child);
        }
        // removals first, then additions, moves and changes in the new order
        for (int i = list.size() - 1; i >= 0; i--) {
            if (indexOf(next, list.get(i).getKey()) < 0) {
                DataSnapshot removed = list.remove(i);
                onChildChanged(ChangeEventType.REMOVED, removed, -1, i);
            }
        }
        for (int i = 0; i < next.size(); i++) {
            DataSnapshot s = next.get(i);
            int old = indexOf(list, s.getKey());
            if (old < 0) {
                list.add(i, s);
                onChildChanged(ChangeEventType.ADDED, s, i, -1);
            } else {
                boolean changed = !Objects.equals(list.get(old).getValue(), s.getValue());
                list.remove(old);
                list.add(i, s);
                if (old != i) {
                    onChildChanged(ChangeEventType.MOVED, s, i, old);
                }
                if (changed) {
                    onChildChanged(ChangeEventType.CHANGED, s, i, -1);
                }
            }
        }
        onDataChanged();
    }

    private static int indexOf(List<DataSnapshot> list, String key) {
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(list.get(i).getKey(), key)) {
                return i;
            }
        }
        return -1;
    }
}
