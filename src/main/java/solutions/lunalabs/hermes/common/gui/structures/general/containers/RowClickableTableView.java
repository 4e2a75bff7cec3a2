package solutions.lunalabs.hermes.common.gui.structures.general.containers;

import java.util.function.Consumer;

import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;

/**
 * A table that reports a primary click on a row with the row's item; a click on an empty row
 * reports null.
 */
public class RowClickableTableView<T> extends TableView<T> {

    private Consumer<T> rowClickListener;

    public RowClickableTableView() {
        setRowFactory(table -> {
            TableRow<T> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getButton() == MouseButton.PRIMARY && rowClickListener != null) {
                    rowClickListener.accept(row.isEmpty() ? null : row.getItem());
                }
            });
            return row;
        });
    }

    public void setRowClickListener(Consumer<T> rowClickListener) {
        this.rowClickListener = rowClickListener;
    }
}
