/*
 * Multi-select picker of subscription types: setSelectedItems only remembers the names of the
 * current choice, and refresh loads all types asynchronously, replaces the table's items and then
 * selects the loaded types whose names match.
 */
package solutions.lunalabs.blagajna.base.urnik.week.editvisit.selectsubscriptionttype;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchSubscriptionTypes;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.pos.SubscriptionTypeDto;

/**
 * Picks the subscription types an event accepts; types already chosen (matched by name) start
 * checked.
 */
public class SelectSubscriptionTypesPresenter extends SelectDtoItemTemplate<SubscriptionTypeDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<SubscriptionTypeDto>, String> colName;

    private Set<String> selectedNames;

    @Override
    protected void initColumns() {
        colName.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getName()));
        enableMultiselect();
    }

    @Override
    public void setSelectedItems(List<SubscriptionTypeDto> selectedItems) {
        // The names are stored instead of passing the items to the superclass, since refresh
        // replaces the items with freshly loaded objects. For the preselection to apply, this must
        // be called before refresh's handler runs, and the list must not be null.
        selectedNames = selectedItems.stream().map(SubscriptionTypeDto::getName).collect(Collectors.toSet());
    }

    @Override
    public void refresh() {
        SearchSubscriptionTypes search = new SearchSubscriptionTypes();
        search.asyncWithHandler(event -> {
            List<SubscriptionTypeDto> types = search.getValue().getItems();
            replaceAllItems(types);
            if (selectedNames != null && types != null) {
                // Matching is by name, so if two loaded types share a name, both are checked; with
                // no earlier setSelectedItems call, nothing is preselected.
                super.setSelectedItems(types.stream().filter(t -> selectedNames.contains(t.getName())).collect(Collectors.toList()));
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectSubscriptionTypesUC");
    }
}
