package solutions.lunalabs.blagajna.base.generic.edit;

import com.jfoenix.controls.JFXButton;

import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.companies.selectsimplecompany.SelectSimpleCompanyPresenter;
import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySuperSimpleDto;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Adds or edits one entity of type T; an existing one can also be deleted. Opened (load) with the guid
 * to edit, or null for a new one. R is the server's reply to the get and the update call. The view has
 * the fx:ids container, title and deleteBtn; the subclass names its fields, syncers and label keys.
 */
public abstract class EditDtoPresenter<T extends BaseDtoModel, R> extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private JFXButton deleteBtn;

    private final String newLabelKey;
    private final String editLabelKey;

    /**
     * Where the pickers of linked entities open; the dialog itself when not set.
     */
    private Pane pickerContainer;

    private T dto;

    protected EditDtoPresenter(String newLabelKey, String editLabelKey) {
        this.newLabelKey = newLabelKey;
        this.editLabelKey = editLabelKey;
    }

    protected abstract T newDto();

    protected abstract AbstractSyncer<?, R> getSyncer(UUID guid);

    protected abstract AbstractSyncer<?, R> updateSyncer(T dto);

    protected abstract AbstractSyncer<?, ?> deleteSyncer(UUID guid);

    protected abstract T fromResponse(R response);

    protected abstract void showValues(T dto);

    protected abstract void attachValues(T dto);

    public void setParentContainer(Pane parentContainer) {
        this.pickerContainer = parentContainer;
    }

    /**
     * Loads the entity to edit; null starts a new one.
     */
    protected void load(UUID guid) {
        if (guid == null) {
            dto = newDto();
            title.setLabel(Lbl.forKey(newLabelKey));
            container.getActionButtons().remove(deleteBtn);
            showValues(dto);
        } else {
            title.setLabel(Lbl.forKey(editLabelKey));
            AbstractSyncer<?, R> get = getSyncer(guid);
            get.asyncWithHandler(event -> {
                dto = fromResponse(get.getValue());
                showValues(dto);
            });
        }
    }

    /**
     * Shows a linked entity in its field, by the given name.
     */
    protected <S> void showLinked(HorizontalTextFieldSearchDtoButton<S> field, S value, Function<S, String> name) {
        field.setSelectedObject(value);
        field.setText(value == null ? "" : name.apply(value));
    }

    /**
     * Opens the list of the native type; the picked row, by its guid and name, becomes the field's value.
     */
    protected <S extends BaseDtoModel> void pickNative(NativeType type, HorizontalTextFieldSearchDtoButton<S> field,
            Supplier<S> create, BiConsumer<S, String> setName) {
        NativeSelectPresenter<Object> presenter = NativeSelectPresenter.create(type);
        presenter.setRowSelectedListener(row -> {
            S selected = create.get();
            String name = row.getCells() == null ? null : row.getCells().get("name");
            selected.setGuid(row.getGuid());
            setName.accept(selected, name);
            field.setSelectedObject(selected);
            field.setText(name);
        });
        presenter.attachToView(getPickerContainer());
    }

    /**
     * Opens the company picker; the picked company becomes the field's value.
     */
    protected void pickCompany(HorizontalTextFieldSearchDtoButton<CompanySuperSimpleDto> field) {
        SelectSimpleCompanyPresenter presenter = new SelectSimpleCompanyPresenter();
        presenter.disableMultiselect();
        presenter.setItemSelectedListener(new DtoItemSelectedListener<CompanySuperSimpleDto>() {
            @Override
            public void selectedItem(CompanySuperSimpleDto selected) {
                showLinked(field, selected, StringUtils::getPersonName);
            }
        });
        presenter.attachToView(getPickerContainer());
    }

    private Pane getPickerContainer() {
        return pickerContainer != null ? pickerContainer : container;
    }

    /**
     * Saves and closes; the action listener is told whether the entity was added or edited.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (dto == null || !validateFields(this)) {
            return;
        }
        attachValues(dto);
        boolean added = dto.getGuid() == null;
        AbstractSyncer<?, R> update = updateSyncer(dto);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (added) {
                    getActionListener().added(fromResponse(update.getValue()));
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    /**
     * Deletes the entity after the user confirms.
     */
    @FXML
    public void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("infoConfirmDelete"));
        prompt.setOkClicked(event -> {
            if (dto == null) {
                return;
            }
            AbstractSyncer<?, ?> delete = deleteSyncer(dto.getGuid());
            delete.asyncWithHandler(deleteEvent -> {
                Components.showSnackbar(Lbl.forKey("infoDeleted"));
                closeView();
                if (getActionListener() != null) {
                    getActionListener().deleted();
                }
            });
        });
        prompt.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey(editLabelKey);
    }
}
