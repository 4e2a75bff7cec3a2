/*
 * Builds the server path for fetching the latest version record of one application type, which the
 * GetSyncer base uses to request a GetLatestVersionResponse.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.sync.implementation;

import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.transport.versioning.GetLatestVersionResponse;

public class GetLatestVersion extends GetSyncer<GetLatestVersionResponse> {
    @Setter
    private String applicationType;
    @Override
    protected String getUrlExtension() {
        // applicationType must be set first; if it is still null, string concatenation appends the
        // text "null" to the path.
        return "version/get_pos_version_v2/" + applicationType;
    }
}
