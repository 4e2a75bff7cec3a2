/*
 * Selection popup over a server-defined native list. create sets the type and wires the template's
 * pick to picked and its page changes to refresh. refresh fetches the type's layout once to build
 * the table columns, then loads a page of rows. A pick goes first to the row listener. Then, for
 * types listed in ENTITY_CLASSES with a here listener set, the entity is fetched and converted to
 * the mapped DTO class before it reaches that listener.
 */
package solutions.lunalabs.blagajna.base.nativelayouts.select;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.util.NativeListUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeEntity;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeListData;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeListLayout;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.StaticObjectMapper;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.base.locations.LocationDto;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.employee.EmployeeGroupDto;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeColumn;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListLayout;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListRow;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;

/**
 * Picks one entity from the server-defined list of a native type: the rows show the type's list
 * columns, page by page. The pick is reported as the row (setRowSelectedListener) and, for the
 * types whose DTO the client knows, as the entity loaded from the server
 * (setHereItemSelectedListener).
 */
public class NativeSelectPresenter<T> extends SelectDtoItemTemplate<NativeListRow> {

    /**
     * Native types whose picked entity is also loaded as a DTO; a type missing here only reaches
     * the row listener. The caller's T must match the class mapped for the type, since picked
     * casts to T unchecked.
     */
    private static final Map<NativeType, Class<?>> ENTITY_CLASSES = new EnumMap<>(NativeType.class);

    static {
        ENTITY_CLASSES.put(NativeType.COMPANY, CompanyDto.class);
        ENTITY_CLASSES.put(NativeType.LOCATION, LocationDto.class);
        ENTITY_CLASSES.put(NativeType.EMPLOYEE_GROUP, EmployeeGroupDto.class);
        ENTITY_CLASSES.put(NativeType.TEMPLATE_ROUTE, TemplateRouteDto.class);
        ENTITY_CLASSES.put(NativeType.PLANNED_ROUTE, PlannedRouteDto.class);
        ENTITY_CLASSES.put(NativeType.POI, PointOfInterestDto.class);
        ENTITY_CLASSES.put(NativeType.PROJECT, ProjectDto.class);
        ENTITY_CLASSES.put(NativeType.CONSTRUCTION_SITE, ConstructionSiteDto.class);
    }

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;

    private NativeType nativeType;
    /**
     * Null until the first layout fetch returns with a value; while it stays null, refresh fetches
     * it again.
     */
    private NativeListLayout layout;
    private DtoItemSelectedListener<T> hereItemSelectedListener;
    private Consumer<NativeListRow> rowSelectedListener;

    public static <T> NativeSelectPresenter<T> create(NativeType nativeType) {
        NativeSelectPresenter<T> presenter = new NativeSelectPresenter<>();
        presenter.nativeType = nativeType;
        // The title is looked up from the type's list layout title key.
        presenter.title.setLabel(Lbl.forKey(nativeType.getListLayoutTitle()));
        presenter.setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItem(NativeListRow row) {
                presenter.picked(row);
            }
        });
        // Each page change reloads rows; the layout is only fetched again if it is still missing.
        presenter.setPageChangedListener(presenter::refresh);
        return presenter;
    }

    /**
     * Told the picked entity, loaded from the server as the type's DTO.
     */
    public void setHereItemSelectedListener(DtoItemSelectedListener<T> hereItemSelectedListener) {
        this.hereItemSelectedListener = hereItemSelectedListener;
    }

    /**
     * Told the picked row as the list shows it.
     */
    public void setRowSelectedListener(Consumer<NativeListRow> rowSelectedListener) {
        this.rowSelectedListener = rowSelectedListener;
    }

    /**
     * The type's list layout, once loaded.
     */
    public NativeListLayout getLayout() {
        return layout;
    }

    @Override
    protected void initColumns() {
        // The columns come with the type's layout, in refresh.
    }

    /**
     * Loads the layout once, then the current page of rows.
     */
    @Override
    public void refresh() {
        if (layout == null) {
            GetNativeListLayout getLayout = new GetNativeListLayout(nativeType);
            getLayout.asyncWithHandler(event -> {
                layout = getLayout.getValue();
                // Drops columns carrying a NativeColumn as user data and keeps the table's other
                // columns before the layout's columns are added.
                table.getColumns().removeIf(column -> column.getUserData() instanceof NativeColumn);
                if (layout != null && layout.getColumns() != null) {
                    for (NativeColumn nativeColumn : layout.getColumns()) {
                        table.getColumns().add(NativeListUtil.createColumn(nativeColumn));
                    }
                }
                // Rows load whether or not the layout had columns.
                loadRows();
            });
        } else {
            loadRows();
        }
    }

    private void loadRows() {
        // Requests the current page for the type, with the other arguments passed empty or null.
        GetNativeListData getData = new GetNativeListData(nativeType, null, List.of(), getPageInfo(), null);
        getData.asyncWithHandler(event -> {
            if (getData.getValue() != null) {
                replaceAllItems(getData.getValue().getRows());
                // The page info from the reply replaces the requested one, so later requests start
                // from what the server returned.
                setPageInfo(getData.getValue().getPageInfo());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void picked(NativeListRow row) {
        if (rowSelectedListener != null) {
            // The row listener is told at once, before any entity request.
            rowSelectedListener.accept(row);
        }
        Class<?> entityClass = ENTITY_CLASSES.get(nativeType);
        // With no here listener, or with a type that has no mapped class, no request is made.
        if (hereItemSelectedListener != null && entityClass != null) {
            GetNativeEntity getEntity = new GetNativeEntity(nativeType, row.getGuid());
            // The reply is converted to the mapped class by the shared object mapper and cast to
            // T; for a LOCATION pick, the listener gets a LocationDto.
            getEntity.asyncWithHandler(event -> hereItemSelectedListener.selectedItem(
                    (T) StaticObjectMapper.getObjectMapper().convertValue(getEntity.getValue(), entityClass)));
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
