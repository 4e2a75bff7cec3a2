package solutions.lunalabs.blagajna.base.companies.companyoverview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.company.edit.EditCompanyPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCompany;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one company; its editor opens over it and closing reloads the list below.
 */
public class CompanyOverviewPresenter extends LPresenter {

    @FXML
    private OverviewContainer<CompanyDto> container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalLabelDisplay firstName;
    @FXML
    private HorizontalLabelDisplay companyName;
    @FXML
    private HorizontalLabelDisplay vatNo;

    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        container.setPresenter(this);
    }

    public void setCompany(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetCompany get = new GetCompany(guid.toString());
        get.asyncWithHandler(event -> show(get.getValue().getCompany()));
    }

    private void show(CompanyDto company) {
        firstName.setText(StringUtils.toString(company.getFirstName()));
        companyName.setText(StringUtils.toString(company.getCompanyName()));
        vatNo.setText(StringUtils.toString(company.getVatNo()));
        title.setLabel(Lbl.forKey("companyUC") + ": " + StringUtils.toString(company.getFirstName()));
    }

    /**
     * Opens the editor over the overview: an edit reloads it, a delete closes it.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        EditCompanyPresenter presenter = new EditCompanyPresenter();
        presenter.setCompany(guid);
        presenter.setActionListener(new ActionListener<BaseDtoModel>() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void deleted() {
                closeView();
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("companyUC");
    }
}
