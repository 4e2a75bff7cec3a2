package solutions.lunalabs.hermes.utils;

import java.util.List;

public class DtoCopyUtil {

    /**
     * Appends a deep copy of every source item to the target, in order, so editing the copies
     * leaves the source items untouched.
     */
    @SuppressWarnings("unchecked")
    public static <T> void deepCloneList(List<T> source, List<T> target) {
        for (T item : source) {
            target.add(item == null ? null : (T) DtoDozer.mapIt(item, item.getClass()));
        }
    }
}
