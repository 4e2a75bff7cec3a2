/*
 * Builds a JavaFX card that shows one recorded work time so it can be confirmed. The constructor
 * loads the layout onto the card itself and fills its labels from the work time. It then adds
 * warning rows, one row per custom field, a drawn timeline and cards for partial absences. Callers
 * read the two editable hour fields back through the float getters. They also plug in approve,
 * reject and edit handlers, which the buttons forward clicks to.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes.confirmworktimes.worktimeentryholder;

import com.jfoenix.controls.JFXButton;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.transform.Rotate;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.util.CustomFieldUtil;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.model.common.customfield.CustomFieldDto;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.simpledto.PartialAbsenceSimpleDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class WorkTimeEntryView extends VBox implements Validator {

	private WorkTimeSimpleDto workTime;
	private ObjectCustomFieldDto objectCustomFieldDto;

	@FXML
	private Label date;
	@FXML
	private Label dayOfWeek;
	@FXML
	private Label weekOfYear;


	@FXML
	private LabelDisplay duration;
	@FXML
	private LabelDisplay plannedHoursForToday;
	@FXML
	private LabelDisplay alreadyWorkedHoursToday;
	@FXML
	private LabelDisplay ptArrival;
	@FXML
	private LabelDisplay ptDeparture;
	@FXML
	private LabelDisplay wtStart;
	@FXML
	private LabelDisplay wtEnd;
	@FXML
	private LabelDisplay aptStart;
	@FXML
	private LabelDisplay aptEnd;
	@FXML
	private LabelDisplay workTimePlanSource;
	@FXML
	private LabelDisplay workTimePlanStart;
	@FXML
	private LabelDisplay workTimePlanEnd;
	@FXML
	private LabelDisplay kmField;
	@FXML
	private LabelDisplay comment;
	@FXML
	private LabelDisplay paidAbsencesHours;
	@FXML
	private LabelDisplay startLocation;
	@FXML
	private LabelDisplay finishLocation;


	@FXML
	private HorizontalTextDtoInput suggestedRegularHours;
	@FXML
	private HorizontalTextDtoInput suggestedOvertimeHours;

	@FXML
	private JFXButton approveClick;
	@FXML
	private JFXButton rejectClick;
	@FXML
	private JFXButton editClick;

	@FXML
	private VBox customFieldsContainer;

	@FXML
	private VBox locationContainer;

	@FXML
	private Pane timeline;

	@FXML
	private VBox warningsContainer;

	@FXML
	private HBox partialAbsencesContainer;

	@FXML
	private FlowPane partialAbsencesList;

	private List<CustomFieldDto> customFields;

	/**
	 * These stay null until the matching setter runs; the button actions check for null, so a
	 * click before any handler is set does nothing.
	 */
	private EventHandler<ActionEvent> approveAction;
	private EventHandler<ActionEvent> rejectAction;
	private EventHandler<ActionEvent> editAction;

	public WorkTimeEntryView(WorkTimeSimpleDto workTime, List<CustomFieldDto> customFields) {
		// The @FXML fields are used straight after this call, so loading the layout must come
		// before every other step in the constructor.
		LFXMLLoader.loadRoot("WorkTimeEntryView.fxml", this);

		Components.buttonWithIcon(approveClick, Components.greenCheck);
		Components.buttonWithIcon(rejectClick, Components.redCrossMark);
		Components.buttonWithIcon(editClick, Components.editUser);

		// These two inputs are the only editable values on the card; their text is parsed back by
		// getRegularHours and getOvertimeHours.
		FormattingUtil.numericDecimalFormatter(suggestedRegularHours);
		FormattingUtil.numericDecimalFormatter(suggestedOvertimeHours);

		// The lambda reads the handler field when the click happens rather than capturing it now,
		// so a handler set or replaced after construction still takes effect.
		this.approveClick.setOnAction(event -> {
			if (this.approveAction != null) this.approveAction.handle(event);
		});

		this.rejectClick.setOnAction(event -> {
			if (this.rejectAction != null) this.rejectAction.handle(event);
		});

		this.editClick.setOnAction(event -> {
			if (this.editAction != null) this.editAction.handle(event);
		});

		// Shows the week number with a localized word after it, for example week 23 becomes "23. "
		// followed by the label for the weekUC key.
		this.weekOfYear.setText(DateTimeUtil.getWeekOfYear(workTime.getDate()) + ". " + Lbl.forKey("weekUC"));
		this.dayOfWeek.setText(DateTimeUtil.getDayOfWeek(workTime.getDate()));
		this.date.setText(DateTimeUtil.formatDate(workTime.getDate()));

		// warnings
		if(BooleanUtils.isTrue(workTime.getEndedWithService()))
			addWarning(Lbl.forKey("workTimeEndedWithService"));
		// Unlike the checks around it, this warning fires on a false flag rather than a true one.
		if(BooleanUtils.isExplicitlyFalse(workTime.getLocationsMatch()))
			addWarning(Lbl.forKey("workTimeDifferentLocations"));
		if(BooleanUtils.isTrue(workTime.getIsHoliday()))
			addWarning(Lbl.forKey("workingThroughHolidays"));

		// label displays
		ptArrival.setText(DateTimeUtil.formatTime(workTime.getUserDefinedArrivalTime()));
		this.wtStart.setText(DateTimeUtil.formatTime(workTime.getStartTime()));
		// The raw times are compared numerically: a start earlier than the user-defined arrival
		// marks the arrival display with a soft red background.
		if(workTime.getStartTime() < workTime.getUserDefinedArrivalTime())
			this.ptArrival.setDataFieldStyle("softRedBackground");
		this.wtEnd.setText(DateTimeUtil.formatTime(workTime.getEndTime()));
		this.ptDeparture.setText(DateTimeUtil.formatTime(workTime.getUserDefinedDepartureTime()));
		// Likewise, an end later than the user-defined departure marks the departure display red.
		if(workTime.getEndTime() > workTime.getUserDefinedDepartureTime())
			this.ptDeparture.setDataFieldStyle("softRedBackground");
		// The duration is held in milliseconds and converted to hours before formatting, so
		// 27,000,000 ms shows as 7.5 hours.
		this.duration.setText(FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(workTime.getDuration())));

		this.plannedHoursForToday.setText(FormattingUtil.fromDoubleToString2(workTime.getTodaysAvailableWorkHours()));
		this.alreadyWorkedHoursToday.setText(FormattingUtil.fromDoubleToString2(workTime.getAlreadyConfirmedHoursForDate()));

		this.suggestedRegularHours.setText(FormattingUtil.fromDoubleToString2(workTime.getSuggestedRegularHours()));
		this.suggestedOvertimeHours.setText(FormattingUtil.fromDoubleToString2(workTime.getSuggestedOvertimeHours()));

		this.paidAbsencesHours.setText(FormattingUtil.fromFloatToString2(workTime.getPaidAbsencesHours()));
		this.aptStart.setText(DateTimeUtil.formatTime(workTime.getActualArrivalTime()));
		this.aptEnd.setText(DateTimeUtil.formatTime(workTime.getActualDepartureTime()));

		// With no plan type the source label keeps whatever text the layout gave it.
		if(workTime.getStartedFromWorkPlanType() != null)
			this.workTimePlanSource.setText(workTime.getStartedFromWorkPlanType().getReadableLabel());
		this.workTimePlanStart.setText(DateTimeUtil.formatTime(workTime.getWorkPlanStartTime()));
		this.workTimePlanEnd.setText(DateTimeUtil.formatTime(workTime.getWorkPlanEndTime()));

		this.kmField.setText(DecimalUtil.formatBigDecimal(workTime.getKilometers()));
		this.comment.setText(workTime.getComment());

		this.startLocation.setText(workTime.getStartDeviceLocation());
		this.finishLocation.setText(workTime.getEndDeviceLocation());
		// The location block is hidden and also unmanaged, so it takes no layout space, unless at
		// least one of the two locations is non-empty.
		boolean hasLocationData = StringUtils.notEmpty(workTime.getStartDeviceLocation()) || StringUtils.notEmpty(workTime.getEndDeviceLocation());
		this.locationContainer.setVisible(hasLocationData);
		this.locationContainer.setManaged(hasLocationData);

		// The dynamically built parts come last, after all fixed labels are filled.
		createCustomFields(customFields, workTime);
		createTimeline(workTime);
		displayPartialAbsences(workTime);
	}

	/**
	 * Six markers are placed on a Timeline model with a 1000-unit view, an offset of 150 and a
	 * minimum gap of 22. Green marks start and finish, red marks the actual arrival and departure
	 * clicks, and black marks the user-defined arrival and departure. The model's computed view
	 * positions are then drawn into the timeline pane.
	 */
	private void createTimeline(WorkTimeSimpleDto workTime) {
		Timeline tl = new Timeline();
		tl.setViewLength(1000);
		tl.setViewOffset(150);
		tl.setMinimumDiffBetweenItems(22);

		tl.addItem(workTime.getStartTime(), DateTimeUtil.formatTime(workTime.getStartTime()), Lbl.forKey("start") + " " + DateTimeUtil.formatTime(workTime.getStartTime()), Color.GREEN);
		tl.addItem(workTime.getEndTime(), DateTimeUtil.formatTime(workTime.getEndTime()), Lbl.forKey("finish") + " " + DateTimeUtil.formatTime(workTime.getEndTime()), Color.GREEN);
		tl.addItem(workTime.getActualArrivalTime(), DateTimeUtil.formatTime(workTime.getActualArrivalTime()),Lbl.forKey("actualArrivalTimeClick") + " " + DateTimeUtil.formatTime(workTime.getActualArrivalTime()), Color.RED);
		tl.addItem(workTime.getActualDepartureTime(), DateTimeUtil.formatTime(workTime.getActualDepartureTime()), Lbl.forKey("actualDepartureTimeClick") + " " + DateTimeUtil.formatTime(workTime.getActualDepartureTime()), Color.RED);
		tl.addItem(workTime.getUserDefinedArrivalTime(), DateTimeUtil.formatTime(workTime.getUserDefinedArrivalTime()), Lbl.forKey("arrivalTime") + " " + DateTimeUtil.formatTime(workTime.getUserDefinedArrivalTime()), Color.BLACK);
		tl.addItem(workTime.getUserDefinedDepartureTime(), DateTimeUtil.formatTime(workTime.getUserDefinedDepartureTime()), Lbl.forKey("departureTime") + " " + DateTimeUtil.formatTime(workTime.getUserDefinedDepartureTime()), Color.BLACK);

		List<TimelineItem> items = tl.getItems();

		// A blue bar 10 px thick, spanning the whole view length at y = 10, the same height as the
		// marker centres.
		Line mainLine = new Line(0, 10, tl.getViewLength(),10);
		mainLine.setStrokeWidth(10);
		mainLine.setStroke(Color.BLUE);
		timeline.getChildren().add(mainLine);

		for (TimelineItem item : items) {
			// Circle radius 10, centred on the item's view position at y = 10, filled with the
			// item's colour.
			Circle itemMarker = new Circle(item.getViewPosition(), 10, 10, item.getColor());
			this.timeline.getChildren().add(itemMarker);

			Label label = new Label(item.getText());
			label.getStyleClass().add("clickable");
			label.setTooltip(new Tooltip(item.getHint()));
			// Each label starts 8 px right of its marker and at y = 20, the marker's bottom edge.
			// It is rotated 60 degrees about its own top-left corner, so the text slants down and
			// to the right.
			label.setLayoutX(item.getViewPosition() + 8);
			label.setLayoutY(10 + 10);
			label.setStyle("-fx-font-size: 14px; -fx-text-alignment: left;");
			label.getTransforms().add(new Rotate(60.0, 0.0, 0.0, 0.0, Rotate.Z_AXIS));
			this.timeline.getChildren().add(label);
		}
	}

	private void createCustomFields(List<CustomFieldDto> customFields, WorkTimeSimpleDto workTime) {
		// Adds one display per custom field in list order; each value is taken from the work time
		// by CustomFieldUtil.
		customFields.forEach(cf -> {
			LabelDisplay node = CustomFieldUtil.createViewableCustomField(cf, workTime);
			this.customFieldsContainer.getChildren().add(node);
		});
	}

	private void addWarning(String warningText) {
		// Spacing of 6 px between the 20 x 20 icon and the text; warning rows stack in the order
		// addWarning is called.
		HBox warningRow = new HBox(6);
		ImageView icon = new ImageView(Components.exclamation);
		icon.setFitHeight(20);
		icon.setFitWidth(20);
		Label label = new Label(warningText);
		label.setStyle("-fx-font-size: 13px;");
		warningRow.getChildren().addAll(icon, label);
		this.warningsContainer.getChildren().add(warningRow);
	}

	private void displayPartialAbsences(WorkTimeSimpleDto workTime) {
		// With no partial absences, null or empty alike, the whole section is hidden and removed
		// from layout.
		if (workTime.getPartialAbsences() == null || workTime.getPartialAbsences().isEmpty()) {
			this.partialAbsencesContainer.setVisible(false);
			this.partialAbsencesContainer.setManaged(false);
			return;
		}

		for (PartialAbsenceSimpleDto absence : workTime.getPartialAbsences()) {
			addPartialAbsence(absence);
		}
	}

	/**
	 * Each absence becomes a small card 120 to 150 px wide inside a FlowPane. The type name is
	 * bold and wraps within that width. Under it is a line with the start time and the duration in
	 * brackets.
	 */
	private void addPartialAbsence(PartialAbsenceSimpleDto absence) {
		VBox card = new VBox(2);
		card.getStyleClass().add("small-light-card");
		card.setMinWidth(120);
		card.setMaxWidth(150);

		Label typeLabel = new Label(absence.getPartialAbsenceType().getName());
		typeLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 12px;");
		typeLabel.setWrapText(true);

		String startTime = DateTimeUtil.formatTime(absence.getStart());
		String duration = StringUtils.getHoursAndMinutes(absence.getDuration());

		Label timeDurationLabel = new Label(startTime + " (" + duration + ")");
		timeDurationLabel.setStyle("-fx-font-size: 11px; -fx-text-fill: #555555;");

		card.getChildren().addAll(typeLabel, timeDurationLabel);
		this.partialAbsencesList.getChildren().add(card);
	}

	@Override
	public boolean validate() {
		// Reports the card as valid without inspecting the hour inputs.
		return true;
	}

	/**
	 * Parses the possibly edited text of the regular-hours input with the no-throw parse helper.
	 */
	public float getRegularHours(){
		return FormattingUtil.fromStringToFloatNoThrow(suggestedRegularHours.getText());
	}

	/**
	 * Same parsing as getRegularHours, applied to the overtime-hours input.
	 */
	public float getOvertimeHours(){
		return FormattingUtil.fromStringToFloatNoThrow(suggestedOvertimeHours.getText());
	}
	
	/**
	 * Each setter replaces any earlier handler for its button; passing null makes clicks on that
	 * button do nothing.
	 */
	public void setOnApproveAction(EventHandler<ActionEvent> action) {
		this.approveAction = action;
	}
	
	public void setOnRejectAction(EventHandler<ActionEvent> action) {
		this.rejectAction = action;
	}

	public void setOnEditAction(EventHandler<ActionEvent> action) {
		this.editAction = action;
	}
}
