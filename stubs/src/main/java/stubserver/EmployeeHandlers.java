/*
 * Part of the replacement server (stubs/): the URLs of employees, employments, work times, leaves and balance sheets.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import solutions.lunalabs.hermes.enums.EmployeeType;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.model.employee.EmployeeAttendanceDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.EmployeeGroupDto;
import solutions.lunalabs.hermes.model.employee.EmployeeStoredHoursChangeDto;
import solutions.lunalabs.hermes.model.employee.EmployeeTypeHistoryDto;
import solutions.lunalabs.hermes.model.employee.EmployeeWorkingLeaveChangeDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationDto;
import solutions.lunalabs.hermes.model.employee.VacationApplicationResultDto;
import solutions.lunalabs.hermes.model.employee.WorkLeaveTypeDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeConflictDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeQueryDto;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;
import solutions.lunalabs.hermes.model.employee.basic.PartialAbsenceTypeDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.CurrentEmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentGrossSalaryDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentIncentiveDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentJobTitleDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentSimpleDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentTimePerWeekDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentYearlyWorkingLeaveDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.TypeOfEmploymentDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleWithNREDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.VacationApplicationResultSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetSimpleDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsCustomColumnDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsCustomColumnValueDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineDataDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineEntryDataDto;
import solutions.lunalabs.hermes.model.scheduler.WorkFreeDayDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;
import solutions.lunalabs.hermes.transport.customer.CardDtoResponse;
import solutions.lunalabs.hermes.transport.employee.EmployeeAttendanceDtoResponse;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.EmployeeDtoResponse;
import solutions.lunalabs.hermes.transport.employee.VacationApplicationDtoResponse;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoRequest;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoResponse;
import solutions.lunalabs.hermes.transport.groups.EmployeeGroupDtoRequest;
import solutions.lunalabs.hermes.transport.groups.EmployeeGroupDtoResponse;
import solutions.lunalabs.hermes.utils.DtoDozer;

/**
 * Employees with their employments, bank accounts and cards; work times and leaves (entered in
 * bulk, confirmed, rejected, leave series split and decided); vacation applications; monthly
 * attendance and work time sums computed from the stored work times; and work time balance
 * sheets, whose day entries are computed from the stored work times, leaves and work-free days
 * when a sheet is started, and whose storage columns move the employees' stored hours when it is
 * finished.
 * <p>
 * Work times and leaves are stored as WorkTimeSimpleDto (employeeGuid says whose). Work leaves
 * waiting for a decision (UNDECIDED_ABSENCE) and vacation applications come from the employees'
 * own devices, i.e. from the seed file.
 */
final class EmployeeHandlers {

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final long HOUR = 3_600_000L;
    private static final Set<WorkTimeType> LEAVES = Set.of(WorkTimeType.VACATION_LEAVE, WorkTimeType.SICK_LEAVE,
            WorkTimeType.HEALTH_CARE_LEAVE, WorkTimeType.MATERNITY_LEAVE, WorkTimeType.UNJUSTIFIED_LEAVE,
            WorkTimeType.UNDECIDED_ABSENCE);
    private static final Set<WorkTimeType> INACTIVE = Set.of(WorkTimeType.CANCELED, WorkTimeType.DELETED,
            WorkTimeType.WORK_TIME_REJECTED);

    private final StubServer server;
    private final Store store;
    /** employment guid -> employee guid */
    private final Map<UUID, UUID> employmentOwners = Collections.synchronizedMap(new LinkedHashMap<>());
    /** employee guid -> changes of the stored hours */
    private final Map<UUID, List<EmployeeStoredHoursChangeDto>> storedHoursChanges = Collections.synchronizedMap(new LinkedHashMap<>());

    private EmployeeHandlers(StubServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        EmployeeHandlers h = new EmployeeHandlers(server, store);
        // code lists of the employee pages (filled from the seed file)
        server.handle("code_lists/search_code_lists/work_leave_type", r -> items(store.all(WorkLeaveTypeDto.class)));
        server.handle("code_lists/search_code_lists/type_of_employment", r -> items(store.all(TypeOfEmploymentDto.class)));
        server.handle("code_lists/search_code_lists/job_title", r -> items(store.all(JobTitleDto.class)));
        server.handle("code_lists/search_code_lists/partial_absence_type", r -> items(store.all(PartialAbsenceTypeDto.class)));
        server.handle("code_lists/search_code_lists/work_free_day", r -> items(store.all(WorkFreeDayDto.class)));
        server.handle("employee_group/search_employee_group", h::searchEmployeeGroups);
        // the logged-in user manages no group of their own; the pages offer "all employees"
        server.handle("employee_group/get_managed_groups_with_work_leaves", r -> managedGroups());
        server.handle("employee_group/get_managed_groups_with_vacation_applications", r -> managedGroups());

        server.handle("employee/search_employees_with_nre", h::searchEmployees);
        server.handle("employee/update_employee", h::updateEmployee);
        server.handle("employee/get_employee_dto/", r -> h.employeeDto(uuid(r.tail)));
        server.handle("employee/get_current_employment/", r -> h.currentEmployment(uuid(r.tail)));
        server.handle("employee/get_employments/", r -> h.employments(uuid(r.tail)));
        server.handle("employee/get_employment/", r -> {
            EmployeeDtoResponse response = new EmployeeDtoResponse();
            response.setEmployment(store.get(EmploymentDto.class, uuid(r.tail)));
            return response;
        });
        server.handle("employee/save_employment", h::saveEmployment);
        server.handle("employee/update_employee_type_history", h::updateEmployeeTypeHistory);
        server.handle("employee/get_employee_work_time_storage_changes/", r -> {
            EmployeeDtoResponse response = new EmployeeDtoResponse();
            response.setStoredHoursChanges(new ArrayList<>(h.storedHoursChanges.getOrDefault(uuid(r.tail), List.of())));
            return response;
        });
        server.handle("employee/get_employee_working_leave_changes/", r -> {
            EmployeeDtoResponse response = new EmployeeDtoResponse();
            response.setWorkingLeaveChanges(h.workingLeaveChanges(uuid(r.tail)));
            return response;
        });
        server.handle("employee/get_employee_attendance", h::attendance);

        server.handle("card/get_employee_card/", r -> {
            CardDtoResponse response = new CardDtoResponse();
            response.setCard(store.table(ActiveCardDto.class).get(uuid(r.tail)));
            return response;
        });
        server.handle("card/update_employee_active_card/", h::attachCard);

        server.handle("work_time/search_work_times", h::searchWorkTimes);
        server.handle("work_time/get_work_time/", r -> {
            WorkTimeDtoResponse response = new WorkTimeDtoResponse();
            response.setWorkTime(h.forConfirmation(store.get(WorkTimeSimpleDto.class, uuid(r.tail))));
            return response;
        });
        server.handle("work_time/update_work_time", h::updateWorkTime);
        server.handle("work_time/confirm_work_time", r -> h.decideWorkTime(r, true));
        server.handle("work_time/reject_work_time", r -> h.decideWorkTime(r, false));
        server.handle("work_time/check_work_time_validity", r -> h.conflicts(r.body(WorkTimeDtoRequest.class).getWorkTimes(), false));
        server.handle("work_time/create_bulk_work_time", h::createBulk);
        server.handle("work_time/get_work_time_sums", h::sums);
        server.handle("work_time/export_work_time_report/", h::monthlyReport);
        server.handle("work_time/export_work_times_csv", h::csv);

        server.handle("work_time/get_unhandled_work_leaves_v2", r -> h.unhandledWorkLeaves());
        server.handle("work_time/check_work_leave", r -> h.conflicts(r.body(WorkTimeDtoRequest.class).getWorkTimes(), true));
        server.handle("work_time/confirm_work_leaves", h::confirmWorkLeaves);
        server.handle("work_time/get_work_series/", r -> {
            WorkTimeDtoResponse response = new WorkTimeDtoResponse();
            response.setWorkTimes(h.series(uuid(r.tail)));
            return response;
        });
        server.handle("work_time/split_work_leave_series/", h::splitSeries);
        server.handle("work_time/decided_for_work_series", h::decideSeries);

        server.handle("work_time/get_unhandled_vacation_applications_v2", r -> {
            WorkTimeDtoResponse response = new WorkTimeDtoResponse();
            response.setVacationApplicationsDto(store.all(VacationApplicationDto.class).stream()
                    .filter(a -> !store.table(VacationApplicationResultDto.class).containsKey(a.getGuid()))
                    .sorted(Comparator.comparing(VacationApplicationDto::getRequested, Comparator.nullsLast(Comparator.naturalOrder())))
                    .collect(Collectors.toList()));
            return response;
        });
        server.handle("work_time/get_vacation_application/", r -> {
            VacationApplicationDtoResponse response = new VacationApplicationDtoResponse();
            UUID guid = uuid(r.tail);
            response.setVacationApplication(store.get(VacationApplicationDto.class, guid));
            response.setApplicationResult(store.table(VacationApplicationResultDto.class).get(guid));
            return response;
        });
        server.handle("work_time/decide_vacation_application", h::decideVacationApplication);
        server.handle("work_time/search_vacation_applications", h::searchVacationApplications);

        server.handle("work_time_balance_sheet/search_work_time_balance_sheets", h::searchSheets);
        server.handle("work_time_balance_sheet/start_with_work_time_balance_sheet", h::startSheet);
        server.handle("work_time_balance_sheet/get_work_time_balance_sheet/", r -> h.sheetResponse(store.get(WorkTimeBalanceSheetDto.class, uuid(r.tail))));
        server.handle("work_time_balance_sheet/update_work_time_balance_sheet", h::updateSheet);
        server.handle("work_time_balance_sheet/finish_work_time_balance_sheet", h::finishSheet);
        server.handle("work_time_balance_sheet/delete_work_time_balance_sheet/", h::deleteSheet);
        server.handle("work_time_balance_sheet/add_custom_column", h::addCustomColumn);
        server.handle("work_time_balance_sheet/export_pdf", h::exportSheets);
    }

    // ------------------------------------------------------------------ helpers

    private static <T> CodeListDtoResponse<T> items(List<T> items) {
        CodeListDtoResponse<T> response = new CodeListDtoResponse<>();
        response.setItems(items);
        return response;
    }

    private static EmployeeGroupDtoResponse managedGroups() {
        EmployeeGroupDtoResponse response = new EmployeeGroupDtoResponse();
        response.setEmployeeGroupsWithPendingCount(new ArrayList<>());
        return response;
    }

    private Object searchEmployeeGroups(StubServer.Request request) throws IOException {
        EmployeeGroupDtoRequest search = request.body.isBlank() ? new EmployeeGroupDtoRequest() : request.body(EmployeeGroupDtoRequest.class);
        EmployeeGroupDtoResponse response = new EmployeeGroupDtoResponse();
        response.setEmployeeGroups(Lists.page(store.all(EmployeeGroupDto.class).stream()
                .filter(g -> Lists.matches(search.getSearchString(), g.getName()))
                .collect(Collectors.toList()), search.getPageInfo()));
        response.setPageInfo(search.getPageInfo());
        return response;
    }

