/*
 * A company record with firstName, company name and VAT number, plus guid and version.
 */
package solutions.lunalabs.hermes.model.company;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class CompanyDto extends BaseDtoModel {
    private String firstName;
    private String companyName;
    private String vatNo;
}
