/*
 * Loads every reservation type into a multi-select table and checks those whose names were handed
 * in beforehand. setSelectedItemsByName only stores the names. The checking happens in refresh,
 * after the fetched types replace the rows, so the names must be set before refresh runs for them
 * to apply.
 */
package solutions.lunalabs.blagajna.base.types.selectreservationtypes;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchReservationTypes;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.scheduler.ReservationTypeDto;

/**
 * Picks the reservation types of an event; types already chosen start checked, matched by name.
 */
public class SelectReservationTypesPresenter extends SelectDtoItemTemplate<ReservationTypeDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<ReservationTypeDto>, String> colName;

    private Set<String> selectedNames;

    @Override
    protected void initColumns() {
        colName.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getName()));
        enableMultiselect();
    }

    public void setSelectedItemsByName(List<ReservationTypeDto> selectedItems) {
        // Only the names are kept, so later matching is by name; duplicate names collapse into one
        // set entry.
        selectedNames = selectedItems.stream().map(ReservationTypeDto::getName).collect(Collectors.toSet());
    }

    @Override
    public void refresh() {
        SearchReservationTypes search = new SearchReservationTypes();
        search.asyncWithHandler(event -> {
            List<ReservationTypeDto> types = search.getValue().getItems();
            replaceAllItems(types);
            // Every fetched type whose name is in the set is checked, so two types sharing a
            // selected name are both checked; with no names set, nothing is preselected.
            if (selectedNames != null && types != null) {
                setSelectedItems(types.stream().filter(t -> selectedNames.contains(t.getName())).collect(Collectors.toList()));
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectReservationTypesUC");
    }
}
