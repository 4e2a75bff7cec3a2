package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.assets.AssetDto;

/**
 * Fetches one asset by UUID; the UUID's 36-character hyphenated toString form becomes the last
 * path segment.
 */
public class GetAsset extends GetSyncer<AssetDto> {

    private final UUID guid;

    public GetAsset(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "asset/get_asset/" + guid;
    }
}
