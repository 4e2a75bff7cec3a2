/*
 * Part of the replacement server (stubs/): the URLs of native-list layouts and rows, and the project, construction and company entities.
 */
package stubserver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.enums.DeliveryDocumentReportType;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.enums.NativeFieldType;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.generic.layout.NativeCellDisplayDto;
import solutions.lunalabs.hermes.model.generic.layout.ViewDataDisplayDto;
import solutions.lunalabs.hermes.model.generic.layout.ViewDataDto;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterSelection;
import solutions.lunalabs.hermes.model.nativelayout.list.FilterValue;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeColumn;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeFilter;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeFilterOption;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListLayout;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListRow;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeSortInfo;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.model.project.constructionsite.ConDiaryDto;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;
import solutions.lunalabs.hermes.model.project.simpledto.ConstructionSiteSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentLineDto;
import solutions.lunalabs.hermes.transport.company.CompanyDtoRequest;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;
import solutions.lunalabs.hermes.transport.generic.GenericDtoResponse;
import solutions.lunalabs.hermes.transport.nativelayout.NativeLayoutViewDtoRequest;
import solutions.lunalabs.hermes.transport.nativelayout.NativeListDataDtoRequest;
import solutions.lunalabs.hermes.transport.nativelayout.NativeListDataDtoResponse;
import solutions.lunalabs.hermes.transport.project.ConDiaryDtoResponse;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoRequest;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoResponse;
import solutions.lunalabs.hermes.transport.project.ProjectDtoResponse;
import solutions.lunalabs.hermes.transport.project.WorkDiaryDtoResponse;
import solutions.lunalabs.hermes.transport.project.WorkOrderDtoResponse;
import solutions.lunalabs.hermes.transport.project.WorkSubOrderDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.BulkShiftDeliveryDocumentDatesRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentReportDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentSuperSimpleDto;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * The native lists are computed from the stored entities of each type: the layout offers a column
 * for every field the client can show as text (texts, numbers, yes/no, enums, dates, linked
 * entities by name) and a filter for every field it can filter by (enums and yes/no in a combo box,
 * dates, linked entities); the rows are the entities with the search text, the filters, the sort
 * and the page applied. The layout editor's saves are stored and replace the default columns.
 * A type may name the few fields it filters by (FILTER_FIELDS).
 */
final class NativeListHandlers {

    /**
     * The simple class name of each type's stored DTO, looked up under hermes.model, so a type whose
     * DTO another part stores lists it once that class exists.
     */
    private static final Map<NativeType, String> ENTITY_CLASSES = new HashMap<>();

    static {
        ENTITY_CLASSES.put(NativeType.COMPANY, "CompanyDto");
        ENTITY_CLASSES.put(NativeType.ASSET, "AssetDto");
        ENTITY_CLASSES.put(NativeType.REGISTRATION_FORM, "RegistrationFormDto");
        ENTITY_CLASSES.put(NativeType.PLACE, "PlaceDto");
        ENTITY_CLASSES.put(NativeType.LOCATION, "LocationDto");
        ENTITY_CLASSES.put(NativeType.SUBSCRIPTIONS_INSIGHT, "SubscriptionSimpleDto");
        ENTITY_CLASSES.put(NativeType.PARTNER, "PartnerSimpleDto");
        ENTITY_CLASSES.put(NativeType.PROJECT, "ProjectDto");
        ENTITY_CLASSES.put(NativeType.CON_DIARY, "ConDiaryDto");
        ENTITY_CLASSES.put(NativeType.CONSTRUCTION_SITE, "ConstructionSiteDto");
        ENTITY_CLASSES.put(NativeType.WORK_ORDER, "WorkOrderDto");
        ENTITY_CLASSES.put(NativeType.WORK_SUBORDER, "WorkSubOrderDto");
        ENTITY_CLASSES.put(NativeType.POI, "PointOfInterestDto");
        ENTITY_CLASSES.put(NativeType.DELIVERY_DOCUMENT, "DeliveryDocumentDto");
        ENTITY_CLASSES.put(NativeType.PLANNED_ROUTE, "PlannedRouteDto");
        ENTITY_CLASSES.put(NativeType.TEMPLATE_ROUTE, "TemplateRouteDto");
        ENTITY_CLASSES.put(NativeType.WORK_DIARY, "WorkDiaryDto");
        ENTITY_CLASSES.put(NativeType.EVENT, "PlannedTeamVisitDto");
        ENTITY_CLASSES.put(NativeType.PROVIDED_SERVICES, "ProvidedServiceDto");
        ENTITY_CLASSES.put(NativeType.PROVIDED_SERVICE_EXECUTIONS, "ProvidedServiceExecutionDto");
        ENTITY_CLASSES.put(NativeType.APPOINTMENT, "AppointmentDto");
        ENTITY_CLASSES.put(NativeType.PRICING_POLICIES, "PricingPolicyDto");
        ENTITY_CLASSES.put(NativeType.EMPLOYEE_GROUP, "EmployeeGroupDto");
    }

