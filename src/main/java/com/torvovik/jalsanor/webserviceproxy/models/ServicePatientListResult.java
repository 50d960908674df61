package com.torvovik.jalsanor.webserviceproxy.models;

import com.data.IMEIModel;
import com.data.ModelActivitys;
import com.data.ModelConsultation;
import com.data.ModelOpinion;

import java.util.List;

/**
 * 各列表接口共用的返回, 每个接口只填其中一项.
 */
public class ServicePatientListResult {

    private List<OrganizationsModel> organizations;
    private List<ServicePackage> service_package;
    private List<ModelActivitys> activities;
    private List<ModelOpinion> opinion;
    private List<ModelConsultation> consultations;
    private List<MessageModel> messages;
    private List<IMEIModel> imei;
    private List<OWNorders> ownorders;
    private List<PatientServiceList> patientService;

    public List<OrganizationsModel> getOrganizations() {
        return organizations;
    }

    public List<ServicePackage> getService_package() {
        return service_package;
    }

    public List<ModelActivitys> getActivities() {
        return activities;
    }

    public List<ModelOpinion> getOpinion() {
        return opinion;
    }

    public List<ModelConsultation> getConsultations() {
        return consultations;
    }

    public List<MessageModel> getMessages() {
        return messages;
    }

    public List<IMEIModel> getImei() {
        return imei;
    }

    public List<OWNorders> getOwnorders() {
        return ownorders;
    }

    public List<PatientServiceList> getPatientService() {
        return patientService;
    }
}
