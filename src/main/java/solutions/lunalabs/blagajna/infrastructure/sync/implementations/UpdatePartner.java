/*
 * Posts a PartnerSimpleDto, unwrapped, to "crm/update_partner", with the reply typed as
 * PartnerDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.crm.PartnerSimpleDto;
import solutions.lunalabs.hermes.transport.crm.PartnerDtoResponse;

public class UpdatePartner extends AbstractSyncer<PartnerSimpleDto, PartnerDtoResponse> {

    private final PartnerSimpleDto partner;

    public UpdatePartner(PartnerSimpleDto partner) {
        this.partner = partner;
    }

    @Override
    protected String getUrlExtension() {
        return "crm/update_partner";
    }

    /**
     * The caller's partner object is the body, returned as is on every call.
     */
    @Override
    protected PartnerSimpleDto getRequestObject() {
        return partner;
    }
}
