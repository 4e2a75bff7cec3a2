/*
 * Part of the replacement server (stubs/): the URLs of customers, subscriptions, memberships, Ringo and the scheduler.
 */
package stubserver;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import solutions.lunalabs.hermes.enums.AttendanceChangeSource;
import solutions.lunalabs.hermes.enums.RegistrationFormState;
import solutions.lunalabs.hermes.model.base.RfidLogDto;
import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.base.administration.settings.integration.SettingsRingoDto;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.model.customer.CommentDto;
import solutions.lunalabs.hermes.model.customer.CustomerCompanyConnectionDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.model.customer.RegistrationFormDto;
import solutions.lunalabs.hermes.model.customer.RingoMemberStatusDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;
import solutions.lunalabs.hermes.model.customer.TimelineEventDto;
import solutions.lunalabs.hermes.model.customer.VisitDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerCompanyConnectionSimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerWithoutPreconditionDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.VisitSimpleDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;
import solutions.lunalabs.hermes.model.mailing.SmsInfoDto;
import solutions.lunalabs.hermes.model.pos.SubscriptionTypeDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.model.scheduler.AttendanceLogDto;
import solutions.lunalabs.hermes.model.scheduler.AttendeDto;
import solutions.lunalabs.hermes.model.scheduler.PlaceDto;
import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceDto;
import solutions.lunalabs.hermes.model.scheduler.ProvidedServiceExeDto;
import solutions.lunalabs.hermes.model.scheduler.ReservationDto;
import solutions.lunalabs.hermes.model.scheduler.ReservationTemplateDto;
import solutions.lunalabs.hermes.model.scheduler.ReservationTypeDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedTeamVisitSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.PlannedVisitSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.simpledto.SimplifiedAttendeDto;
import solutions.lunalabs.hermes.transport.base.SettingsDtoRequest;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;
import solutions.lunalabs.hermes.transport.base.StoredFileDtoRequest;
import solutions.lunalabs.hermes.transport.base.UserDtoResponse;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;
import solutions.lunalabs.hermes.transport.company.CompanyDtoResponse;
import solutions.lunalabs.hermes.transport.customer.CardDtoResponse;
import solutions.lunalabs.hermes.transport.customer.Customer360DtoResponse;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoRequest;
import solutions.lunalabs.hermes.transport.customer.CustomerDtoResponse;
import solutions.lunalabs.hermes.transport.customer.CustomerReportRequestedDataDtoRequest;
import solutions.lunalabs.hermes.transport.customer.ProductBought;
import solutions.lunalabs.hermes.transport.customer.TimelineEventDtoResponse;
import solutions.lunalabs.hermes.transport.groups.AnyGroupDtoRequest;
import solutions.lunalabs.hermes.transport.groups.AnyGroupDtoResponse;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;
import solutions.lunalabs.hermes.transport.scheduler.CustomerEventAttendanceDto;
import solutions.lunalabs.hermes.transport.scheduler.CustomerEventAttendanceDtoResponse;
import solutions.lunalabs.hermes.transport.scheduler.PlaceDtoResponse;
import solutions.lunalabs.hermes.transport.scheduler.PlannedVisitMoveMetaDtoResponse;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoResponse;

public final class CustomerHandlers {

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** How long a Ringo card link stays valid after it is sent, in seconds. */
    private static final long RINGO_LINK_SECONDS = 7L * 24 * 60 * 60;

    /**
     * What the server would have sent to Ringo's own service for one invitation; kept here
     * because that service is outside.
     */
    public static class RingoInvitation {
        public UUID customerGuid;
        public String customerName;
        public String mail;
        public long time;
        public boolean recreateCard;
    }

    private final Store store;
    /** The settings the login hands out; the Ringo settings are kept in them. */
    private final SettingsDtoResponse settings;

    private CustomerHandlers(Store store, SettingsDtoResponse settings) {
        this.store = store;
        this.settings = settings;
    }

