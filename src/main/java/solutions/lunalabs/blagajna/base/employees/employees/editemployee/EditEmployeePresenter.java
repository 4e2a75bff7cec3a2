/*
 * Drives a JavaFX form for creating a new employee or editing an existing one. initializePresenter
 * formats inputs, wires the bank-account table and fills the gender, type and country combos;
 * setEmployee then either loads an employee and the EDIT layout in parallel or requests only the
 * ADD layout. Both loading callbacks call updateGenericFields, and its two flags make sure the
 * generic inputs are filled only after the layout has been built and the employee has arrived. On
 * save, editClicked validates, copies every input into the EmployeeDto through attachValues and
 * sends it with updateEmployee, which notifies the action listener and closes the view.
 */
package solutions.lunalabs.blagajna.base.employees.employees.editemployee;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.employees.employees.editemployee.editbankaccount.BankAccountListener;
import solutions.lunalabs.blagajna.base.employees.employees.editemployee.editbankaccount.EditBankAccountPresenter;
import solutions.lunalabs.blagajna.base.generic.holders.DisplayWithCellData;
import solutions.lunalabs.blagajna.base.generic.holders.GenericDataHolder;
import solutions.lunalabs.blagajna.base.generic.holders.PresetData;
import solutions.lunalabs.blagajna.base.util.CustomFieldUtil;
import solutions.lunalabs.blagajna.base.util.GenericDataUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeDto;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeLayout;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetObjectCustomFields;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateEmployee;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.session.DeviceSession;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.SpecialValidatorImpl;
import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.CountryHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ListSplitter;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.common.gui.util.AddressUtil;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.CustomFieldGroup;
import solutions.lunalabs.hermes.enums.EmployeeType;
import solutions.lunalabs.hermes.enums.Gender;
import solutions.lunalabs.hermes.enums.LinkedEntityType;
import solutions.lunalabs.hermes.enums.ScreenType;
import solutions.lunalabs.hermes.model.base.administration.InstanceSettingsDto;
import solutions.lunalabs.hermes.model.common.BankAccountInfoDto;
import solutions.lunalabs.hermes.model.common.TemporaryAddressDto;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;
import solutions.lunalabs.hermes.model.generic.data.RowEntryDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.StringConvert;

/**
 * Generic layout inputs are only built once setEmployee has been called, with null for a new
 * employee, because only setEmployee and presetGenericData request a layout.
 */
public class EditEmployeePresenter extends CloseablePresenter {

	@FXML
	private ViewTitle title;
	@FXML
	private StackPane container;

	@FXML
	private HorizontalTextInput firstName;
	@FXML
	private HorizontalTextInput lastName;
	@FXML
	private HorizontalTextInput identification;
	@FXML
	private HorizontalTextInput identificationNumber;
	@FXML
	private HorizontalTextInput taxCode;
	@FXML
	private HorizontalComboboxDtoInput<SimpleEnumString<Gender>> gender;
	@FXML
	private HorizontalComboboxDtoInput<SimpleEnumString<EmployeeType>> employeeType;
	@FXML
	private HorizontalComboboxDtoInput<CountryHolder> citizenship;
	@FXML
	private HorizontalComboboxDtoInput<CountryHolder> countryOfLiving;
	@FXML
	private HorizontalComboboxDtoInput<CountryHolder> countryOfResidence;
	@FXML
	private VBox customFieldsContainer;
	@FXML
	private ListSplitter customFieldsTitle;
	@FXML
	private VBox genericFieldsContainer;
	@FXML
	private HorizontalCheckboxDtoInput active;

	@FXML
	private HorizontalTextInput phone;
	@FXML
	private HorizontalTextInput email;
	@FXML
	private HorizontalTextInput contact1;
	@FXML
	private HorizontalTextInput contact2;
	@FXML
	private AddressInput address;
	@FXML
	private AddressInput tAddress;

