/*
 * Sends an AssetDto, unwrapped, as the body to "asset/update_asset". Request and reply are both
 * typed as AssetDto, so the reply is read as the same kind of object that was sent.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.assets.AssetDto;

public class UpdateAsset extends AbstractSyncer<AssetDto, AssetDto> {

    private final AssetDto asset;

    public UpdateAsset(AssetDto asset) {
        this.asset = asset;
    }

    @Override
    protected String getUrlExtension() {
        return "asset/update_asset";
    }

    @Override
    protected AssetDto getRequestObject() {
        return asset;
    }
}
