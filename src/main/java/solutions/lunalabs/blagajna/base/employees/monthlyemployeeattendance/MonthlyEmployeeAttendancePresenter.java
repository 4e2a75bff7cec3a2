/*
 * Builds a monthly attendance grid with one header row and one row per employee returned for the
 * chosen month. The header holds zero-padded day numbers plus sum and leave-type headings. The
 * shared currentDate drives everything: the year and month comboboxes write into it, and the
 * previous, next and current month actions move it and then resync the comboboxes. refresh derives
 * the month's start and end from currentDate. Search text, group, the only-with-entries checkbox
 * and the page navigator all feed refresh, whose response replaces monthlyData and rebuilds the
 * grid through refreshContent.
 */
package solutions.lunalabs.blagajna.base.employees.monthlyemployeeattendance;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.util.MonthlyEmployeeAttendanceUtil;
import solutions.lunalabs.blagajna.infrastructure.excel.DownloadExcelWorkTimeReportExport;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeAttendance;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchEmployeeGroup;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchWorkFreeDays;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchHelper;
import solutions.lunalabs.hermes.common.gui.infrastructure.gui.Search.SearchPresenter;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.SearchListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalPageNavigatorInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.EmployeeAttendanceDto;
import solutions.lunalabs.hermes.model.employee.EmployeeGroupDto;
import solutions.lunalabs.hermes.model.scheduler.WorkFreeDayDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class MonthlyEmployeeAttendancePresenter extends LPresenter {

	@FXML
	private StackPane container;

	@FXML
	private StackPane searchContainer;

	@FXML
	private HorizontalComboboxDtoInput<SimpleEnumString<Integer>> yearCb;

	@FXML
	private HorizontalComboboxDtoInput<SimpleEnumString<Integer>> monthCb;

	@FXML
	private HorizontalComboboxDtoInput<EmployeeGroupDto> groupCb;

	@FXML
	private HorizontalCheckboxDtoInput onlyWithEntriesCb;

	@FXML
	private HBox topRow;

	@FXML
	private VBox content;

	@FXML
	private Label employeeLbl;

	@FXML
	private HorizontalPageNavigatorInput pageNavigator;

	@FXML
	private JFXButton exportButton;

	private SearchPresenter searchPresenter;

	private SearchListener searchListener;

	/**
	 * Month being shown. Only its year and month matter, since refresh and refreshContent take the
	 * month's bounds from it.
	 */
	private GregorianCalendar currentDate;

	private List<EmployeeAttendanceDto> monthlyData = new ArrayList<>();

	/**
	 * Work-free days are loaded at startup and matched by calendar date against each day of the
	 * shown month.
	 */
	private List<WorkFreeDayDto> workFreeDays = new ArrayList<>();

	@Override
	public void initializePresenter( URL location, ResourceBundle resources ) {

		// The search text and server flag are ignored here because refresh reads the current
		// search string from the search presenter itself.
		searchListener = ( searchString, searchOnServer ) -> refresh();

		searchPresenter = SearchHelper.createSearchField( searchListener, 150d, 400d, 420d, true );
		searchPresenter.attachToView( searchContainer );

		pageNavigator.setPageChangeListener( this::refresh );
		currentDate = new GregorianCalendar();
		currentDate.setTimeInMillis( DateTimeUtil.getStartOfDay() );
		pageNavigator.setElementsPerPage( 50 );
		setupComboboxes();

		onlyWithEntriesCb.setSelected( true );
		onlyWithEntriesCb.setOnAction( event -> refresh() );

		groupCb.setObjectToRepresentedName( g -> g != null ? g.getName() : Lbl.forKey( "allUC" ) );
		groupCb.setSelectionListener( event -> refresh() );

		@SuppressWarnings( "unchecked" )
		SearchEmployeeGroup searchGroups = new SearchEmployeeGroup( null, false, null, true );
		searchGroups.asyncWithHandler( event -> {

			// null entry stands for "all groups"
			List<EmployeeGroupDto> groups = new ArrayList<>();
			// The leading null becomes the "all" entry through the name mapping above, and refresh
			// turns it into a null group guid.
			groups.add( null );
			groups.addAll( searchGroups.getValue().getEmployeeGroups() );

			groupCb.replaceContent( groups, false );
		} );

		@SuppressWarnings( "unchecked" )
		SearchWorkFreeDays searchWorkFreeDays = new SearchWorkFreeDays();
		searchWorkFreeDays.asyncWithHandler( event -> {
			workFreeDays = searchWorkFreeDays.getValue().getItems();
			// Attendance is loaded only after the work-free days arrive, so the grid rendered from
			// this call already knows the holidays.
			refresh();
		} );

		exportButton.setTooltip( new Tooltip( Lbl.forKey( "thisMayTakeAWhile" ) ) );

		setFocus( yearCb );
	}

	private void setupComboboxes() {
		yearCb.setObjectToRepresentedName( SimpleEnumString::getDisplayedValue );
		monthCb.setObjectToRepresentedName( SimpleEnumString::getDisplayedValue );

		List<SimpleEnumString<Integer>> yearStrings = new ArrayList<>();
		// Years offered run from 2020 to 2049. If currentDate falls outside that range,
		// updateComboboxes finds no match and leaves the year selection unchanged.
		for ( int i = 2020; i < 2050; i++ ) {
			yearStrings.add( new SimpleEnumString<>( i, Integer.toString( i ) ) );
		}
		yearCb.replaceContent( yearStrings, false );
		yearCb.setSelectionListener( event -> {
			// The day is reset before the year changes to prevent rollover: 29 February 2024
			// switched to 2023 would otherwise land on 1 March.
			currentDate.set( Calendar.DAY_OF_MONTH, 1 );
			currentDate.set( Calendar.YEAR, yearCb.getSelectedObject().getKey() );
			refresh();
		} );

		monthCb.replaceContent( Components.monthsWithValues(), false );
		monthCb.setSelectionListener( event -> {
			// Without this reset the lenient calendar would roll over: on 31 January, setting the
			// month to February gives 31 February, which becomes 2 or 3 March.
			currentDate.set( Calendar.DAY_OF_MONTH, 1 );
			currentDate.set( Calendar.MONTH, monthCb.getSelectedObject().getKey() );
			refresh();
		} );

		updateComboboxes();
	}

	/**
	 * Selects the combobox items whose keys equal currentDate's year and month. The month keys are
	 * compared with Calendar.MONTH, which counts January as 0, so they must use the same
	 * numbering.
	 */
	private void updateComboboxes() {
		yearCb.getItems().stream().filter( item -> item instanceof SimpleEnumString
				&& ( (SimpleEnumString<?>) item ).getKey().equals( currentDate.get( Calendar.YEAR ) ) ).findFirst()
				.ifPresent( item -> yearCb.setSelectedItem( item ) );

		monthCb.getItems().stream().filter( item -> item instanceof SimpleEnumString
				&& ( (SimpleEnumString<?>) item ).getKey().equals( currentDate.get( Calendar.MONTH ) ) ).findFirst()
				.ifPresent( item -> monthCb.setSelectedItem( item ) );
	}

	private void refresh() {
		// Start and end come from currentDate at call time, so any combobox or navigation change
		// must update currentDate before refresh runs.
		Long startTime = DateTimeUtil.getStartOfMonth( currentDate.getTimeInMillis() );
		Long endTime = DateTimeUtil.getEndOfMonth( currentDate.getTimeInMillis() );
		EmployeeGroupDto selectedGroup = groupCb.getSelectedObject();
		UUID groupGuid = selectedGroup != null ? selectedGroup.getGuid() : null;
		// With the checkbox cleared both bounds are null. With it set they equal the month's
		// bounds, for example all of March for a March view.
		Long onlyWithEntriesFrom = onlyWithEntriesCb.isSelected() ? startTime : null;
		Long onlyWithEntriesTo = onlyWithEntriesCb.isSelected() ? endTime : null;

		@SuppressWarnings( "unchecked" )
		GetEmployeeAttendance get = new GetEmployeeAttendance( startTime, endTime, null, searchPresenter.getSearchString(),
				groupGuid, onlyWithEntriesFrom, onlyWithEntriesTo, pageNavigator.getPageInfo() );
		get.asyncWithHandler( event -> {
			monthlyData = get.getValue().getAttendanceData();
			// The server's page info replaces the navigator's, keeping the page state in step with
			// the returned rows.
			pageNavigator.setPageInfo( get.getValue().getPageInfo() );
			refreshContent();
		} );
	}

	private void refreshContent() {
		List<Integer> holidaysOfMonth = new ArrayList<>();
		List<Integer> weekendDaysOfMonth = new ArrayList<>();

		// The grid is rebuilt from nothing each time, and employeeLbl is re-added so it stays the
		// first header cell.
		topRow.getChildren().clear();
		content.getChildren().clear();

		topRow.getChildren().add( employeeLbl );

		GregorianCalendar cal = new GregorianCalendar();
		// The day-of-month of the month's end is the month's length, for example 29 for February
		// 2024.
		cal.setTimeInMillis( DateTimeUtil.getEndOfMonth( currentDate.getTimeInMillis() ) );
		int numberOfDays = cal.get( Calendar.DAY_OF_MONTH );

		for ( int i = 1; i <= numberOfDays; i++ ) {
			// After the loop cal sits on the month's last day, and that state is what
			// createEmployeeRow receives.
			cal.set( Calendar.DAY_OF_MONTH, i );

			// Weekend days are collected by day number, 1 to numberOfDays, the same numbering used
			// for the holiday list passed to each row.
			if ( cal.get( Calendar.DAY_OF_WEEK ) == Calendar.SATURDAY
					|| cal.get( Calendar.DAY_OF_WEEK ) == Calendar.SUNDAY ) {
				weekendDaysOfMonth.add( i );
			}

			Label headerHour = new Label();
			headerHour.setMinWidth( 40 );
			headerHour.setMaxWidth( 40 );
			headerHour.setMinHeight( 40 );
			headerHour.setMaxHeight( 40 );
			headerHour.setAlignment( Pos.BOTTOM_CENTER );
			// Days below 10 get a leading zero, so day 7 shows "07" and all headers have two
			// digits.
			if ( i < 10 ) {
				headerHour.setText( "0" );
			}
			headerHour.setText( headerHour.getText() + i );
			topRow.getChildren().add( headerHour );

			// The break keeps a day from being added twice when several work-free entries share
			// its date.
			for ( WorkFreeDayDto wfd : workFreeDays ) {
				if ( DateTimeUtil.millisToLocalDate( cal.getTimeInMillis() )
						.equals( DateTimeUtil.millisToLocalDate( wfd.getDate() ) ) ) {
					holidaysOfMonth.add( i );
					break;
				}
			}
		}
		Label headerSum = new Label();
		headerSum.setMinHeight( 40 );
		headerSum.setMaxHeight( 40 );
		headerSum.setMinWidth( MonthlyEmployeeAttendanceUtil.SUM_WIDTH );
		headerSum.setMaxWidth( MonthlyEmployeeAttendanceUtil.SUM_WIDTH );
		headerSum.setAlignment( Pos.BOTTOM_CENTER );
		headerSum.setText( "\u03A3" ); // sum symbol
		topRow.getChildren().add( headerSum );

		topRow.getChildren().add( MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader( WorkTimeType.WORK_TIME_CONFIRMED ) );
		topRow.getChildren().add( MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader( WorkTimeType.VACATION_LEAVE ) );
		topRow.getChildren().add( MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader( WorkTimeType.SICK_LEAVE ) );
		topRow.getChildren().add( MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader( WorkTimeType.MATERNITY_LEAVE ) );
		topRow.getChildren().add( MonthlyEmployeeAttendanceUtil.getWorkTimeImageForHeader( WorkTimeType.HEALTH_CARE_LEAVE ) );
		topRow.getChildren().add( MonthlyEmployeeAttendanceUtil.getHolidayHoursHeader() );
		topRow.getChildren().add( MonthlyEmployeeAttendanceUtil.getStoredHoursHeader() );

		// One row per returned employee, built with the same day lists and month calendar as the
		// header.
		for ( EmployeeAttendanceDto att : monthlyData ) {
			content.getChildren().add( MonthlyEmployeeAttendanceUtil.createEmployeeRow( att, cal, holidaysOfMonth, weekendDaysOfMonth,
					true, container ) );
		}
	}

	public void monthBefore( ActionEvent actionEvent ) {
		// This only moves currentDate and resyncs the comboboxes; refresh is not called here
		// directly.
		currentDate.add( Calendar.MONTH, -1 );
		updateComboboxes();
	}

	public void monthAfter( ActionEvent actionEvent ) {
		currentDate.add( Calendar.MONTH, 1 );
		updateComboboxes();
	}

	public void currentMonth( ActionEvent actionEvent ) {
		currentDate.setTimeInMillis( System.currentTimeMillis() );
		updateComboboxes();
	}

	@Override
	public String getComponentReadableName() {
		return Lbl.forKey( "monthlyEmployeeAttendanceUC" );
	}

	public void exportData( ActionEvent actionEvent ) {
		// Calendar months count from 0, so 1 is added: March, stored as 2, is exported as 3.
		DownloadExcelWorkTimeReportExport.downloadAndShowExcelWorkTimes( currentDate.get( Calendar.YEAR ),
				currentDate.get( Calendar.MONTH ) + 1 );
	}
}
