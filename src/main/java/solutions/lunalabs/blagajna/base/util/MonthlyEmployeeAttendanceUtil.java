/*
 * Builds the JavaFX cells of a monthly attendance grid. Each employee gets one HBox row: an
 * optional name cell, one cell per day of the month, and then summary cells for the month's hour
 * totals, holiday hours and stored hours. createEmployeeRow sizes the month from the caller's
 * calendar and hands the row to addHours. addHours moves that same calendar through each day, sums
 * the employee's work times per type, picks an icon and accumulates the monthly totals. Name and
 * day cells open presenters inside the given container when clicked, and the public header helpers
 * reuse the width constants so header columns line up with the row cells.
 */
package solutions.lunalabs.blagajna.base.util;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.EmployeeOverviewPresenter;
import solutions.lunalabs.blagajna.base.employees.monthlyemployeeattendance.worktimeslist.WorkTimesListPresenter;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.EmployeeAttendanceDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.NumberFormatting;
import solutions.lunalabs.hermes.utils.StringUtils;

public class MonthlyEmployeeAttendanceUtil {

    /**
     * Shared height of every row cell, so day cells, summary cells and the name cell line up
     * vertically.
     */
    public static final float CELL_HEIGHT = 60.0f;
    /**
     * Width of each summary column and of the header icon cells from getWorkTimeImageForHeader,
     * which keeps headers aligned with the sums below them.
     */
    public static final float SUM_WIDTH = 50.0f;
    /**
     * The stored-hours cell is wider because it shows two numbers, the current value and the
     * signed predicted change.
     */
    public static final float STORED_HOURS_SUM_WIDTH = 110.0f;

    /**
     * Mutates cal: it is moved to the month's end and then walked day by day, so it finishes on
     * the last day of the month. cal may point at any instant in the target month, and
     * holidaysOfMonth and weekendDaysOfMonth hold day-of-month numbers starting at 1.
     */
    public static HBox createEmployeeRow(EmployeeAttendanceDto attendance,
                                         GregorianCalendar cal,
                                         List<Integer> holidaysOfMonth,
                                         List<Integer> weekendDaysOfMonth,
                                         boolean addEmployeeLabel, StackPane container) {
        // After the jump to the end of the month, DAY_OF_MONTH equals the month length, for
        // example 29 for a leap-year February, and that sets how many day cells follow.
        cal.setTimeInMillis(DateTimeUtil.getEndOfMonth(cal.getTimeInMillis()));
        int numberOfDays = cal.get(Calendar.DAY_OF_MONTH);


        HBox employeeRow = new HBox();
        employeeRow.setSpacing(8);

        //DODAMO FIRST CELL "ZAPOSLENI"
        if (addEmployeeLabel) {
            GridPane employeePane = new GridPane();
            employeePane.setMinHeight(CELL_HEIGHT);
            employeePane.setMaxHeight(CELL_HEIGHT);
            employeePane.setMinWidth(200);
            employeePane.setMaxWidth(200);
            employeePane.setAlignment(Pos.CENTER);
            employeePane.getStyleClass().addAll("blackborder");
            employeePane.setCursor(Cursor.HAND);
            employeePane.setOnMouseClicked(event -> {
                // The permission is read on every click, and when it is off the click does
                // nothing.
                if (!new GroupSettingsHelper().getAvtViewEmployees()) {
                    return;
                }
                EmployeeOverviewPresenter presenter = new EmployeeOverviewPresenter();
                presenter.setEmployee(attendance.getEmployee().getGuid());
                presenter.attachToView(container);
            });

            Label label = new Label();
            label.setText(StringUtils.getPersonName(attendance.getEmployee()));
            Components.copyToClipboard(label);
            employeePane.getChildren().add(label);
            employeeRow.getChildren().add(employeePane);
        }

        addHours(attendance, employeeRow, cal, numberOfDays, holidaysOfMonth, weekendDaysOfMonth, container);
        return employeeRow;
    }

