package solutions.lunalabs.blagajna.base.util;

import java.util.ArrayList;
import java.util.List;

import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleDtoString;

public class RandomHermesUtil {

    /**
     * Combo box entries for the whole numbers from to to, both included, e.g. (0, 2) gives "0", "1"
     * and "2".
     */
    public static List<SimpleDtoString> getComboItems(int from, int to) {
        List<SimpleDtoString> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(new SimpleDtoString(String.valueOf(i)));
        }
        return items;
    }
}
