package solutions.lunalabs.blagajna.infrastructure.adapters;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Cell factory for LocalDateTime columns: each cell shows its value in the given pattern, an empty
 * cell or a null value shows nothing.
 */
public class LocalDateTimeColumnCallback<T> implements Callback<TableColumn<T, LocalDateTime>, TableCell<T, LocalDateTime>> {

    private final DateTimeFormatter formatter;

    public LocalDateTimeColumnCallback(String pattern) {
        this.formatter = DateTimeFormatter.ofPattern(pattern);
    }

    @Override
    public TableCell<T, LocalDateTime> call(TableColumn<T, LocalDateTime> column) {
        return new TableCell<>() {
            @Override
            protected void updateItem(LocalDateTime item, boolean empty) {
                super.updateItem(item, empty);
                setGraphic(null);
                setText(empty || item == null ? null : formatter.format(item));
            }
        };
    }
}