    private static void addHours(EmployeeAttendanceDto attendance,
                                 HBox employeeRow,
                                 GregorianCalendar cal,
                                 int numberOfDays,
                                 List<Integer> holidaysOfMonth,
                                 List<Integer> weekendDaysOfMonth,
                                 StackPane container) {
        //DODAMO DRUGA VRATICA -> DNEVI ZA STAFF ZA DOLOCEN MESEC ->..
        long monthSumWTConfirmed = 0;
        long monthSumWTVacationLeave = 0;
        long monthSumWTSickLeave = 0;
        long monthSumWTMaternityLeave = 0;
        long monthSumWTHealthCareLeave = 0;

        // The loop builds one cell per calendar day, even for days without any work time, so every
        // row has the same number of day columns.
        for (int dom = 1; dom <= numberOfDays; dom++) {
            // Effectively final copy of the loop counter, needed because the filter lambda
            // captures it.
            final int dayOfMonth = dom;

            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The timestamp is copied into currDate before the click handler captures it, because
            // cal keeps changing on later iterations and the handler must open the list for this
            // day.
            Long currDate = cal.getTimeInMillis();

            StackPane dayPaneForEmployee = createDayPaneForEmployee(dayOfMonth, holidaysOfMonth, weekendDaysOfMonth);

            // Every work time is checked on every day, so the cost is days times entries. Day,
            // month and year must all match, so entries from a neighbouring month never land in
            // this row.
            List<WorkTimeSimpleDto> thisDayWorktimes = attendance.getWorkTimes()
                    .stream()
                    .filter(wt -> {
                        Calendar c = new GregorianCalendar();
                        c.setTimeInMillis(wt.getDate());
                        return c.get(Calendar.DAY_OF_MONTH) == dayOfMonth &&
                                c.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
                                c.get(Calendar.YEAR) == cal.get(Calendar.YEAR);
                    })
                    .collect(Collectors.toList());

            // Only these five types add hours. WORK_TIME, UNDECIDED_ABSENCE and UNJUSTIFIED_LEAVE
            // entries still get an icon below but add nothing to the daily or monthly sums.
            long sumWTConfirmed = getSumForType(thisDayWorktimes, WorkTimeType.WORK_TIME_CONFIRMED);
            long sumWTVacationLeave = getSumForType(thisDayWorktimes, WorkTimeType.VACATION_LEAVE);
            long sumWTSickLeave = getSumForType(thisDayWorktimes, WorkTimeType.SICK_LEAVE);
            long sumWTMaternityLeave = getSumForType(thisDayWorktimes, WorkTimeType.MATERNITY_LEAVE);
            long sumWTHealthCareLeave = getSumForType(thisDayWorktimes, WorkTimeType.HEALTH_CARE_LEAVE);

            // Daily total of the five counted types. Each type is also added to its monthly
            // accumulator so the summary cells can be split by type.
            long sum = sumWTConfirmed;
            sum += sumWTVacationLeave;
            sum += sumWTSickLeave;
            sum += sumWTMaternityLeave;
            sum += sumWTHealthCareLeave;
            monthSumWTConfirmed += sumWTConfirmed;
            monthSumWTVacationLeave += sumWTVacationLeave;
            monthSumWTSickLeave += sumWTSickLeave;
            monthSumWTMaternityLeave += sumWTMaternityLeave;
            monthSumWTHealthCareLeave += sumWTHealthCareLeave;
            //sedaj moramo določiti še kakšno ikono bomo prikazali na dnevu -> gledamo samo ene workTime -> ce 2 ali več workTimeov postavimo izrednega
            dayPaneForEmployee.setOnMouseClicked(event -> {
                WorkTimesListPresenter listPresenter = new WorkTimesListPresenter();
                listPresenter.setData(currDate, attendance.getEmployee().getGuid(), true);
                listPresenter.attachToView(container);
            });

            VBox singleDayViewContainer = new VBox();
            singleDayViewContainer.setAlignment(Pos.CENTER);
            // With several entries the icon follows a fixed priority: confirmed, vacation, sick,
            // maternity, then health care, and otherwise the first entry's type. An asterisk marks
            // the cell as mixed. For example, a vacation entry plus an unjustified-leave entry
            // shows the vacation icon with an asterisk.
            if (thisDayWorktimes.size() > 1) {

                if (thisDayWorktimes.stream().anyMatch(wt -> wt.getWorkTimeType() == WorkTimeType.WORK_TIME_CONFIRMED)) {
                    singleDayViewContainer.getChildren().add(getWorkTimeImage(WorkTimeType.WORK_TIME_CONFIRMED));
                } else if (thisDayWorktimes.stream().anyMatch(wt -> wt.getWorkTimeType() == WorkTimeType.VACATION_LEAVE)) {
                    singleDayViewContainer.getChildren().add(getWorkTimeImage(WorkTimeType.VACATION_LEAVE));
                } else if (thisDayWorktimes.stream().anyMatch(wt -> wt.getWorkTimeType() == WorkTimeType.SICK_LEAVE)) {
                    singleDayViewContainer.getChildren().add(getWorkTimeImage(WorkTimeType.SICK_LEAVE));
                } else if (thisDayWorktimes.stream().anyMatch(wt -> wt.getWorkTimeType() == WorkTimeType.MATERNITY_LEAVE)) {
                    singleDayViewContainer.getChildren().add(getWorkTimeImage(WorkTimeType.MATERNITY_LEAVE));
                } else if (thisDayWorktimes.stream().anyMatch(wt -> wt.getWorkTimeType() == WorkTimeType.HEALTH_CARE_LEAVE)) {
                    singleDayViewContainer.getChildren().add(getWorkTimeImage(WorkTimeType.HEALTH_CARE_LEAVE));
                } else {
                    singleDayViewContainer.getChildren().add(getWorkTimeImage(thisDayWorktimes.get(0)));
                }
                addAsterix(dayPaneForEmployee);
            } else if (thisDayWorktimes.size() == 1) {
                singleDayViewContainer.getChildren().add(getWorkTimeImage(thisDayWorktimes.get(0)));
            }
            // The hours label appears only for a non-zero sum, so a day holding only uncounted
            // types shows an icon without a number.
            if (sum != 0) {

                Label label = new Label(NumberFormatting.fromDoubleToStringLimitDecimals(DateTimeUtil.millisToHours(sum)));
                Components.copyToClipboard(label);
                singleDayViewContainer.getChildren().add(label);
            }
            dayPaneForEmployee.getChildren().add(singleDayViewContainer);

            //+dni meseca za prikaz
            employeeRow.getChildren().add(dayPaneForEmployee);

        }

        //SUM DELOVNIH UR ZA DOLOCEN MESEC
        employeeRow.getChildren().add(createSumPaneForEmployee(
                monthSumWTConfirmed +
                        monthSumWTVacationLeave +
                        monthSumWTSickLeave +
                        monthSumWTMaternityLeave +
                        monthSumWTHealthCareLeave
        ));
        // The summary cells are added in a fixed order: the grand total of all five types, then
        // confirmed, vacation, sick, maternity, health care, holiday hours and stored hours. Any
        // header row must use the same order.
        employeeRow.getChildren().add(createSumPaneForEmployee(monthSumWTConfirmed));
        employeeRow.getChildren().add(createSumPaneForEmployee(monthSumWTVacationLeave));
        employeeRow.getChildren().add(createSumPaneForEmployee(monthSumWTSickLeave));
        employeeRow.getChildren().add(createSumPaneForEmployee(monthSumWTMaternityLeave));
        employeeRow.getChildren().add(createSumPaneForEmployee(monthSumWTHealthCareLeave));
        employeeRow.getChildren().add(createHolidayHoursSumPane(attendance.getMonthlyHolidayHours()));

        // Missing worked hours, quota or stored hours count as zero, so the stored-hours cell
        // always has numbers to show.
        BigDecimal workedHours = attendance.getMonthlyWorkedHours() != null
                ? attendance.getMonthlyWorkedHours()
                : BigDecimal.ZERO;
        BigDecimal monthlyQuota = attendance.getMonthlyQuota() != null
                ? attendance.getMonthlyQuota()
                : BigDecimal.ZERO;
        // Predicted change is worked minus quota: 170 worked against a 160 quota gives 10, while
        // 150 gives -10.
        BigDecimal predictedStoredHoursChange = workedHours.subtract(monthlyQuota);

        BigDecimal currentStoredHours = attendance.getEmployee().getStoredHours() != null
                ? attendance.getEmployee().getStoredHours()
                : BigDecimal.ZERO;

        employeeRow.getChildren().add(createStoredHoursSumPane(currentStoredHours, predictedStoredHoursChange));

    }

