/*
 * Deletes a point of interest by GUID. Lombok's @RequiredArgsConstructor generates the constructor
 * that takes the final guid.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import lombok.RequiredArgsConstructor;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.DeleteSyncer;
import solutions.lunalabs.hermes.transport.company.PoiDtoResponse;

@RequiredArgsConstructor
public class DeletePoi extends DeleteSyncer<PoiDtoResponse> {

    private final UUID guid;

    @Override
    protected String getUrlExtension() {
        // String concatenation renders a null guid as the text "null" rather than throwing.
        return "poi/delete/" + guid;
    }
}
