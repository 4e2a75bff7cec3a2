/*
 * Plain response payload with Lombok-generated accessors, equality and toString, holding one
 * group, a list of groups, PartOfGroupDto entries and paging info.
 */
package solutions.lunalabs.hermes.transport.groups;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.groups.AnyGroupDto;
import solutions.lunalabs.hermes.model.groups.PartOfGroupDto;

@Data
public class AnyGroupDtoResponse {

    private AnyGroupDto anyGroup;
    private List<AnyGroupDto> anyGroups;
    private List<PartOfGroupDto> partOfGroups;
    private PageInfo pageInfo;
}
