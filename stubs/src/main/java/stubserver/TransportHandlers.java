/*
 * Part of the replacement server (stubs/): the URLs of transport: routes, stops, delivery documents, POIs, partners, assets, analytics.
 * Deliveries at a stop come from the drivers' phones through the device URL route_stop/confirm_route_stop_v3;
 * GPS deviations come from the seed file and from each delivered document's delivered-at and delivery point positions.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.enums.DeliveryConfirmationLineType;
import solutions.lunalabs.hermes.enums.DeliveryDocumentResolutionStrategy;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.enums.PlannedRouteStatus;
import solutions.lunalabs.hermes.model.assets.AssetDto;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.crm.InteractionDto;
import solutions.lunalabs.hermes.model.crm.PartnerDetailsDto;
import solutions.lunalabs.hermes.model.crm.PartnerDto;
import solutions.lunalabs.hermes.model.crm.PartnerSimpleDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.transportation.AttachedDeliveryDocumentsDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryConfirmationLineEntryDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentHistoryDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentLineDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentListDto;
import solutions.lunalabs.hermes.model.transportation.EmployeeDeviationCount;
import solutions.lunalabs.hermes.model.transportation.GpsDeviationDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteArticleRowDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteSimpleDto;
import solutions.lunalabs.hermes.model.transportation.PlannedRouteStopOptionDto;
import solutions.lunalabs.hermes.model.transportation.PoiDeviationCount;
import solutions.lunalabs.hermes.model.transportation.RouteStopDto;
import solutions.lunalabs.hermes.model.transportation.RouteStopSimpleDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;
import solutions.lunalabs.hermes.model.transportation.analytics.CompanyStatusGroup;
import solutions.lunalabs.hermes.model.transportation.analytics.DocumentsPerDate;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStatusGroup;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopDocumentDto;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopPerDateDto;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopSummaryDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PartnerPoiDocumentDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PartnerStopSummaryDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PickingSummaryLineDto;
import solutions.lunalabs.hermes.model.transportation.analytics.PoiStopSummaryDto;
import solutions.lunalabs.hermes.model.transportation.analytics.StatusCount;
import solutions.lunalabs.hermes.transport.base.StoredFileDtoRequest;
import solutions.lunalabs.hermes.transport.company.PoiDtoRequest;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;
import solutions.lunalabs.hermes.transport.crm.PartnerDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopAnalyticsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopAnalyticsDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopDocumentsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopDocumentsDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopPerDateDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopPerDateDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.GpsDeviationSearchDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.GpsDeviationSearchDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.GpsDeviationSummaryDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.PartnerPoiDocumentsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PartnerPoiDocumentsDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopAnalyticsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopAnalyticsDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopDetailsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PartnerStopDetailsDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.PlannedRouteDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.TemplateRouteDtoResponse;
import solutions.lunalabs.hermes.transport.transportation.TransportAnalyticsDtoRequest;
import solutions.lunalabs.hermes.transport.transportation.TransportAnalyticsDtoResponse;

final class TransportHandlers {

    /** Which planned route a stop (keyed by the stop's guid) belongs to. */
    public static class StopLink {
        public UUID routeGuid;
    }

    /** Which stop a document's delivery record (keyed by the confirmation's guid) belongs to. */
    public static class ConfirmationLink {
        public UUID stopGuid;
    }

    /** One entry of a document's history. */
    public static class HistoryEntry {
        public UUID documentGuid;
        public DeliveryDocumentHistoryDto entry;
    }

    /** Which partner an interaction (keyed by its guid) belongs to. */
    public static class InteractionLink {
        public UUID partnerGuid;
    }

    /** An uploaded file's content, keyed by the stored file's guid. */
    public static class StoredFileContent {
        public String filename;
        public String bytesInBase64;
    }

    /** Statuses of a document that has been delivered, one way or another. */
    static final Set<DeliveryDocumentStatus> DELIVERED = Set.of(DeliveryDocumentStatus.DELIVERED,
            DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS, DeliveryDocumentStatus.HANDED_OVER,
            DeliveryDocumentStatus.SENT, DeliveryDocumentStatus.FAILED_SENDING);

    private final Store store;

    private TransportHandlers(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        TransportHandlers h = new TransportHandlers(store);
        h.registerRoutes(server);
        h.registerStops(server);
        h.registerTemplates(server);
        h.registerDocuments(server);
        h.registerPois(server);
        h.registerPartnersAndAssets(server);
        h.registerAnalytics(server);
    }

    // ── planned routes ──────────────────────────────────────────────────────────────────────

    private void registerRoutes(StubServer server) {
        server.handle("planned_route/search_planned_routes", request -> {
            PlannedRouteDtoRequest req = request.body(PlannedRouteDtoRequest.class);
            List<PlannedRouteSimpleDto> rows = store.all(PlannedRouteDto.class).stream()
                    .filter(r -> Lists.matches(req.getSearchString(), r.getName(), r.getVehicle() != null ? r.getVehicle().getName() : null, personName(r.getEmployee())))
                    .filter(r -> inRange(date(r), req.getPlannedDateStart(), req.getPlannedDateEnd()))
                    .sorted(Comparator.comparing(PlannedRouteDto::getPlannedStart, Comparator.nullsLast(Comparator.naturalOrder())))
                    .map(this::simple)
                    .collect(Collectors.toList());
            return routesResponse(Lists.page(rows, req.getPageInfo()), req.getPageInfo());
        });
        server.handle("planned_route/search_active_planned_routes", request -> {
            PlannedRouteDtoRequest req = request.body(PlannedRouteDtoRequest.class);
            List<PlannedRouteSimpleDto> rows = store.all(PlannedRouteDto.class).stream()
                    .filter(r -> r.getStatus() != PlannedRouteStatus.FINISHED)
                    .filter(r -> Lists.matches(req.getSearchString(), r.getName()))
                    .sorted(Comparator.comparing(PlannedRouteDto::getPlannedStart, Comparator.nullsLast(Comparator.naturalOrder())))
                    .map(this::simple)
                    .collect(Collectors.toList());
            return routesResponse(Lists.page(rows, req.getPageInfo()), req.getPageInfo());
        });
        server.handle("planned_route/search_planned_route_for_name_for_date", request -> {
            PlannedRouteDtoRequest req = request.body(PlannedRouteDtoRequest.class);
            return routesResponse(store.all(PlannedRouteDto.class).stream()
                    .filter(r -> r.getName() != null && r.getName().equalsIgnoreCase(req.getRouteName()))
                    .filter(r -> Objects.equals(date(r), req.getDate()))
                    .map(this::simple).collect(Collectors.toList()), null);
        });
        server.handle("planned_route/get_planned_route_overview/", request -> {
            PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
            response.setPlannedRoute(full(route(guid(request.tail))));
            return response;
        });
        server.handle("planned_route/get_simple_planned_route/", request -> {
            PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
            response.setSimpleRoute(simple(route(guid(request.tail))));
            return response;
        });
        server.handle("planned_route/get_article_summary/", request -> {
            PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
            response.setArticleSummary(articleSummary(route(guid(request.tail))));
            return response;
        });
        server.handle("planned_route/map_view", request -> {
            PlannedRouteDtoRequest req = request.body(PlannedRouteDtoRequest.class);
            PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
            response.setPlannedRoutes(req.getRouteGuids() == null ? List.of() : req.getRouteGuids().stream()
                    .map(g -> store.table(PlannedRouteDto.class).get(g)).filter(Objects::nonNull)
                    .map(this::full).collect(Collectors.toList()));
            return response;
        });
        server.handle("planned_route/update", request -> {
            PlannedRouteDto sent = request.body(PlannedRouteDtoRequest.class).getRoute();
            if (sent == null || blank(sent.getName()) || sent.getPlannedStart() == null) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            PlannedRouteDto route = sent.getGuid() != null ? route(sent.getGuid()) : new PlannedRouteDto();
            if (route.getGuid() == null) {
                route.setStatus(PlannedRouteStatus.DRAFT);
            }
            route.setName(sent.getName());
            route.setPlannedStart(sent.getPlannedStart());
            route.setVehicle(sent.getVehicle());
            route.setEmployee(sent.getEmployee());
            route.setStops(null);
            store.save(route);
            PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
            response.setPlannedRoute(full(route));
            return response;
        });
        server.handle("planned_route/delete/", request -> {
            PlannedRouteDto route = route(guid(request.tail));
            if (route.getStatus() != PlannedRouteStatus.DRAFT) {
                throw new StubServer.ApiError(400, "infoPlannedRouteAlreadyStarted");
            }
            for (RouteStopDto stop : stops(route.getGuid())) {
                confirmations(stop.getGuid()).forEach(c -> detach(c, "removedFromRoute"));
                store.table(RouteStopDto.class).remove(stop.getGuid());
                store.table(StopLink.class).remove(stop.getGuid());
            }
            store.delete(PlannedRouteDto.class, route.getGuid());
            return new PlannedRouteDtoResponse();
        });
        server.handle("planned_route/start_route_v2", request -> {
            PlannedRouteDto route = route(request.body(PlannedRouteDtoRequest.class).getRouteId());
            if (route.getStatus() != PlannedRouteStatus.DRAFT) {
                throw new StubServer.ApiError(400, "infoPlannedRouteAlreadyStarted");
            }
            route.setStatus(PlannedRouteStatus.IN_DELIVERY);
            route.setActualStart(LocalDateTime.now());
            store.save(route);
            return routeResponse(route);
        });
        server.handle("planned_route/finish_route_v2", request -> {
            PlannedRouteDto route = route(request.body(PlannedRouteDtoRequest.class).getRouteId());
            if (route.getStatus() != PlannedRouteStatus.IN_DELIVERY) {
                throw new StubServer.ApiError(400, "infoPlannedRouteNotInDelivery");
            }
            route.setStatus(PlannedRouteStatus.FINISHED);
            route.setFinish(LocalDateTime.now());
            store.save(route);
            return routeResponse(route);
        });
        server.handle("planned_route/attach_all_possible_docs", request -> {
            PlannedRouteDto route = route(request.body(PlannedRouteDtoRequest.class).getRouteId());
            if (route.getStatus() != PlannedRouteStatus.DRAFT) {
                throw new StubServer.ApiError(400, "infoPlannedRouteAlreadyStarted");
            }
            List<String> attached = new ArrayList<>();
            for (DeliveryDocumentDto document : store.all(DeliveryDocumentDto.class)) {
                if (document.getStatus() == DeliveryDocumentStatus.DRAFT && fitsRoute(document, route)) {
                    attach(document, stopAt(route, document.getDeliveryPoint()));
                    attached.add(document.getDocumentNumber());
                }
            }
            PlannedRouteDtoResponse response = routeResponse(route);
            AttachedDeliveryDocumentsDto attachedDto = new AttachedDeliveryDocumentsDto();
            attachedDto.setDeliveryDocumentIds(attached);
            response.setAttached(attachedDto);
            return response;
        });
        server.handle("planned_route/move_route_stop_to_another_route", request -> {
            PlannedRouteDtoRequest req = request.body(PlannedRouteDtoRequest.class);
            RouteStopDto stop = store.get(RouteStopDto.class, req.getRouteStop().getGuid());
            PlannedRouteDto target = route(req.getRouteId());
            if (confirmations(stop.getGuid()).stream().anyMatch(c -> DELIVERED.contains(document(c).getStatus()))) {
                throw new StubServer.ApiError(400, "infoRouteStopHasDeliveries");
            }
            if (target.getStatus() == PlannedRouteStatus.FINISHED) {
                throw new StubServer.ApiError(400, "infoPlannedRouteFinished");
            }
            if (target.getGuid().equals(routeOf(stop).getGuid())) {
                throw new StubServer.ApiError(400, "infoRouteStopAlreadyOnRoute");
            }
            stop.setSequence(stops(target.getGuid()).size() + 1);
            StopLink link = new StopLink();
            link.routeGuid = target.getGuid();
            store.table(StopLink.class).put(stop.getGuid(), link);
            store.save(stop);
            confirmations(stop.getGuid()).forEach(c -> history(document(c), "movedToRoute", target.getName()));
            return routeResponse(target);
        });
        server.handle("planned_route/move_delivery_document_to_another_route", request -> {
            PlannedRouteDtoRequest req = request.body(PlannedRouteDtoRequest.class);
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, req.getDeliveryDocumentGuid());
            PlannedRouteDto target = route(req.getRouteId());
            if (DELIVERED.contains(document.getStatus())) {
                throw new StubServer.ApiError(400, "infoDeliveryDocumentAlreadyDelivered");
            }
            DeliveryConfirmationDto current = confirmationOf(document.getGuid());
            DeliveryDocumentStatus status = document.getStatus();
            if (current != null) {
                unlink(current);
            }
            attach(document, stopAt(target, document.getDeliveryPoint()));
            if (status == DeliveryDocumentStatus.REDELIVERY) {
                setStatus(document, DeliveryDocumentStatus.REDELIVERY, "movedToRoute", target.getName());
            }
            return routeResponse(target);
        });
    }

    // ── route stops ─────────────────────────────────────────────────────────────────────────

    private void registerStops(StubServer server) {
        server.handle("route_stop/get/", request -> {
            RouteStopDto stop = store.get(RouteStopDto.class, guid(request.tail));
            PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
            response.setRouteStop(fullStop(stop));
            response.setSimpleRoute(simple(routeOf(stop)));
            return response;
        });
        server.handle("route_stop/attach_delivery_document/", request -> {
            String[] parts = request.tail.split("/");
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, guid(parts[0]));
            RouteStopDto stop = store.get(RouteStopDto.class, guid(parts[1]));
            requireAssignable(document);
            attach(document, stop);
            return routeResponse(routeOf(stop));
        });
        server.handle("route_stop/attach_delivery_document_to_route/", request -> {
            String[] parts = request.tail.split("/");
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, guid(parts[0]));
            PlannedRouteDto route = route(guid(parts[1]));
            requireAssignable(document);
            attach(document, stopAt(route, document.getDeliveryPoint()));
            return routeResponse(route);
        });
        server.handle("route_stop/remove_attached_document_to_route_stop/", request -> {
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, guid(request.tail));
            if (document.getStatus() != DeliveryDocumentStatus.READY_TO_DELIVER && document.getStatus() != DeliveryDocumentStatus.REDELIVERY) {
                throw new StubServer.ApiError(400, "infoDeliveryDocumentNotAssigned");
            }
            DeliveryConfirmationDto confirmation = confirmationOf(document.getGuid());
            if (confirmation != null) {
                detach(confirmation, "removedFromRoute");
            }
            return new PlannedRouteDtoResponse();
        });
        server.handle("route_stop/delete_delivery_confirmation/", request -> {
            DeliveryConfirmationDto confirmation = store.get(DeliveryConfirmationDto.class, guid(request.tail));
            RouteStopDto stop = store.get(RouteStopDto.class, store.table(ConfirmationLink.class).get(confirmation.getGuid()).stopGuid);
            if (stop.getFinishTime() != null || DELIVERED.contains(document(confirmation).getStatus())) {
                throw new StubServer.ApiError(400, "infoRouteStopAlreadyFinished");
            }
            detach(confirmation, "removedFromRoute");
            return new PlannedRouteDtoResponse();
        });
        server.handle("route_stop/remove_delivery_confirmation_photo/", request -> {
            UUID file = guid(request.tail);
            for (DeliveryConfirmationDto confirmation : store.all(DeliveryConfirmationDto.class)) {
                if (confirmation.getPhotos() != null && confirmation.getPhotos().removeIf(p -> file.equals(p.getGuid()))) {
                    store.save(confirmation);
                }
            }
            store.table(StoredFileContent.class).remove(file);
            return new PlannedRouteDtoResponse();
        });
        server.handle("route_stop/search_attach_candidate/", request -> {
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, guid(request.tail));
            boolean includeStarted = "true".equals(request.query.get("includeStartedRoutesFromTemplate"));
            List<PlannedRouteStopOptionDto> options = new ArrayList<>();
            store.all(PlannedRouteDto.class).stream()
                    .filter(r -> Objects.equals(date(r), document.getReqDeliveryDate()))
                    .filter(r -> r.getStatus() == PlannedRouteStatus.DRAFT
                            || includeStarted && r.getStatus() == PlannedRouteStatus.IN_DELIVERY && r.getTemplateGuid() != null)
                    .sorted(Comparator.comparing(PlannedRouteDto::getName, Comparator.nullsLast(Comparator.naturalOrder())))
                    .forEach(route -> {
                        for (RouteStopDto stop : stops(route.getGuid())) {
                            if (samePoi(stop.getLocation(), document.getDeliveryPoint()) && stop.getFinishTime() == null) {
                                options.add(option(route, stop.getGuid()));
                            }
                        }
                        options.add(option(route, null));
                    });
            PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
            response.setRouteStopOptions(options);
            return response;
        });
        // Force-finishing a stop from the office: documents not delivered at it go back to drafts.
        server.handle("route_stop/confirm_route_stop", request -> {
            RouteStopDto stop = store.get(RouteStopDto.class, request.body(PlannedRouteDtoRequest.class).getRouteStop().getGuid());
            if (stop.getFinishTime() != null) {
                throw new StubServer.ApiError(400, "infoRouteStopAlreadyFinished");
            }
            for (DeliveryConfirmationDto confirmation : confirmations(stop.getGuid())) {
                if (!DELIVERED.contains(document(confirmation).getStatus())) {
                    detach(confirmation, "routeStopFinishedWithoutDelivery");
                }
            }
            stop.setFinishTime(LocalDateTime.now());
            store.save(stop);
            return routeResponse(routeOf(stop));
        });
        // The driver's phone reports a delivery at a stop: which documents, what was handed over
        // per line, whether the receiver signed, and where the phone was.
        server.handle("route_stop/confirm_route_stop_v3", request -> {
            PlannedRouteDtoRequest req = request.body(PlannedRouteDtoRequest.class);
            RouteStopDto stop = store.get(RouteStopDto.class, req.getRouteStop().getGuid());
            PlannedRouteDto route = routeOf(stop);
            LocalDateTime now = LocalDateTime.now();
            for (DeliveryConfirmationDto sent : req.getRouteStop().getDeliveryConfirmations()) {
                DeliveryConfirmationDto confirmation = confirmationOf(sent.getDeliveryDocument().getGuid());
                if (confirmation == null) {
                    throw new StubServer.ApiError(400, "infoDeliveryDocumentNotAssigned");
                }
                DeliveryDocumentDto document = document(confirmation);
                confirmation.setSigned(sent.isSigned());
                confirmation.setConfirmedLines(sent.getConfirmedLines());
                confirmation.setPhotos(sent.getPhotos() != null ? sent.getPhotos() : new ArrayList<>());
                store.save(confirmation);
                document.setDeliveredDate(now);
                document.setDeliveredByEmployee(route.getEmployee());
                document.setDeliveredAtLatitude(req.getLatitude());
                document.setDeliveredAtLongitude(req.getLongitude());
                document.setDeliveredAtSpeed(req.getSpeed());
                document.setDeliveredAtSpeedAccuracy(req.getSpeedAccuracy());
                setStatus(document, matchesOrder(document, confirmation) ? DeliveryDocumentStatus.DELIVERED
                        : DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS, "deliveredAtStop", route.getName());
            }
            stop.setPoiSigner(req.getPoiSigner());
            stop.setFinishTime(now);
            stop.setFinishLat(req.getLatitude());
            stop.setFinishLon(req.getLongitude());
            stop.setFinishSpeed(req.getSpeed());
            stop.setFinishSpeedAccuracy(req.getSpeedAccuracy());
            store.save(stop);
            return routeResponse(route);
        });
    }

    // ── template routes ─────────────────────────────────────────────────────────────────────

    private void registerTemplates(StubServer server) {
        server.handle("template_route/search_template_routes", request -> {
            TemplateRouteDtoRequest req = request.body(TemplateRouteDtoRequest.class);
            TemplateRouteDtoResponse response = new TemplateRouteDtoResponse();
            response.setTemplateRoutes(Lists.page(store.all(TemplateRouteDto.class).stream()
                    .filter(t -> Lists.matches(req.getSearchString(), t.getName(), t.getAlternativeNames(),
                            t.getVehicle() != null ? t.getVehicle().getName() : null, personName(t.getEmployee())))
                    .map(this::withPositions)
                    .collect(Collectors.toList()), req.getPageInfo()));
            return response;
        });
        server.handle("template_route/get_template_route_overview/", request -> {
            TemplateRouteDtoResponse response = new TemplateRouteDtoResponse();
            response.setRoute(withPositions(store.get(TemplateRouteDto.class, guid(request.tail))));
            return response;
        });
        server.handle("template_route/map_view", request -> {
            TemplateRouteDtoRequest req = request.body(TemplateRouteDtoRequest.class);
            TemplateRouteDtoResponse response = new TemplateRouteDtoResponse();
            response.setTemplateRoutes(req.getTemplateGuids() == null ? List.of() : req.getTemplateGuids().stream()
                    .map(g -> store.table(TemplateRouteDto.class).get(g)).filter(Objects::nonNull)
                    .map(this::withPositions).collect(Collectors.toList()));
            return response;
        });
        server.handle("template_route/update", request -> {
            TemplateRouteDto route = request.body(TemplateRouteDtoRequest.class).getRoute();
            if (route == null || blank(route.getName())) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            normalize(route);
            TemplateRouteDtoResponse response = new TemplateRouteDtoResponse();
            response.setRoute(withPositions(store.save(route)));
            return response;
        });
        server.handle("template_route/delete/", request -> {
            store.delete(TemplateRouteDto.class, guid(request.tail));
            return new TemplateRouteDtoResponse();
        });
        server.handle("template_route/create_planned_route_from_template", request -> {
            TemplateRouteDtoRequest req = request.body(TemplateRouteDtoRequest.class);
            if (req.getDate() == null) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
            response.setPlannedRoute(full(createFromTemplate(store.get(TemplateRouteDto.class, req.getTemplateRoute()), req.getDate())));
            return response;
        });
        server.handle("poi/get_template_routes_for_poi/", request -> {
            UUID poi = guid(request.tail);
            TemplateRouteDtoResponse response = new TemplateRouteDtoResponse();
            response.setTemplateRoutes(store.all(TemplateRouteDto.class).stream()
                    .filter(t -> t.getStops() != null && t.getStops().stream().anyMatch(s -> poi.equals(s.getLocationId())))
                    .collect(Collectors.toList()));
            return response;
        });
        server.handle("poi/add_poi_to_template_route/", request -> {
            String[] parts = request.tail.split("/");
            TemplateRouteDto route = store.get(TemplateRouteDto.class, guid(parts[0]));
            PointOfInterestDto poi = poi(guid(parts[1]));
            if (route.getStops().stream().noneMatch(s -> poi.getGuid().equals(s.getLocationId()))) {
                TemplateRouteStopSimpleDto stop = new TemplateRouteStopSimpleDto();
                stop.setLocationId(poi.getGuid());
                stop.setSequence(route.getStops().size() + 1);
                route.getStops().add(stop);
                normalize(route);
                store.save(route);
            }
            return poiResponse(poi);
        });
        server.handle("poi/remove_poi_from_template_route/", request -> {
            String[] parts = request.tail.split("/");
            TemplateRouteDto route = store.get(TemplateRouteDto.class, guid(parts[0]));
            UUID poi = guid(parts[1]);
            route.getStops().removeIf(s -> poi.equals(s.getLocationId()));
            normalize(route);
            store.save(route);
            return poiResponse(poi(poi));
        });
    }

    // ── delivery documents ──────────────────────────────────────────────────────────────────

    private void registerDocuments(StubServer server) {
        server.handle("delivery_document/get/", request -> documentResponse(store.get(DeliveryDocumentDto.class, guid(request.tail))));
        server.handle("delivery_document/get_by_poi/", request -> {
            UUID poi = guid(request.tail);
            DeliveryDocumentDtoResponse response = new DeliveryDocumentDtoResponse();
            response.setDeliveryDocuments(store.all(DeliveryDocumentDto.class).stream()
                    .filter(d -> d.getDeliveryPoint() != null && poi.equals(d.getDeliveryPoint().getGuid()))
                    .sorted(Comparator.comparing(DeliveryDocumentDto::getReqDeliveryDate, Comparator.nullsLast(Comparator.reverseOrder())))
                    .map(this::listRow).collect(Collectors.toList()));
            return response;
        });
        server.handle("delivery_document/update", request -> {
            DeliveryDocumentDto sent = request.body(DeliveryDocumentDtoRequest.class).getDeliveryDocument();
            if (sent == null || blank(sent.getDocumentNumber()) || sent.getReqDeliveryDate() == null || sent.getDeliveryPoint() == null) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            boolean isNew = sent.getGuid() == null;
            if (isNew) {
                sent.setStatus(DeliveryDocumentStatus.DRAFT);
            } else {
                DeliveryDocumentDto stored = store.get(DeliveryDocumentDto.class, sent.getGuid());
                sent.setStatus(stored.getStatus());
                sent.setDeliveredDate(stored.getDeliveredDate());
                sent.setDeliveredByEmployee(stored.getDeliveredByEmployee());
                sent.setDeliveredAtLatitude(stored.getDeliveredAtLatitude());
                sent.setDeliveredAtLongitude(stored.getDeliveredAtLongitude());
            }
            sent.setDeliveryPoint(poiSimple(poi(sent.getDeliveryPoint().getGuid())));
            store.save(sent);
            if (isNew) {
                history(sent, "created", null);
            }
            return documentResponse(sent);
        });
        server.handle("delivery_document/delete/", request -> {
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, guid(request.tail));
            if (document.getStatus() != DeliveryDocumentStatus.DRAFT) {
                throw new StubServer.ApiError(400, "infoOnlyDraftCanBeDeleted");
            }
            store.delete(DeliveryDocumentDto.class, document.getGuid());
            return new DeliveryDocumentDtoResponse();
        });
        server.handle("delivery_document/get_delivery_document_history/", request -> {
            UUID document = guid(request.tail);
            DeliveryDocumentDtoResponse response = new DeliveryDocumentDtoResponse();
            response.setHistory(store.all(HistoryEntry.class).stream()
                    .filter(e -> document.equals(e.documentGuid)).map(e -> e.entry).collect(Collectors.toList()));
            return response;
        });
        server.handle("delivery_document/get_delivery_document_line_analytics/", request -> {
            UUID poi = guid(request.tail);
            Map<String, PickingSummaryLineDto> sums = new LinkedHashMap<>();
            for (DeliveryDocumentDto document : store.all(DeliveryDocumentDto.class)) {
                if (document.getDeliveryPoint() == null || !poi.equals(document.getDeliveryPoint().getGuid())
                        || !DELIVERED.contains(document.getStatus()) || document.getLines() == null) {
                    continue;
                }
                DeliveryConfirmationDto confirmation = confirmationOf(document.getGuid());
                for (DeliveryDocumentLineDto line : document.getLines()) {
                    String uom = line.getUom() != null ? line.getUom().getMerskaEnota() : line.getUnitOfMeasure();
                    PickingSummaryLineDto sum = sums.computeIfAbsent(line.getDescription() + "|" + line.getBatchNo() + "|" + uom, k -> {
                        PickingSummaryLineDto row = new PickingSummaryLineDto();
                        row.setArticleName(line.getDescription());
                        row.setBatchNo(line.getBatchNo());
                        row.setUom(uom);
                        row.setQty(BigDecimal.ZERO);
                        row.setPoiGuid(poi);
                        row.setPoiName(document.getDeliveryPoint().getName());
                        return row;
                    });
                    sum.setQty(sum.getQty().add(deliveredQty(confirmation, line)));
                }
            }
            DeliveryDocumentDtoResponse response = new DeliveryDocumentDtoResponse();
            response.setLineAnalytics(new ArrayList<>(sums.values()));
            return response;
        });
        statusChange(server, "mark_not_received_from_vendor", Set.of(DeliveryDocumentStatus.DRAFT, DeliveryDocumentStatus.READY_TO_DELIVER),
                DeliveryDocumentStatus.NOT_RECEIVED_FROM_VENDOR, true);
        statusChange(server, "revert_not_received_from_vendor", Set.of(DeliveryDocumentStatus.NOT_RECEIVED_FROM_VENDOR),
                DeliveryDocumentStatus.DRAFT, false);
        statusChange(server, "revert_status_to_delivered", Set.of(DeliveryDocumentStatus.SENT),
                DeliveryDocumentStatus.DELIVERED, false);
        statusChange(server, "mark_handed_over_as_delivered", Set.of(DeliveryDocumentStatus.HANDED_OVER),
                DeliveryDocumentStatus.DELIVERED, false);
        statusChange(server, "revert_delivered_to_handed_over", Set.of(DeliveryDocumentStatus.DELIVERED),
                DeliveryDocumentStatus.HANDED_OVER, false);
        statusChange(server, "revert_status_from_handed_over_to_conflict", Set.of(DeliveryDocumentStatus.HANDED_OVER),
                DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS, false);
        server.handle("delivery_document/mark_delivery_document_reviewed", request -> review(request.body(DeliveryDocumentDtoRequest.class), true));
        server.handle("delivery_document/revert_delivery_document_reviewed", request -> review(request.body(DeliveryDocumentDtoRequest.class), false));
        server.handle("delivery_document/auto_assign_route", request -> {
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, request.body(DeliveryDocumentDtoRequest.class).getDeliveryDocumentId());
            DeliveryDocumentDtoResponse response = new DeliveryDocumentDtoResponse();
            if (document.getStatus() != DeliveryDocumentStatus.DRAFT) {
                response.setNotAssignedToRouteLbl("infoDeliveryDocumentNotDraft");
                return response;
            }
            PlannedRouteDto route = store.all(PlannedRouteDto.class).stream()
                    .filter(r -> r.getStatus() != PlannedRouteStatus.FINISHED && fitsRoute(document, r))
                    .findFirst().orElse(null);
            if (route == null) {
                response.setNotAssignedToRouteLbl("infoNoRouteForDeliveryDocument");
                return response;
            }
            attach(document, stopAt(route, document.getDeliveryPoint()));
            response.setDeliveryDocument(document);
            return response;
        });
        server.handle("delivery_document/resolve_conflicting_delivery_document", request -> resolve(request.body(DeliveryDocumentDtoRequest.class)));
        server.handle("delivery_document/detach_and_move_delivery_document", request -> {
            DeliveryDocumentDtoRequest req = request.body(DeliveryDocumentDtoRequest.class);
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, req.getDeliveryDocumentId());
            if (req.getDeliveryDate() == null) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            if (DELIVERED.contains(document.getStatus())) {
                throw new StubServer.ApiError(400, "infoDeliveryDocumentAlreadyDelivered");
            }
            DeliveryConfirmationDto confirmation = confirmationOf(document.getGuid());
            if (confirmation != null) {
                detach(confirmation, "removedFromRoute");
            }
            document.setReqDeliveryDate(req.getDeliveryDate());
            store.save(document);
            history(document, "movedToDate", null);
            return documentResponse(document);
        });
        server.handle("delivery_document/get_pdf_delivery_document/", request -> {
            DeliveryDocumentDto d = store.get(DeliveryDocumentDto.class, guid(request.tail));
            List<String> lines = new ArrayList<>(List.of("Delivery document " + d.getDocumentNumber(),
                    "Requested by: " + (d.getRequestedBy() != null ? d.getRequestedBy().getFirstName() : ""),
                    "Delivery point: " + (d.getDeliveryPoint() != null ? d.getDeliveryPoint().getName() : ""),
                    "Delivery date: " + NativeListHandlers.display(d.getReqDeliveryDate()), "Status: " + NativeListHandlers.display(d.getStatus()), ""));
            if (d.getLines() != null) {
                d.getLines().forEach(l -> lines.add(l.getPosition() + ". " + l.getDescription() + "  " + l.getQty()
                        + " " + (l.getUom() != null ? l.getUom().getMerskaEnota() : Objects.toString(l.getUnitOfMeasure(), ""))));
            }
            return new StubServer.FileReply(PosHandlers.pdf(lines), "application/pdf");
        });
    }

    private void statusChange(StubServer server, String action, Set<DeliveryDocumentStatus> from, DeliveryDocumentStatus to, boolean detach) {
        server.handle("delivery_document/" + action, request -> {
            DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, request.body(DeliveryDocumentDtoRequest.class).getDeliveryDocumentId());
            if (!from.contains(document.getStatus())) {
                throw new StubServer.ApiError(400, "infoStatusChangeNotAllowed");
            }
            DeliveryConfirmationDto confirmation = confirmationOf(document.getGuid());
            if (detach && confirmation != null) {
                unlink(confirmation);
            }
            setStatus(document, to, action, null);
            return documentResponse(document);
        });
    }

    private DeliveryDocumentDtoResponse resolve(DeliveryDocumentDtoRequest req) {
        DeliveryDocumentDto document = store.get(DeliveryDocumentDto.class, req.getDeliveryDocumentId());
        DeliveryDocumentResolutionStrategy strategy = req.getResolutionStrategy();
        boolean conflict = document.getStatus() == DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS;
        boolean failedSending = document.getStatus() == DeliveryDocumentStatus.FAILED_SENDING;
        if (strategy == DeliveryDocumentResolutionStrategy.MARK_CURRENT_AS_DELIVERED && conflict) {
            setStatus(document, DeliveryDocumentStatus.DELIVERED, "conflictConfirmedAsDelivered", null);
        } else if (strategy == DeliveryDocumentResolutionStrategy.DIRECT_CORRECTION && conflict) {
            DeliveryConfirmationDto confirmation = confirmationOf(document.getGuid());
            confirmation.setConfirmedLines(req.getDeliveryConfirmation().getConfirmedLines());
            store.save(confirmation);
            setStatus(document, matchesOrder(document, confirmation) ? DeliveryDocumentStatus.DELIVERED
                    : DeliveryDocumentStatus.HANDED_OVER, "conflictCorrected", null);
        } else if (strategy == DeliveryDocumentResolutionStrategy.REDELIVER && conflict) {
            PlannedRouteDto route = route(req.getPlannedRouteId());
            unlink(confirmationOf(document.getGuid()));
            document.setDeliveredDate(null);
            document.setDeliveredByEmployee(null);
            attach(document, stopAt(route, document.getDeliveryPoint()));
            setStatus(document, DeliveryDocumentStatus.REDELIVERY, "movedToRedelivery", route.getName());
        } else if ((strategy == DeliveryDocumentResolutionStrategy.MARK_CURRENT_AS_SENT || strategy == DeliveryDocumentResolutionStrategy.RESEND) && failedSending) {
            document.setSentTime(LocalDateTime.now());
            setStatus(document, DeliveryDocumentStatus.SENT, strategy == DeliveryDocumentResolutionStrategy.RESEND ? "resent" : "markedAsSent", null);
        } else {
            throw new StubServer.ApiError(400, "infoStatusChangeNotAllowed");
        }
        return documentResponse(document);
    }

    private DeliveryDocumentDtoResponse review(DeliveryDocumentDtoRequest req, boolean reviewed) {
        GpsDeviationDto deviation = store.all(GpsDeviationDto.class).stream()
                .filter(d -> Objects.equals(d.getGuid(), req.getDeliveryDocumentId()))
                .findFirst().orElseThrow(() -> new StubServer.ApiError(404, "notFound"));
        deviation.setReviewed(reviewed);
        return new DeliveryDocumentDtoResponse();
    }

    // ── POIs ────────────────────────────────────────────────────────────────────────────────

    private void registerPois(StubServer server) {
        server.handle("poi/get/", request -> poiResponse(poi(guid(request.tail))));
        server.handle("poi/search", request -> {
            PoiDtoRequest req = request.body(PoiDtoRequest.class);
            PoiDtoResponse response = new PoiDtoResponse();
            response.setPoints(Lists.page(store.all(PointOfInterestDto.class).stream()
                    .filter(p -> Lists.matches(req.getSearchString(), p.getName(), p.getGln(),
                            p.getAddress() != null ? p.getAddress().getCity() : null))
                    .sorted(Comparator.comparing(PointOfInterestDto::getName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)))
                    .map(this::poiSimple).collect(Collectors.toList()), req.getPageInfo()));
            response.setPageInfo(req.getPageInfo());
            return response;
        });
        server.handle("poi/update", request -> {
            PointOfInterestDto sent = request.body(PoiDtoRequest.class).getPointOfInterest();
            if (sent == null || blank(sent.getName()) || sent.getPoiType() == null) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            if (sent.getGuid() != null) {
                PointOfInterestDto stored = poi(sent.getGuid());
                sent.setCreatedAt(stored.getCreatedAt());
                sent.setImages(stored.getImages());
                sent.setSigners(stored.getSigners());
                sent.setApiLat(stored.getApiLat());
                sent.setApiLon(stored.getApiLon());
            } else {
                sent.setCreatedAt(LocalDateTime.now());
            }
            if (sent.getImages() == null) {
                sent.setImages(new ArrayList<>());
            }
            if (sent.getApiLat() == null && sent.getAddress() != null) {
                double[] point = Geocoder.locate(sent.getAddress(), null);
                if (point != null) {
                    sent.setApiLat(point[0]);
                    sent.setApiLon(point[1]);
                }
            }
            return poiResponse(store.save(sent));
        });
        server.handle("poi/delete/", request -> {
            PointOfInterestDto poi = poi(guid(request.tail));
            if (!deletable(poi)) {
                throw new StubServer.ApiError(400, "infoPoiInUse");
            }
            store.delete(PointOfInterestDto.class, poi.getGuid());
            return new PoiDtoResponse();
        });
        server.handle("poi/attach_poi_image/", request -> {
            PointOfInterestDto poi = poi(guid(request.tail));
            StoredFileDtoRequest req = request.body(StoredFileDtoRequest.class);
            StoredFileDto file = new StoredFileDto();
            file.setGuid(UUID.randomUUID());
            file.setFilename(req.getStoredFile().getFilename());
            StoredFileContent content = new StoredFileContent();
            content.filename = file.getFilename();
            content.bytesInBase64 = req.getBytesInBase64();
            store.table(StoredFileContent.class).put(file.getGuid(), content);
            poi.getImages().add(file);
            store.save(poi);
            PoiDtoResponse response = poiResponse(poi);
            response.setImages(List.of(file));
            return response;
        });
        server.handle("poi/remove_poi_image/", request -> {
            String[] parts = request.tail.split("/");
            PointOfInterestDto poi = poi(guid(parts[0]));
            UUID file = guid(parts[1]);
            poi.getImages().removeIf(i -> file.equals(i.getGuid()));
            store.table(StoredFileContent.class).remove(file);
            return poiResponse(store.save(poi));
        });
        server.handle("storage/get_stored_file/", request -> {
            UUID file = guid(request.tail);
            StoredFileContent content = store.table(StoredFileContent.class).get(file);
            if (content == null) {
                throw new StubServer.ApiError(404, "notFound");
            }
            StoredFileDto dto = new StoredFileDto();
            dto.setGuid(file);
            dto.setFilename(content.filename);
            StoredFileDtoRequest reply = new StoredFileDtoRequest();
            reply.setStoredFile(dto);
            reply.setBytesInBase64(content.bytesInBase64);
            return reply;
        });
        server.handle("poi/merge_poi/", request -> {
            String[] parts = request.tail.split("/");
            PointOfInterestDto target = poi(guid(parts[0]));
            PointOfInterestDto merged = poi(guid(parts[1]));
            for (DeliveryDocumentDto document : store.all(DeliveryDocumentDto.class)) {
                if (samePoi(document.getDeliveryPoint(), merged)) {
                    document.setDeliveryPoint(poiSimple(target));
                    store.save(document);
                }
            }
            for (RouteStopDto stop : store.all(RouteStopDto.class)) {
                if (samePoi(stop.getLocation(), merged)) {
                    stop.setLocation(poiSimple(target));
                    store.save(stop);
                }
            }
            for (TemplateRouteDto route : store.all(TemplateRouteDto.class)) {
                if (route.getStops() == null || route.getStops().stream().noneMatch(s -> merged.getGuid().equals(s.getLocationId()))) {
                    continue;
                }
                if (route.getStops().stream().anyMatch(s -> target.getGuid().equals(s.getLocationId()))) {
                    route.getStops().removeIf(s -> merged.getGuid().equals(s.getLocationId()));
                } else {
                    route.getStops().stream().filter(s -> merged.getGuid().equals(s.getLocationId()))
                            .forEach(s -> s.setLocationId(target.getGuid()));
                }
                normalize(route);
                store.save(route);
            }
            target.getImages().addAll(merged.getImages());
            store.delete(PointOfInterestDto.class, merged.getGuid());
            return poiResponse(store.save(target));
        });
        server.handle("poi/preview_poi_geocode", request -> {
            PoiDtoRequest req = request.body(PoiDtoRequest.class);
            double[] point = Geocoder.locate(req.getAddress(), req.getAdditionalAddressHint());
            if (point == null) {
                throw new StubServer.ApiError(400, "errorGeocoding");
            }
            PoiDtoResponse response = new PoiDtoResponse();
            response.setApiLat(point[0]);
            response.setApiLon(point[1]);
            return response;
        });
        server.handle("poi/confirm_poi_geocode", request -> {
            PoiDtoRequest req = request.body(PoiDtoRequest.class);
            PointOfInterestDto poi = poi(req.getPointOfInterest().getGuid());
            if (req.getApiLat() == null || req.getApiLon() == null) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            poi.setAddress(req.getAddress());
            poi.setApiLat(req.getApiLat());
            poi.setApiLon(req.getApiLon());
            return poiResponse(store.save(poi));
        });
    }

    // ── partners and assets ─────────────────────────────────────────────────────────────────

    private void registerPartnersAndAssets(StubServer server) {
        server.handle("crm/get_partner_details/", request -> partnerResponse(guid(request.tail)));
        server.handle("crm/update_partner", request -> {
            PartnerSimpleDto sent = request.body(PartnerSimpleDto.class);
            if (blank(sent.getName())) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            store.save(sent);
            if (store.table(PartnerDto.class).get(sent.getGuid()) == null) {
                PartnerDto partner = new PartnerDto();
                partner.setGuid(sent.getGuid());
                partner.setCreatedAt(ZonedDateTime.now());
                partner.setObjectCustomFields(new ArrayList<>());
                store.save(partner);
            }
            return partnerResponse(sent.getGuid());
        });
        server.handle("crm/add_interaction/", request -> {
            UUID partner = guid(request.tail);
            store.get(PartnerDto.class, partner);
            InteractionDto interaction = request.body(InteractionDto.class);
            if (blank(interaction.getNote())) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            store.save(interaction);
            InteractionLink link = new InteractionLink();
            link.partnerGuid = partner;
            store.table(InteractionLink.class).put(interaction.getGuid(), link);
            return partnerResponse(partner);
        });
        server.handle("crm/edit_interaction", request -> {
            InteractionDto interaction = request.body(InteractionDto.class);
            store.get(InteractionDto.class, interaction.getGuid());
            store.save(interaction);
            return partnerResponse(store.table(InteractionLink.class).get(interaction.getGuid()).partnerGuid);
        });
        server.handle("asset/get_asset/", request -> store.get(AssetDto.class, guid(request.tail)));
        server.handle("asset/search_assets", request -> store.all(AssetDto.class));
        server.handle("asset/update_asset", request -> {
            AssetDto asset = request.body(AssetDto.class);
            if (blank(asset.getName())) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            return store.save(asset);
        });
    }

    private PartnerDtoResponse partnerResponse(UUID guid) {
        PartnerDetailsDto details = new PartnerDetailsDto();
        details.setPartner(store.get(PartnerDto.class, guid));
        PartnerSimpleDto simple = store.table(PartnerSimpleDto.class).get(guid);
        if (simple == null) {
            simple = new PartnerSimpleDto();
            simple.setGuid(guid);
        }
        details.setPartnerSimple(simple);
        details.setInteractions(store.all(InteractionDto.class).stream()
                .filter(i -> store.table(InteractionLink.class).get(i.getGuid()) != null
                        && guid.equals(store.table(InteractionLink.class).get(i.getGuid()).partnerGuid))
                .sorted(Comparator.comparing(InteractionDto::getInteractionDate, Comparator.nullsLast(Comparator.reverseOrder())))
                .collect(Collectors.toList()));
        PartnerDtoResponse response = new PartnerDtoResponse();
        response.setPartnerDetails(details);
        return response;
    }

    // ── analytics ───────────────────────────────────────────────────────────────────────────

    private void registerAnalytics(StubServer server) {
        server.handle("transport_analytics/get_transport_analytics", request -> {
            TransportAnalyticsDtoRequest req = request.body(TransportAnalyticsDtoRequest.class);
            Map<LocalDate, List<DeliveryDocumentDto>> perDate = new java.util.TreeMap<>(store.all(DeliveryDocumentDto.class).stream()
                    .filter(d -> d.getReqDeliveryDate() != null && inRange(d.getReqDeliveryDate(), req.getStartDate(), req.getEndDate()))
                    .filter(d -> req.getCompanyGuid() == null || d.getRequestedBy() != null && req.getCompanyGuid().equals(d.getRequestedBy().getGuid()))
                    .filter(d -> req.getEmployeeGuid() == null || d.getDeliveredByEmployee() != null && req.getEmployeeGuid().equals(d.getDeliveredByEmployee().getGuid()))
                    .collect(Collectors.groupingBy(DeliveryDocumentDto::getReqDeliveryDate)));
            List<DocumentsPerDate> dates = new ArrayList<>();
            perDate.forEach((date, documents) -> {
                DocumentsPerDate row = new DocumentsPerDate();
                row.setDate(date);
                row.setStatusCount(statusCounts(documents));
                row.setCountPerCompany(documents.stream().filter(d -> d.getRequestedBy() != null)
                        .collect(Collectors.groupingBy(d -> d.getRequestedBy().getGuid(), LinkedHashMap::new, Collectors.toList()))
                        .values().stream().map(group -> {
                            CompanyStatusGroup g = new CompanyStatusGroup();
                            CompanyDto company = store.table(CompanyDto.class).get(group.get(0).getRequestedBy().getGuid());
                            if (company == null) {
                                company = new CompanyDto();
                                company.setGuid(group.get(0).getRequestedBy().getGuid());
                                company.setFirstName(group.get(0).getRequestedBy().getFirstName());
                                company.setCompanyName(group.get(0).getRequestedBy().getFirstName());
                            }
                            g.setCompany(company);
                            g.setStatusCounts(statusCounts(group));
                            return g;
                        }).collect(Collectors.toList()));
                row.setCountPerEmployee(documents.stream().filter(d -> d.getDeliveredByEmployee() != null)
                        .collect(Collectors.groupingBy(d -> d.getDeliveredByEmployee().getGuid(), LinkedHashMap::new, Collectors.toList()))
                        .values().stream().map(group -> {
                            EmployeeStatusGroup g = new EmployeeStatusGroup();
                            EmployeeSimpleDto simple = group.get(0).getDeliveredByEmployee();
                            EmployeeDto employee = new EmployeeDto();
                            employee.setGuid(simple.getGuid());
                            employee.setFirstName(simple.getFirstName());
                            employee.setLastName(simple.getLastName());
                            employee.setEmployeeName(personName(simple));
                            g.setEmployee(employee);
                            g.setStatusCounts(statusCounts(group));
                            return g;
                        }).collect(Collectors.toList()));
                dates.add(row);
            });
            TransportAnalyticsDtoResponse response = new TransportAnalyticsDtoResponse();
            response.setSelectedDates(dates);
            return response;
        });
        server.handle("transport_analytics/get_partner_stop_analytics", request -> {
            PartnerStopAnalyticsDtoRequest req = request.body(PartnerStopAnalyticsDtoRequest.class);
            Map<UUID, PartnerStopSummaryDto> partners = new LinkedHashMap<>();
            for (StopDocument sd : stopDocuments(req.getStartDate(), req.getEndDate())) {
                if (sd.document.getRequestedBy() == null) {
                    continue;
                }
                UUID company = sd.document.getRequestedBy().getGuid();
                PartnerStopSummaryDto row = partners.computeIfAbsent(company, k -> {
                    PartnerStopSummaryDto p = new PartnerStopSummaryDto();
                    p.setCompanyGuid(company);
                    p.setCompanyName(sd.document.getRequestedBy().getFirstName());
                    CompanyDto stored = store.table(CompanyDto.class).get(company);
                    p.setVatNo(stored != null ? stored.getVatNo() : null);
                    return p;
                });
                row.setDocumentCount(row.getDocumentCount() + 1);
            }
            partners.forEach((company, row) -> row.setStopCount(stopDocuments(req.getStartDate(), req.getEndDate()).stream()
                    .filter(sd -> sd.document.getRequestedBy() != null && company.equals(sd.document.getRequestedBy().getGuid()))
                    .map(sd -> sd.stop.getGuid()).distinct().count()));
            PartnerStopAnalyticsDtoResponse response = new PartnerStopAnalyticsDtoResponse();
            response.setPartners(new ArrayList<>(partners.values()));
            return response;
        });
        server.handle("transport_analytics/get_partner_stop_details", request -> {
            PartnerStopDetailsDtoRequest req = request.body(PartnerStopDetailsDtoRequest.class);
            PartnerStopDetailsDtoResponse response = new PartnerStopDetailsDtoResponse();
            response.setStops(poiSummaries(partnerStops(req.getStartDate(), req.getEndDate(), req.getCompanyGuid())));
            return response;
        });
        server.handle("transport_analytics/get_partner_poi_documents", request -> {
            PartnerPoiDocumentsDtoRequest req = request.body(PartnerPoiDocumentsDtoRequest.class);
            PartnerPoiDocumentsDtoResponse response = new PartnerPoiDocumentsDtoResponse();
            response.setDocuments(partnerStops(req.getStartDate(), req.getEndDate(), req.getCompanyGuid()).stream()
                    .filter(sd -> samePoiGuid(sd.stop.getLocation(), req.getPoiGuid()))
                    .map(sd -> {
                        PartnerPoiDocumentDto row = new PartnerPoiDocumentDto();
                        row.setDocumentGuid(sd.document.getGuid());
                        row.setDocumentNumber(sd.document.getDocumentNumber());
                        row.setStatus(sd.document.getStatus());
                        row.setReqDeliveryDate(sd.document.getReqDeliveryDate());
                        row.setDeliveredDate(sd.document.getDeliveredDate());
                        row.setRouteStopGuid(sd.stop.getGuid());
                        row.setRouteStopSequence(sd.stop.getSequence() != null ? sd.stop.getSequence() : 0);
                        return row;
                    }).collect(Collectors.toList()));
            return response;
        });
        server.handle("transport_analytics/get_employee_stop_analytics", request -> {
            EmployeeStopAnalyticsDtoRequest req = request.body(EmployeeStopAnalyticsDtoRequest.class);
            Map<UUID, EmployeeStopSummaryDto> employees = new LinkedHashMap<>();
            for (StopDocument sd : stopDocuments(req.getStartDate(), req.getEndDate())) {
                EmployeeSimpleDto employee = sd.route.getEmployee();
                if (employee == null || sd.stop.getFinishTime() == null) {
                    continue;
                }
                EmployeeStopSummaryDto row = employees.computeIfAbsent(employee.getGuid(), k -> {
                    EmployeeStopSummaryDto e = new EmployeeStopSummaryDto();
                    e.setEmployeeGuid(employee.getGuid());
                    e.setFullName(personName(employee));
                    return e;
                });
                row.setDocumentCount(row.getDocumentCount() + 1);
                if (sd.document.getStatus() == DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS) {
                    row.setExceptionCount(row.getExceptionCount() + 1);
                }
            }
            employees.forEach((guid, row) -> row.setStopCount(employeeStops(req.getStartDate(), req.getEndDate(), guid).stream()
                    .map(sd -> sd.stop.getGuid()).distinct().count()));
            EmployeeStopAnalyticsDtoResponse response = new EmployeeStopAnalyticsDtoResponse();
            response.setEmployees(new ArrayList<>(employees.values()));
            return response;
        });
        server.handle("transport_analytics/get_employee_stops_per_date", request -> {
            EmployeeStopPerDateDtoRequest req = request.body(EmployeeStopPerDateDtoRequest.class);
            Map<LocalDate, EmployeeStopPerDateDto> perDate = new java.util.TreeMap<>();
            for (StopDocument sd : employeeStops(req.getStartDate(), req.getEndDate(), req.getEmployeeGuid())) {
                EmployeeStopPerDateDto row = perDate.computeIfAbsent(sd.date, d -> {
                    EmployeeStopPerDateDto r = new EmployeeStopPerDateDto();
                    r.setDate(d);
                    return r;
                });
                row.setDocumentCount(row.getDocumentCount() + 1);
                if (sd.document.getStatus() == DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS) {
                    row.setExceptionCount(row.getExceptionCount() + 1);
                }
            }
            EmployeeStopPerDateDtoResponse response = new EmployeeStopPerDateDtoResponse();
            response.setStops(new ArrayList<>(perDate.values()));
            return response;
        });
        server.handle("transport_analytics/get_employee_stop_documents", request -> {
            EmployeeStopDocumentsDtoRequest req = request.body(EmployeeStopDocumentsDtoRequest.class);
            EmployeeStopDocumentsDtoResponse response = new EmployeeStopDocumentsDtoResponse();
            response.setDocuments(employeeStops(req.getStartDate(), req.getEndDate(), req.getEmployeeGuid()).stream().map(sd -> {
                EmployeeStopDocumentDto row = new EmployeeStopDocumentDto();
                row.setDocumentGuid(sd.document.getGuid());
                row.setDocumentNumber(sd.document.getDocumentNumber());
                row.setCompanyName(sd.document.getRequestedBy() != null ? sd.document.getRequestedBy().getFirstName() : null);
                row.setStatus(sd.document.getStatus());
                row.setDeliveredDate(sd.document.getDeliveredDate());
                row.setHadException(sd.document.getStatus() == DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS);
                row.setRouteStopGuid(sd.stop.getGuid());
                row.setRouteStopSequence(sd.stop.getSequence());
                return row;
            }).collect(Collectors.toList()));
            return response;
        });
        server.handle("transport_analytics/export_employee_stops_xlsx/", request -> {
            String[] parts = request.tail.split("/");
            UUID employee = guid(parts[0]);
            List<List<Object>> rows = new ArrayList<>();
            rows.add(List.of("Stop", "Date", "Document", "Company", "Status", "Delivered", "Exception"));
            employeeStops(LocalDate.parse(parts[2]), LocalDate.parse(parts[3]), employee).forEach(sd -> rows.add(List.of(
                    sd.stop.getSequence(), NativeListHandlers.display(sd.date), sd.document.getDocumentNumber(),
                    sd.document.getRequestedBy() != null ? sd.document.getRequestedBy().getFirstName() : "",
                    NativeListHandlers.display(sd.document.getStatus()), NativeListHandlers.display(sd.document.getDeliveredDate()),
                    sd.document.getStatus() == DeliveryDocumentStatus.DELIVERED_WITH_EXCEPTIONS ? "yes" : "no")));
            return xlsx(URLDecoder.decode(parts[1], StandardCharsets.UTF_8), rows);
        });
        server.handle("transport_analytics/export_partner_stops_xlsx/", request -> {
            String[] parts = request.tail.split("/");
            List<List<Object>> rows = new ArrayList<>();
            rows.add(List.of("Route", "Stop", "Date", "Delivery point", "City", "Document", "Status", "Delivered"));
            partnerStops(LocalDate.parse(parts[2]), LocalDate.parse(parts[3]), guid(parts[0])).forEach(sd -> rows.add(List.of(
                    sd.route.getName(), sd.stop.getSequence(), NativeListHandlers.display(sd.date),
                    sd.stop.getLocation() != null ? sd.stop.getLocation().getName() : "",
                    cityOf(sd.stop.getLocation()), sd.document.getDocumentNumber(), NativeListHandlers.display(sd.document.getStatus()),
                    NativeListHandlers.display(sd.document.getDeliveredDate()))));
            return xlsx(URLDecoder.decode(parts[1], StandardCharsets.UTF_8), rows);
        });
        server.handle("transport_analytics/get_gps_deviations", request -> {
            GpsDeviationSearchDtoRequest req = request.body(GpsDeviationSearchDtoRequest.class);
            List<GpsDeviationDto> rows = deviations(req);
            Comparator<GpsDeviationDto> order = deviationOrder(req);
            rows.sort(req.isSortAscending() ? order : order.reversed());
            GpsDeviationSearchDtoResponse response = new GpsDeviationSearchDtoResponse();
            response.setResults(Lists.page(rows, req.getPageInfo()));
            response.setPageInfo(req.getPageInfo());
            return response;
        });
        server.handle("transport_analytics/get_gps_deviation_summary", request -> {
            List<GpsDeviationDto> rows = deviations(request.body(GpsDeviationSearchDtoRequest.class));
            GpsDeviationSummaryDtoResponse response = new GpsDeviationSummaryDtoResponse();
            response.setCountPerEmployee(rows.stream()
                    .collect(Collectors.groupingBy(d -> Objects.toString(d.getDeliveredByEmployeeName(), ""), LinkedHashMap::new, Collectors.counting()))
                    .entrySet().stream().map(e -> {
                        EmployeeDeviationCount c = new EmployeeDeviationCount();
                        c.setEmployeeName(e.getKey());
                        c.setCount(e.getValue());
                        return c;
                    }).sorted(Comparator.comparingLong(EmployeeDeviationCount::getCount).reversed()).collect(Collectors.toList()));
            response.setCountPerPoi(rows.stream()
                    .collect(Collectors.groupingBy(d -> Objects.toString(d.getDeliveryPointName(), ""), LinkedHashMap::new, Collectors.counting()))
                    .entrySet().stream().map(e -> {
                        PoiDeviationCount c = new PoiDeviationCount();
                        c.setPoiName(e.getKey());
                        c.setCount(e.getValue());
                        return c;
                    }).sorted(Comparator.comparingLong(PoiDeviationCount::getCount).reversed()).collect(Collectors.toList()));
            return response;
        });
    }

    /** A document at a route stop, with the stop's route and the day the stop counts for (its route's day). */
    private static final class StopDocument {
        final PlannedRouteDto route;
        final RouteStopDto stop;
        final DeliveryDocumentDto document;
        final LocalDate date;

        StopDocument(PlannedRouteDto route, RouteStopDto stop, DeliveryDocumentDto document) {
            this.route = route;
            this.stop = stop;
            this.document = document;
            this.date = date(route) != null ? date(route) : stop.getFinishTime() != null ? stop.getFinishTime().toLocalDate() : null;
        }
    }

    /**
     * Every document at a stop whose day (its route's planned day) lies in the range, ordered by
     * route and stop.
     */
    private List<StopDocument> stopDocuments(LocalDate start, LocalDate end) {
        List<StopDocument> rows = new ArrayList<>();
        store.all(PlannedRouteDto.class).stream()
                .sorted(Comparator.comparing(PlannedRouteDto::getPlannedStart, Comparator.nullsLast(Comparator.naturalOrder())))
                .forEach(route -> stops(route.getGuid()).forEach(stop -> confirmations(stop.getGuid()).forEach(c -> {
                    StopDocument sd = new StopDocument(route, stop, document(c));
                    if (sd.date != null && inRange(sd.date, start, end)) {
                        rows.add(sd);
                    }
                })));
        return rows;
    }

    private List<StopDocument> partnerStops(LocalDate start, LocalDate end, UUID company) {
        return stopDocuments(start, end).stream()
                .filter(sd -> sd.document.getRequestedBy() != null && sd.document.getRequestedBy().getGuid().equals(company))
                .collect(Collectors.toList());
    }

    /** The documents at the finished stops the employee drove. */
    private List<StopDocument> employeeStops(LocalDate start, LocalDate end, UUID employee) {
        return stopDocuments(start, end).stream()
                .filter(sd -> sd.stop.getFinishTime() != null && sd.route.getEmployee() != null && sd.route.getEmployee().getGuid().equals(employee))
                .collect(Collectors.toList());
    }

    private List<PoiStopSummaryDto> poiSummaries(List<StopDocument> rows) {
        Map<UUID, PoiStopSummaryDto> pois = new LinkedHashMap<>();
        Map<UUID, Set<UUID>> visits = new LinkedHashMap<>();
        for (StopDocument sd : rows) {
            if (sd.stop.getLocation() == null) {
                continue;
            }
            UUID poiGuid = sd.stop.getLocation().getGuid();
            PoiStopSummaryDto row = pois.computeIfAbsent(poiGuid, k -> {
                PoiStopSummaryDto p = new PoiStopSummaryDto();
                p.setPoiGuid(poiGuid);
                p.setPoiName(sd.stop.getLocation().getName());
                PointOfInterestDto poi = store.table(PointOfInterestDto.class).get(poiGuid);
                if (poi != null && poi.getAddress() != null) {
                    p.setPoiCity(poi.getAddress().getCity());
                    p.setPoiStreet(poi.getAddress().getStreet());
                }
                return p;
            });
            row.setDocumentCount(row.getDocumentCount() + 1);
            visits.computeIfAbsent(poiGuid, k -> new java.util.HashSet<>()).add(sd.stop.getGuid());
            row.setVisitCount(visits.get(poiGuid).size());
        }
        return new ArrayList<>(pois.values());
    }

    private List<GpsDeviationDto> deviations(GpsDeviationSearchDtoRequest req) {
        double min = req.getMinDeviationMeters() != null ? req.getMinDeviationMeters() : 0;
        store.all(DeliveryDocumentDto.class).forEach(this::measureDeviation);
        return store.all(GpsDeviationDto.class).stream()
                .filter(d -> d.getDeviationMeters() != null && d.getDeviationMeters() >= min)
                .filter(d -> Lists.matches(req.getSearchString(), d.getDocumentNumber(), d.getRequestedByCompanyName(),
                        d.getDeliveredByEmployeeName(), d.getDeliveryPointName(), d.getRequesterDocId()))
                .filter(d -> req.getRequestedByCompanyGuid() == null || req.getRequestedByCompanyGuid().equals(d.getRequestedByCompanyGuid()))
                .filter(d -> req.getDeliveredByEmployeeGuid() == null || req.getDeliveredByEmployeeGuid().equals(d.getDeliveredByEmployeeGuid()))
                .filter(d -> req.getDeliveryPointGuid() == null || req.getDeliveryPointGuid().equals(d.getDeliveryPointGuid()))
                .filter(d -> req.getReviewed() == null || req.getReviewed().equals(Boolean.TRUE.equals(d.getReviewed())))
                .filter(d -> inRange(d.getReqDeliveryDate(), req.getReqDeliveryDateFrom(), req.getReqDeliveryDateTo()))
                .filter(d -> inRange(d.getDeliveredDate() != null ? d.getDeliveredDate().toLocalDate() : null,
                        req.getDeliveredDateFrom(), req.getDeliveredDateTo()))
                .collect(Collectors.toList());
    }

    /**
     * Keeps the deviation of a delivered document whose delivered-at and delivery point positions
     * are known under the document's guid (the seed file's rows have keys of their own), with
     * whether it was reviewed; drops it when the document is no longer such.
     */
    private void measureDeviation(DeliveryDocumentDto document) {
        GpsDeviationDto before = store.table(GpsDeviationDto.class).remove(document.getGuid());
        PointOfInterestDto poi = document.getDeliveryPoint() == null ? null : store.table(PointOfInterestDto.class).get(document.getDeliveryPoint().getGuid());
        if (!DELIVERED.contains(document.getStatus()) || document.getDeliveredAtLatitude() == null || document.getDeliveredAtLongitude() == null
                || poi == null || poi.getApiLat() == null || poi.getApiLon() == null) {
            return;
        }
        GpsDeviationDto deviation = new GpsDeviationDto();
        deviation.setGuid(document.getGuid());
        deviation.setDocumentNumber(document.getDocumentNumber());
        if (document.getRequestedBy() != null) {
            deviation.setRequestedByCompanyGuid(document.getRequestedBy().getGuid());
            deviation.setRequestedByCompanyName(document.getRequestedBy().getFirstName());
        }
        deviation.setRequesterDocId(document.getRequesterDocId());
        deviation.setIntegrationId(document.getIntegrationId());
        deviation.setReqDeliveryDate(document.getReqDeliveryDate());
        deviation.setDeliveredDate(document.getDeliveredDate());
        if (document.getDeliveredByEmployee() != null) {
            deviation.setDeliveredByEmployeeGuid(document.getDeliveredByEmployee().getGuid());
            deviation.setDeliveredByEmployeeName(personName(document.getDeliveredByEmployee()));
        }
        deviation.setDeliveryPointGuid(poi.getGuid());
        deviation.setDeliveryPointName(poi.getName());
        deviation.setDeliveryPointLat(poi.getApiLat());
        deviation.setDeliveryPointLon(poi.getApiLon());
        deviation.setDeliveredAtLatitude(document.getDeliveredAtLatitude());
        deviation.setDeliveredAtLongitude(document.getDeliveredAtLongitude());
        // great-circle distance on a sphere of the earth's mean radius
        double dLat = Math.toRadians(document.getDeliveredAtLatitude() - poi.getApiLat());
        double dLon = Math.toRadians(document.getDeliveredAtLongitude() - poi.getApiLon());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(poi.getApiLat()))
                * Math.cos(Math.toRadians(document.getDeliveredAtLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        deviation.setDeviationMeters(2 * 6_371_000 * Math.asin(Math.sqrt(h)));
        deviation.setReviewed(before != null && Boolean.TRUE.equals(before.getReviewed()));
        store.table(GpsDeviationDto.class).put(document.getGuid(), deviation);
    }

    private static Comparator<GpsDeviationDto> deviationOrder(GpsDeviationSearchDtoRequest req) {
        if (req.getSortField() == null) {
            return Comparator.comparing(GpsDeviationDto::getDeviationMeters, Comparator.nullsFirst(Comparator.naturalOrder()));
        }
        switch (req.getSortField()) {
            case DOCUMENT_NUMBER:
                return Comparator.comparing(GpsDeviationDto::getDocumentNumber, Comparator.nullsFirst(Comparator.naturalOrder()));
            case REQ_DELIVERY_DATE:
                return Comparator.comparing(GpsDeviationDto::getReqDeliveryDate, Comparator.nullsFirst(Comparator.naturalOrder()));
            case DELIVERED_DATE:
                return Comparator.comparing(GpsDeviationDto::getDeliveredDate, Comparator.nullsFirst(Comparator.naturalOrder()));
            case COMPANY:
                return Comparator.comparing(GpsDeviationDto::getRequestedByCompanyName, Comparator.nullsFirst(Comparator.naturalOrder()));
            case EMPLOYEE:
                return Comparator.comparing(GpsDeviationDto::getDeliveredByEmployeeName, Comparator.nullsFirst(Comparator.naturalOrder()));
            case POI:
                return Comparator.comparing(GpsDeviationDto::getDeliveryPointName, Comparator.nullsFirst(Comparator.naturalOrder()));
            default:
                return Comparator.comparing(GpsDeviationDto::getDeviationMeters, Comparator.nullsFirst(Comparator.naturalOrder()));
        }
    }

    private static List<StatusCount> statusCounts(List<DeliveryDocumentDto> documents) {
        return documents.stream().collect(Collectors.groupingBy(DeliveryDocumentDto::getStatus, LinkedHashMap::new, Collectors.counting()))
                .entrySet().stream().map(e -> {
                    StatusCount c = new StatusCount();
                    c.setStatus(e.getKey());
                    c.setCount(e.getValue());
                    return c;
                }).collect(Collectors.toList());
    }

    private static StubServer.FileReply xlsx(String title, List<List<Object>> rows) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet(title.replaceAll("[\\\\/?*\\[\\]:]", " ").substring(0, Math.min(31, title.length())));
            for (int i = 0; i < rows.size(); i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows.get(i).size(); j++) {
                    Object value = rows.get(i).get(j);
                    if (value instanceof Number) {
                        row.createCell(j).setCellValue(((Number) value).doubleValue());
                    } else {
                        row.createCell(j).setCellValue(Objects.toString(value, ""));
                    }
                }
            }
            workbook.write(out);
            return new StubServer.FileReply(out.toByteArray(), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        }
    }

    // ── the route/stop/document links ───────────────────────────────────────────────────────

    private PlannedRouteDto route(UUID guid) {
        return store.get(PlannedRouteDto.class, guid);
    }

    private PointOfInterestDto poi(UUID guid) {
        return store.get(PointOfInterestDto.class, guid);
    }

    private List<RouteStopDto> stops(UUID routeGuid) {
        return store.all(RouteStopDto.class).stream()
                .filter(s -> store.table(StopLink.class).get(s.getGuid()) != null
                        && routeGuid.equals(store.table(StopLink.class).get(s.getGuid()).routeGuid))
                .sorted(Comparator.comparing(RouteStopDto::getSequence, Comparator.nullsLast(Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }

    private PlannedRouteDto routeOf(RouteStopDto stop) {
        return route(store.table(StopLink.class).get(stop.getGuid()).routeGuid);
    }

    private List<DeliveryConfirmationDto> confirmations(UUID stopGuid) {
        return store.all(DeliveryConfirmationDto.class).stream()
                .filter(c -> store.table(ConfirmationLink.class).get(c.getGuid()) != null
                        && stopGuid.equals(store.table(ConfirmationLink.class).get(c.getGuid()).stopGuid))
                .collect(Collectors.toList());
    }

    private DeliveryConfirmationDto confirmationOf(UUID documentGuid) {
        return store.all(DeliveryConfirmationDto.class).stream()
                .filter(c -> c.getDeliveryDocument() != null && documentGuid.equals(c.getDeliveryDocument().getGuid()))
                .findFirst().orElse(null);
    }

    private DeliveryDocumentDto document(DeliveryConfirmationDto confirmation) {
        return store.get(DeliveryDocumentDto.class, confirmation.getDeliveryDocument().getGuid());
    }

    /** The route's open stop at the POI, made as the route's last stop when there is none. */
    private RouteStopDto stopAt(PlannedRouteDto route, PointOfInterestSimpleDto poi) {
        List<RouteStopDto> stops = stops(route.getGuid());
        for (RouteStopDto stop : stops) {
            if (samePoi(stop.getLocation(), poi) && stop.getFinishTime() == null) {
                return stop;
            }
        }
        RouteStopDto stop = new RouteStopDto();
        stop.setSequence(stops.size() + 1);
        stop.setLocation(poi != null ? poiSimple(poi(poi.getGuid())) : null);
        store.save(stop);
        StopLink link = new StopLink();
        link.routeGuid = route.getGuid();
        store.table(StopLink.class).put(stop.getGuid(), link);
        return stop;
    }

    private void requireAssignable(DeliveryDocumentDto document) {
        if (document.getStatus() != DeliveryDocumentStatus.DRAFT) {
            throw new StubServer.ApiError(400, "infoDeliveryDocumentNotDraft");
        }
    }

    /** Puts the document on the stop; it is then ready to deliver. */
    private void attach(DeliveryDocumentDto document, RouteStopDto stop) {
        DeliveryConfirmationDto confirmation = new DeliveryConfirmationDto();
        DeliveryDocumentDto reference = new DeliveryDocumentDto();
        reference.setGuid(document.getGuid());
        confirmation.setDeliveryDocument(reference);
        confirmation.setPhotos(new ArrayList<>());
        store.save(confirmation);
        ConfirmationLink link = new ConfirmationLink();
        link.stopGuid = stop.getGuid();
        store.table(ConfirmationLink.class).put(confirmation.getGuid(), link);
        setStatus(document, DeliveryDocumentStatus.READY_TO_DELIVER, "assignedToRoute", routeOf(stop).getName());
    }

    private void unlink(DeliveryConfirmationDto confirmation) {
        store.table(DeliveryConfirmationDto.class).remove(confirmation.getGuid());
        store.table(ConfirmationLink.class).remove(confirmation.getGuid());
    }

    /** Takes the document off its stop; it is a draft again. */
    private void detach(DeliveryConfirmationDto confirmation, String message) {
        DeliveryDocumentDto document = document(confirmation);
        unlink(confirmation);
        setStatus(document, DeliveryDocumentStatus.DRAFT, message, null);
    }

    private void setStatus(DeliveryDocumentDto document, DeliveryDocumentStatus status, String message, String routeName) {
        document.setStatus(status);
        store.save(document);
        history(document, message, routeName);
    }

    private void history(DeliveryDocumentDto document, String message, String routeName) {
        DeliveryDocumentHistoryDto entry = new DeliveryDocumentHistoryDto();
        entry.setStatus(document.getStatus());
        entry.setTime(LocalDateTime.now());
        entry.setUserName("admin");
        entry.setRouteName(routeName);
        entry.setMessage(Lbl.forKey(message));
        HistoryEntry stored = new HistoryEntry();
        stored.documentGuid = document.getGuid();
        stored.entry = entry;
        store.table(HistoryEntry.class).put(UUID.randomUUID(), stored);
    }

    /**
     * A delivery matches the order when every line was confirmed in full and nothing else (damage,
     * returns) was reported.
     */
    private static boolean matchesOrder(DeliveryDocumentDto document, DeliveryConfirmationDto confirmation) {
        if (document.getLines() == null) {
            return true;
        }
        for (DeliveryDocumentLineDto line : document.getLines()) {
            DeliveryConfirmationLineDto confirmed = confirmation.getConfirmedLines() == null ? null : confirmation.getConfirmedLines().stream()
                    .filter(c -> c.getDeliveryDocumentLine() != null && Objects.equals(c.getDeliveryDocumentLine().getPosition(), line.getPosition()))
                    .findFirst().orElse(null);
            if (confirmed == null || confirmed.getEntries() == null) {
                return false;
            }
            for (DeliveryConfirmationLineEntryDto entry : confirmed.getEntries()) {
                if (entry.getLineType() != DeliveryConfirmationLineType.CONFIRMED
                        || entry.getQty() == null || line.getQty() == null || entry.getQty().compareTo(line.getQty()) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The confirmed quantity of the line, or the ordered one when the driver confirmed no lines. */
    private static BigDecimal deliveredQty(DeliveryConfirmationDto confirmation, DeliveryDocumentLineDto line) {
        if (confirmation == null || confirmation.getConfirmedLines() == null || confirmation.getConfirmedLines().isEmpty()) {
            return line.getQty() != null ? line.getQty() : BigDecimal.ZERO;
        }
        return confirmation.getConfirmedLines().stream()
                .filter(c -> c.getDeliveryDocumentLine() != null && Objects.equals(c.getDeliveryDocumentLine().getPosition(), line.getPosition()))
                .flatMap(c -> c.getEntries().stream())
                .filter(e -> e.getLineType() == DeliveryConfirmationLineType.CONFIRMED && e.getQty() != null)
                .map(DeliveryConfirmationLineEntryDto::getQty)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Whether a draft document belongs on the route: same day, and the route is the one the
     * document proposes or the route's template calls at the document's delivery point.
     */
    private boolean fitsRoute(DeliveryDocumentDto document, PlannedRouteDto route) {
        if (!Objects.equals(document.getReqDeliveryDate(), date(route))) {
            return false;
        }
        if (!blank(document.getProposedRoute()) && route.getName() != null) {
            return document.getProposedRoute().trim().equalsIgnoreCase(route.getName().trim());
        }
        TemplateRouteDto template = route.getTemplateGuid() != null ? store.table(TemplateRouteDto.class).get(route.getTemplateGuid()) : null;
        return template != null && document.getDeliveryPoint() != null && template.getStops().stream()
                .anyMatch(s -> document.getDeliveryPoint().getGuid().equals(s.getLocationId()));
    }

    private PlannedRouteDto createFromTemplate(TemplateRouteDto template, LocalDate date) {
        PlannedRouteDto route = new PlannedRouteDto();
        route.setName(template.getName());
        route.setStatus(PlannedRouteStatus.DRAFT);
        route.setVehicle(template.getVehicle());
        route.setEmployee(template.getEmployee());
        route.setTemplateGuid(template.getGuid());
        LocalTime time = dayTime(template, date.getDayOfWeek());
        route.setPlannedStart(LocalDateTime.of(date, time != null ? time : LocalTime.of(7, 0)));
        store.save(route);
        int sequence = 1;
        for (TemplateRouteStopSimpleDto templateStop : template.getStops()) {
            if (!callsOn(templateStop, date.getDayOfWeek()) || store.table(PointOfInterestDto.class).get(templateStop.getLocationId()) == null) {
                continue;
            }
            RouteStopDto stop = new RouteStopDto();
            stop.setSequence(sequence++);
            stop.setLocation(poiSimple(poi(templateStop.getLocationId())));
            store.save(stop);
            StopLink link = new StopLink();
            link.routeGuid = route.getGuid();
            store.table(StopLink.class).put(stop.getGuid(), link);
        }
        return route;
    }

    /** A stop's weekday flag; a flag never set counts as calling there. */
    private static boolean callsOn(TemplateRouteStopSimpleDto stop, DayOfWeek day) {
        Boolean[] flags = {stop.getMonday(), stop.getTuesday(), stop.getWednesday(), stop.getThursday(),
                stop.getFriday(), stop.getSaturday(), stop.getSunday()};
        return !Boolean.FALSE.equals(flags[day.getValue() - 1]);
    }

    private static LocalTime dayTime(TemplateRouteDto t, DayOfWeek day) {
        LocalTime[] times = {t.getMondayTime(), t.getTuesdayTime(), t.getWednesdayTime(), t.getThursdayTime(),
                t.getFridayTime(), t.getSaturdayTime(), t.getSundayTime()};
        return times[day.getValue() - 1];
    }

    /** Weekday flags are never null; stops are numbered 1..n and named after their POIs. */
    private void normalize(TemplateRouteDto route) {
        route.setMonday(Boolean.TRUE.equals(route.getMonday()));
        route.setTuesday(Boolean.TRUE.equals(route.getTuesday()));
        route.setWednesday(Boolean.TRUE.equals(route.getWednesday()));
        route.setThursday(Boolean.TRUE.equals(route.getThursday()));
        route.setFriday(Boolean.TRUE.equals(route.getFriday()));
        route.setSaturday(Boolean.TRUE.equals(route.getSaturday()));
        route.setSunday(Boolean.TRUE.equals(route.getSunday()));
        if (route.getAlternativeNames() == null) {
            route.setAlternativeNames(new ArrayList<>());
        }
        if (route.getStops() == null) {
            route.setStops(new ArrayList<>());
        }
        route.getStops().sort(Comparator.comparing(TemplateRouteStopSimpleDto::getSequence, Comparator.nullsLast(Comparator.naturalOrder())));
        for (int i = 0; i < route.getStops().size(); i++) {
            TemplateRouteStopSimpleDto stop = route.getStops().get(i);
            stop.setSequence(i + 1);
            PointOfInterestDto poi = stop.getLocationId() != null ? store.table(PointOfInterestDto.class).get(stop.getLocationId()) : null;
            if (poi != null) {
                stop.setLocationText(poi.getName());
            }
        }
    }

    private TemplateRouteDto withPositions(TemplateRouteDto route) {
        normalize(route);
        for (TemplateRouteStopSimpleDto stop : route.getStops()) {
            PointOfInterestDto poi = stop.getLocationId() != null ? store.table(PointOfInterestDto.class).get(stop.getLocationId()) : null;
            stop.setLatitude(poi != null ? poi.getApiLat() : null);
            stop.setLongitude(poi != null ? poi.getApiLon() : null);
        }
        return route;
    }

    private PlannedRouteDto full(PlannedRouteDto route) {
        List<RouteStopSimpleDto> rows = new ArrayList<>();
        int finished = 0;
        int all = 0;
        for (RouteStopDto stop : stops(route.getGuid())) {
            List<DeliveryConfirmationDto> confirmations = confirmations(stop.getGuid());
            int delivered = (int) confirmations.stream().filter(c -> DELIVERED.contains(document(c).getStatus())).count();
            RouteStopSimpleDto row = new RouteStopSimpleDto();
            row.setGuid(stop.getGuid());
            row.setSequence(stop.getSequence());
            row.setLocationText(stop.getLocation() != null ? stop.getLocation().getName() : "");
            row.setDeliveryDocumentCount(confirmations.size());
            row.setDeliveredDocumentsCount(delivered);
            PointOfInterestDto poi = stop.getLocation() != null ? store.table(PointOfInterestDto.class).get(stop.getLocation().getGuid()) : null;
            row.setLatitude(poi != null ? poi.getApiLat() : null);
            row.setLongitude(poi != null ? poi.getApiLon() : null);
            rows.add(row);
            finished += delivered;
            all += confirmations.size();
        }
        route.setStops(rows);
        route.setStopCount(rows.size());
        route.setFinishedDocuments(finished);
        route.setAllDocuments(all);
        return route;
    }

    private RouteStopDto fullStop(RouteStopDto stop) {
        stop.setDeliveryConfirmations(confirmations(stop.getGuid()).stream().map(c -> {
            c.setDeliveryDocument(document(c));
            return c;
        }).collect(Collectors.toList()));
        return stop;
    }

    private PlannedRouteSimpleDto simple(PlannedRouteDto route) {
        PlannedRouteSimpleDto simple = new PlannedRouteSimpleDto();
        simple.setGuid(route.getGuid());
        simple.setName(route.getName());
        simple.setStatus(route.getStatus());
        simple.setPlannedStart(route.getPlannedStart());
        simple.setEmployeeGuid(route.getEmployee() != null ? route.getEmployee().getGuid() : null);
        simple.setEmployeeStr(personName(route.getEmployee()));
        simple.setVehicleGuid(route.getVehicle() != null ? route.getVehicle().getGuid() : null);
        simple.setVehicleStr(route.getVehicle() != null ? route.getVehicle().getName() : null);
        simple.setStopCount(stops(route.getGuid()).size());
        return simple;
    }

    private PlannedRouteStopOptionDto option(PlannedRouteDto route, UUID stopGuid) {
        PlannedRouteStopOptionDto option = new PlannedRouteStopOptionDto();
        option.setRouteId(route.getGuid());
        option.setRouteStopId(stopGuid);
        option.setRouteName(route.getName() + (stopGuid != null ? " (" + store.get(RouteStopDto.class, stopGuid).getSequence() + ".)" : ""));
        option.setVehicleStr(route.getVehicle() != null ? route.getVehicle().getName() : null);
        option.setEmployeeStr(personName(route.getEmployee()));
        option.setPlannedStart(route.getPlannedStart());
        option.setStatus(route.getStatus());
        return option;
    }

    /**
     * Per document status and confirmation type, the quantities of each article on the route.
     * Delivered lines count what the driver confirmed per type; lines not delivered count what
     * was ordered, without a type.
     */
    private List<PlannedRouteArticleRowDto> articleSummary(PlannedRouteDto route) {
        Map<String, PlannedRouteArticleRowDto> rows = new LinkedHashMap<>();
        for (RouteStopDto stop : stops(route.getGuid())) {
            for (DeliveryConfirmationDto confirmation : confirmations(stop.getGuid())) {
                DeliveryDocumentDto document = document(confirmation);
                if (document.getLines() == null) {
                    continue;
                }
                for (DeliveryDocumentLineDto line : document.getLines()) {
                    List<DeliveryConfirmationLineEntryDto> entries = confirmation.getConfirmedLines() == null ? List.of()
                            : confirmation.getConfirmedLines().stream()
                            .filter(c -> c.getDeliveryDocumentLine() != null && Objects.equals(c.getDeliveryDocumentLine().getPosition(), line.getPosition()))
                            .flatMap(c -> c.getEntries().stream()).collect(Collectors.toList());
                    if (entries.isEmpty()) {
                        addArticle(rows, document.getStatus(), line, null, line.getQty());
                    } else {
                        entries.forEach(e -> addArticle(rows, document.getStatus(), line, e.getLineType(), e.getQty()));
                    }
                }
            }
        }
        return new ArrayList<>(rows.values());
    }

    private static void addArticle(Map<String, PlannedRouteArticleRowDto> rows, DeliveryDocumentStatus status,
                                   DeliveryDocumentLineDto line, DeliveryConfirmationLineType type, BigDecimal qty) {
        String code = line.getBarcode();
        PlannedRouteArticleRowDto row = rows.computeIfAbsent(status + "|" + type + "|" + code + "|" + line.getDescription(), k -> {
            PlannedRouteArticleRowDto r = new PlannedRouteArticleRowDto();
            r.setDeliveryDocumentStatus(status);
            r.setConfirmationType(type);
            r.setArticleCode(code);
            r.setArticleName(line.getDescription());
            r.setTotalQty(BigDecimal.ZERO);
            return r;
        });
        row.setTotalQty(row.getTotalQty().add(qty != null ? qty : BigDecimal.ZERO));
    }

    private DeliveryDocumentDtoResponse documentResponse(DeliveryDocumentDto document) {
        DeliveryDocumentDtoResponse response = new DeliveryDocumentDtoResponse();
        response.setDeliveryDocument(document);
        DeliveryConfirmationDto confirmation = confirmationOf(document.getGuid());
        if (confirmation != null) {
            ConfirmationLink link = store.table(ConfirmationLink.class).get(confirmation.getGuid());
            RouteStopDto stop = store.table(RouteStopDto.class).get(link.stopGuid);
            response.setAttachedPlannedRoute(simple(routeOf(stop)));
            if (confirmation.getConfirmedLines() != null) {
                confirmation.setDeliveryDocument(document);
                response.setDeliveryConfirmation(confirmation);
            }
        }
        return response;
    }

    private DeliveryDocumentListDto listRow(DeliveryDocumentDto document) {
        DeliveryDocumentListDto row = new DeliveryDocumentListDto();
        row.setGuid(document.getGuid());
        row.setDocumentNumber(document.getDocumentNumber());
        row.setStatus(document.getStatus());
        row.setRequestedByCompanyString(document.getRequestedBy() != null ? document.getRequestedBy().getFirstName() : null);
        row.setReqDeliveryDate(document.getReqDeliveryDate());
        row.setDeliveredDate(document.getDeliveredDate());
        row.setEmployeeName(personName(document.getDeliveredByEmployee()));
        return row;
    }

    private PoiDtoResponse poiResponse(PointOfInterestDto poi) {
        PoiDtoResponse response = new PoiDtoResponse();
        response.setPointOfInterestDto(poi);
        response.setDeletable(deletable(poi));
        return response;
    }

    /** A POI no document, stop or template route refers to. */
    private boolean deletable(PointOfInterestDto poi) {
        return store.all(DeliveryDocumentDto.class).stream().noneMatch(d -> samePoi(d.getDeliveryPoint(), poi))
                && store.all(RouteStopDto.class).stream().noneMatch(s -> samePoi(s.getLocation(), poi))
                && store.all(TemplateRouteDto.class).stream().noneMatch(t -> t.getStops() != null
                && t.getStops().stream().anyMatch(s -> poi.getGuid().equals(s.getLocationId())));
    }

    private PointOfInterestSimpleDto poiSimple(PointOfInterestDto poi) {
        PointOfInterestSimpleDto simple = new PointOfInterestSimpleDto();
        simple.setGuid(poi.getGuid());
        simple.setName(poi.getName());
        return simple;
    }

    private String cityOf(PointOfInterestSimpleDto poi) {
        PointOfInterestDto stored = poi != null ? store.table(PointOfInterestDto.class).get(poi.getGuid()) : null;
        return stored != null && stored.getAddress() != null ? Objects.toString(stored.getAddress().getCity(), "") : "";
    }

    private static boolean samePoi(PointOfInterestSimpleDto a, PointOfInterestSimpleDto b) {
        return a != null && b != null && Objects.equals(a.getGuid(), b.getGuid());
    }

    private static boolean samePoi(PointOfInterestSimpleDto a, PointOfInterestDto b) {
        return a != null && b != null && Objects.equals(a.getGuid(), b.getGuid());
    }

    private static boolean samePoiGuid(PointOfInterestSimpleDto a, UUID guid) {
        return a != null && Objects.equals(a.getGuid(), guid);
    }

    private PlannedRouteDtoResponse routeResponse(PlannedRouteDto route) {
        PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
        response.setPlannedRoute(full(route));
        response.setSimpleRoute(simple(route));
        return response;
    }

    private static PlannedRouteDtoResponse routesResponse(List<PlannedRouteSimpleDto> routes, PageInfo pageInfo) {
        PlannedRouteDtoResponse response = new PlannedRouteDtoResponse();
        response.setSimpleRoutes(routes);
        response.setPageInfo(pageInfo);
        return response;
    }

    private static LocalDate date(PlannedRouteDto route) {
        return route.getPlannedStart() != null ? route.getPlannedStart().toLocalDate() : null;
    }

    private static boolean inRange(LocalDate date, LocalDate from, LocalDate to) {
        if (from == null && to == null) {
            return true;
        }
        return date != null && (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to));
    }

    private static String personName(EmployeeSimpleDto employee) {
        if (employee == null) {
            return "";
        }
        return (Objects.toString(employee.getFirstName(), "") + " " + Objects.toString(employee.getLastName(), "")).trim();
    }

    private static boolean blank(String text) {
        return text == null || text.isBlank();
    }

    private static UUID guid(String text) {
        try {
            return UUID.fromString(text.split("[/?]")[0]);
        } catch (IllegalArgumentException e) {
            throw new StubServer.ApiError(400, "notFound");
        }
    }
}
