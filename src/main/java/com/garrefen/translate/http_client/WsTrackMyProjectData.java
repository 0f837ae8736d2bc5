/*
 * Holds one row of a project list as Gson maps it from JSON. It has a lighter set of the fields
 * the detail record carries, plus list-only keys such as inquiry_date, type, created_date and
 * invoice_number. All fields are strings that stay null when their key is absent. The language
 * pair and the word count come from the sprj1_-prefixed keys, so if those key names differ in a
 * reply, the fields stay null without any error.
 */
package com.garrefen.translate.http_client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WsTrackMyProjectData {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    /**
     * Named exactly like its key, as in the detail record, unlike the camelCase fields around it.
     */
    @SerializedName("project_status")
    @Expose
    public String project_status;
    @SerializedName("project_status_value")
    @Expose
    public String project_status_value;
    @SerializedName("inquiry_date")
    @Expose
    public String inquiryDate;
    @SerializedName("date_closed")
    @Expose
    public String date_closed;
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
    @SerializedName("deleted_from_tmt_c")
    @Expose
    public String deletedFromTmtC;
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("sprj1_source_lang_c")
    @Expose
    public String sprj1SourceLangC;
    @SerializedName("sprj1_target_lang_c")
    @Expose
    public String sprj1TargetLangC;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("service_type")
    @Expose
    public String serviceType;
    @SerializedName("payment_method_c")
    @Expose
    public String paymentMethodC;
    @SerializedName("payment_status_c")
    @Expose
    public String paymentStatusC;
    @SerializedName("status_request_c")
    @Expose
    public String statusRequestC;
    @SerializedName("name_correction")
    @Expose
    public String nameCorrection;
    @SerializedName("reference_number_c")
    @Expose
    public String referenceNumberC;
    @SerializedName("created_date")
    @Expose
    public String createdDate;
    @SerializedName("invoice_number")
    @Expose
    public String invoiceNumber;
    /**
     * A word count held as text, so parse it before doing arithmetic.
     */
    @SerializedName("sprj1_t9n_wordcount_c")
    @Expose
    public String sprj1T9nWordcountC;
}
