/*
 * Lets the user pick a date range, which defaults to the last 30 days, and on refresh fetches stop
 * summaries for all employees in that range. It then fills employeesBox with one EmployeeStopRow
 * per employee. The fields marked FXML come from the loaded layout. A sequence counter makes sure
 * that only the response to the most recent refresh is rendered.
 */
package solutions.lunalabs.blagajna.base.transportation.transportanalytics.employeedeliveries;

import com.jfoenix.controls.JFXButton;

import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetEmployeeStopAnalytics;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopSummaryDto;
import solutions.lunalabs.hermes.transport.transportation.EmployeeStopAnalyticsDtoResponse;

@Slf4j
public class TransportAnalyticsEmployeeDeliveriesPresenter extends VBox {

    @FXML private HorizontalDateInput startDate;
    @FXML private HorizontalDateInput endDate;
    @FXML private JFXButton refreshButton;
    @FXML private VBox employeesBox;

    private final Pane overlayContainer;

    /**
     * Incremented on each refresh. Each handler keeps its own number and gives up when a newer
     * refresh has started, so a slow earlier response cannot overwrite later results.
     */
    private int refreshSeq;

    public TransportAnalyticsEmployeeDeliveriesPresenter(Pane overlayContainer) {
        this.overlayContainer = overlayContainer;
        LFXMLLoader.loadRoot("transportanalyticsemployeedeliveries.fxml", this);
    }

    @FXML
    public void initialize() {
        LocalDate now = LocalDate.now();
        startDate.setValue(now.minusDays(30));
        endDate.setValue(now);
        refreshButton.setOnAction(event -> refresh());

        // Deferred with runLater so the focus request runs on a later pass of the FX thread rather
        // than during initialization.
        Platform.runLater(() -> startDate.getDatePicker().requestFocus());
    }

    private void refresh() {
        try {
            LocalDate start = startDate.getValue();
            LocalDate end = endDate.getValue();
            // When a date is missing or the range is reversed, it returns before clearing
            // anything, so the previous list stays on screen.
            if (start == null || end == null) {
                return;
            }
            if (start.isAfter(end)) {
                log.warn("Start date is after end date");
                return;
            }

            employeesBox.getChildren().clear();
            employeesBox.getChildren().add(new Label("..."));

            final int seq = ++refreshSeq;
            GetEmployeeStopAnalytics get = new GetEmployeeStopAnalytics(start, end);
            get.asyncWithHandler(event -> {
                // Example: refresh A takes seq 1 and refresh B takes seq 2. If A's response
                // arrives after B, then 1 != 2 and A's response is ignored.
                if (seq != refreshSeq) return;
                if (get.getValue() != null) {
                    buildEmployeeList(get.getValue(), start, end);
                } else {
                    log.error("No data received from server");
                    // A null response clears the "..." placeholder and leaves the list empty, with
                    // no message shown.
                    employeesBox.getChildren().clear();
                }
            });
        } catch (Exception e) {
            log.error("Error refreshing employee stop analytics", e);
        }
    }

    private void buildEmployeeList(EmployeeStopAnalyticsDtoResponse res, LocalDate start, LocalDate end) {
        employeesBox.getChildren().clear();
        List<EmployeeStopSummaryDto> employees = res.getEmployees();
        if (employees == null || employees.isEmpty()) {
            employeesBox.getChildren().add(new Label(Lbl.forKey("noDataForSelectedDateRange")));
            return;
        }
        // Every row gets the same start and end, so its detail fetches and export use the range
        // that was queried here.
        employees.forEach(emp -> employeesBox.getChildren().add(new EmployeeStopRow(emp, start, end, overlayContainer)));
    }
}
