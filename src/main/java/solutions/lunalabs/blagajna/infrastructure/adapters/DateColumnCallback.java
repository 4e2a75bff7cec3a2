package solutions.lunalabs.blagajna.infrastructure.adapters;

import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

/**
 * Cell factory for Date columns: each cell shows its date in the given pattern, an empty cell or a
 * null date shows nothing. Without a pattern the date and time are shown as "dd. MM. yyyy HH:mm".
 */
public class DateColumnCallback<T> implements Callback<TableColumn<T, Date>, TableCell<T, Date>> {

    private static final String DEFAULT_PATTERN = "dd. MM. yyyy HH:mm";

    private final String pattern;

    public DateColumnCallback() {
        this(DEFAULT_PATTERN);
    }

    public DateColumnCallback(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public TableCell<T, Date> call(TableColumn<T, Date> column) {
        // SimpleDateFormat is not thread safe, so every cell keeps its own.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return new TableCell<>() {
            @Override
            protected void updateItem(Date item, boolean empty) {
                super.updateItem(item, empty);
                setGraphic(null);
                setText(empty || item == null ? null : format.format(item));
            }
        };
    }
}
