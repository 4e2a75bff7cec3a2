/*
 * Turns a native list layout into table columns and filter inputs. A column reads its cell from
 * the row's cells by the column's field and carries the NativeColumn as user data. Each filter
 * input gets the FilterSelection it shares with the list, replaces that selection's FilterValue on
 * every change (null when cleared) and then fires the refresh event. Entity filters go through
 * createSearchFilter, which either offers the layout's options in a combo box or opens a
 * NativeSelectPresenter of the linked type inside the given container and takes the guid of the
 * picked row. Plain choices are sent as a selected value, entity choices as a selected value guid.
 */
package solutions.lunalabs.blagajna.base.util;

import java.time.LocalDate;
import java.util.UUID;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateRangeInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterSelection;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterValue;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeColumn;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeFilter;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeFilterOption;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListRow;

/**
 * Builds the columns and filter inputs of a native list from its layout. Each filter writes its
 * value into its FilterSelection (null when cleared) and fires the refresh event.
 */
public class NativeListUtil {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private NativeListUtil() {
    }

    /**
     * A column showing the row's text for the column's field. Its user data is the NativeColumn, by
     * which the list sends the sort to the server.
     */
    public static TableColumn<ActionableDtoRowHolder<NativeListRow>, Object> createColumn(NativeColumn nativeColumn) {
        TableColumn<ActionableDtoRowHolder<NativeListRow>, Object> column = new TableColumn<>(Lbl.forKey(nativeColumn.getNameLbl()));
        column.setUserData(nativeColumn);
        column.setPrefWidth(160);
        // A row without cells shows an empty cell instead of failing.
        column.setCellValueFactory(cell -> {
            NativeListRow row = cell.getValue().getEntity();
            return new SimpleObjectProperty<>(row.getCells() == null ? null : row.getCells().get(nativeColumn.getNativeField()));
        });
        return column;
    }

    /**
     * The column of the rows' edit buttons.
     */
    public static TableColumn<ActionableDtoRowHolder<NativeListRow>, Object> createEditColumn() {
        TableColumn<ActionableDtoRowHolder<NativeListRow>, Object> column = new TableColumn<>();
        column.setSortable(false);
        column.setMinWidth(60);
        column.setMaxWidth(60);
        // The cell value is the row holder's button node itself, which the table then shows in the
        // cell.
        column.setCellValueFactory(cell -> new SimpleObjectProperty<>(cell.getValue().getButton()));
        return column;
    }

