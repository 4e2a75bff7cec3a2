package solutions.lunalabs.blagajna.infrastructure.adapters;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Cell factory for LocalTime columns: each cell shows its time in the given pattern, e.g. "HH:mm",
 * an empty cell or a null time shows nothing.
 */
public class LocalTimeColumnCallBack<T> implements Callback<TableColumn<T, LocalTime>, TableCell<T, LocalTime>> {

    private final DateTimeFormatter formatter;

    public LocalTimeColumnCallBack(String pattern) {
        this.formatter = DateTimeFormatter.ofPattern(pattern);
    }

    @Override
    public TableCell<T, LocalTime> call(TableColumn<T, LocalTime> column) {
        return new TableCell<>() {
            @Override
            protected void updateItem(LocalTime item, boolean empty) {
                super.updateItem(item, empty);
                setGraphic(null);
                setText(empty || item == null ? null : formatter.format(item));
            }
        };
    }
}
