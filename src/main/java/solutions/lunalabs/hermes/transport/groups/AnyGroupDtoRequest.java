/*
 * Plain request payload, with Lombok generating accessors, equality and toString, bundling a
 * group, a customer, paging and optional search filters.
 */
package solutions.lunalabs.hermes.transport.groups;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;

@Data
public class AnyGroupDtoRequest {

    private CustomerSimpleDto customer;
    private AnyGroupDto anyGroup;

    private String searchString;
    private String guid;

    private List<String> customerGuids;

    private PageInfo pageInfo;

    /**
     * Boxed types, so each may be null.
     */
    private Boolean active;
    private Boolean isEmpty;
}