    /**
     * Linked-entity filters by the simple class name's start: those with a list of their own are
     * picked in it; the others are offered as the values the stored entities hold.
     */
    private static final Map<String, NativeFieldType> LINK_FILTERS = new LinkedHashMap<>();

    static {
        LINK_FILTERS.put("Company", NativeFieldType.COMPANY);
        LINK_FILTERS.put("Project", NativeFieldType.PROJECT);
        LINK_FILTERS.put("ConstructionSite", NativeFieldType.CON_SITE);
        LINK_FILTERS.put("PointOfInterest", NativeFieldType.POI);
        LINK_FILTERS.put("Place", NativeFieldType.PLACE);
        LINK_FILTERS.put("PlannedRoute", NativeFieldType.PLANNED_ROUTE);
        LINK_FILTERS.put("EmployeeGroup", NativeFieldType.EMPLOYEE_GROUP);
        LINK_FILTERS.put("Employee", NativeFieldType.EMPLOYEE);
        LINK_FILTERS.put("User", NativeFieldType.USER);
        LINK_FILTERS.put("Customer", NativeFieldType.CUSTOMER);
    }

    private static final Set<NativeFieldType> PICKED_FILTERS = Set.of(NativeFieldType.COMPANY, NativeFieldType.PROJECT,
            NativeFieldType.CON_SITE, NativeFieldType.POI, NativeFieldType.PLACE, NativeFieldType.PLANNED_ROUTE,
            NativeFieldType.EMPLOYEE_GROUP);

    /**
     * Filter labels other than the field name, where the client looks a filter up by its label.
     */
    private static final Map<String, String> FILTER_LABELS = Map.of("DELIVERY_DOCUMENT.requestedBy", "company");

    /**
     * Column labels other than the field name.
     */
    private static final Map<String, String> COLUMN_LABELS = Map.of("COMPANY.firstName", "name");

    /**
     * The fields that get a filter, for types that filter by only some of them.
     */
    private static final Map<NativeType, List<String>> FILTER_FIELDS = Map.of(NativeType.EVENT, List.of("visibility", "place", "active"));

    /**
     * Types whose rows have no editor in the client.
     */
    private static final Set<NativeType> READ_ONLY = Set.of(NativeType.SUBSCRIPTIONS_INSIGHT, NativeType.EVENT,
            NativeType.APPOINTMENT, NativeType.EMPLOYEE_GROUP);

    private static final Set<DeliveryDocumentStatus> DELIVERED = Set.of(DeliveryDocumentStatus.DELIVERED,
            DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS, DeliveryDocumentStatus.HANDED_OVER);

    private static volatile Map<String, Class<?>> modelClasses;

    private NativeListHandlers() {
    }

