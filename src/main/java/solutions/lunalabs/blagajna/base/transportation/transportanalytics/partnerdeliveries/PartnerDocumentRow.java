/*
 * Renders one delivery document as a single horizontal row inside a location's expanded document
 * list. The row shows the document number, status, requested and actual delivery dates, and the
 * route stop the document belongs to. The document-number button and the stop button each build an
 * overview presenter for the matching GUID and attach it to the shared overlay pane, so the detail
 * view opens over the analytics screen.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.partnerdeliveries;

import com.jfoenix.controls.JFXButton;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import solutions.lunalabs.blagajna.base.transportation.deliverydocumentoverview.DeliveryDocumentOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.routestopoverview.RouteStopOverviewPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.transportation.analytics.PartnerPoiDocumentDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class PartnerDocumentRow extends HBox {

    public PartnerDocumentRow(PartnerPoiDocumentDto dto, Pane overlayContainer) {
        setSpacing(10);
        setAlignment(Pos.CENTER_LEFT);
        // The 24px left padding, together with the status and date minimum widths below, matches
        // the column header that PoiStopRow adds above these rows, so the columns line up.
        setStyle("-fx-padding: 4 8 4 24; -fx-border-color: #e0e0e0; -fx-border-width: 0 0 1 0;");

        JFXButton docBtn = new JFXButton(dto.getDocumentNumber() != null ? dto.getDocumentNumber() : "-");
        docBtn.getStyleClass().add("drawerButton");
        docBtn.setStyle("-fx-text-fill: #1565C0; -fx-underline: true;");
        // Each click constructs its own presenter, and this row keeps no reference to it.
        docBtn.setOnAction(e -> {
            DeliveryDocumentOverviewPresenter presenter = new DeliveryDocumentOverviewPresenter();
            presenter.setGuid(dto.getDocumentGuid());
            presenter.attachToView(overlayContainer);
        });

        // The status is shown by localizing its label key through Lbl. A missing status falls back
        // to "-", as do a missing document number and missing dates.
        Label statusLbl = new Label(dto.getStatus() != null ? Lbl.forKey(dto.getStatus().getLabel()) : "-");
        statusLbl.setMinWidth(120);

        Label dateLbl = new Label(dto.getReqDeliveryDate() != null ? DateTimeUtil.formatDate(dto.getReqDeliveryDate()) : "-");
        dateLbl.setMinWidth(90);

        Label deliveredLbl = new Label(dto.getDeliveredDate() != null ? DateTimeUtil.formatDateTime(dto.getDeliveredDate()) : "-");
        deliveredLbl.setMinWidth(130);

        // The spacer takes all spare width, which pushes the stop button to the right edge under
        // the header's route-stop column.
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        JFXButton stopBtn = new JFXButton(Lbl.forKey("routeStopUC") + " " + dto.getRouteStopSequence());
        stopBtn.getStyleClass().add("drawerButton");
        stopBtn.setStyle("-fx-text-fill: #2E7D32; -fx-underline: true;");
        stopBtn.setOnAction(e -> {
            RouteStopOverviewPresenter presenter = new RouteStopOverviewPresenter();
            presenter.setGuid(dto.getRouteStopGuid());
            presenter.attachToView(overlayContainer);
        });

        getChildren().addAll(docBtn, statusLbl, dateLbl, deliveredLbl, spacer, stopBtn);
    }
}