	@FXML
	private HorizontalTextInput currentJobTitleBox;
	@FXML
	private HorizontalTextInput workingLeaveLeftover;
	@FXML
	private HorizontalTextInput workingLeaveThisYear;
	@FXML
	private HorizontalTextInput storedHours;

	@FXML
	private JFXButton addBankAccountBtn;
	@FXML
	private TableView<ActionableDtoRowHolder<BankAccountDto>> tableBankAccounts;
	@FXML
	private TableColumn<ActionableDtoRowHolder<BankAccountDto>, String> colIban;
	@FXML
	private TableColumn<ActionableDtoRowHolder<BankAccountDto>, JFXButton> colRemoveBankAccount;

	@FXML
	private JFXButton edit;

	/**
	 * These mirror the combo selections through the listeners set in setupCountries, and
	 * attachValues reads them instead of the combos, so any code that selects a country must keep
	 * them in step.
	 */
	private CountryHolder selectedCitizenship;
	private CountryHolder selectedCountryOfLiving;
	private CountryHolder selectedCountryOfResidence;
	/**
	 * Loaded once in setupCountries and used by updateFields to turn stored country codes into
	 * combo items; it stays null if loading the country list threw.
	 */
	private List<CountryHolder> countryHolders;

	/**
	 * Stays null until GetEmployeeDto returns, and on a new entry until editClicked creates a
	 * fresh DTO.
	 */
	private EmployeeDto employee;
	/**
	 * True from initialization until a loaded employee is non-null; it decides whether editClicked
	 * creates a new DTO and whether the listener receives added or edited.
	 */
	private boolean newEntry;

	/**
	 * Snapshot of the table rows taken on a double-click; the edit dialog's edited callback clears
	 * the table and re-adds these same row holders so the table redraws the changed row.
	 */
	private List<ActionableDtoRowHolder<BankAccountDto>> tempBankAccounts;

	/**
	 * Kept as an object because the job title box is read-only here; attachValues writes this
	 * value back unchanged, and it stays null for a new employee.
	 */
	private JobTitleDto currentJobTitle;

	/**
	 * Collects the native layout and any preset values; setupGenericData, presetGenericData,
	 * editClicked and attachValues all share this one instance.
	 */
	private GenericDataHolder holder = new GenericDataHolder();
	/**
	 * Set only by the employee-load callback, so it stays false on the ADD path and
	 * updateGenericFields then does nothing.
	 */
	private boolean genericDataLoaded = false;
	private boolean genericFieldsSet = false;
	/**
	 * Switched on by updateFields so the second getCustomFields call merges the employee's own
	 * values into the field list.
	 */
	private boolean customFieldsDataOnEmployee = false;