    static void register(StubServer server, Store store) {
        server.handle("native/get_native_list_layout/", request -> layout(store, NativeType.valueOf(request.tail)));
        server.handle("native/get_native_layout_columns/", request -> allColumns(store, NativeType.valueOf(request.tail)));
        server.handle("native/update_native_layout_view", request -> saveLayoutView(store, request.body(NativeLayoutViewDtoRequest.class)));
        server.handle("native/get_native_list_data", request -> listData(store, request.body(NativeListDataDtoRequest.class)));
        server.handle("native/get_instance_native_entity/", request -> {
            String[] parts = request.tail.split("/");
            return store.get(entityClass(NativeType.valueOf(parts[0])), UUID.fromString(parts[1]));
        });
        server.handle("native/get_native_layout/", request -> genericLayout(store));

        entity(server, store, "project/", "project", ProjectDto.class, ProjectDtoResponse::new, ProjectDtoResponse::setProject);
        entity(server, store, "construction_site/", "construction_site", ConstructionSiteDto.class,
                ConstructionSiteDtoResponse::new, ConstructionSiteDtoResponse::setConstructionSite);
        entity(server, store, "con_diary/", "con_diary", ConDiaryDto.class, ConDiaryDtoResponse::new, ConDiaryDtoResponse::setDiary);
        entity(server, store, "work_order/", "work_order", WorkOrderDto.class, WorkOrderDtoResponse::new, WorkOrderDtoResponse::setWorkOrder);
        entity(server, store, "work_sub_order/", "work_sub_order", WorkSubOrderDto.class,
                WorkSubOrderDtoResponse::new, WorkSubOrderDtoResponse::setWorkSubOrder);
        entity(server, store, "work_diary/", "work_diary", WorkDiaryDto.class, WorkDiaryDtoResponse::new, WorkDiaryDtoResponse::setWorkDiary);
        server.handle("work_diary/remove_work_diary/", request -> delete(store, WorkDiaryDto.class, UUID.fromString(request.tail)));
        entity(server, store, "company/", "company", CompanyDto.class, CompanyDtoResponse::new, CompanyDtoResponse::setCompany);
        server.handle("company/search_company", request -> searchCompanies(store, request.body(CompanyDtoRequest.class)));
        server.handle("construction_site/search_construction_sites",
                request -> searchConstructionSites(store, request.body(ConstructionSiteDtoRequest.class)));
        server.handle("con_diary/check_for_con_diary/", request -> {
            String[] parts = request.tail.split("/");
            return checkForConDiary(store, UUID.fromString(parts[0]), LocalDate.parse(parts[1]));
        });

        server.handle("delivery_document/find_matching_delivery_document_briefs",
                request -> matchingDeliveryDocuments(store, request.body(BulkShiftDeliveryDocumentDatesRequest.class)));
        server.handle("delivery_document/get_pdf_delivery_document_report", request -> new StubServer.FileReply(
                deliveryDocumentReport(store, request.body(DeliveryDocumentReportDtoRequest.class)), "application/pdf"));
    }

    // ---- entities of the project and company dialogs

    private static <T extends BaseDtoModel, R> void entity(StubServer server, Store store, String controller, String name,
                                                           Class<T> type, Supplier<R> response, BiConsumer<R, T> setter) {
        server.handle(controller + "get_" + name + "/", request -> {
            R reply = response.get();
            setter.accept(reply, store.get(type, UUID.fromString(request.tail)));
            return reply;
        });
        server.handle(controller + "update_" + name, request -> {
            T entity = request.body(type);
            if (entity.getGuid() != null) {
                store.get(type, entity.getGuid());
            }
            R reply = response.get();
            setter.accept(reply, store.save(entity));
            return reply;
        });
        server.handle(controller + "delete_" + name + "/", request -> delete(store, type, UUID.fromString(request.tail)));
    }

    /**
     * Deletes the entity unless a stored project, site, diary, order or company links to it.
     */
    private static Object delete(Store store, Class<?> type, UUID guid) {
        store.get(type, guid);
        for (Class<?> other : List.of(ProjectDto.class, ConstructionSiteDto.class, ConDiaryDto.class, WorkOrderDto.class,
                WorkSubOrderDto.class, WorkDiaryDto.class)) {
            for (Object entity : store.all(other)) {
                for (Field field : fields(other)) {
                    Object value = read(field, entity);
                    if (value instanceof BaseDtoModel && guid.equals(((BaseDtoModel) value).getGuid())) {
                        throw new StubServer.ApiError(400, "infoEntityInUse");
                    }
                }
            }
        }
        store.delete(type, guid);
        return null;
    }

