/*
 * Carries the full record of one project as Gson maps it from JSON. It joins the project fields,
 * the price and payment breakdown, the language pair and the contact's name, phones and address.
 * Every field is a String with no default, so any key missing from the reply leaves its field
 * null, and callers must check before use. Most field names are the camelCase form of their JSON
 * key, but date_closed, project_status and project_status_value keep the key's spelling as it is.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsProjectDetailsData{

    @SerializedName("date_closed")
    @Expose
    public String date_closed;

    @SerializedName("project_status")
    @Expose
    public String project_status;
    /**
     * Read from its own key beside project_status, and both are plain strings with no check that
     * they agree.
     */
    @SerializedName("project_status_value")
    @Expose
    public String project_status_value;

    @SerializedName("opportunity_id")
    @Expose
    public String opportunityId;
    @SerializedName("opportunity_name")
    @Expose
    public String opportunityName;
    @SerializedName("contact_id")
    @Expose
    public String contactId;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("sales_stage")
    @Expose
    public String salesStage;
    @SerializedName("due_date")
    @Expose
    public String dueDate;
    @SerializedName("approval_payment_dd_c")
    @Expose
    public String approvalPaymentDdC;
    /**
     * The two remaining_ fields and payment_by_loyalty_amount_c are amounts held as text, so parse
     * them before adding or comparing, because string order puts "10" before "9".
     */
    @SerializedName("remaining_amount_after_loyalty")
    @Expose
    public String remainingAmountAfterLoyalty;
    @SerializedName("remaining_loyalty_after_amount")
    @Expose
    public String remainingLoyaltyAfterAmount;
    @SerializedName("payment_by_loyalty_amount_c")
    @Expose
    public String paymentByLoyaltyAmountC;
    /**
     * Held as text whether the JSON sends a number or a string, so parse it before computing with
     * it.
     */
    @SerializedName("word_count")
    @Expose
    public String wordCount;
    @SerializedName("service_type")
    @Expose
    public String serviceType;
    @SerializedName("related_invoice_number")
    @Expose
    public String relatedInvoiceNumber;
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("ci_username_c")
    @Expose
    public String ciUsernameC;
    @SerializedName("vault_user_id_c")
    @Expose
    public String vaultUserIdC;
    @SerializedName("deleted_from_tmt_c")
    @Expose
    public String deletedFromTmtC;
    @SerializedName("source_language")
    @Expose
    public String sourceLanguage;
    @SerializedName("target_language")
    @Expose
    public String targetLanguage;
    @SerializedName("service")
    @Expose
    public String service;
    /**
     * certification_cost and notarization_cost are separate text amounts beside amount, and
     * nothing here combines them.
     */
    @SerializedName("certification_cost")
    @Expose
    public String certificationCost;
    @SerializedName("notarization_cost")
    @Expose
    public String notarizationCost;
    @SerializedName("loyalty_amount")
    @Expose
    public String loyaltyAmount;
    @SerializedName("payment_method_c")
    @Expose
    public String paymentMethodC;
    @SerializedName("payment_status_c")
    @Expose
    public String paymentStatusC;
    @SerializedName("status_request_c")
    @Expose
    public String statusRequestC;
    @SerializedName("contact_fname")
    @Expose
    public String contactFname;
    @SerializedName("contact_lname")
    @Expose
    public String contactLname;
    @SerializedName("phone_mobile")
    @Expose
    public String phoneMobile;
    @SerializedName("phone_work")
    @Expose
    public String phoneWork;
    @SerializedName("phone_home")
    @Expose
    public String phoneHome;
    @SerializedName("email")
    @Expose
    public String email;

    @SerializedName("primary_address_street")
    @Expose
    public String primaryAddressStreet;
    @SerializedName("primary_address_city")
    @Expose
    public String primaryAddressCity;
    @SerializedName("primary_address_state")
    @Expose
    public String primaryAddressState;
    @SerializedName("primary_address_postalcode")
    @Expose
    public String primaryAddressPostalcode;
    @SerializedName("primary_address_country")
    @Expose
    public String primaryAddressCountry;
    @SerializedName("name_correction")
    @Expose
    public String nameCorrection;
    @SerializedName("payment_by_oth_method_amount_c")
    @Expose
    public String paymentByOthMethodAmountC;
    @SerializedName("reference_number_c")
    @Expose
    public String referenceNumberC;


    /**
     * Bound to the plain name key, apart from opportunity_name above, and each of the two is read
     * on its own.
     */
    @SerializedName("name")
    @Expose
    public String name;
}
