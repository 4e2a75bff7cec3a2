/*
 * Shows a server-defined list screen for one NativeType. After the view attaches, it fetches the
 * list layout and builds the filter controls, table columns, add and edit buttons and a
 * right-click menu from it. It then loads one page of rows from the current search text, the
 * filters that have a value, the page info and the first sort column. Search, paging, sorting,
 * filter changes, resets and closed child views all end in refresh, which replaces the table rows.
 * The native type picks which edit and overview presenter opens, and every child view attaches to
 * the override container when one is set, otherwise to the list container.
 */
package solutions.lunalabs.blagajna.base.nativelayouts.list;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.assets.assets.assetOverview.AssetOverviewPresenter;
import solutions.lunalabs.blagajna.base.assets.assets.editasset.EditAssetPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.company.edit.EditCompanyPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.ViewRacunPresenter;
import solutions.lunalabs.blagajna.base.blagajna.pricingpolicies.editpricingpolicy.EditPricingPolicyPresenter;
import solutions.lunalabs.blagajna.base.companies.companyoverview.CompanyOverviewPresenter;
import solutions.lunalabs.blagajna.base.company.editpoi.EditPoiPresenter;
import solutions.lunalabs.blagajna.base.company.poioverview.PoiOverviewPresenter;
import solutions.lunalabs.blagajna.base.crm.partners.editpartner.EditPartnerPresenter;
import solutions.lunalabs.blagajna.base.crm.partners.partneroverview.PartnerOverviewPresenter;
import solutions.lunalabs.blagajna.base.customers.registrationforms.editregistrationform.EditRegistrationFormPresenter;
import solutions.lunalabs.blagajna.base.customers.registrationforms.registrationformoverview.RegistrationFormOverviewPresenter;
import solutions.lunalabs.blagajna.base.customers.subscriptions.subscriptionoverview.SubscriptionOverviewPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.locations.editlocation.EditLocationPresenter;
import solutions.lunalabs.blagajna.base.nastavitve.nastavitvegeneral.locations.locationoverview.LocationOverviewPresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.editview.EditNativeViewPresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.list.bulkshift.BulkShiftDeliveryDocumentDatesPresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.list.report.DeliveryDocumentReportPresenter;
import solutions.lunalabs.blagajna.base.projects.condiaries.condiaryoverview.ConDiaryOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.condiaries.editcondiary.EditConDiaryPresenter;
import solutions.lunalabs.blagajna.base.projects.constructionsites.constructionsiteoverview.ConstructionSiteOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.constructionsites.editconstructionsite.EditConstructionSitePresenter;
import solutions.lunalabs.blagajna.base.projects.constructionsites.selectconstructionsite.SelectConstructionSitePresenter;
import solutions.lunalabs.blagajna.base.projects.projects.editproject.EditProjectPresenter;
import solutions.lunalabs.blagajna.base.projects.projects.projectoverview.ProjectOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.workdiaries.editworkdiary.EditWorkDiaryPresenter;
import solutions.lunalabs.blagajna.base.projects.workdiaries.workdiaryoverview.WorkDiaryOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.workorders.editworkorder.EditWorkOrderPresenter;
import solutions.lunalabs.blagajna.base.projects.workorders.workorderoverview.WorkOrderOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.worksuborders.editworksuborder.EditWorkSubOrderPresenter;
import solutions.lunalabs.blagajna.base.projects.worksuborders.worksubordersoverview.WorkSubOrderOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.DeliveryDocumentOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.editdeliverydocument.EditDeliveryDocumentPresenter;
import solutions.lunalabs.blagajna.base.transportation.editplannedroute.EditPlannedRoutePresenter;
import solutions.lunalabs.blagajna.base.transportation.edittemplateroute.EditTemplateRoutePresenter;
import solutions.lunalabs.blagajna.base.transportation.plannedrouteoverview.PlannedRouteOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.templaterouteoverview.TemplateRouteOverviewPresenter;
import solutions.lunalabs.blagajna.base.urnik.appointments.appointmentsoverview.AppointmentsOverviewPresenter;
import solutions.lunalabs.blagajna.base.urnik.events.EventsPresenter;
import solutions.lunalabs.blagajna.base.urnik.places.editplace.EditPlacePresenter;
import solutions.lunalabs.blagajna.base.urnik.places.placeoverview.PlaceOverviewPresenter;
import solutions.lunalabs.blagajna.base.urnik.providedservices.editprovidedserviceexe.EditProvidedServiceExePresenter;
import solutions.lunalabs.blagajna.base.urnik.providedservices.editprovidedservices.EditProvidedServicesPresenter;
import solutions.lunalabs.blagajna.base.urnik.providedservices.providedserviceexeoverview.ProvidedServiceExeOverviewPresenter;
import solutions.lunalabs.blagajna.base.urnik.providedservices.providedservicesorverview.ProvidedServicesOverviewPresenter;
import solutions.lunalabs.blagajna.base.util.NativeListUtil;
import solutions.lunalabs.blagajna.base.util.RefreshEvent;
import solutions.lunalabs.blagajna.infrastructure.gui.CustomerOverviewSelector;
import solutions.lunalabs.blagajna.infrastructure.gui.RightClickMenuHandler;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CheckForConDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeListData;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeListLayout;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateRegistrationFormState;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.UpdateListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.enums.NativeFieldType;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.enums.RegistrationFormState;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterSelection;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeColumn;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListLayout;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListRow;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeSortInfo;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * A presenter with no native type cannot load anything, because retrieveLayout and refresh both
 * read it. It should be obtained through create, or a subclass must call setNativeType once before
 * the view is attached.
 */