    private static CompanyDtoResponse searchCompanies(Store store, CompanyDtoRequest request) {
        List<CompanyDto> companies = store.all(CompanyDto.class).stream()
                .filter(c -> Lists.matches(request.getSearchString(), c.getFirstName(), c.getCompanyName(), c.getVatNo()))
                .sorted(Comparator.comparing(c -> Objects.toString(c.getFirstName(), "").toLowerCase()))
                .collect(Collectors.toList());
        CompanyDtoResponse response = new CompanyDtoResponse();
        response.setCompanies(Lists.page(companies, request.getPageInfo()));
        response.setPageInfo(request.getPageInfo());
        return response;
    }

    private static ConstructionSiteDtoResponse searchConstructionSites(Store store, ConstructionSiteDtoRequest request) {
        List<ConstructionSiteDto> sites = store.all(ConstructionSiteDto.class).stream()
                .filter(s -> !Boolean.TRUE.equals(request.getOnlyActive()) || Boolean.TRUE.equals(s.getActive()))
                .filter(s -> Lists.matches(request.getSearchString(), s.getName(), s.getAddress(),
                        s.getProject() == null ? null : s.getProject().getName()))
                .collect(Collectors.toList());
        ConstructionSiteDtoResponse response = new ConstructionSiteDtoResponse();
        response.setConstructionSites(Lists.page(sites, request.getPageInfo()));
        response.setPageInfo(request.getPageInfo());
        return response;
    }

    /**
     * The diary of the site and day; a new one is stored when the site has none for that day.
     */
    private static ConDiaryDtoResponse checkForConDiary(Store store, UUID siteGuid, LocalDate date) {
        ConstructionSiteDto site = store.get(ConstructionSiteDto.class, siteGuid);
        ConDiaryDto diary = store.all(ConDiaryDto.class).stream()
                .filter(d -> d.getConstructionSite() != null && siteGuid.equals(d.getConstructionSite().getGuid()) && date.equals(d.getDate()))
                .findFirst()
                .orElse(null);
        if (diary == null) {
            diary = new ConDiaryDto();
            ConstructionSiteSimpleDto siteRef = new ConstructionSiteSimpleDto();
            siteRef.setGuid(site.getGuid());
            siteRef.setName(site.getName());
            diary.setConstructionSite(siteRef);
            diary.setDate(date);
            diary.setFinished(false);
            store.save(diary);
        }
        ConDiaryDtoResponse response = new ConDiaryDtoResponse();
        response.setConDiary(diary.getGuid());
        return response;
    }

    /**
     * The instance-defined (generic) fields of customers, employees and partners: the cell displays
     * of the seed file, for every entity and screen.
     */
    private static GenericDtoResponse genericLayout(Store store) {
        ViewDataDto view = new ViewDataDto();
        List<ViewDataDisplayDto> displays = new ArrayList<>();
        int position = 0;
        for (NativeCellDisplayDto cell : store.all(NativeCellDisplayDto.class)) {
            ViewDataDisplayDto display = new ViewDataDisplayDto();
            display.setPosition(position++);
            display.setNativeCellDisplay(cell);
            displays.add(display);
        }
        view.setViewDataDisplays(displays);
        GenericDtoResponse response = new GenericDtoResponse();
        response.setViewComponent(view);
        return response;
    }

    // ---- layouts

    private static NativeListLayout layout(Store store, NativeType type) {
        NativeListLayout layout = allColumns(store, type);
        NativeLayoutViewDtoRequest saved = store.table(NativeLayoutViewDtoRequest.class).get(layoutKey(type));
        if (saved != null && saved.getColumns() != null) {
            List<NativeColumn> columns = new ArrayList<>();
            for (NativeColumn column : saved.getColumns()) {
                layout.getColumns().stream().filter(c -> c.getNativeField().equals(column.getNativeField())).findFirst().ifPresent(columns::add);
            }
            layout.setColumns(columns);
        }
        return layout;
    }