    static void register(StubServer server, Store store) {
        CustomerHandlers h = new CustomerHandlers(store, server.getSettings().getSettings());

        // customers and the 360 card
        server.handle("customer/get_customer_for_360/", r -> h.customer360(uuid(r.tail)));
        server.handle("customer/get_customer_dto/", r -> h.customerResponse(h.customer(uuid(r.tail))));
        server.handle("customer/update_customer", h::updateCustomer);
        server.handle("customer/get_customer_360_products_bought/", r -> h.productsBought(uuid(r.tail)));
        server.handle("customer/get_customer_360_reverse_row_entries/", r -> {
            Customer360DtoResponse response = new Customer360DtoResponse();
            response.setReverseRowEntries(new ArrayList<>());
            return response;
        });
        server.handle("customer/get_customer_360_subscriptions/", r -> {
            Customer360DtoResponse response = new Customer360DtoResponse();
            response.setSubscriptions(h.subscriptionsOf(h.customer(uuid(r.tail)).getGuid()));
            return response;
        });
        server.handle("customer/get_customer_360_memberships_and_subscription_contracts/", r -> {
            UUID customerGuid = h.customer(uuid(r.tail)).getGuid();
            Customer360DtoResponse response = new Customer360DtoResponse();
            response.setMemberships(h.membershipsOf(customerGuid));
            response.setSubscriptionContracts(h.contractsOf(customerGuid));
            return response;
        });
        server.handle("customer/get_customer_360_sms_info/", r -> {
            CustomerDto customer = h.customer(uuid(r.tail));
            Customer360DtoResponse response = new Customer360DtoResponse();
            response.setSmsInfos(store.all(SmsInfoDto.class).stream()
                    .filter(s -> Objects.equals(s.getCustomerGuid(), customer.getGuid())).collect(Collectors.toList()));
            return response;
        });
        server.handle("customer/get_customer_360_timeline", h::timeline);
        server.handle("customer/update_customer_profile_picture/", h::updatePicture);
        server.handle("customer/remove_customer_profile_picture/", r -> {
            CustomerDto customer = h.customer(uuid(r.tail));
            customer.setImage(null);
            return h.customerResponse(customer);
        });
        server.handle("customer/get_npz_qr_code/", r -> "NPZ-" + h.customer(uuid(r.tail)).getGuid().toString().substring(0, 8).toUpperCase());
        server.handle("customer/get_pdf_gdpr/", r -> new StubServer.FileReply(PosHandlers.pdf(h.gdprLines(h.customer(uuid(r.tail)))), "application/pdf"));
        server.handle("customer/get_pdf_customer_360_report", r -> new StubServer.FileReply(
                PosHandlers.pdf(h.reportLines(r.body(CustomerReportRequestedDataDtoRequest.class))), "application/pdf"));
        server.handle("comments/update_comments", h::updateComment);

        // subscriptions, contracts and memberships
        server.handle("customer/update_subscription", h::updateSubscriptions);
        server.handle("customer/get_subscription/", r -> store.get(SubscriptionSimpleDto.class, uuid(r.tail)));
        server.handle("customer/get_possible_contracts_for_subscription", h::possibleContracts);
        server.handle("customer/update_subscription_contract", h::updateContract);
        server.handle("customer/get_subscription_contract/", r -> store.get(SubscriptionContractDto.class, uuid(r.tail)));
        server.handle("customer/move_subscription_contract", h::moveContract);
        server.handle("customer/disable_subscription_contract/", r -> {
            SubscriptionContractDto contract = store.get(SubscriptionContractDto.class, uuid(r.tail));
            contract.setFinish(System.currentTimeMillis());
            return store.save(contract);
        });
        server.handle("customer/update_membership/", h::updateMembership);
        server.handle("customer/get_membership/", r -> store.get(MembershipDto.class, uuid(r.tail)));
        server.handle("customer/disable_membership/", r -> {
            MembershipDto membership = store.get(MembershipDto.class, uuid(r.tail));
            membership.setFinish(System.currentTimeMillis());
            return store.save(membership);
        });
        server.handle("code_lists/search_code_lists/subscription_type", h::subscriptionTypes);
        server.handle("code_lists/search_code_lists/reservation_type", r -> {
            CodeListDtoResponse<ReservationTypeDto> response = new CodeListDtoResponse<>();
            response.setItems(store.all(ReservationTypeDto.class));
            return response;
        });

        // cards, card reader and visits
        server.handle("card/get_customer_card/", r -> {
            CardDtoResponse response = new CardDtoResponse();
            response.setCard(h.customer(uuid(r.tail)).getCurrentCard());
            return response;
        });
        server.handle("card/update_active_card/", h::updateCard);
        server.handle("card/remove_active_card/", h::removeCard);
        server.handle("rfid_log/handle_logged_on_card_event", h::cardRead);
        server.handle("rfid_log/save_rfid_log_canceled_event", r -> {
            RfidLogDto log = store.get(RfidLogDto.class, r.body(RfidLogDto.class).getGuid());
            log.setCanceled(true);
            return store.save(log);
        });
        server.handle("visit/log_customer_visit", h::logVisit);
        server.handle("visit/get_visit/", r -> store.get(VisitDto.class, uuid(r.tail)));
        server.handle("visit/remove_visit/", h::removeVisit);
        server.handle("sms/get/", r -> store.get(SmsInfoDto.class, uuid(r.tail)));

        // company links of customers
        server.handle("company/get_customer_company_connection/", r -> h.connectionResponse(store.get(CustomerCompanyConnectionDto.class, uuid(r.tail))));
        server.handle("company/update_company_customer_connection", h::updateConnection);
        server.handle("company/remove_customer_from_company/", r -> {
            store.delete(CustomerCompanyConnectionDto.class, uuid(r.tail));
            return new CompanyDtoResponse();
        });

        // Ringo door access
        server.handle("ringo_member/get_customer_ringo_status", r -> h.ringoStatus(uuid(r.query.get("customerId"))));
        server.handle("ringo_member/send_customer_ringo_invitation", h::ringoInvitation);
        server.handle("settings/get_settings_ringo", r -> h.settingsRingo());
        server.handle("settings/update_settings_ringo", h::updateSettingsRingo);

        // scheduler
        server.handle("scheduler/get_planned_team_visit/", r -> {
            ReservationDtoResponse response = new ReservationDtoResponse();
            response.setPlannedTeamVisit(h.withCounts(store.get(PlannedTeamVisitDto.class, uuid(r.tail))));
            return response;
        });
        server.handle("scheduler/update_planned_team_visit", h::updateTeamVisit);
        server.handle("scheduler/get_move_visit_meta", h::moveMeta);
        server.handle("scheduler/upcomming_events", h::upcomingEvents);
        server.handle("scheduler/get_attendances_v2", h::attendances);
        server.handle("scheduler/update_attendance", h::updateAttendance);
        server.handle("scheduler/delete_attendance", h::deleteAttendance);
        server.handle("scheduler/reorder_attendance", h::reorderAttendance);
        server.handle("scheduler/update_attendee_comment", r -> {
            AttendeDto sent = r.body(AttendeDtoRequest.class).getAttende();
            AttendeDto attendee = store.get(AttendeDto.class, sent.getGuid());
            attendee.setComment(sent.getComment());
            store.save(attendee);
            return new AttendeDtoResponse();
        });
        server.handle("scheduler/confirm_attendance", h::confirmAttendance);
        server.handle("scheduler/refresh_attendees", h::refreshAttendees);
        server.handle("scheduler/finis_plannned_team_visit", h::finishTeamVisit);
        server.handle("scheduler/search_attendance_logs", h::attendanceLogs);
        server.handle("scheduler/get_customer_event_attendance", h::customerEventAttendance);
        server.handle("scheduler/get_planned_visit/", r -> {
            ReservationDtoResponse response = new ReservationDtoResponse();
            response.setPlannedVisit(store.get(PlannedVisitSimpleDto.class, uuid(r.tail)));
            return response;
        });
        server.handle("reservation_template/search_reservation_templates", r -> {
            String search = r.body(ReservationDtoRequest.class).getSearchString();
            ReservationDtoResponse response = new ReservationDtoResponse();
            response.setReservationTemplates(store.all(ReservationTemplateDto.class).stream()
                    .filter(t -> Lists.matches(search, t.getName())).collect(Collectors.toList()));
            return response;
        });
        server.handle("place/search_places", r -> {
            String search = r.body(ReservationDtoRequest.class).getSearchString();
            PlaceDtoResponse response = new PlaceDtoResponse();
            response.setPlaces(store.all(PlaceDto.class).stream().filter(p -> Lists.matches(search, p.getName())).collect(Collectors.toList()));
            return response;
        });
        server.handle("place/get_place/", r -> h.placeResponse(store.get(PlaceDto.class, uuid(r.tail))));
        server.handle("place/update_place", r -> {
            PlaceDto place = r.body(PlaceDto.class);
            if (blank(place.getName()) || place.getCapacity() == null || place.getCapacity() < 0) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            return h.placeResponse(store.save(place));
        });
        server.handle("user/get_active_users", r -> h.activeUsers());
        server.handle("app_groups/search_any_groups", r -> {
            AnyGroupDtoRequest request = r.body(AnyGroupDtoRequest.class);
            AnyGroupDtoResponse response = new AnyGroupDtoResponse();
            response.setAnyGroups(Lists.page(store.all(AnyGroupDto.class).stream()
                    .filter(g -> Lists.matches(request.getSearchString(), g.getName())).collect(Collectors.toList()), request.getPageInfo()));
            response.setPageInfo(request.getPageInfo());
            return response;
        });

        // registration forms and provided services
        server.handle("registration_form/get_registration_form/", r -> store.get(RegistrationFormDto.class, uuid(r.tail)));
        server.handle("registration_form/save_registration_form", r -> {
            RegistrationFormDto form = r.body(RegistrationFormDto.class);
            if (blank(form.getFirstName()) || blank(form.getLastName())) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            if (form.getTime() == null) {
                form.setTime(System.currentTimeMillis());
            }
            return store.save(form);
        });
        server.handle("registration_form/update_registration_form_state/", r -> {
            String[] parts = r.tail.split("/");
            RegistrationFormDto form = store.get(RegistrationFormDto.class, uuid(parts[0]));
            form.setState(RegistrationFormState.valueOf(parts[1]));
            return store.save(form);
        });
        server.handle("provided_service/get_simple_provided_service/", r -> store.get(ProvidedServiceDto.class, uuid(r.tail)));
        server.handle("provided_service/update", r -> {
            ProvidedServiceDto service = r.body(ProvidedServiceDto.class);
            if (blank(service.getName())) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            return store.save(service);
        });
        server.handle("provided_service/search_simple_provided_services", r -> {
            CodeListDtoRequest request = r.body(CodeListDtoRequest.class);
            CodeListDtoResponse<ProvidedServiceDto> response = new CodeListDtoResponse<>();
            response.setItems(store.all(ProvidedServiceDto.class).stream()
                    .filter(s -> !Boolean.FALSE.equals(s.getActive()) && Lists.matches(request.getSearchString(), s.getName()))
                    .collect(Collectors.toList()));
            return response;
        });
        server.handle("provided_service_execution/get/", r -> store.get(ProvidedServiceExeDto.class, uuid(r.tail)));
        server.handle("provided_service_execution/update", r -> {
            ProvidedServiceExeDto execution = r.body(ProvidedServiceExeDto.class);
            if (execution.getProvidedService() == null || execution.getTime() == null) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            execution.setProvidedService(store.get(ProvidedServiceDto.class, execution.getProvidedService().getGuid()));
            return store.save(execution);
        });
    }

    // ------------------------------------------------------------------ helpers

    private static UUID uuid(String text) {
        try {
            return UUID.fromString(text.replace("/", ""));
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(400, "notFound");
        }
    }

    private static boolean blank(String text) {
        return text == null || text.isBlank();
    }

    private static String name(CustomerDto customer) {
        return customer == null ? "" : ((customer.getFirstName() != null ? customer.getFirstName() : "") + " "
                + (customer.getLastName() != null ? customer.getLastName() : "")).trim();
    }

    private CustomerDto customer(UUID guid) {
        return store.get(CustomerDto.class, guid);
    }

    private CustomerDtoResponse customerResponse(CustomerDto customer) {
        CustomerDtoResponse response = new CustomerDtoResponse();
        response.setCustomer(fill(customer));
        return response;
    }

    /**
     * The customer with the lists that belong to it (subscriptions, contracts, memberships).
     */
    private CustomerDto fill(CustomerDto customer) {
        customer.setSubscriptions(subscriptionsOf(customer.getGuid()));
        customer.setSubscriptionContracts(contractsOf(customer.getGuid()));
        customer.setMemberships(membershipsOf(customer.getGuid()));
        customer.setComments(commentsOf(customer.getGuid()));
        if (customer.getObjectCustomFields() == null) {
            customer.setObjectCustomFields(new ArrayList<>());
        }
        return customer;
    }

    private List<SubscriptionSimpleDto> subscriptionsOf(UUID customerGuid) {
        return store.all(SubscriptionSimpleDto.class).stream()
                .filter(s -> Objects.equals(s.getCustomerGuid(), customerGuid)).collect(Collectors.toList());
    }

    private List<SubscriptionContractDto> contractsOf(UUID customerGuid) {
        return store.all(SubscriptionContractDto.class).stream()
                .filter(c -> Objects.equals(c.getCustomerGuid(), customerGuid)).collect(Collectors.toList());
    }

    private List<MembershipDto> membershipsOf(UUID customerGuid) {
        return store.all(MembershipDto.class).stream()
                .filter(m -> Objects.equals(m.getCustomerGuid(), customerGuid)).collect(Collectors.toList());
    }

