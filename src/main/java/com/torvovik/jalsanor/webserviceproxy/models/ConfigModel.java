package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * 各接口的完整地址, 由 /config 返回.
 */
public class ConfigModel {

    private String consultation_apply;
    private String dict_list;
    private String file_append;
    private String file_end;
    private String file_start;
    private String file_upload;
    private String organization_type;
    private String patient_activity;
    private String patient_activity_add;
    private String patient_bind_gprs;
    private String patient_can_register;
    private String patient_cancel_gprs;
    private String patient_collect;
    private String patient_collect_list;
    private String patient_comment_add;
    private String patient_consultation;
    private String patient_face;
    private String patient_gprs_list;
    private String patient_invite_agree;
    private String patient_login;
    private String patient_message;
    private String patient_modify;
    private String patient_notify_url;
    private String patient_opinion;
    private String patient_password_reset;
    private String patient_password_set;
    private String patient_password_set_verifycode;
    private String patient_pay_order;
    private String patient_register;
    private String patient_service_list;
    private String patient_statistic_type1;
    private String patient_statistic_type3;
    private String patient_statistic_type5;
    private String patient_wallet;
    private String patient_wallet_active;
    private String patient_wallet_history;
    private String patient_wallet_password;
    private String patient_wallet_verify;
    private String record_add;
    private String record_get;
    private String service_order;
    private String service_package;
    private String service_package_buy;

    public String getConsultation_apply() {
        return consultation_apply;
    }

    public String getDict_list() {
        return dict_list;
    }

    public String getFile_append() {
        return file_append;
    }

    public String getFile_end() {
        return file_end;
    }

    public String getFile_start() {
        return file_start;
    }

    public String getFile_upload() {
        return file_upload;
    }

    public String getOrganization_type() {
        return organization_type;
    }

    public String getPatient_activity() {
        return patient_activity;
    }

    public String getPatient_activity_add() {
        return patient_activity_add;
    }

    public String getPatient_bind_gprs() {
        return patient_bind_gprs;
    }

    public String getPatient_can_register() {
        return patient_can_register;
    }

    public String getPatient_cancel_gprs() {
        return patient_cancel_gprs;
    }

    public String getPatient_collect() {
        return patient_collect;
    }

    public String getPatient_collect_list() {
        return patient_collect_list;
    }

    public String getPatient_comment_add() {
        return patient_comment_add;
    }

    public String getPatient_consultation() {
        return patient_consultation;
    }

    public String getPatient_face() {
        return patient_face;
    }

    public String getPatient_gprs_list() {
        return patient_gprs_list;
    }

    public String getPatient_invite_agree() {
        return patient_invite_agree;
    }

    public String getPatient_login() {
        return patient_login;
    }

    public String getPatient_message() {
        return patient_message;
    }

    public String getPatient_modify() {
        return patient_modify;
    }

    public String getPatient_notify_url() {
        return patient_notify_url;
    }

    public String getPatient_opinion() {
        return patient_opinion;
    }

    public String getPatient_password_reset() {
        return patient_password_reset;
    }

    public String getPatient_password_set() {
        return patient_password_set;
    }

    public String getPatient_password_set_verifycode() {
        return patient_password_set_verifycode;
    }

    public String getPatient_pay_order() {
        return patient_pay_order;
    }

    public String getPatient_register() {
        return patient_register;
    }

    public String getPatient_service_list() {
        return patient_service_list;
    }

    public String getPatient_statistic_type1() {
        return patient_statistic_type1;
    }

    public String getPatient_statistic_type3() {
        return patient_statistic_type3;
    }

    public String getPatient_statistic_type5() {
        return patient_statistic_type5;
    }

    public String getPatient_wallet() {
        return patient_wallet;
    }

    public String getPatient_wallet_active() {
        return patient_wallet_active;
    }

    public String getPatient_wallet_history() {
        return patient_wallet_history;
    }

    public String getPatient_wallet_password() {
        return patient_wallet_password;
    }

    public String getPatient_wallet_verify() {
        return patient_wallet_verify;
    }

    public String getRecord_add() {
        return record_add;
    }

    public String getRecord_get() {
        return record_get;
    }

    public String getService_order() {
        return service_order;
    }

    public String getService_package() {
        return service_package;
    }

    public String getService_package_buy() {
        return service_package_buy;
    }
}
