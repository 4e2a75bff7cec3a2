/*
 * Lists products in a selection table with one name column. Each refresh sends a SearchDtoProducts
 * request for the current page. Once it answers with a value, all listed rows are replaced with
 * the returned items.
 */
package solutions.lunalabs.blagajna.base.products.selectproduct;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchDtoProducts;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.pos.simpledto.ProductSimpleDto;

/**
 * Picks products from the product list, searched by name on the server.
 */
public class SelectProductPresenter extends SelectDtoItemTemplate<ProductSimpleDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<ProductSimpleDto>, String> colName;

    @Override
    protected void initColumns() {
        // Each cell shows the name of the product held by its row holder.
        colName.setCellValueFactory(cellData -> {
            ProductSimpleDto row = cellData.getValue().getEntity();
            return new SimpleStringProperty(row.getName());
        });
    }

    @Override
    public void refresh() {
        // Unlike the other selection lists, no filter is added; only the page info narrows the
        // search.
        SearchDtoProducts search = new SearchDtoProducts(null, getPageInfo());
        search.asyncWithHandler(event -> {
            // A null result keeps the current rows rather than emptying the table.
            if (search.getValue() != null) {
                replaceAllItems(search.getValue().getItems());
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectProductUC");
    }
}