    private List<CommentDto> commentsOf(UUID customerGuid) {
        return store.all(CommentDto.class).stream()
                .filter(c -> c.getCustomer() != null && Objects.equals(c.getCustomer().getGuid(), customerGuid))
                .collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ customers

    private Customer360DtoResponse customer360(UUID guid) {
        CustomerDto customer = fill(customer(guid));
        Customer360DtoResponse response = new Customer360DtoResponse();
        response.setCustomer(customer);
        response.setComments(customer.getComments());
        response.setCompanyConnections(store.all(CustomerCompanyConnectionDto.class).stream()
                .filter(c -> c.getCustomer() != null && Objects.equals(c.getCustomer().getGuid(), guid))
                .map(c -> {
                    CustomerCompanyConnectionSimpleDto simple = new CustomerCompanyConnectionSimpleDto();
                    simple.setGuid(c.getGuid());
                    simple.setCompanyName(c.getCompany() != null ? c.getCompany().getFirstName() : null);
                    return simple;
                }).collect(Collectors.toList()));
        return response;
    }

    private Object updateCustomer(StubServer.Request request) throws Exception {
        CustomerDto customer = request.body(CustomerDto.class);
        if (blank(customer.getFirstName()) || blank(customer.getLastName())) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if (customer.getGuid() != null) {
            CustomerDto stored = customer(customer.getGuid());
            customer.setCurrentCard(stored.getCurrentCard());
            customer.setImage(stored.getImage());
            customer.setSequenceNo(stored.getSequenceNo());
        } else {
            customer.setSequenceNo(store.all(CustomerDto.class).stream()
                    .map(CustomerDto::getSequenceNo).filter(Objects::nonNull).max(Long::compare).orElse(0L) + 1);
        }
        // the lists are kept in their own tables
        customer.setSubscriptions(null);
        customer.setSubscriptionContracts(null);
        customer.setMemberships(null);
        customer.setComments(null);
        return customerResponse(store.save(customer));
    }

    private Object updatePicture(StubServer.Request request) throws Exception {
        CustomerDto customer = customer(uuid(request.tail));
        customer.setImage(request.body(StoredFileDtoRequest.class).getStoredFile());
        return customerResponse(store.save(customer));
    }

    private Customer360DtoResponse productsBought(UUID customerGuid) {
        List<ProductBought> bought = new ArrayList<>();
        for (TransactionDto transaction : store.all(TransactionDto.class)) {
            if (transaction.getCustomer() == null || !customerGuid.equals(transaction.getCustomer().getGuid())
                    || transaction.getEndtime() == null || transaction.getTransactionItems() == null) {
                continue;
            }
            for (TransactionItemDto item : transaction.getTransactionItems()) {
                ProductBought product = new ProductBought();
                product.setName(item.getItemName() != null ? item.getItemName()
                        : item.getProduct() != null ? item.getProduct().getName() : "");
                product.setBuyTime(transaction.getEndtime());
                product.setQuantity(item.getQuantity() != null ? item.getQuantity().doubleValue() : 0d);
                product.setTransactionGuid(transaction.getGuid());
                bought.add(product);
            }
        }
        bought.sort(Comparator.comparing(ProductBought::getBuyTime).reversed());
        Customer360DtoResponse response = new Customer360DtoResponse();
        response.setProductBoughts(bought);
        return response;
    }

    private Object updateComment(StubServer.Request request) throws Exception {
        CommentDto comment = request.body(CommentDto.class);
        if (blank(comment.getComment()) || comment.getCustomer() == null) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        customer(comment.getCustomer().getGuid());
        if (comment.getTime() == null) {
            comment.setTime(System.currentTimeMillis());
        }
        return store.save(comment);
    }

    /**
     * Everything stored about the customer, in time order: comments, subscriptions, contracts,
     * memberships, visits, team visits signed up for and SMS. Future asks for events after the
     * date (oldest first), otherwise events up to it (newest first), one page each.
     */
    private Object timeline(StubServer.Request request) throws Exception {
        CustomerDtoRequest query = request.body(CustomerDtoRequest.class);
        UUID guid = customer(query.getCustomerId()).getGuid();
        List<TimelineEventDto> events = new ArrayList<>();
        for (CommentDto c : commentsOf(guid)) {
            events.add(event(c.getTime(), "commentUC", c.getComment(), null));
        }
        for (SubscriptionSimpleDto s : subscriptionsOf(guid)) {
            events.add(event(s.getStart(), "subscriptionUC", s.getType(), visitsText(s)));
        }
        for (SubscriptionContractDto c : contractsOf(guid)) {
            events.add(event(c.getStart(), "subscriptionContractUC", c.getProductName(), c.getSubscriptionType()));
        }
        for (MembershipDto m : membershipsOf(guid)) {
            events.add(event(m.getStart(), "membershipUC", m.getIdentification(), m.getProductName()));
        }
        for (VisitDto v : store.all(VisitDto.class)) {
            if (guid.equals(v.getCustomerGuid())) {
                events.add(event(v.getVisitTime(), "visitUC", v.getLocation(), v.getSubscriptionType()));
            }
        }
        for (AttendeDto a : store.all(AttendeDto.class)) {
            if (a.getCustomer() != null && guid.equals(a.getCustomer().getGuid()) && a.getPlannedTeamVisit() != null) {
                PlannedTeamVisitDto visit = store.table(PlannedTeamVisitDto.class).get(a.getPlannedTeamVisit().getGuid());
                if (visit != null) {
                    events.add(event(visit.getStart(), "eventUC", visit.getName(), a.getComment()));
                }
            }
        }
        for (SmsInfoDto s : store.all(SmsInfoDto.class)) {
            if (guid.equals(s.getCustomerGuid())) {
                events.add(event(s.getAttemptTime(), "smsUC", s.getText(), null));
            }
        }
        long split = query.getTimelineDate() != null ? query.getTimelineDate() : System.currentTimeMillis();
        List<TimelineEventDto> part = events.stream()
                .filter(e -> e.getTime() != null && (query.isFuture() ? e.getTime() >= split : e.getTime() < split))
                .sorted(query.isFuture() ? Comparator.comparing(TimelineEventDto::getTime)
                        : Comparator.comparing(TimelineEventDto::getTime).reversed())
                .collect(Collectors.toList());
        TimelineEventDtoResponse response = new TimelineEventDtoResponse();
        response.setTimelineEvents(new ArrayList<>(Lists.page(part, query.getPageInfo())));
        return response;
    }

    private static TimelineEventDto event(Long time, String type, String title, String description) {
        TimelineEventDto event = new TimelineEventDto();
        event.setTime(time);
        event.setType(type);
        event.setTitle(title);
        event.setDescription(description);
        return event;
    }

    private static String visitsText(SubscriptionSimpleDto s) {
        int used = s.getUsedVisits() != null ? s.getUsedVisits() : 0;
        return used + (s.getVisits() != null ? " / " + s.getVisits() : "");
    }

    private List<String> gdprLines(CustomerDto customer) {
        fill(customer);
        List<String> lines = new ArrayList<>();
        lines.add("GDPR export: " + name(customer));
        lines.add("Tax number: " + Objects.toString(customer.getDavcna(), ""));
        lines.add("Phone: " + Objects.toString(customer.getTelefon(), ""));
        lines.add("E-mail: " + Objects.toString(customer.getMail(), ""));
        lines.add("Card: " + (customer.getCurrentCard() != null ? customer.getCurrentCard().getCode() : ""));
        lines.add("Subscriptions: " + customer.getSubscriptions().size());
        lines.add("Memberships: " + customer.getMemberships().size());
        lines.add("Comments: " + customer.getComments().size());
        lines.add("Visits: " + store.all(VisitDto.class).stream().filter(v -> customer.getGuid().equals(v.getCustomerGuid())).count());
        return lines;
    }

    private List<String> reportLines(CustomerReportRequestedDataDtoRequest request) {
        CustomerDto customer = fill(customer(uuid(request.getCustomerId())));
        List<String> lines = new ArrayList<>();
        lines.add("Customer report: " + name(customer));
        if (request.isBasicData()) {
            lines.add("Phone: " + Objects.toString(customer.getTelefon(), "") + ", e-mail: " + Objects.toString(customer.getMail(), ""));
        }
        if (request.isSubscriptions()) {
            for (SubscriptionSimpleDto s : customer.getSubscriptions()) {
                lines.add("Subscription " + s.getType() + ": " + day(s.getStart()) + " - " + day(s.getFinish()) + ", visits " + visitsText(s));
            }
        }
        if (request.isMemberships()) {
            for (MembershipDto m : customer.getMemberships()) {
                lines.add("Membership " + m.getIdentification() + ": " + day(m.getStart()) + " - " + day(m.getFinish()));
            }
        }
        if (request.isVisits()) {
            for (VisitDto v : store.all(VisitDto.class)) {
                if (customer.getGuid().equals(v.getCustomerGuid())) {
                    lines.add("Visit " + day(v.getVisitTime()) + " " + Objects.toString(v.getSubscriptionType(), ""));
                }
            }
        }
        if (request.isComments()) {
            for (CommentDto c : customer.getComments()) {
                lines.add("Comment " + day(c.getTime()) + ": " + c.getComment());
            }
        }
        return lines;
    }

    private static String day(Long millis) {
        return millis == null ? "" : Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    // ------------------------------------------------------------------ subscriptions

    /**
     * Creates the subscriptions, each repeated repeatCount times back to back (a repeat starts
     * where the one before ends), for the customer and the given contract.
     */
    private Object updateSubscriptions(StubServer.Request request) throws Exception {
        CustomerDtoRequest update = request.body(CustomerDtoRequest.class);
        CustomerDto customer = customer(update.getCustomerId());
        if (update.getSubscriptions() == null || update.getSubscriptions().isEmpty()) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        int repeats = update.getRepeatCount() != null ? Math.max(0, update.getRepeatCount()) : 0;
        for (SubscriptionDto sent : update.getSubscriptions()) {
            if (blank(sent.getType())) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            long start = sent.getStart() != null ? sent.getStart() : System.currentTimeMillis();
            long length = sent.getFinish() != null && sent.getFinish() > start ? sent.getFinish() - start : 30 * DAY;
            long now = System.currentTimeMillis();
            for (int i = 0; i <= repeats; i++) {
                SubscriptionSimpleDto subscription = new SubscriptionSimpleDto();
                subscription.setCustomerGuid(customer.getGuid());
                subscription.setCustomerName(name(customer));
                subscription.setType(sent.getType());
                subscription.setStart(start + i * length);
                subscription.setFinish(start + (i + 1) * length);
                subscription.setActive(subscription.getStart() <= now && now < subscription.getFinish());
                subscription.setVisits(sent.getVisits());
                subscription.setUsedVisits(0);
                subscription.setShowOnQuickview(true);
                subscription.setSubscriptionContractGuid(update.getSubscriptionContractId() != null ? update.getSubscriptionContractId()
                        : sent.getSubscriptionContract() != null ? sent.getSubscriptionContract().getGuid() : null);
                store.save(subscription);
            }
        }
        return customerResponse(customer);
    }

    private Object possibleContracts(StubServer.Request request) throws Exception {
        CustomerDtoRequest query = request.body(CustomerDtoRequest.class);
        long at = query.getSubscriptionStart() != null ? query.getSubscriptionStart() : System.currentTimeMillis();
        CustomerDtoResponse response = new CustomerDtoResponse();
        response.setSubscriptionContracts(contractsOf(query.getCustomerId()).stream()
                .filter(c -> Objects.equals(c.getSubscriptionType(), query.getSubscriptionType()))
                .filter(c -> (c.getStart() == null || c.getStart() <= at) && (c.getFinish() == null || c.getFinish() > at))
                .collect(Collectors.toList()));
        return response;
    }

    private Object updateContract(StubServer.Request request) throws Exception {
        SubscriptionContractDto contract = request.body(SubscriptionContractDto.class);
        if (contract.getCustomerGuid() == null || blank(contract.getSubscriptionType())) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        CustomerDto customer = customer(contract.getCustomerGuid());
        contract.setCustomerName(name(customer));
        if (contract.getFinish() != null && contract.getStart() != null && contract.getFinish() < contract.getStart()) {
            throw new StubServer.ApiError(400, "infoStartTimeBeforeEndTime");
        }
        return store.save(contract);
    }

    /**
     * Moves the contract to the new start, keeping its length; its subscriptions move with it.
     */
    private Object moveContract(StubServer.Request request) throws Exception {
        SubscriptionContractDto sent = request.body(SubscriptionContractDto.class);
        SubscriptionContractDto contract = store.get(SubscriptionContractDto.class, sent.getGuid());
        if (sent.getStart() == null || contract.getStart() == null) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        long shift = sent.getStart() - contract.getStart();
        contract.setStart(sent.getStart());
        if (contract.getFinish() != null) {
            contract.setFinish(contract.getFinish() + shift);
        }
        for (SubscriptionSimpleDto s : store.all(SubscriptionSimpleDto.class)) {
            if (contract.getGuid().equals(s.getSubscriptionContractGuid())) {
                s.setStart(s.getStart() != null ? s.getStart() + shift : null);
                s.setFinish(s.getFinish() != null ? s.getFinish() + shift : null);
                store.save(s);
            }
        }
        return store.save(contract);
    }

    private Object updateMembership(StubServer.Request request) throws Exception {
        CustomerDto customer = customer(uuid(request.tail));
        MembershipDto membership = request.body(MembershipDto.class);
        membership.setCustomerGuid(customer.getGuid());
        if (membership.getStart() == null) {
            membership.setStart(System.currentTimeMillis());
        }
        if (blank(membership.getIdentification())) {
            membership.setIdentification(String.valueOf(store.all(MembershipDto.class).size() + 1));
        }
        return store.save(membership);
    }

    private Object subscriptionTypes(StubServer.Request request) throws Exception {
        CodeListDtoRequest query = request.body(CodeListDtoRequest.class);
        Map<String, SubscriptionTypeDto> types = new LinkedHashMap<>();
        for (SubscriptionTypeDto type : store.all(SubscriptionTypeDto.class)) {
            types.put(type.getName(), type);
        }
        for (SubscriptionSimpleDto s : store.all(SubscriptionSimpleDto.class)) {
            if (s.getType() != null && !types.containsKey(s.getType())) {
                SubscriptionTypeDto type = new SubscriptionTypeDto(s.getType(), true);
                type.setGuid(UUID.nameUUIDFromBytes(s.getType().getBytes()));
                types.put(s.getType(), type);
            }
        }
        CodeListDtoResponse<SubscriptionTypeDto> response = new CodeListDtoResponse<>();
        response.setItems(types.values().stream().filter(t -> Lists.matches(query.getSearchString(), t.getName())).collect(Collectors.toList()));
        return response;
    }

    // ------------------------------------------------------------------ cards and visits

    private Object updateCard(StubServer.Request request) throws Exception {
        CustomerDto customer = customer(uuid(request.tail));
        ActiveCardDto card = request.body(ActiveCardDto.class);
        if (blank(card.getCode())) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        String code = card.getCode().trim();
        boolean usedByCustomer = store.all(CustomerDto.class).stream().anyMatch(c -> !c.getGuid().equals(customer.getGuid())
                && c.getCurrentCard() != null && code.equals(c.getCurrentCard().getCode()));
        boolean usedByEmployee = store.all(ActiveCardDto.class).stream().anyMatch(c -> code.equals(c.getCode()));
        if (usedByCustomer || usedByEmployee) {
            throw new StubServer.ApiError(400, "infoCardAlreadyInUse");
        }
        card.setCode(code);
        card.setGuid(UUID.randomUUID());
        customer.setCurrentCard(card);
        store.save(customer);
        CardDtoResponse response = new CardDtoResponse();
        response.setCard(card);
        return response;
    }

    /**
     * Takes the card from the person: a customer here; an employee's card as the employee pages
     * keep it (in the card table, and the employee's card codes).
     */
    private Object removeCard(StubServer.Request request) {
        UUID guid = uuid(request.tail);
        CustomerDto customer = store.table(CustomerDto.class).get(guid);
        if (customer != null) {
            customer.setCurrentCard(null);
            store.save(customer);
            return new CardDtoResponse();
        }
        EmployeeDto employee = store.get(EmployeeDto.class, guid);
        store.table(ActiveCardDto.class).remove(guid);
        employee.setCardCodes(null);
        return new CardDtoResponse();
    }

    /**
     * The subscriptions of the customer a visit at this time can use: running, with visits left.
     */
    private List<SubscriptionSimpleDto> usable(UUID customerGuid, long time) {
        return subscriptionsOf(customerGuid).stream().filter(s -> usableAt(s, time)).collect(Collectors.toList());
    }

    private static boolean usableAt(SubscriptionSimpleDto s, long time) {
        return (s.getStart() == null || s.getStart() <= time) && (s.getFinish() == null || s.getFinish() > time)
                && !Boolean.FALSE.equals(s.getActive())
                && (s.getVisits() == null || (s.getUsedVisits() != null ? s.getUsedVisits() : 0) < s.getVisits());
    }

    /**
     * Logs a card read; names the card's customer and the subscriptions the visit can use.
     */
    private Object cardRead(StubServer.Request request) throws Exception {
        RfidLogDto log = request.body(RfidLogDto.class);
        if (blank(log.getCode())) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if (log.getTime() == null) {
            log.setTime(System.currentTimeMillis());
        }
        log.setGuid(null);
        log.setHandled(false);
        CustomerDto customer = store.all(CustomerDto.class).stream()
                .filter(c -> c.getCurrentCard() != null && log.getCode().trim().equals(c.getCurrentCard().getCode()))
                .findFirst().orElse(null);
        if (customer != null) {
            log.setCustomerGuid(customer.getGuid());
            log.setCustomerName(name(customer));
        }
        log.setSubscriptions(null);
        store.save(log);
        RfidLogDto reply = StubServer.MAPPER.convertValue(log, RfidLogDto.class);
        reply.setSubscriptions(customer != null ? usable(customer.getGuid(), log.getTime()) : new ArrayList<>());
        return reply;
    }

    /**
     * Uses one visit of the subscription: refused when it is not running or has no visits left.
     */
    private Object logVisit(StubServer.Request request) throws Exception {
        RfidLogDto sent = request.body(RfidLogDto.class);
        SubscriptionSimpleDto subscription = store.get(SubscriptionSimpleDto.class, sent.getSubscriptionGuid());
        long time = sent.getTime() != null ? sent.getTime() : System.currentTimeMillis();
        if (!usableAt(subscription, time)) {
            throw new StubServer.ApiError(400, "infoSubscriptionNotValid");
        }
        subscription.setUsedVisits((subscription.getUsedVisits() != null ? subscription.getUsedVisits() : 0) + 1);
        store.save(subscription);
        CustomerDto customer = customer(subscription.getCustomerGuid());
        VisitDto visit = new VisitDto();
        visit.setCustomerGuid(customer.getGuid());
        visit.setCustomerName(name(customer));
        visit.setSubscriptionGuid(subscription.getGuid());
        visit.setSubscriptionType(subscription.getType());
        visit.setLocation(sent.getCode() != null ? "card reader" : "reception");
        visit.setVisitTime(time);
        store.save(visit);
        if (sent.getGuid() != null) {
            RfidLogDto log = store.table(RfidLogDto.class).get(sent.getGuid());
            if (log != null) {
                log.setHandled(true);
                log.setSubscriptionGuid(subscription.getGuid());
                store.save(log);
            }
        }
        return visit;
    }

    /**
     * Removes a logged visit and gives the visit back to its subscription.
     */
    private Object removeVisit(StubServer.Request request) {
        VisitDto visit = store.get(VisitDto.class, uuid(request.tail));
        store.delete(VisitDto.class, visit.getGuid());
        if (visit.getSubscriptionGuid() != null) {
            SubscriptionSimpleDto subscription = store.table(SubscriptionSimpleDto.class).get(visit.getSubscriptionGuid());
            if (subscription != null && subscription.getUsedVisits() != null && subscription.getUsedVisits() > 0) {
                subscription.setUsedVisits(subscription.getUsedVisits() - 1);
                store.save(subscription);
            }
        }
        return visit;
    }

    // ------------------------------------------------------------------ company links

    private CompanyDtoResponse connectionResponse(CustomerCompanyConnectionDto connection) {
        CompanyDtoResponse response = new CompanyDtoResponse();
        response.setCustomerCompanyConnection(connection);
        return response;
    }

    private Object updateConnection(StubServer.Request request) throws Exception {
        CustomerCompanyConnectionDto connection = request.body(CustomerCompanyConnectionDto.class);
        if (connection.getCompany() == null || connection.getCustomer() == null) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        customer(connection.getCustomer().getGuid());
        boolean duplicate = store.all(CustomerCompanyConnectionDto.class).stream().anyMatch(c -> !c.getGuid().equals(connection.getGuid())
                && Objects.equals(c.getCustomer().getGuid(), connection.getCustomer().getGuid())
                && Objects.equals(c.getCompany().getGuid(), connection.getCompany().getGuid()));
        if (duplicate) {
            throw new StubServer.ApiError(400, "infoCompanyConnectionExists");
        }
        if (!connection.isCanViewDeliveryDocuments()) {
            connection.setCanEditDeliveryDocuments(false);
        }
        return connectionResponse(store.save(connection));
    }

    // ------------------------------------------------------------------ Ringo

    private RingoMemberStatusDto ringoStatusOf(UUID customerGuid) {
        RingoMemberStatusDto status = store.table(RingoMemberStatusDto.class).get(customerGuid);
        if (status == null) {
            status = new RingoMemberStatusDto();
        }
        status.setCardExpired(status.isHasCard() && status.getNfcUrlExpires() != null
                && status.getNfcUrlExpires() * 1000L < System.currentTimeMillis());
        return status;
    }

    private Object ringoStatus(UUID customerGuid) {
        customer(customerGuid);
        CustomerDtoResponse response = new CustomerDtoResponse();
        response.setRingoMemberStatus(ringoStatusOf(customerGuid));
        return response;
    }

    /**
     * Makes the customer a Ringo member and sends the card link (a new one when asked to
     * recreate it or when the customer had none); what would go to Ringo is kept.
     */
    private Object ringoInvitation(StubServer.Request request) throws Exception {
        CustomerDtoRequest invite = request.body(CustomerDtoRequest.class);
        CustomerDto customer = customer(invite.getCustomerId());
        SettingsRingoDto ringo = settings.getSettingsRingo();
        if (ringo == null || blank(ringo.getApiClient()) || blank(ringo.getApiKey())) {
            throw new StubServer.ApiError(400, "infoRingoNotConfigured");
        }
        RingoMemberStatusDto status = ringoStatusOf(customer.getGuid());
        boolean newCard = invite.isForceRecreateCard() || !status.isHasCard() || status.isCardExpired();
        status.setMember(true);
        if (newCard) {
            status.setHasCard(true);
            status.setNfcUrlExpires(System.currentTimeMillis() / 1000L + RINGO_LINK_SECONDS);
            status.setCardExpired(false);
        }
        store.table(RingoMemberStatusDto.class).put(customer.getGuid(), status);
        RingoInvitation sent = new RingoInvitation();
        sent.customerGuid = customer.getGuid();
        sent.customerName = name(customer);
        sent.mail = customer.getMail();
        sent.time = System.currentTimeMillis();
        sent.recreateCard = newCard;
        store.table(RingoInvitation.class).put(UUID.randomUUID(), sent);
        CustomerDtoResponse response = new CustomerDtoResponse();
        response.setRingoMemberStatus(status);
        return response;
    }

    private SettingsDtoResponse settingsRingo() {
        SettingsDtoResponse response = new SettingsDtoResponse();
        response.setSettingsRingo(settings.getSettingsRingo() != null ? settings.getSettingsRingo() : new SettingsRingoDto());
        return response;
    }

    private Object updateSettingsRingo(StubServer.Request request) throws Exception {
        SettingsRingoDto ringo = request.body(SettingsDtoRequest.class).getSettingsRingo();
        if (ringo.getDoors() != null && ringo.getDoors().stream().anyMatch(d -> blank(d.getName()) || blank(d.getRingoId()))) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if ((ringo.getSyncCreateBeforeHours() != null && ringo.getSyncCreateBeforeHours() < 0)
                || (ringo.getSyncDeleteAfterWeeks() != null && ringo.getSyncDeleteAfterWeeks() < 0)) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        settings.setSettingsRingo(ringo);
        return settingsRingo();
    }

    // ------------------------------------------------------------------ team visits

    private List<AttendeDto> attendeesOf(UUID visitGuid) {
        return store.all(AttendeDto.class).stream()
                .filter(a -> a.getPlannedTeamVisit() != null && visitGuid.equals(a.getPlannedTeamVisit().getGuid()))
                .sorted(Comparator.comparing(a -> a.getSequence() != null ? a.getSequence() : Integer.MAX_VALUE))
                .collect(Collectors.toList());
    }

    /**
     * The visit with its counts: the first attendees, as many as it has free places, are
     * registered; the rest wait in the queue. The temporary attendance counts those confirmed as
     * attended before the visit is finished.
     */
    private PlannedTeamVisitDto withCounts(PlannedTeamVisitDto visit) {
        List<AttendeDto> attendees = attendeesOf(visit.getGuid());
        int free = visit.getFreeSpace() != null ? visit.getFreeSpace() : 0;
        visit.setRegistered(Math.min(attendees.size(), free));
        visit.setQueue(Math.max(0, attendees.size() - free));
        long attended = attendees.stream().filter(a -> Boolean.TRUE.equals(a.getAttended())).count();
        visit.setTempAttendance(attended > 0 && visit.getAttendance() == null ? (int) attended : null);
        return visit;
    }

    private static PlannedTeamVisitSimpleDto simple(PlannedTeamVisitDto visit) {
        PlannedTeamVisitSimpleDto simple = new PlannedTeamVisitSimpleDto();
        simple.setGuid(visit.getGuid());
        simple.setName(visit.getName());
        simple.setStart(visit.getStart());
        simple.setFinish(visit.getFinish());
        simple.setFreeSpace(visit.getFreeSpace());
        return simple;
    }

    private static boolean overlaps(PlannedTeamVisitDto a, long start, long finish) {
        return a.getStart() != null && a.getFinish() != null && a.getStart() < finish && a.getFinish() > start;
    }

    private List<PlannedTeamVisitDto> otherVisitsAt(UUID exclude, long start, long finish) {
        return store.all(PlannedTeamVisitDto.class).stream()
                .filter(v -> !v.getGuid().equals(exclude) && !Boolean.FALSE.equals(v.getActive()) && overlaps(v, start, finish))
                .collect(Collectors.toList());
    }

    private static ReservationDto reservation(PlannedTeamVisitDto visit) {
        ReservationDto reservation = new ReservationDto();
        reservation.setName(visit.getName());
        reservation.setStart(visit.getStart());
        reservation.setFinish(visit.getFinish());
        return reservation;
    }

    /**
     * Saves a team visit. A new one with checkAvailability is refused (the reply lists the
     * reservations in the way) while its place or user is taken at that time; a new one with a
     * repeating rule is also created on every chosen weekday until the rule's end, all linked by a
     * repeated group. An edit with updateForLinkedEvents also moves the linked visits by the same
     * amount and gives them the same data.
     */
    private Object updateTeamVisit(StubServer.Request request) throws Exception {
        PlannedTeamVisitDto visit = request.body(PlannedTeamVisitDto.class);
        if (blank(visit.getName()) || visit.getStart() == null || visit.getFinish() == null || visit.getFreeSpace() == null) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if (visit.getStart() > visit.getFinish()) {
            throw new StubServer.ApiError(400, "infoStartTimeBeforeEndTime");
        }
        ReservationDtoResponse response = new ReservationDtoResponse();
        response.setUnavailablePlaceReservations(new ArrayList<>());
        response.setUnavailableUserReservations(new ArrayList<>());
        response.setNotInserted(new ArrayList<>());
        boolean isNew = visit.getGuid() == null;
        if (isNew && Boolean.TRUE.equals(visit.getCheckAvailability())) {
            for (PlannedTeamVisitDto other : otherVisitsAt(null, visit.getStart(), visit.getFinish())) {
                if (visit.getPlace() != null && other.getPlace() != null && Objects.equals(visit.getPlace().getGuid(), other.getPlace().getGuid())) {
                    response.getUnavailablePlaceReservations().add(reservation(other));
                }
                if (visit.getUser() != null && other.getUser() != null && Objects.equals(visit.getUser().getGuid(), other.getUser().getGuid())) {
                    response.getUnavailableUserReservations().add(reservation(other));
                }
            }
            if (!response.getUnavailablePlaceReservations().isEmpty() || !response.getUnavailableUserReservations().isEmpty()) {
                return response;
            }
        }
        if (visit.getActive() == null) {
            visit.setActive(true);
        }
        visit.setCheckAvailability(null);
        if (isNew) {
            if (visit.getRepeatingEvent() != null && visit.getRepeatingEvent().getWeekdays() != null
                    && !visit.getRepeatingEvent().getWeekdays().isEmpty() && visit.getRepeatingEvent().getRepeatUntil() != null) {
                createRepeated(visit);
            } else {
                visit.setRepeatingEvent(null);
                store.save(visit);
            }
        } else {
            PlannedTeamVisitDto stored = store.get(PlannedTeamVisitDto.class, visit.getGuid());
            if (stored.getAttendance() != null) {
                throw new StubServer.ApiError(400, "infoEventAlreadyFinished");
            }
            visit.setAttendance(stored.getAttendance());
            visit.setRepeatedGroupGuid(stored.getRepeatedGroupGuid());
            visit.setAnyGroup(stored.getAnyGroup());
            if (Boolean.TRUE.equals(visit.getUpdateForLinkedEvents()) && stored.getRepeatedGroupGuid() != null) {
                long startShift = visit.getStart() - stored.getStart();
                long finishShift = visit.getFinish() - stored.getFinish();
                for (PlannedTeamVisitDto linked : store.all(PlannedTeamVisitDto.class)) {
                    if (!linked.getGuid().equals(visit.getGuid()) && stored.getRepeatedGroupGuid().equals(linked.getRepeatedGroupGuid())
                            && linked.getAttendance() == null) {
                        PlannedTeamVisitDto copy = StubServer.MAPPER.convertValue(visit, PlannedTeamVisitDto.class);
                        copy.setGuid(linked.getGuid());
                        copy.setVersion(linked.getVersion());
                        copy.setStart(linked.getStart() + startShift);
                        copy.setFinish(linked.getFinish() + finishShift);
                        copy.setUpdateForLinkedEvents(null);
                        store.save(copy);
                    }
                }
            }
            visit.setUpdateForLinkedEvents(null);
            store.save(visit);
        }
        response.setPlannedTeamVisit(withCounts(visit));
        return response;
    }

    private void createRepeated(PlannedTeamVisitDto first) {
        UUID group = UUID.randomUUID();
        LocalDate startDay = Instant.ofEpochMilli(first.getStart()).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate until = Instant.ofEpochMilli(first.getRepeatingEvent().getRepeatUntil()).atZone(ZoneId.systemDefault()).toLocalDate();
        List<Integer> weekdays = first.getRepeatingEvent().getWeekdays();
        first.setRepeatingEvent(null);
        first.setRepeatedGroupGuid(group);
        store.save(first);
        for (LocalDate day = startDay.plusDays(1); !day.isAfter(until); day = day.plusDays(1)) {
            if (weekdays.contains(day.getDayOfWeek().getValue())) {
                long shift = Duration.between(startDay.atStartOfDay(ZoneId.systemDefault()),
                        day.atStartOfDay(ZoneId.systemDefault())).toMillis();
                PlannedTeamVisitDto copy = StubServer.MAPPER.convertValue(first, PlannedTeamVisitDto.class);
                copy.setGuid(null);
                copy.setVersion(null);
                copy.setStart(first.getStart() + shift);
                copy.setFinish(first.getFinish() + shift);
                store.save(copy);
            }
        }
    }

    /**
     * What a move of a visit would run into: other visits at the same place or of the same user
     * then, and (for the linked visits moved along) finished linked visits that cannot move.
     */
    private Object moveMeta(StubServer.Request request) throws Exception {
        ReservationDtoRequest move = request.body(ReservationDtoRequest.class);
        boolean linked = "true".equals(request.query.get("updateForLinkedEvents"));
        UUID guid = move.getPlannedTeamVisitGuid() != null ? uuid(move.getPlannedTeamVisitGuid()) : null;
        PlannedVisitMoveMetaDtoResponse response = new PlannedVisitMoveMetaDtoResponse();
        response.setMainConflicts(new ArrayList<>());
        response.setRepeatingGroupBreakingConflicts(new ArrayList<>());
        response.setRepeatingGroupWarningConflicts(new ArrayList<>());
        if (move.getStart() == null || move.getFinish() == null) {
            return response;
        }
        for (PlannedTeamVisitDto other : otherVisitsAt(guid, move.getStart(), move.getFinish())) {
            boolean samePlace = move.getPlaceId() != null && other.getPlace() != null && move.getPlaceId().equals(other.getPlace().getGuid());
            boolean sameUser = move.getUserId() != null && other.getUser() != null && move.getUserId().equals(other.getUser().getGuid());
            if (samePlace || sameUser) {
                response.getMainConflicts().add(other.getName() + " (" + day(other.getStart()) + ")");
            }
        }
        PlannedTeamVisitDto stored = guid != null ? store.table(PlannedTeamVisitDto.class).get(guid) : null;
        if (linked && stored != null && stored.getRepeatedGroupGuid() != null) {
            for (PlannedTeamVisitDto other : store.all(PlannedTeamVisitDto.class)) {
                if (!other.getGuid().equals(guid) && stored.getRepeatedGroupGuid().equals(other.getRepeatedGroupGuid())) {
                    if (other.getAttendance() != null) {
                        response.getRepeatingGroupBreakingConflicts().add(other.getName() + " (" + day(other.getStart()) + ")");
                    } else if (!attendeesOf(other.getGuid()).isEmpty()) {
                        response.getRepeatingGroupWarningConflicts().add(other.getName() + " (" + day(other.getStart()) + ")");
                    }
                }
            }
        }
        return response;
    }

    private Object upcomingEvents(StubServer.Request request) throws Exception {
        ReservationDtoRequest query = request.body(ReservationDtoRequest.class);
        long now = System.currentTimeMillis();
        ReservationDtoResponse response = new ReservationDtoResponse();
        response.setPlannedTeamVisits(store.all(PlannedTeamVisitDto.class).stream()
                .filter(v -> v.getStart() != null && v.getStart() > now && !Boolean.FALSE.equals(v.getActive()))
                .filter(v -> Lists.matches(query.getSearchString(), v.getName()))
                .filter(v -> query.getExcludeCustomerGuid() == null || attendeesOf(v.getGuid()).stream()
                        .noneMatch(a -> a.getCustomer() != null && query.getExcludeCustomerGuid().equals(a.getCustomer().getGuid())))
                .sorted(Comparator.comparing(PlannedTeamVisitDto::getStart))
                .map(this::withCounts)
                .collect(Collectors.toList()));
        return response;
    }

    private SimplifiedAttendeDto simplified(AttendeDto attendee) {
        SimplifiedAttendeDto simple = StubServer.MAPPER.convertValue(attendee, SimplifiedAttendeDto.class);
        if (attendee.getCustomer() != null) {
            simple.setVisitsDisplay(usable(attendee.getCustomer().getGuid(), System.currentTimeMillis()).stream()
                    .map(s -> s.getType() + " " + visitsText(s)).collect(Collectors.joining(", ")));
        }
        if (attendee.getSubscriptionGuid() != null) {
            SubscriptionSimpleDto used = store.table(SubscriptionSimpleDto.class).get(attendee.getSubscriptionGuid());
            simple.setVisitsDisplay(used != null ? used.getType() + " " + visitsText(used) : simple.getVisitsDisplay());
        }
        return simple;
    }

    private Object attendances(StubServer.Request request) throws Exception {
        AttendeDtoRequest query = request.body(AttendeDtoRequest.class);
        List<AttendeDto> attendees;
        if (query.getPlannedTeamVisit() != null) {
            attendees = attendeesOf(query.getPlannedTeamVisit().getGuid());
        } else if (query.getCustomer() != null) {
            attendees = store.all(AttendeDto.class).stream()
                    .filter(a -> a.getCustomer() != null && query.getCustomer().getGuid().equals(a.getCustomer().getGuid()))
                    .collect(Collectors.toList());
        } else {
            attendees = new ArrayList<>();
        }
        AttendeDtoResponse response = new AttendeDtoResponse();
        response.setAttendeSimples(attendees.stream().map(this::simplified).collect(Collectors.toList()));
        response.setAttendes(attendees);
        return response;
    }

    private void log(PlannedTeamVisitDto visit, AttendeDto attendee, String action) {
        AttendanceLogDto log = new AttendanceLogDto();
        log.setTime(System.currentTimeMillis());
        log.setEventGuid(visit.getGuid());
        log.setEventName(visit.getName());
        log.setCustomerGuid(attendee.getCustomer() != null ? attendee.getCustomer().getGuid() : null);
        log.setPersonName(attendee.getCustomer() != null ? name(attendee.getCustomer())
                : attendee.getEmployee() != null ? (Objects.toString(attendee.getEmployee().getFirstName(), "") + " "
                + Objects.toString(attendee.getEmployee().getLastName(), "")).trim() : "");
        log.setAction(action);
        log.setSource(AttendanceChangeSource.USER);
        store.save(log);
    }

    /**
     * The visits a change applies to: the visit, and with linked events every unfinished visit of
     * its repeated group that has not started yet.
     */
    private List<PlannedTeamVisitDto> targets(PlannedTeamVisitDto visit, Boolean linked) {
        List<PlannedTeamVisitDto> targets = new ArrayList<>();
        targets.add(visit);
        if (Boolean.TRUE.equals(linked) && visit.getRepeatedGroupGuid() != null) {
            long now = System.currentTimeMillis();
            for (PlannedTeamVisitDto other : store.all(PlannedTeamVisitDto.class)) {
                if (!other.getGuid().equals(visit.getGuid()) && visit.getRepeatedGroupGuid().equals(other.getRepeatedGroupGuid())
                        && other.getAttendance() == null && other.getStart() != null && other.getStart() > now) {
                    targets.add(other);
                }
            }
        }
        return targets;
    }

    /**
     * Signs people up. A customer is not signed up (and is listed with the reason) when already on
     * the visit, or when the visit requires a subscription and the customer has none of its types
     * valid at the visit's start; the others get the next places in the order (beyond the free
     * places they wait in the queue).
     */
    private Object updateAttendance(StubServer.Request request) throws Exception {
        AttendeDtoRequest update = request.body(AttendeDtoRequest.class);
        List<CustomerWithoutPreconditionDto> notInserted = new ArrayList<>();
        if (update.getAttendes() == null || update.getAttendes().isEmpty()) {
            throw new StubServer.ApiError(400, "infoAddAttendeesFirst");
        }
        PlannedTeamVisitDto first = store.get(PlannedTeamVisitDto.class, update.getAttendes().get(0).getPlannedTeamVisit().getGuid());
        for (PlannedTeamVisitDto visit : targets(first, update.getUpdateForLinkedEvents())) {
            if (visit.getAttendance() != null || Boolean.FALSE.equals(visit.getActive())) {
                throw new StubServer.ApiError(400, "infoEventAlreadyFinished");
            }
            for (AttendeDto sent : update.getAttendes()) {
                String reason = null;
                CustomerDto customer = sent.getCustomer() != null ? customer(sent.getCustomer().getGuid()) : null;
                List<AttendeDto> current = attendeesOf(visit.getGuid());
                boolean already = current.stream().anyMatch(a -> (customer != null && a.getCustomer() != null
                        && customer.getGuid().equals(a.getCustomer().getGuid()))
                        || (sent.getEmployee() != null && a.getEmployee() != null && sent.getEmployee().getGuid().equals(a.getEmployee().getGuid())));
                if (already) {
                    reason = "infoAlreadySignedUp";
                } else if (customer != null && Boolean.TRUE.equals(visit.getMandatorySubscription())
                        && usable(customer.getGuid(), visit.getStart()).stream().noneMatch(s -> visit.getSubscriptionTypes() == null
                        || visit.getSubscriptionTypes().isEmpty() || visit.getSubscriptionTypes().contains(s.getType()))) {
                    reason = "infoNoValidSubscription";
                }
                if (reason != null) {
                    if (visit == first && customer != null) {
                        CustomerWithoutPreconditionDto refused = new CustomerWithoutPreconditionDto();
                        refused.setGuid(customer.getGuid());
                        refused.setCustomerName(name(customer));
                        refused.setReason(reason);
                        notInserted.add(refused);
                    }
                    continue;
                }
                AttendeDto attendee = new AttendeDto();
                attendee.setPlannedTeamVisit(simple(visit));
                attendee.setCustomer(customer);
                attendee.setEmployee(sent.getEmployee());
                attendee.setComment(sent.getComment());
                attendee.setSequence(current.size() + 1);
                store.save(attendee);
                log(visit, attendee, "attendanceAdded");
            }
        }
        AttendeDtoResponse response = new AttendeDtoResponse();
        response.setNotInserted(notInserted);
        return response;
    }

    private void renumber(UUID visitGuid) {
        int sequence = 1;
        for (AttendeDto a : attendeesOf(visitGuid)) {
            a.setSequence(sequence++);
            store.save(a);
        }
    }

    /**
     * Takes the person off the visit (and the linked visits); those after move up one place, so
     * the first in the queue gets the freed place.
     */
    private Object deleteAttendance(StubServer.Request request) throws Exception {
        AttendeDtoRequest delete = request.body(AttendeDtoRequest.class);
        AttendeDto attendee = store.get(AttendeDto.class, delete.getAttende().getGuid());
        if (attendee.getAttended() != null) {
            throw new StubServer.ApiError(400, "infoAttendanceAlreadyConfirmed");
        }
        PlannedTeamVisitDto visit = store.get(PlannedTeamVisitDto.class, attendee.getPlannedTeamVisit().getGuid());
        for (PlannedTeamVisitDto target : targets(visit, delete.getUpdateForLinkedEvents())) {
            for (AttendeDto a : attendeesOf(target.getGuid())) {
                boolean same = a.getGuid().equals(attendee.getGuid()) || (attendee.getCustomer() != null && a.getCustomer() != null
                        && attendee.getCustomer().getGuid().equals(a.getCustomer().getGuid()) && a.getAttended() == null)
                        || (attendee.getEmployee() != null && a.getEmployee() != null
                        && attendee.getEmployee().getGuid().equals(a.getEmployee().getGuid()) && a.getAttended() == null);
                if (same) {
                    store.delete(AttendeDto.class, a.getGuid());
                    log(target, a, "attendanceRemoved");
                }
            }
            renumber(target.getGuid());
        }
        return new AttendeDtoResponse();
    }

    private Object reorderAttendance(StubServer.Request request) throws Exception {
        AttendeDtoRequest reorder = request.body(AttendeDtoRequest.class);
        for (int i = 0; i < reorder.getAttendes().size(); i++) {
            AttendeDto attendee = store.get(AttendeDto.class, reorder.getAttendes().get(i).getGuid());
            attendee.setSequence(i + 1);
            store.save(attendee);
        }
        if (!reorder.getAttendes().isEmpty()) {
            AttendeDto any = store.get(AttendeDto.class, reorder.getAttendes().get(0).getGuid());
            PlannedTeamVisitDto visit = store.get(PlannedTeamVisitDto.class, any.getPlannedTeamVisit().getGuid());
            log(visit, any, "attendanceReordered");
            renumber(visit.getGuid());
        }
        return new AttendeDtoResponse();
    }

    /**
     * Records who came and who missed without excuse; a decision once made stays. Only people with
     * a place (not those still in the queue) can be confirmed as attended.
     */
    private Object confirmAttendance(StubServer.Request request) throws Exception {
        AttendeDtoRequest confirm = request.body(AttendeDtoRequest.class);
        for (AttendeDto sent : confirm.getAttendes()) {
            AttendeDto attendee = store.get(AttendeDto.class, sent.getGuid());
            if (attendee.getAttended() != null) {
                continue;
            }
            PlannedTeamVisitDto visit = store.get(PlannedTeamVisitDto.class, attendee.getPlannedTeamVisit().getGuid());
            if (Boolean.TRUE.equals(sent.getAttended()) && attendee.getSequence() != null && visit.getFreeSpace() != null
                    && attendee.getSequence() > visit.getFreeSpace()) {
                throw new StubServer.ApiError(400, "infoAttendeeInQueue");
            }
            attendee.setAttended(Boolean.TRUE.equals(sent.getAttended()));
            attendee.setMissingUnjustified(Boolean.TRUE.equals(sent.getMissingUnjustified()) && !attendee.getAttended());
            store.save(attendee);
            log(visit, attendee, attendee.getAttended() ? "attendanceConfirmed" : "attendanceMissed");
        }
        return new AttendeDtoResponse();
    }

    /**
     * The attendees with their customers as stored now, each with the subscriptions valid now.
     */
    private Object refreshAttendees(StubServer.Request request) throws Exception {
        AttendeDtoRequest refresh = request.body(AttendeDtoRequest.class);
        List<AttendeDto> refreshed = new ArrayList<>();
        for (AttendeDto sent : refresh.getAttendes()) {
            AttendeDto attendee = store.get(AttendeDto.class, sent.getGuid());
            AttendeDto copy = StubServer.MAPPER.convertValue(attendee, AttendeDto.class);
            if (copy.getCustomer() != null) {
                CustomerDto customer = StubServer.MAPPER.convertValue(customer(copy.getCustomer().getGuid()), CustomerDto.class);
                customer.setSubscriptions(usable(customer.getGuid(), System.currentTimeMillis()));
                copy.setCustomer(customer);
            }
            refreshed.add(copy);
        }
        AttendeDtoResponse response = new AttendeDtoResponse();
        response.setAttendes(refreshed);
        return response;
    }

    /**
     * Finishes the visit: every attendee's final state is stored, the attended ones use a visit of
     * the subscription they chose (or of the first valid one), and the visit's attendance is the
     * number who came. A finished visit cannot be finished again.
     */
    private Object finishTeamVisit(StubServer.Request request) throws Exception {
        AttendeDtoRequest finish = request.body(AttendeDtoRequest.class);
        PlannedTeamVisitDto visit = store.get(PlannedTeamVisitDto.class, finish.getPlannedTeamVisit().getGuid());
        if (visit.getAttendance() != null) {
            throw new StubServer.ApiError(400, "infoEventAlreadyFinished");
        }
        int attendedCount = 0;
        for (AttendeDto sent : finish.getAttendes() != null ? finish.getAttendes() : List.<AttendeDto>of()) {
            AttendeDto attendee = store.get(AttendeDto.class, sent.getGuid());
            boolean attended = Boolean.TRUE.equals(sent.getAttended());
            attendee.setAttended(attended);
            attendee.setMissingUnjustified(!attended && Boolean.TRUE.equals(sent.getMissingUnjustified()));
            attendee.setComment(sent.getComment());
            attendee.setElements(sent.getElements());
            if (attended) {
                attendedCount++;
                if (attendee.getCustomer() != null) {
                    useSubscription(attendee, sent.getSubscriptionGuid(), visit);
                }
            }
            store.save(attendee);
            log(visit, attendee, attended ? "attendanceFinishedAttended" : "attendanceFinishedMissed");
        }
        visit.setAttendance(attendedCount);
        visit.setClosingReason(finish.getLocation());
        store.save(visit);
        AttendeDtoResponse response = new AttendeDtoResponse();
        response.setAttendes(attendeesOf(visit.getGuid()));
        return response;
    }

    private void useSubscription(AttendeDto attendee, UUID chosen, PlannedTeamVisitDto visit) {
        long time = visit.getStart() != null ? visit.getStart() : System.currentTimeMillis();
        List<SubscriptionSimpleDto> valid = usable(attendee.getCustomer().getGuid(), time);
        SubscriptionSimpleDto subscription = valid.stream().filter(s -> s.getGuid().equals(chosen)).findFirst()
                .orElse(chosen == null ? null : valid.stream().findFirst().orElse(null));
        if (subscription == null) {
            return;
        }
        subscription.setUsedVisits((subscription.getUsedVisits() != null ? subscription.getUsedVisits() : 0) + 1);
        store.save(subscription);
        attendee.setSubscriptionGuid(subscription.getGuid());
        VisitDto logged = new VisitDto();
        logged.setCustomerGuid(attendee.getCustomer().getGuid());
        logged.setCustomerName(name(attendee.getCustomer()));
        logged.setSubscriptionGuid(subscription.getGuid());
        logged.setSubscriptionType(subscription.getType());
        logged.setLocation(visit.getName());
        logged.setVisitTime(visit.getStart());
        logged.setVisitEnded(visit.getFinish());
        store.save(logged);
    }

    private Object attendanceLogs(StubServer.Request request) throws Exception {
        AttendeDtoRequest query = request.body(AttendeDtoRequest.class);
        AttendeDtoResponse response = new AttendeDtoResponse();
        response.setAttendanceLog(store.all(AttendanceLogDto.class).stream()
                .filter(l -> query.getPlannedTeamVisit() == null || query.getPlannedTeamVisit().getGuid().equals(l.getEventGuid()))
                .filter(l -> query.getCustomer() == null || query.getCustomer().getGuid().equals(l.getCustomerGuid()))
                .sorted(Comparator.comparing(AttendanceLogDto::getTime).reversed())
                .collect(Collectors.toList()));
        return response;
    }

    private Object customerEventAttendance(StubServer.Request request) throws Exception {
        ReservationDtoRequest query = request.body(ReservationDtoRequest.class);
        UUID customerGuid = uuid(query.getGuid());
        long from = query.getStart() != null ? query.getStart() : Long.MIN_VALUE;
        long to = query.getFinish() != null ? query.getFinish() : Long.MAX_VALUE;
        CustomerEventAttendanceDto data = new CustomerEventAttendanceDto();
        data.setPlannedVisits(store.all(PlannedVisitSimpleDto.class).stream()
                .filter(v -> v.getStart() != null && v.getStart() >= from && v.getStart() <= to)
                .filter(v -> customerGuid.equals(v.getCustomerGuid()))
                .collect(Collectors.toList()));
        List<AttendeDto> attendances = new ArrayList<>();
        for (AttendeDto a : store.all(AttendeDto.class)) {
            if (a.getCustomer() != null && customerGuid.equals(a.getCustomer().getGuid())) {
                PlannedTeamVisitDto visit = store.table(PlannedTeamVisitDto.class).get(a.getPlannedTeamVisit().getGuid());
                if (visit != null && visit.getStart() >= from && visit.getStart() <= to) {
                    AttendeDto copy = StubServer.MAPPER.convertValue(a, AttendeDto.class);
                    PlannedTeamVisitSimpleDto simple = simple(visit);
                    simple.setAttendeeSequence(a.getSequence());
                    copy.setPlannedTeamVisit(simple);
                    attendances.add(copy);
                }
            }
        }
        data.setAttendances(attendances);
        data.setVisits(store.all(VisitDto.class).stream()
                .filter(v -> customerGuid.equals(v.getCustomerGuid()) && v.getVisitTime() != null && v.getVisitTime() >= from && v.getVisitTime() <= to)
                .map(v -> {
                    VisitSimpleDto simple = new VisitSimpleDto();
                    simple.setGuid(v.getGuid());
                    simple.setCustomerGuid(v.getCustomerGuid());
                    simple.setLocation(v.getLocation());
                    simple.setVisitTime(v.getVisitTime());
                    simple.setVisitEnded(v.getVisitEnded() != null ? v.getVisitEnded() : v.getVisitTime() + 60 * 60 * 1000L);
                    return simple;
                }).collect(Collectors.toList()));
        CustomerEventAttendanceDtoResponse response = new CustomerEventAttendanceDtoResponse();
        response.setAttendanceData(data);
        return response;
    }

    private PlaceDtoResponse placeResponse(PlaceDto place) {
        PlaceDtoResponse response = new PlaceDtoResponse();
        response.setPlace(place);
        return response;
    }

    /**
     * The active users events can be given to; the login account is one of them.
     */
    private UserDtoResponse activeUsers() {
        List<UserSimpleDto> users = store.all(UserSimpleDto.class).stream()
                .filter(u -> !Boolean.FALSE.equals(u.getActive())).collect(Collectors.toList());
        UserDtoResponse response = new UserDtoResponse();
        response.setUserSimpleDtos(users);
        return response;
    }
}
