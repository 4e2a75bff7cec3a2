/*
 * Nests the whole ProvidedServiceDto, with its name, duration and price, next to a reduced
 * customer, a Long time and a free note.
 */
package solutions.lunalabs.hermes.model.scheduler;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;

/**
 * One execution of a provided service for a customer.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ProvidedServiceExeDto extends BaseDtoModel {
    private ProvidedServiceDto providedService;
    private CustomerSimpleDto customer;
    private Long time;
    private String note;
}
