package solutions.lunalabs.hermes.common.gui.structures.general.template;

import com.jfoenix.controls.JFXCheckBox;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchHelper;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchPresenter;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalPageNavigatorInput;
import solutions.lunalabs.hermes.model.Identifiable;
import solutions.lunalabs.hermes.model.base.PageInfo;

/**
 * Base of the dialogs that pick one or several entities from a list. The subclass loads the items
 * in refresh (replaceAllItems, and setPageInfo for a paged search), which first runs when the
 * dialog is attached, and fills its columns in initColumns; the search field filters the rows by
 * the text of their columns.
 * <p>
 * In single selection, a double click on a row or the select button (handler #editClicked) reports
 * the row to selectedItem. With enableMultiselect, each row gets a check box and the select button
 * reports every checked entity to selectedItems. #cancelClicked closes without a pick.
 * <p>
 * The subclass's view holds, besides its own nodes: a TableView fx:id="table" with the
 * subclass's columns, a StackPane fx:id="searchContainer" for the search field and an HBox
 * fx:id="pageNavigation" (empty; filled with the page buttons once a page listener is set).
 */
public abstract class SelectDtoItemTemplate<T> extends CloseablePresenter {

    @FXML
    protected TableView<ActionableDtoRowHolder<T>> table;
    @FXML
    protected StackPane searchContainer;
    @FXML
    protected HBox pageNavigation;

    private ObservableList<ActionableDtoRowHolder<T>> items;
    private FilteredList<ActionableDtoRowHolder<T>> filteredItems;
    private SearchPresenter searchPresenter;
    private List<T> selectedItems;
    private boolean multiselect;
    private DtoItemSelectedListener<T> itemSelectedListener;
    private HorizontalPageNavigatorInput pageNavigator;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Assigned here, not in field initializers: this runs inside the super constructor.
        items = FXCollections.observableArrayList();
        filteredItems = new FilteredList<>(items, row -> true);
        selectedItems = new ArrayList<>();
        pageNavigator = new HorizontalPageNavigatorInput();
        table.setItems(filteredItems);

        searchPresenter = SearchHelper.createSearchField((searchString, searchOnServer) -> filter(searchString), false);
        searchPresenter.attachToView(searchContainer, false);

        table.setRowFactory(view -> {
            TableRow<ActionableDtoRowHolder<T>> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2 && !row.isEmpty()) {
                    if (multiselect) {
                        row.getItem().getCheckBox().fire();
                    } else {
                        pick(row.getItem().getEntity());
                    }
                }
            });
            return row;
        });

        initColumns();
        setFocus(searchPresenter.getIskanjeField());
    }

    /**
     * The first load runs once the dialog is shown, so settings made after construction apply.
     */
    @Override
    protected void onAfterAttach() {
        refresh();
    }

    /**
     * Sets the cell value factories of the subclass's columns.
     */
    protected abstract void initColumns();

    /**
     * Loads the items (of the current page) and shows them with replaceAllItems.
     */
    public abstract void refresh();

    /**
     * Lets the user check several rows and reports them together to selectedItems.
     */
    public void enableMultiselect() {
        if (multiselect) {
            return;
        }
        multiselect = true;
        TableColumn<ActionableDtoRowHolder<T>, JFXCheckBox> checkColumn = new TableColumn<>();
        checkColumn.setCellValueFactory(new PropertyValueFactory<>("checkBox"));
        checkColumn.setSortable(false);
        checkColumn.setMinWidth(50);
        checkColumn.setMaxWidth(50);
        table.getColumns().add(0, checkColumn);
        items.forEach(this::addCheckBox);
    }

    /**
     * One entity per pick, the default unless enableMultiselect was called; kept for the callers that say so.
     */
    public void disableMultiselect() {
    }

    public void setItemSelectedListener(DtoItemSelectedListener<T> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * The entities that start checked in multiple selection.
     */
    public void setSelectedItems(List<T> selectedItems) {
        this.selectedItems = new ArrayList<>(selectedItems);
        items.forEach(row -> {
            if (row.getCheckBox() != null) {
                row.getCheckBox().setSelected(isSelected(row.getEntity()));
            }
        });
    }

    /**
     * Shows these entities instead of the ones shown so far; checked entities stay checked.
     */
    public void replaceAllItems(List<T> entities) {
        List<ActionableDtoRowHolder<T>> rows = new ArrayList<>();
        if (entities != null) {
            for (T entity : entities) {
                ActionableDtoRowHolder<T> row = ActionableDtoRowHolder.create(entity);
                if (multiselect) {
                    addCheckBox(row);
                }
                rows.add(row);
            }
        }
        items.setAll(rows);
    }

    public PageInfo getPageInfo() {
        return pageNavigator.getPageInfo();
    }

    /**
     * Takes over the page info of a server reply.
     */
    public void setPageInfo(PageInfo pageInfo) {
        if (pageInfo != null) {
            pageNavigator.setPageInfo(pageInfo);
        }
    }

    /**
     * Shows the page buttons; the listener is told when the user moves to another page.
     */
    public void setPageChangedListener(Runnable pageChangedListener) {
        pageNavigator.setPageChangeListener(pageChangedListener);
        pageNavigation.getChildren().setAll(pageNavigator);
    }

    /**
     * Reports the pick: the checked entities in multiple selection, otherwise the selected row.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (multiselect) {
            closeView();
            if (itemSelectedListener != null) {
                itemSelectedListener.selectedItems(new ArrayList<>(selectedItems));
            }
        } else {
            ActionableDtoRowHolder<T> row = table.getSelectionModel().getSelectedItem();
            if (row == null) {
                Components.showSnackbarRed(Lbl.forKey("infoSelectItem"));
                return;
            }
            pick(row.getEntity());
        }
    }

    private void pick(T entity) {
        closeView();
        if (itemSelectedListener != null) {
            itemSelectedListener.selectedItem(entity);
        }
    }

    private void addCheckBox(ActionableDtoRowHolder<T> row) {
        JFXCheckBox checkBox = new JFXCheckBox();
        checkBox.setSelected(isSelected(row.getEntity()));
        checkBox.selectedProperty().addListener((observable, oldValue, selected) -> {
            selectedItems.removeIf(item -> sameEntity(item, row.getEntity()));
            if (selected) {
                selectedItems.add(row.getEntity());
            }
        });
        row.setCheckBox(checkBox);
    }

    private boolean isSelected(T entity) {
        return selectedItems.stream().anyMatch(item -> sameEntity(item, entity));
    }

    /**
     * Entities with a guid are the same when their guids are; others when they are equal.
     */
    private boolean sameEntity(T a, T b) {
        if (a instanceof Identifiable && b instanceof Identifiable && ((Identifiable) a).getGuid() != null) {
            return Objects.equals(((Identifiable) a).getGuid(), ((Identifiable) b).getGuid());
        }
        return Objects.equals(a, b);
    }

    /**
     * Keeps the rows in which any column's text contains the search text (ignoring case).
     */
    private void filter(String searchString) {
        String search = searchString == null ? "" : searchString.toLowerCase();
        filteredItems.setPredicate(row -> search.isEmpty() || table.getColumns().stream()
                .map(column -> column.getCellData(row))
                .anyMatch(value -> value != null && !(value instanceof JFXCheckBox)
                        && value.toString().toLowerCase().contains(search)));
    }
}
