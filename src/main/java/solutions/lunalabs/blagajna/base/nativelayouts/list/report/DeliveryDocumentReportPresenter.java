/*
 * Builds a popup that asks for a partner, a delivery date and a report type, then downloads and
 * shows the matching delivery document report as a PDF. The chosen partner is held as
 * selectedPartnerGuid, which the customer picker or prefill sets and the clear button resets,
 * while the text field only shows the partner's name. editClicked checks the form, then the
 * partner, then the report type, and stops with a snackbar at the first one that is missing before
 * it builds the request.
 */
package solutions.lunalabs.blagajna.base.nativelayouts.list.report;

import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.customers.selectcustomer.CompanySelectedListener;
import solutions.lunalabs.blagajna.base.customers.selectcustomer.SelectCustomerPresenter;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadPdfDeliveryDocumentReport;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCompany;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.enums.DeliveryDocumentReportType;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.transport.transportation.DeliveryDocumentReportDtoRequest;
import solutions.lunalabs.hermes.utils.StringUtils;

public class DeliveryDocumentReportPresenter extends CloseablePresenter {

  @FXML private PopupContainer container;

  @FXML private HorizontalTextFieldSearchDtoButton<CompanySimpleDto> partnerInput;
  @FXML private HorizontalDateInput deliveryDateInput;
  @FXML private ToggleGroup reportTypeGroup;
  @FXML private ToggleButton pickingSummaryRadio;
  @FXML private ToggleButton poiSummaryRadio;
  @FXML private ToggleButton routeSummaryRadio;

  /**
   * This guid is the value sent with the report request, and the text field only displays the
   * name, so the two must always be changed together.
   */
  private UUID selectedPartnerGuid;

  @Override
  public void initializePresenter(URL location, ResourceBundle resources) {
    partnerInput.getSearchButton().setOnAction(event -> selectPartner());
    // Clicking the text field opens the picker as well, so a partner is only ever set through a
    // selection.
    partnerInput.getTextField().setOnMouseReleased(event -> selectPartner());
    partnerInput.getClearButton().setOnAction(
        event -> {
          selectedPartnerGuid = null;
          partnerInput.clearSelection();
        });
    // Defaults to today; prefill may replace this.
    deliveryDateInput.setValue(LocalDate.now());
    setFocus(deliveryDateInput);
  }

  /**
   * Sets the date only when one is given. A partner guid is stored at once, and the company is
   * then loaded only to show its name. If that lookup returns nothing, the guid stays selected and
   * the text is left unchanged.
   */
  public void prefill(UUID partnerGuid, LocalDate deliveryDate) {
    if (deliveryDate != null) {
      deliveryDateInput.setValue(deliveryDate);
    }
    if (partnerGuid == null) {
      return;
    }
    selectedPartnerGuid = partnerGuid;
    GetCompany getCompany = new GetCompany(partnerGuid.toString());
    getCompany.setShowLoader(false);
    getCompany.asyncWithHandler(
        event -> {
          if (getCompany.getValue() == null
              || getCompany.getValue().getCompany() == null) {
            return;
          }
          partnerInput.setText(StringUtils.getPersonName(getCompany.getValue().getCompany()));
        });
  }

  private void selectPartner() {
    SelectCustomerPresenter presenter = new SelectCustomerPresenter();
    presenter.setupForSingleCompanySelect("customer");
    presenter.setTitle(Lbl.forKey("pickCustomerPromptUC"));
    // Only single selection is used here, so the list callback does nothing. A null company clears
    // both the guid and the text.
    presenter.setCompanySelectedListener(new CompanySelectedListener() {
      @Override
      public void companiesSelected(List<CompanySimpleDto> list) {}

      @Override
      public void companySelected(CompanySimpleDto company) {
        if (company != null) {
          selectedPartnerGuid = company.getGuid();
          partnerInput.setText(StringUtils.getPersonName(company));
        } else {
          selectedPartnerGuid = null;
          partnerInput.clearSelection();
        }
      }
    });
    // The picker opens in this popup's parent container.
    presenter.attachToView(getParentContainer());
  }

  @Override
  public void editClicked(ActionEvent actionEvent) {
    if (!validateFields(this)) {
      return;
    }
    // The partner check reads the stored guid, not the text field, so typed text alone does not
    // count as a selection.
    if (selectedPartnerGuid == null) {
      Components.showSnackbar(Lbl.forKey("infoMandatoryDataNotSet"));
      return;
    }
    DeliveryDocumentReportType reportType = getSelectedReportType();
    if (reportType == null) {
      Components.showSnackbar(Lbl.forKey("infoSelectReportType"));
      return;
    }
    DeliveryDocumentReportDtoRequest request = new DeliveryDocumentReportDtoRequest();
    request.setReportType(reportType);
    request.setCompanyGuid(selectedPartnerGuid);
    request.setDeliveryDate(deliveryDateInput.getValue());
    DownloadPdfDeliveryDocumentReport.downloadAndShow(request);
  }

  /**
   * Maps the selected toggle to a report type by identity. It returns null when no toggle in the
   * group is selected, and editClicked reports that with a snackbar.
   */
  private DeliveryDocumentReportType getSelectedReportType() {
    if (reportTypeGroup.getSelectedToggle() == pickingSummaryRadio) {
      return DeliveryDocumentReportType.PICKING_SUMMARY;
    }
    if (reportTypeGroup.getSelectedToggle() == poiSummaryRadio) {
      return DeliveryDocumentReportType.POI_SUMMARY;
    }
    if (reportTypeGroup.getSelectedToggle() == routeSummaryRadio) {
      return DeliveryDocumentReportType.ROUTE_SUMMARY;
    }
    return null;
  }

  @Override
  public Pane getContainer() {
    return container;
  }

  @Override
  public String getComponentReadableName() {
    return Lbl.forKey("pickingUC");
  }
}