public class NativeListPresenter extends LPresenter {

    /**
     * Injected from FXML. It supplies the table, the search field, the paging state, the three
     * filter columns and the button bars that the rest of the class fills and reads.
     */
    @FXML
    protected MainListContainer<ActionableDtoRowHolder<NativeListRow>> parentContainer;

    /**
     * Its group settings decide whether the layout editor button and the delivery document picking
     * button are offered.
     */
    private GroupSettingsHelper helper;
    private JFXButton editLayoutBtn;
    /**
     * Stays null until the first layout response arrives. refresh returns early while it is null,
     * and generateLayout and createRightClickHandler dereference it, so they only run from the
     * layout handler.
     */
    private NativeListLayout layout;
    private NativeType nativeType;
    /**
     * Holds one FilterSelection for every filter in the layout, including filters whose field type
     * produces no control. It is rebuilt on each layout load, so selections made under the
     * previous layout are dropped.
     */
    private List<FilterSelection> allFilters;
    /**
     * Created only when the layout yields at least one right-click option. A mouse press on the
     * table hides it.
     */
    private RightClickMenuHandler rcmh;
    /**
     * A single instance is shared by every filter control built for the current layout. The reset
     * button locks and unlocks it around clearing the filters.
     */
    private RefreshEvent refreshEvent;
    /**
     * When a subclass sets this pane, edit, overview, picker and prompt views attach there instead
     * of to the list container.
     */
    protected Pane overrideAttachContainer;

    @Override
    public String getDocsGuid() {
        // A native type that carries its own non-empty docs guid overrides the presenter default.
        if (this.nativeType != null && StringUtils.notEmpty(this.nativeType.getDocsGuid())) {
            return this.nativeType.getDocsGuid();
        }
        return super.getDocsGuid();
    }

    private Pane getAttachContainer() {
        return overrideAttachContainer != null ? overrideAttachContainer : parentContainer;
    }

    /**
     * Builds a plain presenter for the given type. A null type is rejected here, before any view
     * exists.
     */
    public static NativeListPresenter create(NativeType nativeType) {
        if (nativeType == null) {
            throw new IllegalArgumentException("Native type cannot be null");
        }
        NativeListPresenter presenter = new NativeListPresenter();
        presenter.setNativeType(nativeType);

        return presenter;
    }

    protected void setNativeType(NativeType nativeType) {
        // The type may be set only once, because the layout and the loaded rows already on screen
        // belong to the first type.
        if (this.nativeType != null) {
            throw new IllegalStateException("nativeType already set");
        }
        if (nativeType == null) {
            throw new IllegalArgumentException("nativeType cannot be null");
        }

        this.nativeType = nativeType;
    }

