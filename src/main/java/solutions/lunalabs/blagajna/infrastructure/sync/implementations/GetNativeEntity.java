package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.enums.NativeType;

/**
 * One entity of a native list's type, as JSON; the caller reads it into the type's DTO.
 */
public class GetNativeEntity extends GetSyncer<JsonNode> {

    private final NativeType nativeType;
    private final UUID guid;

    public GetNativeEntity(NativeType nativeType, UUID guid) {
        this.nativeType = nativeType;
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        return "native/get_instance_native_entity/" + nativeType + "/" + guid;
    }
}
