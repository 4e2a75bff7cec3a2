/*
 * Shows one point of interest, loaded by guid, in a read-only overview and opens the views that
 * act on it. setGuid checks the view permission, stores the guid and calls refresh. refresh
 * fetches the POI into poiDto, and updateFields then fills the labels, the image count and three
 * tables. Signers come straight from poiDto, while template routes and delivery documents each
 * come from their own request. Child views attach to parentContainer, and editing, re-geolocating,
 * merging or closing a template route or delivery document view calls refresh again. Top buttons
 * are shown or removed by group permission, and the delete button also depends on the server's
 * deletable flag.
 */
package solutions.lunalabs.blagajna.base.company.poioverview;

import com.jfoenix.controls.JFXButton;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.companies.companyoverview.CompanyOverviewPresenter;
import solutions.lunalabs.blagajna.base.company.editpoi.EditPoiPresenter;
import solutions.lunalabs.blagajna.base.company.mergepoi.MergePoiPreviewPresenter;
import solutions.lunalabs.blagajna.base.company.poiregeocode.PoiRegeocodePopupPresenter;
import solutions.lunalabs.blagajna.base.company.selectpoi.SelectPoiPresenter;
import solutions.lunalabs.blagajna.base.images.ImagesPresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentlineanalytics.DeliveryDocumentLineAnalyticsPresenter;
import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.DeliveryDocumentOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.routemap.RouteMapPresenter;
import solutions.lunalabs.blagajna.base.transportation.templaterouteoverview.TemplateRouteOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AddPoiToTemplateRoute;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AttachPoiImage;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeletePoi;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeletePoiImage;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetDeliveryDocumentsByPoi;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPoi;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTemplateRoutesForPoi;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.MergePoi;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemovePoiFromTemplateRoute;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.RemoveListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.enums.DeliveryDocumentStatus;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.base.storage.StoredFileDto;
import solutions.lunalabs.hermes.model.company.PoiSignerDto;
import solutions.lunalabs.hermes.model.company.PointOfInterestDto;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.transportation.DeliveryDocumentListDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteForPoiDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class PoiOverviewPresenter extends LPresenter {
	@FXML
	private OverviewContainer<PointOfInterestDto> parentContainer;
	@FXML
	private LabelDisplay name;
	@FXML
	private LabelDisplay description;
	@FXML
	private LabelDisplay additionalInfo;
	@FXML
	private LabelDisplay gln;
	@FXML
	private LabelDisplay type;
	@FXML
	private LabelDisplay owner;
	@FXML
	private LabelDisplay createdAt;
	@FXML
	private AddressDisplay address;
	@FXML
	private JFXButton images;
	@FXML
	private JFXButton deliveryAnalytics;
	@FXML
	private JFXButton routeMap;
	@FXML
	private JFXButton reGeolocate;
	@FXML
	private JFXButton deletePoiBtn;
	@FXML
	private TableView<PoiSignerDto> signersTable;
	@FXML
	private TableColumn<PoiSignerDto, String> colSignerName;
	@FXML
	private TableColumn<PoiSignerDto, String> colSignerActive;
	@FXML
	private TableColumn<PoiSignerDto, Integer> colSignerCount;
	@FXML
	private StackPane templateRoutesWrapper;
	@FXML
	private TableView<TemplateRouteForPoiDto> templateRoutesTable;
	@FXML
	private TableColumn<TemplateRouteForPoiDto, String> colRouteName;
	@FXML
	private TableColumn<TemplateRouteForPoiDto, Integer> colRouteSequence;
	@FXML
	private TableColumn<TemplateRouteForPoiDto, JFXButton> colRouteActions;
	@FXML
	private StackPane deliveryDocumentsWrapper;
	@FXML
	private TableView<DeliveryDocumentListDto> deliveryDocumentsTable;
	@FXML
	private TableColumn<DeliveryDocumentListDto, String> colDocNumber;
	@FXML
	private TableColumn<DeliveryDocumentListDto, String> colDocCompany;
	@FXML
	private TableColumn<DeliveryDocumentListDto, String> colDocReqDate;
	@FXML
	private TableColumn<DeliveryDocumentListDto, String> colDocDeliveredDate;
	@FXML
	private TableColumn<DeliveryDocumentListDto, String> colDocEmployee;
	@FXML
	private TableColumn<DeliveryDocumentListDto, String> colDocStatus;

	private ObservableList<PoiSignerDto> signersData; //observable list for signers table data
	private ObservableList<TemplateRouteForPoiDto> templateRoutesData; //observable list for template routes table data
	/**
	 * Rows for the delivery documents table, filled only inside the GetDeliveryDocumentsByPoi
	 * handler in updateDeliveryDocumentsTable.
	 */
	private ObservableList<DeliveryDocumentListDto> deliveryDocumentsData;

	/**
	 * Stays null until the first GetPoi handler runs, so the actions that can be clicked before
	 * then test it first. Every refresh replaces it with a new object.
	 */
	private PointOfInterestDto poiDto;
	/**
	 * Set once by setGuid and reused by refresh, edit and deletePoiClicked, so every reload asks
	 * for the same POI.
	 */
	private UUID guid;

	@Override
	public void initializePresenter(URL location, ResourceBundle resources) {
		Components.buttonWithIcon(images, Components.imageIcon);

		//hide the delete button until the loaded POI is known to be deletable
		parentContainer.getTopButtons().remove(deletePoiBtn);

		// Settings are read only once, at initialization. Nothing later re-adds the analytics or
		// re-geolocate buttons, so a removed button stays gone for the life of this view.
		GroupSettingsHelper groupSettingsHelper = new GroupSettingsHelper();

		//remove the delivery document analytics button, if the group does not allow for it to be accessed
		boolean hasDeliveryDocPrivilege = groupSettingsHelper.getAvtViewDeliveryDocuments();
		if (!hasDeliveryDocPrivilege) {
			parentContainer.getTopButtons().remove(deliveryAnalytics);
		}
		//remove the re-geolocate button if the group does not allow for it
		if (!groupSettingsHelper.getAvtEditPoi()) {
			parentContainer.getTopButtons().remove(reGeolocate);
		}

		// Edit opens the edit view and reloads this overview after saving. Close leaves the
		// overview.
		parentContainer.getEditBtn().setOnAction(event -> edit());
		parentContainer.getCloseBtn().setOnAction(event -> closeView());

		// The click does nothing until a POI is loaded, and nothing for a POI without an owner.
		// Otherwise it opens the owning company's overview on top of this one.
		owner.overrideOnMouseClicked(event -> {
			if (poiDto != null && poiDto.getOwner() != null) {
				CompanyOverviewPresenter presenter = new CompanyOverviewPresenter();
				presenter.setCompany(poiDto.getOwner().getGuid());
				presenter.attachToView(parentContainer);
			}
		});

		// Each table is bound to an empty list here. Later updates only clear and refill those
		// same lists, so no table has to be bound again.
		initializeSignersTable();
		initializeTemplateRoutesTable();
		initializeDeliveryDocumentsTable();

		setFocus(parentContainer.getCloseBtn());
	}

	@Override
	public String getComponentReadableName() {
		return Lbl.forKey("poiOverviewUC");
	}

	private void initializeSignersTable() {
		//setup the data for table
		signersData = FXCollections.observableArrayList();
		// The table shows this list directly, so clearing or adding to signersData updates the
		// rows.
		signersTable.setItems(signersData);

		//set a custom cell value factory for the 'Name'
		colSignerName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getName()));

		//set a custom cell value factory for 'Active'
		colSignerActive.setCellValueFactory(cellData -> {
			// A null active flag shows as the "no" label, the same as false.
			Boolean active = cellData.getValue().getActive();
			String activeText = (active != null && active) ? Lbl.forKey("yesUC") : Lbl.forKey("noUC");
			return new SimpleStringProperty(activeText);
		});

		//cell value factory for the signed documents count
		colSignerCount.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getSignedDocumentsCount()));
	}

	private void initializeTemplateRoutesTable() {
		templateRoutesData = FXCollections.observableArrayList();
		templateRoutesTable.setItems(templateRoutesData);

		//opens the selected template route on double click
		templateRoutesTable.setOnMouseClicked(mouseEvent -> {
			// Only a double click opens the route; a single click just selects the row.
			if (mouseEvent.getClickCount() == 2) {
				TemplateRouteForPoiDto selectedItem = templateRoutesTable.getSelectionModel().getSelectedItem();
				if (selectedItem != null) {
					TemplateRouteOverviewPresenter presenter = new TemplateRouteOverviewPresenter();
					// Reloads the whole POI when the route view closes, so changes made there show
					// in this table.
					presenter.setAfterCloseListener(listener -> refresh());
					presenter.setGuid(selectedItem.getGuid());
					presenter.attachToView(parentContainer);
				}
			}
		});

		colRouteName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getName()));
		colRouteSequence.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getSequence()));
		// Each time this factory runs for a row it builds a new remove button. The button captures
		// that row's DTO, so clicking it removes the POI from that route only.
		colRouteActions.setCellValueFactory(cellData -> {

			JFXButton removeBtn = Components.buttonRemove();
			removeBtn.setOnAction(actionEvent -> {
				TemplateRouteForPoiDto templateRoute = cellData.getValue();
				removeFromTemplateRoute(templateRoute);
			});

			return new ReadOnlyObjectWrapper<>(removeBtn);
		});
	}

	private void updateSignersTable() {
		// Clearing first stops a reload from duplicating rows. With no signers on the POI, the
		// table is left empty.
		signersData.clear();
		if (poiDto != null && poiDto.getSigners() != null) {
			//add all signers from this POI to the table
			signersData.addAll(poiDto.getSigners());
		}
	}

	private void initializeDeliveryDocumentsTable() {
		deliveryDocumentsData = FXCollections.observableArrayList();
		deliveryDocumentsTable.setItems(deliveryDocumentsData);
		//opens the selected delivery doc on double click
		deliveryDocumentsTable.setOnMouseClicked(mcEvent -> {
			if (mcEvent.getClickCount() == 2) {
				DeliveryDocumentListDto selected = deliveryDocumentsTable.getSelectionModel().getSelectedItem();
				if (selected != null) {
					DeliveryDocumentOverviewPresenter presenter = new DeliveryDocumentOverviewPresenter();
					// Reloads the POI when the document view closes, so status or date changes
					// show in the table.
					presenter.setAfterCloseListener(listener -> refresh());
					presenter.setGuid(selected.getGuid());
					presenter.attachToView(parentContainer);
				}
			}
		});

		colDocNumber.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDocumentNumber()));
		colDocCompany.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getRequestedByCompanyString()));
		// The requested date is formatted as a date only, and the delivered date as date and time.
		colDocReqDate.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDate(cellData.getValue().getReqDeliveryDate())));
		colDocDeliveredDate.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDateTime(cellData.getValue().getDeliveredDate())));
		colDocEmployee.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEmployeeName()));

		// A document with no status shows an empty cell instead of a label.
		colDocStatus.setCellValueFactory(cellData -> {
			DeliveryDocumentStatus s = cellData.getValue().getStatus();
			return new SimpleStringProperty(s != null ? Lbl.forKey(s.getLabel()) : "");
		});
	}

	private void updateDeliveryDocumentsTable() {
		//add all delivery documents associated with this POI
		if (poiDto != null && poiDto.getGuid() != null) {
			GetDeliveryDocumentsByPoi get = new GetDeliveryDocumentsByPoi(poiDto.getGuid());
			get.setLoaderParent(deliveryDocumentsWrapper);
			get.asyncWithHandler(event -> {
				// The list is cleared only when the response arrives, so old rows stay visible
				// while loading. A response without documents leaves the table empty.
				deliveryDocumentsData.clear();
				if (get.getValue() != null && get.getValue().getDeliveryDocuments() != null) {
					deliveryDocumentsData.addAll(get.getValue().getDeliveryDocuments());
				}
			});
		}
	}

	private void updateTemplateRoutesTable() {
		//add all template routes of this POI to the table
		if (poiDto != null && poiDto.getGuid() != null) {
			GetTemplateRoutesForPoi get = new GetTemplateRoutesForPoi(poiDto.getGuid());
			get.setLoaderParent(templateRoutesWrapper);
			get.asyncWithHandler(event -> {
				templateRoutesData.clear();
				if ((get.getValue() != null) && (get.getValue().getTemplateRoutes() != null)) {
					// Each route becomes a row with its guid, its name and this POI's position
					// among the route's stops, taken from getSequenceForPoi.
					templateRoutesData.addAll(get.getValue().getTemplateRoutes().stream()
							.map(route -> TemplateRouteForPoiDto.builder()
									.guid(route.getGuid())
									.name(route.getName())
									.sequence(getSequenceForPoi(route))
									.build())
							.collect(Collectors.toList()));
				}
			});
		}
	}

	/**
	 * Returns the sequence of the first stop whose locationId equals this POI's guid. Example:
	 * stops with locationIds X (sequence 1) and this POI (sequence 3) give 3. A route without this
	 * POI among its stops gives null, which leaves the cell empty. If the POI appears twice, the
	 * first stop in list order wins.
	 */
	private Integer getSequenceForPoi(TemplateRouteDto route) {
		//without route stops or a loaded POI there is no sequence
		if (route.getStops() == null || poiDto == null) {
			return null;
		}

		return route.getStops().stream()
				.filter(stop -> (stop.getLocationId() != null) && (stop.getLocationId().equals(poiDto.getGuid())))
				.findFirst()
				.map(TemplateRouteStopSimpleDto::getSequence)
				.orElse(null);
	}

	/**
	 * After a removal only the template routes table is reloaded, not the whole POI.
	 */
	private void removeFromTemplateRoute(TemplateRouteForPoiDto templateRoute) {
		(new RemovePoiFromTemplateRoute(templateRoute.getGuid(), poiDto.getGuid()))
				.asyncWithHandler(event -> {
					Components.showSnackbar(Lbl.forKey("removedUC"));
					updateTemplateRoutesTable();
				});
	}

	@FXML
	private void addToTemplateRoute(ActionEvent event) {
		// Without a loaded POI there is no guid to add, so an error snackbar is shown instead of
		// the picker.
		if (poiDto == null) {
			Components.showSnackbarRed(Lbl.forKey("error"));
			return;
		}

		// Opens a picker of template routes. Choosing one sends AddPoiToTemplateRoute for that
		// route and this POI, then reloads only the routes table.
		NativeSelectPresenter<TemplateRouteDto> presenter = NativeSelectPresenter.create(NativeType.TEMPLATE_ROUTE);
		presenter.setHereItemSelectedListener(new DtoItemSelectedListener<>() {
			@Override
			public void selectedItem(TemplateRouteDto templateRoute) {
				// A null selection sends no request.
				if (templateRoute != null) {
					(new AddPoiToTemplateRoute(templateRoute.getGuid(), poiDto.getGuid()))
							.asyncWithHandler(e -> {
								Components.showSnackbar(Lbl.forKey("addedUC"));
								updateTemplateRoutesTable();
							});
				}
			}
		});
		presenter.attachToView(parentContainer);
	}

	public void setGuid(UUID guid) {
		// The permission is checked before the guid is stored. Without it the view closes and no
		// GetPoi request is sent.
		if (!(new GroupSettingsHelper()).getAvtViewPoi()) {
			Components.showSnackbarRed(Lbl.forKey("infoNoPerm"));
			closeView();
			return;
		}

		this.guid = guid;
		refresh();
	}

	private void refresh() {
		// Always uses the stored guid, so every reload, including the one after a merge, shows the
		// same POI.
		GetPoi get = new GetPoi(guid);

		get.asyncWithHandler(event -> {
			// poiDto must be replaced before updateFields runs, because updateFields and every
			// table update read poiDto.
			poiDto = get.getValue().getPointOfInterestDto();
			updateFields(get.getValue().getDeletable());
		});
	}

	/**
	 * The deletable flag comes from the same GetPoi response as poiDto and only controls the
	 * delete button.
	 */
	private void updateFields(final Boolean deletable) {
		name.setText(poiDto.getName());
		description.setText(poiDto.getDescription());
		additionalInfo.setText(poiDto.getAdditionalInfo());
		gln.setText(poiDto.getGln());
		// The type label comes from the localized label key of the POI type.
		type.setText(Lbl.forKey(poiDto.getPoiType().getLabel()));
		owner.setText(StringUtils.getPersonName(poiDto.getOwner()));
		address.setAddress(poiDto);

		createdAt.setText(DateTimeUtil.formatDateTime(poiDto.getCreatedAt()));

		// The signers table fills at once from poiDto. The routes and documents tables fill later,
		// when their own requests return.
		setImagesCountText();
		updateSignersTable();
		updateTemplateRoutesTable();
		updateDeliveryDocumentsTable();

		// The button is shown only when the server marks the POI deletable and the group may edit
		// POIs. The contains check keeps repeated refreshes from adding it a second time.
		if (Boolean.TRUE.equals(deletable) && ((new GroupSettingsHelper()).getAvtEditPoi())) {
			if (!parentContainer.getTopButtons().contains(deletePoiBtn)) {
				parentContainer.getTopButtons().add(deletePoiBtn);
			}
		} else {
			// Removing it on every other refresh hides it again if the POI stops being deletable.
			parentContainer.getTopButtons().remove(deletePoiBtn);
		}
	}

	@FXML
	private void deletePoiClicked(ActionEvent event) {
		ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
		confirmPresenter.setTitle(Lbl.forKey("deleteUC"));
		confirmPresenter.setContent(Lbl.forKey("deletePoiConfirmation"));
		// DeletePoi is sent only when the prompt's OK is clicked, using the stored guid. On
		// success the view closes, since the deleted POI can no longer be shown.
		confirmPresenter.setOkClicked(e -> (new DeletePoi(guid))
				.asyncWithHandler(event2 -> {
					Components.showSnackbar(Lbl.forKey("poiDeletedSuccessfully"));
					closeView(); //close this overview view, we cannot show deleted POIs
				}));
		confirmPresenter.attachToView(parentContainer);
	}

	/**
	 * The button text is the number of images on the loaded POI; a null list shows 0.
	 */
	private void setImagesCountText() {
		if (poiDto.getImages() != null) {
			images.setText("" + poiDto.getImages().size());
		} else {
			images.setText("0");
		}
	}

	private void edit() {
		EditPoiPresenter presenter = EditPoiPresenter.create(guid);

		// Both callbacks reload the POI from the stored guid, whether the edit view reports an
		// edit or an add.
		presenter.setActionListener(new ActionListener<PointOfInterestDto>() {
			@Override
			public void edited() {
				refresh();
			}

			@Override
			public void added(PointOfInterestDto poiAdded) {
				refresh();
			}
		});

		presenter.attachToView(parentContainer);
	}

	@FXML
	private void showImages(ActionEvent actionEvent) {
		// Nothing opens before a POI with an image list is loaded.
		if (poiDto != null && poiDto.getImages() != null) {
			ImagesPresenter imagesPresenter;

			// With the edit privilege the viewer gets remove and attach callbacks. Without it the
			// viewer gets only the image guids.
			if ((new GroupSettingsHelper()).getAvtEditPoi()) {
				imagesPresenter = ImagesPresenter.create(poiDto.getImages()
						.stream()
						.map(BaseDtoModel::getGuid)
						.collect(Collectors.toList()), new RemoveListener() {
					@Override
					public void remove(UUID storedFileGuid) {
						// The local list and count change right after delete.start(), without
						// reading any result from the delete.
						DeletePoiImage delete = new DeletePoiImage(storedFileGuid, poiDto.getGuid());
						delete.start();
						poiDto.getImages().removeIf(p -> p.getGuid().equals(storedFileGuid));
						setImagesCountText();
					}
				}, (file, refreshCalBack) -> {
					// Called by the viewer with a chosen file. The file's name and path go into a
					// StoredFileDto, which is attached to this POI's guid.
					try {
						StoredFileDto storedFileDto = new StoredFileDto();
						storedFileDto.setFilename(file.getName());
						storedFileDto.setAbsolutePath(file.getAbsolutePath());

						AttachPoiImage attach = new AttachPoiImage(poiDto.getGuid().toString(), storedFileDto);

						attach.asyncWithHandler(event -> {
							// A null value or null image list shows an error and stops. An empty
							// list shows an error but carries on, adding nothing and passing an
							// empty guid list to the callback. Otherwise the returned images are
							// added, the count is updated, and their guids go to refreshCalBack.
							if (attach.getValue() == null || attach.getValue().getImages() == null || attach.getValue().getImages().isEmpty()) {
								Components.showSnackbarRed(Lbl.forKey("error"));
								if (attach.getValue() == null || attach.getValue().getImages() == null) {
									return;
								}
							}
							//add the returned images and refresh the view
							poiDto.getImages().addAll(attach.getValue().getImages());

							setImagesCountText();
							refreshCalBack.handle(attach.getValue().getImages().stream().map(BaseDtoModel::getGuid).collect(Collectors.toList()));
						});

					} catch (IOException e) {
						// An IOException raised in the try block goes to the shared ErrorHandler
						// instead of failing the callback.
						ErrorHandler.handle(e, true, false);
					}
				});
			} else {
				imagesPresenter = ImagesPresenter.create(poiDto.getImages()
						.stream()
						.map(BaseDtoModel::getGuid)
						.collect(Collectors.toList()));
			}

			imagesPresenter.attachToView(parentContainer);
		}
	}

	/**
	 * Flow: check that a POI is loaded and the group may edit it, pick one other POI, fetch its
	 * full data, show the preview, confirm, then merge.
	 */
	public void mergePoi(ActionEvent actionEvent) {
		if (poiDto == null) {
			Components.showSnackbarRed(Lbl.forKey("error"));
			return;
		}

		if (!(new GroupSettingsHelper()).getAvtEditPoi()) {
			Components.showSnackbarRed(Lbl.forKey("infoNoPermEdit"));
			return;
		}

		// Open SelectPoiPresenter to select a POI to merge
		SelectPoiPresenter selectPresenter = new SelectPoiPresenter();
		selectPresenter.disableMultiselect(); // We only want to select one POI to merge
		selectPresenter.setItemSelectedListener(new DtoItemSelectedListener<>() {
			@Override
			public void selectedItem(PointOfInterestSimpleDto selectedPoi) {
				if (selectedPoi != null) {
					// Don't allow merging with itself
					if (selectedPoi.getGuid().equals(poiDto.getGuid())) {
						Components.showSnackbarRed(Lbl.forKey("cannotMergeSamePoiError"));
						return;
					}

					// Get the full POI data to merge
					GetPoi getPoi = new GetPoi(selectedPoi.getGuid());
					getPoi.asyncWithHandler(event -> {
						// The picker's simple DTO is not enough for the preview, so the full POI
						// is loaded first.
						PointOfInterestDto poiToMerge = getPoi.getValue().getPointOfInterestDto();
						showMergePreview(poiToMerge);
					});
				}
			}
		});

		selectPresenter.attachToView(parentContainer);
	}

	private void showMergePreview(PointOfInterestDto poiToMerge) {
		// Open MergePoiPreviewPresenter to show side-by-side preview
		MergePoiPreviewPresenter previewPresenter = new MergePoiPreviewPresenter();
		// The POI picked in the selector is passed first and this overview's POI second.
		previewPresenter.setPoisToMerge(poiToMerge, poiDto);
		previewPresenter.setNextClickedListener(event -> showMergeConfirmation(poiToMerge, poiDto));
		previewPresenter.attachToView(parentContainer);
	}

	private void showMergeConfirmation(PointOfInterestDto poiToMerge, PointOfInterestDto targetPoi) {
		// Confirm the merge operation - 'targetPoi' is this POI, poiToMerge is the POI selected in the previous step
		ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
		confirmPresenter.setTitle(Lbl.forKey("mergePoiUC"));
		confirmPresenter.setContent(Lbl.forKey("mergePoiConfirmation"));
		// The merge runs only on OK. Cancelling sends no request and leaves both POIs unchanged.
		confirmPresenter.setOkClicked(event -> executeMerge(poiToMerge, targetPoi));
		confirmPresenter.attachToView(parentContainer);
	}

	private void executeMerge(PointOfInterestDto poiToMerge, PointOfInterestDto editedMergedPoi) {
		// Call the merge API with this POI, the selected POI and the merged data
		(new MergePoi(poiDto.getGuid(), poiToMerge.getGuid(), editedMergedPoi))
				.asyncWithHandler(event -> {
					// The success snackbar shows only after the MergePoi request completes, and
					// the reload that follows uses this view's stored guid.
					Components.showSnackbar(Lbl.forKey("poiMergedSuccessfully"));
					// Refresh the view to show the merged data
					refresh();
				});
	}

	@FXML
	private void openRouteMap(ActionEvent event) {
		// The route map opens without any data from this POI.
		RouteMapPresenter presenter = new RouteMapPresenter();
		presenter.attachToView(parentContainer);
	}

	@FXML
	private void openReGeolocate(ActionEvent event) {
		if (poiDto == null) {
			Components.showSnackbarRed(Lbl.forKey("error"));
			return;
		}
		PoiRegeocodePopupPresenter presenter = new PoiRegeocodePopupPresenter();
		// The popup gets the loaded POI object and reloads this view after saving, so the updated
		// data is shown.
		presenter.setPoi(poiDto);
		presenter.setAfterSaveListener(this::refresh);
		presenter.attachToView(parentContainer);
	}

	@FXML
	private void openDeliveryAnalytics(ActionEvent event) {
		if (poiDto == null) {
			Components.showSnackbarRed(Lbl.forKey("error"));
			return;
		}
		DeliveryDocumentLineAnalyticsPresenter presenter = new DeliveryDocumentLineAnalyticsPresenter();
		// The analytics view gets a simple DTO carrying only this POI's guid and name.
		PointOfInterestSimpleDto poiSimple = new PointOfInterestSimpleDto();
		poiSimple.setGuid(poiDto.getGuid());
		poiSimple.setName(poiDto.getName());
		presenter.setupWithPoi(poiSimple);
		presenter.attachToView(parentContainer);
	}
}
