/*
 * Lists library elements by name in a selection table. Each refresh replaces the rows with the
 * page that the template's page info asks for, and the template handles picking and paging.
 */
package solutions.lunalabs.blagajna.base.knjiznica.selectelement;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchElements;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.library.ElementDto;

/**
 * Picks elements of the library, searched by name on the server.
 */
public class SelectElementPresenter extends SelectDtoItemTemplate<ElementDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<ElementDto>, String> colName;

    @Override
    protected void initColumns() {
        // Each row holder wraps an ElementDto; the column shows its name.
        colName.setCellValueFactory(cellData -> {
            ElementDto row = cellData.getValue().getEntity();
            return new SimpleStringProperty(row.getName());
        });
    }

    @Override
    public void refresh() {
        SearchElements search = new SearchElements(null, getPageInfo());
        // A reply with no value leaves the current rows in place.
        search.asyncWithHandler(event -> {
            if (search.getValue() != null) {
                replaceAllItems(search.getValue().getItems());
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectElementUC");
    }
}