    /**
     * Builds an empty, clickable cell for one day. If a day is in both lists, the holiday style
     * wins because the weekend check is an else branch.
     */
    private static StackPane createDayPaneForEmployee(int dayOfMonth, List<Integer> holidaysOfMonth, List<Integer> weekendDaysOfMonth) {
        StackPane dayPaneForEmployee = new StackPane();
        dayPaneForEmployee.setAlignment(Pos.CENTER);
        dayPaneForEmployee.setMinHeight(CELL_HEIGHT);
        dayPaneForEmployee.setMaxHeight(CELL_HEIGHT);
        dayPaneForEmployee.setMinWidth(40);
        dayPaneForEmployee.setMaxWidth(40);
        dayPaneForEmployee.getStyleClass().add("blackborder");
        dayPaneForEmployee.getStyleClass().add("clickable");

        //sedaj po holidays našega leta, in weekendDays pobarvamo celice ali pa damo transparent
        if (holidaysOfMonth.contains(dayOfMonth)) {
            dayPaneForEmployee.getStyleClass().add("holidayBackground");
        } else if (weekendDaysOfMonth.contains(dayOfMonth)) {
            dayPaneForEmployee.getStyleClass().add("weekendDayBackground");
        }
        dayPaneForEmployee.setOnMouseEntered(event -> {
            // The guard keeps at most one copy of the hover class, because the exit handler's
            // single remove call takes out only one occurrence.
            if (!dayPaneForEmployee.getStyleClass().contains("hoverablehover")) {
                dayPaneForEmployee.getStyleClass().add("hoverablehover");
            }
        });
        dayPaneForEmployee.setOnMouseExited(event -> {//makes pane transparent
            dayPaneForEmployee.getStyleClass().remove("hoverablehover");
        });

        return dayPaneForEmployee;
    }


