package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.assets.AssetDto;

/**
 * Every stored asset, e.g. to pick a route's vehicle.
 */
public class SearchAssets extends GetSyncer<List<AssetDto>> {

    @Override
    protected String getUrlExtension() {
        return "asset/search_assets";
    }
}
