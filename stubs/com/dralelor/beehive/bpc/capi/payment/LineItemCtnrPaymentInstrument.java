// Stand-in for the platform's payment instrument of a basket or order: method, amount, card and bank data (plain and masked), transaction and amounts.
package com.dralelor.beehive.bpc.capi.payment;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.foundation.quantity.Money;

public class LineItemCtnrPaymentInstrument {

    private final LineItemCtnr lineItemCtnr;
    private final String paymentMethod;
    private final Money amount;
    private String creditCardNumber;
    private String bankAccountNumber;
    private String bankAccountDriversLicense;
    private boolean permanentlyMasked;
    private PaymentTransaction paymentTransaction;
    private Money capturedAmount;
    private Money refundedAmount;

    public LineItemCtnrPaymentInstrument(LineItemCtnr lineItemCtnr, String paymentMethod, Money amount) {
        this.lineItemCtnr = lineItemCtnr;
        this.paymentMethod = paymentMethod;
        this.amount = amount;
    }

    public LineItemCtnr getLineItemCtnr() {
        return lineItemCtnr;
    }

    public Domain getDomain() {
        return lineItemCtnr.getDomain();
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public Money getAmount() {
        return amount;
    }

    /** A permanently masked instrument has lost its plain numbers: they read as masked. */
    public boolean isPermanentlyMasked() {
        return permanentlyMasked;
    }

    public void setPermanentlyMasked(boolean permanentlyMasked) {
        this.permanentlyMasked = permanentlyMasked;
    }

    public boolean getCreditCardNumberNull() {
        return creditCardNumber == null;
    }

    public String getCreditCardNumber() {
        return permanentlyMasked ? getCreditCardMaskedNumber() : creditCardNumber;
    }

    public String getCreditCardMaskedNumber() {
        return mask(creditCardNumber);
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public boolean getBankAccountNumberNull() {
        return bankAccountNumber == null;
    }

    public String getBankAccountNumber() {
        return permanentlyMasked ? getBankAccountMaskedNumber() : bankAccountNumber;
    }

    public String getBankAccountMaskedNumber() {
        return mask(bankAccountNumber);
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public boolean getBankAccountDriversLicenseNull() {
        return bankAccountDriversLicense == null;
    }

    public String getBankAccountDriversLicense() {
        return permanentlyMasked ? getBankAccountDriversLicenseMasked() : bankAccountDriversLicense;
    }

    public String getBankAccountDriversLicenseMasked() {
        return mask(bankAccountDriversLicense);
    }

    public void setBankAccountDriversLicense(String bankAccountDriversLicense) {
        this.bankAccountDriversLicense = bankAccountDriversLicense;
    }

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }

    public void setPaymentTransaction(PaymentTransaction paymentTransaction) {
        this.paymentTransaction = paymentTransaction;
    }

    public Money getCapturedAmount() {
        return capturedAmount;
    }

    public void setCapturedAmount(Money capturedAmount) {
        this.capturedAmount = capturedAmount;
    }

    public Money getRefundedAmount() {
        return refundedAmount;
    }

    public void setRefundedAmount(Money refundedAmount) {
        this.refundedAmount = refundedAmount;
    }

    /** All but the last four characters become '*'. */
    private static String mask(String value) {
        if (value == null) {
            return null;
        }
        int shown = Math.min(4, value.length());
        return "*".repeat(value.length() - shown) + value.substring(value.length() - shown);
    }
}