    /**
     * The default layout: every column the type offers, and its filters.
     */
    private static NativeListLayout allColumns(Store store, NativeType type) {
        NativeListLayout layout = new NativeListLayout();
        layout.setColumns(new ArrayList<>());
        layout.setFilters(new ArrayList<>());
        Class<?> entityClass = entityClassOrNull(type);
        if (entityClass != null) {
            for (Field field : fields(entityClass)) {
                if (!shown(field)) {
                    continue;
                }
                NativeColumn column = new NativeColumn();
                column.setNativeField(field.getName());
                column.setNameLbl(COLUMN_LABELS.getOrDefault(type + "." + field.getName(), field.getName()));
                layout.getColumns().add(column);
                if (FILTER_FIELDS.containsKey(type) && !FILTER_FIELDS.get(type).contains(field.getName())) {
                    continue;
                }
                NativeFilter filter = filter(store, type, entityClass, field);
                if (filter != null) {
                    layout.getFilters().add(filter);
                }
            }
        }
        layout.setEditableRows(!READ_ONLY.contains(type));
        layout.setAddableRows(!READ_ONLY.contains(type));
        if (type == NativeType.REGISTRATION_FORM) {
            layout.setRcIds(List.of("reject"));
        }
        return layout;
    }

    private static NativeFilter filter(Store store, NativeType type, Class<?> entityClass, Field field) {
        Class<?> fieldType = field.getType();
        NativeFilter filter = new NativeFilter();
        filter.setNativeField(field.getName());
        filter.setNameLbl(FILTER_LABELS.getOrDefault(type + "." + field.getName(), field.getName()));
        if (fieldType.isEnum()) {
            filter.setFieldType(NativeFieldType.COMBOBOX);
            List<NativeFilterOption> options = new ArrayList<>();
            for (Object constant : fieldType.getEnumConstants()) {
                options.add(option(((Enum<?>) constant).name(), enumLabel(constant)));
            }
            filter.setOptions(options);
        } else if (fieldType == Boolean.class || fieldType == boolean.class) {
            filter.setFieldType(NativeFieldType.COMBOBOX);
            filter.setOptions(List.of(option("true", "yesUC"), option("false", "noUC")));
        } else if (fieldType == LocalDate.class) {
            filter.setFieldType(NativeFieldType.DATE);
        } else if (fieldType == LocalDateTime.class) {
            filter.setFieldType(NativeFieldType.DATE_RANGE);
        } else if (BaseDtoModel.class.isAssignableFrom(fieldType)) {
            NativeFieldType linkType = LINK_FILTERS.entrySet().stream()
                    .filter(e -> fieldType.getSimpleName().startsWith(e.getKey()))
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElse(null);
            if (linkType == null) {
                return null;
            }
            filter.setFieldType(linkType);
            if (!PICKED_FILTERS.contains(linkType)) {
                Map<UUID, String> values = new LinkedHashMap<>();
                for (Object entity : store.all(entityClass)) {
                    Object value = read(field, entity);
                    if (value instanceof BaseDtoModel && ((BaseDtoModel) value).getGuid() != null) {
                        values.put(((BaseDtoModel) value).getGuid(), displayName(value));
                    }
                }
                filter.setOptions(values.entrySet().stream().map(e -> option(e.getKey().toString(), e.getValue()))
                        .collect(Collectors.toList()));
            }
        } else {
            return null;
        }
        return filter;
    }

    private static NativeListLayout saveLayoutView(Store store, NativeLayoutViewDtoRequest request) {
        if (request.getNativeType() == null || request.getColumns() == null || request.getColumns().isEmpty()) {
            throw new StubServer.ApiError(400, "infoSelectAtLeastOneColumn");
        }
        store.table(NativeLayoutViewDtoRequest.class).put(layoutKey(request.getNativeType()), request);
        return layout(store, request.getNativeType());
    }

    private static UUID layoutKey(NativeType type) {
        return UUID.nameUUIDFromBytes(type.name().getBytes(StandardCharsets.UTF_8));
    }

    // ---- rows

