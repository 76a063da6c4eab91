// Stand-in for Cloud Firestore's Query (the real SDK is not served here): the documents of one
// collection, by document id, or by a field when ordered. Snapshot listeners get the whole result
// first, then each change to it.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Query {
    public enum Direction {
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String path;
    private final String orderField;

    Query(FirebaseFirestore firestore, String path, String orderField) {
        this.firestore = firestore;
        this.path = path;
        this.orderField = orderField;
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, path, field);
    }

    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        return firestore.listen(new Listener(listener));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    List<QueryDocumentSnapshot> result() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        firestore.documents.forEach((documentPath, data) -> {
            int slash = documentPath.lastIndexOf('/');
            if (slash > 0 && documentPath.substring(0, slash).equals(path)) {
                result.add(new QueryDocumentSnapshot(documentPath.substring(slash + 1), new HashMap<>(data)));
            }
        });
        result.sort(Comparator.comparing(DocumentSnapshot::getId));
        if (orderField != null) {
            // Descending, with documents that lack the field last.
            Comparator<QueryDocumentSnapshot> byField = Comparator.comparing(
                    document -> (Comparable) document.getData().get(orderField),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            result.sort(byField.reversed());
        }
        return result;
    }

    /** One snapshot listener and the result that it last saw. */
    class Listener {
        private final EventListener<QuerySnapshot> eventListener;
        private final List<QueryDocumentSnapshot> seen = new ArrayList<>();
        private boolean first = true;
        boolean active = true;

        Listener(EventListener<QuerySnapshot> eventListener) {
            this.eventListener = eventListener;
        }

        /**
         * Works out the changes from the last result to the current one, each index right for a
         * list to which the earlier changes were already applied: removals first, then the new
         * result front to back, adding or moving each document into its place.
         */
        void update() {
            List<QueryDocumentSnapshot> current = result();
            List<DocumentChange> changes = new ArrayList<>();
            for (int i = seen.size() - 1; i >= 0; i--) {
                if (indexOf(current, seen.get(i).getId()) < 0) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, seen.remove(i), i, -1));
                }
            }
            for (int i = 0; i < current.size(); i++) {
                QueryDocumentSnapshot document = current.get(i);
                int old = indexOf(seen, document.getId());
                if (old < 0) {
                    seen.add(i, document);
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document, -1, i));
                } else if (old != i || !Objects.equals(seen.get(old).getData(), document.getData())) {
                    seen.remove(old);
                    seen.add(i, document);
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document, old, i));
                }
            }
            if (changes.isEmpty() && !first) return;
            first = false;
            QuerySnapshot snapshot = new QuerySnapshot(changes);
            firestore.post(() -> {
                if (active) eventListener.onEvent(snapshot, null);
            });
        }

        private int indexOf(List<QueryDocumentSnapshot> documents, String id) {
            for (int i = 0; i < documents.size(); i++) {
                if (documents.get(i).getId().equals(id)) return i;
            }
            return -1;
        }
    }
}
