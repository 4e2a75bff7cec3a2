/*
 * Shows a read-only overview of one partner loaded by GUID. setPartner stores the id, and refresh
 * fetches the details asynchronously; updateFields then fills the name, address, administrator,
 * creation date, avatar, interaction cards and custom fields. The layout of the generic fields is
 * requested only after the first details arrive, because building it needs the partner. Its values
 * are filled by updateGenericFields, which acts only when both the layout is built and the details
 * are loaded, whichever of the two finishes last. Adding or editing an interaction opens
 * AddInteractionPresenter over the same container, and closing it calls refresh again.
 */
package solutions.lunalabs.blagajna.base.crm.partners.partneroverview;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.crm.addinteraction.AddInteractionPresenter;
import solutions.lunalabs.blagajna.base.generic.add.PresetFieldHolder;
import solutions.lunalabs.blagajna.base.generic.holders.GenericDataHolder;
import solutions.lunalabs.blagajna.base.util.CustomFieldUtil;
import solutions.lunalabs.blagajna.base.util.GenericDataUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeLayout;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPartnerDetails;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.ImageViewSelector;
import solutions.lunalabs.hermes.common.gui.structures.general.input.address.AddressSimpleDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.input.interaction.InteractionCard;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ListSplitter;
import solutions.lunalabs.hermes.enums.LinkedEntityType;
import solutions.lunalabs.hermes.enums.ScreenType;
import solutions.lunalabs.hermes.model.crm.InteractionDto;
import solutions.lunalabs.hermes.model.crm.PartnerDetailsDto;
import solutions.lunalabs.hermes.model.crm.PartnerDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

@Slf4j
public class PartnerOverviewPresenter extends LPresenter {

    @FXML
    private StackPane parentContainer;
    @FXML
    private JFXButton closeBtn;

    @FXML
    private ImageViewSelector avatar;
    @FXML
    private LabelDisplay name;
    @FXML
    private AddressSimpleDisplay address;
    @FXML
    private LabelDisplay createdAt;
    @FXML
    private LabelDisplay administrator;
    @FXML
    private VBox genericFieldsContainer;
    @FXML
    private HBox genericTablesContainer;
    @FXML
    private VBox customFieldsContainer;
    @FXML
    private ListSplitter customFieldsTitle;
    @FXML
    private VBox interactionsBox;

    private PartnerDetailsDto partner;