    private static NativeListDataDtoResponse listData(Store store, NativeListDataDtoRequest request) {
        List<Object> entities = matching(store, request.getNativeType(), request.getSearchString(), request.getFilters());
        NativeSortInfo sort = request.getSortInfo();
        Class<?> entityClass = entityClassOrNull(request.getNativeType());
        if (sort != null && sort.getNativeField() != null && entityClass != null) {
            Field field = fields(entityClass).stream().filter(f -> f.getName().equals(sort.getNativeField())).findFirst()
                    .orElseThrow(() -> new StubServer.ApiError(400, "notFound"));
            Comparator<Object> order = Comparator.comparing(entity -> sortKey(read(field, entity)),
                    Comparator.nullsLast(Comparator.naturalOrder()));
            entities.sort(sort.isAscending() ? order : order.reversed());
        }
        List<NativeListRow> rows = Lists.page(entities, request.getPageInfo()).stream()
                .map(entity -> row(request.getNativeType(), entity))
                .collect(Collectors.toList());
        NativeListDataDtoResponse response = new NativeListDataDtoResponse();
        response.setRows(rows);
        response.setPageInfo(request.getPageInfo());
        return response;
    }

    /**
     * The stored entities of the type that contain the search text in any column and pass every
     * filter, in the order they were first stored.
     */
    private static List<Object> matching(Store store, NativeType type, String search, List<FilterSelection> filters) {
        Class<?> entityClass = entityClassOrNull(type);
        if (entityClass == null) {
            return new ArrayList<>();
        }
        List<Field> fields = fields(entityClass);
        List<Object> result = new ArrayList<>();
        for (Object entity : store.all(entityClass)) {
            Object[] texts = fields.stream().filter(NativeListHandlers::shown).map(f -> display(read(f, entity))).toArray();
            if (Lists.matches(search, texts) && passes(entity, fields, filters)) {
                result.add(entity);
            }
        }
        return result;
    }

    private static boolean passes(Object entity, List<Field> fields, List<FilterSelection> filters) {
        if (filters == null) {
            return true;
        }
        for (FilterSelection selection : filters) {
            FilterValue value = selection.getFilterValue();
            if (value == null || selection.getNativeFilter() == null) {
                continue;
            }
            String name = selection.getNativeFilter().getNativeField();
            Field field = fields.stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
            if (field == null) {
                continue;
            }
            Object fieldValue = read(field, entity);
            NativeFieldType type = selection.getNativeFilter().getFieldType();
            if (type == NativeFieldType.COMBOBOX) {
                String text = fieldValue instanceof Enum ? ((Enum<?>) fieldValue).name() : Objects.toString(fieldValue, "false");
                if (!text.equals(value.getSelectedValue())) {
                    return false;
                }
            } else if (type == NativeFieldType.DATE || type == NativeFieldType.DATE_RANGE) {
                LocalDate date = fieldValue instanceof LocalDateTime ? ((LocalDateTime) fieldValue).toLocalDate() : (LocalDate) fieldValue;
                LocalDate from = value.getSelectedDate();
                LocalDate to = type == NativeFieldType.DATE ? from : value.getSelectedDateTo();
                if (date == null || (from != null && date.isBefore(from)) || (to != null && date.isAfter(to))) {
                    return false;
                }
            } else if (!(fieldValue instanceof BaseDtoModel)
                    || !Objects.equals(((BaseDtoModel) fieldValue).getGuid(), value.getSelectedValueGuid())) {
                return false;
            }
        }
        return true;
    }

    private static NativeListRow row(NativeType type, Object entity) {
        NativeListRow row = new NativeListRow();
        row.setGuid(((BaseDtoModel) entity).getGuid());
        Map<String, String> cells = new LinkedHashMap<>();
        for (Field field : fields(entity.getClass())) {
            if (shown(field)) {
                cells.put(field.getName(), display(read(field, entity)));
            }
        }
        row.setCells(cells);
        Map<String, Object> rcIds = new HashMap<>();
        if (type == NativeType.REGISTRATION_FORM && !"DENIED".equals(cells.get("state"))) {
            rcIds.put("reject", row.getGuid());
        }
        row.setRcIds(rcIds);
        return row;
    }

    // ---- delivery documents: bulk shift and report

