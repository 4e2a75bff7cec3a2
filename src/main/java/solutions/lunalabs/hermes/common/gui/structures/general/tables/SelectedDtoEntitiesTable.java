/*
 * Shows a list of entities as table rows, each wrapped in a SelectedDtoEntityHolder, under a
 * header line with a caption and an add button. The caller supplies the add handler and the data
 * columns; addColumn inserts each one before the remove column, so that column stays rightmost. A
 * row's remove button goes through remove, which either hands the entity to the RemoveListener or
 * drops the row itself. A double click on a row passes its entity to the double-click consumer.
 * disableEditing takes away both the header line and the remove column.
 */
package solutions.lunalabs.hermes.common.gui.structures.general.tables;

import com.jfoenix.controls.JFXButton;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RemoveListener;
import solutions.lunalabs.hermes.model.Identifiable;

/**
 * A small table of entities picked for something, with an add button above it and a remove
 * button in each row. The columns are added by the user of the table; the remove column stays
 * last.
 */
public class SelectedDtoEntitiesTable<T> extends VBox {

    /**
     * Width in pixels; it is set as both the minimum and the maximum so the constrained resize
     * policy cannot stretch the column.
     */
    private static final double REMOVE_COLUMN_WIDTH = 50;

    private final Label addLbl = new Label();
    private final JFXButton addButton = Components.buttonPlus();
    private final HBox addControls;
    private final TableView<SelectedDtoEntityHolder<T>> table = new TableView<>();
    /**
     * The column's value is the whole holder rather than a field of it, so each cell knows which
     * row its button removes.
     */
    private final TableColumn<SelectedDtoEntityHolder<T>, SelectedDtoEntityHolder<T>> removeColumn = new TableColumn<>();

    private RemoveListener removeListener;
    private Consumer<T> doubleClickEvent;

    public SelectedDtoEntitiesTable() {
        // 5 px between the header line and the table.
        super(5);
        getStyleClass().add("selectedDtoEntitiesTable");

        // The spacer takes all free width, which keeps the label at the left and pushes the add
        // button to the right edge.
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        addControls = new HBox(10, addLbl, spacer, addButton);
        addControls.setAlignment(Pos.CENTER_LEFT);

        removeColumn.setMinWidth(REMOVE_COLUMN_WIDTH);
        removeColumn.setMaxWidth(REMOVE_COLUMN_WIDTH);
        removeColumn.setSortable(false);
        // Wraps the row's own holder read-only, so updateItem receives the holder it must hand to
        // remove.
        removeColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue()));
        removeColumn.setCellFactory(column -> new TableCell<>() {
            @Override
            protected void updateItem(SelectedDtoEntityHolder<T> holder, boolean empty) {
                super.updateItem(holder, empty);
                // Cells are reused for other rows, so an empty cell must drop its button;
                // otherwise a stale button would stay bound to a former row's holder.
                if (empty || holder == null) {
                    setGraphic(null);
                } else {
                    // A new button is made on each update so its action captures the holder
                    // currently shown in this cell.
                    JFXButton remove = Components.buttonRemove();
                    remove.setOnAction(event -> remove(holder));
                    setGraphic(remove);
                }
            }
        });
        table.getColumns().add(removeColumn);
        // The data columns share the table's width, while the remove column keeps its fixed 50 px.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        table.setRowFactory(view -> {
            TableRow<SelectedDtoEntityHolder<T>> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // The isEmpty check keeps blank rows below the data from reaching getItem, which
                // is null there.
                if (event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2 && !row.isEmpty()
                        && doubleClickEvent != null) {
                    doubleClickEvent.accept(row.getItem().getEntity());
                }
            });
            return row;
        });

        VBox.setVgrow(table, Priority.ALWAYS);
        getChildren().addAll(addControls, table);
    }

    /**
     * With a remove handler, the remove button only tells the handler the entity (whose guid it
     * gets); without one, it takes the row out of the table.
     */
    private void remove(SelectedDtoEntityHolder<T> holder) {
        if (removeListener != null) {
            // An entity that is not Identifiable reaches the listener only through the
            // argument-less remove, so the listener is not told which entity it was.
            if (holder.getEntity() instanceof Identifiable) {
                removeListener.removeEntity((Identifiable) holder.getEntity());
            } else {
                removeListener.remove();
            }
        } else {
            // The holder has no equals, so this removes exactly this row even when another row
            // holds an equal entity.
            table.getItems().remove(holder);
        }
    }

    public void setAddLbl(String text) {
        addLbl.setText(text);
    }

    public void setOnAddButtonClick(EventHandler<ActionEvent> handler) {
        addButton.setOnAction(handler);
    }

    public void setOnRemoveHandler(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Told the entity of a row the user double-clicked.
     */
    public void setDoubleClickEvent(Consumer<T> doubleClickEvent) {
        this.doubleClickEvent = doubleClickEvent;
    }

    /**
     * Adds a column before the remove column.
     */
    public void addColumn(TableColumn<SelectedDtoEntityHolder<T>, ?> column) {
        // With the remove column present, e.g. [A, remove], indexOf is 1 and the new column lands
        // at 1, giving [A, new, remove]. After removeRemoveColumn, indexOf is -1 and the column is
        // appended.
        int removeIndex = table.getColumns().indexOf(removeColumn);
        table.getColumns().add(removeIndex < 0 ? table.getColumns().size() : removeIndex, column);
    }

    public void addColumn(TableColumn<SelectedDtoEntityHolder<T>, ?> column, double width) {
        // This is only the preferred width; the constrained policy may still scale the column.
        column.setPrefWidth(width);
        addColumn(column);
    }

    public void addEntities(List<T> entities) {
        addEntities(entities, false);
    }

    /**
     * Adds a row per entity; with replace, the rows shown so far are taken away first. A null
     * list adds nothing.
     */
    public void addEntities(List<T> entities, boolean replace) {
        if (replace) {
            // Clearing comes first, so replace with a null list leaves the table empty.
            table.getItems().clear();
        }
        if (entities != null) {
            entities.forEach(entity -> table.getItems().add(new SelectedDtoEntityHolder<>(entity)));
        }
    }

    /**
     * The live list: changes made to it show at once and bypass the remove listener.
     */
    public ObservableList<SelectedDtoEntityHolder<T>> getItems() {
        return table.getItems();
    }

    public List<T> getEntities() {
        // A new list, in the rows' current display order.
        return table.getItems().stream().map(SelectedDtoEntityHolder::getEntity).collect(Collectors.toList());
    }

    public void clear() {
        table.getItems().clear();
    }

    public void removeAddControls() {
        // Nothing here adds the header line back once it is removed.
        getChildren().remove(addControls);
    }

    public void removeRemoveColumn() {
        // Nothing here adds the column back; addColumn then appends, since the column is no longer
        // found.
        table.getColumns().remove(removeColumn);
    }

    /**
     * Leaves the table read only: no add button and no remove column.
     */
    public void disableEditing() {
        removeAddControls();
        removeRemoveColumn();
    }
}