	@Override
	public void initializePresenter(URL location, ResourceBundle resources) {
		title.setLabel(Lbl.forKey("employeeUC"));

		FormattingUtil.numericFormatter(identificationNumber);
		FormattingUtil.numericFormatter(taxCode);

		FormattingUtil.numericFormatter(address.getPostOfficeNumber());
		FormattingUtil.numericFormatter(tAddress.getPostOfficeNumber());


		FormattingUtil.numericFormatter(workingLeaveLeftover);
		FormattingUtil.numericFormatterAllowNegative(workingLeaveThisYear);

		FormattingUtil.decimalFormatter(storedHours, 2, 10);

		// The job title is not edited in this form; attachValues saves the currentJobTitle object,
		// not this text.
		currentJobTitleBox.setEditable(false);

		SpecialValidatorImpl.phoneValidator(phone);
		SpecialValidatorImpl.emailValidator(email);

		colIban.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getIban()));
		// The row holder supplies its remove button through a property named button, and the
		// column is fixed at 50 pixels for that button.
		colRemoveBankAccount.setCellValueFactory(new PropertyValueFactory<>("button"));
		colRemoveBankAccount.setMinWidth(50);
		colRemoveBankAccount.setMaxWidth(50);

		// A new account arrives as a BankAccountInfoDto and is mapped to BankAccountDto so it fits
		// the table's row type; attachValues later copies all rows into the employee.
		addBankAccountBtn.setOnMouseReleased(event -> {
			EditBankAccountPresenter presenter = new EditBankAccountPresenter();
			presenter.setBankAccountListener(new BankAccountListener() {
				@Override
				public void added(BankAccountInfoDto bankAccount) {
					ActionableDtoRowHolder.addRowWithRemoveAction(tableBankAccounts.getItems(), DtoDozer.mapIt(bankAccount, BankAccountDto.class));
				}

				@Override
				public void edited() {
					// Not implemented, because edit cannot happen in this situation
				}
			});
			presenter.attachToView(getParentContainer());
		});

		// double click on a row opens the bank account for editing
		tableBankAccounts.setOnMousePressed(event -> {
			if (event.isPrimaryButtonDown()) {
				if (event.getClickCount() == 2) {
					// The snapshot is copied before the dialog opens, so the edited callback
					// restores exactly the rows present at the time of the double-click.
					tempBankAccounts = new ArrayList<>();

					tempBankAccounts.addAll(tableBankAccounts.getItems());
					ActionableDtoRowHolder<BankAccountDto> selectedHolder = tableBankAccounts.getSelectionModel().getSelectedItem();
					BankAccountDto selectedItem = selectedHolder != null ? selectedHolder.getEntity() : null;
					if (selectedItem != null) {
						for (int i = 0; i < tempBankAccounts.size(); i++) {
							// Identity comparison finds the row whose entity is the same object as
							// the selection, so the loop always matches when a row is selected.
							if (tempBankAccounts.get(i).getEntity() == selectedItem) {
								EditBankAccountPresenter presenter = new EditBankAccountPresenter();
								// The row's own entity object is handed to the dialog, not a copy.
								presenter.setBankAccount(tempBankAccounts.get(i).getEntity());
								presenter.setBankAccountListener(new BankAccountListener() {
									@Override
									public void added(BankAccountInfoDto bankAccount) {

									}

									@Override
									public void edited() {
										tableBankAccounts.getItems().clear();
										for (ActionableDtoRowHolder holder : tempBankAccounts) {
											tableBankAccounts.getItems().add(holder);
										}
									}
								});
								presenter.attachToView(getParentContainer());
								break;
							}
						}
					}
				}
			}
		});

		// Combos are filled before the custom fields are requested; employee is still null here,
		// so this first request carries no employee guid.
		setupGender();
		setupCountries();
		setupEmployeeTypes();
		getCustomFields();

		// Every form starts as a new entry; setEmployee's callback clears this only when an
		// employee is actually found.
		newEntry = true;
		setFocus(firstName);
	}

	private void setupCountries() {
		citizenship.setObjectToRepresentedName(CountryHolder::getReadableName);
		countryOfLiving.setObjectToRepresentedName(CountryHolder::getReadableName);
		countryOfResidence.setObjectToRepresentedName(CountryHolder::getReadableName);

		// Each listener stores the picked CountryHolder so attachValues can read its country code
		// later.
		citizenship.<CountryHolder>setSelectionListener(selected -> {
			selectedCitizenship = selected;
		});
		countryOfLiving.<CountryHolder>setSelectionListener(selected -> {
			selectedCountryOfLiving = selected;
		});
		countryOfResidence.<CountryHolder>setSelectionListener(selected -> {
			selectedCountryOfResidence = selected;
		});

		try {
			countryHolders = AddressUtil.getAllCountries();

			citizenship.replaceContent(countryHolders, true);
			countryOfLiving.replaceContent(countryHolders, true);
			countryOfResidence.replaceContent(countryHolders, true);

			InstanceSettingsDto is = DeviceSession.getInstance().getInstanceSettings();
			// With a default country code in the instance settings, all three combos start on that
			// country; otherwise each starts on its first item.
			if (is != null && is.getDefaultCountryCode() != null) {
				selectedCitizenship = AddressUtil.getCountryHolder(countryHolders, is.getDefaultCountryCode());
				citizenship.setSelectedItem(selectedCitizenship);
				selectedCountryOfLiving = AddressUtil.getCountryHolder(countryHolders, is.getDefaultCountryCode());
				countryOfLiving.setSelectedItem(selectedCountryOfLiving);
				selectedCountryOfResidence = AddressUtil.getCountryHolder(countryHolders, is.getDefaultCountryCode());
				countryOfResidence.setSelectedItem(selectedCountryOfResidence);
			} else {
				citizenship.setSelectedItem(0);
				countryOfLiving.setSelectedItem(0);
				countryOfResidence.setSelectedItem(0);
			}
		} catch (Exception e) {
			// On failure the three combos may stay empty and countryHolders may stay null.
			ErrorHandler.handle(e);
		}
	}

	private void setupGender() {
		gender.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
		// The three Gender values are shown with labels from StringConvert, and selection keeps
		// the enum key for attachValues.
		gender.replaceContent(Arrays.asList(
				new SimpleEnumString<>(Gender.MALE, StringConvert.fromGender(Gender.MALE)),
				new SimpleEnumString<>(Gender.FEMALE, StringConvert.fromGender(Gender.FEMALE)),
				new SimpleEnumString<>(Gender.OTHER, StringConvert.fromGender(Gender.OTHER))), true);
	}

	private void setupEmployeeTypes() {
		employeeType.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
		employeeType.replaceContent(Arrays.asList(
				new SimpleEnumString<>(EmployeeType.EMPLOYEE, StringConvert.fromEmployeeType(EmployeeType.EMPLOYEE)),
				new SimpleEnumString<>(EmployeeType.STUDENT, StringConvert.fromEmployeeType(EmployeeType.STUDENT)),
				new SimpleEnumString<>(EmployeeType.HIRED_LABOR, StringConvert.fromEmployeeType(EmployeeType.HIRED_LABOR)),
				new SimpleEnumString<>(EmployeeType.CONTRACT, StringConvert.fromEmployeeType(EmployeeType.CONTRACT))), false);
	}

	/**
	 * Fetches the native EMPLOYEE layout for the given screen; the callback builds the generic
	 * inputs into genericFieldsContainer, then tries to fill them.
	 */
	private void setupGenericData(ScreenType screenType) {
		GetNativeLayout getNativeLayout = new GetNativeLayout(LinkedEntityType.EMPLOYEE, screenType);

		getNativeLayout.asyncWithHandler(event -> {
			holder.setViewDataDto(getNativeLayout.getValue().getViewComponent());
			GenericDataUtil.setupNativeGenericInputs(holder, genericFieldsContainer, container);
			genericFieldsSet = true;
			updateGenericFields();
		});
	}

	/**
	 * The preset waits in the holder; if the layout has already been built, it is fetched and
	 * built again so the new preset goes through GenericDataUtil, choosing EDIT or ADD by whether
	 * an employee is loaded.
	 */
	public void presetGenericData(UUID cellDisplayId, RowEntryDto value) {
		holder.getPresetData().add(new PresetData(cellDisplayId, value));
		if (BooleanUtils.isTrue(genericFieldsSet)) {
			if (employee != null) {
				setupGenericData(ScreenType.EDIT);
			} else {
				setupGenericData(ScreenType.ADD);
			}
		}
	}

	/**
	 * Clears first so reloading does not duplicate rows; an employee without bank accounts leaves
	 * the table empty.
	 */
	private void setBankAccounts() {
		tableBankAccounts.getItems().clear();
		if (employee != null && employee.getBankAccounts() != null) {
			for (BankAccountDto bankAccount : employee.getBankAccounts()) {
				ActionableDtoRowHolder.addRowWithRemoveAction(tableBankAccounts.getItems(), bankAccount);
			}
		}
	}

	/**
	 * Called twice on an edit: once during initialization without a guid, and again from
	 * updateFields with the employee guid and the merge flag on.
	 */
	private void getCustomFields() {
		GetObjectCustomFields getObjectCustomFields = new GetObjectCustomFields(CustomFieldGroup.EMPLOYEES);

		if (employee != null && employee.getGuid() != null) {
			getObjectCustomFields.setEmployeeObjectGuid(employee.getGuid().toString());
		}

		getObjectCustomFields.asyncWithHandler(event -> {
			// Clearing lets the second call replace the inputs built by the first; an empty result
			// leaves the container blank and without its title.
			customFieldsContainer.getChildren().clear();
			if (getObjectCustomFields.getValue().getObjectCustomFields().size() > 0) {
				List<ObjectCustomFieldDto> customFields = getObjectCustomFields.getValue().getObjectCustomFields();
				customFieldsContainer.getChildren().add(customFieldsTitle);
				// Example: the server returns definitions A, B and C, and the employee holds
				// values for C and X. The result is the employee's C, then A and B; X is dropped
				// because it has no matching definition.
				if (customFieldsDataOnEmployee) {
					// employee's own values first, then the remaining fields without values
					List<ObjectCustomFieldDto> filteredFields = new ArrayList<>();
					for (ObjectCustomFieldDto customField : employee.getObjectCustomFields()) {
						if (customField.getCustomField() != null && customField.getCustomField().getGuid() != null) {
							Optional<ObjectCustomFieldDto> matching = customFields.stream().filter(cf -> cf.getCustomField() != null && cf.getCustomField().getGuid() != null && cf.getCustomField().getGuid().equals(customField.getCustomField().getGuid())).findFirst();
							if (matching.isPresent()) {
								customField.setCustomFieldId(customField.getCustomField().getGuid());
								// Removing the match from the fetched list keeps it from also
								// being appended as an empty field on the next line.
								customFields.remove(matching.get());
								filteredFields.add(customField);
							}
						}
					}
					filteredFields.addAll(customFields);
					CustomFieldUtil.createCustomFields(filteredFields, customFieldsContainer, newEntry);
				} else {
					CustomFieldUtil.createCustomFields(getObjectCustomFields.getValue().getObjectCustomFields(), customFieldsContainer, newEntry);
				}
			}
		});
	}

	@Override
	public String getComponentReadableName() {
		return Lbl.forKey("editEmployeeUC");
	}

	@Override
	public void editClicked(ActionEvent actionEvent) {
		// Validators of the generic layout inputs are checked together with the form's own fields.
		List<Validator> genericInputs = holder.getData().stream().map(DisplayWithCellData::getInput).collect(Collectors.toList());

		if (validateFields(this, genericInputs)) {
			if (newEntry) {
				employee = new EmployeeDto();
			}
			// attachValues writes into the temporary address and clears the bank account list, so
			// both must exist before it runs, even on a freshly created DTO.
			employee.setTemporaryAddress(new TemporaryAddressDto());
			employee.setBankAccounts(new ArrayList<>());
			// If attachValues throws on an unparsable leave number, updateEmployee is never
			// reached and nothing is sent.
			attachValues();
			updateEmployee();
		}
	}

	/**
	 * A null guid means a new employee, and only the ADD layout is requested. Otherwise the
	 * employee load and the EDIT layout request run in parallel, and whichever finishes second
	 * fills the generic inputs.
	 */
	public void setEmployee(UUID guid) {
		if (guid != null) {
			GetEmployeeDto getEmployee = new GetEmployeeDto(guid.toString());
			getEmployee.asyncWithHandler(event -> {
				employee = getEmployee.getValue().getEmployee();
				newEntry = employee == null;
				genericDataLoaded = true;
				updateFields();
			});

			setupGenericData(ScreenType.EDIT);
		} else {
			setupGenericData(ScreenType.ADD);
		}
	}

	/**
	 * An employee that was not found leaves the form in its new-entry state, with the country
	 * defaults from setupCountries.
	 */
	private void updateFields() {
		if (employee != null) {
			firstName.setText(employee.getFirstName());
			lastName.setText(employee.getLastName());
			identification.setText(employee.getIdentification());
			identificationNumber.setText(employee.getIdentificationNumber());
			taxCode.setText(employee.getDavcna());

			if (employee.getGender() != null) {
				gender.getItems().stream().filter(item -> item instanceof SimpleEnumString && ((SimpleEnumString<Gender>) item).getKey().equals(employee.getGender())).findFirst().ifPresent(item -> {
					gender.setSelectedItem(item);
				});
			}

			if (employee.getCurrentEmployeeType() != null) {
				employeeType.getItems().stream()
						.filter(pv -> pv instanceof SimpleEnumString && ((SimpleEnumString<EmployeeType>) pv).getKey() != null && ((SimpleEnumString<EmployeeType>) pv).getKey().equals(employee.getCurrentEmployeeType()))
						.findFirst()
						.ifPresent(pv -> employeeType.setSelectedItem(pv));
			} else {
				// An employee without a type shows the first option, which setupEmployeeTypes sets
				// to EMPLOYEE.
				employeeType.setSelectedItem(0);
			}

			if (employee.getCitizenship() != null) {
				selectedCitizenship = AddressUtil.getCountryHolder(countryHolders, employee.getCitizenship());
				citizenship.setSelectedItem(selectedCitizenship);
			} else {
				// The field is nulled after setSelectedItem(0), so it ends as null whether or not
				// the selection listener fires.
				citizenship.setSelectedItem(0);
				selectedCitizenship = null;
			}
			if (employee.getCountryOfLiving() != null) {
				selectedCountryOfLiving = AddressUtil.getCountryHolder(countryHolders, employee.getCountryOfLiving());
				countryOfLiving.setSelectedItem(selectedCountryOfLiving);
			} else {
				countryOfLiving.setSelectedItem(0);
				selectedCountryOfLiving = null;
			}
			if (employee.getCountryOfResidence() != null) {
				selectedCountryOfResidence = AddressUtil.getCountryHolder(countryHolders, employee.getCountryOfResidence());
				countryOfResidence.setSelectedItem(selectedCountryOfResidence);
			} else {
				countryOfResidence.setSelectedItem(0);
				selectedCountryOfResidence = null;
			}

			active.setSelected(employee.getActive());

			phone.setText(employee.getTelefon());
			email.setText(employee.getMail());
			contact1.setText(employee.getKontakt1());
			contact2.setText(employee.getKontakt2());

			// The main address is read from the employee object itself, while the temporary
			// address has its own DTO and may be absent.
			address.setAddress(employee);
			if (employee.getTemporaryAddress() != null) {
				tAddress.setAddress(employee.getTemporaryAddress());
			}

			if(employee.getCurrentJobTitle()!=null){
				currentJobTitleBox.setText(employee.getCurrentJobTitle().getName());
				currentJobTitle = employee.getCurrentJobTitle();
			}

			if (employee.getWorkingLeaveLeftover() != null) {
				workingLeaveLeftover.setText(employee.getWorkingLeaveLeftover().toString());
			}
			if (employee.getWorkingLeaveThisYear() != null) {
				workingLeaveThisYear.setText(employee.getWorkingLeaveThisYear().toString());
			}
			if (employee.getStoredHours() != null) {
				// Stored hours are shown with two decimals.
				storedHours.setText(DecimalUtil.formatBigDecimal(employee.getStoredHours(),2));
			}

			// Runs after the plain fields; it fills the generic inputs only if the layout callback
			// has already finished.
			updateGenericFields();
			setBankAccounts();
			// The flag must be set before getCustomFields so the refetch merges the employee's own
			// values.
			customFieldsDataOnEmployee = true;
			getCustomFields();
			// An existing employee turns the action button into a save button.
			edit.setText(Lbl.forKey("saveUC"));
		}

	}

	private void updateGenericFields() {
		// Both asynchronous loads must be complete; until then the call is a no-op, and the later
		// callback repeats it.
		if (genericDataLoaded && genericFieldsSet) {
			GenericDataUtil.updateNativeGenericInputs(holder, employee);
		}
	}

	/**
	 * A new employee is reported to the listener with the DTO the server returns, while an edit
	 * only signals edited; the view closes even when no listener is set.
	 */
	private void updateEmployee() {
		UpdateEmployee updateEmployee = new UpdateEmployee(this.employee);

		updateEmployee.asyncWithHandler(event -> {
			if (getActionListener() != null) {
				if (newEntry) {
					getActionListener().added(updateEmployee.getValue().getEmployee());
				} else {
					getActionListener().edited();
				}
			}
			closeView();

		});
	}

	@Override
	public Pane getContainer() {
		return container;
	}

	public void addBankAccount(ActionEvent actionEvent) {
	}

	/**
	 * Copies every input into employee, replacing the previous values except leave counts left
	 * blank.
	 */
	private void attachValues() {
		employee.setFirstName(this.firstName.getText());
		employee.setLastName(this.lastName.getText());
		employee.setIdentification(this.identification.getText());
		employee.setIdentificationNumber(this.identificationNumber.getText());
		employee.setDavcna(this.taxCode.getText());
		if (this.gender.getSelectedObject() != null) {
			employee.setGender(this.gender.getSelectedObject().getKey());
		} else {
			employee.setGender(null);
		}
		if (this.employeeType.getSelectedObject() != null) {
			employee.setCurrentEmployeeType(this.employeeType.getSelectedObject().getKey());
		} else {
			// When no type is selected, it falls back to EMPLOYEE.
			employee.setCurrentEmployeeType(EmployeeType.EMPLOYEE);
		}
		if (this.selectedCitizenship != null) {
			employee.setCitizenship(selectedCitizenship.getCountryCode());
		} else {
			employee.setCitizenship(null);
		}
		if (this.selectedCountryOfLiving != null) {
			employee.setCountryOfLiving(selectedCountryOfLiving.getCountryCode());
		} else {
			employee.setCountryOfLiving(null);
		}
		if (this.selectedCountryOfResidence != null) {
			employee.setCountryOfResidence(selectedCountryOfResidence.getCountryCode());
		} else {
			employee.setCountryOfResidence(null);
		}

		employee.setActive(this.active.getSelected());

		employee.setTelefon(this.phone.getText());
		employee.setMail(this.email.getText());
		employee.setKontakt1(this.contact1.getText());
		employee.setKontakt2(this.contact2.getText());

		address.attachValues(employee);
		// The temporary address fills the TemporaryAddressDto that editClicked has just created.
		tAddress.attachValues(employee.getTemporaryAddress());

		employee.setCurrentJobTitle(currentJobTitle);

		// Blank fields keep the employee's current values. For example "12" gives 12 and "-3"
		// gives -3 for this year's leave; any parse failure becomes an IllegalStateException with
		// a localized message.
		try {
			if (!workingLeaveLeftover.getText().equals("")) {
				employee.setWorkingLeaveLeftover(Integer.parseInt(workingLeaveLeftover.getText()));
			}
			if (!workingLeaveThisYear.getText().equals("")) {
				employee.setWorkingLeaveThisYear(Integer.parseInt(workingLeaveThisYear.getText()));
			}
		} catch (Exception e) {
			throw new IllegalStateException(Lbl.forKey("infoParseErrorUC"));
		}

		employee.setStoredHours(storedHours.getBigDecimalNoThrow());

		GenericDataUtil.attachNativeGenericValues(holder, employee);

		// The table holds the full list, so accounts removed from it are no longer sent with the
		// employee.
		employee.getBankAccounts().clear();
		for (ActionableDtoRowHolder<BankAccountDto> bankAccountHolder : tableBankAccounts.getItems()) {
			employee.getBankAccounts().add(bankAccountHolder.getEntity());
		}

		// Custom field values are read back from the inputs that getCustomFields built in the
		// container.
		CustomFieldUtil.attachCustomFieldsToEntity(customFieldsContainer, employee);
	}
}
