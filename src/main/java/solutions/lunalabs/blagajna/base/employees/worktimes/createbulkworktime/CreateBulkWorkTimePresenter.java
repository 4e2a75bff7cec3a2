/*
 * Collects one shared start time and duration for a start date, and optionally up to
 * MAX_MULTIPLE_DAYS following days, then one table row per chosen employee, and saves one
 * WorkTimeDto per date and employee. The first tab edits workingTime, durationBox and the day
 * rows; nextTab validates them and copies the parsed duration into durationHours and
 * durationMillis, which seed each new employee row. The second tab fills workTimes through
 * selectEmployees and the partial-absence dialogs. editClicked then runs attachValues to build
 * finalWorkTimes, checks them for conflicts on the server, and creates them only when no conflict
 * is reported.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes.createbulkworktime;

import static solutions.lunalabs.blagajna.base.util.CustomFieldUtil.attachCustomFieldsToEntity;
import static solutions.lunalabs.blagajna.base.util.CustomFieldUtil.createEditableCustomCells;
import static solutions.lunalabs.blagajna.base.util.CustomFieldUtil.createEditableCustomColumns;
import static solutions.lunalabs.hermes.common.gui.Components.showSnackbar;
import static solutions.lunalabs.hermes.common.gui.Components.showSnackbarRed;
import static solutions.lunalabs.hermes.common.gui.util.FormattingUtil.fromDoubleToString2;
import static solutions.lunalabs.hermes.common.gui.util.FormattingUtil.fromNumberToStringNoThrow;
import static solutions.lunalabs.hermes.common.gui.util.FormattingUtil.fromStringToDouble2;
import static solutions.lunalabs.hermes.utils.DateTimeUtil.formatDate;
import static solutions.lunalabs.hermes.utils.DateTimeUtil.hoursToMillis;
import static solutions.lunalabs.hermes.utils.DateTimeUtil.localDateToMillis;
import static solutions.lunalabs.hermes.utils.DateTimeUtil.localTimeToMillis;
import static solutions.lunalabs.hermes.utils.DateTimeUtil.millisToHours;
import static solutions.lunalabs.hermes.utils.DecimalUtil.getBigDecimalNoThrow;
import static solutions.lunalabs.hermes.utils.NumberFormatting.fromDoubleToStringLimitDecimals;
import static solutions.lunalabs.hermes.utils.ObjectUtils.sameGuids;
import static solutions.lunalabs.hermes.utils.StringUtils.getPersonName;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXTextField;
import com.jfoenix.controls.JFXTimePicker;

import java.net.URL;
import java.text.MessageFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.employees.EmployeeSelectedListener;
import solutions.lunalabs.blagajna.base.employees.selectemployee.SelectEmployeePresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.WorkTimeHolder;
import solutions.lunalabs.blagajna.base.employees.worktimes.WorktimeConflictHelper;
import solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.editpartialabsence.EditPartialAbsencePresenter;
import solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.partialabsences.PartialAbsencesPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CheckWorkTimeValidity;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.CreateBulkWorkTime;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetObjectCustomFields;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchWorkFreeDays;
import solutions.lunalabs.hermes.abstraction.ICustomFieldsHolder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTimeRangeInput;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.CustomFieldGroup;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.EmployeeSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.model.scheduler.WorkFreeDayDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.StringUtils;

public class CreateBulkWorkTimePresenter extends CloseablePresenter {

	/**
	 * Number of day rows offered after the start date; it is also shown in the range label of the
	 * multiple-days panel.
	 */
	private static final int MAX_MULTIPLE_DAYS = 60;

	@FXML
	private PopupContainer container;
	@FXML
	private TabPane tabPane;
	@FXML
	private Tab tabStartTime, tabEmployees;
	@FXML
	private HorizontalTextInput durationBox;
	@FXML
	private HorizontalTimeRangeInput workingTime;
	@FXML
	private Label dateLbl;
	@FXML
	private TableView<WorkTimeHolder> tableWorkTimes;
	@FXML
	private TableColumn<WorkTimeHolder, String> colName;
	@FXML
	private TableColumn<WorkTimeHolder, JFXTimePicker> colStartTime;
	@FXML
	private TableColumn<WorkTimeHolder, JFXTextField> colDuration;
	@FXML
	private TableColumn<WorkTimeHolder, JFXTextField> colKilometers;
	@FXML
	private TableColumn<WorkTimeHolder, JFXButton> colEditPartialAbsences;
	@FXML
	private TableColumn<WorkTimeHolder, JFXButton> colRemove;
	@FXML
	private JFXButton closeBttn, previousTabBttn, nextTabBttn, editBttn;
	@FXML
	private JFXCheckBox multipleDaysCheckbox;
	@FXML
	private VBox multipleDaysPanel;
	@FXML
	private JFXButton selectWorkDaysBttn;
	@FXML
	private Label daysRangeLbl;
	@FXML
	private HBox datesContainer;

	/**
	 * Table rows, one holder per employee; selectEmployees adds to it, and each row's remove
	 * button deletes from it.
	 */
	private ObservableList<WorkTimeHolder> workTimes;
	/**
	 * Selectable days after the start date, rebuilt by refreshDateRows and read by attachValues,
	 * nextTab and selectAllWorkDays.
	 */
	private List<DateSelectionRow> dateRows = new ArrayList<>();
	/**
	 * Output of attachValues, cleared and refilled on each call and then sent by editClicked to
	 * the validity check and the create command.
	 */
	private List<WorkTimeDto> finalWorkTimes;
	/**
	 * Last duration taken from the time range or the duration field; updateFinishTime compares
	 * against it so that text written by setDuration does not push the end time again.
	 */
	private long durationMillis = 0;
	private double durationHours = 0;
	/**
	 * Stays empty until the custom-field request returns with fields, so rows added before then
	 * get no custom cells.
	 */
	private List<ObjectCustomFieldDto> objectCustomFields = new ArrayList<>();
	/**
	 * Filled asynchronously at start-up; until the search returns, selectAllWorkDays treats no day
	 * as a holiday.
	 */
	private List<WorkFreeDayDto> workFreeDays = new ArrayList<>();

	/**
	 * Wires the time range, duration field and table, then starts two asynchronous loads (custom
	 * fields and work-free days) whose handlers update state later.
	 */
	@Override
	public void initializePresenter(URL location, ResourceBundle resources) {
		finalWorkTimes = new ArrayList<>();

		workingTime.setConverter();
		workingTime.setValueFrom(System.currentTimeMillis());
		FormattingUtil.numericDecimalFormatter(durationBox);

		colName.setCellValueFactory(cellData -> new SimpleStringProperty(getPersonName(cellData.getValue().getEmployee())));
		colStartTime.setCellValueFactory(new PropertyValueFactory<>("startTime"));
		colDuration.setCellValueFactory(new PropertyValueFactory<>("duration"));
		colKilometers.setCellValueFactory(new PropertyValueFactory<>("kilometers"));
		colEditPartialAbsences.setCellValueFactory(new PropertyValueFactory<>("editPartAbsBtn"));
		colRemove.setCellValueFactory(new PropertyValueFactory<>("removeBtn"));
		// The partial-absence and remove columns are taken out here and appended again by
		// setupCustomFields, so they end up after any custom-field columns.
		tableWorkTimes.getColumns().remove(colEditPartialAbsences);
		tableWorkTimes.getColumns().remove(colRemove);

		// The popup starts on the first tab, so only close and next are shown; nextTab and
		// previousTab swap the other buttons in and out.
		container.getActionButtons().clear();
		container.getActionButtons().add(closeBttn);
		container.getActionButtons().add(nextTabBttn);

		workTimes = FXCollections.observableArrayList();
		tableWorkTimes.setItems(workTimes);

		setupCustomFields();

		setFocus(workingTime.getTimeFrom());

		// A changed start time recomputes the duration and rebuilds the day rows, since the rows
		// begin the day after the start date; a changed end time only recomputes the duration.
		workingTime.setTimeRangeListener(new HorizontalTimeRangeInput.TimeRangeListener() {

			@Override
			public void timeFromAction() {
				setDuration();
				refreshDateRows();
			}

			@Override
			public void timeToAction() {
				setDuration();
			}

			@Override
			public void checkBoxAction() {}

		});

		// Typing a duration moves the end time to match; this listener also fires when setDuration
		// writes the field, which is why updateFinishTime compares against the stored
		// durationMillis.
		durationBox.getTextField().textProperty().addListener((observable, oldValue, newValue) -> updateFinishTime());

		// A new start date shifts every day row, but the rows are only rebuilt while the
		// multiple-days panel is in use.
		workingTime.getDateFrom().valueProperty().addListener((observable, oldValue, newValue) -> {
			if (multipleDaysCheckbox.isSelected()) {
				refreshDateRows();
			}
		});

		SearchWorkFreeDays searchWorkFreeDays = new SearchWorkFreeDays();
		searchWorkFreeDays.asyncWithHandler((event) -> {
			workFreeDays = searchWorkFreeDays.getValue().getItems();
		});
	}

	/**
	 * Shows or hides the day panel and, when it is shown, fills it for the current start date.
	 */
	public void multipleDaysChanged(ActionEvent actionEvent) {
		boolean enabled = multipleDaysCheckbox.isSelected();
		multipleDaysPanel.setVisible(enabled);
		multipleDaysPanel.setManaged(enabled);

		if (enabled) {
			daysRangeLbl.setText(MessageFormat.format(Lbl.forKey("multipleDaysRange"), MAX_MULTIPLE_DAYS));
			refreshDateRows();
		}
	}

	/**
	 * Rebuilds the MAX_MULTIPLE_DAYS rows following the start date while keeping the ticks on
	 * dates that still appear. For example, moving the start date one day later keeps every ticked
	 * date except one that now equals the new start date.
	 */
	private void refreshDateRows() {
		
		// Ticks are remembered by date rather than by position, because the new rows may be
		// shifted relative to the old ones.
		Set<LocalDate> previouslySelected = new HashSet<>();
		for (DateSelectionRow row : dateRows) {
			if (row.isSelected()) {
				previouslySelected.add(row.getDate());
			}
		}

		dateRows.clear();
		datesContainer.getChildren().clear();

		// Without a start date the panel is left empty, and attachValues then adds no extra days.
		if (workingTime.getDateFrom() == null || workingTime.getDateFrom().getValue() == null) {
			return;
		}

		// The start date itself is always included by attachValues, so the rows begin on the next
		// day.
		LocalDate startDate = workingTime.getDateFrom().getValue().plusDays(1);

		for (int i = 0; i < MAX_MULTIPLE_DAYS; i++) {
			LocalDate date = startDate.plusDays(i);
			long dateMillis = DateTimeUtil.localDateToMillis(date);
			String dateFormatted = DateTimeUtil
					.formatDate(date);
			String dayOfWeek = DateTimeUtil.getDayOfWeek(dateMillis);

			DateSelectionRow card = new DateSelectionRow(date, dateFormatted, dayOfWeek);

			if (previouslySelected.contains(date)) {
				card.setSelected(true);
			}

			dateRows.add(card);
			datesContainer.getChildren().add(card);
		}
	}

	/**
	 * Ticks every row that falls on a weekday and is not a loaded work-free day, and clears the
	 * tick on every other row, so earlier manual choices are overwritten.
	 */
	@FXML
	public void selectAllWorkDays(ActionEvent actionEvent) {
		for (DateSelectionRow row : dateRows) {
			LocalDate date = row.getDate();
			long dateMillis = DateTimeUtil.localDateToMillis(date);

			boolean isWeekend = false;
			// The row date is turned into millis and read back through a Calendar only to get its
			// day of the week.
			Calendar cal = GregorianCalendar.getInstance();
			cal.setTimeInMillis(dateMillis);
			int dow = cal.get(Calendar.DAY_OF_WEEK);
			isWeekend = (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY);

			boolean isHoliday = isHoliday(date);

			row.setSelected(!isWeekend && !isHoliday);
		}
	}

	/**
	 * Returns true when any loaded work-free day converts to the same local date; the list is
	 * scanned linearly for each row.
	 */
	private boolean isHoliday(LocalDate date) {
		for (WorkFreeDayDto wfd : workFreeDays) {
			LocalDate wfdDate = DateTimeUtil.millisToLocalDate(wfd.getDate());
			if (wfdDate.equals(date)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the end time to start plus the typed duration in hours, for example 7.5 hours after
	 * 08:00 gives 15:30. An unparsable number shows an input error and leaves the end untouched.
	 */
	private void updateFinishTime() {
		if (workingTime.getValueFrom() != null) {
			try {
				long durationMillis = hoursToMillis(fromStringToDouble2(durationBox.getText()));
				// A start year longer than four digits is refused before the end time is moved.
				if (String.valueOf(workingTime.getValueFrom().getYear()).length() > 4) {
					showSnackbarRed(Lbl.forKey("durationTooLong"));
					return;
				}

				// When the parsed duration already equals the stored one, the end time is left as
				// it is, which stops setDuration and this listener from rewriting each other.
				if(this.durationMillis != durationMillis) {
					workingTime.setValueTo(workingTime.getValueInMillisFrom() + durationMillis);
				}
			}
			catch (ParseException e) {
				showSnackbarRed(Lbl.forKey("inputError"));
			}
		}
	}

	/**
	 * Loads the work-time custom fields; on success any fields become editable columns inserted
	 * from column index 6. On both success and failure the partial-absence and remove columns are
	 * appended, so they always come back and end up last.
	 */
	private void setupCustomFields() {
		var getCustomFields = new GetObjectCustomFields(CustomFieldGroup.WORK_TIMES);
		getCustomFields.setOnFailed(event -> {
			tableWorkTimes.getColumns().add(colEditPartialAbsences);
			tableWorkTimes.getColumns().add(colRemove);
		});
		getCustomFields.asyncWithHandler((event) -> {
			List<ObjectCustomFieldDto> objectCustomFields = getCustomFields.getValue().getObjectCustomFields();
			if (objectCustomFields.size() > 0) {
				this.objectCustomFields = objectCustomFields;
				createEditableCustomColumns(objectCustomFields, (TableView<ICustomFieldsHolder>) (Object) tableWorkTimes, 6);
			}
			tableWorkTimes.getColumns().add(colEditPartialAbsences);
			tableWorkTimes.getColumns().add(colRemove);
		});
	}

	/**
	 * Derives the duration from the chosen start and end, for example 08:00 to 16:00 gives 8
	 * hours. It stores it as millis and as hours and writes the hours into the duration field.
	 */
	private void setDuration() {
		if (workingTime.getValueFrom() != null && workingTime.getValueTo() != null) {

			// A start after the end clears the duration field instead of storing a negative span;
			// the stored duration keeps its previous value.
			if (workingTime.getValueFrom().isAfter(workingTime.getValueTo())) {
				durationBox.setText("");
				showSnackbarRed(Lbl.forKey("infoStartTimeBeforeEndTime"));
				return;
			}

			this.durationMillis = workingTime.getValueInMillis();
			this.durationHours = millisToHours(durationMillis);
			durationBox.setText(fromDoubleToStringLimitDecimals(durationHours));
		}
	}

	@Override
	public String getComponentReadableName() {
		return Lbl.forKey("addWorkTimeUC");
	}

	@Override
	public Pane getContainer() {
		return container;
	}

	/**
	 * Builds finalWorkTimes as the cross product of selected dates and table rows, for example 3
	 * dates and 4 employees give 12 entries. It returns false when there are no rows or any row
	 * has bad input.
	 */
	private Boolean attachValues() {
		boolean error = false;
		finalWorkTimes.clear();

		List<LocalDate> selectedDates = new ArrayList<>();
		// The start date is always the first date; ticked rows are added only while the checkbox
		// is selected.
		selectedDates.add(workingTime.getDateFrom().getValue());

		if (multipleDaysCheckbox.isSelected()) {
			for (DateSelectionRow row : dateRows) {
				if (row.isSelected()) {
					selectedDates.add(row.getDate());
				}
			}
		}

		if (workTimes.size() > 0) {

			for (LocalDate selectedDate : selectedDates) {
				for (WorkTimeHolder wth : workTimes) {

					WorkTimeDto workTime = new WorkTimeDto();

					workTime.setDate(localDateToMillis(selectedDate));
					workTime.setEmployee(DtoDozer.mapExpand(wth.getEmployee()));
					try {
						// The start is the millis of the selected date plus the time of day from
						// the row's picker, so each date gets the same clock time.
						long start = localDateToMillis(selectedDate);
						start += localTimeToMillis(wth.getStartTime().getValue());
						workTime.setStartTime(start);
						if (wth.getStartTime().getStyleClass().contains("redborder")) {
							wth.getStartTime().getStyleClass().remove("redborder");
						}
					} catch (Exception e) {
						if (!wth.getStartTime().getStyleClass().contains("redborder")) {
							wth.getStartTime().getStyleClass().add("redborder");
						}
						// The loop keeps going after a bad field so that every invalid picker and
						// duration field gets its red border in one pass.
						error = true;
						workTime.setStartTime(null);
					}

					Long duration;
					try {
						duration = hoursToMillis(fromStringToDouble2(wth.getDuration().getText()));
						if (wth.getDuration().getStyleClass().contains("redborder")) {
							wth.getDuration().getStyleClass().remove("redborder");
						}
					} catch (Exception e) {
						duration = null;
						if (!wth.getDuration().getStyleClass().contains("redborder")) {
							wth.getDuration().getStyleClass().add("redborder");
						}
						error = true;
					}

					// The end time is only set when both start and duration parsed; otherwise the
					// entry is still added, but the error flag makes the method return false.
					if (workTime.getStartTime() != null && duration != null) {
						workTime.setEndTime(workTime.getStartTime() + duration);
					}

					workTime.setDuration(duration);
					workTime.setKilometers(getBigDecimalNoThrow(wth.getKilometers().getText()));

					if (wth.getPartialAbsences() != null) {
						// Partial absences are entered relative to the first date; shift them onto the selected date
						long dateOffset = localDateToMillis(selectedDate)
								- localDateToMillis(workingTime.getDateFrom().getValue());
						// If the selected date is two days after the start date, the offset is the
						// difference between the two dates' millis, so an absence at 10:00 on the
						// start date is copied to 10:00 two days later. The holder's own list is
						// not changed.
						List<PartialAbsenceSimpleDto> adjustedAbsences = new ArrayList<>();
						for (PartialAbsenceSimpleDto pa : wth.getPartialAbsences()) {
							PartialAbsenceSimpleDto adjusted = new PartialAbsenceSimpleDto();
							adjusted.setStart(pa.getStart() != null ? pa.getStart() + dateOffset : null);
							adjusted.setFinish(pa.getFinish() != null ? pa.getFinish() + dateOffset : null);
							adjusted.setDuration(pa.getDuration());
							adjusted.setPartialAbsenceType(pa.getPartialAbsenceType());
							adjustedAbsences.add(adjusted);
						}
						workTime.setPartialAbsences(adjustedAbsences);
					}

					// Copies the values of the row's custom-field cells onto the new entry.
					attachCustomFieldsToEntity(wth.getCustomFieldNodes(), workTime);

					finalWorkTimes.add(workTime);
				}
			}

			// finalWorkTimes is already filled at this point even when false is returned;
			// editClicked only uses it after true.
			if (error) {
				showSnackbarRed(Lbl.forKey("infoInvalidInputs"));
				return false;
			}

			return true;
		}

		// Reached only when no employee row exists.
		showSnackbar(Lbl.forKey("infoSelectAnEmployee"));
		return false;
	}

	/**
	 * attachValues runs only after the form validation passes. Entries are created only when the
	 * server reports no conflicts, and the view closes only after the create command succeeds. If
	 * conflicts are found, a prompt lists them and the view stays open for correction.
	 */
	@Override
	public void editClicked(ActionEvent actionEvent) {
		if (validateFields(this) && attachValues()) {
			var check = new CheckWorkTimeValidity(finalWorkTimes);
			check.asyncWithHandler((event) -> {
				if(check.getValue().getWorkTimeConflicts() != null && check.getValue().getWorkTimeConflicts().size() > 0) {
					var presenter = new ConfirmationPromptPresenter();
					presenter.setTitle(Lbl.forKey("conflictUC"));
					presenter.setYesButtonText(Lbl.forKey("okUC"));
					presenter.setContent("");
					presenter.removeNoButton();
					presenter.insertComponent(WorktimeConflictHelper.generateComponent(check.getValue().getWorkTimeConflicts()));
					presenter.attachToView(container);
				}
				else {
					var createCommand = new CreateBulkWorkTime(finalWorkTimes);
					createCommand.asyncWithHandler((event2) -> {
						showSnackbar(Lbl.forKey("infoSavingSuccessful"));
						closeView();
					});
				}
			});
		}
	}

	/**
	 * Opens a multi-select employee picker, preselected with the current rows. Only employees not
	 * yet in the table become new rows.
	 */
	public void selectEmployees(ActionEvent actionEvent) {
		List<EmployeeSimpleDto> selectedEmployees = new ArrayList<>();
		if (workTimes != null && workTimes.size() > 0) {
			for (WorkTimeHolder wth : workTimes) {
				selectedEmployees.add(wth.getEmployee());
			}
		}

		var selectPresenter = new SelectEmployeePresenter();
		selectPresenter.enableMultiselect();
		selectPresenter.allowGroupSelect();
		selectPresenter.setSelectedEmployees(selectedEmployees);
		selectPresenter.setEmployeeSelectedListener(new EmployeeSelectedListener() {

			@Override
			public void selectedMulti(List<EmployeeSimpleDto> employees, String groupName) {

				// Employees already in the table are matched by GUID and dropped from the returned
				// list, so a second selection never duplicates a row.
				if (workTimes != null && workTimes.size() > 0) {
					for (WorkTimeHolder workTime : workTimes) {
						employees.removeIf(employee -> sameGuids(employee, workTime.getEmployee()));
					}
				}

				for (EmployeeSimpleDto employee : employees) {

					WorkTimeHolder holder = new WorkTimeHolder();
					holder.setEmployee(employee);

					JFXTimePicker startTp = HorizontalInput.timePicker();
					// New rows copy the start time and duration from the first tab; changing the
					// first tab later does not update rows that already exist.
					startTp.setValue(workingTime.getTimeFrom().getValue());
					holder.setStartTime(startTp);
					JFXTextField durationTf = new JFXTextField();
					FormattingUtil.numericDecimalFormatter(durationTf);
					durationTf.setText(fromDoubleToString2(durationHours));
					holder.setDuration(durationTf);

					JFXTextField kilometers = new JFXTextField();
					FormattingUtil.numericDecimalFormatter(kilometers);
					// The starting kilometre value is twice the employee's current kilometres, for
					// example 12.5 becomes 25, and 0 when none is set.
					kilometers.setText(fromNumberToStringNoThrow(employee.getCurrentKilometers() != null ? employee.getCurrentKilometers().floatValue() * 2 : 0));
					holder.setKilometers(kilometers);

					holder.setCustomFieldNodes(new ArrayList<>());
					// Adds one editable cell per loaded custom field into the row's own node list;
					// attachValues later reads that list.
					createEditableCustomCells(objectCustomFields, holder.getCustomFieldNodes(), tableWorkTimes, 6, true);

					JFXButton editPartAbsBttn = Components.buttonPartialAbsence();
					editPartAbsBttn.setOnMouseClicked((event) -> openPartialAbsences(holder));
					holder.setEditPartAbsBtn(editPartAbsBttn);
					JFXButton removeBttn = Components.buttonRemove();
					// Removing a row only drops it from workTimes; nothing was saved for it yet.
					removeBttn.setOnMouseClicked((event) -> workTimes.remove(holder));
					holder.setRemoveBtn(removeBttn);

					workTimes.add(holder);
				}
			}

			@Override
			public void selected(EmployeeSimpleDto employee) {}
		});
		selectPresenter.attachToView(container);
	}

	/**
	 * Opens one absence editor whose result is copied into every current row. Rows added
	 * afterwards do not receive it.
	 */
	public void addPartialAbsences(ActionEvent actionEvent) {

		if (workTimes.size() < 1) {
			showSnackbar(Lbl.forKey("firstAddEmployees"));
			return;
		}

		PartialAbsenceSimpleDto templateAbsence = new PartialAbsenceSimpleDto();
		// The template starts at the start of the first date, and attachValues shifts it onto the
		// other selected dates.
		templateAbsence.setStart(localDateToMillis(workingTime.getDateFrom().getValue()));

		EditPartialAbsencePresenter presenter = new EditPartialAbsencePresenter();
		presenter.setForBulk();
		presenter.setPartialAbsence(templateAbsence, true);
		presenter.setActionListener(new ActionListener<>() {

			@Override
			public void edited() {
			}

			@Override
			public void added(PartialAbsenceSimpleDto absence) {
				// Each row gets its own copy of the absence, so later per-row edits do not affect
				// the other rows.
				for (WorkTimeHolder holder : workTimes) {
					PartialAbsenceSimpleDto simpleDto = new PartialAbsenceSimpleDto();
					simpleDto.setStart(absence.getStart());
					simpleDto.setFinish(absence.getFinish());
					simpleDto.setDuration(absence.getDuration());
					simpleDto.setPartialAbsenceType(absence.getPartialAbsenceType());

					if(holder.getPartialAbsences() == null) {
						holder.setPartialAbsences(new ArrayList<>());
					}

					holder.getPartialAbsences().add(simpleDto);
				}
			}

		});
		presenter.attachToView(container);
	}

	/**
	 * Edits one row's absences for the first date; the dialog's result replaces the row's whole
	 * list.
	 */
	private void openPartialAbsences(WorkTimeHolder holder) {
		var presenter = new PartialAbsencesPresenter();
		presenter.setPartialAbsences(holder.getEmployee(), workingTime.getValueInMillis(), holder.getPartialAbsences());
		presenter.setDay(localDateToMillis(workingTime.getDateFrom().getValue()));
		presenter.setResulListener(holder::setPartialAbsences);
		presenter.attachToView(container);
	}

	/**
	 * Returns from the employees tab to the first tab, restoring the next button and disabling the
	 * employees tab.
	 */
	public void previousTab(ActionEvent actionEvent) {
		SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();
		if (selectionModel.getSelectedIndex() == 1) {
			selectionModel.select(0);
			container.getActionButtons().add(nextTabBttn);
			container.getActionButtons().remove(previousTabBttn);
			container.getActionButtons().remove(editBttn);
			tabEmployees.setDisable(true);
			tabStartTime.setDisable(false);
		}
		else if (selectionModel.getSelectedIndex() == 1) {
			selectionModel.select(0);
			container.getActionButtons().remove(previousTabBttn);
			tabStartTime.setDisable(false);
		}
	}

	/**
	 * Validates the first tab and moves to the employees tab, storing the parsed duration used by
	 * selectEmployees.
	 */
	public void nextTab(ActionEvent actionEvent) {
		if (validateFields(this)) {
			int startYear = workingTime.getDateFrom().getValue().getYear();
			int finishYear = workingTime.getDateTo() != null ? workingTime.getDateTo().getValue().getYear() : workingTime.getDateFrom().getValue().getYear();
			// Years must have exactly four digits; when no end date control exists, the start year
			// is used for both years.
			if(String.valueOf(startYear).length() != 4 || String.valueOf(finishYear).length() != 4) {
				showSnackbarRed(Lbl.forKey("infoYearMustBeFourDigits"));
				return;
			}
			else if(finishYear - startYear > 20 || (finishYear - startYear == 20 && workingTime.getDateTo().getValue().isBefore(workingTime.getDateFrom().getValue()))) {
				showSnackbarRed(Lbl.forKey("infoMax20YearsDifference"));
				return;
			}

			SingleSelectionModel<Tab> selectionModel = tabPane.getSelectionModel();

			if (selectionModel.getSelectedIndex() == 0) {
				// The duration field must not be empty here, because its value seeds every new
				// employee row.
				if (workingTime.getDateFrom().getValue() == null
						|| workingTime.getDateFrom().getValue() == null
						|| StringUtils.empty(durationBox.getText())) {
					showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData"));
					return;
				}

				// An unparsable duration stops the move, and the stored duration keeps its
				// previous value.
				try {
					this.durationHours = fromStringToDouble2(durationBox.getText());
					this.durationMillis = hoursToMillis(durationHours);
				} catch (Exception e) {
					showSnackbarRed(Lbl.forKey("inputError"));
					return;
				}

				String dateLabel;
				// With several days, the label shows the start date and the number of ticked extra
				// days, for example the start date plus 5 days.
				if (multipleDaysCheckbox.isSelected()) {
					long checkedCount = dateRows.stream().filter(DateSelectionRow::isSelected).count();
					dateLabel = Lbl.forKey("forDate") + ": " +
							formatDate(localDateToMillis(workingTime.getDateFrom().getValue())) +
							" + " + checkedCount + " " + Lbl.forKey("multipleDays").toLowerCase();
				} else {
					dateLabel = Lbl.forKey("forDate") + ": " +
							formatDate(localDateToMillis(workingTime.getDateFrom().getValue()));
				}
				dateLbl.setText(dateLabel);

				// The first tab is disabled while the employees tab is active, so its inputs
				// cannot change under existing rows except through previousTab.
				selectionModel.select(1);
				container.getActionButtons().remove(nextTabBttn);
				container.getActionButtons().add(previousTabBttn);
				container.getActionButtons().add(editBttn);
				tabStartTime.setDisable(true);
				tabEmployees.setDisable(false);
			} else if (selectionModel.getSelectedIndex() == 1) {
				dateLbl.setText(Lbl.forKey("forDate") + ": " +
						formatDate(localDateToMillis(workingTime.getDateFrom().getValue())));

				selectionModel.select(1);
				container.getActionButtons().remove(nextTabBttn);
				container.getActionButtons().add(editBttn);
				tabEmployees.setDisable(false);
			}
		}
	}
}
