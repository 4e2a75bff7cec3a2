package solutions.lunalabs.blagajna.base.customers.selectcustomer;

import java.util.List;

import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;

/**
 * Told which company (single selection) or companies the user picked.
 */
public class CompanySelectedListener {

    public void companySelected(CompanySimpleDto company) {
    }

    public void companiesSelected(List<CompanySimpleDto> companies) {
    }
}