    /**
     * Adds the durations of entries of exactly this type. An empty list or no matching entry gives
     * 0.
     */
    private static long getSumForType(List<WorkTimeSimpleDto> thisDayWorktimes, final WorkTimeType workTimeType) {
        long sum = thisDayWorktimes.stream()
                .filter(wt -> {
                    if (workTimeType == wt.getWorkTimeType()) {
                        return true;
                    }
                    return false;
                })
                .mapToLong(WorkTimeSimpleDto::getDuration)
                .sum();
        return sum;
    }

    /**
     * Wraps a type icon in a cell that is SUM_WIDTH wide, so it can head the matching per-type
     * summary column.
     */
    public static Node getWorkTimeImageForHeader(WorkTimeType workTimeType) {
        StackPane dayPaneForEmployee = new StackPane();
        dayPaneForEmployee.setAlignment(Pos.CENTER);
        dayPaneForEmployee.setMinHeight(30);
        dayPaneForEmployee.setMaxHeight(30);
        dayPaneForEmployee.setMinWidth(SUM_WIDTH);
        dayPaneForEmployee.setMaxWidth(SUM_WIDTH);

        dayPaneForEmployee.getChildren().add(getWorkTimeImage(workTimeType));

        return dayPaneForEmployee;
    }

    private static ImageView getWorkTimeImage(WorkTimeSimpleDto workTime) {
        return getWorkTimeImage(workTime.getWorkTimeType());
    }

