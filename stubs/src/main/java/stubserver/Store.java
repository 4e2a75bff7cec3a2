/*
 * Part of the replacement server (stubs/): its in-memory data, one table of entities per type,
 * and the seed file that brings in data only outside systems produce.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import solutions.lunalabs.hermes.model.BaseDtoModel;

public class Store {

    private final Map<Class<?>, Map<UUID, Object>> tables = new ConcurrentHashMap<>();

    /**
     * The entities of one type by guid, in the order they were first saved.
     */
    @SuppressWarnings("unchecked")
    public <T> Map<UUID, T> table(Class<T> type) {
        return (Map<UUID, T>) tables.computeIfAbsent(type, t -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    public <T> List<T> all(Class<T> type) {
        synchronized (table(type)) {
            return new ArrayList<>(table(type).values());
        }
    }

    /**
     * Stores the entity, giving it a guid when it has none and counting up its version.
     */
    public <T extends BaseDtoModel> T save(T entity) {
        if (entity.getGuid() == null) {
            entity.setGuid(UUID.randomUUID());
        }
        entity.setVersion(entity.getVersion() == null ? 1 : entity.getVersion() + 1);
        @SuppressWarnings("unchecked")
        Map<UUID, T> table = (Map<UUID, T>) table(entity.getClass());
        table.put(entity.getGuid(), entity);
        return entity;
    }

    /**
     * The stored entity; refuses the call with "notFound" when there is none.
     */
    public <T> T get(Class<T> type, UUID guid) {
        T entity = guid == null ? null : table(type).get(guid);
        if (entity == null) {
            throw new StubServer.ApiError(404, "notFound");
        }
        return entity;
    }

    public void delete(Class<?> type, UUID guid) {
        if (table(type).remove(guid) == null) {
            throw new StubServer.ApiError(404, "notFound");
        }
    }

    /**
     * Loads a seed file: a JSON object whose keys are class names and whose values are arrays of
     * entities of that class.
     */
    public void loadSeed(File file) throws IOException, ClassNotFoundException {
        JsonNode root = StubServer.MAPPER.readTree(file);
        for (Iterator<Map.Entry<String, JsonNode>> it = root.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            @SuppressWarnings("unchecked")
            Class<Object> type = (Class<Object>) Class.forName(entry.getKey());
            for (JsonNode node : entry.getValue()) {
                Object entity = StubServer.MAPPER.treeToValue(node, type);
                if (entity instanceof BaseDtoModel) {
                    save((BaseDtoModel) entity);
                } else {
                    table(type).put(UUID.randomUUID(), entity);
                }
            }
        }
    }
}
