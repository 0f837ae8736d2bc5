/*
 * Serializable record of a translation project, held as strings: identifiers, amount and payment
 * fields, source and target languages, service type, dates, word count, status fields and an
 * email. Nothing is parsed or checked, so numeric and date values keep whatever text was set and
 * readers must convert them. Every field is null until its setter runs.
 */
package com.garrefen.translate.Pojo;

import java.io.Serializable;

public class ProjectPojo implements Serializable{

    /**
     * Fields keep their underscored names while some accessors use camel case, such as
     * getDateClosed for date_closed, so search by accessor when tracing a value.
     */
    private String project_id;
    private String reference_id;
    /**
     * Amount is text, so any arithmetic first needs a parse, which throws NumberFormatException on
     * non-numeric text.
     */
    private String amount;
    private String name;
    private String type;
    private String sales_stage;
    private String approval_payment_dd_c;
    private String description;
    /**
     * Source and target languages sit side by side with no check that they differ or are set
     * together.
     */
    private String sprj1_source_lang_c;
    private String sprj1_target_lang_c;
    /**
     * Payment method and payment status are independent strings with no enforced combination.
     */
    private String payment_method_c;
    private String payment_status_c;
    private String invoice_number;
    private String service_type;
    /**
     * Due, inquiry and closing dates are raw strings in whatever format the setter received.
     */
    private String due_date;
    private String inquiry_date;
    private String status_request_c;
    private String sprj1_t9n_wordcount_c;
    private String email;
    /**
     * There are two separate status strings, projectStatus and setProjectStatusFromWeb. Neither
     * setter touches the other, so the two can disagree.
     */
    private String projectStatus;
    private String setProjectStatusFromWeb;
    private String date_closed;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getReference_id() {
        return reference_id;
    }

    public void setReference_id(String reference_id) {
        this.reference_id = reference_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSales_stage() {
        return sales_stage;
    }

    public void setSales_stage(String sales_stage) {
        this.sales_stage = sales_stage;
    }

    public String getApproval_payment_dd_c() {
        return approval_payment_dd_c;
    }

    public void setApproval_payment_dd_c(String approval_payment_dd_c) {
        this.approval_payment_dd_c = approval_payment_dd_c;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayment_method_c() {
        return payment_method_c;
    }

    public void setPayment_method_c(String payment_method_c) {
        this.payment_method_c = payment_method_c;
    }

    public String getPayment_status_c() {
        return payment_status_c;
    }

    public void setPayment_status_c(String payment_status_c) {
        this.payment_status_c = payment_status_c;
    }

    public String getSprj1_target_lang_c() {
        return sprj1_target_lang_c;
    }

    public void setSprj1_target_lang_c(String sprj1_target_lang_c) {
        this.sprj1_target_lang_c = sprj1_target_lang_c;
    }

    public String getSprj1_source_lang_c() {
        return sprj1_source_lang_c;
    }

    public void setSprj1_source_lang_c(String sprj1_source_lang_c) {
        this.sprj1_source_lang_c = sprj1_source_lang_c;
    }

    public String getInquiry_date() {
        return inquiry_date;
    }

    public void setInquiry_date(String inquiry_date) {
        this.inquiry_date = inquiry_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    /**
     * Word count comes back as the stored string, not as a number.
     */
    public String getSprj1_t9n_wordcount_c() {
        return sprj1_t9n_wordcount_c;
    }

    public void setSprj1_t9n_wordcount_c(String sprj1_t9n_wordcount_c) {
        this.sprj1_t9n_wordcount_c = sprj1_t9n_wordcount_c;
    }

    public String getStatus_request_c() {
        return status_request_c;
    }

    public void setStatus_request_c(String status_request_c) {
        this.status_request_c = status_request_c;
    }

    public String getInvoice_number() {
        return invoice_number;
    }
    public void setInvoice_number(String invoice_number) {
        this.invoice_number = invoice_number;
    }

    public String getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(String projectStatus) {
        this.projectStatus = projectStatus;
    }

    /**
     * Accessor pair for setProjectStatusFromWeb. The getter's name keeps the field's leading
     * "set", so getSetProjectStatusFromWeb is a read, not a write.
     */
    public String getSetProjectStatusFromWeb() {
        return setProjectStatusFromWeb;
    }

    public void setSetProjectStatusFromWeb(String setProjectStatusFromWeb) {
        this.setProjectStatusFromWeb = setProjectStatusFromWeb;
    }

    /**
     * Reads date_closed, the only date whose accessors are camel-cased.
     */
    public String getDateClosed() {
        return date_closed;
    }

    public void setDateClosed(String date_closed) {
        this.date_closed = date_closed;
    }
}