    /**
     * Maps a type to its icon. WORK_TIME and UNDECIDED_ABSENCE share the question mark. Any other
     * type, such as CANCELED, returns an ImageView with no image and default size, so nothing
     * visible is drawn.
     */
    private static ImageView getWorkTimeImage(WorkTimeType workTimeType) {
        ImageView img = new ImageView();
        switch (workTimeType) {
            case WORK_TIME:
                img.setImage(Components.blueQuestionMark);
                break;
            case WORK_TIME_CONFIRMED:
                img.setImage(Components.greenCheck);
                break;
            case UNDECIDED_ABSENCE:
                img.setImage(Components.blueQuestionMark);
                break;
            case VACATION_LEAVE:
                img.setImage(Components.orangePalm);
                break;
            case SICK_LEAVE:
                img.setImage(Components.violetBed);
                break;
            case MATERNITY_LEAVE:
                img.setImage(Components.violetBabyCarriage);
                break;
            case HEALTH_CARE_LEAVE:
                img.setImage(Components.violetMedicalHouse);
                break;
            case UNJUSTIFIED_LEAVE:
                img.setImage(Components.redCrossMark);
                break;
            default:
                return img;
        }

        // Sizing and half opacity apply only to mapped types, because the default branch returns
        // before these lines.
        img.setFitWidth(30);
        img.setFitHeight(30);
        img.setOpacity(0.5);
        return img;
    }

    /**
     * Shows a monthly millisecond total converted to hours in a green summary cell of SUM_WIDTH.
     */
    private static Node createSumPaneForEmployee(long monthSummary) {
        String monthSummaryStr = NumberFormatting.fromDoubleToStringLimitDecimals(DateTimeUtil.millisToHours(monthSummary));
        StackPane dayPaneForEmployee = new StackPane();
        dayPaneForEmployee.setAlignment(Pos.CENTER);
        dayPaneForEmployee.setMinHeight(CELL_HEIGHT);
        dayPaneForEmployee.setMaxHeight(CELL_HEIGHT);
        dayPaneForEmployee.setMinWidth(SUM_WIDTH);
        dayPaneForEmployee.setMaxWidth(SUM_WIDTH);
        dayPaneForEmployee.getStyleClass().add("blackborder");
        dayPaneForEmployee.getStyleClass().add("softGreenBackground");

        Label label = new Label(NumberFormatting.fromDoubleToStringLimitDecimals(DateTimeUtil.millisToHours(monthSummary)));
        Components.copyToClipboard(label);
        dayPaneForEmployee.getChildren().add(label);
        return dayPaneForEmployee;
    }

    /**
     * Overlays a star on a day cell. The AnchorPane stacks above the icon container, and the
     * negative anchors push the star slightly past the top-right corner.
     */
    private static void addAsterix(StackPane dayPaneForEmployee) {
        AnchorPane anchorPane = new AnchorPane();
        Label starLbl = new Label();
        starLbl.setStyle("-fx-font-size: 18px; -fx-font-weight: bold; -fx-opacity: 0.8");
        starLbl.setText("*");
        AnchorPane.setTopAnchor(starLbl, -6.0);
        AnchorPane.setRightAnchor(starLbl, -2.0);
        anchorPane.getChildren().add(starLbl);
        dayPaneForEmployee.getChildren().add(anchorPane);
    }

