/*
 * Part of the replacement server (stubs/): the URLs of the POS: products, bills, payments, invoices, exports, pricing
 * and the balance sheets of projects that a bill can be made from.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Year;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import solutions.lunalabs.blagajna.base.util.SepaDBPaymentUtil;
import solutions.lunalabs.blagajna.infrastructure.billing.PriceCalculator;
import solutions.lunalabs.hermes.enums.BalanceSheetStatus;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.enums.TransactionType;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.model.employee.BankAccountDto;
import solutions.lunalabs.hermes.model.library.ElementDto;
import solutions.lunalabs.hermes.model.offer.simpledto.OfferSimpleDto;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentDto;
import solutions.lunalabs.hermes.model.pos.AdvancePaymentPerTaxDto;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.pos.PaymentDto;
import solutions.lunalabs.hermes.model.pos.PaymentRevisionDto;
import solutions.lunalabs.hermes.model.pos.PaymentRevisionItemDto;
import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceDto;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceSeriesDto;
import solutions.lunalabs.hermes.model.pos.PosSessionDto;
import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.ProductVatDto;
import solutions.lunalabs.hermes.model.pos.QuotationDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionFreeTextDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.model.pos.TransactionPreview;
import solutions.lunalabs.hermes.model.pos.TransactionWithItemsDto;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetDto;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetSimpleDto;
import solutions.lunalabs.hermes.model.pos.simpledto.ProductSimpleDto;
import solutions.lunalabs.hermes.model.pos.simpledto.TransactionSimpleDto;
import solutions.lunalabs.hermes.model.project.ProjectDto;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryUsedTimeDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoRequest;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;
import solutions.lunalabs.hermes.transport.integrations.IntegrationsDtoRequest;
import solutions.lunalabs.hermes.transport.integrations.IntegrationsDtoResponse;
import solutions.lunalabs.hermes.transport.integrations.TransactionSeriesDto;
import solutions.lunalabs.hermes.transport.integrations.TransactionSeriesListResponse;
import solutions.lunalabs.hermes.transport.pos.BalanceSheetDtoResponse;
import solutions.lunalabs.hermes.transport.pos.PeriodicInvoiceDtoResponse;
import solutions.lunalabs.hermes.transport.pos.PricingPoliciesListDtoResponse;
import solutions.lunalabs.hermes.transport.transaction.PaymentRevisionDtoResponse;
import solutions.lunalabs.hermes.transport.transaction.TransactionDtoResponse;
import solutions.lunalabs.hermes.transport.transaction.UpdatePaymentsRequest;
import solutions.lunalabs.hermes.transport.transaction.UpdateTransactionDtoRequest;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

final class PosHandlers {

    /**
     * An e-mail the server would send (it sends none: the mail server is outside); kept so it can be
     * checked.
     */
    static final class SentMail {
        final String recipient;
        final String subject;
        final UUID transactionGuid;

        SentMail(String recipient, String subject, UUID transactionGuid) {
            this.recipient = recipient;
            this.subject = subject;
            this.transactionGuid = transactionGuid;
        }
    }

    /**
     * The payments of an issued bill before one correction, with when it was made.
     */
    static final class PaymentRevision {
        final UUID transactionGuid;
        final PaymentRevisionDto revision;

        PaymentRevision(UUID transactionGuid, PaymentRevisionDto revision) {
            this.transactionGuid = transactionGuid;
            this.revision = revision;
        }
    }

    private static final BigDecimal HUNDRED = new BigDecimal("100");

    /** A bill's items as it lists them: by their position, which the reordering renumbers. */
    private static final Comparator<TransactionItemDto> BY_POSITION = Comparator.comparing(TransactionItemDto::getPosition);

    private PosHandlers() {
    }

    static void register(StubServer server, Store store) {
        server.handle("code_lists/search_code_lists/merska_enota", request -> items(store.all(MerskaEnotaDto.class)));
        server.handle("code_lists/search_code_lists/product_vat", request -> items(store.all(ProductVatDto.class)));
        server.handle("code_lists/search_code_lists/payment_type", request -> items(store.all(PaymentTypeDto.class)));
        server.handle("pricing_policy/get_active_pricing_policies", request -> {
            PricingPoliciesListDtoResponse response = new PricingPoliciesListDtoResponse();
            response.setPricingPolicies(store.all(PricingPolicyDto.class).stream()
                    .filter(p -> !Boolean.FALSE.equals(p.getActive())).collect(Collectors.toList()));
            return response;
        });
        server.handle("pricing_policy/get_pricing_policy/", request -> store.get(PricingPolicyDto.class, UUID.fromString(request.tail)));
        server.handle("pricing_policy/update_pricing_policy", request -> {
            PricingPolicyDto policy = request.body(PricingPolicyDto.class);
            if (policy.getName() == null || policy.getName().isBlank()) {
                throw new StubServer.ApiError(400, "infoEnterAllRequiredData");
            }
            return store.save(policy);
        });

        server.handle("product/search_pos_products", request -> {
            CodeListDtoRequest search = search(request);
            return page(store.all(ProductDto.class).stream()
                    .filter(p -> Lists.matches(search.getSearchString(), p.getName()))
                    .collect(Collectors.toList()), search);
        });
        server.handle("product/search_dto_products", request -> {
            CodeListDtoRequest search = search(request);
            return page(store.all(ProductDto.class).stream()
                    .filter(p -> Lists.matches(search.getSearchString(), p.getName()))
                    .map(p -> {
                        ProductSimpleDto simple = new ProductSimpleDto();
                        simple.setGuid(p.getGuid());
                        simple.setName(p.getName());
                        simple.setSubscriptionType(p.getSubscriptionType());
                        return simple;
                    })
                    .collect(Collectors.toList()), search);
        });
        // the customer picker's list (the customers themselves are stored by the customer URLs)
        server.handle("customer/search_customers", request -> {
            CodeListDtoRequest search = search(request);
            boolean onlyActive = "true".equals(request.query.get("active"));
            return page(store.all(CustomerDto.class).stream()
                    .filter(c -> !onlyActive || !Boolean.FALSE.equals(c.getActive()))
                    .filter(c -> Lists.matches(search.getSearchString(), c.getFirstName() + " " + c.getLastName()))
                    .map(c -> {
                        CustomerSimpleDto simple = new CustomerSimpleDto();
                        simple.setGuid(c.getGuid());
                        simple.setFirstName(c.getFirstName());
                        simple.setLastName(c.getLastName());
                        return simple;
                    })
                    .collect(Collectors.toList()), search);
        });
        server.handle("element/search_elements", request -> {
            CodeListDtoRequest search = search(request);
            return page(store.all(ElementDto.class).stream()
                    .filter(e -> Lists.matches(search.getSearchString(), e.getName()))
                    .collect(Collectors.toList()), search);
        });

        server.handle("offer/search_offers", request -> {
            CodeListDtoRequest search = search(request);
            List<String> statuses = list(request.query.get("statuses"));
            return page(store.all(OfferSimpleDto.class).stream()
                    .filter(o -> Lists.matches(search.getSearchString(), o.getNumber()))
                    .filter(o -> statuses.isEmpty() || (o.getStatus() != null && statuses.contains(o.getStatus().name())))
                    .collect(Collectors.toList()), search);
        });
        // the bill an offer turns into: a stored transaction (from the offers system) that names the offer
        server.handle("offer/get_transaction_from_offer/", request -> {
            UUID offer = UUID.fromString(request.tail);
            TransactionDto fromOffer = store.all(TransactionDto.class).stream()
                    .filter(t -> t.getStatus() == null && t.getOffer() != null && offer.equals(t.getOffer().getGuid()))
                    .findFirst().orElseThrow(() -> new StubServer.ApiError(404, "notFound"));
            TransactionDtoResponse response = new TransactionDtoResponse();
            response.setTransaction(copy(fromOffer, TransactionDto.class));
            response.getTransaction().setGuid(null);
            return response;
        });
        server.handle("offer/get_advance_payments_for_offer/", request -> {
            UUID offer = UUID.fromString(request.tail);
            return advancePayments(store, t -> t.getOffer() != null && offer.equals(t.getOffer().getGuid()));
        });
        server.handle("transaction/get_advance_payments_for_customer/", request -> {
            UUID customer = UUID.fromString(request.tail);
            return advancePayments(store, t -> customer.equals(customerGuid(t)));
        });

        server.handle("balance_sheets/search_balance_sheets", request -> {
            CodeListDtoRequest search = search(request);
            String status = request.query.get("status");
            return page(store.all(BalanceSheetDto.class).stream()
                    .filter(b -> Lists.matches(search.getSearchString(), b.getNumber()))
                    .filter(b -> status == null || (b.getStatus() != null && b.getStatus().name().equals(status)))
                    .map(b -> copy(b, BalanceSheetSimpleDto.class))
                    .collect(Collectors.toList()), search);
        });
        server.handle("balance_sheets/get_balance_sheet/", request -> balanceSheet(store.get(BalanceSheetDto.class, UUID.fromString(request.tail))));
        // a new sheet of the project: the used time of its work diaries not yet on a finished sheet (no warehouse items are held here)
        server.handle("balance_sheets/get_balance_sheet_items/", request -> {
            ProjectDto project = store.get(ProjectDto.class, UUID.fromString(request.tail));
            BalanceSheetDto sheet = new BalanceSheetDto();
            sheet.setProject(copy(project, ProjectSimpleDto.class));
            Set<UUID> issued = store.all(BalanceSheetDto.class).stream().filter(b -> b.getStatus() == BalanceSheetStatus.FINISHED)
                    .flatMap(b -> Stream.ofNullable(b.getWorkDiaryUsedTimes()).flatMap(List::stream))
                    .map(WorkDiaryUsedTimeDto::getGuid).collect(Collectors.toSet());
            sheet.setWorkDiaryUsedTimes(store.all(WorkDiaryDto.class).stream()
                    .filter(d -> project.getGuid().equals(projectOf(store, d)))
                    .filter(d -> !issued.contains(d.getGuid()))
                    .map(d -> {
                        WorkDiaryUsedTimeDto usedTime = new WorkDiaryUsedTimeDto();
                        usedTime.setGuid(d.getGuid());
                        usedTime.setWorkName(d.getWorkSubOrder().getName() + ", " + DateTimeUtil.formatDate(d.getDate()));
                        usedTime.setUsedTime(d.getHours() == null ? 0L : d.getHours().multiply(BigDecimal.valueOf(3_600_000L)).longValue());
                        return usedTime;
                    })
                    .collect(Collectors.toList()));
            return balanceSheet(sheet);
        });
        server.handle("balance_sheets/finish_balance_sheet", request -> {
            BalanceSheetDto sheet = request.body(BalanceSheetDto.class);
            if (sheet.getProject() == null || (isEmpty(sheet.getWorkDiaryUsedTimes()) && isEmpty(sheet.getWarehouseItems()))) {
                throw new StubServer.ApiError(400, "infoSelectItem");
            }
            long sameYear = store.all(BalanceSheetDto.class).stream().filter(b -> b.getNumber().startsWith("BS-" + Year.now())).count();
            sheet.setGuid(null);
            sheet.setNumber("BS-" + Year.now() + "-" + String.format("%05d", sameYear + 1));
            sheet.setStatus(BalanceSheetStatus.FINISHED);
            return balanceSheet(store.save(sheet));
        });

        server.handle("transaction/get_last_device_transaction_time", request -> {
            TransactionDtoResponse response = new TransactionDtoResponse();
            response.setLastTransactionTime(issued(store).stream().map(TransactionDto::getEndtime)
                    .filter(Objects::nonNull).max(Long::compare).orElse(null));
            return response;
        });
        server.handle("transaction/finish_transaction", request -> finish(server, store, request.body(UpdateTransactionDtoRequest.class)));
        server.handle("transaction/search_transactions", request -> {
            CodeListDtoRequest search = search(request);
            String customer = request.query.get("customer");
            String status = request.query.get("status");
            return page(issued(store).stream()
                    .filter(t -> customer == null || customer.equals(String.valueOf(customerGuid(t))))
                    .filter(t -> status == null || status.equals(t.getStatus().name()))
                    .filter(t -> Lists.matches(search.getSearchString(), t.getTransactionNumber()))
                    .sorted(Comparator.comparing(TransactionDto::getEndtime).reversed())
                    .map(PosHandlers::simple)
                    .collect(Collectors.toList()), search);
        });
        server.handle("transaction/update_transaction_payments", request -> {
            UpdatePaymentsRequest update = request.body(UpdatePaymentsRequest.class);
            TransactionDto transaction = store.get(TransactionDto.class, update.getTransactionGuid());
            BigDecimal sum = sum(update.getPayments());
            if (sum.compareTo(toPay(transaction)) != 0) {
                throw new StubServer.ApiError(400, "wholeAmountShouldBeUsed");
            }
            if (revisions(store, transaction.getGuid()).isEmpty()) {
                storeRevision(store, transaction, transaction.getEndtime(), null);
            }
            transaction.setPayments(update.getPayments());
            storeRevision(store, transaction, System.currentTimeMillis(), server.getSettings().getUsername());
            return store.save(transaction);
        });
        server.handle("transaction/get_transaction_payment_history/", request -> {
            PaymentRevisionDtoResponse response = new PaymentRevisionDtoResponse();
            response.setPaymentRevisions(revisions(store, UUID.fromString(request.tail)).stream().map(r -> r.revision).collect(Collectors.toList()));
            return response;
        });
        server.handle("transaction/resend_invoice_email", request -> {
            UpdateTransactionDtoRequest resend = request.body(UpdateTransactionDtoRequest.class);
            TransactionDto transaction = store.get(TransactionDto.class, resend.getTransaction().getGuid());
            String recipient = resend.getTransaction().getInvoiceEmailRecipient();
            if (recipient == null || !recipient.contains("@")) {
                throw new StubServer.ApiError(400, "infoEmailInvalid");
            }
            transaction.setInvoiceEmailRecipient(recipient);
            recordMail(store, recipient, transaction);
            return transaction;
        });

        server.handle("transaction/get_transaction_dto/", request -> {
            TransactionDtoResponse response = new TransactionDtoResponse();
            response.setTransaction(store.get(TransactionDto.class, UUID.fromString(request.tail)));
            return response;
        });
        server.handle("transaction/mark_transaction_as_paid", request -> {
            TransactionDto paid = request.body(TransactionDto.class);
            TransactionDto transaction = store.get(TransactionDto.class, paid.getGuid());
            if (paid.getPaidTime() == null || paid.getPaidTime() > System.currentTimeMillis()) {
                throw new StubServer.ApiError(400, "infoSelectedIssuedTimeInFuture");
            }
            transaction.setPaidTime(paid.getPaidTime());
            return store.save(transaction);
        });
        server.handle("invoice/get_pdf_for_invoice/", request -> {
            TransactionDto transaction = store.get(TransactionDto.class, UUID.fromString(request.tail));
            return new StubServer.FileReply(invoicePdf(transaction, transaction.getTransactionItems()), "application/pdf");
        });
        server.handle("invoice/get_pdf_preview_for_invoice", request -> {
            TransactionWithItemsDto preview = request.body(TransactionWithItemsDto.class);
            for (TransactionItemDto item : preview.getTransactionItems()) {
                PriceCalculator.calculatePrices(item);
            }
            return new StubServer.FileReply(invoicePdf(preview.getTransaction(), preview.getTransactionItems()), "application/pdf");
        });
        registerInvoices(server, store);
        registerPeriodicInvoices(server, store);
        registerQuotations(server, store);
    }

    /**
     * The invoices list, its Excel-ready rows, the accounting exports and the SEPA and bank-account
     * documents, all computed from the stored invoices.
     */
    private static void registerInvoices(StubServer server, Store store) {
        server.handle("transaction/search_transactions_preview", request -> {
            CodeListDtoRequest search = search(request);
            return page(issued(store).stream()
                    .filter(t -> Lists.matches(search.getSearchString(), t.getTransactionNumber(), partyName(t)))
                    .sorted(Comparator.comparing(TransactionDto::getEndtime).reversed())
                    .map(t -> {
                        TransactionPreview row = new TransactionPreview();
                        row.setGuid(t.getGuid());
                        row.setTNumber(t.getTransactionNumber());
                        row.setStime(t.getStarttime());
                        row.setEtime(t.getEndtime());
                        row.setStatus(t.getStatus());
                        row.setAmount(t.getAmount());
                        row.setCuName(t.getCustomer() != null ? partyName(t) : "");
                        row.setCompanyIme(t.getCompany() != null ? partyName(t) : "");
                        row.setUcName(server.getSettings().getUsername());
                        row.setUfName(server.getSettings().getUsername());
                        return row;
                    })
                    .collect(Collectors.toList()), search);
        });
        server.handle("integrations/transaction_series", request -> {
            Map<String, TransactionSeriesDto> series = new TreeMap<>();
            for (TransactionDto t : issued(store)) {
                TransactionSeriesDto one = series(t);
                series.putIfAbsent(one.getDisplayLabel(), one);
            }
            TransactionSeriesListResponse response = new TransactionSeriesListResponse();
            response.setSeries(new ArrayList<>(series.values()));
            return response;
        });
        server.handle("integrations/export_minimax_temeljnice", request -> export(exported(store, request.body(IntegrationsDtoRequest.class)), true));
        server.handle("integrations/export_vod_documents", request -> export(exported(store, request.body(IntegrationsDtoRequest.class)), false));
        server.handle("payment/get_sepa_dd_document_for_period/", request -> {
            String[] dates = request.tail.split("/");
            LocalDate start = LocalDate.parse(dates[0]);
            LocalDate end = LocalDate.parse(dates[1]);
            return sepaDocument(issued(store).stream().filter(t -> t.getEndtime() != null
                    && !issueDate(t).isBefore(start) && !issueDate(t).isAfter(end)).collect(Collectors.toList()),
                    "SEPA DIRECT DEBITS " + start + " - " + end);
        });
        server.handle("payment/get_sepa_dd_document_for_transaction/", request -> {
            TransactionDto transaction = store.get(TransactionDto.class, UUID.fromString(request.tail));
            return sepaDocument(List.of(transaction), "SEPA DIRECT DEBIT " + transaction.getTransactionNumber());
        });
        server.handle("pdf/get_pdf_bank_account_report_export/", request -> {
            BankAccountDto account = store.get(BankAccountDto.class, UUID.fromString(request.tail));
            List<String> lines = new ArrayList<>();
            lines.add("BANK ACCOUNT " + nullToEmpty(account.getIban()) + (account.getBank() != null ? "  " + nullToEmpty(account.getBank().getName()) : ""));
            lines.add("");
            BigDecimal total = BigDecimal.ZERO;
            for (TransactionDto t : issued(store)) {
                for (PaymentDto payment : t.getPayments()) {
                    if (payment.getBankAccount() != null && account.getGuid().equals(payment.getBankAccount().getGuid())) {
                        lines.add(issueDate(t) + "  " + t.getTransactionNumber() + "  " + partyName(t) + "  " + money(payment.getAmount()));
                        total = total.add(orZero(payment.getAmount()));
                    }
                }
            }
            lines.add("");
            lines.add("TOTAL: " + money(total) + " EUR");
            return new StubServer.FileReply(pdf(lines), "application/pdf");
        });
    }

    /**
     * The debits of the invoices whose payment is a SEPA direct debit and whose customer holds a
     * signed mandate and an IBAN, one line each, with their total.
     */
    private static StubServer.FileReply sepaDocument(List<TransactionDto> transactions, String title) {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        lines.add("");
        BigDecimal total = BigDecimal.ZERO;
        for (TransactionDto t : transactions) {
            BigDecimal debit = t.getPayments() == null ? BigDecimal.ZERO : t.getPayments().stream()
                    .filter(p -> Boolean.TRUE.equals(p.getSepaDBPayment())).map(PaymentDto::getAmount)
                    .filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
            if (debit.signum() != 0 && SepaDBPaymentUtil.checkIfReadyForSepaPayment(t)) {
                CustomerDto customer = t.getCustomer();
                lines.add(t.getTransactionNumber() + "  " + partyName(t) + "  IBAN " + customer.getBankAccount().getIban()
                        + "  mandate " + customer.getSepaStatementIdentification() + " of " + customer.getSepaStatementSignatureDate()
                        + "  " + money(debit));
                total = total.add(debit);
            }
        }
        lines.add("");
        lines.add("TOTAL: " + money(total) + " EUR");
        return new StubServer.FileReply(pdf(lines), "application/pdf");
    }

    private static boolean paidInCash(TransactionDto transaction) {
        return transaction.getPayments().stream().anyMatch(p -> Boolean.TRUE.equals(p.getCashPayment()));
    }

    private static TransactionSeriesDto series(TransactionDto transaction) {
        TransactionSeriesDto series = new TransactionSeriesDto();
        series.setCashType(paidInCash(transaction));
        series.setTransactionSettingsForm(String.valueOf(transaction.getTypeOfTransaction()));
        series.setDisplayLabel(series.getTransactionSettingsForm() + (series.isCashType() ? " (cash)" : ""));
        series.setGuid(UUID.nameUUIDFromBytes(series.getDisplayLabel().getBytes(StandardCharsets.UTF_8)));
        return series;
    }

    /**
     * The invoices whose service ended (or, without a service end, that were issued) in the
     * range, of the chosen series, only the negative ones when asked.
     */
    private static List<TransactionDto> exported(Store store, IntegrationsDtoRequest request) {
        return issued(store).stream()
                .filter(t -> {
                    LocalDate end = t.getServiceProvidedFinished() != null ? t.getServiceProvidedFinished() : issueDate(t);
                    return (request.getServiceEndStart() == null || !end.isBefore(request.getServiceEndStart()))
                            && (request.getServiceEndEnd() == null || !end.isAfter(request.getServiceEndEnd()));
                })
                .filter(t -> !Boolean.TRUE.equals(request.getNegativeSumsOnly()) || t.getAmount().signum() < 0)
                .filter(t -> request.getSeriesFilter() == null || request.getSeriesFilter().stream().anyMatch(f ->
                        f.isCashType() == series(t).isCashType() && Objects.equals(f.getTransactionSettingsForm(), series(t).getTransactionSettingsForm())))
                .sorted(Comparator.comparing(TransactionDto::getTransactionNumber))
                .collect(Collectors.toList());
    }

    /**
     * The accounting file: journal entries (customer debit, revenue and VAT credit per invoice) or
     * the documents with their lines.
     */
    private static IntegrationsDtoResponse export(List<TransactionDto> transactions, boolean journal) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append(journal ? "<JournalEntries>\n" : "<Documents>\n");
        for (TransactionDto t : transactions) {
            BigDecimal net = BigDecimal.ZERO;
            for (TransactionItemDto item : t.getTransactionItems()) {
                net = net.add(net(item));
            }
            String date = String.valueOf(t.getServiceProvidedFinished() != null ? t.getServiceProvidedFinished() : issueDate(t));
            if (journal) {
                xml.append("  <JournalEntry number=\"").append(xml(t.getTransactionNumber())).append("\" date=\"").append(date).append("\">\n")
                        .append("    <Line account=\"1200\" partner=\"").append(xml(partyName(t))).append("\" debit=\"").append(money(t.getAmount())).append("\" credit=\"0.00\"/>\n")
                        .append("    <Line account=\"7600\" debit=\"0.00\" credit=\"").append(money(net)).append("\"/>\n")
                        .append("    <Line account=\"2600\" debit=\"0.00\" credit=\"").append(money(t.getAmount().subtract(net))).append("\"/>\n")
                        .append("  </JournalEntry>\n");
            } else {
                xml.append("  <Document number=\"").append(xml(t.getTransactionNumber())).append("\" date=\"").append(date)
                        .append("\" partner=\"").append(xml(partyName(t))).append("\" total=\"").append(money(t.getAmount())).append("\">\n");
                for (TransactionItemDto item : t.getTransactionItems()) {
                    xml.append("    <Line name=\"").append(xml(item.getItemName())).append("\" quantity=\"").append(money(item.getQuantity()))
                            .append("\" netPrice=\"").append(money(item.getNetPrice())).append("\" discount=\"").append(money(item.getDiscount()))
                            .append("\" vat=\"").append(money(item.getVat())).append("\" total=\"").append(money(item.getFullPrice())).append("\"/>\n");
                }
                xml.append("  </Document>\n");
            }
        }
        xml.append(journal ? "</JournalEntries>\n" : "</Documents>\n");
        IntegrationsDtoResponse response = new IntegrationsDtoResponse();
        response.setBytesInBase64(Base64.getEncoder().encodeToString(xml.toString().getBytes(StandardCharsets.UTF_8)));
        return response;
    }

    /**
     * The periodic invoice series (entered from the seed or by the server's scheduler, which is
     * outside): each planned invoice is issued as a copy of the series' invoice.
     */
    private static void registerPeriodicInvoices(StubServer server, Store store) {
        server.handle("periodic_invoice/search_periodic_invoice_series", request -> {
            CodeListDtoRequest search = search(request);
            return page(store.all(PeriodicInvoiceSeriesDto.class).stream()
                    .filter(s -> Lists.matches(search.getSearchString(), s.getName(), s.getCustomerName(), s.getTransactionNumber()))
                    .collect(Collectors.toList()), search);
        });
        server.handle("periodic_invoice/get_periodic_invoice_series/", request -> {
            PeriodicInvoiceDtoResponse response = new PeriodicInvoiceDtoResponse();
            response.setPeriodicInvoiceSeries(series(store, UUID.fromString(request.tail)));
            return response;
        });
        server.handle("periodic_invoice/preview/", request -> {
            UUID guid = UUID.fromString(request.tail);
            TransactionDto preview = copy(template(store, seriesOf(store, guid)), TransactionDto.class);
            preview.setTransactionNumber(null);
            preview.setPayments(null);
            return new StubServer.FileReply(invoicePdf(preview, preview.getTransactionItems()), "application/pdf");
        });
        server.handle("periodic_invoice/issue/", request -> {
            UUID guid = UUID.fromString(request.tail);
            PeriodicInvoiceSeriesDto series = seriesOf(store, guid);
            PeriodicInvoiceDto invoice = invoice(series, guid);
            if (!Boolean.TRUE.equals(invoice.getActive())) {
                throw new StubServer.ApiError(400, "infoPeriodicInvoiceNotActive");
            }
            TransactionDto issued = copy(template(store, series), TransactionDto.class);
            synchronized (store) {
                issued.setGuid(null);
                issued.setVersion(null);
                issued.setTransactionNumber(nextNumber(store));
                issued.setIsFromPeriodicInvoice(true);
                issued.setStarttime(System.currentTimeMillis());
                issued.setEndtime(System.currentTimeMillis());
                issued.setPaidTime(null);
                issued.setPayments(new ArrayList<>());
                issued.setInvoiceEmailRecipient(invoice.getEmailRecipient());
                store.save(issued);
            }
            invoice.setTransactionNumber(issued.getTransactionNumber());
            invoice.setGenerateDate(issued.getEndtime());
            invoice.setSuccess(true);
            invoice.setActive(false);
            if (invoice.getEmailRecipient() != null) {
                recordMail(store, invoice.getEmailRecipient(), issued);
            }
            PeriodicInvoiceDtoResponse response = new PeriodicInvoiceDtoResponse();
            response.setPeriodicInvoiceSeries(series);
            return response;
        });
        server.handle("periodic_invoice/update_periodic_invoice", request -> {
            PeriodicInvoiceDto update = request.body(PeriodicInvoiceDto.class);
            PeriodicInvoiceSeriesDto series = seriesOf(store, update.getGuid());
            PeriodicInvoiceDto invoice = invoice(series, update.getGuid());
            for (PeriodicInvoiceDto other : series.getPeriodicInvoices()) {
                boolean later = other.getGenerateDate() != null && invoice.getGenerateDate() != null
                        && other.getGenerateDate() > invoice.getGenerateDate();
                if (other == invoice || (update.isUpdateNextInvoices() && later && Boolean.TRUE.equals(other.getActive()))) {
                    other.setEmailRecipient(update.getEmailRecipient());
                }
            }
            return invoice;
        });
        server.handle("periodic_invoice/disable_periodic_invoice/", request -> {
            UUID guid = UUID.fromString(request.tail);
            PeriodicInvoiceSeriesDto series = seriesOf(store, guid);
            disable(invoice(series, guid), server);
            PeriodicInvoiceDtoResponse response = new PeriodicInvoiceDtoResponse();
            response.setPeriodicInvoiceSeries(series);
            return response;
        });
        server.handle("periodic_invoice/disable_periodic_invoice_batch/", request -> {
            PeriodicInvoiceSeriesDto series = series(store, UUID.fromString(request.tail));
            series.getPeriodicInvoices().stream().filter(i -> Boolean.TRUE.equals(i.getActive())).forEach(i -> disable(i, server));
            series.setActive(false);
            PeriodicInvoiceDtoResponse response = new PeriodicInvoiceDtoResponse();
            response.setPeriodicInvoiceSeries(series);
            return response;
        });
    }

    private static void disable(PeriodicInvoiceDto invoice, StubServer server) {
        invoice.setActive(false);
        invoice.setDeactivationInfo("Disabled by " + server.getSettings().getUsername());
    }

    /**
     * The series by its own guid (seeded series are keyed by the store, not by it).
     */
    private static PeriodicInvoiceSeriesDto series(Store store, UUID guid) {
        return store.all(PeriodicInvoiceSeriesDto.class).stream().filter(s -> guid.equals(s.getGuid()))
                .findFirst().orElseThrow(() -> new StubServer.ApiError(404, "notFound"));
    }

    private static PeriodicInvoiceSeriesDto seriesOf(Store store, UUID invoiceGuid) {
        return store.all(PeriodicInvoiceSeriesDto.class).stream()
                .filter(s -> s.getPeriodicInvoices().stream().anyMatch(i -> invoiceGuid.equals(i.getGuid())))
                .findFirst().orElseThrow(() -> new StubServer.ApiError(404, "notFound"));
    }

    private static PeriodicInvoiceDto invoice(PeriodicInvoiceSeriesDto series, UUID guid) {
        return series.getPeriodicInvoices().stream().filter(i -> guid.equals(i.getGuid())).findFirst().get();
    }

    /**
     * The issued invoice the series repeats, by its number.
     */
    private static TransactionDto template(Store store, PeriodicInvoiceSeriesDto series) {
        return issued(store).stream().filter(t -> t.getTransactionNumber().equals(series.getTransactionNumber()))
                .findFirst().orElseThrow(() -> new StubServer.ApiError(404, "notFound"));
    }

    /**
     * Quotations: saved with their lines priced by the POS rule; a new one gets the next number of
     * the year ("P-" + year + sequence).
     */
    private static void registerQuotations(StubServer server, Store store) {
        server.handle("quotation/update_quotation", request -> {
            QuotationDto quotation = request.body(QuotationDto.class);
            if (quotation.getTransactionItems() == null || quotation.getTransactionItems().isEmpty()) {
                throw new StubServer.ApiError(400, "infoAddProductsFirst");
            }
            for (TransactionItemDto item : quotation.getTransactionItems()) {
                PriceCalculator.calculatePrices(item);
            }
            synchronized (store) {
                if (quotation.getGuid() == null) {
                    long sameYear = store.all(QuotationDto.class).stream().filter(q -> q.getNumber().startsWith("P-" + Year.now())).count();
                    quotation.setGuid(UUID.randomUUID());
                    quotation.setNumber("P-" + Year.now() + "-" + String.format("%05d", sameYear + 1));
                } else {
                    quotation.setNumber(store.get(QuotationDto.class, quotation.getGuid()).getNumber());
                }
                store.table(QuotationDto.class).put(quotation.getGuid(), quotation);
            }
            return quotation;
        });
        server.handle("quotation/search_quotations", request -> {
            CodeListDtoRequest search = search(request);
            List<QuotationDto> all = store.all(QuotationDto.class);
            Collections.reverse(all);
            return page(all.stream().filter(q -> Lists.matches(search.getSearchString(), q.getNumber(),
                    q.getCustomer() != null ? q.getCustomer().getFirstName() + " " + q.getCustomer().getLastName() : null,
                    q.getCompany() != null ? q.getCompany().getFirstName() : null)).collect(Collectors.toList()), search);
        });
    }

    private static BigDecimal net(TransactionItemDto item) {
        BigDecimal full = orZero(item.getFullPrice());
        return full.multiply(HUNDRED).divide(HUNDRED.add(orZero(item.getVat())), 2, RoundingMode.HALF_UP);
    }

    private static LocalDate issueDate(TransactionDto transaction) {
        return Instant.ofEpochMilli(transaction.getEndtime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String partyName(TransactionDto transaction) {
        if (transaction.getCompany() != null) {
            return nullToEmpty(transaction.getCompany().getFirstName());
        }
        return transaction.getCustomer() != null
                ? (nullToEmpty(transaction.getCustomer().getFirstName()) + " " + nullToEmpty(transaction.getCustomer().getLastName())).trim() : "";
    }

    private static String xml(String text) {
        return nullToEmpty(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The next invoice number of this year: year, dash, five-digit sequence.
     */
    private static String nextNumber(Store store) {
        long sameYear = issued(store).stream().filter(t -> t.getTransactionNumber().startsWith(Year.now() + "-")).count();
        return Year.now() + "-" + String.format("%05d", sameYear + 1);
    }

    /**
     * Issues the bill: the lines are priced again by the same rule as the POS, the payments (with
     * the advances used) must cover the total exactly; the bill gets the next number of the year,
     * is stored as FINISHED (published to the tax authority when paid in cash) and its payments are
     * added to the user's open POS session.
     */
    private static TransactionWithItemsDto finish(StubServer server, Store store, UpdateTransactionDtoRequest request) {
        TransactionDto transaction = request.getTransaction();
        if (transaction == null || transaction.getTransactionItems() == null || transaction.getTransactionItems().isEmpty()) {
            throw new StubServer.ApiError(400, "infoAddProductsFirst");
        }
        BigDecimal amount = BigDecimal.ZERO;
        for (TransactionItemDto item : transaction.getTransactionItems()) {
            PriceCalculator.calculatePrices(item);
            amount = amount.add(item.getFullPrice());
        }
        transaction.getTransactionItems().sort(BY_POSITION);
        transaction.setAmount(amount);
        if (transaction.getPayments() == null) {
            transaction.setPayments(new ArrayList<>());
        }
        if (sum(transaction.getPayments()).compareTo(toPay(transaction)) != 0) {
            throw new StubServer.ApiError(400, "wholeAmountShouldBeUsed");
        }
        synchronized (store) {
            transaction.setTransactionNumber(nextNumber(store));
            transaction.setStatus(TransactionStatus.FINISHED);
            transaction.setPublishToFurs(paidInCash(transaction));
            if (transaction.getTypeOfTransaction() == null) {
                transaction.setTypeOfTransaction(TransactionType.TRANSACTION);
            }
            if (transaction.getStarttime() == null) {
                transaction.setStarttime(System.currentTimeMillis());
            }
            if (transaction.getEndtime() == null) {
                transaction.setEndtime(System.currentTimeMillis());
            }
            transaction.setGuid(null);
            store.save(transaction);
        }
        addToPosSession(server, store, transaction.getPayments());
        if (Boolean.TRUE.equals(request.getSendInvoiceEmail()) && transaction.getInvoiceEmailRecipient() != null) {
            recordMail(store, transaction.getInvoiceEmailRecipient(), transaction);
        }
        return new TransactionWithItemsDto(transaction, transaction.getTransactionItems(), transaction.getTransactionFreeTexts());
    }

    private static void addToPosSession(StubServer server, Store store, List<PaymentDto> payments) {
        PosSessionDto session = store.all(PosSessionDto.class).stream()
                .filter(s -> s.getFinish() == null && s.getUser() != null && server.getSettings().getSettings().getUser() != null
                        && Objects.equals(s.getUser().getGuid(), server.getSettings().getSettings().getUser().getGuid()))
                .reduce((first, second) -> second).orElse(null);
        if (session == null) {
            session = new PosSessionDto();
            session.setUser(server.getSettings().getSettings().getUser());
            session.setStart(System.currentTimeMillis());
            session.setCashSummary(BigDecimal.ZERO);
            session.setElectronicSummary(BigDecimal.ZERO);
            store.table(PosSessionDto.class).put(UUID.randomUUID(), session);
        }
        for (PaymentDto payment : payments) {
            if (Boolean.TRUE.equals(payment.getCashPayment())) {
                session.setCashSummary(orZero(session.getCashSummary()).add(payment.getAmount()));
            } else {
                session.setElectronicSummary(orZero(session.getElectronicSummary()).add(payment.getAmount()));
            }
        }
    }

    private static void recordMail(Store store, String recipient, TransactionDto transaction) {
        store.table(SentMail.class).put(UUID.randomUUID(),
                new SentMail(recipient, "Invoice " + transaction.getTransactionNumber(), transaction.getGuid()));
        System.out.println("Mail (not sent, no mail server): invoice " + transaction.getTransactionNumber() + " to " + recipient);
    }

    /**
     * What the payments must cover: the total less the advances used.
     */
    private static BigDecimal toPay(TransactionDto transaction) {
        BigDecimal advances = transaction.getAdvancePayments() == null ? BigDecimal.ZERO : transaction.getAdvancePayments().stream()
                .map(AdvancePaymentDto::getUsedAmount).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        return transaction.getAmount().subtract(advances).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal sum(List<PaymentDto> payments) {
        return payments.stream().map(PaymentDto::getAmount).filter(Objects::nonNull)
                .reduce(BigDecimal.ZERO, BigDecimal::add).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value != null ? value : BigDecimal.ZERO;
    }

    private static List<TransactionDto> issued(Store store) {
        return store.all(TransactionDto.class).stream()
                .filter(t -> t.getStatus() != null && t.getTransactionNumber() != null)
                .collect(Collectors.toList());
    }

    private static UUID customerGuid(TransactionDto transaction) {
        if (transaction.getCompany() != null) {
            return transaction.getCompany().getGuid();
        }
        return transaction.getCustomer() != null ? transaction.getCustomer().getGuid() : null;
    }

    /**
     * The issued advance-payment invoices that match, each with what is left of it per tax rate.
     */
    private static TransactionDtoResponse advancePayments(Store store, Predicate<TransactionDto> filter) {
        List<AdvancePaymentDto> advances = new ArrayList<>();
        for (TransactionDto t : issued(store)) {
            if (t.getTypeOfTransaction() == TransactionType.ADVANCE_PAYMENT && filter.test(t)) {
                AdvancePaymentDto advance = new AdvancePaymentDto();
                advance.setTransactionNumber(t.getTransactionNumber());
                advance.setAdvPayTransactionStatus(t.getStatus());
                advance.setPerTaxes(new ArrayList<>());
                for (TransactionItemDto item : t.getTransactionItems()) {
                    AdvancePaymentPerTaxDto perTax = advance.getPerTaxes().stream()
                            .filter(p -> p.getTaxRate().compareTo(orZero(item.getVat())) == 0).findFirst().orElse(null);
                    if (perTax == null) {
                        perTax = new AdvancePaymentPerTaxDto();
                        perTax.setTaxRate(orZero(item.getVat()));
                        perTax.setUsedAmount(BigDecimal.ZERO);
                        advance.getPerTaxes().add(perTax);
                    }
                    perTax.setUsedAmount(perTax.getUsedAmount().add(item.getFullPrice()));
                }
                advance.setUsedAmount(t.getAmount());
                advances.add(advance);
            }
        }
        TransactionDtoResponse response = new TransactionDtoResponse();
        response.setAdvancePayments(advances);
        return response;
    }

    private static TransactionSimpleDto simple(TransactionDto transaction) {
        TransactionSimpleDto simple = new TransactionSimpleDto();
        simple.setGuid(transaction.getGuid());
        simple.setTransactionNumber(transaction.getTransactionNumber());
        simple.setEndtime(transaction.getEndtime());
        return simple;
    }

    private static PaymentRevisionItemDto revisionItem(PaymentDto payment) {
        PaymentRevisionItemDto item = new PaymentRevisionItemDto();
        item.setPaymenttype(payment.getPaymenttype());
        item.setAmount(payment.getAmount());
        item.setCashPayment(payment.getCashPayment());
        item.setProvider(payment.getProvider());
        item.setIban(payment.getBankAccount() != null ? payment.getBankAccount().getIban() : null);
        item.setTime(payment.getTime());
        return item;
    }

    /** Stores the bill's payments as its next revision: the first is as issued, each later one as a correction set them. */
    private static void storeRevision(Store store, TransactionDto transaction, Long time, String user) {
        PaymentRevisionDto revision = new PaymentRevisionDto();
        revision.setChangeSequenceNumber(revisions(store, transaction.getGuid()).size() + 1);
        revision.setChangeTimestamp(time);
        revision.setChangedByUserString(user);
        revision.setPayments(transaction.getPayments().stream().map(PosHandlers::revisionItem).collect(Collectors.toList()));
        store.table(PaymentRevision.class).put(UUID.randomUUID(), new PaymentRevision(transaction.getGuid(), revision));
    }

    private static List<PaymentRevision> revisions(Store store, UUID transactionGuid) {
        return store.all(PaymentRevision.class).stream().filter(r -> r.transactionGuid.equals(transactionGuid)).collect(Collectors.toList());
    }

    private static CodeListDtoRequest search(StubServer.Request request) throws Exception {
        return request.body == null || request.body.isBlank() ? new CodeListDtoRequest() : request.body(CodeListDtoRequest.class);
    }

    private static <T> CodeListDtoResponse<T> items(List<T> items) {
        CodeListDtoResponse<T> response = new CodeListDtoResponse<>();
        response.setItems(items);
        return response;
    }

    static <T> CodeListDtoResponse<T> page(List<T> rows, CodeListDtoRequest search) {
        CodeListDtoResponse<T> response = items(new ArrayList<>(Lists.page(rows, search.getPageInfo())));
        response.setPageInfo(search.getPageInfo());
        return response;
    }

    private static BalanceSheetDtoResponse balanceSheet(BalanceSheetDto sheet) {
        BalanceSheetDtoResponse response = new BalanceSheetDtoResponse();
        response.setBalanceSheetDto(sheet);
        return response;
    }

    /**
     * The guid of the project whose work order the diary's sub-order belongs to, or null.
     */
    private static UUID projectOf(Store store, WorkDiaryDto diary) {
        WorkSubOrderDto subOrder = diary.getWorkSubOrder() == null ? null : store.table(WorkSubOrderDto.class).get(diary.getWorkSubOrder().getGuid());
        WorkOrderDto order = subOrder == null || subOrder.getWorkOrder() == null ? null : store.table(WorkOrderDto.class).get(subOrder.getWorkOrder().getGuid());
        return order == null || order.getProject() == null ? null : order.getProject().getGuid();
    }

    private static boolean isEmpty(List<?> items) {
        return items == null || items.isEmpty();
    }

    private static List<String> list(String commaSeparated) {
        return commaSeparated == null || commaSeparated.isBlank() ? List.of() : Arrays.asList(commaSeparated.split(","));
    }

    private static <T> T copy(Object source, Class<T> type) {
        return StubServer.MAPPER.convertValue(source, type);
    }

    /**
     * The invoice as a one-page PDF: number, customer, one line per item (quantity, name, net
     * price, discount, VAT, total), free texts, the total, the payments and the clauses.
     */
    static byte[] invoicePdf(TransactionDto transaction, List<TransactionItemDto> items) {
        List<String> lines = new ArrayList<>();
        lines.add("INVOICE " + (transaction.getTransactionNumber() != null ? transaction.getTransactionNumber() : "(preview)"));
        if (transaction.getCustomer() != null) {
            lines.add("Customer: " + nullToEmpty(transaction.getCustomer().getFirstName()) + " " + nullToEmpty(transaction.getCustomer().getLastName()));
        }
        if (transaction.getCompany() != null) {
            lines.add("Company: " + nullToEmpty(transaction.getCompany().getFirstName()));
        }
        lines.add("");
        items.sort(BY_POSITION);
        for (TransactionItemDto item : items) {
            lines.add(item.getPosition() + ". " + item.getItemName() + "  " + money(item.getQuantity()) + " x " + money(item.getNetPrice())
                    + "  -" + money(item.getDiscount()) + "%  VAT " + money(item.getVat()) + "%  = " + money(item.getFullPrice()));
        }
        if (transaction.getTransactionFreeTexts() != null) {
            for (TransactionFreeTextDto text : transaction.getTransactionFreeTexts()) {
                lines.add(nullToEmpty(text.getContent()));
            }
        }
        lines.add("");
        BigDecimal total = items.stream().map(TransactionItemDto::getFullPrice).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        lines.add("TOTAL: " + money(total) + " EUR");
        if (transaction.getPayments() != null) {
            for (PaymentDto payment : transaction.getPayments()) {
                lines.add("Paid: " + (payment.getPaymenttype() != null ? payment.getPaymenttype().getName() : "") + " " + money(payment.getAmount()));
            }
        }
        if (transaction.getInvoiceComment() != null) {
            lines.add(transaction.getInvoiceComment());
        }
        if (transaction.getDocumentClauses() != null) {
            lines.addAll(transaction.getDocumentClauses());
        }
        return pdf(lines);
    }

    private static String nullToEmpty(String text) {
        return text != null ? text : "";
    }

    private static String money(BigDecimal value) {
        return value != null ? value.setScale(2, RoundingMode.HALF_UP).toPlainString() : "";
    }

    /**
     * A minimal valid PDF 1.4 with the lines in Helvetica, written by hand.
     */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines) {
            String ascii = line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(ascii).append(") Tj T*\n");
        }
        text.append("ET");
        byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        List<String> objects = List.of(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
