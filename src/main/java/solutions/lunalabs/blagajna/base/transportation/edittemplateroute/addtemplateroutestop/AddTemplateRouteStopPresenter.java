/*
 * Collects a new template route stop in a popup and hands it to the action listener as a
 * TemplateRouteStopSimpleDto; no server request is made here. initializePresenter sets up
 * validation, defaults the weekdays and wires the POI picker. editClicked validates, builds the
 * stop from the inputs, closes the view and then reports the stop through added.
 */
package solutions.lunalabs.blagajna.base.transportation.edittemplateroute.addtemplateroutestop;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.company.selectpoi.SelectPoiPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;
import solutions.lunalabs.hermes.utils.PoiUtil;

/**
 * Adds a stop to a template route: its POI, the position (empty puts it last) and the weekdays
 * on which the route calls there. The stop is reported to the action listener's added.
 */
public class AddTemplateRouteStopPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextFieldSearchDtoButton<PointOfInterestSimpleDto> location;
    @FXML
    private HorizontalTextInput sequence;
    @FXML
    private HorizontalCheckboxDtoInput monday;
    @FXML
    private HorizontalCheckboxDtoInput tuesday;
    @FXML
    private HorizontalCheckboxDtoInput wednesday;
    @FXML
    private HorizontalCheckboxDtoInput thursday;
    @FXML
    private HorizontalCheckboxDtoInput friday;
    @FXML
    private HorizontalCheckboxDtoInput saturday;
    @FXML
    private HorizontalCheckboxDtoInput sunday;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Inside this method the URL parameter named location hides the field. The field is
        // therefore reached through this.location and, in the anonymous listener below, through
        // AddTemplateRouteStopPresenter.this.location.
        this.location.setMandatory(true);
        // The sequence is optional, but when given it must be a whole number of at least 1.
        sequence.setIntegerOnly(true);
        sequence.setMinInteger(1);
        // Monday to Friday start checked and the weekend starts unchecked.
        monday.setSelected(true);
        tuesday.setSelected(true);
        wednesday.setSelected(true);
        thursday.setSelected(true);
        friday.setSelected(true);
        this.location.getSearchButton().setOnAction(event -> {
            SelectPoiPresenter presenter = new SelectPoiPresenter();
            presenter.setItemSelectedListener(new DtoItemSelectedListener<PointOfInterestSimpleDto>() {
                @Override
                public void selectedItem(PointOfInterestSimpleDto poi) {
                    AddTemplateRouteStopPresenter.this.location.setSelectedObject(poi);
                    AddTemplateRouteStopPresenter.this.location.setText(PoiUtil.getPoiText(poi));
                }
            });
            presenter.attachToView(container);
        });
        this.location.getClearButton().setOnAction(event -> this.location.clearSelection());
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (!validateFields(this)) {
            return;
        }
        TemplateRouteStopSimpleDto stop = new TemplateRouteStopSimpleDto();
        // location was marked mandatory and validated, so its selected POI supplies both the
        // stop's guid and its display text.
        stop.setLocationId(location.getSelectedObject().getGuid());
        stop.setLocationText(PoiUtil.getPoiText(location.getSelectedObject()));
        // An empty sequence becomes 0, below the input's minimum of 1; an entered 3 stays 3.
        stop.setSequence(sequence.getInteger() != null ? sequence.getInteger() : 0);
        stop.setMonday(monday.isSelected());
        stop.setTuesday(tuesday.isSelected());
        stop.setWednesday(wednesday.isSelected());
        stop.setThursday(thursday.isSelected());
        stop.setFriday(friday.isSelected());
        stop.setSaturday(saturday.isSelected());
        stop.setSunday(sunday.isSelected());
        // The view closes before the listener is called. Without a listener, the built stop goes
        // nowhere.
        closeView();
        if (getActionListener() != null) {
            getActionListener().added(stop);
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("addStopUC");
    }
}