    /**
     * Renders "current (delta)", for example 12 and -3.5 give "12 (-3.5)". Only zero and positive
     * deltas get an explicit plus sign; a negative delta shows whatever sign the formatter
     * produces.
     */
    private static Node createStoredHoursSumPane(BigDecimal currentStoredHours, BigDecimal predictedChange) {
        StackPane pane = new StackPane();
        pane.setAlignment(Pos.CENTER);
        pane.setMinHeight(CELL_HEIGHT);
        pane.setMaxHeight(CELL_HEIGHT);
        pane.setMinWidth(STORED_HOURS_SUM_WIDTH);
        pane.setMaxWidth(STORED_HOURS_SUM_WIDTH);
        pane.getStyleClass().add("blackborder");
        pane.getStyleClass().add("softGreenBackground");

        // Stored hours are already in hours, unlike the day and month sums, which go through
        // millisToHours.
        String current = NumberFormatting.fromDoubleToStringLimitDecimals(currentStoredHours.doubleValue());
        String delta = (predictedChange.signum() >= 0 ? "+" : "") + NumberFormatting.fromDoubleToStringLimitDecimals(predictedChange.doubleValue());

        Label label = new Label(current + " (" + delta + ")");
        Components.copyToClipboard(label);
        pane.getChildren().add(label);
        return pane;
    }

    /**
     * Header for the holiday-hours column: SUM_WIDTH wide and bottom-aligned within 40 pixels, so
     * the text sits right above its column.
     */
    public static Node getHolidayHoursHeader() {
        Label header = new Label(Lbl.forKey("holidayLC"));
        header.setMinHeight(40);
        header.setMaxHeight(40);
        header.setMinWidth(SUM_WIDTH);
        header.setMaxWidth(SUM_WIDTH);
        header.setAlignment(Pos.BOTTOM_CENTER);
        return header;
    }

    /**
     * Holiday hours arrive in hours. A null value is shown as 0 rather than leaving the cell
     * blank.
     */
    private static Node createHolidayHoursSumPane(BigDecimal hours) {
        StackPane pane = new StackPane();
        pane.setAlignment(Pos.CENTER);
        pane.setMinHeight(CELL_HEIGHT);
        pane.setMaxHeight(CELL_HEIGHT);
        pane.setMinWidth(SUM_WIDTH);
        pane.setMaxWidth(SUM_WIDTH);
        pane.getStyleClass().add("blackborder");
        pane.getStyleClass().add("softGreenBackground");

        Label label = new Label(NumberFormatting.fromDoubleToStringLimitDecimals(hours != null ? hours.doubleValue() : 0d));
        Components.copyToClipboard(label);
        pane.getChildren().add(label);
        return pane;
    }

    /**
     * Header for the stored-hours column, sharing STORED_HOURS_SUM_WIDTH with the cell it labels.
     */
    public static Node getStoredHoursHeader() {
        Label header = new Label(Lbl.forKey("storedHoursShort"));
        header.setMinHeight(40);
        header.setMaxHeight(40);
        header.setMinWidth(STORED_HOURS_SUM_WIDTH);
        header.setMaxWidth(STORED_HOURS_SUM_WIDTH);
        header.setAlignment(Pos.BOTTOM_CENTER);
        return header;
    }

    /**
     * Returns false only for CANCELED, DELETED and WORK_TIME_REJECTED. Every other type, including
     * all leave types and a null type, counts as accepted or undecided.
     */
    public static boolean isWorkTimeAcceptedOrUndecided(WorkTimeSimpleDto workTimeSimpleDto) {
        if (workTimeSimpleDto.getWorkTimeType() == WorkTimeType.CANCELED) {
            return false;
        }
        if (workTimeSimpleDto.getWorkTimeType() == WorkTimeType.DELETED) {
            return false;
        }
        if (workTimeSimpleDto.getWorkTimeType() == WorkTimeType.WORK_TIME_REJECTED) {
            return false;
        }
        return true;
    }
}
