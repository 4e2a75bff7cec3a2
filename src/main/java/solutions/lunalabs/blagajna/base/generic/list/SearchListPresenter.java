package solutions.lunalabs.blagajna.base.generic.list;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchCodeList;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.model.base.PageInfo;

/**
 * A list page of rows of type T: the search text and page go to the server; a double click opens
 * the row. The view has the fx:id parentContainer; the subclass sets up its columns and names its
 * search, what a row opens and the label key of its title.
 */
public abstract class SearchListPresenter<T> extends LPresenter {

    @FXML
    private MainListContainer<T> parentContainer;

    private final String labelKey;

    private String searchString;

    protected SearchListPresenter(String labelKey) {
        this.labelKey = labelKey;
        // Here, not in initializePresenter, which runs inside the super constructor before labelKey is set.
        parentContainer.getNameLbl().setText(Lbl.forKey(labelKey));
    }

    protected abstract void setUpColumns();

    protected abstract SearchCodeList<T, ?> search(String searchString, PageInfo pageInfo);

    protected abstract void open(T row);

    @Override
    public void initializePresenter(URL url, ResourceBundle rb) {
        parentContainer.setSearchListener((searchString, whole) -> {
            this.searchString = searchString;
            refresh();
        });
        parentContainer.getBackButton().setOnMouseReleased(event -> closeView());
        parentContainer.setPageChangedListener(() -> refresh(false));

        setUpColumns();

        parentContainer.getTable().setOnMousePressed(event -> {
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                T row = parentContainer.getTable().getSelectionModel().getSelectedItem();
                if (row != null) {
                    open(row);
                }
            }
        });

        refresh();
        setFocus(parentContainer.getSearchPresenter().getIskanjeField());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey(labelKey);
    }

    protected void refresh() {
        refresh(true);
    }

    private void refresh(boolean firstPage) {
        if (firstPage) {
            parentContainer.resetPageNumber();
        }
        SearchCodeList<T, ?> search = search(searchString, parentContainer.getPageInfo());
        search.asyncWithHandler(event -> {
            parentContainer.getTable().getItems().setAll(search.getValue().getItems());
            parentContainer.setPageInfo(search.getValue().getPageInfo());
        });
    }
}