    private UUID guid;
    /**
     * Holds the layout returned by GetNativeLayout and the inputs built from it;
     * initializePresenter replaces it with a fresh one.
     */
    private GenericDataHolder holder = new GenericDataHolder();
    /**
     * updateGenericFields fills values only when this flag and genericFieldsSet are both true.
     */
    private boolean genericDataLoaded = false;
    private boolean genericFieldsSet = false;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        holder = new GenericDataHolder();
        customFieldsContainer.getChildren().clear();
        avatar.enableFullView(parentContainer);
        avatar.disableEditing();
        avatar.setPreviewImage(Components.personPlaceholder);
        setFocus(closeBtn);
    }

    private void setupGenericData() {
        GetNativeLayout getNativeLayout = new GetNativeLayout(LinkedEntityType.PARTNER, ScreenType.OVERVIEW);
        // Reads partner, so it only runs from refresh after the details have been stored. The
        // created inputs receive a callback that calls refresh, so changes made through them
        // reload the details.
        getNativeLayout.asyncWithHandler(event -> {
            holder.setViewDataDto(getNativeLayout.getValue().getViewComponent());
            PresetFieldHolder presetFieldHolder = new PresetFieldHolder();
            presetFieldHolder.setPartner(partner.getPartner());
            GenericDataUtil.createViewableGenericEntityInputs(holder, genericFieldsContainer, genericTablesContainer, parentContainer, e -> refresh(), presetFieldHolder);
            genericFieldsSet = true;
            // The details are already loaded when this handler runs, so the new inputs are filled
            // right away.
            updateGenericFields();
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("partnerUC");
    }

    /**
     * Must be called before addInteraction, which reads the partner that refresh loads.
     */
    public void setPartner(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetPartnerDetails get = new GetPartnerDetails(guid);
        // Each completed refresh replaces partner and redraws every section. The layout request is
        // made only while genericFieldsSet is still false.
        get.asyncWithHandler(event -> {
            this.partner = get.getValue().getPartnerDetails();
            updateFields();
            if (!genericFieldsSet) {
                setupGenericData();
            }
        });
    }

    public void addInteraction() {
        // partner is null until the first refresh completes, so this depends on the details having
        // arrived.
        setupInteractionPresenter().attachToView(parentContainer);
    }

    private AddInteractionPresenter setupInteractionPresenter() {
        AddInteractionPresenter presenter = new AddInteractionPresenter();
        presenter.setPartner(partner.getPartner());
        // Reloads the details when the dialog closes, so new or edited interactions appear in the
        // list.
        presenter.setAfterCloseListener(acl -> refresh());
        return presenter;
    }

    private void updateFields() {
        // Returns without changes before the first details have arrived.
        if (partner == null) return;

        PartnerDto partnerDto = partner.getPartner();

        name.setText(partner.getPartnerSimple().getName());
        address.setAddress(partner.getPartnerSimple().getAddressDto());
        administrator.setText(partner.getPartnerSimple().getAdministratorString());
        // Converts the creation timestamp to epoch milliseconds, the form DateTimeUtil.formatDate
        // takes here.
        createdAt.setText(DateTimeUtil.formatDate(partnerDto.getCreatedAt().toInstant().toEpochMilli()));

        // The avatar comes from the partner's customer image. Otherwise it is cleared, so an image
        // from an earlier load does not linger.
        if (partner.getPartner().getCustomer() != null && partner.getPartner().getCustomer().getImage() != null) {
            avatar.setStoredFileDto(partner.getPartner().getCustomer().getImage());
        } else {
            avatar.clearImageView();
        }

        // Cleared and rebuilt on each load, so reloading does not duplicate the cards.
        interactionsBox.getChildren().clear();
        if (partner.getInteractions() != null && !partner.getInteractions().isEmpty()) {
            interactionsBox.getChildren().addAll(partner.getInteractions().stream()
                    .map(this::createInteractionHolder).collect(Collectors.toList()));
        }

        customFieldsContainer.getChildren().clear();
        // The title splitter is removed by the clear above and added back only when custom fields
        // exist.
        if (partner.getPartner().getObjectCustomFields().size() > 0) {
            customFieldsContainer.getChildren().add(customFieldsTitle);
            CustomFieldUtil.createViewableCustomFields(partner.getPartner().getObjectCustomFields(),
                    customFieldsContainer, Pos.TOP_LEFT);
        }

        // Set after each load; updateGenericFields still waits for the layout if it has not yet
        // been built.
        genericDataLoaded = true;
        updateGenericFields();
    }

    private void updateGenericFields() {
        if (genericDataLoaded && genericFieldsSet) {
            PresetFieldHolder presetFieldHolder = new PresetFieldHolder();
            presetFieldHolder.setPartner(partner.getPartner());
            // Pushes the partner's native and reverse row entries into the inputs created from the
            // layout.
            GenericDataUtil.updateViewableGenericEntityInputs(holder, partner.getPartner().getNativeRowEntries(), partner.getPartner().getReverseRowEntries());
        }
    }

    private Node createInteractionHolder(InteractionDto interactionDto) {
        InteractionCard interactionCard = new InteractionCard(interactionDto);
        // Editing uses the same setup as adding, so closing also refreshes, but the dialog is
        // preloaded with this card's interaction.
        interactionCard.setOnEditClicked(h -> {
            AddInteractionPresenter addInteractionPresenter = setupInteractionPresenter();
            addInteractionPresenter.setInteraction(interactionDto);
            addInteractionPresenter.attachToView(parentContainer);
        });
        return interactionCard;
    }
}
