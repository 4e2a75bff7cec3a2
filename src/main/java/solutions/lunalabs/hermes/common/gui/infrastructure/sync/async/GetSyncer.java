package solutions.lunalabs.hermes.common.gui.infrastructure.sync.async;

import solutions.lunalabs.hermes.enums.HttpMethod;

/**
 * A call without a body, sent by GET.
 */
public abstract class GetSyncer<T> extends AbstractSyncer<Object, T> {

    @Override
    protected HttpMethod getRequestType() {
        return HttpMethod.GET;
    }
}