    private static PlannedRouteDtoResponse matchingDeliveryDocuments(Store store, BulkShiftDeliveryDocumentDatesRequest request) {
        List<DeliveryDocumentSuperSimpleDto> briefs = new ArrayList<>();
        for (Object entity : matching(store, NativeType.DELIVERY_DOCUMENT, request.getSearchString(), request.getFilters())) {
            DeliveryDocumentDto document = (DeliveryDocumentDto) entity;
            DeliveryDocumentSuperSimpleDto brief = new DeliveryDocumentSuperSimpleDto();
            brief.setGuid(document.getGuid());
            brief.setDocumentNumber(document.getDocumentNumber());
            briefs.add(brief);
        }
        PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
        response.setDeliveryDocumentBriefs(briefs);
        return response;
    }

    /**
     * The partner's documents for the day: the articles to pick summed, or the documents by delivery
     * point, or by proposed route.
     */
    private static byte[] deliveryDocumentReport(Store store, DeliveryDocumentReportDtoRequest request) {
        if (request.getCompanyGuid() == null || request.getDeliveryDate() == null || request.getReportType() == null) {
            throw new StubServer.ApiError(400, "infoMandatoryDataNotSet");
        }
        CompanyDto company = store.table(CompanyDto.class).get(request.getCompanyGuid());
        List<DeliveryDocumentDto> documents = store.all(DeliveryDocumentDto.class).stream()
                .filter(d -> d.getRequestedBy() != null && request.getCompanyGuid().equals(d.getRequestedBy().getGuid()))
                .filter(d -> request.getDeliveryDate().equals(d.getReqDeliveryDate()))
                .collect(Collectors.toList());
        List<String> lines = new ArrayList<>();
        lines.add(request.getReportType().name().replace('_', ' '));
        lines.add("Partner: " + (company != null ? displayName(company)
                : documents.isEmpty() ? request.getCompanyGuid() : displayName(documents.get(0).getRequestedBy())));
        lines.add("Delivery date: " + DateTimeUtil.formatDate(request.getDeliveryDate()));
        lines.add("Documents: " + documents.size());
        lines.add("");
        if (request.getReportType() == DeliveryDocumentReportType.PICKING_SUMMARY) {
            Map<String, BigDecimal> quantities = new TreeMap<>();
            for (DeliveryDocumentDto document : documents) {
                for (DeliveryDocumentLineDto line : document.getLines() == null ? List.<DeliveryDocumentLineDto>of() : document.getLines()) {
                    String article = Objects.toString(line.getDescription(), "") + " [" + (line.getUom() != null ? line.getUom().getMerskaEnota() : "") + "]";
                    quantities.merge(article, line.getQty() == null ? BigDecimal.ZERO : line.getQty(), BigDecimal::add);
                }
            }
            quantities.forEach((article, qty) -> lines.add(String.format("%-60s %12s", article, qty.toPlainString())));
        } else {
            Map<String, List<DeliveryDocumentDto>> groups = new TreeMap<>();
            for (DeliveryDocumentDto document : documents) {
                String key = request.getReportType() == DeliveryDocumentReportType.POI_SUMMARY
                        ? displayName(document.getDeliveryPoint()) : Objects.toString(document.getProposedRoute(), "");
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(document);
            }
            groups.forEach((key, group) -> {
                lines.add(key.isEmpty() ? "-" : key);
                for (DeliveryDocumentDto document : group) {
                    lines.add("    " + Objects.toString(document.getDocumentNumber(), "")
                            + "    " + displayName(document.getDeliveryPoint())
                            + "    lines: " + (document.getLines() == null ? 0 : document.getLines().size()));
                }
            });
        }
        return SettingsHandlers.pdf(lines);
    }

    // ---- reflection over the stored DTOs

    private static Class<?> entityClass(NativeType type) {
        Class<?> entityClass = entityClassOrNull(type);
        if (entityClass == null) {
            throw new StubServer.ApiError(404, "notFound");
        }
        return entityClass;
    }

    private static Class<?> entityClassOrNull(NativeType type) {
        return type == null ? null : modelClasses().get(ENTITY_CLASSES.get(type));
    }