    private static UUID uuid(String text) {
        try {
            return UUID.fromString(text.split("[/?]")[0]);
        } catch (IllegalArgumentException e) {
            throw new StubServer.ApiError(404, "notFound");
        }
    }

    private static LocalDate day(Long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static BigDecimal hours(long millis) {
        return BigDecimal.valueOf(millis).divide(BigDecimal.valueOf(HOUR), 2, RoundingMode.HALF_UP);
    }

    private static long orZero(Long value) {
        return value != null ? value : 0L;
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value != null ? value : BigDecimal.ZERO;
    }

    private String userName() {
        return server.getSettings().getUsername();
    }

    private EmployeeDto employee(UUID guid) {
        return store.get(EmployeeDto.class, guid);
    }

    private static EmployeeSimpleDto simple(EmployeeDto employee) {
        return DtoDozer.mapIt(employee, EmployeeSimpleDto.class);
    }

    private static String name(EmployeeDto employee) {
        return ((employee.getFirstName() != null ? employee.getFirstName() : "") + " "
                + (employee.getLastName() != null ? employee.getLastName() : "")).trim();
    }

    private List<WorkTimeSimpleDto> workTimesOf(UUID employeeGuid) {
        return store.all(WorkTimeSimpleDto.class).stream().filter(wt -> employeeGuid.equals(wt.getEmployeeGuid()))
                .collect(Collectors.toList());
    }

    private List<EmploymentDto> employmentsOf(UUID employeeGuid) {
        return store.all(EmploymentDto.class).stream().filter(e -> employeeGuid.equals(employmentOwners.get(e.getGuid())))
                .sorted(Comparator.comparing(EmploymentDto::getStarted, Comparator.nullsFirst(Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }

    /**
     * The employment that covers the day, else the latest one started before it.
     */
    private EmploymentDto employmentAt(UUID employeeGuid, LocalDate date) {
        long at = millis(date);
        EmploymentDto found = null;
        for (EmploymentDto employment : employmentsOf(employeeGuid)) {
            if (employment.getStarted() != null && employment.getStarted().getTime() <= at + 86_399_999L) {
                found = employment;
            }
        }
        return found;
    }

    private static <T> T latestBefore(List<T> entries, Function<T, Long> start, long at) {
        T found = null;
        long foundStart = Long.MIN_VALUE;
        if (entries != null) {
            for (T entry : entries) {
                Long s = start.apply(entry);
                if (s != null && s <= at && s >= foundStart) {
                    found = entry;
                    foundStart = s;
                }
            }
        }
        return found;
    }

    /**
     * The hours of a working day: the employment's weekly hours divided by its days per week, 8
     * without a weekly working time.
     */
    BigDecimal dailyHours(UUID employeeGuid, LocalDate date) {
        EmploymentTimePerWeekDto perWeek = timePerWeek(employeeGuid, date);
        if (perWeek != null && perWeek.getHoursPerWeek() != null && perWeek.getDaysPerWeek() != null && perWeek.getDaysPerWeek() > 0) {
            return BigDecimal.valueOf(perWeek.getHoursPerWeek()).divide(BigDecimal.valueOf(perWeek.getDaysPerWeek()), 2, RoundingMode.HALF_UP);
        }
        return BigDecimal.valueOf(8);
    }

    /**
     * The weekly working time of the employment on the day, if it has one.
     */
    private EmploymentTimePerWeekDto timePerWeek(UUID employeeGuid, LocalDate date) {
        EmploymentDto employment = employmentAt(employeeGuid, date);
        return employment == null ? null : latestBefore(employment.getTimesPerWeek(), EmploymentTimePerWeekDto::getStartingDate, millis(date) + 86_399_999L);
    }

    /**
     * The hours of a work time's partial absences, up to the paid partial absence minutes of the
     * employment's weekly working time on its day.
     */
    private float paidAbsencesHours(WorkTimeSimpleDto wt) {
        Long start = timeOf(wt);
        EmploymentTimePerWeekDto perWeek = wt.getEmployeeGuid() == null || start == null ? null : timePerWeek(wt.getEmployeeGuid(), day(start));
        long paid = perWeek != null && perWeek.getPaidPartialAbsenceMinutes() != null ? perWeek.getPaidPartialAbsenceMinutes() * 60_000L : 0;
        return hours(Math.min(absenceDuration(wt), paid)).floatValue();
    }

    /**
     * The length of a work time's partial absences together.
     */
    private static long absenceDuration(WorkTimeSimpleDto wt) {
        return wt.getPartialAbsences() == null ? 0 : wt.getPartialAbsences().stream().mapToLong(a -> orZero(a.getDuration())).sum();
    }

    private boolean isWorkFreeDay(LocalDate date) {
        return store.all(WorkFreeDayDto.class).stream().anyMatch(d -> d.getDate() != null && day(d.getDate()).equals(date));
    }

    private static boolean isWeekend(LocalDate date) {
        return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    private boolean isWorkingDay(LocalDate date) {
        return !isWeekend(date) && !isWorkFreeDay(date);
    }

    private static long workDuration(WorkTimeSimpleDto wt) {
        if (wt.getDuration() != null) {
            return wt.getDuration();
        }
        return wt.getStartTime() != null && wt.getEndTime() != null ? wt.getEndTime() - wt.getStartTime() : 0;
    }

    /**
     * The hours a confirmed work time counts with: the accepted regular hours when set, else its
     * duration.
     */
    private static BigDecimal regularHours(WorkTimeSimpleDto wt) {
        return wt.getRegularHours() != null ? BigDecimal.valueOf(wt.getRegularHours()).setScale(2, RoundingMode.HALF_UP) : hours(workDuration(wt));
    }

    private void logStoredHours(EmployeeDto employee, BigDecimal change, String comment) {
        EmployeeStoredHoursChangeDto entry = new EmployeeStoredHoursChangeDto();
        entry.setDate(System.currentTimeMillis());
        entry.setChange(change);
        entry.setStoredHours(orZero(employee.getStoredHours()));
        entry.setComment(comment);
        storedHoursChanges.computeIfAbsent(employee.getGuid(), g -> Collections.synchronizedList(new ArrayList<>())).add(entry);
    }

    // ------------------------------------------------------------------ employees

    private Object searchEmployees(StubServer.Request request) throws IOException {
        EmployeeDtoRequest search = request.body(EmployeeDtoRequest.class);
        LocalDate today = LocalDate.now(ZONE);
        List<EmployeeSimpleWithNREDto> rows = new ArrayList<>();
        for (EmployeeDto employee : store.all(EmployeeDto.class)) {
            EmploymentDto employment = employmentAt(employee.getGuid(), today);
            JobTitleDto jobTitle = employee.getCurrentJobTitle() != null ? employee.getCurrentJobTitle()
                    : employment != null ? employment.getJobTitle() : null;
            if (!Lists.matches(search.getSearchString(), employee.getFirstName(), employee.getLastName(), name(employee),
                    employee.getIdentification(), employee.getMail())
                    || search.getActive() != null && !search.getActive().equals(Boolean.TRUE.equals(employee.getActive()))
                    || search.getGender() != null && search.getGender() != employee.getGender()
                    || search.getTypeOfEmployment() != null && (employment == null || employment.getTypeOfEmployment() == null
                    || !Objects.equals(employment.getTypeOfEmployment().getGuid(), search.getTypeOfEmployment().getGuid()))
                    || search.getJobTitle() != null && (jobTitle == null || !Objects.equals(jobTitle.getGuid(), search.getJobTitle().getGuid()))
                    || !matchesCustomFilters(employee, search.getCustomFilters())) {
                continue;
            }
            EmployeeSimpleWithNREDto row = DtoDozer.mapIt(employee, EmployeeSimpleWithNREDto.class);
            row.setCurrentJobTitleString(jobTitle != null ? jobTitle.getName() : null);
            if (employment != null) {
                row.setEmploymentTypeString(employment.getTypeOfEmployment() != null ? employment.getTypeOfEmployment().getName() : null);
                row.setEmploymentStart(employment.getStarted());
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparing((EmployeeSimpleWithNREDto e) -> String.valueOf(e.getLastName()).toLowerCase())
                .thenComparing(e -> String.valueOf(e.getFirstName()).toLowerCase()));
        EmployeeDtoResponse response = new EmployeeDtoResponse();
        response.setEmployeesWithNRE(Lists.page(rows, search.getPageInfo()));
        response.setPageInfo(search.getPageInfo());
        return response;
    }

    /**
     * Every filter with a value must be matched by the employee's value of the same custom field.
     */
    private static boolean matchesCustomFilters(EmployeeDto employee, List<ObjectCustomFieldDto> filters) {
        if (filters == null) {
            return true;
        }
        for (ObjectCustomFieldDto filter : filters) {
            if (filter.getValue() == null || filter.getValue().isBlank()) {
                continue;
            }
            boolean found = employee.getObjectCustomFields() != null && employee.getObjectCustomFields().stream()
                    .anyMatch(v -> Objects.equals(v.getCustomFieldId(), filter.getCustomFieldId())
                            && v.getValue() != null && v.getValue().equalsIgnoreCase(filter.getValue().trim()));
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private Object updateEmployee(StubServer.Request request) throws IOException {
        EmployeeDto sent = request.body(EmployeeDtoRequest.class).getEmployee();
        if (sent == null || sent.getFirstName() == null || sent.getFirstName().isBlank()
                || sent.getLastName() == null || sent.getLastName().isBlank()) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        EmployeeDto stored = sent.getGuid() != null ? store.table(EmployeeDto.class).get(sent.getGuid()) : null;
        List<EmployeeTypeHistoryDto> histories = stored != null && stored.getEmployeeTypeHistories() != null
                ? new ArrayList<>(stored.getEmployeeTypeHistories()) : new ArrayList<>();
        EmployeeType type = sent.getCurrentEmployeeType() != null ? sent.getCurrentEmployeeType() : EmployeeType.EMPLOYEE;
        if (stored == null || stored.getCurrentEmployeeType() != type) {
            EmployeeTypeHistoryDto history = new EmployeeTypeHistoryDto();
            history.setGuid(UUID.randomUUID());
            history.setEmployeeType(type);
            history.setDate(millis(LocalDate.now(ZONE)));
            histories.add(history);
        }
        sent.setCurrentEmployeeType(type);
        sent.setEmployeeTypeHistories(histories);
        sent.setCardCodes(stored != null ? stored.getCardCodes() : null);
        sent.setEmployeeName(name(sent));
        if (sent.getObjectCustomFields() == null) {
            sent.setObjectCustomFields(new ArrayList<>());
        }
        if (sent.getBankAccounts() == null) {
            sent.setBankAccounts(new ArrayList<>());
        }
        sent.getBankAccounts().forEach(account -> {
            if (account.getGuid() == null) {
                account.setGuid(UUID.randomUUID());
            }
        });
        BigDecimal before = stored != null ? orZero(stored.getStoredHours()) : BigDecimal.ZERO;
        store.save(sent);
        BigDecimal after = orZero(sent.getStoredHours());
        if (before.compareTo(after) != 0) {
            logStoredHours(sent, after.subtract(before), "manualChange");
        }
        EmployeeDtoResponse response = new EmployeeDtoResponse();
        response.setEmployee(sent);
        return response;
    }

    private EmployeeDtoResponse employeeDto(UUID guid) {
        EmployeeDto employee = employee(guid);
        if (employee.getObjectCustomFields() == null) {
            employee.setObjectCustomFields(new ArrayList<>());
        }
        EmployeeDtoResponse response = new EmployeeDtoResponse();
        response.setEmployee(employee);
        response.setEmployments(employmentsOf(guid));
        response.setBankAccounts(employee.getBankAccounts() != null ? employee.getBankAccounts() : new ArrayList<>());
        response.setWorkTimes(workTimesOf(guid).stream().filter(wt -> wt.getStartTime() != null).collect(Collectors.toList()));
        response.setVacationApplicationResults(store.all(VacationApplicationDto.class).stream()
                .filter(a -> a.getCreatedBy() != null && guid.equals(a.getCreatedBy().getGuid()))
                .map(a -> {
                    VacationApplicationResultDto result = store.table(VacationApplicationResultDto.class).get(a.getGuid());
                    if (result == null) {
                        result = new VacationApplicationResultDto();
                        result.setVacationApplication(a);
                    }
                    return result;
                }).collect(Collectors.toList()));
        response.setWorkPlans(new ArrayList<>());
        response.setWorkFreeDays(store.all(WorkFreeDayDto.class));
        return response;
    }

    private EmployeeDtoResponse currentEmployment(UUID employeeGuid) {
        EmployeeDto employee = employee(employeeGuid);
        LocalDate today = LocalDate.now(ZONE);
        long now = System.currentTimeMillis();
        CurrentEmploymentDto current = new CurrentEmploymentDto();
        current.setStoredHours(employee.getStoredHours());
        EmploymentDto employment = employmentAt(employeeGuid, today);
        if (employment != null) {
            current.setStarted(employment.getStarted());
            current.setFinished(employment.getFinished());
            current.setTypeOfEmployment(employment.getTypeOfEmployment());
            if (employment.getJobTitle() != null) {
                EmploymentJobTitleDto jobTitle = new EmploymentJobTitleDto();
                jobTitle.setJobTitle(employment.getJobTitle());
                current.setEmployeeJobTitle(jobTitle);
            }
            if (employment.getGrossSalary() != null) {
                EmploymentGrossSalaryDto salary = new EmploymentGrossSalaryDto();
                salary.setGrossSalary(employment.getGrossSalary());
                current.setGrossSalary(salary);
            }
            if (employment.getIncentiveAmount() != null || employment.getIncentivePercents() != null) {
                EmploymentIncentiveDto incentive = new EmploymentIncentiveDto();
                incentive.setIncentiveAmount(employment.getIncentiveAmount());
                incentive.setIncentivePercents(employment.getIncentivePercents());
                current.setIncentive(incentive);
            }
            current.setTimePerWeek(latestBefore(employment.getTimesPerWeek(), EmploymentTimePerWeekDto::getStartingDate, now));
            EmploymentYearlyWorkingLeaveDto yearly = latestBefore(employment.getYearlyWorkingLeaves(), EmploymentYearlyWorkingLeaveDto::getStartingDate, now);
            current.setYearlyWorkingLeave(yearly);
            current.setTravelDistance(latestBefore(employment.getTravelDistancesToWork(), t -> t.getStarted() != null ? t.getStarted().getTime() : null, now));
            current.setPrivateCarLicencePlate(employment.getPrivateCarLicencePlate());
            current.setPrivateCarDetails(employment.getPrivateCarDetails());
            if (yearly != null && yearly.getWorkingLeaveHours() != null) {
                current.setYearlyWorkingLeaveHours(yearly.getWorkingLeaveHours());
                long used = workTimesOf(employeeGuid).stream()
                        .filter(wt -> wt.getWorkTimeType() == WorkTimeType.VACATION_LEAVE && wt.getDate() != null
                                && day(wt.getDate()).getYear() == today.getYear())
                        .mapToLong(EmployeeHandlers::workDuration).sum();
                int leftover = employee.getWorkingLeaveLeftover() != null ? employee.getWorkingLeaveLeftover() : 0;
                current.setYearlyWorkingLeaveHoursLeftover(leftover + yearly.getWorkingLeaveHours() - (int) (used / HOUR));
            }
        }
        EmployeeDtoResponse response = new EmployeeDtoResponse();
        response.setCurrentEmployment(current);
        return response;
    }

    private EmployeeDtoResponse employments(UUID employeeGuid) {
        employee(employeeGuid);
        EmployeeDtoResponse response = new EmployeeDtoResponse();
        response.setSimpleEmployments(employmentsOf(employeeGuid).stream()
                .map(e -> DtoDozer.mapIt(e, EmploymentSimpleDto.class)).collect(Collectors.toList()));
        return response;
    }

    private Object saveEmployment(StubServer.Request request) throws IOException {
        EmployeeDtoRequest save = request.body(EmployeeDtoRequest.class);
        UUID employeeGuid = uuid(String.valueOf(save.getGuid()));
        employee(employeeGuid);
        EmploymentDto employment = save.getEmployment();
        if (employment == null || employment.getStarted() == null) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if (employment.getFinished() != null && employment.getFinished().before(employment.getStarted())) {
            throw new StubServer.ApiError(400, "infoEndDateBeforeStartDate");
        }
        store.save(employment);
        employmentOwners.put(employment.getGuid(), employeeGuid);
        EmployeeDtoResponse response = new EmployeeDtoResponse();
        response.setEmployment(employment);
        return response;
    }

    private Object updateEmployeeTypeHistory(StubServer.Request request) throws IOException {
        EmployeeTypeHistoryDto sent = request.body(EmployeeTypeHistoryDto.class);
        for (EmployeeDto employee : store.all(EmployeeDto.class)) {
            if (employee.getEmployeeTypeHistories() == null) {
                continue;
            }
            for (EmployeeTypeHistoryDto history : employee.getEmployeeTypeHistories()) {
                if (sent.getGuid() != null && sent.getGuid().equals(history.getGuid())) {
                    history.setDate(sent.getDate());
                    employee.getEmployeeTypeHistories().sort(Comparator.comparing(EmployeeTypeHistoryDto::getDate, Comparator.nullsFirst(Comparator.naturalOrder())));
                    return history;
                }
            }
        }
        throw new StubServer.ApiError(404, "notFound");
    }

    /**
     * Entitlements (the yearly working leave entries of the employments) count up, confirmed
     * vacation leave counts down.
     */
    private List<EmployeeWorkingLeaveChangeDto> workingLeaveChanges(UUID employeeGuid) {
        EmployeeDto employee = employee(employeeGuid);
        List<EmployeeWorkingLeaveChangeDto> changes = new ArrayList<>();
        if (employee.getWorkingLeaveLeftover() != null && employee.getWorkingLeaveLeftover() != 0) {
            changes.add(leaveChange(null, BigDecimal.valueOf(employee.getWorkingLeaveLeftover()), "workingLeaveLeftover"));
        }
        for (EmploymentDto employment : employmentsOf(employeeGuid)) {
            if (employment.getYearlyWorkingLeaves() != null) {
                for (EmploymentYearlyWorkingLeaveDto yearly : employment.getYearlyWorkingLeaves()) {
                    changes.add(leaveChange(yearly.getStartingDate(), BigDecimal.valueOf(orZero(yearly.getWorkingLeaveHours() != null
                            ? yearly.getWorkingLeaveHours().longValue() : null)), "yearlyWorkingLeave"));
                }
            }
        }
        for (WorkTimeSimpleDto wt : workTimesOf(employeeGuid)) {
            if (wt.getWorkTimeType() == WorkTimeType.VACATION_LEAVE) {
                changes.add(leaveChange(wt.getDate(), hours(workDuration(wt)).negate(), "vacationLeave"));
            }
        }
        changes.sort(Comparator.comparing(EmployeeWorkingLeaveChangeDto::getDate, Comparator.nullsFirst(Comparator.naturalOrder())));
        return changes;
    }

    private static EmployeeWorkingLeaveChangeDto leaveChange(Long date, BigDecimal hours, String comment) {
        EmployeeWorkingLeaveChangeDto change = new EmployeeWorkingLeaveChangeDto();
        change.setDate(date);
        change.setHours(hours);
        change.setComment(comment);
        return change;
    }

    // ------------------------------------------------------------------ cards

    private Object attachCard(StubServer.Request request) throws IOException {
        EmployeeDto employee = employee(uuid(request.tail));
        ActiveCardDto card = request.body(ActiveCardDto.class);
        if (card.getCode() == null || card.getCode().isBlank()) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        String code = card.getCode().trim();
        boolean used = store.all(EmployeeDto.class).stream()
                .anyMatch(e -> !e.getGuid().equals(employee.getGuid()) && code.equals(e.getCardCodes()));
        if (used) {
            throw new StubServer.ApiError(400, "cardAlreadyInUse");
        }
        card.setCode(code);
        if (card.getGuid() == null) {
            card.setGuid(UUID.randomUUID());
        }
        store.table(ActiveCardDto.class).put(employee.getGuid(), card);
        employee.setCardCodes(code);
        CardDtoResponse response = new CardDtoResponse();
        response.setCard(card);
        return response;
    }

    // ------------------------------------------------------------------ work times

    private static boolean inRange(Long time, Long from, Long to) {
        return time != null && (from == null || time >= from) && (to == null || time <= to);
    }

    private static Long timeOf(WorkTimeSimpleDto wt) {
        return wt.getStartTime() != null ? wt.getStartTime() : wt.getDate();
    }

    /**
     * The hours of a work time that fall on a weekend day and on a work-free day.
     */
    private void fillDayDurations(WorkTimeSimpleDto wt) {
        Long start = timeOf(wt);
        long duration = workDuration(wt);
        LocalDate date = start != null ? day(start) : null;
        wt.setWeekendDuration(date != null && isWeekend(date) ? duration : 0L);
        wt.setHolidayDuration(date != null && isWorkFreeDay(date) ? duration : 0L);
        if (wt.getPartialAbsences() == null) {
            wt.setPartialAbsences(new ArrayList<>());
        }
        if (wt.getObjectCustomFields() == null) {
            wt.setObjectCustomFields(new ArrayList<>());
        }
    }

    private Object searchWorkTimes(StubServer.Request request) throws IOException {
        WorkTimeDtoRequest search = request.body(WorkTimeDtoRequest.class);
        List<WorkTimeSimpleDto> rows = store.all(WorkTimeSimpleDto.class).stream()
                .filter(wt -> wt.getWorkTimeType() != WorkTimeType.DELETED)
                .filter(wt -> search.getEmployeeGuid() == null || search.getEmployeeGuid().equals(wt.getEmployeeGuid()))
                .filter(wt -> Lists.matches(search.getSearchString(), wt.getEmployeeName()))
                .filter(wt -> (search.getStartTime() == null && search.getEndTime() == null) || inRange(timeOf(wt), search.getStartTime(), search.getEndTime()))
                .filter(wt -> search.getWorkTimeType() == null || search.getWorkTimeType() == wt.getWorkTimeType())
                .filter(wt -> !search.isWorkLeaves() || LEAVES.contains(wt.getWorkTimeType()))
                .sorted(Comparator.comparing(EmployeeHandlers::timeOf, Comparator.nullsLast(Comparator.reverseOrder())))
                .collect(Collectors.toList());
        rows.forEach(this::fillDayDurations);
        WorkTimeDtoResponse response = new WorkTimeDtoResponse();
        response.setWorkTimes(Lists.page(rows, search.getPageInfo()));
        response.setPageInfo(search.getPageInfo());
        return response;
    }

    /**
     * A copy with what the confirmation shows: the planned and actual times (the entry's own start
     * and end where the device sent none), the hours available today after the hours already
     * confirmed on that day, the regular and overtime hours that follow from them, and the paid
     * absence hours.
     */
    WorkTimeSimpleDto forConfirmation(WorkTimeSimpleDto stored) {
        WorkTimeSimpleDto wt = DtoDozer.mapIt(stored, WorkTimeSimpleDto.class);
        fillDayDurations(wt);
        if (wt.getStartTime() == null || wt.getEndTime() == null || wt.getEmployeeGuid() == null) {
            return wt;
        }
        LocalDate date = day(wt.getStartTime());
        if (wt.getDate() == null) {
            wt.setDate(millis(date));
        }
        wt.setUserDefinedArrivalTime(wt.getUserDefinedArrivalTime() != null ? wt.getUserDefinedArrivalTime() : wt.getStartTime());
        wt.setUserDefinedDepartureTime(wt.getUserDefinedDepartureTime() != null ? wt.getUserDefinedDepartureTime() : wt.getEndTime());
        wt.setActualArrivalTime(wt.getActualArrivalTime() != null ? wt.getActualArrivalTime() : wt.getStartTime());
        wt.setActualDepartureTime(wt.getActualDepartureTime() != null ? wt.getActualDepartureTime() : wt.getEndTime());
        wt.setPaidAbsencesHours(wt.getPaidAbsencesHours() != null ? wt.getPaidAbsencesHours() : paidAbsencesHours(wt));
        double available = isWorkingDay(date) ? dailyHours(wt.getEmployeeGuid(), date).doubleValue() : 0;
        double already = workTimesOf(wt.getEmployeeGuid()).stream()
                .filter(o -> !o.getGuid().equals(wt.getGuid()) && o.getWorkTimeType() == WorkTimeType.WORK_TIME_CONFIRMED
                        && timeOf(o) != null && day(timeOf(o)).equals(date))
                .mapToDouble(o -> regularHours(o).doubleValue()).sum();
        double worked = Math.max(0, (workDuration(wt) - absenceDuration(wt)) / (double) HOUR);
        double regular = Math.min(worked, Math.max(0, available - already));
        wt.setTodaysAvailableWorkHours(available);
        wt.setAlreadyConfirmedHoursForDate(already);
        wt.setSuggestedRegularHours(round(regular));
        wt.setSuggestedOvertimeHours(round(worked - regular));
        return wt;
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private WorkTimeSimpleDto storedWorkTime(WorkTimeDto sent) {
        if (sent == null || sent.getGuid() == null) {
            throw new StubServer.ApiError(404, "notFound");
        }
        return store.get(WorkTimeSimpleDto.class, sent.getGuid());
    }

    private Object updateWorkTime(StubServer.Request request) throws IOException {
        WorkTimeDto sent = request.body(WorkTimeDtoRequest.class).getWorkTimes().get(0);
        WorkTimeSimpleDto wt = storedWorkTime(sent);
        if (wt.getWorkTimeType() != WorkTimeType.WORK_TIME) {
            throw new StubServer.ApiError(400, "notEditable");
        }
        if (sent.getStartTime() == null || sent.getEndTime() == null || sent.getEndTime() <= sent.getStartTime()) {
            throw new StubServer.ApiError(400, "infoStartTimeBeforeEndTime");
        }
        wt.setDate(sent.getDate() != null ? sent.getDate() : millis(day(sent.getStartTime())));
        wt.setStartTime(sent.getStartTime());
        wt.setEndTime(sent.getEndTime());
        wt.setDuration(sent.getEndTime() - sent.getStartTime());
        wt.setKilometers(sent.getKilometers());
        wt.setComment(sent.getComment());
        if (sent.getPartialAbsences() != null) {
            wt.setPartialAbsences(sent.getPartialAbsences());
        }
        if (sent.getObjectCustomFields() != null) {
            wt.setObjectCustomFields(sent.getObjectCustomFields());
        }
        store.save(wt);
        WorkTimeDtoResponse response = new WorkTimeDtoResponse();
        response.setWorkTime(wt);
        return response;
    }

    private Object decideWorkTime(StubServer.Request request, boolean confirm) throws IOException {
        WorkTimeDto sent = request.body(WorkTimeDtoRequest.class).getWorkTimes().get(0);
        WorkTimeSimpleDto wt = storedWorkTime(sent);
        if (wt.getWorkTimeType() != WorkTimeType.WORK_TIME) {
            throw new StubServer.ApiError(400, "notEditable");
        }
        if (confirm) {
            wt.setWorkTimeType(WorkTimeType.WORK_TIME_CONFIRMED);
            wt.setConfirmed(true);
            wt.setRegularHours(sent.getRegularHours() != null ? sent.getRegularHours() : hours(workDuration(wt)).floatValue());
            wt.setOvertimeHours(sent.getOvertimeHours() != null ? sent.getOvertimeHours() : 0f);
            wt.setPaidAbsencesHours(paidAbsencesHours(wt));
        } else {
            wt.setWorkTimeType(WorkTimeType.WORK_TIME_REJECTED);
            wt.setConfirmed(false);
        }
        store.save(wt);
        WorkTimeDtoResponse response = new WorkTimeDtoResponse();
        response.setWorkTime(wt);
        return response;
    }

    /**
     * For each work time or leave sent, the stored entries of the same employee that overlap it.
     * Entries that are cancelled, deleted, rejected or still undecided do not count; for leaves
     * only the ones to confirm are checked, and leaves of the same series do not conflict.
     */
    private WorkTimeDtoResponse conflicts(List<WorkTimeDto> sent, boolean leaves) {
        List<WorkTimeConflictDto> conflicts = new ArrayList<>();
        if (sent != null) {
            for (WorkTimeDto candidate : sent) {
                if (leaves && !Boolean.TRUE.equals(candidate.getConfirmed())) {
                    continue;
                }
                WorkTimeSimpleDto stored = candidate.getGuid() != null ? store.table(WorkTimeSimpleDto.class).get(candidate.getGuid()) : null;
                UUID employeeGuid = candidate.getEmployee() != null ? candidate.getEmployee().getGuid()
                        : stored != null ? stored.getEmployeeGuid() : null;
                if (employeeGuid == null || candidate.getStartTime() == null || candidate.getEndTime() == null) {
                    continue;
                }
                for (WorkTimeSimpleDto other : workTimesOf(employeeGuid)) {
                    if (other.getGuid().equals(candidate.getGuid()) || INACTIVE.contains(other.getWorkTimeType())
                            || other.getWorkTimeType() == WorkTimeType.UNDECIDED_ABSENCE
                            || other.getStartTime() == null || other.getEndTime() == null
                            || stored != null && stored.getSeriesGuid() != null && stored.getSeriesGuid().equals(other.getSeriesGuid())) {
                        continue;
                    }
                    if (other.getStartTime() < candidate.getEndTime() && candidate.getStartTime() < other.getEndTime()) {
                        WorkTimeConflictDto conflict = new WorkTimeConflictDto();
                        conflict.setEmployee(simple(employee(employeeGuid)));
                        conflict.setDate(day(other.getStartTime()));
                        conflict.setStartTime(other.getStartTime());
                        conflict.setEndTime(other.getEndTime());
                        conflict.setComment(other.getComment() != null ? other.getComment() : other.getWorkLeaveComment());
                        conflicts.add(conflict);
                    }
                }
            }
        }
        WorkTimeDtoResponse response = new WorkTimeDtoResponse();
        response.setWorkTimeConflicts(conflicts);
        return response;
    }

    private Object createBulk(StubServer.Request request) throws IOException {
        List<WorkTimeDto> sent = request.body(WorkTimeDtoRequest.class).getWorkTimes();
        if (sent == null || sent.isEmpty()) {
            throw new StubServer.ApiError(400, "infoSelectAnEmployee");
        }
        if (!conflicts(sent, false).getWorkTimeConflicts().isEmpty()) {
            throw new StubServer.ApiError(400, "workTimeIsOverlapping");
        }
        List<WorkTimeSimpleDto> created = new ArrayList<>();
        for (WorkTimeDto dto : sent) {
            if (dto.getEmployee() == null || dto.getStartTime() == null || dto.getEndTime() == null) {
                throw new StubServer.ApiError(400, "infoInvalidInputs");
            }
            EmployeeDto employee = employee(dto.getEmployee().getGuid());
            WorkTimeSimpleDto wt = new WorkTimeSimpleDto();
            wt.setEmployeeGuid(employee.getGuid());
            wt.setEmployeeName(name(employee));
            wt.setDate(dto.getDate() != null ? dto.getDate() : millis(day(dto.getStartTime())));
            wt.setStartTime(dto.getStartTime());
            wt.setEndTime(dto.getEndTime());
            wt.setDuration(dto.getEndTime() - dto.getStartTime());
            wt.setKilometers(dto.getKilometers());
            wt.setPartialAbsences(dto.getPartialAbsences() != null ? dto.getPartialAbsences() : new ArrayList<>());
            wt.setObjectCustomFields(dto.getObjectCustomFields() != null ? dto.getObjectCustomFields() : new ArrayList<>());
            wt.setComment(dto.getComment());
            wt.setWorkTimeType(WorkTimeType.WORK_TIME);
            created.add(store.save(wt));
        }
        WorkTimeDtoResponse response = new WorkTimeDtoResponse();
        response.setWorkTimes(created);
        return response;
    }

    /**
     * Sums of the period per employee or per day: confirmed hours (all, on weekends, on work-free
     * days), the hours of work-free working days (holiday entitlement), unconfirmed hours,
     * kilometres, the leaves (count and hours per kind) and the partial absences per type.
     */
    private Object sums(StubServer.Request request) throws IOException {
        WorkTimeDtoRequest search = request.body(WorkTimeDtoRequest.class);
        boolean byDays = "days".equals(search.getSumBy());
        Map<Object, List<WorkTimeSimpleDto>> groups = new LinkedHashMap<>();
        for (WorkTimeSimpleDto wt : store.all(WorkTimeSimpleDto.class)) {
            if (wt.getEmployeeGuid() == null || timeOf(wt) == null || INACTIVE.contains(wt.getWorkTimeType())
                    || !inRange(timeOf(wt), search.getStartTime(), search.getEndTime())
                    || !byDays && !Lists.matches(search.getSearchString(), wt.getEmployeeName())) {
                continue;
            }
            groups.computeIfAbsent(byDays ? day(timeOf(wt)) : wt.getEmployeeGuid(), k -> new ArrayList<>()).add(wt);
        }
        List<WorkTimeQueryDto> rows = new ArrayList<>();
        for (Map.Entry<Object, List<WorkTimeSimpleDto>> group : groups.entrySet()) {
            WorkTimeQueryDto row = new WorkTimeQueryDto();
            if (byDays) {
                row.setDateSum(millis((LocalDate) group.getKey()));
            } else {
                EmployeeDto employee = employee((UUID) group.getKey());
                row.setFirstName(employee.getFirstName());
                row.setLastName(employee.getLastName());
            }
            fillSums(row, group.getValue());
            rows.add(row);
        }
        if (byDays) {
            rows.sort(Comparator.comparing(WorkTimeQueryDto::getDateSum));
        } else {
            rows.sort(Comparator.comparing((WorkTimeQueryDto r) -> String.valueOf(r.getLastName())).thenComparing(r -> String.valueOf(r.getFirstName())));
        }
        WorkTimeDtoResponse response = new WorkTimeDtoResponse();
        response.setWorkTimeQueries(rows);
        return response;
    }

    void fillSums(WorkTimeQueryDto row, List<WorkTimeSimpleDto> workTimes) {
        long duration = 0, weekends = 0, holidays = 0, unconfirmed = 0, entitlement = 0;
        long[] leaveCount = new long[4];
        long[] leaveSum = new long[4];
        List<WorkTimeType> leaveTypes = List.of(WorkTimeType.VACATION_LEAVE, WorkTimeType.SICK_LEAVE,
                WorkTimeType.HEALTH_CARE_LEAVE, WorkTimeType.MATERNITY_LEAVE);
        BigDecimal kilometers = BigDecimal.ZERO;
        Map<UUID, PartialAbsenceSimpleDto> absences = new LinkedHashMap<>();
        Set<UUID> employees = new HashSet<>();
        Set<String> entitlementDays = new HashSet<>();
        for (WorkTimeSimpleDto wt : workTimes) {
            employees.add(wt.getEmployeeGuid());
            LocalDate date = day(timeOf(wt));
            long d = workDuration(wt);
            if (wt.getWorkTimeType() == WorkTimeType.WORK_TIME_CONFIRMED) {
                duration += d;
                weekends += isWeekend(date) ? d : 0;
                holidays += isWorkFreeDay(date) ? d : 0;
                kilometers = kilometers.add(orZero(wt.getKilometers()));
                if (wt.getPartialAbsences() != null) {
                    for (PartialAbsenceSimpleDto absence : wt.getPartialAbsences()) {
                        if (absence.getPartialAbsenceType() == null) {
                            continue;
                        }
                        PartialAbsenceSimpleDto sum = absences.computeIfAbsent(absence.getPartialAbsenceType().getGuid(), g -> {
                            PartialAbsenceSimpleDto s = new PartialAbsenceSimpleDto();
                            s.setPartialAbsenceType(absence.getPartialAbsenceType());
                            s.setDuration(0L);
                            return s;
                        });
                        sum.setDuration(sum.getDuration() + orZero(absence.getDuration()));
                    }
                }
            } else if (wt.getWorkTimeType() == WorkTimeType.WORK_TIME) {
                unconfirmed += d;
            }
            int leave = leaveTypes.indexOf(wt.getWorkTimeType());
            if (leave >= 0) {
                leaveCount[leave]++;
                leaveSum[leave] += d;
            }
            if (!isWeekend(date) && isWorkFreeDay(date) && entitlementDays.add(wt.getEmployeeGuid() + "/" + date)) {
                entitlement += dailyHours(wt.getEmployeeGuid(), date).multiply(BigDecimal.valueOf(HOUR)).longValue();
            }
        }
        row.setNumberOfEmployees((long) employees.size());
        row.setDurationSum(duration);
        row.setDurationWeekendsSum(weekends);
        row.setDurationHolidaysSum(holidays);
        row.setDurationHolidayEntitlementSum(entitlement);
        row.setDurationUnconfirmedSum(unconfirmed);
        row.setKilometersSum(kilometers);
        row.setVacationLeaveCount(leaveCount[0]);
        row.setVacationLeaveSum(leaveSum[0]);
        row.setSickLeaveCount(leaveCount[1]);
        row.setSickLeaveSum(leaveSum[1]);
        row.setHealthCareLeaveCount(leaveCount[2]);
        row.setHealthCareLeaveSum(leaveSum[2]);
        row.setMaternityLeaveCount(leaveCount[3]);
        row.setMaternityLeaveSum(leaveSum[3]);
        row.setPartialAbsences(new ArrayList<>(absences.values()));
        row.setSummedObjectCustomFields(new ArrayList<>());
    }

    private Object csv(StubServer.Request request) throws IOException {
        WorkTimeDtoRequest search = request.body(WorkTimeDtoRequest.class);
        StringBuilder csv = new StringBuilder("employee;date;start;end;hours;type;kilometers\n");
        store.all(WorkTimeSimpleDto.class).stream()
                .filter(wt -> wt.getWorkTimeType() != WorkTimeType.DELETED && inRange(timeOf(wt), search.getStartTime(), search.getEndTime()))
                .sorted(Comparator.comparing(EmployeeHandlers::timeOf))
                .forEach(wt -> csv.append(wt.getEmployeeName()).append(';')
                        .append(day(timeOf(wt))).append(';')
                        .append(wt.getStartTime() != null ? Instant.ofEpochMilli(wt.getStartTime()).atZone(ZONE).toLocalTime() : "").append(';')
                        .append(wt.getEndTime() != null ? Instant.ofEpochMilli(wt.getEndTime()).atZone(ZONE).toLocalTime() : "").append(';')
                        .append(hours(workDuration(wt))).append(';')
                        .append(wt.getWorkTimeType()).append(';')
                        .append(wt.getKilometers() != null ? wt.getKilometers() : "").append('\n'));
        return new StubServer.FileReply(csv.toString().getBytes(StandardCharsets.UTF_8), "text/csv");
    }

    // ------------------------------------------------------------------ attendance

    private Object attendance(StubServer.Request request) throws IOException {
        EmployeeDtoRequest search = request.body(EmployeeDtoRequest.class);
        List<EmployeeAttendanceDto> rows = new ArrayList<>();
        List<EmployeeDto> employees = store.all(EmployeeDto.class);
        employees.sort(Comparator.comparing((EmployeeDto e) -> String.valueOf(e.getLastName()).toLowerCase())
                .thenComparing(e -> String.valueOf(e.getFirstName()).toLowerCase()));
        for (EmployeeDto employee : employees) {
            if (search.getGuid() != null && !search.getGuid().equals(String.valueOf(employee.getGuid()))
                    || search.getGuid() == null && !Boolean.TRUE.equals(employee.getActive())
                    || !Lists.matches(search.getSearchString(), employee.getFirstName(), employee.getLastName(), name(employee))) {
                continue;
            }
            if (search.getOnlyWithEntriesFrom() != null || search.getOnlyWithEntriesTo() != null) {
                boolean any = workTimesOf(employee.getGuid()).stream()
                        .anyMatch(wt -> wt.getWorkTimeType() != WorkTimeType.DELETED && inRange(timeOf(wt), search.getOnlyWithEntriesFrom(), search.getOnlyWithEntriesTo()));
                if (!any) {
                    continue;
                }
            }
            rows.add(attendance(employee, search.getStartTime(), search.getEndTime()));
        }
        EmployeeAttendanceDtoResponse response = new EmployeeAttendanceDtoResponse();
        response.setAttendanceData(Lists.page(rows, search.getPageInfo()));
        response.setPageInfo(search.getPageInfo());
        return response;
    }

    /**
     * One employee's month: the work times of the period, the quota (the hours of the working days
     * from the employment's weekly time, 8 a day without one), the worked hours (confirmed work and
     * the four kinds of paid leave) and the hours of work-free working days.
     */
    EmployeeAttendanceDto attendance(EmployeeDto employee, Long from, Long to) {
        EmployeeAttendanceDto row = new EmployeeAttendanceDto();
        row.setEmployee(simple(employee));
        List<WorkTimeSimpleDto> workTimes = workTimesOf(employee.getGuid()).stream()
                .filter(wt -> wt.getWorkTimeType() != WorkTimeType.DELETED && wt.getDate() != null && inRange(timeOf(wt), from, to))
                .sorted(Comparator.comparing(EmployeeHandlers::timeOf))
                .collect(Collectors.toList());
        workTimes.forEach(wt -> wt.setDuration(workDuration(wt)));
        row.setWorkTimes(workTimes);
        BigDecimal quota = BigDecimal.ZERO;
        BigDecimal holiday = BigDecimal.ZERO;
        if (from != null && to != null) {
            for (LocalDate d = day(from); !d.isAfter(day(to)); d = d.plusDays(1)) {
                if (isWorkingDay(d)) {
                    quota = quota.add(dailyHours(employee.getGuid(), d));
                } else if (!isWeekend(d)) {
                    holiday = holiday.add(dailyHours(employee.getGuid(), d));
                }
            }
        }
        long worked = workTimes.stream().filter(wt -> wt.getWorkTimeType() == WorkTimeType.WORK_TIME_CONFIRMED
                        || wt.getWorkTimeType() == WorkTimeType.VACATION_LEAVE || wt.getWorkTimeType() == WorkTimeType.SICK_LEAVE
                        || wt.getWorkTimeType() == WorkTimeType.MATERNITY_LEAVE || wt.getWorkTimeType() == WorkTimeType.HEALTH_CARE_LEAVE)
                .mapToLong(EmployeeHandlers::workDuration).sum();
        row.setMonthlyQuota(quota);
        row.setMonthlyWorkedHours(hours(worked));
        row.setMonthlyHolidayHours(holiday);
        return row;
    }

    private Object monthlyReport(StubServer.Request request) throws IOException {
        String[] parts = request.tail.split("/");
        int year;
        int month;
        try {
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(400, "infoInvalidInputs");
        }
        LocalDate first = LocalDate.of(year, month, 1);
        LocalDate last = first.withDayOfMonth(first.lengthOfMonth());
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet(year + "-" + month);
            Row header = sheet.createRow(0);
            header.createCell(0).setCellValue("Employee");
            for (int d = 1; d <= last.getDayOfMonth(); d++) {
                header.createCell(d).setCellValue(d);
            }
            header.createCell(last.getDayOfMonth() + 1).setCellValue("Worked");
            header.createCell(last.getDayOfMonth() + 2).setCellValue("Quota");
            int r = 1;
            for (EmployeeDto employee : store.all(EmployeeDto.class)) {
                EmployeeAttendanceDto attendance = attendance(employee, millis(first), millis(last.plusDays(1)) - 1);
                if (attendance.getWorkTimes().isEmpty()) {
                    continue;
                }
                Row row = sheet.createRow(r++);
                row.createCell(0).setCellValue(name(employee));
                for (int d = 1; d <= last.getDayOfMonth(); d++) {
                    LocalDate date = first.withDayOfMonth(d);
                    long sum = attendance.getWorkTimes().stream().filter(wt -> day(timeOf(wt)).equals(date)
                                    && wt.getWorkTimeType() != WorkTimeType.WORK_TIME && !INACTIVE.contains(wt.getWorkTimeType())
                                    && wt.getWorkTimeType() != WorkTimeType.UNDECIDED_ABSENCE && wt.getWorkTimeType() != WorkTimeType.UNJUSTIFIED_LEAVE)
                            .mapToLong(EmployeeHandlers::workDuration).sum();
                    if (sum > 0) {
                        row.createCell(d).setCellValue(hours(sum).doubleValue());
                    }
                }
                row.createCell(last.getDayOfMonth() + 1).setCellValue(attendance.getMonthlyWorkedHours().doubleValue());
                row.createCell(last.getDayOfMonth() + 2).setCellValue(attendance.getMonthlyQuota().doubleValue());
            }
            workbook.write(out);
            return new StubServer.FileReply(out.toByteArray(), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        }
    }

    // ------------------------------------------------------------------ work leaves

    /**
     * Leaves waiting for a decision; a series is shown as its first leave with the series' end.
     */
    private Object unhandledWorkLeaves() {
        List<WorkTimeSimpleDto> rows = new ArrayList<>();
        Map<UUID, WorkTimeSimpleDto> series = new LinkedHashMap<>();
        store.all(WorkTimeSimpleDto.class).stream()
                .filter(wt -> wt.getWorkTimeType() == WorkTimeType.UNDECIDED_ABSENCE)
                .sorted(Comparator.comparing(WorkTimeSimpleDto::getDate, Comparator.nullsLast(Comparator.naturalOrder())))
                .forEach(wt -> {
                    if (wt.getSeriesGuid() == null) {
                        rows.add(wt);
                    } else {
                        WorkTimeSimpleDto first = series.get(wt.getSeriesGuid());
                        if (first == null) {
                            first = DtoDozer.mapIt(wt, WorkTimeSimpleDto.class);
                            series.put(wt.getSeriesGuid(), first);
                            rows.add(first);
                        }
                        first.setSeriesEndTime(wt.getDate());
                    }
                });
        WorkTimeDtoResponse response = new WorkTimeDtoResponse();
        response.setWorkTimes(rows);
        return response;
    }

    private List<WorkTimeSimpleDto> series(UUID seriesGuid) {
        return store.all(WorkTimeSimpleDto.class).stream()
                .filter(wt -> seriesGuid.equals(wt.getSeriesGuid()) && wt.getWorkTimeType() == WorkTimeType.UNDECIDED_ABSENCE)
                .sorted(Comparator.comparing(WorkTimeSimpleDto::getDate, Comparator.nullsLast(Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }

    /**
     * The kind of leave a type counts as: its own, else one read from its name, else vacation.
     */
    static WorkTimeType leaveKind(WorkLeaveTypeDto type) {
        if (type == null) {
            return WorkTimeType.VACATION_LEAVE;
        }
        if (type.getWorkTimeType() != null) {
            return type.getWorkTimeType();
        }
        String name = String.valueOf(type.getName()).toLowerCase();
        if (name.contains("sick")) {
            return WorkTimeType.SICK_LEAVE;
        }
        if (name.contains("maternity") || name.contains("parental")) {
            return WorkTimeType.MATERNITY_LEAVE;
        }
        if (name.contains("care")) {
            return WorkTimeType.HEALTH_CARE_LEAVE;
        }
        return WorkTimeType.VACATION_LEAVE;
    }

    private void decideLeave(WorkTimeSimpleDto leave, WorkTimeDto decision, WorkLeaveTypeDto type, boolean confirm) {
        if (decision != null && decision.getStartTime() != null && decision.getEndTime() != null) {
            if (decision.getEndTime() <= decision.getStartTime()) {
                throw new StubServer.ApiError(400, "infoInvalidInputs");
            }
            leave.setStartTime(decision.getStartTime());
            leave.setEndTime(decision.getEndTime());
            leave.setDuration(decision.getEndTime() - decision.getStartTime());
        }
        if (confirm) {
            leave.setWorkLeaveType(type);
            leave.setWorkTimeType(leaveKind(type));
            leave.setConfirmed(true);
        } else {
            leave.setWorkTimeType(WorkTimeType.UNJUSTIFIED_LEAVE);
            leave.setConfirmed(false);
        }
        store.save(leave);
    }

    private Object confirmWorkLeaves(StubServer.Request request) throws IOException {
        List<WorkTimeDto> sent = request.body(WorkTimeDtoRequest.class).getWorkTimes();
        if (sent == null || sent.isEmpty()) {
            throw new StubServer.ApiError(400, "selectAtLeastOneItem");
        }
        if (!conflicts(sent, true).getWorkTimeConflicts().isEmpty()) {
            throw new StubServer.ApiError(400, "workLeaveIsOverlappingPrompt");
        }
        for (WorkTimeDto decision : sent) {
            WorkTimeSimpleDto leave = storedWorkTime(decision);
            if (leave.getWorkTimeType() != WorkTimeType.UNDECIDED_ABSENCE) {
                throw new StubServer.ApiError(400, "notEditable");
            }
            boolean confirm = Boolean.TRUE.equals(decision.getConfirmed());
            if (confirm && decision.getWorkLeaveType() == null) {
                throw new StubServer.ApiError(400, "infoMissingTypeOfAbsence");
            }
            decideLeave(leave, decision, decision.getWorkLeaveType(), confirm);
        }
        return new WorkTimeDtoResponse();
    }

    /**
     * The leave and the later leaves of its series become a series of their own.
     */
    private Object splitSeries(StubServer.Request request) {
        WorkTimeSimpleDto from = store.get(WorkTimeSimpleDto.class, uuid(request.tail));
        if (from.getSeriesGuid() == null) {
            throw new StubServer.ApiError(400, "notEditable");
        }
        UUID newSeries = UUID.randomUUID();
        for (WorkTimeSimpleDto leave : series(from.getSeriesGuid())) {
            if (leave.getDate() != null && from.getDate() != null && leave.getDate() >= from.getDate()) {
                leave.setSeriesGuid(newSeries);
                store.save(leave);
            }
        }
        WorkTimeDtoResponse response = new WorkTimeDtoResponse();
        response.setWorkTimes(series(newSeries));
        return response;
    }

    private Object decideSeries(StubServer.Request request) throws IOException {
        WorkTimeDtoRequest decision = request.body(WorkTimeDtoRequest.class);
        if (decision.getSeriesGUID() == null) {
            throw new StubServer.ApiError(404, "notFound");
        }
        List<WorkTimeSimpleDto> leaves = series(decision.getSeriesGUID());
        if (leaves.isEmpty()) {
            throw new StubServer.ApiError(404, "notFound");
        }
        boolean confirm = decision.getWorkLeaveTypeDto() != null;
        if (!confirm && decision.getWorkTimeType() == null) {
            throw new StubServer.ApiError(400, "selectWorkLeaveType");
        }
        Map<UUID, WorkTimeDto> edits = new LinkedHashMap<>();
        if (decision.getWorkTimes() != null) {
            decision.getWorkTimes().stream().filter(w -> w.getGuid() != null).forEach(w -> edits.put(w.getGuid(), w));
        }
        if (confirm) {
            List<WorkTimeDto> toCheck = new ArrayList<>();
            for (WorkTimeSimpleDto leave : leaves) {
                WorkTimeDto check = edits.containsKey(leave.getGuid()) ? edits.get(leave.getGuid()) : DtoDozer.mapIt(leave, WorkTimeDto.class);
                check.setGuid(leave.getGuid());
                check.setConfirmed(true);
                toCheck.add(check);
            }
            if (!conflicts(toCheck, true).getWorkTimeConflicts().isEmpty()) {
                throw new StubServer.ApiError(400, "workLeaveIsOverlappingPrompt");
            }
        }
        for (WorkTimeSimpleDto leave : leaves) {
            decideLeave(leave, edits.get(leave.getGuid()), decision.getWorkLeaveTypeDto(), confirm);
        }
        return new WorkTimeDtoResponse();
    }

    // ------------------------------------------------------------------ vacation applications

    private Object decideVacationApplication(StubServer.Request request) throws IOException {
        VacationApplicationResultDto result = request.body(VacationApplicationResultDto.class);
        if (result.getVacationApplication() == null || result.getVacationApplication().getGuid() == null) {
            throw new StubServer.ApiError(404, "notFound");
        }
        VacationApplicationDto application = store.get(VacationApplicationDto.class, result.getVacationApplication().getGuid());
        if (store.table(VacationApplicationResultDto.class).containsKey(application.getGuid())) {
            throw new StubServer.ApiError(400, "vacationApplicationAlreadyDecided");
        }
        if (!"yes".equals(result.getAllowedLeave()) && !"no".equals(result.getAllowedLeave())) {
            throw new StubServer.ApiError(400, "infoInvalidInputs");
        }
        EmployeeSimpleDto decidedBy = new EmployeeSimpleDto();
        decidedBy.setFirstName(userName());
        result.setVacationApplication(application);
        result.setDecidedBy(decidedBy);
        result.setDecidedTime(System.currentTimeMillis());
        store.table(VacationApplicationResultDto.class).put(application.getGuid(), result);
        if ("yes".equals(result.getAllowedLeave()) && application.getCreatedBy() != null
                && application.getStart() != null && application.getFinish() != null) {
            EmployeeDto employee = employee(application.getCreatedBy().getGuid());
            for (LocalDate d = day(application.getStart()); !d.isAfter(day(application.getFinish())); d = d.plusDays(1)) {
                if (!isWorkingDay(d)) {
                    continue;
                }
                long start = millis(d) + 7 * HOUR;
                WorkTimeSimpleDto leave = new WorkTimeSimpleDto();
                leave.setEmployeeGuid(employee.getGuid());
                leave.setEmployeeName(name(employee));
                leave.setDate(millis(d));
                leave.setStartTime(start);
                leave.setDuration(dailyHours(employee.getGuid(), d).multiply(BigDecimal.valueOf(HOUR)).longValue());
                leave.setEndTime(start + leave.getDuration());
                leave.setWorkTimeType(WorkTimeType.VACATION_LEAVE);
                leave.setConfirmed(true);
                leave.setWorkLeaveComment(application.getReason());
                store.save(leave);
            }
        }
        VacationApplicationDtoResponse response = new VacationApplicationDtoResponse();
        response.setVacationApplication(application);
        response.setApplicationResult(result);
        return response;
    }

    private Object searchVacationApplications(StubServer.Request request) throws IOException {
        EmployeeDtoRequest search = request.body(EmployeeDtoRequest.class);
        List<VacationApplicationResultSimpleDto> rows = new ArrayList<>();
        store.all(VacationApplicationDto.class).stream()
                .filter(a -> Lists.matches(search.getSearchString(), a.getCreatedBy() != null ? a.getCreatedBy().getFirstName() : null,
                        a.getCreatedBy() != null ? a.getCreatedBy().getLastName() : null))
                .filter(a -> (search.getStartTime() == null || a.getFinish() == null || a.getFinish() >= search.getStartTime())
                        && (search.getEndTime() == null || a.getStart() == null || a.getStart() <= search.getEndTime()))
                .sorted(Comparator.comparing(VacationApplicationDto::getRequested, Comparator.nullsLast(Comparator.reverseOrder())))
                .forEach(a -> {
                    VacationApplicationResultSimpleDto row = new VacationApplicationResultSimpleDto();
                    row.setVacationApplicationId(String.valueOf(a.getGuid()));
                    row.setCreatedByString(a.getCreatedBy() != null ? (a.getCreatedBy().getFirstName() + " " + a.getCreatedBy().getLastName()).trim() : "");
                    row.setRequested(a.getRequested());
                    row.setStart(a.getStart());
                    row.setFinish(a.getFinish());
                    row.setReason(a.getReason());
                    VacationApplicationResultDto result = store.table(VacationApplicationResultDto.class).get(a.getGuid());
                    if (result != null) {
                        row.setDecidedTime(result.getDecidedTime());
                        row.setDecidedByString(result.getDecidedBy() != null ? result.getDecidedBy().getFirstName() : "");
                        row.setComment(result.getComment());
                        row.setAllowedLeave("yes".equals(result.getAllowedLeave()));
                    }
                    rows.add(row);
                });
        VacationApplicationDtoResponse response = new VacationApplicationDtoResponse();
        response.setApplicationResultDtos(Lists.page(rows, search.getPageInfo()));
        response.setPageInfo(search.getPageInfo());
        return response;
    }

    // ------------------------------------------------------------------ balance sheets

    private WorkTimeBalanceSheetSimpleDto meta(UUID guid) {
        return store.get(WorkTimeBalanceSheetSimpleDto.class, guid);
    }

    /**
     * The list row of a sheet: its title and state with the sums of all its day entries.
     */
    private WorkTimeBalanceSheetSimpleDto summary(WorkTimeBalanceSheetDto sheet) {
        WorkTimeBalanceSheetSimpleDto row = DtoDozer.mapIt(meta(sheet.getGuid()), WorkTimeBalanceSheetSimpleDto.class);
        List<WtbsLineEntryDataDto> entries = sheet.getLines().stream().flatMap(l -> l.getEntries().stream()).collect(Collectors.toList());
        row.setStartDate(sheet.getStartDate());
        row.setEndDate(sheet.getEndDate());
        row.setFinished(sheet.isFinished());
        row.setEmployeeCount(sheet.getLines().size());
        row.setRequiredHours(sum(entries, WtbsLineEntryDataDto::getRequiredHoursForTheDay));
        row.setWorkedRegularHours(sum(entries, WtbsLineEntryDataDto::getWorkedRegularHours));
        row.setPaidOvertimeHours(sum(entries, WtbsLineEntryDataDto::getPaidOvertimeHours));
        row.setVacationHours(sum(entries, WtbsLineEntryDataDto::getVacationHours));
        row.setSickLeaveHours(sum(entries, WtbsLineEntryDataDto::getSickLeaveHours));
        row.setMaternityLeaveHours(sum(entries, WtbsLineEntryDataDto::getMaternityLeaveHours));
        row.setHealthCareLeaveHours(sum(entries, WtbsLineEntryDataDto::getHealthCareLeaveHours));
        row.setToStorage(sum(entries, WtbsLineEntryDataDto::getToStorage));
        row.setFromStorage(sum(entries, WtbsLineEntryDataDto::getFromStorage));
        return row;
    }

    private static BigDecimal sum(List<WtbsLineEntryDataDto> entries, Function<WtbsLineEntryDataDto, BigDecimal> value) {
        return entries.stream().map(value).map(EmployeeHandlers::orZero).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private WorkTimeBalanceSheetDtoResponse sheetResponse(WorkTimeBalanceSheetDto sheet) {
        WorkTimeBalanceSheetDtoResponse response = new WorkTimeBalanceSheetDtoResponse();
        response.setWorkTimeBalanceSheet(sheet);
        response.setWorkTimeBalanceSheetSimple(summary(sheet));
        return response;
    }

    private Object searchSheets(StubServer.Request request) throws IOException {
        WorkTimeBalanceSheetDtoRequest search = request.body(WorkTimeBalanceSheetDtoRequest.class);
        List<WorkTimeBalanceSheetSimpleDto> rows = store.all(WorkTimeBalanceSheetDto.class).stream()
                .filter(s -> inRangeDay(s.getStartDate(), search.getStartDateFrom(), search.getStartDateUntil())
                        && inRangeDay(s.getEndDate(), search.getEndDateFrom(), search.getEndDateUntil())
                        && (search.getFinishedOnly() == null || !search.getFinishedOnly() || s.isFinished()))
                .sorted(Comparator.comparing(WorkTimeBalanceSheetDto::getStartDate).reversed())
                .map(this::summary)
                .collect(Collectors.toList());
        WorkTimeBalanceSheetDtoResponse response = new WorkTimeBalanceSheetDtoResponse();
        response.setWorkTimeBalanceSheetDtos(Lists.page(rows, search.getPageInfo()));
        response.setPageInfo(search.getPageInfo());
        return response;
    }

    private static boolean inRangeDay(Long time, Long from, Long until) {
        return (from == null || time >= millis(day(from))) && (until == null || time < millis(day(until).plusDays(1)));
    }

    /**
     * Creates the sheet of the period for every active employee, one entry per day, computed from
     * the stored work times, leaves and work-free days; the original values are kept beside them.
     */
    private Object startSheet(StubServer.Request request) throws IOException {
        WorkTimeBalanceSheetSimpleDto sent = request.body(WorkTimeBalanceSheetDtoRequest.class).getWorkTimeBalanceSheetSimple();
        if (sent == null || sent.getStartDate() == null || sent.getEndDate() == null) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if (sent.getEndDate() < sent.getStartDate()) {
            throw new StubServer.ApiError(400, "infoEndDateBeforeStartDate");
        }
        WorkTimeBalanceSheetDto sheet = new WorkTimeBalanceSheetDto();
        sheet.setStartDate(millis(day(sent.getStartDate())));
        sheet.setEndDate(millis(day(sent.getEndDate())));
        sheet.setLines(new ArrayList<>());
        sheet.setCustomColumns(new ArrayList<>());
        List<EmployeeDto> employees = store.all(EmployeeDto.class).stream().filter(e -> Boolean.TRUE.equals(e.getActive()))
                .sorted(Comparator.comparing((EmployeeDto e) -> String.valueOf(e.getLastName())).thenComparing(e -> String.valueOf(e.getFirstName())))
                .collect(Collectors.toList());
        for (EmployeeDto employee : employees) {
            WtbsLineDataDto line = new WtbsLineDataDto();
            line.setGuid(UUID.randomUUID());
            line.setEmployee(simple(employee));
            line.setEntries(new ArrayList<>());
            for (LocalDate d = day(sheet.getStartDate()); !d.isAfter(day(sheet.getEndDate())); d = d.plusDays(1)) {
                line.getEntries().add(dayEntry(employee.getGuid(), d));
            }
            sheet.getLines().add(line);
        }
        store.save(sheet);
        WorkTimeBalanceSheetSimpleDto meta = new WorkTimeBalanceSheetSimpleDto();
        meta.setGuid(sheet.getGuid());
        meta.setTitle(sent.getTitle());
        meta.setGroupGuid(sent.getGroupGuid());
        store.save(meta);
        WorkTimeBalanceSheetDtoResponse response = sheetResponse(sheet);
        response.setWorkTimeBalanceSheet(null);
        return response;
    }

    /**
     * One employee's day: the required hours of a working day, the confirmed regular and paid
     * overtime hours, the hours of each kind of leave and, on a work-free working day, the holiday
     * hours.
     */
    WtbsLineEntryDataDto dayEntry(UUID employeeGuid, LocalDate date) {
        List<WorkTimeSimpleDto> day = workTimesOf(employeeGuid).stream()
                .filter(wt -> timeOf(wt) != null && day(timeOf(wt)).equals(date)).collect(Collectors.toList());
        BigDecimal daily = dailyHours(employeeGuid, date);
        WtbsLineEntryDataDto entry = new WtbsLineEntryDataDto();
        entry.setDate(date);
        entry.setRequiredHoursForTheDay(isWorkingDay(date) ? daily : BigDecimal.ZERO.setScale(2));
        entry.setWorkedRegularHours(day.stream().filter(wt -> wt.getWorkTimeType() == WorkTimeType.WORK_TIME_CONFIRMED)
                .map(EmployeeHandlers::regularHours).reduce(BigDecimal.ZERO.setScale(2), BigDecimal::add));
        entry.setPaidOvertimeHours(day.stream().filter(wt -> wt.getWorkTimeType() == WorkTimeType.WORK_TIME_CONFIRMED && wt.getOvertimeHours() != null)
                .map(wt -> BigDecimal.valueOf(wt.getOvertimeHours()).setScale(2, RoundingMode.HALF_UP)).reduce(BigDecimal.ZERO.setScale(2), BigDecimal::add));
        entry.setVacationHours(leaveHours(day, WorkTimeType.VACATION_LEAVE));
        entry.setSickLeaveHours(leaveHours(day, WorkTimeType.SICK_LEAVE));
        entry.setHealthCareLeaveHours(leaveHours(day, WorkTimeType.HEALTH_CARE_LEAVE));
        entry.setMaternityLeaveHours(leaveHours(day, WorkTimeType.MATERNITY_LEAVE));
        entry.setHolidayHours(!isWeekend(date) && isWorkFreeDay(date) ? daily : BigDecimal.ZERO.setScale(2));
        entry.setToStorage(BigDecimal.ZERO.setScale(2));
        entry.setFromStorage(BigDecimal.ZERO.setScale(2));
        entry.setOrgRequiredHoursForTheDay(entry.getRequiredHoursForTheDay());
        entry.setOrgWorkedRegularHours(entry.getWorkedRegularHours());
        entry.setOrgPaidOvertimeHours(entry.getPaidOvertimeHours());
        entry.setOrgVacationHours(entry.getVacationHours());
        entry.setOrgSickLeaveHours(entry.getSickLeaveHours());
        entry.setOrgHealthCareLeaveHours(entry.getHealthCareLeaveHours());
        entry.setOrgMaternityLeaveHours(entry.getMaternityLeaveHours());
        entry.setOrgHolidayHours(entry.getHolidayHours());
        entry.setOrgToStorage(entry.getToStorage());
        entry.setOrgFromStorage(entry.getFromStorage());
        return entry;
    }

    private static BigDecimal leaveHours(List<WorkTimeSimpleDto> day, WorkTimeType type) {
        return hours(day.stream().filter(wt -> wt.getWorkTimeType() == type).mapToLong(EmployeeHandlers::workDuration).sum());
    }

    private WorkTimeBalanceSheetDto openSheet(WorkTimeBalanceSheetDto sent) {
        if (sent == null || sent.getGuid() == null) {
            throw new StubServer.ApiError(404, "notFound");
        }
        WorkTimeBalanceSheetDto sheet = store.get(WorkTimeBalanceSheetDto.class, sent.getGuid());
        if (sheet.isFinished()) {
            throw new StubServer.ApiError(400, "notEditable");
        }
        return sheet;
    }

    /**
     * Takes over the day entries and custom column values sent for the sheet's lines; the
     * original values stay as they were computed.
     */
    private void applySheet(WorkTimeBalanceSheetDto sheet, WorkTimeBalanceSheetDto sent) {
        if (sent.getLines() != null) {
            for (WtbsLineDataDto sentLine : sent.getLines()) {
                WtbsLineDataDto line = sheet.getLines().stream().filter(l -> l.getGuid().equals(sentLine.getGuid())).findFirst().orElse(null);
                if (line == null || sentLine.getEntries() == null) {
                    continue;
                }
                for (WtbsLineEntryDataDto sentEntry : sentLine.getEntries()) {
                    line.getEntries().stream().filter(e -> e.getDate().equals(sentEntry.getDate())).findFirst().ifPresent(entry -> {
                        entry.setRequiredHoursForTheDay(orZero(sentEntry.getRequiredHoursForTheDay()));
                        entry.setWorkedRegularHours(orZero(sentEntry.getWorkedRegularHours()));
                        entry.setPaidOvertimeHours(orZero(sentEntry.getPaidOvertimeHours()));
                        entry.setVacationHours(orZero(sentEntry.getVacationHours()));
                        entry.setSickLeaveHours(orZero(sentEntry.getSickLeaveHours()));
                        entry.setHealthCareLeaveHours(orZero(sentEntry.getHealthCareLeaveHours()));
                        entry.setMaternityLeaveHours(orZero(sentEntry.getMaternityLeaveHours()));
                        entry.setHolidayHours(orZero(sentEntry.getHolidayHours()));
                        entry.setToStorage(orZero(sentEntry.getToStorage()));
                        entry.setFromStorage(orZero(sentEntry.getFromStorage()));
                        entry.setEdited(false);
                    });
                }
            }
        }
        if (sent.getCustomColumns() != null) {
            for (WtbsCustomColumnDto sentColumn : sent.getCustomColumns()) {
                sheet.getCustomColumns().stream().filter(c -> Objects.equals(c.getName(), sentColumn.getName())).findFirst()
                        .ifPresent(column -> column.setValues(sentColumn.getValues()));
            }
        }
    }

    private Object updateSheet(StubServer.Request request) throws IOException {
        WorkTimeBalanceSheetDto sent = request.body(WorkTimeBalanceSheetDtoRequest.class).getWorkTimeBalanceSheet();
        WorkTimeBalanceSheetDto sheet = openSheet(sent);
        applySheet(sheet, sent);
        store.save(sheet);
        return sheetResponse(sheet);
    }

    /**
     * Finishes the sheet: the hours each line moved to storage less the hours it took from storage
     * are added to the employee's stored hours.
     */
    private Object finishSheet(StubServer.Request request) throws IOException {
        WorkTimeBalanceSheetDto sent = request.body(WorkTimeBalanceSheetDtoRequest.class).getWorkTimeBalanceSheet();
        WorkTimeBalanceSheetDto sheet = openSheet(sent);
        applySheet(sheet, sent);
        WorkTimeBalanceSheetSimpleDto meta = meta(sheet.getGuid());
        for (WtbsLineDataDto line : sheet.getLines()) {
            BigDecimal change = sum(line.getEntries(), WtbsLineEntryDataDto::getToStorage)
                    .subtract(sum(line.getEntries(), WtbsLineEntryDataDto::getFromStorage));
            EmployeeDto employee = store.table(EmployeeDto.class).get(line.getEmployee().getGuid());
            if (employee != null && change.signum() != 0) {
                employee.setStoredHours(orZero(employee.getStoredHours()).add(change));
                logStoredHours(employee, change, meta.getTitle());
            }
        }
        sheet.setFinished(true);
        store.save(sheet);
        meta.setFinished(true);
        meta.setFinishedByName(userName());
        return sheetResponse(sheet);
    }

    private Object deleteSheet(StubServer.Request request) {
        UUID guid = uuid(request.tail);
        if (store.get(WorkTimeBalanceSheetDto.class, guid).isFinished()) {
            throw new StubServer.ApiError(400, "notEditable");
        }
        store.delete(WorkTimeBalanceSheetDto.class, guid);
        store.delete(WorkTimeBalanceSheetSimpleDto.class, guid);
        return new WorkTimeBalanceSheetDtoResponse();
    }

    private Object addCustomColumn(StubServer.Request request) throws IOException {
        WorkTimeBalanceSheetDtoRequest sent = request.body(WorkTimeBalanceSheetDtoRequest.class);
        WorkTimeBalanceSheetDto sheet = openSheet(sent.getWorkTimeBalanceSheet());
        String name = sent.getCustomColumnName() != null ? sent.getCustomColumnName().trim() : "";
        if (name.isEmpty()) {
            throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
        }
        if (sheet.getCustomColumns().stream().anyMatch(c -> name.equalsIgnoreCase(c.getName()))) {
            throw new StubServer.ApiError(400, "columnAlreadyExists");
        }
        WtbsCustomColumnDto column = new WtbsCustomColumnDto();
        column.setName(name);
        column.setValues(sheet.getLines().stream().map(line -> {
            WtbsCustomColumnValueDto value = new WtbsCustomColumnValueDto();
            value.setLineDataGuid(line.getGuid());
            value.setValue(BigDecimal.ZERO);
            return value;
        }).collect(Collectors.toList()));
        sheet.getCustomColumns().add(column);
        store.save(sheet);
        return sheetResponse(sheet);
    }

    /**
     * One worksheet per balance sheet: a row per employee with the sums of their day entries and
     * their custom column values.
     */
    private Object exportSheets(StubServer.Request request) throws IOException {
        List<UUID> guids = request.body(WorkTimeBalanceSheetDtoRequest.class).getBalanceSheetGuids();
        if (guids == null || guids.isEmpty()) {
            throw new StubServer.ApiError(400, "selectAtLeastOneItem");
        }
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (UUID guid : guids) {
                WorkTimeBalanceSheetDto sheet = store.get(WorkTimeBalanceSheetDto.class, guid);
                String title = String.valueOf(meta(guid).getTitle());
                Sheet ws = workbook.createSheet(uniqueName(workbook, title));
                List<String> heads = new ArrayList<>(List.of("Employee", "Required", "Regular", "Overtime", "Vacation",
                        "Sick leave", "Maternity leave", "Health care leave", "Holiday", "To storage", "From storage"));
                sheet.getCustomColumns().forEach(c -> heads.add(c.getName()));
                Row header = ws.createRow(0);
                for (int i = 0; i < heads.size(); i++) {
                    header.createCell(i).setCellValue(heads.get(i));
                }
                int r = 1;
                for (WtbsLineDataDto line : sheet.getLines()) {
                    Row row = ws.createRow(r++);
                    row.createCell(0).setCellValue((line.getEmployee().getFirstName() + " " + line.getEmployee().getLastName()).trim());
                    List<Function<WtbsLineEntryDataDto, BigDecimal>> values = List.of(
                            WtbsLineEntryDataDto::getRequiredHoursForTheDay, WtbsLineEntryDataDto::getWorkedRegularHours,
                            WtbsLineEntryDataDto::getPaidOvertimeHours, WtbsLineEntryDataDto::getVacationHours,
                            WtbsLineEntryDataDto::getSickLeaveHours, WtbsLineEntryDataDto::getMaternityLeaveHours,
                            WtbsLineEntryDataDto::getHealthCareLeaveHours, WtbsLineEntryDataDto::getHolidayHours,
                            WtbsLineEntryDataDto::getToStorage, WtbsLineEntryDataDto::getFromStorage);
                    for (int i = 0; i < values.size(); i++) {
                        row.createCell(i + 1).setCellValue(sum(line.getEntries(), values.get(i)).doubleValue());
                    }
                    int c = values.size() + 1;
                    for (WtbsCustomColumnDto column : sheet.getCustomColumns()) {
                        BigDecimal value = column.getValues().stream().filter(v -> line.getGuid().equals(v.getLineDataGuid()))
                                .map(WtbsCustomColumnValueDto::getValue).filter(Objects::nonNull).findFirst().orElse(BigDecimal.ZERO);
                        row.createCell(c++).setCellValue(value.doubleValue());
                    }
                }
            }
            workbook.write(out);
            return new StubServer.FileReply(out.toByteArray(), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        }
    }

    private static String uniqueName(XSSFWorkbook workbook, String title) {
        String base = title.replaceAll("[\\\\/?*\\[\\]:]", " ");
        base = base.substring(0, Math.min(25, base.length()));
        String name = base.isBlank() ? "Sheet" : base;
        for (int i = 2; workbook.getSheet(name) != null; i++) {
            name = base + " " + i;
        }
        return name;
    }
}
