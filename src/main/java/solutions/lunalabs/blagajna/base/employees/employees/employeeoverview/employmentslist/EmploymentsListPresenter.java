/*
 * Shows one employee's employments in a table and lets the user add or edit them in a popup
 * editor. setEmployeeGuid stores the employee and loads the list. A double click fetches the full
 * employment by guid before opening the editor, while the add action opens it with null. Either
 * editor outcome goes through saveAndRefresh, which saves under the stored employee guid, reloads
 * the table and then runs the optional after-update callback.
 */
package solutions.lunalabs.blagajna.base.employees.employees.employeeoverview.employmentslist;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.employees.employees.editemployee.editemployment.EditEmploymentPresenter;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployment;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployments;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SaveEmployment;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentDto;
import solutions.lunalabs.hermes.model.employee.basic.employment.EmploymentSimpleDto;

public class EmploymentsListPresenter extends CloseablePresenter {

	@FXML
	private PopupContainer container;

	@FXML
	private JFXButton closeBtn;

	@FXML
	private TableView<EmploymentSimpleDto> tableEmployments;

	@FXML
	private TableColumn<EmploymentSimpleDto, Date> colStart;

	@FXML
	private TableColumn<EmploymentSimpleDto, Date> colFinish;

	@FXML
	private TableColumn<EmploymentSimpleDto, String> colType;

	/**
	 * Employee whose employments are listed and saved. It must be set through setEmployeeGuid
	 * before refresh or saveAndRefresh run, since both call toString on it.
	 */
	private UUID employeeGuid;

	private Runnable afterUpdateCallback;

	/**
	 * Backing list bound to the table once in initializePresenter. Later loads replace its
	 * contents rather than the list itself, so the binding stays in place.
	 */
	private ObservableList<EmploymentSimpleDto> employments;

	@Override
	public void initializePresenter(URL location, ResourceBundle resources) {
		// One formatter instance serves both date columns; the pattern renders 5 March 2021 as
		// "05. 03. 2021".
		DateColumnCallback<EmploymentSimpleDto> dateCol = new DateColumnCallback<>( "dd. MM. yyyy" );
		colStart.setCellFactory( dateCol );
		colStart.setCellValueFactory( cellData -> new ReadOnlyObjectWrapper( cellData.getValue().getStarted() ) );

		colFinish.setCellFactory( dateCol );
		colFinish.setCellValueFactory( cellData -> new ReadOnlyObjectWrapper( cellData.getValue().getFinished() ) );

		// An employment without a type shows an empty cell instead of failing on getName.
		colType.setCellValueFactory( cellData -> new SimpleStringProperty(
				cellData.getValue().getTypeOfEmployment() != null ? cellData.getValue().getTypeOfEmployment().getName() : "" ) );

		employments = FXCollections.observableArrayList();
		tableEmployments.setItems( employments );

		// double click on a row loads the full employment and opens it for editing
		tableEmployments.setOnMousePressed( event -> {
			if ( event.isPrimaryButtonDown() && event.getClickCount() == 2 ) {
				EmploymentSimpleDto selected = tableEmployments.getSelectionModel().getSelectedItem();
				if ( selected != null ) {
					// The table rows hold only the simple form, so the full EmploymentDto is
					// fetched by guid before the editor opens.
					GetEmployment getEmployment = new GetEmployment( selected.getGuid() );
					getEmployment.asyncWithHandler( workerEvent -> {
						EmploymentDto employmentToEdit = getEmployment.getValue().getEmployment();
						openEditPresenter( employmentToEdit );
					} );
				}
			}
		} );

		setFocus( closeBtn );
	}

	public void setEmployeeGuid( UUID guid ) {
		this.employeeGuid = guid;
		refresh();
	}

	public void setAfterUpdateCallback( Runnable afterUpdateCallback ) {
		this.afterUpdateCallback = afterUpdateCallback;
	}

	@FXML
	private void addEmployment() {
		// A null employment asks the editor for a new entry, which comes back through added rather
		// than edited.
		openEditPresenter( null );
	}

	@SuppressWarnings( "unchecked" )
	private void refresh() {
		GetEmployments get = new GetEmployments( employeeGuid.toString() );
		get.asyncWithHandler( event -> {
			// Clearing first makes the table mirror the returned list exactly, with no rows left
			// over from a previous load.
			employments.clear();
			employments.addAll( get.getValue().getSimpleEmployments() );
		} );
	}

	private void openEditPresenter( EmploymentDto employment ) {
		EditEmploymentPresenter presenter = new EditEmploymentPresenter();
		presenter.setEmployment( employment );
		presenter.setActionListener( new ActionListener<EmploymentDto>() {

			@Override
			public void added( EmploymentDto entity ) {
				saveAndRefresh( entity );
			}

			// No entity is passed back here, so the instance handed to setEmployment is the one
			// saved. The edits therefore have to be applied to that same object.
			@Override
			public void edited() {
				saveAndRefresh( employment );
			}
		} );
		presenter.attachToView( container );
	}

	private void saveAndRefresh( EmploymentDto entity ) {
		SaveEmployment save = new SaveEmployment( employeeGuid.toString(), entity );
		// The callback runs once the save has responded, alongside the reload, so the caller can
		// update its own view.
		save.asyncWithHandler( event -> {
			refresh();
			if ( afterUpdateCallback != null ) {
				afterUpdateCallback.run();
			}
		} );
	}

	@Override
	public void editClicked( ActionEvent actionEvent ) {
	}

	@Override
	public Pane getContainer() {
		return container;
	}

	@Override
	public String getComponentReadableName() {
		return Lbl.forKey( "employmentsUC" );
	}
}