    /**
     * The classes under hermes.model by simple name (the first found where two share one).
     */
    private static Map<String, Class<?>> modelClasses() {
        if (modelClasses == null) {
            Map<String, Class<?>> classes = new HashMap<>();
            try {
                Enumeration<URL> roots = NativeListHandlers.class.getClassLoader().getResources("solutions/lunalabs/hermes/model");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if (!"file".equals(root.getProtocol())) {
                        continue;
                    }
                    Path base = Paths.get(root.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            String name = file.getFileName().toString();
                            if (name.endsWith(".class") && !name.contains("$")) {
                                String className = "solutions.lunalabs.hermes.model."
                                        + base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                                classes.putIfAbsent(name.substring(0, name.length() - 6), Class.forName(className));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            modelClasses = classes;
        }
        return modelClasses;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                        && !field.getName().equals("guid") && !field.getName().equals("version")) {
                    field.setAccessible(true);
                    own.add(field);
                }
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    /**
     * Whether the field can be a column: a text, number, yes/no, enum, date or time, or a linked
     * entity shown by its name.
     */
    private static boolean shown(Field field) {
        Class<?> type = field.getType();
        return type == String.class || Number.class.isAssignableFrom(type) || type.isPrimitive() || type == Boolean.class
                || type.isEnum() || type == LocalDate.class || type == LocalDateTime.class || type == LocalTime.class
                || BaseDtoModel.class.isAssignableFrom(type);
    }

    private static Object read(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumConstant(Class<?> type, String name) {
        try {
            return Enum.valueOf((Class<Enum>) type, name);
        } catch (IllegalArgumentException e) {
            throw new StubServer.ApiError(400, "notFound");
        }
    }

    static String display(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString().replace('.', ',');
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "Yes" : "No";
        } else if (value instanceof Enum) {
            Object label = call(value, "getLabel");
            return label != null ? Lbl.forKey(label.toString()) : ((Enum<?>) value).name();
        } else if (value instanceof LocalDate) {
            return DateTimeUtil.formatDate((LocalDate) value);
        } else if (value instanceof LocalDateTime) {
            return DateTimeUtil.formatDateTime((LocalDateTime) value);
        } else if (value instanceof LocalTime) {
            return DateTimeUtil.formatTime((LocalTime) value);
        } else if (value instanceof Long) {
            // The listed DTOs keep their times (event start, subscription finish) as epoch milliseconds.
            return DateTimeUtil.formatTimestamp((Long) value);
        } else if (value instanceof BaseDtoModel) {
            return displayName(value);
        }
        return value.toString();
    }

    /**
     * A linked entity's name: its name, company name, person name, user name or number, whichever
     * it has first.
     */
    private static String displayName(Object entity) {
        if (entity == null) {
            return "";
        }
        for (String getter : List.of("getCompanyName", "getName", "getNaziv", "getTitle", "getUsername", "getDocumentNumber", "getLocationText")) {
            Object value = call(entity, getter);
            if (value != null && !value.toString().isBlank()) {
                return value.toString();
            }
        }
        Object first = call(entity, "getFirstName");
        Object last = call(entity, "getLastName");
        if (first != null || last != null) {
            return (Objects.toString(first, "") + " " + Objects.toString(last, "")).trim();
        }
        return Objects.toString(((BaseDtoModel) entity).getGuid(), "");
    }

    private static String enumLabel(Object constant) {
        Object label = call(constant, "getLabel");
        return label != null ? label.toString() : ((Enum<?>) constant).name();
    }

    private static Object call(Object target, String getter) {
        try {
            Method method = target.getClass().getMethod(getter);
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * What a column sorts by: numbers, dates and times by value, everything else by its text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable sortKey(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number || value instanceof LocalDate || value instanceof LocalDateTime || value instanceof LocalTime) {
            return value instanceof Number && !(value instanceof BigDecimal) ? new BigDecimal(value.toString()) : (Comparable) value;
        }
        return display(value).toLowerCase();
    }

    private static NativeFilterOption option(String value, String nameLbl) {
        NativeFilterOption option = new NativeFilterOption();
        option.setValue(value);
        option.setNameLbl(nameLbl);
        return option;
    }
}
