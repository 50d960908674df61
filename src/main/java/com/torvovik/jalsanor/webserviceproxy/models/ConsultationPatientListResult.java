package com.torvovik.jalsanor.webserviceproxy.models;

import java.util.List;
import java.util.Map;

/**
 * 咨询列表 (FragmentDiaView): 咨询, 及按医生 id 取的医生.
 */
public class ConsultationPatientListResult {

    private List<ConsultationModel> consultations;
    private Map<Long, UserModel> users;

    public List<ConsultationModel> getConsultations() {
        return consultations;
    }

    public Map<Long, UserModel> getUsers() {
        return users;
    }
}