    public static Node createComboboxFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent) {
        HorizontalComboboxDtoInput<NativeFilterOption> input = new HorizontalComboboxDtoInput<>();
        input.setLabel(Lbl.forKey(filter.getNameLbl()));
        // Option names are label keys and are translated here; a null option shows as "".
        input.setObjectToRepresentedName(option -> option == null ? "" : Lbl.forKey(option.getNameLbl()));
        input.replaceContent(filter.getOptions(), true);
        input.setSelectionListener(option -> {
            // Picking an option sends its value as a plain selected value; clearing the choice
            // sets null, so the filter is no longer applied.
            selection.setFilterValue(option == null ? null : valueOf(option.getValue()));
            refreshEvent.fire();
        });
        return input;
    }

    public static Node createDateFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent) {
        HorizontalDateInput input = new HorizontalDateInput();
        input.setLabel(Lbl.forKey(filter.getNameLbl()));
        // Any change of the picker's value updates the selection, including a reset to null, which
        // removes the date filter.
        input.getDatePicker().valueProperty().addListener((observable, oldValue, date) -> {
            if (date == null) {
                selection.setFilterValue(null);
            } else {
                FilterValue value = new FilterValue();
                value.setSelectedDate(date);
                selection.setFilterValue(value);
            }
            refreshEvent.fire();
        });
        return input;
    }

    /**
     * A range whose check box turns it off; either end may be left open.
     */
    public static Node createDateRangeFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent) {
        HorizontalDateRangeInput input = new HorizontalDateRangeInput();
        input.setLabel(Lbl.forKey(filter.getNameLbl()));
        // Both ends empty means no filter; with only one end set, the value carries just that end,
        // for example a start date with a null end date.
        Runnable update = () -> {
            LocalDate from = input.getValueFrom();
            LocalDate to = input.getValueTo();
            if (from == null && to == null) {
                selection.setFilterValue(null);
            } else {
                FilterValue value = new FilterValue();
                value.setSelectedDate(from);
                value.setSelectedDateTo(to);
                selection.setFilterValue(value);
            }
            refreshEvent.fire();
        };
        // All three actions run the same update, so every change re-reads both ends and fires one
        // refresh.
        input.setDateRangeListener(new HorizontalDateRangeInput.DateRangeListener() {
            @Override
            public void dateFromAction() {
                update.run();
            }

            @Override
            public void dateToAction() {
                update.run();
            }

            @Override
            public void checkBoxAction() {
                update.run();
            }
        });
        return input;
    }

    /**
     * With no type to pick from, createSearchFilter always builds the combo box of the layout's
     * options.
     */
    public static Node createEmployeeSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, null);
    }

    public static Node createUserSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, null);
    }

    public static Node createCustomerSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, null);
    }

    public static Node createCompanySearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.COMPANY);
    }

    public static Node createConSiteSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.CONSTRUCTION_SITE);
    }

    public static Node createProjectSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.PROJECT);
    }

    public static Node createPoiSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.POI);
    }

    public static Node createAssetSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.ASSET);
    }

    public static Node createProvidedServiceSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.PROVIDED_SERVICES);
    }

    public static Node createPlaceSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.PLACE);
    }

    public static Node createArticleCategorySearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, null);
    }

    public static Node createArticleSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, null);
    }

    public static Node createCustomerStatusSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, null);
    }

    public static Node createEmployeeGroupSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.EMPLOYEE_GROUP);
    }

    public static Node createPlannedRouteSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent, Pane container) {
        return createSearchFilter(filter, selection, refreshEvent, container, NativeType.PLANNED_ROUTE);
    }

    /**
     * A filter on a linked entity. When the layout lists the choices (entities that have no list
     * of their own, such as employees or users), they are offered in a combo box whose values are
     * the guids; otherwise the search button opens the list of the linked type to pick one.
     */
    private static Node createSearchFilter(NativeFilter filter, FilterSelection selection, RefreshEvent refreshEvent,
                                           Pane container, NativeType pickFrom) {
        // The layout's options win even when a type to pick from is given; only a filter with no
        // options and a known type gets the search button.
        if (filter.getOptions() != null || pickFrom == null) {
            HorizontalComboboxDtoInput<NativeFilterOption> input = new HorizontalComboboxDtoInput<>();
            input.setLabel(Lbl.forKey(filter.getNameLbl()));
            // The choices are named by the entities' own names, not by label keys.
            input.setObjectToRepresentedName(option -> option == null ? "" : option.getNameLbl());
            input.replaceContent(filter.getOptions(), true);
            input.setSelectionListener(option -> {
                // An option's value is parsed as a guid, and a value that is not a guid string
                // makes UUID.fromString throw an IllegalArgumentException.
                selection.setFilterValue(option == null ? null : guidOf(UUID.fromString(option.getValue())));
                refreshEvent.fire();
            });
            return input;
        }
        HorizontalTextFieldSearchDtoButton<NativeListRow> input = new HorizontalTextFieldSearchDtoButton<>();
        input.setLabel(Lbl.forKey(filter.getNameLbl()));
        Runnable pick = () -> {
            // Every pick creates a new presenter of the linked type and attaches it to the given
            // container.
            NativeSelectPresenter<Object> presenter = NativeSelectPresenter.create(pickFrom);
            presenter.setRowSelectedListener(row -> {
                input.setSelectedObject(row);
                // The text shown is the picked row's cell for the first column of that list's
                // layout; a row without cells shows "".
                input.setText(row.getCells() == null ? "" : row.getCells().get(presenter.getLayout().getColumns().get(0).getNativeField()));
                // The picked row's guid becomes the filter value, and the list is refreshed.
                selection.setFilterValue(guidOf(row.getGuid()));
                refreshEvent.fire();
            });
            presenter.attachToView(container);
        };
        input.getSearchButton().setOnAction(event -> pick.run());
        // Clicking into the text field opens the picker too, so the text is never typed by hand.
        input.getTextField().setOnMouseReleased(event -> pick.run());
        input.getClearButton().setOnAction(event -> input.clearSelection());
        // Clearing the text (the clear button or the list's reset of all filters) drops the value.
        input.getTextField().textProperty().addListener((observable, oldText, text) -> {
            // The check on the current filter value keeps an empty text from firing a refresh when
            // no filter is set, for example when the text is emptied before anything was picked.
            if ((text == null || text.isEmpty()) && selection.getFilterValue() != null) {
                input.setSelectedObject(null);
                selection.setFilterValue(null);
                refreshEvent.fire();
            }
        });
        return input;
    }

    /**
     * Wraps a plain option value for the combo box filters.
     */
    private static FilterValue valueOf(String value) {
        FilterValue filterValue = new FilterValue();
        filterValue.setSelectedValue(value);
        return filterValue;
    }

    /**
     * Wraps an entity guid for the search filters.
     */
    private static FilterValue guidOf(UUID guid) {
        FilterValue filterValue = new FilterValue();
        filterValue.setSelectedValueGuid(guid);
        return filterValue;
    }
}
