package solutions.lunalabs.hermes.common.gui.structures.general.containers;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.TableView;

/**
 * A table that shows one page of a server search. Its rows are not sorted in the table: a click
 * on a column header only changes the sort order (getSortOrder), and the sort listener reloads
 * the page sorted by the server.
 */
public class PageableTableView<T> extends TableView<T> {

    private Runnable sortListener;
    private List<String> lastSort = List.of();

    public PageableTableView() {
        setSortPolicy(table -> {
            // The policy also runs when nothing about the sort changed; only a real change reloads.
            List<String> sort = getSortOrder().stream()
                    .map(column -> System.identityHashCode(column) + ":" + column.getSortType())
                    .collect(Collectors.toList());
            if (!sort.equals(lastSort)) {
                lastSort = sort;
                if (sortListener != null) {
                    sortListener.run();
                }
            }
            return true;
        });
    }

    public void setSortListener(Runnable sortListener) {
        this.sortListener = sortListener;
    }
}
