/*
 * Part of the replacement server (stubs/): the URLs of settings pages, audit, locations, reminders, notifications and auto-update.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.UserSimpleDto;
import solutions.lunalabs.hermes.model.base.administration.settings.apikey.ApiKeyDto;
import solutions.lunalabs.hermes.model.base.administration.settings.transport.CompanyDeliveryDocumentDelaySettingsDto;
import solutions.lunalabs.hermes.model.base.administration.settings.transport.SettingsTransportDto;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkPlanDto;
import solutions.lunalabs.hermes.model.base.administration.settings.worktime.SettingsWorkTimeDto;
import solutions.lunalabs.hermes.model.base.audit.LoginEntryDto;
import solutions.lunalabs.hermes.model.base.locations.LocationDto;
import solutions.lunalabs.hermes.model.common.customfield.CustomFieldDto;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.pos.PosSessionDto;
import solutions.lunalabs.hermes.model.reminder.ReminderDto;
import solutions.lunalabs.hermes.model.reminder.ReminderSimpleDto;
import solutions.lunalabs.hermes.model.reminder.UserReminderDto;
import solutions.lunalabs.hermes.model.reminder.UserReminderSimpleDto;
import solutions.lunalabs.hermes.model.smartconsole.SmartConsoleScanUserNotificationDto;
import solutions.lunalabs.hermes.transport.base.SettingsDtoRequest;
import solutions.lunalabs.hermes.transport.base.SettingsDtoResponse;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoReq;
import solutions.lunalabs.hermes.transport.base.administration.settings.apikey.ApiKeyDtoRes;
import solutions.lunalabs.hermes.transport.base.administration.settings.smartconsole.SmartConsoleScanUserNotificationDtoRes;
import solutions.lunalabs.hermes.transport.base.audit.LoginsDtoRequest;
import solutions.lunalabs.hermes.transport.base.audit.LoginsDtoResponse;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CustomFieldDtoResponse;
import solutions.lunalabs.hermes.transport.reminder.ReminderDtoResponse;
import solutions.lunalabs.hermes.transport.transaction.InvoiceCopiesReportRequest;

final class SettingsHandlers {

    /**
     * A copy of an issued invoice that was printed again (an audit record; the POS records one
     * with recordInvoiceCopy, the seed file may bring older ones).
     */
    @Data
    public static class InvoiceCopy {
        private String transactionNumber;
        private Long invoiceTime;
        private BigDecimal amount;
        private Long copyTime;
        private String username;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private SettingsHandlers() {
    }

    static void register(StubServer server, Store store) {
        SettingsDtoResponse settings = server.getSettings().getSettings();
        if (settings.getSettingsTransport() == null) {
            settings.setSettingsTransport(defaultTransportSettings());
        }
        if (settings.getSettingsWorkTime() == null) {
            settings.setSettingsWorkTime(defaultWorkTimeSettings());
        }

        // Custom fields: the defined fields (from the seed file), each with an empty value for an object
        server.handle("custom_field/get_custom_fields/", request -> {
            CustomFieldDtoResponse response = new CustomFieldDtoResponse();
            response.setCustomFields(store.all(CustomFieldDto.class));
            return response;
        });
        server.handle("custom_field/get_object_custom_fields/", request -> {
            CustomFieldDtoResponse response = new CustomFieldDtoResponse();
            response.setObjectCustomFields(store.all(CustomFieldDto.class).stream().map(field -> {
                ObjectCustomFieldDto value = new ObjectCustomFieldDto();
                value.setCustomField(field);
                value.setCustomFieldId(field.getGuid());
                return value;
            }).collect(Collectors.toList()));
            return response;
        });

        // API keys: the server makes the key value when a key is first saved
        server.handle("api_key/search_api_keys", request -> {
            ApiKeyDtoReq req = request.body(ApiKeyDtoReq.class);
            List<ApiKeyDto> keys = store.all(ApiKeyDto.class).stream()
                    .filter(k -> Lists.matches(req.getSearchString(), k.getName(), k.getDescription(), k.getKeyValue()))
                    .sorted(Comparator.comparing(k -> Objects.toString(k.getName(), "").toLowerCase()))
                    .collect(Collectors.toList());
            return apiKeys(Lists.page(keys, req.getPageInfo()));
        });
        server.handle("api_key/get_api_key/", request -> apiKeys(List.of(store.get(ApiKeyDto.class, uuid(request.tail)))));
        server.handle("api_key/update_api_key", request -> {
            ApiKeyDto key = request.body(ApiKeyDtoReq.class).getApiKey();
            if (key == null || key.getName() == null || key.getName().isBlank()) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            if (key.getGuid() == null) {
                key.setKeyValue(newKeyValue());
            } else {
                ApiKeyDto stored = store.get(ApiKeyDto.class, key.getGuid());
                key.setKeyValue(stored.getKeyValue());
                key.setLastUsedAt(stored.getLastUsedAt());
            }
            key.setName(key.getName().trim());
            return apiKeys(List.of(store.save(key)));
        });
        server.handle("api_key/delete_api_key/", request -> {
            store.delete(ApiKeyDto.class, uuid(request.tail));
            return apiKeys(List.of());
        });

        // transport and work time settings, kept in the settings every login loads
        server.handle("settings/get_settings_transport", request -> transportResponse(settings));
        server.handle("settings/update_settings_transport", request -> {
            SettingsTransportDto transport = request.body(SettingsDtoRequest.class).getSettingsTransport();
            validate(transport);
            settings.setSettingsTransport(transport);
            return transportResponse(settings);
        });
        server.handle("settings/get_settings_work_time", request -> workTimeResponse(settings));
        server.handle("settings/update_settings_work_time", request -> {
            SettingsWorkTimeDto workTime = request.body(SettingsDtoRequest.class).getSettingsWorkTime();
            validate(workTime);
            settings.setSettingsWorkTime(workTime);
            return workTimeResponse(settings);
        });

        // audit
        server.handle("hermes_audit/search_logins", request -> {
            LoginsDtoRequest req = request.body(LoginsDtoRequest.class);
            LoginsDtoResponse response = new LoginsDtoResponse();
            response.setLogins(store.all(LoginEntryDto.class).stream()
                    .filter(l -> Lists.matches(req.getSearchString(), l.getUsername(), l.getFailComment(), l.getDeviceName(), l.getAppVersion()))
                    .sorted(Comparator.comparing(LoginEntryDto::getLogTime, Comparator.nullsLast(Comparator.reverseOrder())))
                    .collect(Collectors.toList()));
            return response;
        });
        server.handle("hermes_audit/get_pdf_invoice_copies_report", request ->
                new StubServer.FileReply(invoiceCopiesReport(store, request.body(InvoiceCopiesReportRequest.class)), "application/pdf"));

        // locations
        server.handle("location/get_location/", request -> store.get(LocationDto.class, uuid(request.tail)));
        server.handle("location/update_location", request -> {
            LocationDto location = request.body(LocationDto.class);
            if (location.getNaziv() == null || location.getNaziv().isBlank()) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            if (location.getGuid() != null) {
                store.get(LocationDto.class, location.getGuid());
            }
            location.setNaziv(location.getNaziv().trim());
            return store.save(location);
        });

        // reminders (from the seed file): the logged-in user's unhandled ones, and all of them in the list; the confirmation times by user reminder
        Map<UUID, Long> confirmed = new ConcurrentHashMap<>();
        server.handle("reminder/get_unhandled_reminders", request -> {
            UUID user = settings.getUser() != null ? settings.getUser().getGuid() : null;
            ReminderDtoResponse response = new ReminderDtoResponse();
            response.setReminders(store.all(ReminderDto.class).stream()
                    .filter(r -> r.getUserReminders() != null && r.getUserReminders().stream()
                            .anyMatch(u -> Objects.equals(u.getUserId(), user) && !Boolean.TRUE.equals(u.getHandled())))
                    .collect(Collectors.toList()));
            return response;
        });
        server.handle("reminder/update_user_reminder", request -> {
            UserReminderDto sent = request.body(UserReminderDto.class);
            for (ReminderDto reminder : store.all(ReminderDto.class)) {
                for (UserReminderDto userReminder : reminder.getUserReminders() == null ? List.<UserReminderDto>of() : reminder.getUserReminders()) {
                    if (userReminder.getGuid() != null && userReminder.getGuid().equals(sent.getGuid())) {
                        userReminder.setHandled(Boolean.TRUE.equals(sent.getHandled()));
                        if (userReminder.getHandled()) {
                            confirmed.put(userReminder.getGuid(), System.currentTimeMillis());
                        } else {
                            confirmed.remove(userReminder.getGuid());
                        }
                        return userReminder;
                    }
                }
            }
            throw new StubServer.ApiError(404, "notFound");
        });
        server.handle("reminder/get_reminder/", request ->
                reminderOverview(store.get(ReminderDto.class, uuid(request.tail)), store, settings, confirmed));
        server.handle("reminder/search_reminders", request -> {
            CodeListDtoRequest search = request.body(CodeListDtoRequest.class);
            return PosHandlers.page(store.all(ReminderDto.class).stream()
                    .filter(r -> Lists.matches(search.getSearchString(), r.getName(), r.getContent()))
                    .map(r -> reminderOverview(r, store, settings, confirmed).getReminderSimpleDto())
                    .collect(Collectors.toList()), search);
        });

        // smart-console scan notifications (from the seed file), oldest first until marked read
        Set<UUID> read = ConcurrentHashMap.newKeySet();
        server.handle("smart_console_scan_notification/get_next_undisplayed_smart_console_notification", request -> {
            SmartConsoleScanUserNotificationDtoRes response = new SmartConsoleScanUserNotificationDtoRes();
            response.setNotification(store.all(SmartConsoleScanUserNotificationDto.class).stream()
                    .filter(n -> !read.contains(n.getGuid()))
                    .min(Comparator.comparing(SmartConsoleScanUserNotificationDto::getTime, Comparator.nullsFirst(Comparator.naturalOrder())))
                    .orElse(null));
            return response;
        });
        server.handle("smart_console_scan_notification/mark_smart_console_notification_read/", request -> {
            SmartConsoleScanUserNotificationDto notification = store.get(SmartConsoleScanUserNotificationDto.class, uuid(request.tail));
            read.add(notification.getGuid());
            SmartConsoleScanUserNotificationDtoRes response = new SmartConsoleScanUserNotificationDtoRes();
            response.setNotification(notification);
            return response;
        });

        // the file of the version get_pos_version_v2 offers: a jar whose manifest carries the version
        server.handle("version/download_pos_version/", request -> {
            String fileName = request.tail.substring(request.tail.lastIndexOf('/') + 1);
            String expected = "blagajna-" + server.getSettings().getLatestVersion() + ".jar";
            if (!fileName.equals(expected)) {
                throw new StubServer.ApiError(404, "notFound");
            }
            return new StubServer.FileReply(versionJar(server.getSettings().getLatestVersion()), "application/java-archive");
        });

        // the logged-in user's open POS session, with the sums of its payments as the POS stores them
        server.handle("instance/get_my_pos_session", request -> store.all(PosSessionDto.class).stream()
                .filter(s -> s.getFinish() == null && s.getUser() != null && settings.getUser() != null
                        && Objects.equals(s.getUser().getGuid(), settings.getUser().getGuid()))
                .reduce((first, second) -> second)
                .orElseGet(PosSessionDto::new));
    }

    /**
     * Records a printed copy of an issued invoice for the invoice-copies report.
     */
    static void recordInvoiceCopy(Store store, String transactionNumber, Long invoiceTime, BigDecimal amount, String username) {
        InvoiceCopy copy = new InvoiceCopy();
        copy.setTransactionNumber(transactionNumber);
        copy.setInvoiceTime(invoiceTime);
        copy.setAmount(amount);
        copy.setCopyTime(System.currentTimeMillis());
        copy.setUsername(username);
        store.table(InvoiceCopy.class).put(UUID.randomUUID(), copy);
    }

    private static UUID uuid(String text) {
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            throw new StubServer.ApiError(404, "notFound");
        }
    }

    private static ApiKeyDtoRes apiKeys(List<ApiKeyDto> keys) {
        ApiKeyDtoRes response = new ApiKeyDtoRes();
        response.setApiKeys(new ArrayList<>(keys));
        return response;
    }

    /**
     * 32 random bytes as hex, prefixed so a key is recognisable.
     */
    private static String newKeyValue() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return "hk_" + HexFormat.of().formatHex(bytes);
    }

    private static SettingsTransportDto defaultTransportSettings() {
        SettingsTransportDto transport = new SettingsTransportDto();
        transport.setDeliveryDocumentSubmissionDelayHours(2);
        transport.setRecommendedTemperatures(new ArrayList<>());
        transport.setCompanyDeliveryDocumentDelaySettings(new ArrayList<>());
        return transport;
    }

    private static SettingsWorkTimeDto defaultWorkTimeSettings() {
        SettingsWorkTimeDto workTime = new SettingsWorkTimeDto();
        workTime.setWeekendRate(1.0);
        workTime.setHolidayRate(1.0);
        workTime.setPrecedence("HOLIDAY");
        workTime.setDefaultHoursPerDay(8.0);
        workTime.setAutoFinishTime(12.0);
        workTime.setStartHour(8);
        workTime.setStartMinute(0);
        workTime.setNightStartHour(22);
        workTime.setNightStartMinute(0);
        workTime.setNightEndHour(6);
        workTime.setNightEndMinute(0);
        workTime.setRoundStartToMinutes(0);
        workTime.setRoundStopToMinutes(0);
        workTime.setAllowEditStartEndTime(false);
        workTime.setWorkPlans(new ArrayList<>());
        return workTime;
    }

    private static SettingsDtoResponse transportResponse(SettingsDtoResponse settings) {
        SettingsDtoResponse response = new SettingsDtoResponse();
        response.setSettingsTransport(settings.getSettingsTransport());
        return response;
    }

    private static SettingsDtoResponse workTimeResponse(SettingsDtoResponse settings) {
        SettingsDtoResponse response = new SettingsDtoResponse();
        response.setSettingsWorkTime(settings.getSettingsWorkTime());
        return response;
    }

    private static void validate(SettingsTransportDto transport) {
        if (transport == null) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if (transport.getDeliveryDocumentSubmissionDelayHours() != null
                && (transport.getDeliveryDocumentSubmissionDelayHours() < 0 || transport.getDeliveryDocumentSubmissionDelayHours() > 168)) {
            throw new StubServer.ApiError(400, "invalidFormat");
        }
        if (transport.getRecommendedTemperatures() == null) {
            transport.setRecommendedTemperatures(new ArrayList<>());
        }
        if (transport.getCompanyDeliveryDocumentDelaySettings() == null) {
            transport.setCompanyDeliveryDocumentDelaySettings(new ArrayList<>());
        }
        List<UUID> companies = new ArrayList<>();
        for (CompanyDeliveryDocumentDelaySettingsDto override : transport.getCompanyDeliveryDocumentDelaySettings()) {
            if (override.getCompany() == null) {
                throw new StubServer.ApiError(400, "validationCompanyRequired");
            }
            if (override.getDeliveryDocumentSubmissionDelayHours() == null && override.getMinimumHourOfDay() == null) {
                throw new StubServer.ApiError(400, "validationDelayOrMinimumHourRequired");
            }
            if (companies.contains(override.getCompany().getGuid())) {
                throw new StubServer.ApiError(400, "infoDuplicateCompanyDelaySetting");
            }
            companies.add(override.getCompany().getGuid());
        }
    }

    private static void validate(SettingsWorkTimeDto workTime) {
        if (workTime == null || workTime.getAllowEditStartEndTime() == null) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if (!inRange(workTime.getStartHour(), 23) || !inRange(workTime.getNightStartHour(), 23) || !inRange(workTime.getNightEndHour(), 23)
                || !inRange(workTime.getStartMinute(), 59) || !inRange(workTime.getNightStartMinute(), 59) || !inRange(workTime.getNightEndMinute(), 59)) {
            throw new StubServer.ApiError(400, "invalidFormat");
        }
        if (workTime.getWorkPlans() == null) {
            workTime.setWorkPlans(new ArrayList<>());
        }
        for (SettingsWorkPlanDto plan : workTime.getWorkPlans()) {
            if (plan.getDayOfWeek() == null || plan.getStartTime() == null || plan.getEndTime() == null
                    || !plan.getEndTime().isAfter(plan.getStartTime())) {
                throw new StubServer.ApiError(400, "infoEndBeforeStart");
            }
        }
    }

    private static boolean inRange(Integer value, int max) {
        return value != null && value >= 0 && value <= max;
    }

    private static ReminderDtoResponse reminderOverview(ReminderDto reminder, Store store, SettingsDtoResponse settings, Map<UUID, Long> confirmed) {
        List<UserReminderDto> userReminders = reminder.getUserReminders() == null ? List.of() : reminder.getUserReminders();

        ReminderSimpleDto simple = new ReminderSimpleDto();
        simple.setGuid(reminder.getGuid());
        simple.setVersion(reminder.getVersion());
        simple.setName(reminder.getName());
        simple.setContent(reminder.getContent());
        simple.setCreatorText(reminder.getCreatedBy() != null ? reminder.getCreatedBy().getUsername() : null);
        simple.setStartTime(reminder.getStartTime());
        // active while someone has not handled it yet
        simple.setActive(userReminders.stream().anyMatch(u -> !Boolean.TRUE.equals(u.getHandled())) ? "yesUC" : "noUC");

        List<UserReminderSimpleDto> users = new ArrayList<>();
        for (UserReminderDto userReminder : userReminders) {
            UserSimpleDto user = user(userReminder.getUserId(), store, settings);
            UserReminderSimpleDto row = new UserReminderSimpleDto();
            row.setGuid(userReminder.getGuid());
            row.setUsername(user != null ? user.getUsername() : Objects.toString(userReminder.getUserId(), ""));
            row.setUserFullName(fullName(userReminder.getUserId(), user, settings));
            row.setHandled(Boolean.TRUE.equals(userReminder.getHandled()));
            row.setConfirmedTime(confirmed.get(userReminder.getGuid()));
            users.add(row);
        }

        ReminderDtoResponse response = new ReminderDtoResponse();
        response.setReminderSimpleDto(simple);
        response.setUserReminderSimpleDtos(users);
        return response;
    }

    private static UserSimpleDto user(UUID guid, Store store, SettingsDtoResponse settings) {
        if (settings.getUser() != null && Objects.equals(settings.getUser().getGuid(), guid)) {
            return settings.getUser();
        }
        return guid == null ? null : store.table(UserSimpleDto.class).get(guid);
    }

    private static String fullName(UUID guid, UserSimpleDto user, SettingsDtoResponse settings) {
        if (settings.getUser() != null && Objects.equals(settings.getUser().getGuid(), guid) && settings.getEmployee() != null) {
            return (Objects.toString(settings.getEmployee().getFirstName(), "") + " "
                    + Objects.toString(settings.getEmployee().getLastName(), "")).trim();
        }
        return user != null ? user.getUsername() : "";
    }

    private static byte[] invoiceCopiesReport(Store store, InvoiceCopiesReportRequest request) {
        long from = request.getFrom() != null ? request.getFrom() : Long.MIN_VALUE;
        long until = request.getUntil() != null ? request.getUntil() : Long.MAX_VALUE;
        List<InvoiceCopy> copies = store.all(InvoiceCopy.class).stream()
                .filter(c -> c.getCopyTime() != null && c.getCopyTime() >= from && c.getCopyTime() <= until)
                .sorted(Comparator.comparing(InvoiceCopy::getCopyTime))
                .collect(Collectors.toList());

        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat time = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        List<String> lines = new ArrayList<>();
        lines.add("Invoice copies report");
        lines.add("Period: " + (request.getFrom() != null ? day.format(new Date(from)) : "-")
                + " - " + (request.getUntil() != null ? day.format(new Date(until)) : "-"));
        lines.add("");
        lines.add(String.format("%-20s %-17s %12s %-17s %s", "Invoice", "Issued", "Amount", "Copy printed", "By"));
        BigDecimal total = BigDecimal.ZERO;
        for (InvoiceCopy copy : copies) {
            lines.add(String.format("%-20s %-17s %12s %-17s %s",
                    Objects.toString(copy.getTransactionNumber(), ""),
                    copy.getInvoiceTime() != null ? time.format(new Date(copy.getInvoiceTime())) : "",
                    copy.getAmount() != null ? copy.getAmount().setScale(2, RoundingMode.HALF_UP).toPlainString() : "",
                    time.format(new Date(copy.getCopyTime())),
                    Objects.toString(copy.getUsername(), "")));
            if (copy.getAmount() != null) {
                total = total.add(copy.getAmount());
            }
        }
        lines.add("");
        lines.add("Copies: " + copies.size() + "    Amount of the copied invoices: " + total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return pdf(lines);
    }

    /**
     * A plain PDF of the text lines in a fixed-width font, 60 lines a page.
     */
    static byte[] pdf(List<String> lines) {
        int perPage = 60;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder text = new StringBuilder("BT /F1 9 Tf 40 800 Td 12 TL\n");
            for (String line : lines.subList(p * perPage, Math.min(lines.size(), (p + 1) * perPage))) {
                text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Length " + stream.length + " >>\nstream\n" + text + "\nendstream");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        write(out, table + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static byte[] versionJar(String version) throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_TITLE, "blagajna");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(out, manifest)) {
            jar.putNextEntry(new JarEntry("VERSION"));
            jar.write(version.getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
        return out.toByteArray();
    }
}
