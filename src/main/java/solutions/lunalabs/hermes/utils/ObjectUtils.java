/*
 * Compares objects by guid; a null object or a null guid never counts as equal.
 */
package solutions.lunalabs.hermes.utils;

import java.util.UUID;

import solutions.lunalabs.hermes.model.Identifiable;
import solutions.lunalabs.hermes.model.pos.simpledto.TransactionSimpleDto;

public class ObjectUtils {

    /**
     * True when both are non-null and carry the same non-null guid.
     */
    public static boolean sameGuids(Identifiable a, Identifiable b) {
        return a != null && b != null && sameGuids(a.getGuid(), b.getGuid());
    }

    /**
     * Applies the same rule to transaction DTOs.
     */
    public static boolean sameGuids(TransactionSimpleDto a, TransactionSimpleDto b) {
        return a != null && b != null && sameGuids(a.getGuid(), b.getGuid());
    }

    public static boolean sameGuids(UUID a, UUID b) {
        // A null a gives false at once; a non-null a compared with a null b gives false from
        // equals.
        return a != null && a.equals(b);
    }
}
