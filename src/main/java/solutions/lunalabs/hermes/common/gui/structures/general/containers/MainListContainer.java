package solutions.lunalabs.hermes.common.gui.structures.general.containers;

import com.jfoenix.controls.JFXButton;

import javafx.beans.DefaultProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchHelper;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchPresenter;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.SearchListener;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalPageNavigatorInput;
import solutions.lunalabs.hermes.model.base.PageInfo;

/**
 * A list page: back button and title with the top buttons, a search field with up to three filter
 * columns, the add buttons, a table of one server page and the page navigation under it. Dialogs
 * of the page are attached to the container itself, over the page.
 * <p>
 * In FXML, columns nested directly in the container go into the table; filters and buttons go
 * into the filtersColumn1..3, additionalFilterButtonsColumn, addButtons and topButtons elements.
 */
@DefaultProperty("columns")
public class MainListContainer<T> extends StackPane {

    private final JFXButton backButton = new JFXButton("<");
    private final Label nameLbl = new Label();
    private final HBox topButtons = new HBox(10);
    private final StackPane searchContainer = new StackPane();
    private final SearchPresenter searchPresenter;
    private final VBox filtersColumn1 = new VBox(8);
    private final VBox filtersColumn2 = new VBox(8);
    private final VBox filtersColumn3 = new VBox(8);
    private final VBox additionalFilterButtonsColumn = new VBox(8);
    private final VBox customFiltersContainer = new VBox(8);
    private final FlowPane moreFilters = new FlowPane(15, 8);
    private final FlowPane filtersLine;
    private final HBox addButtons = new HBox(10);
    private final PageableTableView<T> table = new PageableTableView<>();
    private final HorizontalPageNavigatorInput pageNavigation = new HorizontalPageNavigatorInput();

    private SearchListener searchListener;

    public MainListContainer() {
        getStyleClass().add("mainListContainer");
        setStyle("-fx-background-color: white;");

        backButton.getStyleClass().add("backButton");
        nameLbl.getStyleClass().add("viewTitle");
        nameLbl.setStyle("-fx-font-size: 20px; -fx-font-weight: bold;");
        Region titleSpacer = new Region();
        HBox.setHgrow(titleSpacer, Priority.ALWAYS);
        topButtons.setAlignment(Pos.CENTER_RIGHT);
        HBox titleLine = new HBox(10, backButton, nameLbl, titleSpacer, topButtons);
        titleLine.setAlignment(Pos.CENTER_LEFT);

        searchPresenter = SearchHelper.createSearchField((searchString, searchOnServer) -> {
            if (searchListener != null) {
                searchListener.search(searchString, searchOnServer);
            }
        }, true);
        searchPresenter.attachToView(searchContainer, false);

        moreFilters.getChildren().addAll(filtersColumn1, filtersColumn2, filtersColumn3, customFiltersContainer);
        filtersLine = new FlowPane(15, 8, searchContainer, moreFilters, additionalFilterButtonsColumn);
        // The filter columns take a line of their own, a third of it each as far as their inputs
        // allow; a column that does not fit goes on the next line.
        moreFilters.prefWrapLengthProperty().bind(filtersLine.widthProperty());
        for (VBox column : new VBox[]{filtersColumn1, filtersColumn2, filtersColumn3}) {
            column.maxWidthProperty().bind(filtersLine.widthProperty().subtract(30).divide(3));
        }
        filtersLine.setAlignment(Pos.TOP_LEFT);

        addButtons.setAlignment(Pos.CENTER_LEFT);

        VBox.setVgrow(table, Priority.ALWAYS);


        VBox page = new VBox(12, titleLine, filtersLine, addButtons, table, pageNavigation);
        page.setPadding(new Insets(15));
        getChildren().add(page);
    }

    public JFXButton getBackButton() {
        return backButton;
    }

    public Label getNameLbl() {
        return nameLbl;
    }

    public void setNameLbl(String name) {
        nameLbl.setText(name);
    }

    public ObservableList<Node> getTopButtons() {
        return topButtons.getChildren();
    }

    public ObservableList<Node> getAddButtons() {
        return addButtons.getChildren();
    }

    public ObservableList<Node> getFiltersColumn1() {
        return filtersColumn1.getChildren();
    }

    public ObservableList<Node> getFiltersColumn2() {
        return filtersColumn2.getChildren();
    }

    public ObservableList<Node> getFiltersColumn3() {
        return filtersColumn3.getChildren();
    }

    public ObservableList<Node> getAdditionalFilterButtonsColumn() {
        return additionalFilterButtonsColumn.getChildren();
    }

    /**
     * The nodes of the custom fields' filters.
     */
    public VBox getCustomFiltersContainer() {
        return customFiltersContainer;
    }

    /**
     * Takes away the filter columns, for lists that have no filters.
     */
    public void removeMoreFilters() {
        filtersLine.getChildren().remove(moreFilters);
    }

    public PageableTableView<T> getTable() {
        return table;
    }

    /**
     * The table's columns, for FXML.
     */
    public ObservableList<TableColumn<T, ?>> getColumns() {
        return table.getColumns();
    }

    public SearchPresenter getSearchPresenter() {
        return searchPresenter;
    }

    public String getSearchString() {
        return searchPresenter.getSearchString();
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Adds a button that clears every filter (text, choice, date and check box inputs in the filter
     * columns) and then runs the handler.
     */
    public void addResetFiltersButton(EventHandler<ActionEvent> afterReset) {
        addResetFiltersButton(null, afterReset);
    }

    /**
     * As addResetFiltersButton(afterReset), with a handler that runs before the filters are cleared.
     * Calling it again replaces the earlier reset button.
     */
    public void addResetFiltersButton(EventHandler<ActionEvent> beforeReset, EventHandler<ActionEvent> afterReset) {
        additionalFilterButtonsColumn.getChildren().removeIf(node -> "resetFilters".equals(node.getId()));
        JFXButton reset = new JFXButton(Lbl.forKey("resetFiltersUC"));
        reset.setId("resetFilters");
        reset.setOnAction(event -> {
            if (beforeReset != null) {
                beforeReset.handle(event);
            }
            for (Parent column : new Parent[]{filtersColumn1, filtersColumn2, filtersColumn3, customFiltersContainer}) {
                clearInputs(column);
            }
            resetPageNumber();
            if (afterReset != null) {
                afterReset.handle(event);
            }
        });
        additionalFilterButtonsColumn.getChildren().add(reset);
    }

    private void clearInputs(Parent parent) {
        for (Node node : parent.getChildrenUnmodifiable()) {
            if (node instanceof TextInputControl) {
                ((TextInputControl) node).clear();
            } else if (node instanceof ComboBoxBase) {
                ((ComboBoxBase<?>) node).setValue(null);
            } else if (node instanceof CheckBox) {
                ((CheckBox) node).setSelected(false);
            } else if (node instanceof Parent) {
                clearInputs((Parent) node);
            }
        }
    }

    /**
     * The page to load: page number and page size.
     */
    public PageInfo getPageInfo() {
        return pageNavigation.getPageInfo();
    }

    /**
     * Takes over the page info of a server reply.
     */
    public void setPageInfo(PageInfo pageInfo) {
        if (pageInfo != null) {
            pageNavigation.setPageInfo(pageInfo);
        }
    }

    public void resetPageNumber() {
        getPageInfo().setPageNumber(1);
        pageNavigation.setPageInfo(getPageInfo());
    }

    /**
     * Told when the user moves to another page; getPageInfo then gives the new page.
     */
    public void setPageChangedListener(Runnable pageChangedListener) {
        pageNavigation.setPageChangeListener(pageChangedListener);
    }
}