    @Override
    public void onAfterAttach() {
        super.onAfterAttach();

        // The layout is fetched again on every attach, so changes made in the layout editor
        // elsewhere show up the next time the list opens.
        retrieveLayout();
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {

        helper = new GroupSettingsHelper();

        editLayoutBtn = new JFXButton();
        editLayoutBtn.setText(Lbl.forKey("editorUC"));

        // The search text and the server flag passed to the listener are ignored. refresh reads
        // the search string from the container itself and always starts again at the first page.
        parentContainer.setSearchListener((searchString, searchOnServer) -> refresh());

        parentContainer.getBackButton().setOnMouseReleased(event -> closeView());

        // A page change keeps the page number the container has just set, so refresh is told not
        // to reset it.
        parentContainer.setPageChangedListener(() -> refresh(false));

        // Any press first closes an open context menu. A primary double click then opens the
        // overview for the selected row's guid, and nothing happens when no row is selected.
        parentContainer.getTable().setOnMousePressed(event -> {
            if (rcmh != null) {
                rcmh.hide();
            }
            if (event.isPrimaryButtonDown() && event.getClickCount() == 2) {
                if (parentContainer.getTable().getSelectionModel() != null) {
                    ActionableDtoRowHolder<NativeListRow> selectedItem = parentContainer.getTable().getSelectionModel().getSelectedItem();
                    if (selectedItem != null) {
                        showOverview(selectedItem.getEntity().getGuid());
                    }
                }
            }
        });

        // A new sort order restarts paging, because the old page number no longer refers to the
        // same rows.
        parentContainer.getTable().setSortListener(this::refresh);

        parentContainer.setPageChangedListener(() -> refresh(false));

        setFocus(parentContainer.getSearchPresenter().getIskanjeField());
    }

    private void retrieveLayout() {
        // The title is set at once, before the asynchronous layout request returns.
        parentContainer.setNameLbl(Lbl.forKey(nativeType.getListLayoutTitle()));
        GetNativeListLayout listLayout = new GetNativeListLayout(nativeType);
        listLayout.asyncWithHandler(event -> {
            // The handler resets the filters, stores the layout, updates the editor button,
            // rebuilds the filters, columns and menu, and then loads the first page.
            // generateLayout must come before refresh because refresh needs the layout, the
            // columns and the filter selections.
            allFilters = new ArrayList<>();
            layout = listLayout.getValue();

            displayEditLayoutBtn();

            generateLayout();
            refresh();
        });

        // The extra buttons depend only on the native type and the group settings, so they are
        // rebuilt right away rather than waiting for the layout response.
        parentContainer.getAdditionalFilterButtonsColumn().clear();
        parentContainer.getAdditionalFilterButtonsColumn().addAll(prepareExtraFilterButtons());
    }

    private void displayEditLayoutBtn() {
        // The contains check keeps repeated layout loads from adding the same button twice.
        if (!helper.getAvtEditLayout()) {
            parentContainer.getTopButtons().remove(editLayoutBtn);
            editLayoutBtn.setOnMouseClicked(null);
        } else if (!parentContainer.getTopButtons().contains(editLayoutBtn)) {
            parentContainer.getTopButtons().add(editLayoutBtn);
        }

        // Saving in the layout editor calls retrieveLayout again. That rebuilds the filters,
        // columns and menu from the new layout and reloads the first page.
        editLayoutBtn.setOnMouseClicked(event -> {
            EditNativeViewPresenter editNativeViewPresenter = new EditNativeViewPresenter();
            editNativeViewPresenter.setUpdateEventListener(new UpdateListener<Object>() {
                @Override
                public void updated(Object element) {
                    retrieveLayout();
                }
            });
            editNativeViewPresenter.setNativeType(nativeType);

            editNativeViewPresenter.attachToView(getAttachContainer());
        });
    }

    private void generateLayout() {
        // A layout without filters removes the extra filter area altogether.
        if (layout.getFilters() == null || layout.getFilters().isEmpty()) {
            parentContainer.removeMoreFilters();
        } else {
            // Filter controls call this object when their value changes. It forwards to this
            // presenter's refresh, so every filter change reloads from the first page.
            refreshEvent = new RefreshEvent() {
                @Override
                public void refresh() {
                    NativeListPresenter.this.refresh();
                }
            };

            // Each layout filter first gets a FilterSelection that is added to allFilters, and its
            // control is then chosen by field type. A field type with no branch returns null and
            // is dropped from the nodes, but its selection stays in allFilters.
            List<Node> filterNodes = layout.getFilters().stream()
                    .map(nativeFilter -> {
                        FilterSelection fs = new FilterSelection();
                        allFilters.add(fs);
                        fs.setNativeFilter(nativeFilter);

                        // Combobox, date and date range controls get only the filter, its
                        // selection and the refresh event. Every other type also receives the
                        // attach container.
                        if (nativeFilter.getFieldType() == NativeFieldType.COMBOBOX) {
                            return NativeListUtil.createComboboxFilter(nativeFilter, fs, refreshEvent);
                        } else if (nativeFilter.getFieldType() == NativeFieldType.EMPLOYEE) {
                            return NativeListUtil.createEmployeeSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.USER) {
                            return NativeListUtil.createUserSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.CUSTOMER) {
                            return NativeListUtil.createCustomerSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.COMPANY) {
                            return NativeListUtil.createCompanySearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.DATE_RANGE) {
                            return NativeListUtil.createDateRangeFilter(nativeFilter, fs, refreshEvent);
                        } else if (nativeFilter.getFieldType() == NativeFieldType.DATE) {
                            return NativeListUtil.createDateFilter(nativeFilter, fs, refreshEvent);
                        } else if (nativeFilter.getFieldType() == NativeFieldType.CON_SITE){
                            return NativeListUtil.createConSiteSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.PROJECT){
                            return NativeListUtil.createProjectSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.POI) {
                            return NativeListUtil.createPoiSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.ASSET){
                            return NativeListUtil.createAssetSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.PROVIDED_SERVICE){
                            return NativeListUtil.createProvidedServiceSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.PLACE){
                            return NativeListUtil.createPlaceSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.ARTICLE_CATEGORY) {
                            return NativeListUtil.createArticleCategorySearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.ARTICLE) {
                            return NativeListUtil.createArticleSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.CUSTOMER_STATUS) {
                            return NativeListUtil.createCustomerStatusSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.EMPLOYEE_GROUP) {
                            return NativeListUtil.createEmployeeGroupSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        } else if (nativeFilter.getFieldType() == NativeFieldType.PLANNED_ROUTE) {
                            return NativeListUtil.createPlannedRouteSearchFilter(nativeFilter, fs, refreshEvent, getAttachContainer());
                        }

                        return null;
                    }).filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // The columns are cleared first so that a reloaded layout replaces the old controls
            // instead of adding to them.
            parentContainer.getFiltersColumn1().clear();
            parentContainer.getFiltersColumn2().clear();
            parentContainer.getFiltersColumn3().clear();
            // distribute filters across the three columns
            for (int i = 0; i < filterNodes.size(); i++) {
                // The filters are spread row by row across the three columns. With seven filters,
                // column 1 gets indices 0, 3 and 6, column 2 gets 1 and 4, and column 3 gets 2 and
                // 5.
                switch (i % 3) {
                    case 0:
                        parentContainer.getFiltersColumn1().add(filterNodes.get(i));
                        break;
                    case 1:
                        parentContainer.getFiltersColumn2().add(filterNodes.get(i));
                        break;
                    default:
                        parentContainer.getFiltersColumn3().add(filterNodes.get(i));
                        break;
                }
            }
            // The first handler locks the shared refresh event before the filters are reset. The
            // second calls this presenter's refresh directly and then unlocks. The direct call
            // does not pass through refreshEvent, so the reload happens while the lock is still
            // held.
            parentContainer.addResetFiltersButton(event -> { refreshEvent.lockRefresh(); },
                                                  event -> { refresh(); refreshEvent.unlockRefresh(); } );
        }

        // and columns
        List<TableColumn<ActionableDtoRowHolder<NativeListRow>, ?>> columns = new ArrayList<>();
        // One table column is built per layout column, in layout order. getSortInfo later expects
        // the sorted column's user data to be a NativeColumn, and a column without one is not sent
        // as a sort.
        for (NativeColumn nc : layout.getColumns()) {
            columns.add(NativeListUtil.createColumn(nc));
        }

        // The existing columns are replaced as a whole, so a changed layout does not leave stale
        // columns behind.
        parentContainer.getTable().getColumns().clear();
        parentContainer.getTable().getColumns().addAll(columns);

        // The edit column goes after all data columns. Whether a given row actually shows an edit
        // button is decided per row in refresh.
        if (layout.isEditableRows()) {
            parentContainer.getTable().getColumns().add(NativeListUtil.createEditColumn());
        }

        // The add button calls showEditView with no row, which the edit presenters receive as a
        // null guid, meaning a new record.
        if (layout.isAddableRows()) {
            JFXButton addNewBtn = new JFXButton(Lbl.forKey("newUC"));
            addNewBtn.setOnAction(action -> showEditView(null));
            parentContainer.getAddButtons().clear();
            parentContainer.getAddButtons().add(addNewBtn);
        }

        // The menu options depend on the layout's right-click ids, so they are rebuilt with every
        // layout.
        createRightClickHandler();
    }

    @Override
    public String getComponentReadableName() {
        // Falls back to a generic list label when the type has no list title.
        if (nativeType != null && StringUtils.notEmpty(nativeType.getListLayoutTitle())) {
            return Lbl.forKey(nativeType.getListLayoutTitle());
        }

        return Lbl.forKey("listViewUC");
    }

    /**
     * A null row means adding a new record. After an edit the current page is reloaded. After an
     * add the list returns to the first page and opens the overview of the new record. After a
     * delete the list returns to the first page.
     */
    public void showEditView(NativeListRow row) {
        ActionListener<BaseDtoModel> actionListener = new ActionListener<BaseDtoModel>() {
            @Override
            public void edited() {
                refresh(false);
            }

            @Override
            public void added(BaseDtoModel addedDto) {
                refresh();
                showOverview(addedDto.getGuid());
            }

            @Override
            public void deleted() {
                refresh();
            }
        };

        // The result is null for types without an editor. The view shows nothing in that case, and
        // for unhandled types a snackbar has already been shown.
        CloseablePresenter presenter = prepareEditViewPresenter(row);
        if (presenter != null) {
            presenter.setActionListener(actionListener);
            presenter.attachToView(getAttachContainer());
        }
    }

    private void showOverview(UUID guid) {
        // Rows without a guid cannot be opened, so a double click on one does nothing.
        if (guid == null) {
            return;
        }

        LPresenter presenter = prepareOverviewPresenter(guid);
        if (presenter != null) {
            // Closing the overview reloads the current page, so changes made inside it appear in
            // the list.
            presenter.setAfterCloseListener(event -> refresh(false));
            presenter.attachToView(getAttachContainer());
        }
    }

    private void refresh() {
        refresh(true);
    }

    /**
     * When firstPage is true the page number is reset before the request is built, so the request
     * asks for page one. The focused node is captured before the asynchronous call and focused
     * again after the rows are replaced, because rebuilding the table items can move focus.
     */
    private void refresh(boolean firstPage) {
        // Before the layout has loaded there is nothing to show; its handler refreshes the list.
        if (layout == null) {
            return;
        }
        // Read from the application stage. A null focus owner is simply not restored.
        Node focusOwner = JFXBlagajna.getStage().getScene().focusOwnerProperty().get();
        if (firstPage) {
            parentContainer.resetPageNumber();
        }
        // The request uses the current search string, the filters that have a value, the page info
        // and the sort column as they stand when refresh is called.
        GetNativeListData getData = new GetNativeListData(nativeType, parentContainer.getSearchString(),
                getFilters(), parentContainer.getPageInfo(), getSortInfo());
        getData.asyncWithHandler(event -> {
            // The rows are cleared even when the response or its row list is null. In that case
            // the table stays empty and the page info is left as it was.
            parentContainer.getTable().getItems().clear();

            if (getData.getValue() != null && getData.getValue().getRows() != null) {
                parentContainer.getTable().getItems()
                        .addAll(getData.getValue().getRows().stream().map(row -> {
                            ActionableDtoRowHolder<NativeListRow> actionRow = ActionableDtoRowHolder.create(row);

                            // A row gets an edit button only when the layout allows editing and
                            // the row does not forbid it. An editable flag of null or true gives a
                            // button, and false gives none.
                            if (layout.isEditableRows() && (row.getEditable() == null || row.getEditable())) {
                                JFXButton editBtn = Components.buttonEditUser();
                                editBtn.setOnAction(action -> showEditView(row));
                                actionRow.setButton(editBtn);
                            }

                            return actionRow;
                        }).collect(Collectors.toList()));

                // The page info comes from the response, so the container's paging controls follow
                // the server's count.
                parentContainer.setPageInfo(getData.getValue().getPageInfo());
            }

            if (focusOwner != null) {
                focusOwner.requestFocus();
            }
        });
    }

    /**
     * Only selections that have a value are sent. Before the first layout arrives the list is null
     * and an empty list is returned.
     */
    private List<FilterSelection> getFilters() {
        // Before the layout has loaded there are no filters yet, so none are sent.
        if (allFilters == null) {
            return new ArrayList<>();
        }
        return allFilters.stream().filter(sf -> sf.getFilterValue() != null)
                .collect(Collectors.toList());
    }

    /**
     * Only the first column in the table's sort order is used, so any secondary sort columns are
     * ignored. The result is null when nothing is sorted or when the first sorted column has no
     * NativeColumn user data, such as the edit column.
     */
    private NativeSortInfo getSortInfo() {
        ObservableList<TableColumn<ActionableDtoRowHolder<NativeListRow>, ?>> sortOrder = parentContainer.getTable().getSortOrder();
        if (!sortOrder.isEmpty()) {
            TableColumn<ActionableDtoRowHolder<NativeListRow>, ?> nativeListCellTableColumn = sortOrder.get(0);
            if(nativeListCellTableColumn.getUserData() instanceof NativeColumn){
            	NativeColumn nc = (NativeColumn) nativeListCellTableColumn.getUserData();
	            NativeSortInfo nsi = new NativeSortInfo();
	            nsi.setNativeField(nc.getNativeField());
	            // Any sort type other than ascending is sent as descending.
	            nsi.setAscending(nativeListCellTableColumn.getSortType() == TableColumn.SortType.ASCENDING);
	            return nsi;
            }
        }
        return null;
    }

    /**
     * Only delivery documents get extra buttons. The bulk shift button is always added for them,
     * and the picking button only when the group settings allow viewing delivery documents.
     */
    private List<JFXButton> prepareExtraFilterButtons(){
        List<JFXButton> buttons = new ArrayList<>();
        if(nativeType == NativeType.DELIVERY_DOCUMENT){
            JFXButton bulkShiftDatesBtn = new JFXButton(Lbl.forKey("exportBulkDeliveryDocsUC"));
            bulkShiftDatesBtn.setOnMouseClicked(event -> {
                BulkShiftDeliveryDocumentDatesPresenter presenter = new BulkShiftDeliveryDocumentDatesPresenter();
                // After a bulk shift the list reloads from the first page.
                presenter.setRefreshListener(() -> refresh(true));
                // The filters that have a value and the search string are read at click time, not
                // when the button was built.
                presenter.prepareMove(getFilters(), parentContainer.getSearchString());
                presenter.attachToView(getAttachContainer());
            });
            buttons.add(bulkShiftDatesBtn);
            if(helper.getAvtViewDeliveryDocuments()){
                JFXButton pickingBtn = new JFXButton(Lbl.forKey("pickingUC"));
                pickingBtn.setOnMouseClicked(event -> {
                    DeliveryDocumentReportPresenter presenter = new DeliveryDocumentReportPresenter();
                    // The report is prefilled from the filters labelled company and
                    // reqDeliveryDate. Each value is null when the layout lacks that filter or it
                    // has no value.
                    presenter.prefill(getSelectedFilterGuid("company"), getSelectedFilterDate("reqDeliveryDate"));
                    presenter.attachToView(getAttachContainer());
                });
                buttons.add(pickingBtn);
            }
        }
        return buttons;
    }

    /**
     * Because findFilter only returns filters that have a value, getFilterValue is not null here.
     */
    private UUID getSelectedFilterGuid(String nameLbl){
        FilterSelection fs = findFilter(nameLbl);
        return fs != null ? fs.getFilterValue().getSelectedValueGuid() : null;
    }

    private LocalDate getSelectedFilterDate(String nameLbl){
        FilterSelection fs = findFilter(nameLbl);
        return fs != null ? fs.getFilterValue().getSelectedDate() : null;
    }

    /**
     * The search covers only filters that have a value and matches on the filter's name label. The
     * first match wins when labels repeat, and null means the filter is absent or has no value.
     */
    private FilterSelection findFilter(String nameLbl){
        if(allFilters == null){
            return null;
        }
        return getFilters().stream().filter(fs -> fs.getNativeFilter() != null && nameLbl.equals(fs.getNativeFilter().getNameLbl())).findFirst().orElse(null);
    }

    /**
     * A null row becomes a null guid, which each branch passes on to its editor to mean a new
     * record.
     */
    private CloseablePresenter prepareEditViewPresenter(NativeListRow row) {
        UUID guid = row != null ? row.getGuid() : null;
        if (nativeType == NativeType.COMPANY) {
            EditCompanyPresenter editCompanyPresenter = new EditCompanyPresenter();
            editCompanyPresenter.setCompany(guid);

            return editCompanyPresenter;
        } else if (nativeType == NativeType.ASSET) {
            return EditAssetPresenter.create(guid);
        } else if (nativeType == NativeType.REGISTRATION_FORM) {
            return EditRegistrationFormPresenter.create(guid);
        } else if (nativeType == NativeType.PLACE) {
            EditPlacePresenter presenter = new EditPlacePresenter();
            presenter.setPlace(guid);
            return presenter;
        } else if (nativeType == NativeType.LOCATION) {
            EditLocationPresenter presenter = new EditLocationPresenter();
            presenter.setLocation(guid);
            return presenter;
        } else if (nativeType == NativeType.SUBSCRIPTIONS_INSIGHT) {
            // Subscriptions have no editor. The method returns null without a snackbar, so the
            // edit action does nothing.
            return null;
        } else if (nativeType == NativeType.PARTNER) {
            EditPartnerPresenter editPartnerPresenter = new EditPartnerPresenter();
            editPartnerPresenter.setPartner(guid);

            return editPartnerPresenter;
        } else if (nativeType == NativeType.PROJECT) {
            EditProjectPresenter presenter = new EditProjectPresenter();
            // Projects receive the list container itself, while work orders, work suborders and
            // work diaries receive the attach container.
            presenter.setParentContainer(parentContainer);
            presenter.setProject(guid);

            return presenter;
        } else if (nativeType == NativeType.CON_DIARY) {
            // An existing diary opens straight in its editor. A new diary goes through a site
            // picker instead, limited to one active site and searchable by date.
            if(guid != null) {
                EditConDiaryPresenter presenter = new EditConDiaryPresenter();
                presenter.setConDiary(guid);
                return presenter;
            }
            // showEditView attaches this picker and gives it the list's action listener. The diary
            // editor opened after the selection gets its own listener, defined below.
            SelectConstructionSitePresenter selectSitePresenter = new SelectConstructionSitePresenter();
            selectSitePresenter.onlyActiveSites();
            selectSitePresenter.disableMultiselect();
            selectSitePresenter.enableSearchByDate();
            selectSitePresenter.setConstructionSiteSelectedListener((constructionSites, pickedDate) -> {
                // Only the first selected site is used, which matches the picker's disabled
                // multiselect. The check asks the server for the diary of that site on the picked
                // date, and that result is opened in the editor.
                CheckForConDiary check = new CheckForConDiary(constructionSites.get(0).getGuid().toString(), pickedDate);
                check.asyncWithHandler(event -> {
                    EditConDiaryPresenter presenter = new EditConDiaryPresenter();
                    presenter.setConDiary(check.getValue().getConDiary());
                    // Unlike the listener in showEditView, an edit here reloads from the first
                    // page, and no delete handling is defined.
                    presenter.setActionListener(new ActionListener<BaseDtoModel>() {
                        @Override
                        public void edited() {
                            refresh();
                        }

                        @Override
                        public void added(BaseDtoModel dto) {
                            refresh();
                            showOverview(dto.getGuid());
                        }
                    });
                    presenter.attachToView(getAttachContainer());
                });
            });
            return selectSitePresenter;
        } else if (nativeType == NativeType.CONSTRUCTION_SITE) {
            EditConstructionSitePresenter presenter = new EditConstructionSitePresenter();
            presenter.setConstructionSite(guid);

            return presenter;
        } else if (nativeType == NativeType.WORK_ORDER) {
            EditWorkOrderPresenter presenter = new EditWorkOrderPresenter();
            presenter.setParentContainer(getAttachContainer());
            presenter.setWorkOrder(guid);

            return presenter;
        } else if (nativeType == NativeType.WORK_SUBORDER) {
            EditWorkSubOrderPresenter presenter = new EditWorkSubOrderPresenter();
            presenter.setParentContainer(getAttachContainer());
            presenter.setWorkSubOrder(guid);

            return presenter;
        } else if (nativeType == NativeType.POI){
            return EditPoiPresenter.create(guid);
        } else if (nativeType == NativeType.DELIVERY_DOCUMENT){
            return EditDeliveryDocumentPresenter.create(guid);
        } else if (nativeType == NativeType.PLANNED_ROUTE){
            return EditPlannedRoutePresenter.create(guid);
        } else if (nativeType == NativeType.TEMPLATE_ROUTE){
            return EditTemplateRoutePresenter.create(guid);
        } else if (nativeType == NativeType.WORK_DIARY){
            EditWorkDiaryPresenter presenter = new EditWorkDiaryPresenter();
            presenter.setParentContainer(getAttachContainer());
            presenter.setWorkDiary(guid);
            return presenter;
        } else if(nativeType == NativeType.PROVIDED_SERVICES){
            return EditProvidedServicesPresenter.create(guid);
        } else if(nativeType == NativeType.PROVIDED_SERVICE_EXECUTIONS){
            return EditProvidedServiceExePresenter.create(guid);
        } else if(nativeType == NativeType.PRICING_POLICIES) {
            return EditPricingPolicyPresenter.create(guid);
        }

        // Any type without a branch shows this red snackbar and returns null, so nothing is
        // attached.
        Components.showSnackbarRed("The native type " + nativeType + " does not implement or handle editing yet!");
        return null;
    }

    /**
     * The overview for the given guid is chosen by native type. Events and appointments have
     * overviews but no editors, and subscriptions have an overview but no editor.
     */
    private LPresenter prepareOverviewPresenter(UUID guid) {
        if (nativeType == NativeType.COMPANY) {
            CompanyOverviewPresenter overviewPresenter = new CompanyOverviewPresenter();
            overviewPresenter.setCompany(guid);

            return overviewPresenter;
        } else if (nativeType == NativeType.ASSET) {
            AssetOverviewPresenter overviewPresenter = new AssetOverviewPresenter();
            overviewPresenter.setAsset(guid);

            return overviewPresenter;
        } else if (nativeType == NativeType.REGISTRATION_FORM) {
            RegistrationFormOverviewPresenter overviewPresenter = new RegistrationFormOverviewPresenter();
            overviewPresenter.setRegistrationForm(guid);

            return overviewPresenter;
        } else if (nativeType == NativeType.PLACE) {
            PlaceOverviewPresenter presenter = new PlaceOverviewPresenter();
            presenter.setPlace(guid);
            return presenter;
        } else if (nativeType == NativeType.LOCATION) {
            LocationOverviewPresenter presenter = new LocationOverviewPresenter();
            presenter.setLocation(guid);
            return presenter;
        } else if (nativeType == NativeType.SUBSCRIPTIONS_INSIGHT) {
            SubscriptionOverviewPresenter presenter = new SubscriptionOverviewPresenter();
            // The subscription overview takes the guid as a string rather than a UUID.
            presenter.setSubscriptionGuid(guid.toString());
            return presenter;
        } else if (nativeType == NativeType.PARTNER) {
            PartnerOverviewPresenter presenter = new PartnerOverviewPresenter();
            presenter.setPartner(guid);
            return presenter;
        } else if (nativeType == NativeType.PROJECT) {
            ProjectOverviewPresenter presenter = new ProjectOverviewPresenter();
            presenter.setProject(guid);
            return presenter;
        } else if (nativeType == NativeType.CON_DIARY){
            ConDiaryOverviewPresenter presenter = new ConDiaryOverviewPresenter();
            presenter.setConDiary(guid);
            return presenter;
        } else if (nativeType == NativeType.CONSTRUCTION_SITE) {
            ConstructionSiteOverviewPresenter presenter = new ConstructionSiteOverviewPresenter();
            presenter.setConstructionSite(guid);
            return presenter;
        } else if (nativeType == NativeType.WORK_ORDER) {
            WorkOrderOverviewPresenter presenter = new WorkOrderOverviewPresenter();
            presenter.setWorkOrder(guid);
            return presenter;
        } else if (nativeType == NativeType.WORK_SUBORDER) {
            WorkSubOrderOverviewPresenter presenter = new WorkSubOrderOverviewPresenter();
            presenter.setWorkSubOrder(guid);
            return presenter;
        } else if (nativeType == NativeType.POI){
            PoiOverviewPresenter presenter = new PoiOverviewPresenter();
            presenter.setGuid(guid);
            return presenter;
        } else if (nativeType == NativeType.DELIVERY_DOCUMENT){
            DeliveryDocumentOverviewPresenter presenter = new DeliveryDocumentOverviewPresenter();
            presenter.setGuid(guid);
            return presenter;
        } else if (nativeType == NativeType.PLANNED_ROUTE){
            PlannedRouteOverviewPresenter presenter = new PlannedRouteOverviewPresenter();
            presenter.setGuid(guid);
            return presenter;
        } else if (nativeType == NativeType.TEMPLATE_ROUTE){
            TemplateRouteOverviewPresenter presenter = new TemplateRouteOverviewPresenter();
            presenter.setGuid(guid);
            return presenter;
        } else if (nativeType == NativeType.WORK_DIARY){
            WorkDiaryOverviewPresenter presenter = new WorkDiaryOverviewPresenter();
            presenter.setWorkDiary(guid);
            return presenter;
        } else if (nativeType == NativeType.EVENT){
            EventsPresenter presenter = new EventsPresenter();
            presenter.setGuid(guid);
            return presenter;
        }else if (nativeType == NativeType.PROVIDED_SERVICES){
            ProvidedServicesOverviewPresenter presenter = new ProvidedServicesOverviewPresenter();
            presenter.setGuid(guid);
            return presenter;
        }else if (nativeType == NativeType.PROVIDED_SERVICE_EXECUTIONS){
            ProvidedServiceExeOverviewPresenter presenter = new ProvidedServiceExeOverviewPresenter();
            presenter.setGuid(guid);
            return presenter;
        } else if (nativeType == NativeType.APPOINTMENT){
            AppointmentsOverviewPresenter presenter = new AppointmentsOverviewPresenter();
            presenter.setGuid(guid);
            return presenter;
        } else if (nativeType == NativeType.PRICING_POLICIES){
            // Pricing policies have no overview. The method returns null without a snackbar, so a
            // double click or a successful add opens nothing.
            return null;
        }

        Components.showSnackbarRed("The native type " + nativeType + " does not implement or handle overview yet!");
        return null;
    }

    /**
     * Each option is offered only when the layout lists its id, and it acts only when the selected
     * row also carries that id in its own map. The options are kept in a HashMap keyed by
     * translated label, so the menu order follows hash order rather than the order of the checks
     * below.
     */
    public void createRightClickHandler() {
        Map<String, EventHandler<ActionEvent>> options = new HashMap<>();

        if (layout.getRcIds() == null) {
            return;
        }
        // The customer id value is passed to the selector as stored, without a cast.
        if (layout.getRcIds().contains("customerGuid")) {
            options.put(Lbl.forKey("customerUC"), (EventHandler<ActionEvent>) event -> {
                ActionableDtoRowHolder<NativeListRow> holder = parentContainer.getTable().getSelectionModel().getSelectedItem();
                if (holder != null && holder.getEntity().getRcIds().containsKey("customerGuid")) {
                    CustomerOverviewSelector selector = new CustomerOverviewSelector(holder.getEntity().getRcIds().get("customerGuid"), getAttachContainer());
                    selector.setAfterCloseListener(event1 -> refresh(false));
                    selector.openView();
                }
            });
        }

        if (layout.getRcIds().contains("subscriptionGuid")) {
            options.put(Lbl.forKey("subscriptionUC"), (EventHandler<ActionEvent>) event -> {
                ActionableDtoRowHolder<NativeListRow> holder = parentContainer.getTable().getSelectionModel().getSelectedItem();
                if (holder != null && holder.getEntity().getRcIds().containsKey("subscriptionGuid")) {
                    SubscriptionOverviewPresenter presenter = new SubscriptionOverviewPresenter();
                    // The subscription id is cast to UUID and converted to a string for the
                    // overview.
                    presenter.setSubscriptionGuid(((UUID) holder.getEntity().getRcIds().get("subscriptionGuid")).toString());
                    presenter.attachToView(getAttachContainer());
                }
            });
        }

        if (layout.getRcIds().contains("transactionGuid")) {
            options.put(Lbl.forKey("invoiceUC"), (EventHandler<ActionEvent>) event -> {
                ActionableDtoRowHolder<NativeListRow> holder = parentContainer.getTable().getSelectionModel().getSelectedItem();
                if (holder != null) {
                    // This is the only option that checks the row's id map for null and shows a
                    // not-found snackbar when the id is missing.
                    if (holder.getEntity().getRcIds() != null && holder.getEntity().getRcIds().containsKey("transactionGuid")) {
                        ViewRacunPresenter viewRacunPresenter = new ViewRacunPresenter();
                        viewRacunPresenter.setTransaction(holder.getEntity().getRcIds().get("transactionGuid"));
                        viewRacunPresenter.attachToView(getAttachContainer());
                    } else {
                        Components.showSnackbarRed(Lbl.forKey("notFound"));
                    }
                }
            });
        }

        // Reject acts on the row's own guid, after a confirmation prompt, by setting the
        // registration form state to denied.
        if(layout.getRcIds().contains("reject")){
            options.put(Lbl.forKey("rejectUC"), (EventHandler<ActionEvent>) event -> {
                ActionableDtoRowHolder<NativeListRow> holder = parentContainer.getTable().getSelectionModel().getSelectedItem();
                if (holder != null && holder.getEntity().getRcIds().containsKey("reject")) {
                    handleDenyRowAction(holder.getEntity().getGuid());
                }
            });
        }

        if (!options.isEmpty()) {
            // A new handler is built for the table each time options exist, and every option is
            // added to it.
            rcmh = new RightClickMenuHandler(parentContainer.getTable());

            options.forEach(rcmh::addItem);
        }
    }

    /**
     * The prompt only runs the state update when OK is clicked, and closing it any other way
     * leaves the form unchanged.
     */
    private void handleDenyRowAction(UUID registrationFormGuid) {
        ConfirmationPromptPresenter disablePresenter = new ConfirmationPromptPresenter();
        disablePresenter.setOkClicked(e -> handleRowEditAction(registrationFormGuid));
        disablePresenter.setTitle(Lbl.forKey("denyRegistrationForm"));
        disablePresenter.setContent(Lbl.forKey("denyRegistrationFormConfirmation"));
        disablePresenter.attachToView(getAttachContainer());
    }

    private void handleRowEditAction(UUID registrationFormGuid) {
        // The list reloads from the first page on success and on failure, so it is reloaded
        // whatever the server answers.
        UpdateRegistrationFormState update = new UpdateRegistrationFormState(RegistrationFormState.DENIED, registrationFormGuid);
        update.asyncWithHandler(event -> refresh());
        update.setOnFailed(event -> refresh());
    }
}
